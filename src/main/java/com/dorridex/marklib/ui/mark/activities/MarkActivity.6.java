package com.dorridex.marklib.ui.mark.activities;
import android.content.res.Configuration;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.peltaren.marking.framework.ui.base.BaseActivity;
import com.peltaren.marking.framework.ui.widget.LoadingDialog;
import com.dorridex.marklib.R;
import com.dorridex.marklib.ui.mark.adapter.RecodeAdapter;
import com.dorridex.marklib.ui.mark.bean.MarkInfoNew;
import com.dorridex.marklib.ui.mark.bean.review.RMarkInfoNew;
import com.dorridex.marklib.ui.mark.helper.ReviewHttpHelper;
import com.dorridex.marklib.ui.mark.listener.ReviewHttpListener;
import com.dorridex.marklib.ui.mark.ui.head.HeadView;
import com.dorridex.marklib.ui.mark.ui.item.ScoreItemView;
import com.dorridex.marklib.ui.mark.ui.paint.CanvasPhotoView;
import com.dorridex.marklib.ui.mark.ui.paint.listener.PaintViewListener;
import com.dorridex.marklib.ui.mark.ui.panel.PanelView;
import com.dorridex.marklib.ui.mark.ui.review.ReviewView;
import com.dorridex.marklib.ui.mark.ui.tool.ToolView;
import com.dorridex.marklib.ui.mark.view.NoScrollViewPager;
import com.dorridex.marklib.ui.mark.view.VDHRelativeLayout;
import com.dorridex.marklib.ui.set.panellist.PanelListType;
import com.dorridex.marklib.ui.set.panellist.PanelListView;

import java.util.ArrayList;
import java.util.List;

