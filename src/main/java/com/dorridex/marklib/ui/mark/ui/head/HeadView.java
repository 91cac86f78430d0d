/*
 * Header bar of the marking screen: it inflates mark_head, sends clicks on its buttons to a
 * HeadViewListener and shows a spinner of topic groups built from StatisInfo or TeacherTopic
 * lists. Each click first passes the fast-click guard in onClick. Most branches then highlight
 * their button through setSelect and call the listener through a private helper, so setListener
 * must be called before those buttons are used. mDataTopicList is shared by the spinner adapter,
 * getShowTopic, the item click handler and getNotCompleteTopicNum, which all index it by spinner
 * position. isLandscape decides whether the portrait-only buttons may be shown by the show and
 * hide methods.
 */
package com.dorridex.marklib.ui.mark.ui.head;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.peltaren.marking.framework.ui.widget.nicespinner.NiceSpinner;
import com.dorridex.marklib.R;
import com.dorridex.marklib.ui.mark.bean.MarkInfo;
import com.dorridex.marklib.ui.mark.bean.StatisInfo;
import com.dorridex.marklib.ui.mark.bean.TeacherTopic;
import com.dorridex.marklib.ui.mark.bean.head.HeadTopicList;
import com.dorridex.marklib.utils.ClickUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 阅卷头部
 */
public class HeadView extends RelativeLayout implements View.OnClickListener {
    private NiceSpinner mSpinner;
    private SpinnerAdapter mSpinnerAdapter;
    /**
     * Topic groups in spinner order, cleared and refilled by setTopicList and setTopicListNew; the
     * adapter gets its own list holding the same entries through setList.
     */
    private List<HeadTopicList> mDataTopicList = new ArrayList<>();
    private HeadViewListener mListener;
    /**
     * True while the next panel-list click will ask for the default panel; flipped after every
     * such click and reported by isPanelListChecked.
     */
    private boolean isPanelList = true;
    /**
     * Set by showProgress() and hideProgress(); showNoMarkView changes lay_mark_progress only
     * while this is true, so a hidden progress button is not brought back.
     */
    private boolean progressShow = false;
    /**
     * Toggled on each progress click; its value before the toggle goes to the listener as isShow
     * and decides in setSelect whether the progress indicator appears.
     */
    private boolean isProgressShow = false;

    private boolean isLandscape = false;
    /**
     * Whether showGoMark last made the go-to-mark button visible, so setLandscape can show the
     * variant for the new orientation.
     */
    private boolean isBack = false;
    /**
     * Flipped before each showMore callback; setMore lets the owner bring it back in line with
     * what is on screen.
     */
    private boolean isMore = false;

    public void setMore(boolean more) {
        isMore = more;
    }

