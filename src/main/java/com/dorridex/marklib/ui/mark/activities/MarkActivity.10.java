package com.dorridex.marklib.ui.mark.activities;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;

import com.peltaren.marking.framework.ui.base.BaseActivity;
import com.peltaren.marking.framework.utils.CountDownTimer;
import com.dorridex.marklib.R;
import com.dorridex.marklib.ui.mark.adapter.RecodeAdapter;
import com.dorridex.marklib.ui.mark.bean.MarkInfoNew;
import com.dorridex.marklib.ui.mark.bean.review.RMarkInfoNew;
import com.dorridex.marklib.ui.mark.bean.review.ReviewInfo;
import com.dorridex.marklib.ui.mark.data.MarkData;
import com.dorridex.marklib.ui.mark.helper.RecycleTaskHelper;
import com.dorridex.marklib.ui.mark.helper.ReviewHttpHelper;
import com.dorridex.marklib.ui.mark.listener.ReviewHttpListener;
import com.dorridex.marklib.ui.mark.load.MarkImageLoader;
import com.dorridex.marklib.ui.mark.ui.head.HeadView;
import com.dorridex.marklib.ui.mark.ui.item.ScoreItemView;
import com.dorridex.marklib.ui.mark.ui.paint.CanvasPhotoView;
import com.dorridex.marklib.ui.mark.ui.paint.listener.PaintViewListener;
import com.dorridex.marklib.ui.mark.ui.panel.PanelView;
import com.dorridex.marklib.ui.mark.utils.MarkAnlysisUtils;
import com.dorridex.marklib.ui.mark.view.NoScrollViewPager;
import com.dorridex.marklib.ui.set.activities.PanelSetActivity;
import com.dorridex.marklib.ui.set.adapter.PanelListRecyclerAdapter;
import com.dorridex.marklib.ui.set.bean.PanelListSetInfo;
import com.dorridex.marklib.ui.set.panellist.PanelListType;
import com.dorridex.marklib.ui.set.panellist.PanelListView;
import com.dorridex.marklib.ui.set.utils.PanelListSetUtils;

import java.util.ArrayList;
import java.util.List;

public class MarkActivity extends BaseActivity implements View.OnClickListener, PaintViewListener, PanelListView.PanelListClickListener, ReviewHttpListener {
    private PanelListView mPanelListView;
    private PanelView mPanelView;
    private CountDownTimer mCountDownTimer;
    private HeadView mHeadView;
    private String mExamId, mSubjectId;
    private CanvasPhotoView mCanvasView;
    private View mViewCommit, mViewCommitLandscape;
    private List<ScoreItemView> mScoreItemViewList = new ArrayList<>();
    private MarkInfoNew mMarkInfoNew;
    private MarkInfoNew reviewMarkInfoNew;
    private RMarkInfoNew rMarkInfoNew;
    private ScoreItemView mCurScoreItemView;
    private ScoreItemView mCurScoreItemStepView;
    private boolean isLandscape = false;
    private String mTopicSorts = "";
    private RecycleTaskHelper mRecycleTaskHelper;
    private boolean isQuest = false, isReView = false;
    private ReviewHttpHelper mReviewHttpHelper;
    private NoScrollViewPager mViewPager;
    private List<CanvasPhotoView> list;
    private LinearLayout ll;
    private boolean isBack, isArbitrate;
    /**
     * Stays -1 until a marking record is picked from the record popup.
     */
    private int mViewPagerPage = -1;
    private boolean isPandel = true;