public class MarkActivity extends BaseActivity implements  PaintViewListener,
                                                           PanelListView.PanelListClickListener,ReviewHttpListener ,View.OnClickListener{


    //----------UI 相关 -------------

    private VDHRelativeLayout mVDHLayout;

    private NoScrollViewPager mViewPager;
    private ImageView viewpager_back;
    private ImageView viewpager_go;
    private TextView tv_all_full_score;
    private TextView tv_all_full_score_landscape;
    private TextView tv_all_zero;
    private TextView tv_all_zero_landescape;

    private CanvasPhotoView mCanvasView;
    private ToolView mToolView;
    private PanelView mPanelView;
    private ReviewView mReviewView;
    private ImageView mIvSignGood;
    private ImageView mIvSignRight;
    private View mViewCommit;

    private ScoreItemView mCurScoreItemView;
    private ScoreItemView mCurScoreItemStepView;



    private float markPositionX;
    private float markPositionY;

    LoadingDialog landscapeDialog;



    // 评阅历史
    private ReviewHttpHelper mReviewHttpHelper;


    private boolean isArbitrate;

    private boolean isLeft;



    private String mExamId;
    private String mSubjectId;



    private boolean isLandscape = false;





    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (mVDHLayout != null && mCanvasView != null) {
            mVDHLayout.requestLayout();
            mVDHLayout.invalidate();
            mCanvasView.requestLayout();
            mCanvasView.invalidate();


            // 这里用 Handler是为了让页面自动 layout 完成后，才去执行后面的操作，不然得不到 mVDHLayout 的宽高
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {

                    // Zoom goes back to 1 before the fit is recomputed, so the new fit is not
                    // multiplied by a zoom left over from the previous orientation.
                    mScale = 1;
                    mCanvasView.setScale(mScale);
                    scaleListener.onScale(mScale);

                    // Building the number through a string makes the division floating point;
                    // integer division would cut most ratios to 0 or 1.
                    float ratioW = Float.parseFloat("" + mVDHLayout.getWidth()) / mVDHLayout.getPicWidth();
                    float ratioH = Float.parseFloat("" + mVDHLayout.getHeight()) / mVDHLayout.getPicHeight();
                    // The smaller ratio is used so the whole picture fits on both axes. For
                    // example, a 1000x800 layout and a 2000x1000 picture give ratioW 0.5 and
                    // ratioH 0.8. Width wins, the picture is drawn at 1000x500, and the empty
                    // margins are (0, 150).
                    if (ratioW > ratioH) {
                        mVDHLayout.setScale(ratioH);
                        mVDHLayout.setScaleWidth(false);
                        mCanvasView.setPicWidth((int) (mVDHLayout.getPicWidth() * ratioH));
                        mCanvasView.setPicHeight((int) (mVDHLayout.getPicHeight() * ratioH));
                        mCanvasView.setEmpty((mVDHLayout.getWidth() - mVDHLayout.getPicWidth() * ratioH) / 2, (mVDHLayout.getHeight() - mVDHLayout.getPicHeight() * ratioH) / 2);
                        mCanvasView.setScaleWidth(false);
                        mCanvasView.setPicScale(ratioH, isLandscape);
                    } else {
                        mVDHLayout.setScale(ratioW);
                        mVDHLayout.setScaleWidth(true);
                        mCanvasView.setPicWidth((int) (mVDHLayout.getPicWidth() * ratioW));
                        mCanvasView.setPicHeight((int) (mVDHLayout.getPicHeight() * ratioW));
                        mCanvasView.setEmpty((mVDHLayout.getWidth() - mVDHLayout.getPicWidth() * ratioW) / 2, (mVDHLayout.getHeight() - mVDHLayout.getPicHeight() * ratioW) / 2);
                        mCanvasView.setScaleWidth(true);
                        mCanvasView.setPicScale(ratioW, isLandscape);
                    }
                    mCanvasView.setLandScale(isLandscape);
                    mCanvasView.setViewRect();
                    changeLanscaleForScore();
                    if (landscapeDialog != null)
                        landscapeDialog.dismissDialog();
                }
            }, 500);
        }
    }

    private TextView mTvBackPrompt;
    private View mViewGoMark;
    private TextView mTvCompletePtompt;

    private String mTopicSorts = "";//题目号


    private PanelListView mPanelListView;


    private View mViewCommitLandscape;

    private boolean isQuest = false;
    private boolean isReView = false;

    // 当前回评记录的下标，-1 表示不在回评记录中
    private int mViewPagerPage = -1;
    private boolean isScroll = false;
    private RMarkInfoNew rMarkInfoNew;
    private MarkInfoNew mMarkInfoNew;

    private List<CanvasPhotoView> list;
    private MAdapter mAdapter;

    RecodeAdapter adapter;

    /**
     * The pager holds three fixed canvas pages and always rests on the middle one. Swiping to page
     * 0 or 2 only records a direction. The matching data is then loaded into the middle page, and
     * the pager jumps back to it without animation.
     */
    private void initView() {
        mReviewHttpHelper = new ReviewHttpHelper(this);

        mToolView = findViewById(R.id.tool_view);
        mToolView.setListener(mToolViewListener);

        mHeadView = findViewById(R.id.head_view);
        mHeadView.setListener(mHeadViewListener);
        mHeadView.setLandscape(isLandscape);

        mPanelView = findViewById(R.id.mark_panel);
        mPanelView.setPanelListener(mPanelViewListener);

        mReviewView = findViewById(R.id.review_view);
        mReviewView.setReviewListener(mReviewListener);

        mViewPager = findViewById(R.id.view_pager_mark);
        viewpager_back = findViewById(R.id.viewpager_back);
        viewpager_go = findViewById(R.id.viewpager_go);
        tv_all_full_score = findViewById(R.id.tv_all_full_score);
        tv_all_full_score_landscape = findViewById(R.id.tv_all_full_score_landscape);
        tv_all_zero = findViewById(R.id.tv_all_zero);
        tv_all_zero_landescape = findViewById(R.id.tv_all_zero_landscape);
        tv_all_full_score.setOnClickListener(this);
        tv_all_full_score_landscape.setOnClickListener(this);
        tv_all_zero.setOnClickListener(this);
        tv_all_zero_landescape.setOnClickListener(this);
        viewpager_go.setOnClickListener(this);
        viewpager_back.setOnClickListener(this);

        //初始化视图    数据
        list = new ArrayList<>();

        CanvasPhotoView resource = new CanvasPhotoView(this);
        resource.setListener(this);
        CanvasPhotoView canvasPhotoBack = new CanvasPhotoView(this);
        canvasPhotoBack.setListener(this);
        canvasPhotoBack.setScaleLisener(scaleListener);//监听mScale
        CanvasPhotoView canvasPhotoLeft = new CanvasPhotoView(this);
        canvasPhotoLeft.setListener(this);
        list.add(resource);
        list.add(canvasPhotoBack);
        list.add(canvasPhotoLeft);
        // Only the middle canvas is the working one, and only it reports zoom changes through
        // scaleListener.
        mCanvasView = list.get(1);
        mAdapter = new MAdapter();
        mViewPager.setAdapter(mAdapter);
        mViewPager.setOffscreenPageLimit(0);
        mViewPager.setCurrentItem(1);
        mViewPager.setScroll(true);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Reaching page 0 means an older review record is wanted (isLeft false). Page 2
                // means a newer record or a fresh task (isLeft true). Page 1 means no move.
                if (position == 0) {//向右划
                    isScroll = true;
                    isLeft = false;
                } else if (position == 2) {
                    isScroll = true;
                    isLeft = true;
                } else if (position == 1) {
                    isScroll = false;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // State 0 is the idle state, so data loads once, after the swipe has settled. If
                // no review history has been loaded yet, the swipe only fetches it, and the move
                // takes effect on a later swipe.
                if (state == 0) {
                    if (rMarkInfoNew != null) {
                        setViewPager();
                    } else if (mMarkInfoNew != null) {
                        mReviewHttpHelper.getReviewList(getApplicationContext(), mExamId, mSubjectId,//如果没有评阅历史就走获取评阅历史接口
                                mTopicSorts, isArbitrate,0,-1,-1,-1);
                    }

                }
            }
        });

        mIvSignGood = findViewById(R.id.iv_sign_good);
        mIvSignRight = findViewById(R.id.iv_sign_right);

        mVDHLayout = findViewById(R.id.vdh_topic_layout);

        mTvBackPrompt = findViewById(R.id.tv_back_bottom_prompt);
        mViewGoMark = findViewById(R.id.tv_go_mark);
        mViewGoMark.setOnClickListener(this);

        mTvCompletePtompt = findViewById(R.id.tv_all_complete);

        mPanelListView = findViewById(R.id.panel_list_view);
        mPanelListView.setPanelListClickListener(this);

        mViewCommit = findViewById(R.id.tv_all_commit);
        mViewCommitLandscape = findViewById(R.id.tv_all_commit_landscape);
        mViewCommit.setOnClickListener(this);
        mViewCommitLandscape.setOnClickListener(this);

        List<Integer> captureIds = new ArrayList<>();
        captureIds.add(R.id.mark_panel);
        captureIds.add(R.id.iv_sign_right);
        captureIds.add(R.id.tv_all_commit);

        mVDHLayout.setCaptureIds(captureIds);
    }

    /**
     * viewpager左右滑动研判
     */

    private void setViewPager() {
        if (isScroll) {
            recyclerTask(mTopicSorts,false);
            if (isLeft == true) {
                if (rMarkInfoNew.getTotalCount() > 0) {
                    mViewPager.setScrollble(true);

                } else {
                    mViewPager.setScrollble(true);
                }
                // Already on the current task, so moving forward loads the next new task.
                if (mViewPagerPage < 0) {
                    mCanvasView.clearScore();
                    queryMarkData(mTopicSorts);//左滑
                    mViewPager.setCurrentItem(1, false);
                } else if (mViewPagerPage == 0) {
                    mViewPagerPage = mViewPagerPage - 1;//左滑
                    if (mMarkInfoNew != null)
                        queryMarkDataInHasRecycler(false, mMarkInfoNew.getResult().getBaseInfo().getIndexList());
                    else
                        queryMarkDataFirst();
                    mViewPager.setCurrentItem(1, false);
                } else if (mViewPagerPage > 0) {
                    isReView = true;
                    isQuest = false;
                    recyclerTask(mTopicSorts,false);
                    mViewPagerPage = mViewPagerPage - 1;
                    queryMarkBackData(rMarkInfoNew.getTopicBlockMarkingRecordList().get(mViewPagerPage).getTaskId());//根据回评记录进行评阅
                    mViewPager.setCurrentItem(1, false);
                }
                if (adapter != null)
                    adapter.setSelectPos(mViewPagerPage);//添加按钮轮流选中当前评阅的item
            } else {
                isReView = true;
                isQuest = false;
                // The current task is handed over only when first leaving live marking, not on
                // every step back through the records.
                if (mViewPagerPage == -1)
                    recyclerTask(mTopicSorts,false);
                if (rMarkInfoNew.getTopicBlockMarkingRecordList() != null) {

                    // At the oldest record, scrolling is disabled and the pager animates back to
                    // the middle page, so the canvas keeps showing that record.
                    if (mViewPagerPage == rMarkInfoNew.getTopicBlockMarkingRecordList().size() - 1) {


                        Toast.makeText(MarkActivity.this, "已无更多", Toast.LENGTH_SHORT).show();
                        mViewPager.setScrollble(false);

                        mCanvasView.clearScore();
                        mViewPager.setCurrentItem(1, true);

                    } else if (mViewPagerPage < rMarkInfoNew.getTopicBlockMarkingRecordList().size() - 1) {

                        mViewPagerPage = mViewPagerPage + 1;
                        mCanvasView.clearScore();
                        // The zoom is reset so each record opens at the fitted size.
                        mScale = 1;
                        mCanvasView.setScale(mScale, false);
                        scaleListener.onScale(mScale);
                        queryMarkBackData(rMarkInfoNew.getTopicBlockMarkingRecordList().get(mViewPagerPage).getTaskId());//根据回评记录进行评阅
                        mViewPager.setCurrentItem(1, false);

                    }
                    if (adapter != null)
                        adapter.setSelectPos(mViewPagerPage);//添加按钮轮流选中当前评阅的item

                } else {
                    mViewPager.setScrollble(false);
                    Toast.makeText(MarkActivity.this, "暂无回评", Toast.LENGTH_SHORT).show();
                    mViewPager.setCurrentItem(1, true);

                }


            }
        }
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_go_mark) {
            mReviewCommitListener.onGoMark();

        } else if (id == R.id.tv_all_commit || id == R.id.tv_all_commit_landscape) {
            mPanelViewListener.onSubmit();
        } else if (id == R.id.tv_all_full_score || id == R.id.tv_all_full_score_landscape) {
            mPanelViewListener.onFull();
        } else if (id == R.id.tv_all_zero || id == R.id.tv_all_zero_landscape) {
            mPanelViewListener.onZero();
        } else if (id == R.id.viewpager_back) {//右滑判断
            isLeft = false;
            if (rMarkInfoNew != null) {
                isReView = true;
                isQuest = false;
                if (mViewPagerPage == -1)
                    recyclerTask(mTopicSorts,false);
                if (rMarkInfoNew.getTopicBlockMarkingRecordList() != null) {


                    if (mViewPagerPage == rMarkInfoNew.getTopicBlockMarkingRecordList().size() - 1) {


                        Toast.makeText(MarkActivity.this, "已无更多", Toast.LENGTH_SHORT).show();
                        mViewPager.setScrollble(false);
                        mViewPager.setCurrentItem(1, true);
                    } else if (mViewPagerPage < rMarkInfoNew.getTopicBlockMarkingRecordList().size() - 1) {
                        mViewPagerPage = mViewPagerPage + 1;
                        queryMarkBackData(rMarkInfoNew.getTopicBlockMarkingRecordList().get(mViewPagerPage).getTaskId());//根据回评记录进行评阅
                        mViewPager.setCurrentItem(1, false);

                    }
                    if (adapter != null)
                        adapter.setSelectPos(mViewPagerPage);//添加按钮轮流选中当前评阅的item

                } else {
                    mViewPager.setScrollble(false);
                    Toast.makeText(MarkActivity.this, "暂无回评", Toast.LENGTH_SHORT).show();

                    mViewPager.setCurrentItem(1, true);

                }
            } else if (mMarkInfoNew != null) {
                mReviewHttpHelper.getReviewList(getApplicationContext(), mExamId, mSubjectId,
                        mTopicSorts, isArbitrate,0,-1,-1,-1);
            }
        } else if (id == R.id.viewpager_go) {//左滑判断
            isLeft = true;
            if (rMarkInfoNew != null) {

                if (rMarkInfoNew.getTotalCount() > 0) {

                    mViewPager.setScrollble(true);

                } else {
                    mViewPager.setScrollble(true);

                }
                if (mViewPagerPage < 0) {

                    queryMarkData(mTopicSorts);//左滑
                    mViewPager.setCurrentItem(1, false);
                } else if (mViewPagerPage == 0) {
                    mViewPagerPage = mViewPagerPage - 1;//左滑
                    if (mMarkInfoNew != null)
                        queryMarkDataInHasRecycler(false, mMarkInfoNew.getResult().getBaseInfo().getIndexList());
                    else
                        queryMarkDataFirst();
                    mViewPager.setCurrentItem(1, false);
                } else if (mViewPagerPage > 0) {
                    isReView = true;
                    isQuest = false;
                    recyclerTask(mTopicSorts,false);
                    mViewPagerPage = mViewPagerPage - 1;
                    queryMarkBackData(rMarkInfoNew.getTopicBlockMarkingRecordList().get(mViewPagerPage).getTaskId());//根据回评记录进行评阅
                    mViewPager.setCurrentItem(1, false);
                }
                if (adapter != null)
                    adapter.setSelectPos(mViewPagerPage);//添加按钮轮流选中当前评阅的item
            } else if (mMarkInfoNew != null) {
                mReviewHttpHelper.getReviewList(getApplicationContext(), mExamId, mSubjectId,
                        mTopicSorts, isArbitrate,0,-1,-1,-1);
            }
        }
    }

    private HeadView mHeadView;

    /**
     * Each page is a fixed instance in list, so the object returned for a page is the view itself,
     * and isViewFromObject compares identity. Adding the same view twice would throw, so
     * destroyItem must remove it before it is instantiated again.
     */
    class MAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        //初始化要显示的View对象
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(list.get(position));

            return list.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {

            container.removeView(list.get(position));
        }
    }

    // ======================================= 打分 =================================================

    @Override
    public boolean clickCheckScore(String score) {
        PanelListType type;
        if (mPanelView.getVisibility() == View.VISIBLE) {
            type = mPanelView.getCurType();

        } else {
            type = mPanelListView.getType();

        }
        // Text from a pressed button overrides the score passed in, and it is also shown on the
        // canvas.
        String s = getPressedText();
        if (!TextUtils.isEmpty(s)) {
            score = s;
            mCanvasView.setScore(score);
        }
        if (score.contains("+")) {
            if (type != PanelListType.ADD) {
                return false;
            }
        } else if (score.contains("-")) {
            if (type != PanelListType.REDUCE) {
                return false;
            }
        } else {
            return false;
        }
        // In deduction mode, an unscored item first receives its standard score, so the first
        // deduction counts down from full marks.
        if (type == PanelListType.REDUCE) {
            if (mCurScoreItemView.noScore() && score.contains("-")) {
                mCurScoreItemView.showScore(mCurScoreItemView.getStandardScore());
            }
            if (mCurScoreItemStepView != null && mCurScoreItemStepView.noScore()) {
                mCurScoreItemStepView.showScore(mCurScoreItemStepView.getStandardScore());
            }
        }

        // When a step item is selected, the score goes to the step, not the whole item.
        if (mCurScoreItemStepView != null) {
            String stepScore = mCurScoreItemStepView.clickCheckScore(score);
            // A null result means the item refused the score, for example because it would go
            // above full marks or below zero.
            if (stepScore != null) {

                setScoreStep(stepScore);
                return true;
            } else {
                if (score.contains("+")) {
                    showToast(false, "超过满分，请重新打分！");
                } else if (score.contains("-")) {
                    showToast(false, "低于0份，请重新打分！");
                } else {
                    showToast(false, "请先选择打分板分数！");

                }

            }
        } else {
            String name = mCurScoreItemView.clickCheckScore(score);
            if (name != null) {
                setScore(name);
                return true;
            } else {
                if (score.contains("+")) {
                    showToast(false, "超过满分，请重新打分！");
                } else if (score.contains("-")) {
                    showToast(false, "低于0份，请重新打分！");
                } else {
                    showToast(false, "请先选择打分板分数！");
                }
            }

        }

        return false;
    }

    private float mScale = 1;

    private int mCurMarkType = -1;
    /**
     * The tap position is always stored. A mark is drawn only for mark types 0 to 2, so the
     * default -1 only records where the tap was.
     */
    @Override
    public void setMark(float x, float y) {
        markPositionX = x;
        markPositionY = y;
        if (mCurMarkType == 0) {
            showMark(0);
        }else if (mCurMarkType == 1) {
            showMark(1);
        }else if (mCurMarkType == 2) {
            showMark(2);
        }
    }

}