    /**
     * Landscape hides the progress, record and panel-list buttons and shows the more button
     * instead; portrait does the reverse.
     */
    public void setLandscape(boolean landscape) {
        isLandscape = landscape;
        // Only when go-to-mark is currently wanted is the variant matching the new orientation
        // made visible.
        if (isBack) {
            if (isLandscape) {
                findViewById(R.id.tv_goto_mark_landscape).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.tv_goto_mark).setVisibility(View.VISIBLE);
            }
        }
        if (isLandscape) {
            findViewById(R.id.lay_mark_progress).setVisibility(View.GONE);
            findViewById(R.id.lay_mark_recode).setVisibility(View.GONE);
            findViewById(R.id.lay_panel_list).setVisibility(View.GONE);
            mLLMore.setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.lay_mark_progress).setVisibility(View.VISIBLE);
            findViewById(R.id.lay_mark_recode).setVisibility(View.VISIBLE);
            findViewById(R.id.lay_panel_list).setVisibility(View.VISIBLE);
            mLLMore.setVisibility(View.GONE);
        }
    }

    public HeadView(Context context) {
        this(context, null);
    }

    /**
     * Inflates mark_head into this layout, makes this view the click listener of every button and
     * caches the child views; mTvProgress and mTvProgress_new both hold the same tv_progress view.
     */
    public HeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.mark_head, this);
        mTvProgress = findViewById(R.id.tv_progress);
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.lay_panel_reduce).setOnClickListener(this);
        findViewById(R.id.lay_panel_default).setOnClickListener(this);
        findViewById(R.id.lay_panel_add).setOnClickListener(this);
        findViewById(R.id.lay_panel_list).setOnClickListener(this);
        findViewById(R.id.lay_problem_mark).setOnClickListener(this);
        findViewById(R.id.lay_mark_progress).setOnClickListener(this);
        findViewById(R.id.lay_mark_recode).setOnClickListener(this);
        findViewById(R.id.tv_goto_mark).setOnClickListener(this);
        findViewById(R.id.tv_goto_mark_landscape).setOnClickListener(this);
        findViewById(R.id.ll_more).setOnClickListener(this);

        mSpinner = this.findViewById(R.id.spinner);
        mSpinner.setBackgroundResource(R.drawable.bg_ns_qes_num);
        mSpinner.setShowSelectItem(true);
        // onItemClickListener is already set here, because instance field initialisers run right
        // after super() and before the rest of the constructor.
        mSpinner.addOnItemClickListener(onItemClickListener);
        // The adapter has no rows until setTopicList or setTopicListNew fills it.
        mSpinnerAdapter = new SpinnerAdapter(getContext());
        mSpinner.setAdapterOut(mSpinnerAdapter);

        mTvReduce = findViewById(R.id.tv_panel_reduce);
        mTvDefault = findViewById(R.id.tv_panel_default);
        mTvAdd = findViewById(R.id.tv_panel_add);
        mTvPanelList = findViewById(R.id.tv_panel_list);
        mTvProgress_new = findViewById(R.id.tv_progress);
        mTvRecode = findViewById(R.id.tv_mark_recode);
        mGotoMark = findViewById(R.id.tv_goto_mark);
        mGotoMarkLandscape = findViewById(R.id.tv_goto_mark_landscape);
        iv_panel_list_src = findViewById(R.id.iv_panel_list_src);

        mIvReduce = findViewById(R.id.iv_panel_reduce);
        mIvDefault = findViewById(R.id.iv_panel_default);
        mIvAdd = findViewById(R.id.iv_panel_add);
        mIvPanelList = findViewById(R.id.iv_panel_list);
        mIvProgress_new = findViewById(R.id.iv_mark_progress);
        mIvRecode = findViewById(R.id.iv_mark_recode);

        mLLMore = findViewById(R.id.ll_more);
    }

    public void setListener(HeadViewListener listener) {
        mListener = listener;
    }

    @Override
    public void onClick(View v) {
        // Returns before any state changes when ClickUtils.isFastClick() is true.
        if (ClickUtils.isFastClick()) return;
        int i = v.getId();
        if (i == R.id.iv_back) {
            back();
        } else if (i == R.id.lay_panel_reduce) {
            reducePanel();
            setSelect(i);
        } else if (i == R.id.lay_panel_add) {
            addPanel();
            setSelect(i);
        } else if (i == R.id.lay_panel_default) {
            // 默认按钮点击无操作
        } else if (i == R.id.lay_panel_list) {
            // Alternates on each click: the first asks for the default panel and relabels the
            // button 打分板, the second asks for the panel list and relabels it 打分栏, and so on.
            if (isPanelList) {
                defaultPanel();
                setSelect(i);
                mTvPanelList.setText("打分板");
                iv_panel_list_src.setImageResource(R.drawable.defult);
            } else {
                panelList();
                setSelect(i);
                mTvPanelList.setText("打分栏");
                iv_panel_list_src.setImageResource(R.drawable.pandel_list);
            }
            isPanelList = !isPanelList;
        } else if (i == R.id.lay_problem_mark) {
            // onProblem fires only after setCanClick(true), since isCanClick starts false.
            if (isCanClick) {
                problem();
            }
        } else if (i == R.id.lay_mark_progress) {
            // setSelect and onProgress both see isProgressShow before it flips: the first click
            // passes false and shows the indicator, the second passes true and hides it.
            setSelect(R.id.lay_mark_progress);
            progress(findViewById(R.id.lay_mark_progress), isProgressShow);
            isProgressShow = !isProgressShow;
        } else if (i == R.id.lay_mark_recode) {
            setSelect(R.id.lay_mark_recode);
            recode(findViewById(R.id.lay_mark_recode));
        } else if (i == R.id.tv_goto_mark || i == R.id.tv_goto_mark_landscape) {
            goToMark();
        } else if (i == R.id.ll_more) {
            showMore();
        }
    }

    private void showMore() {
        isMore = !isMore;
        mListener.showMore(mLLMore, isMore);
    }

    /**
     * Returns the 第…题 label of the spinner's selected group, or "" when the list is not longer
     * than the selected index, for example before any topic list is set.
     */
    public String getShowTopic() {
        if (mSpinner != null && mDataTopicList != null) {
            int selectPosition = mSpinner.getSelectedIndex();
            if (mDataTopicList.size() > selectPosition) {
                return mDataTopicList.get(selectPosition).getShowTopicNo();
            }
        }
        return "";
    }

    public void showProgress() {
        // Stored even in landscape, where the button stays gone, so that showNoMarkView can read
        // it later.
        this.progressShow = true;
        if (!isLandscape) {
            findViewById(R.id.lay_mark_progress).setVisibility(View.VISIBLE);
        }
    }

    public void hideProgress() {
        this.progressShow = false;
        if (!isLandscape) {
            findViewById(R.id.lay_mark_progress).setVisibility(View.GONE);
        }
    }

    /**
     * Applies the given visibility to the panel-list and record buttons, and to the progress
     * button only while progressShow; does nothing in landscape.
     */
    public void showNoMarkView(int visiable) {
        if (!isLandscape) {
            findViewById(R.id.lay_panel_list).setVisibility(visiable);
            if (progressShow) {
                findViewById(R.id.lay_mark_progress).setVisibility(visiable);
            }
            findViewById(R.id.lay_mark_recode).setVisibility(visiable);
        }
    }

    public boolean isPanelListChecked() {
        return isPanelList;
    }

    /**
     * 设置选中
     *
     * @param resId 选中的控件id
     */
    public void setSelect(int resId) {
        mTvReduce.setTextColor(Color.parseColor("#3AB0D9"));
        mIvReduce.setBackgroundColor(Color.parseColor("#3AB0D9"));
        mTvAdd.setTextColor(Color.parseColor("#3AB0D9"));
        mIvAdd.setBackgroundColor(Color.parseColor("#3AB0D9"));
        mTvDefault.setTextColor(Color.parseColor("#3AB0D9"));
        mIvDefault.setBackgroundColor(Color.parseColor("#3AB0D9"));
        mTvPanelList.setTextColor(Color.parseColor("#3AB0D9"));
        mTvRecode.setTextColor(Color.parseColor("#3AB0D9"));
        mTvProgress_new.setTextColor(Color.parseColor("#3AB0D9"));
        mIvPanelList.setBackgroundColor(Color.parseColor("#3AB0D9"));
        mIvDefault.setVisibility(View.INVISIBLE);
        mIvReduce.setVisibility(View.INVISIBLE);
        mIvAdd.setVisibility(View.INVISIBLE);
        mIvPanelList.setVisibility(View.INVISIBLE);
        mIvProgress_new.setVisibility(View.INVISIBLE);
        mIvRecode.setVisibility(View.INVISIBLE);
        if (resId == R.id.lay_panel_reduce) {
            mTvReduce.setTextColor(Color.parseColor("#6FD6F9"));
            mIvReduce.setBackgroundColor(Color.parseColor("#6FD6F9"));
            mIvReduce.setVisibility(View.VISIBLE);
        }
        if (resId == R.id.lay_panel_add) {
            mTvAdd.setTextColor(Color.parseColor("#6FD6F9"));
            mIvAdd.setBackgroundColor(Color.parseColor("#6FD6F9"));
            mIvAdd.setVisibility(View.VISIBLE);
        }
        if (resId == R.id.lay_panel_default) {
            mTvDefault.setTextColor(Color.parseColor("#6FD6F9"));
            mIvDefault.setBackgroundColor(Color.parseColor("#6FD6F9"));
            mIvDefault.setVisibility(View.VISIBLE);
        }
        if (resId == R.id.lay_panel_list) {
            mTvPanelList.setTextColor(Color.parseColor("#6FD6F9"));
            mIvPanelList.setBackgroundColor(Color.parseColor("#6FD6F9"));
            mIvPanelList.setVisibility(View.VISIBLE);
        }
        if (resId == R.id.lay_mark_progress) {
            mTvProgress_new.setTextColor(Color.parseColor("#6FD6F9"));
            mIvProgress_new.setBackgroundColor(Color.parseColor("#6FD6F9"));
            // The indicator shows only while isProgressShow is still false, meaning the progress
            // panel is about to open on this click.
            if (!isProgressShow) {
                mIvProgress_new.setVisibility(View.VISIBLE);
            } else {
                mIvProgress_new.setVisibility(View.GONE);
            }
        }
        if (resId == R.id.lay_mark_recode) {
            mTvRecode.setTextColor(Color.parseColor("#6FD6F9"));
            mIvRecode.setBackgroundColor(Color.parseColor("#6FD6F9"));
            mIvRecode.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 显示跳转答卷页面
     *
     * @param visibility 可见性
     */
    public void showGoMark(int visibility) {
        // Only the variant for the current orientation takes the given visibility; the other one
        // is set to GONE.
        isBack = visibility == View.VISIBLE;
        if (isLandscape) {
            mGotoMarkLandscape.setVisibility(visibility);
            mGotoMark.setVisibility(View.GONE);
        } else {
            mGotoMark.setVisibility(visibility);
            mGotoMarkLandscape.setVisibility(View.GONE);
        }
    }

    /**
     * 显示进度
     *
     * @param s        进度文字
     * @param isSelect 是否选中
     */
    public void showProgress(String s, boolean isSelect) {
        // Selected text is drawn in #3AB0D9 and unselected text in #A6ACBB.
        mTvProgress.setVisibility(VISIBLE);
        mTvProgress.setText(s);
        if (isSelect) {
            mTvProgress.setTextColor(Color.parseColor("#3AB0D9"));
        } else {
            mTvProgress.setTextColor(Color.parseColor("#A6ACBB"));
        }
    }

    /**
     * Each private helper calls mListener without a null check, so a click before setListener
     * throws NullPointerException.
     */
    private void back() {
        mListener.onBack();
    }

    private void reducePanel() {
        mListener.onReduce();
    }

    private void addPanel() {
        mListener.onAdd();
    }

    private void defaultPanel() {
        mListener.onDefault();
    }

    private void progress(LinearLayout layout, boolean isSelect) {
        mListener.onProgress(layout, isSelect);
    }

    private void recode(LinearLayout layout) {
        mListener.onRecode(layout);
    }

    private void goToMark() {
        mListener.onGoToMark();
    }

    private void panelList() {
        mListener.onPanelList();
    }

    private void problem() {
        mListener.onProblem();
    }

    /**
     * Skips positions beyond mDataTopicList and a missing listener; after reporting the chosen
     * group it redraws the adapter rows.
     */
    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (mListener != null && mDataTopicList.size() > position) {
                mListener.onChoice(mDataTopicList.get(position));
                mSpinnerAdapter.notifyDataSetChanged();
            }
        }
    };

    private TextView mTvReduce;
    private TextView mTvAdd;
    private TextView mTvProgress_new;
    private TextView mTvRecode;
    private TextView mTvProgress;
    private TextView mTvPanelList;
    private ImageView iv_panel_list_src;
    private TextView mGotoMark;
    private TextView mGotoMarkLandscape;
    private View mIvReduce;
    private View mIvAdd;
    private View mIvProgress_new;
    private View mIvDefault;
    private View mIvRecode;
    private View mIvPanelList;
    private TextView mTvDefault;
    private LinearLayout mLLMore;

    public void setCanClick(boolean isCanClick) {
        this.isCanClick = isCanClick;
    }

    private boolean isCanClick;

    /**
     * Rebuilds the groups from StatisInfo entries: getNoList supplies the comma-separated topic
     * numbers and getIndexList the value compared with showTopicNo. More than two numbers shrink
     * to first-last, so "3,4,5" becomes 第3-5题, while "3,4" stays 第3,4题. When no entries result,
     * the adapter is not updated and keeps its earlier rows.
     */
    public void setTopicListNew(String showTopicNo, List<StatisInfo> list) {
        mDataTopicList.clear();
        int select = 0;
        if (showTopicNo != null && list != null) {
            int size = list.size();
            HeadTopicList topicList;
            StatisInfo topicInfo;
            for (int i = 0; i < size; i++) {
                topicList = new HeadTopicList();
                topicInfo = list.get(i);
                topicList.setTopicNo(topicInfo.getNoList());
                String[] no = topicInfo.getNoList().split(",");
                int length = no.length;
                if (length > 2) {
                    topicList.setShowTopicNo(String.format(FORMAT_SHOW, no[0] + "-" + no[length - 1]));
                } else {
                    topicList.setShowTopicNo(String.format(FORMAT_SHOW, topicInfo.getNoList()));
                }
                topicList.setTopicNum(topicInfo.getIndexList());
                topicList.setTeacherTodo(topicInfo.getTotalCnt());
                topicList.setTopicMarked(topicInfo.getMarkedCnt());
                topicList.setMarkingSurplusCount(topicInfo.getMaxToMarkCnt());
                mDataTopicList.add(topicList);

                // A later match replaces an earlier one, so the last matching entry is selected;
                // with no match the index stays 0.
                if (TextUtils.equals(showTopicNo, topicInfo.getIndexList())) {
                    select = i;
                }
            }
        }
        if (mDataTopicList.size() > 0) {
            mSpinnerAdapter.setList(mDataTopicList);
            // With a null or empty showTopicNo the spinner keeps its current index.
            if (showTopicNo != null && !"".equals(showTopicNo)) { //默认选中这道题
                mSpinner.setSelectedIndex(select);
            }
            mSpinnerAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 设置topic
     *
     * @param showTopicNo       要选中的题目序号
     * @param optionalTopicList 可以阅的list
     * @param teacherTopicList  所有的topic
     */
    public void setTopicList(String showTopicNo, List<String> optionalTopicList, List<TeacherTopic> teacherTopicList) {
        mDataTopicList.clear();
        int select = 0;
        // optionalTopicList is only checked for null and for the same size as teacherTopicList;
        // its contents are not read.
        if (optionalTopicList != null && teacherTopicList != null && optionalTopicList.size() == teacherTopicList.size()) {
            int size = teacherTopicList.size();
            HeadTopicList topicList;
            TeacherTopic topicInfo;
            for (int i = 0; i < size; i++) {
                topicList = new HeadTopicList();
                topicInfo = teacherTopicList.get(i);
                topicList.setTopicNo(topicInfo.getTopicNoStr());
                String[] no = topicInfo.getTopicNoStr().split(",");
                int length = no.length;
                if (length > 2) {
                    topicList.setShowTopicNo(String.format(FORMAT_SHOW, no[0] + "-" + no[length - 1]));
                } else {
                    topicList.setShowTopicNo(String.format(FORMAT_SHOW, topicInfo.getTopicNoStr()));
                }
                topicList.setTopicNum(topicInfo.getTopicSorts());
                topicList.setTeacherTodo(topicInfo.getTaskCount());
                topicList.setTopicMarked(topicInfo.getMarkedCount());
                topicList.setMarkingSurplusCount(topicInfo.getMarkingSurplusCount());
                mDataTopicList.add(topicList);

                if (TextUtils.equals(showTopicNo, topicInfo.getTopicSorts())) {
                    select = i;
                }
            }
        }
        if (mDataTopicList.size() > 0) {
            mSpinnerAdapter.setList(mDataTopicList);
            mSpinner.setSelectedIndex(select);
            mSpinnerAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Wraps a group's number text, e.g. "3-5" gives 第3-5题.
     */
    private static final String FORMAT_SHOW = "第%s题";

    /**
     * 获取当前题目之后第一个未阅完的题目编号，找不到返回空字符串。
     *
     * @param markInfo 当前阅卷信息
     * @return 题目编号
     */
    public String getNotCompleteTopicNum(MarkInfo markInfo) {
        if (markInfo == null) {
            return "";
        }
        String topicNum = markInfo.getTopicNum();
        boolean isFound = false;
        for (HeadTopicList topic : mDataTopicList) {
            if (!isFound) {
                if (TextUtils.equals(topic.getTopicNum(), topicNum)) {
                    isFound = true;
                }
            } else {
                if (topic.getMarkingSurplusCount() > 0
                        && topic.getTopicMarked() < topic.getTeacherTodo()) {
                    topicNum = topic.getTopicNum();
                    return topicNum;
                }
            }
        }
        return "";
    }


    /**
     * Highlights a button and calls the listener as a click would, but passes mLLMore as the
     * layout and bypasses the fast-click guard; performClickProgress always passes false and
     * leaves isProgressShow unchanged.
     */
    public void performClickRecord() {
        setSelect(R.id.lay_mark_recode);
        recode(mLLMore);
    }

    public void performClickProgress() {
        setSelect(R.id.lay_mark_progress);
        progress(mLLMore, false);
    }
}