    private void initPanelSetNew() {
        if (mMarkInfoNew != null && getCurScoreItem() != null) {
            String indexList = mMarkInfoNew.getResult().getBaseInfo().getIndexList();

            // The panel is rebuilt only when this indexList differs from the topic it already
            // shows. Repeated calls for the same topic keep the panel as it is.
            if (!TextUtils.equals(indexList, mPanelListView.getTopicNum())) {
                mPanelListView.setTopicNum(indexList);
                PanelListType type = PanelListSetUtils.getPanelListType();
                if (type == PanelListType.ADD || type == PanelListType.REDUCE) {
                    // ADD and REDUCE panels switch the canvas to this paint type. Every other type
                    // turns painting off.
                    mCanvasView.setPaintType((byte) 103);
                } else {
                    mCanvasView.setCanPaint(false);
                }
                boolean isAutoCommit = PanelListSetUtils.isAutoCommit();
                boolean isLandscape = PanelListSetUtils.isLandscape();
                // setLandscape runs only on a real change, so the layout switches once per toggle.
                // After this line the local and the field agree.
                if (this.isLandscape != isLandscape) {
                    this.isLandscape = isLandscape;
                    setLandscape();
                }
                boolean isInvertOrder = PanelListSetUtils.isInvertOrder();
                boolean isZeroFullBefore = PanelListSetUtils.isZeroFullBefore();

                // The commit button is shown only in panel mode, and only when auto-commit is off
                // or marking back. Only the button for the current orientation is touched.
                if (isAutoCommit) {
                    if (isBack) {
                        if (isPandel) {
                            if (isLandscape) {
                                mViewCommitLandscape.setVisibility(View.VISIBLE);
                            } else {
                                mViewCommit.setVisibility(View.VISIBLE);
                            }
                        } else {
                            if (isLandscape) {
                                mViewCommitLandscape.setVisibility(View.GONE);
                            } else {
                                mViewCommit.setVisibility(View.GONE);
                            }
                        }
                    } else {
                        if (isLandscape) {
                            mViewCommitLandscape.setVisibility(View.GONE);
                        } else {
                            mViewCommit.setVisibility(View.GONE);
                        }
                    }
                } else {
                    if (isPandel) {
                        if (isLandscape) {
                            mViewCommitLandscape.setVisibility(View.VISIBLE);
                        } else {
                            mViewCommit.setVisibility(View.VISIBLE);
                        }
                    } else {
                        if (isLandscape) {
                            mViewCommitLandscape.setVisibility(View.GONE);
                        } else {
                            mViewCommit.setVisibility(View.GONE);
                        }
                    }
                }
                // Step length defaults to 1 and there are no favourite scores when nothing is
                // cached for this id.
                PanelListSetInfo stepInfo = PanelListSetUtils.getCacheData(PanelListSetUtils.getCacheIdNew(mSubjectId, mMarkInfoNew));
                float defaultStep = 1;
                float standardScore;
                // With a step list, the standard score comes from the selected step, not the whole
                // item.
                if (mCurScoreItemView.hasStepList()) {
                    standardScore = mCurScoreItemStepView.getStandardScoreValue();
                } else {
                    standardScore = mCurScoreItemView.getStandardScoreValue();
                }
                float stepLength = stepInfo != null ? stepInfo.getStepLength() : defaultStep;
                ArrayList<String> likeScores = stepInfo != null ? stepInfo.getLikeScore() : null;
                mPanelListView.getAdapter().setListData(getMaxScore(), standardScore, type, isAutoCommit, isLandscape, isInvertOrder, isZeroFullBefore, stepLength, likeScores);
                showAboutPanelView();
            }
        } else if (rMarkInfoNew != null && getCurScoreItem() != null && rMarkInfoNew.getTopicBlockMarkingRecordList() != null) {
            for (int i = 0; i < rMarkInfoNew.getTopicBlockMarkingRecordList().size(); i++) {
                if (rMarkInfoNew.getTopicBlockMarkingRecordList().get(i) != null) {
                    rMarkInfoNew.getTopicBlockMarkingRecordList().get(i).getTotalScore();
                }
            }
            mPanelListView.setTopicNum(mTopicSorts);
            PanelListType type = PanelListSetUtils.getPanelListType();
            if (type == PanelListType.ADD || type == PanelListType.REDUCE) {
                mCanvasView.setPaintType((byte) 103);
            } else {
                mCanvasView.setCanPaint(false);
            }
            boolean isAutoCommit = PanelListSetUtils.isAutoCommit();
            boolean landscape = PanelListSetUtils.isLandscape();
            boolean isInvertOrder = PanelListSetUtils.isInvertOrder();
            boolean isZeroFullBefore = PanelListSetUtils.isZeroFullBefore();

            if (isAutoCommit) {
                if (isBack) {
                    if (isPandel) {
                        if (isLandscape) {
                            mViewCommitLandscape.setVisibility(View.VISIBLE);
                        } else {
                            mViewCommit.setVisibility(View.VISIBLE);
                        }
                    } else {
                        if (isLandscape) {
                            mViewCommitLandscape.setVisibility(View.GONE);
                        } else {
                            mViewCommit.setVisibility(View.GONE);
                        }
                    }
                } else {
                    if (isLandscape) {
                        mViewCommitLandscape.setVisibility(View.GONE);
                    } else {
                        mViewCommit.setVisibility(View.GONE);
                    }
                }
            } else {
                if (isPandel) {
                    if (isLandscape) {
                        mViewCommitLandscape.setVisibility(View.VISIBLE);
                    } else {
                        mViewCommit.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (isLandscape) {
                        mViewCommitLandscape.setVisibility(View.GONE);
                    } else {
                        mViewCommit.setVisibility(View.GONE);
                    }
                }
            }
            // Review mode keys the cached step settings by subject id plus topic sorts, not by
            // getCacheIdNew.
            PanelListSetInfo stepInfo = PanelListSetUtils.getCacheData(mSubjectId + mTopicSorts);
            float defaultStep = 1;
            float standardScore;
            if (mCurScoreItemView.hasStepList()) {
                standardScore = mCurScoreItemStepView.getStandardScoreValue();
            } else {
                standardScore = mCurScoreItemView.getStandardScoreValue();
            }
            float stepLength = stepInfo != null ? stepInfo.getStepLength() : defaultStep;
            ArrayList<String> likeScores = stepInfo != null ? stepInfo.getLikeScore() : null;
            mPanelListView.getAdapter().setListData(getMaxScore(), standardScore, type, isAutoCommit, landscape, isInvertOrder, isZeroFullBefore, stepLength, likeScores);
            showAboutPanelView();
        }
    }

    /**
     * Returns the highest standard score among all items. It is 0 for an empty list, and negative
     * values never win.
     */
    private float getMaxScore() {
        float max = 0;
        for (ScoreItemView scoreItemView : mScoreItemViewList) {
            float standardScore = scoreItemView.getStandardScoreValue();
            if (standardScore > max) {
                max = standardScore;
            }
        }
        return max;
    }

    private void launchPanelSetActivity() {
        // Launches the panel settings screen with request code 1 and the adapter's current
        // settings.
        if (mMarkInfoNew != null || reviewMarkInfoNew != null) {
            PanelListRecyclerAdapter adapter = mPanelListView.getAdapter();
            Intent intent = PanelSetActivity.launchIntent(this, PanelListSetUtils.getCacheIdNew(mSubjectId, mMarkInfoNew), adapter.getPanelType().getType(),
                    adapter.isAutoCommit(isBack), adapter.isLandscape(), adapter.isInvertOrder(), adapter.isZeroFullBefore(), adapter.getStepLength(), getMaxScore(), adapter.getLikeScore(), isBack);
            startActivityForResult(intent, 1);
        }
    }

    private String toNextNoScore() {
        if (getCurScoreItem() != null && mMarkInfoNew != null) {
            // The search starts at the current item itself, runs to the end, then wraps from 0 to
            // just before it. With 5 items and the current one at 3, the order is 3, 4, 0, 1, 2.
            // It returns null when the current item isn't in the list or every item already has a
            // score.
            int curIndex = mScoreItemViewList.indexOf(mCurScoreItemView);
            int size = mScoreItemViewList.size();
            if (curIndex < 0) {
                return null;
            } else if (curIndex < size) {
                for (int i = curIndex; i < size; i++) {
                    ScoreItemView scoreItemView = mScoreItemViewList.get(i);
                    if (scoreItemView.noScore()) {
                        mScoreItemListener.onClick(scoreItemView);
                        return scoreItemView.getNum();
                    }
                }
            }
            for (int i = 0; i < curIndex; i++) {
                ScoreItemView scoreItemView = mScoreItemViewList.get(i);
                if (scoreItemView.noScore()) {
                    mScoreItemListener.onClick(scoreItemView);
                    return scoreItemView.getNum();
                }
            }
        }
        return null;
    }

    private void autoCommit(boolean next) {
        // Auto-commit fires only on a forward move in normal marking, with the list panel visible
        // and its adapter set to auto-commit.
        if (next && !isBack && mPanelListView.getVisibility() == View.VISIBLE && mPanelListView.getAdapter().isAutoCommit(isBack)) {
            commit(0);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // requestCode isn't checked. Any RESULT_OK that carries data is applied as panel settings.
        if (resultCode == RESULT_OK && getCurScoreItem() != null) {
            if (data != null) {
                String type = data.getStringExtra("key_panel_type");
                // Missing extras fall back to a step of 1 and false for every flag.
                float step = data.getFloatExtra("key_step_length", 1f);
                boolean isAutoCommit = data.getBooleanExtra("key_auto_commit", false);
                boolean landscape = data.getBooleanExtra("key_landscape", false);
                boolean isInvertOrder = data.getBooleanExtra("key_invert_order", false);
                boolean isZeroFullBefore = data.getBooleanExtra("key_zero_full_before", false);
                // This updates the button for the orientation in force before the change below.
                // showAboutPanelView at the end recomputes it for the new one.
                if (isAutoCommit) {
                    if (isLandscape) {
                        mViewCommitLandscape.setVisibility(View.GONE);
                    } else {
                        mViewCommit.setVisibility(View.GONE);
                    }
                } else {
                    if (isLandscape) {
                        mViewCommitLandscape.setVisibility(View.VISIBLE);
                    } else {
                        mViewCommit.setVisibility(View.VISIBLE);
                    }
                }
                if (isLandscape != landscape) {
                    isLandscape = landscape;
                    setLandscape();
                }
                ArrayList<String> likeScore = data.getStringArrayListExtra("key_like_score");
                PanelListType panelListType = PanelListType.getType(type);
                mPanelListView.getType();
                if (panelListType == PanelListType.ADD || panelListType == PanelListType.REDUCE) {
                    mCanvasView.setPaintType((byte) 103);
                } else {
                    mCanvasView.setCanPaint(false);
                }
                float standardScore;
                // Here the step view is used whenever one has been set, whether or not the item
                // has a step list.
                if (mCurScoreItemStepView != null) {
                    standardScore = mCurScoreItemStepView.getStandardScoreValue();
                } else {
                    standardScore = mCurScoreItemView.getStandardScoreValue();
                }
                mPanelListView.getAdapter().setListData(getMaxScore(), standardScore, panelListType, isAutoCommit, landscape, isInvertOrder, isZeroFullBefore, step, likeScore);
                showAboutPanelView();
            }
        }
    }

    /**
     * Commit is visible only while the list panel is shown, and then only when marking back or
     * when auto-commit is off. Cancel appears for every type except DEFAULT.
     */
    private void showAboutPanelView() {
        if (mPanelListView.getVisibility() == View.VISIBLE) {
            if (isBack) {
                if (isLandscape) {
                    mViewCommitLandscape.setVisibility(View.VISIBLE);
                } else {
                    mViewCommit.setVisibility(View.VISIBLE);
                }
            } else if (!mPanelListView.getAdapter().isAutoCommit(isBack)) {
                if (isLandscape) {
                    mViewCommitLandscape.setVisibility(View.VISIBLE);
                } else {
                    mViewCommit.setVisibility(View.VISIBLE);
                }
            } else {
                if (isLandscape) {
                    mViewCommitLandscape.setVisibility(View.GONE);
                } else {
                    mViewCommit.setVisibility(View.GONE);
                }
            }
        } else {
            if (isLandscape) {
                mViewCommitLandscape.setVisibility(View.GONE);
            } else {
                mViewCommit.setVisibility(View.GONE);
            }
        }
        mPanelListView.showTvCancel(mPanelListView.getType() != PanelListType.DEFAULT);
    }

    /**
     * Whichever panel is visible supplies the pressed score. The number panel is checked first.
     */
    private String getPressedText() {
        if (mPanelView.getVisibility() == View.VISIBLE) {
            return mPanelView.getPressedText();
        } else {
            return mPanelListView.getAdapter().getPressedScore();
        }
    }

    /**
     * Unlike getPressedText, the list panel's visibility decides here.
     */
    private PanelListType getCurPanelType() {
        if (mPanelListView.getVisibility() == View.VISIBLE) {
            return mPanelListView.getType();
        } else {
            return mPanelView.getCurType();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        endLockTick();
        // isQuest is set before recyclerTask so that, with no task held, destroying the screen
        // doesn't start a fresh query. A held task is recycled unsubmitted.
        isQuest = true;
        recyclerTask(mTopicSorts, false);
        mCountDownTimer = null;
        // Shared mark data and the image loader are reset so the next session starts empty.
        MarkData.getInstance().init();
        MarkImageLoader.init();
    }

    private void recyclerTask(String topicSorts, boolean submit) {
        int taskId = MarkAnlysisUtils.getTaskIdNew(mMarkInfoNew);
        // A task id of -1 means no task is held. Only then, and only outside review and exit, is
        // the first batch of marking data requested.
        if (taskId == -1) {
            if (!isQuest && !isReView) {//进入阅卷初始化、获取任务
                queryMarkDataFirst();
            }
        } else {
            // The helper is created once and reused for later recycles.
            if (mRecycleTaskHelper == null) {
                mRecycleTaskHelper = new RecycleTaskHelper(mRecycleTaskListener);
            }
            if (taskId != -1) {
                mRecycleTaskHelper.recycle(this, taskId, mExamId, mSubjectId, topicSorts, submit);
            }
        }
    }

    private void initPanelSet() {
    }

    @Override
    public boolean clickSetMark() {
        return false;
    }

    @Override
    public void onFailure(int type, String errorMsg) {
    }

    RecodeAdapter adapter;
    PopupWindow popupWindow;
    RecyclerView recyclerView;
    EditText num_et;
    TextView tv_num_popu;
    TextView tv_score_popu;
    LinearLayout ll_num;
    LinearLayout ll_score;
    EditText et_score_min;
    EditText et_score_max;

    @Override
    public void onSuccessNew(RMarkInfoNew rMarkInfoNew, int status) {
        this.rMarkInfoNew = rMarkInfoNew;
        // Status 0 builds the pager from the records and status 1 feeds the record popup. Any
        // other status only stores the info.
        if (status == 0) {
            setViewPager();
        } else if (status == 1) {
            if (popupWindow == null) {//首次为空，创建弹窗
                showRecodePopuwindow();
            } else {//弹窗已存在，追加数据
                if (rMarkInfoNew.getTopicBlockMarkingRecordList() != null) {
                    // When the popup already exists, records are appended to the list, not
                    // replacing it.
                    adapter.addAll(rMarkInfoNew.getTopicBlockMarkingRecordList());
                }
                if (!popupWindow.isShowing()) {
                    popupWindow.showAsDropDown(ll);//弹窗已关闭时重新显示
                }
            }
        }

    }

    private void showRecodePopuwindow() {
        View v = LayoutInflater.from(getApplicationContext()).inflate(R.layout.mark_recode, null);
        num_et = v.findViewById(R.id.et_recode);
        et_score_min = v.findViewById(R.id.et_score_min);
        et_score_max = v.findViewById(R.id.et_score_max);
        ll_num = v.findViewById(R.id.ll_num);
        ll_score = v.findViewById(R.id.ll_score);
        ImageView iv_score = v.findViewById(R.id.iv_search_recode_score);
        iv_score.setOnClickListener(v1 -> {
            // Both bounds must be filled in; they are parsed as whole numbers and sent with page
            // 1.
            if (et_score_min.getText() != null && et_score_max.getText() != null && !"".equals(et_score_min.getText().toString()) && !"".equals(et_score_max.getText().toString())) {
                mReviewHttpHelper.getReviewList(getApplicationContext(), mExamId, mSubjectId, mTopicSorts, isArbitrate, 1, Integer.parseInt(et_score_min.getText().toString()), Integer.parseInt(et_score_max.getText().toString()), -1);
            } else {
                showToast(false, "请输入分数区间");
            }
        });
        ImageView search = v.findViewById(R.id.iv_search_recode);
        search.setOnClickListener(v1 -> {
            if (num_et.getText() != null && !"".equals(num_et.getText().toString())) {
                int total = rMarkInfoNew.getTotalCount();
                // Records run newest first, so the entered marking number maps to an index counted
                // back from the total. With total 50, entering 50 gives index 0 and entering 1
                // gives 49. Numbers whose index falls outside the loaded list are rejected.
                int pos = total - Integer.parseInt(num_et.getText().toString());
                if (pos >= 0 && pos < rMarkInfoNew.getTopicBlockMarkingRecordList().size()) {
                    recyclerView.scrollToPosition(pos);
                    adapter.setSelectPos(pos);
                    mViewPagerPage = pos;
                    queryMarkBackData(rMarkInfoNew.getTopicBlockMarkingRecordList().get(mViewPagerPage).getTaskId());
                    // Jumps to the second pager page without smooth scrolling.
                    mViewPager.setCurrentItem(1, false);
                } else {
                    showToast(false, "请输入正确的阅卷序号");
                }
            } else {
                showToast(false, "请输入阅卷序号");
            }
        });
        tv_num_popu = v.findViewById(R.id.tv_num_popu);
        tv_num_popu.setOnClickListener(v1 -> {
            tv_num_popu.setBackgroundColor(Color.parseColor("#42AFF4"));
            // Alpha 00 makes the unselected tab transparent.
            tv_score_popu.setBackgroundColor(Color.parseColor("#00fffFff"));
            ll_num.setVisibility(View.VISIBLE);
            ll_score.setVisibility(View.GONE);
            // Choosing the number tab reloads page 1 with no score bounds, passed as -1.
            mReviewHttpHelper.getReviewList(getApplicationContext(), mExamId, mSubjectId, mTopicSorts, isArbitrate, 1, -1, -1, -1);
        });
        tv_score_popu = v.findViewById(R.id.tv_score_popu);
        tv_score_popu.setOnClickListener(v1 -> {
            tv_score_popu.setBackgroundColor(Color.parseColor("#42AFF4"));
            tv_num_popu.setBackgroundColor(Color.parseColor("#00fffFff"));
            ll_num.setVisibility(View.GONE);
            ll_score.setVisibility(View.VISIBLE);
        });
        recyclerView = v.findViewById(R.id.recycler_view_recode);
        recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        adapter = new RecodeAdapter(getApplicationContext(), reocdeAdapterListener);
        if (rMarkInfoNew.getTopicBlockMarkingRecordList() != null) {
            adapter.addAll(rMarkInfoNew.getTopicBlockMarkingRecordList());
        }
        // Highlights the record currently shown in the pager; -1 means none is selected.
        adapter.setSelectPos(mViewPagerPage);
        recyclerView.setAdapter(adapter);
        // The popup has a fixed width of 450 px and wraps its content's height.
        popupWindow = new PopupWindow(450, LinearLayout.LayoutParams.WRAP_CONTENT);
        popupWindow.setContentView(v);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0xBF414960));
        popupWindow.setOutsideTouchable(true);
        popupWindow.setClippingEnabled(true);
        // It must be focusable so its EditTexts can take typed input. Touching outside dismisses
        // it.
        popupWindow.setFocusable(true);
        // Dismissing clears the head view's selection and all three inputs, so each opening starts
        // blank.
        popupWindow.setOnDismissListener(() -> {
            mHeadView.setSelect(-1);
            num_et.setText("");
            et_score_min.setText("");
            et_score_max.setText("");
        });
        popupWindow.showAsDropDown(ll);
    }

    @Override
    public void onSuccess(List<ReviewInfo> reviewInfo) {

    }

    /**
     * Each page is the view itself from list, so isViewFromObject compares identity. list must not
     * change without a data-set change notification.
     */
    class MAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Views are removed on destroy and added again on instantiate. They are never
            // recreated.
            container.removeView(list.get(position));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(list.get(position));
            return list.get(position);
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }
    }
}
