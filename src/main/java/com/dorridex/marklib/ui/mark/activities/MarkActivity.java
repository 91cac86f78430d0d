package com.dorridex.marklib.ui.mark.activities;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.util.Pair;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;

import com.peltaren.marking.framework.ui.base.BaseActivity;
import com.peltaren.marking.framework.ui.widget.LoadingDialog;
import com.peltaren.marking.framework.ui.widget.photoview.ScaleListener;
import com.peltaren.marking.framework.utils.CountDownTimer;
import com.dorridex.marklib.ui.mark.adapter.MarkProgressAdapter;
import com.dorridex.marklib.ui.mark.adapter.RecodeAdapter;
import com.dorridex.marklib.ui.mark.bean.MarkInfo;
import com.dorridex.marklib.ui.mark.bean.MarkInfoNew;
import com.dorridex.marklib.ui.mark.bean.review.MarkContentNewInfo;
import com.dorridex.marklib.ui.mark.bean.review.RMarkInfoNew;
import com.dorridex.marklib.ui.mark.helper.BackHttpHelper;
import com.dorridex.marklib.ui.mark.helper.CommitHelper;
import com.dorridex.marklib.ui.mark.helper.LockedInfoHttpHelper;
import com.dorridex.marklib.ui.mark.helper.MarkHttpHelper;
import com.dorridex.marklib.ui.mark.helper.ProgressHttpHelper;
import com.dorridex.marklib.ui.mark.helper.RecycleTaskHelper;
import com.dorridex.marklib.ui.mark.helper.ReviewHttpHelper;
import com.dorridex.marklib.ui.mark.listener.BackHttpListener;
import com.dorridex.marklib.ui.mark.listener.ReviewHttpListener;
import com.dorridex.marklib.ui.mark.ui.dialog.LongTimeNoDoDialog;
import com.dorridex.marklib.ui.mark.ui.dialog.ProblemPaperDialog;
import com.dorridex.marklib.ui.mark.ui.dialog.TopicCompleteDialog;
import com.dorridex.marklib.ui.mark.ui.head.HeadView;
import com.dorridex.marklib.ui.mark.ui.item.ArbitrateView;
import com.dorridex.marklib.ui.mark.ui.item.EditView;
import com.dorridex.marklib.ui.mark.ui.item.MarkView;
import com.dorridex.marklib.ui.mark.ui.item.ScoreItemView;
import com.dorridex.marklib.ui.mark.ui.paint.CanvasPhotoView;
import com.dorridex.marklib.ui.mark.ui.paint.listener.PaintViewListener;
import com.dorridex.marklib.ui.mark.ui.panel.PanelView;
import com.dorridex.marklib.ui.mark.ui.review.ReviewView;
import com.dorridex.marklib.ui.mark.ui.review.dialog.ReviewCommitDialog;
import com.dorridex.marklib.ui.mark.ui.tool.ToolView;
import com.dorridex.marklib.ui.mark.view.NoScrollViewPager;
import com.dorridex.marklib.ui.mark.view.VDHRelativeLayout;
import com.dorridex.marklib.ui.set.panellist.PanelListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 标记
 */
public class MarkActivity extends BaseActivity implements View.OnClickListener, PaintViewListener,
        PanelListView.PanelListClickListener, ReviewHttpListener {

    private static final String EXTRA_SUBJECT_ID = "subjectId";
    private static final String EXTRA_EXAM_ID = "examId";
    private static final String ARBITRATION = "arbitration";
    /**
     * These type strings are matched against each saved mark's type when restoring a reviewed
     * paper.
     */
    private static final String MARK_TYPE_OKFD = "okfd";
    private static final String MARK_TYPE_WRONGFD = "wrongfd";
    private static final String MARK_TYPE_RIGHTFD = "rightfd";
    private static final String MARK_TYPE_EDIT = "edit";
    private static final String MARK_TYPE_SUPERIORITY1 = "superiority1";
    private static Activity activity;
    private MarkInfo mMarkInfo;
    private MarkInfoNew mMarkInfoNew;
    private RMarkInfoNew rMarkInfoNew;
    private MarkInfoNew reviewMarkInfoNew;
    private CommitHelper mCommitHelper;
    private PanelListView mPanelListView;
    private ToolView mToolView;
    private CanvasPhotoView mCanvasView;
    private boolean toolViewHide = true;
    private ReviewView mReviewView;
    private RecycleTaskHelper mRecycleTaskHelper;
    private BackHttpHelper mBackHttpHelper;
    private ReviewHttpHelper mReviewHttpHelper;
    private TextView tv_all_full_score, tv_all_zero, tv_all_full_score_landscape, tv_all_zero_landescape;
    private boolean isLandscape = false;
    private HeadView mHeadView;
    private PanelView mPanelView;
    private ImageView mIvSignRight;
    private ImageView mIvSignGood;
    private String mSubjectId;
    private String mExamId;
    private float mCommitScore;
    private List<ScoreItemView> mScoreItemViewList = new ArrayList<>();
    private List<ScoreItemView> mScoreItemViewStepList = new ArrayList<>();
    private ScoreItemView mCurScoreItemView;

    private boolean isArbitrate;
    private ArbitrateView arbitrateView;
    private String mTopicSorts = "";
    private String firstSorts = "";
    private LoadingDialog mLoadingDialog;
    LoadingDialog landscapeDialog;
    private boolean isQuest = false;
    private boolean isBackAll;
    private boolean isBack;
    private boolean isLeft;
    private boolean isReView = false;
    private int mViewPagerPage = -1;
    private List<CanvasPhotoView> list;
    private MAdapter mAdapter;
    private NoScrollViewPager mViewPager;
    private View mViewCommit;
    private View mViewCommitLandscape;
    private View mViewGoMark;
    private TextView mTvBackPrompt;
    private TextView mTvCompletePtompt;
    private boolean isScroll = false;
    private LinearLayout ll;
    private CountDownTimer mCountDownTimer;
    private TopicCompleteDialog mTopicCompleteDialog;
    private MarkHttpHelper mMarkHttpHelper;
    private VDHRelativeLayout mVDHLayout;
    private ImageView viewpager_back, viewpager_go;
    private boolean isFirstInto = true;
    private boolean isPandel = true;
    private boolean isGoToRobable = false;
    /**
     * 1.0 means not zoomed. The review callback resets it to this value for each paper.
     */
    private float mScale = 1.0f;
    private float markPositionX;
    private float markPositionY;
    private ImageView mEncircleImg;
    private ImageView mCorrectImg;
    private ImageView mWrongImg;
    private ImageView mCurMarkImageView;
    private boolean isComposition = false;
    private List<String> curUrl = new ArrayList<>();
    private ReviewCommitDialog mReviewCommitDialog;
    private LongTimeNoDoDialog mLongTimeNoDoDialog;  //判断规定时间内不操作弹框
    MarkView superiorityView;
    private List<MarkView> markViewList = new ArrayList<>();
    EditView editView;
    MarkProgressAdapter progressAdapter;
    PopupWindow popupWindow, popupWindowMark;
    private PopupWindow morePopupWindow;
    PopupWindow popLock;
    PopupWindow progressPopupWindow;
    private LockedInfoHttpHelper mLockedInfoHttpHelper;
    private ProblemPaperDialog mProblemDialog;
    RecodeAdapter adapter;
    private Pair<String, String> msgPair;
    RecyclerView recyclerView;
    private ScoreItemView mCurScoreItemStepView;
    LinearLayout ll_score, ll_num;
    private ProgressHttpHelper mProgressHttpHelper;
    EditText et_score_max;
    EditText et_score_min;
    EditText num_et;
    TextView tv_num_popu;
    TextView tv_score_popu;

    /**
     * Paging is re-enabled on every scale change. The previous/next buttons appear only when
     * zoomed past 1.0; at exactly 1.0 they stay hidden.
     */
    private ScaleListener scaleListener = new ScaleListener() {
        @Override
        public void onScale(float f) {
            mScale = f;
            mViewPager.setScroll(true);
            // 放大后显示翻页按钮
            if (f <= 1.0) {
                viewpager_back.setVisibility(View.GONE);
                viewpager_go.setVisibility(View.GONE);
            } else {
                viewpager_back.setVisibility(View.VISIBLE);
                viewpager_go.setVisibility(View.VISIBLE);
            }
        }
    };

    /**
     * 回评数据回调
     */
    private BackHttpListener mBackHttpListener = new BackHttpListener() {
        @Override
        public void onSuccessNew(MarkInfoNew min) {
            isBack = true;
            reviewMarkInfoNew = min;
            showAllCompleteView(false);
            List<String> imageUrlNew = mMarkHttpHelper.getImageUrlNew(min);
            StringBuffer buffer = new StringBuffer();
            for (int i = 0; i < imageUrlNew.size(); i++) {
                buffer.append(imageUrlNew.get(i)).append("?");
            }
            mToolView.initExpand(false);
            // Keeps the URLs of the images now on the canvas, so they are this reviewed paper's
            // images.
            curUrl = imageUrlNew;
            mShowPictureHelper.showImage(getApplicationContext(), mCanvasView, imageUrlNew, false);
            mHeadView.showGoMark(0);
            // The counter reads (total - mViewPagerPage)/total. For example, with 10 in total and
            // page 2 it shows 回评(8/10). rMarkInfoNew is not assigned in this callback, so it must
            // already be set before it runs.
            mHeadView.showProgress("回评(" + (rMarkInfoNew.getTotalCount() - mViewPagerPage) + "/"
                    + rMarkInfoNew.getTotalCount() + ")", isBack);
            mToolView.close(toolViewHide);
            mPanelView.setBtnCommitIsBack(isBack);
            // The previous paper's marks, overlay views and zoom are cleared first. Otherwise the
            // marks restored below would pile onto the old ones.
            mCanvasView.clearAll();
            mCanvasView.clearScore();
            mCanvasView.clearAllMark();
            mPanelListView.setCanClick(true);
            mToolView.close(toolViewHide);
            mToolView.initEdit(false);
            mToolView.initGood(false);
            mToolView.initPaint(false);
            mToolView.initView();
            for (int i = 0; i < markViewList.size(); i++) {
                mVDHLayout.removeView(markViewList.get(i));
            }
            markViewList.clear();
            superiorityView = null;
            if (editView != null) {
                mVDHLayout.removeView(editView);
                editView = null;
            }
            mScale = 1.0f;
            mCanvasView.setScale(mScale);
            // Calling the listener directly hides the page buttons again after the zoom is reset
            // to 1.0.
            scaleListener.onScale(mScale);
            // The canvas gets the current head height and panel list width. Before layout, Android
            // reports these as 0.
            mCanvasView.setPanelAndTop(mHeadView.getHeight(), mPanelListView.getWidth());
            // 还原已有的标记
            if (min.getResult().getMarkInfo() != null) {
                List<MarkContentNewInfo> markContentList = min.getResult().getMarkInfo().getMarkContentList();
                if (markContentList != null) {
                    for (int i = 0; i < markContentList.size(); i++) {
                        String type = markContentList.get(i).getType();
                        // A Java switch on a null String throws NullPointerException, so every
                        // mark entry needs a type. Unknown types are skipped. Coordinates are
                        // parsed as floats, so a non-numeric X or Y throws NumberFormatException.
                        switch (type) {
                            case MARK_TYPE_SUPERIORITY1:
                                // Superiority and edit marks are placed as overlay views at whole
                                // pixels, so the parsed coordinates are truncated to int. Canvas
                                // marks below keep the float value.
                                setMarkView((int) Float.parseFloat(markContentList.get(i).getX()),
                                        (int) Float.parseFloat(markContentList.get(i).getY()), 3);
                                mToolView.initGood(true);
                                break;
                            case MARK_TYPE_EDIT:
                                setEditView((int) Float.parseFloat(markContentList.get(i).getX()),
                                        (int) Float.parseFloat(markContentList.get(i).getY()),
                                        markContentList.get(i).getContent());
                                mToolView.initEdit(true);
                                break;
                            case MARK_TYPE_OKFD:
                                mCanvasView.setMark(Float.parseFloat(markContentList.get(i).getX()),
                                        Float.parseFloat(markContentList.get(i).getY()), 2);
                                break;
                            case MARK_TYPE_RIGHTFD:
                                mCanvasView.setMark(Float.parseFloat(markContentList.get(i).getX()),
                                        Float.parseFloat(markContentList.get(i).getY()), 0);
                                break;
                            case MARK_TYPE_WRONGFD:
                                mCanvasView.setMark(Float.parseFloat(markContentList.get(i).getX()),
                                        Float.parseFloat(markContentList.get(i).getY()), 1);
                                break;
                            default:
                                break;
                        }
                    }
                }
            }
            // Drawing happens once, after all saved canvas marks have been added.
            mCanvasView.showMark();
            mReviewView.close();
            if (popupWindowMark != null && popupWindowMark.isShowing()) {
                popupWindowMark.dismiss();
            }
            setCanClick(true);
            if (min.getResult().getMarkInfo() != null) {
                // getSuperiority() must not be null. Only the exact value "1" shows the good icon
                // and turns the good tool on.
                boolean equals = min.getResult().getMarkInfo().getSuperiority().equals("1");
                mIvSignGood.setVisibility(equals ? View.VISIBLE : View.GONE);
                mToolView.initGood(equals);
            }
            // 每小题的回显分数
            List<String> list1 = new ArrayList<>();
            if (min.getResult().getBaseInfo().getTopicDetailList() != null) {
                List<MarkInfoNew.TopicDetailInfo> topicDetailList = min.getResult().getBaseInfo().getTopicDetailList();
                for (int i = 0; i < topicDetailList.size(); i++) {
                    if (topicDetailList.get(i).getSpecialType() == 1) {
                        list1.add("0");
                    } else if (topicDetailList.get(i).getSpecialType() == 2) {
                        list1.add("" + topicDetailList.get(i).getFullScore());
                    } else {
                        list1.add("" + topicDetailList.get(i).getScore());
                    }
                }
            }
            showScoreItemNew(min, list1);
            mCurScoreItemView.getCurScore();
            showAboutPanelView();
            initPanelSetNew();
            // isBack was set true at the top of this callback. So in review the all-full-score and
            // all-zero buttons are hidden here even when mTopicSorts lists several topics with
            // commas.
            if (mTopicSorts.contains(",") && !isBack) {
                if (isLandscape) {
                    tv_all_full_score_landscape.setVisibility(View.VISIBLE);
                    tv_all_zero_landescape.setVisibility(View.VISIBLE);
                } else {
                    tv_all_full_score.setVisibility(View.VISIBLE);
                    tv_all_zero.setVisibility(View.VISIBLE);
                }
            } else if (isLandscape) {
                tv_all_full_score_landscape.setVisibility(View.GONE);
                tv_all_zero_landescape.setVisibility(View.GONE);
            } else {
                tv_all_full_score.setVisibility(View.GONE);
                tv_all_zero.setVisibility(View.GONE);
            }
            ((TextView) mViewCommit).setText("重新\n提交");
            ((TextView) mViewCommitLandscape).setText("重新\n提交");
            // A progress switch of 0 hides the progress, and any other value shows it.
            if (min.getResult().getOtherInfo().getProgressSwitch() == 0) {
                mHeadView.hideProgress();
            } else {
                mHeadView.showProgress();
            }
            // Only one of the panel list or the panel view is visible, depending on the head's
            // check state. The canvas is told which one is in use.
            if (mHeadView.isPanelListChecked()) {
                mPanelListView.setVisibility(View.VISIBLE);
                mPanelView.setVisibility(View.GONE);
                mCanvasView.setPanel(true);
            } else {
                mPanelListView.setVisibility(View.GONE);
                mPanelView.setVisibility(View.VISIBLE);
                mCanvasView.setPanel(false);
            }
            // 仲裁时显示各评次的给分
            if (isArbitrate) {
                showArbitrate();
                if (mCurScoreItemView != null) {
                    List<MarkInfoNew.TopicDetailInfo> topicDetailList = min.getResult().getBaseInfo()
                            .getTopicDetailList();
                    for (int i = 0; i < topicDetailList.size(); i++) {
                        MarkInfoNew.TopicDetailInfo info = topicDetailList.get(i);
                        // Only records of the topic whose number matches the current score item
                        // are shown. The view is reset before they are written.
                        if (info.getNo().equals(mCurScoreItemView.getNum())) {
                            List<MarkInfoNew.TopicDetailInfo.markingRecordInfo> markingRecords = info.getMarkingRecords();
                            arbitrateView.reset();
                            for (int i1 = 0; i1 < markingRecords.size(); i1++) {
                                MarkInfoNew.TopicDetailInfo.markingRecordInfo info1 = markingRecords.get(i1);
                                String s;
                                // Records that were already reviewed get the 已回评 suffix. The
                                // others get an empty suffix.
                                if (info1.isReview()) {
                                    s = "已回评";
                                } else {
                                    s = "";
                                }
                                // Marking type 4 fills the first-mark line and 5 fills the second.
                                // Every other type fills the third-mark line.
                                if (info1.getMarkingType() == 4) {
                                    arbitrateView.setOneScore(String.format("一评: %s(%s) %s",
                                            info1.getScore(), info1.getTeacher().getName(), s));
                                } else if (info1.getMarkingType() == 5) {
                                    arbitrateView.setTwoScore(String.format("二评: %s(%s) %s",
                                            info1.getScore(), info1.getTeacher().getName(), s));
                                } else {
                                    arbitrateView.setThreeScore(String.format("三评: %s(%s) %s",
                                            info1.getScore(), info1.getTeacher().getName(), s));
                                }
                            }
                        }
                    }
                }
            }
        }

        @Override
        public void onFailure(int i, String s) {
            mPanelListView.setCanClick(true);
        }
    };

    /**
     * 图片适配器
     */
    class MAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The page view is only detached. It stays in list and is added again when the page
            // comes back.
            container.removeView(list.get(position));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Each page is the prebuilt view itself, returned as its own key; isViewFromObject
            // relies on this identity. Adding a view that still has a parent throws
            // IllegalStateException.
            container.addView(list.get(position));
            return list.get(position);
        }
    }
}
