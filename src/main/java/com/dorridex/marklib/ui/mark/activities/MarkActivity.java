/*
 * Runs the exam-marking screen: it requests a marking task, shows the answer-sheet image on a
 * zoomable canvas, builds one score tile per question plus up to six shared step tiles, and sends
 * scores, the comment box and marks through CommitHelper. Network helpers report into the
 * anonymous listener fields, and those listeners drive the screen through shared state such as
 * mMarkInfoNew, mTopicSorts, isBack, isQuest and mViewPagerPage. A three-page ViewPager, the
 * record popup and the head bar move between the live paper and previously marked papers (回评),
 * which load through BackHttpHelper and resubmit through the same commit path. Completion states,
 * lock waits and arbitration records are shown through TopicCompleteDialog, the no-mark prompt and
 * an ArbitrateView overlay. Panel type, auto-commit and orientation come from PanelListSetUtils
 * and from PanelSetActivity's result.
 */
package com.dorridex.marklib.ui.mark.activities;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.text.TextUtils;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.widget.Toast;
import android.content.res.Configuration;
import android.os.Handler;
import android.widget.RelativeLayout;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;

import androidx.core.util.Pair;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.viewpager.widget.ViewPager;
import androidx.annotation.Nullable;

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
import com.dorridex.marklib.ui.home.fragment.MarkListFragment;
import com.dorridex.marklib.ui.mark.bean.StatisInfo;
import com.dorridex.marklib.ui.mark.listener.MarkHttpFirstListener;
import com.dorridex.marklib.ui.mark.listener.MarkHttpListener;
import com.dorridex.marklib.ui.mark.utils.MarkAnlysisUtils;
import com.dorridex.marklib.ui.mark.helper.ShowPictureHelper;
import com.dorridex.marklib.ui.mark.listener.ShowPictureListener;
import com.dorridex.marklib.R;
import com.dorridex.marklib.ui.mark.bean.ProgressBean;
import com.dorridex.marklib.ui.mark.bean.head.HeadTopicList;
import com.dorridex.marklib.ui.mark.bean.review.ReviewInfo;
import com.dorridex.marklib.ui.mark.listener.ProgressHttpListener;
import com.dorridex.marklib.ui.mark.ui.dialog.ProblemListener;
import com.dorridex.marklib.ui.mark.ui.head.HeadViewListener;
import com.dorridex.marklib.ui.mark.ui.panel.listener.PanelViewListener;
import com.dorridex.marklib.ui.mark.ui.review.listener.ReviewViewListener;
import com.dorridex.marklib.ui.mark.ui.tool.ToolViewListener;
import com.dorridex.marklib.ui.set.panellist.PanelListType;
import com.peltaren.marking.framework.ui.widget.CustomToast;
import com.dorridex.marklib.ui.mark.bean.CompleteState;
import com.dorridex.marklib.ui.mark.bean.LockedInfo;
import com.dorridex.marklib.ui.mark.data.MarkData;
import com.dorridex.marklib.ui.mark.listener.CommitHttpListener;
import com.dorridex.marklib.ui.mark.listener.LockedInfoHttpListener;
import com.dorridex.marklib.ui.mark.listener.RecycleTaskListener;
import com.dorridex.marklib.ui.mark.listener.ReocdeAdapterListener;
import com.dorridex.marklib.ui.mark.ui.review.listener.ReviewCommitListener;
import com.dorridex.marklib.ui.set.utils.PanelListSetUtils;
import com.peltaren.marking.framework.ui.widget.MessageBox;
import com.peltaren.marking.framework.utils.MathUtils;
import com.peltaren.marking.framework.utils.OSUtils;
import com.dorridex.marklib.utils.IDUtils;
import com.dorridex.marklib.ui.mark.bean.PaperTopic;
import com.dorridex.marklib.ui.mark.load.MarkImageLoader;
import com.peltaren.marking.framework.utils.StringUtils;
import com.dorridex.marklib.ui.mark.ui.paint.model.PaintMark;
import com.dorridex.marklib.utils.MarkToast;
import com.dorridex.marklib.ui.set.activities.PanelSetActivity;
import com.dorridex.marklib.ui.set.adapter.PanelListRecyclerAdapter;
import com.dorridex.marklib.ui.set.bean.PanelListSetInfo;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 标记
 */
public class MarkActivity extends BaseActivity implements View.OnClickListener, PaintViewListener,
        PanelListView.PanelListClickListener, ReviewHttpListener {

    /**
     * These keys hold the same strings that launch writes and onCreate reads as literals, so a
     * change on one side must be made on the other or the subject, exam and arbitration values are
     * lost.
     */
    private static final String EXTRA_SUBJECT_ID = "subjectId";
    private static final String EXTRA_EXAM_ID = "examId";
    private static final String ARBITRATION = "arbitration";
    /**
     * Type tags of a saved mark entry. The back listener maps okfd, rightfd and wrongfd to canvas
     * mark types 2, 0 and 1, and commit writes the same tags for types 2, 0 and 1, so a mark
     * survives a save and reload.
     */
    private static final String MARK_TYPE_OKFD = "okfd";
    private static final String MARK_TYPE_WRONGFD = "wrongfd";
    private static final String MARK_TYPE_RIGHTFD = "rightfd";
    private static final String MARK_TYPE_EDIT = "edit";
    private static final String MARK_TYPE_SUPERIORITY1 = "superiority1";
    /**
     * Static reference set in onCreate; sureFinish passes it to MessageBox.showInfo as the
     * dialog's owner.
     */
    private static Activity activity;
    /**
     * Assigned null on request failures and passed to mHeadView.getNotCompleteTopicNum when a
     * STATE_13 completion dialog is confirmed.
     */
    private MarkInfo mMarkInfo;
    /**
     * Live task returned by the marking request. commit, recyclerTask, initPanelSetNew and
     * toNextNoScore read it, and the back listener does not clear it, so isBack, not whether this
     * is null, tells which paper is on screen.
     */
    private MarkInfoNew mMarkInfoNew;
    /**
     * Record list of earlier marked papers for the current block, set by
     * onSuccessNew(RMarkInfoNew, int) or taken from the review strip. mViewPagerPage indexes its
     * record list; it is nulled whenever the block or live paper changes, so the next swipe
     * requests a fresh list.
     */
    private RMarkInfoNew rMarkInfoNew;
    /**
     * Data of the reviewed paper on screen; commit reads student id, task id, index list, teacher
     * and ratings from it instead of mMarkInfoNew while isBack is true.
     */
    private MarkInfoNew reviewMarkInfoNew;
    private CommitHelper mCommitHelper;
    private PanelListView mPanelListView;
    private ToolView mToolView;
    private CanvasPhotoView mCanvasView;
    /**
     * Last collapse state reported by the tool view's close callback; reapplied with
     * mToolView.close whenever a new paper is shown so the tool bar keeps the teacher's choice.
     */
    private boolean toolViewHide = true;
    private ReviewView mReviewView;
    private RecycleTaskHelper mRecycleTaskHelper;
    private BackHttpHelper mBackHttpHelper;
    private ReviewHttpHelper mReviewHttpHelper;
    /**
     * Whole-question full-score and zero buttons of the portrait and landscape commit bars; they
     * are shown only when mTopicSorts holds more than one question (it contains a comma) and the
     * paper is not a review.
     */
    private TextView tv_all_full_score, tv_all_zero, tv_all_full_score_landscape, tv_all_zero_landescape;
    /**
     * Orientation read from PanelListSetUtils; selects which commit bar and full/zero buttons are
     * used and which text of msgPair showMsg displays.
     */
    private boolean isLandscape = false;
    private HeadView mHeadView;
    private PanelView mPanelView;
    private ImageView mIvSignRight;
    private ImageView mIvSignGood;
    private String mSubjectId;
    private String mExamId;
    /**
     * Sum of getCurScoreValue over the tiles, recomputed in commit to label the loading dialog,
     * for example "7分，正在提交分数！" for scores 4 and 3.
     */
    private float mCommitScore;
    /**
     * Question tiles built by showScoreItemNew in the order of the topic detail list; commit
     * serializes them in this order, and each tile's tag holds its TopicDetailInfo.
     */
    private List<ScoreItemView> mScoreItemViewList = new ArrayList<>();
    /**
     * Six step tiles placed below the question tiles and reused: index j shows step j of whichever
     * question is selected, so step data lives on the question tile and is copied in and out.
     */
    private List<ScoreItemView> mScoreItemViewStepList = new ArrayList<>();
    /**
     * Selected question tile; null until getCurScoreItem picks the first tile whose type is
     * neither 1 nor 2, and reset by showScoreItemNew for each new paper.
     */
    private ScoreItemView mCurScoreItemView;

    /**
     * Arbitration flag from the launching intent; passed to every request helper and, when true,
     * the ArbitrateView overlay lists the earlier markers' scores for the selected question.
     */
    private boolean isArbitrate;
    private ArbitrateView arbitrateView;
    /**
     * Index list of the question block on screen. queryMarkData compares a requested block with it
     * to decide between fetching directly and releasing the current task first.
     */
    private String mTopicSorts = "";
    /**
     * Block index list taken from the entry result; the first paper fetch after entry uses it.
     */
    private String firstSorts = "";
    /**
     * Loading dialog created together with MarkHttpHelper, or plainly by queryMarkBackData; the
     * image callback, the commit listener and allCompleteView dismiss it.
     */
    private LoadingDialog mLoadingDialog;
    /**
     * Dialog shown by setLandscape while the orientation changes; the delayed relayout in
     * onConfigurationChanged dismisses it.
     */
    LoadingDialog landscapeDialog;
    /**
     * True while a fetch started by queryMarkData or queryMarkDataInHasRecycler is pending;
     * recyclerTask does not start the entry request while it is set, and onDestroy sets it for
     * that reason.
     */
    private boolean isQuest = false;
    /**
     * Set by onReviewAll; after each successful resubmit the commit listener moves on with onNext
     * instead of showing a toast, chaining through the strip until the last record.
     */
    private boolean isBackAll;
    /**
     * True while a previously marked paper is displayed; commit, auto-commit, the full/zero
     * buttons and panel toggling all branch on it.
     */
    private boolean isBack;
    /**
     * Direction of the last navigation: true for page 2 of the pager or the go button, which step
     * toward lower record positions and finally the live paper.
     */
    private boolean isLeft;
    /**
     * Set before releasing the task during record navigation so mRecycleTaskListener skips its own
     * fetch; both recycle callbacks reset it.
     */
    private boolean isReView = false;
    /**
     * Position of the reviewed paper in rMarkInfoNew's record list, or -1 for the live paper.
     * Counters show total minus this value, so with 10 records page 0 shows 10/10 and page 9 shows
     * 1/10.
     */
    private int mViewPagerPage = -1;
    /**
     * The three pager pages; only the middle one (mCanvasView) shows the paper, the outer ones let
     * a swipe land somewhere before the pager is snapped back to page 1.
     */
    private List<CanvasPhotoView> list;
    private MAdapter mAdapter;
    private NoScrollViewPager mViewPager;
    private View mViewCommit;
    private View mViewCommitLandscape;
    private View mViewGoMark;
    private TextView mTvBackPrompt;
    private TextView mTvCompletePtompt;
    /**
     * True when the pager settled on an outer page; setViewPager treats that as a navigation
     * request and ignores the idle state otherwise.
     */
    private boolean isScroll = false;
    /**
     * Anchor view handed over by the head bar; the progress, record and review popups drop down
     * from it.
     */
    private LinearLayout ll;
    private CountDownTimer mCountDownTimer;
    private TopicCompleteDialog mTopicCompleteDialog;
    private MarkHttpHelper mMarkHttpHelper;
    /**
     * Layout holding the score tiles, marks, comment box and arbitration overlay; it stores the
     * picture size, the fit scale and which axis was fitted, which the coordinate conversions
     * read.
     */
    private VDHRelativeLayout mVDHLayout;
    private ImageView viewpager_back, viewpager_go;
    /**
     * When true, the next queryMarkDataInHasRecycler shows the first-use toast in place of the
     * loading dialog and then clears the flag.
     */
    private boolean isFirstInto = true;
    /**
     * True after the head selects the panel list (onPanelList) and false after the default keypad
     * (onDefault); initPanelSetNew shows the commit bar button only when true, except in the
     * auto-commit live case where it hides it.
     */
    private boolean isPandel = true;
    /**
     * Set when the teacher chooses to keep grabbing remaining tasks; the entry listener then
     * fetches a paper for state 16 instead of showing the completion dialog again.
     */
    private boolean isGoToRobable = false;
    /**
     * Current canvas zoom, updated by scaleListener. It is reset to 1 on a block change, rotation,
     * the paint tool and record navigation, and reapplied after an image loads when it is not 1.
     */
    private float mScale = 1.0f;
    /**
     * Tap point from the canvas setMark callback, in mVDHLayout coordinates; showMark checks and
     * uses it as the mark's top-left corner.
     */
    private float markPositionX;
    private float markPositionY;
    private ImageView mEncircleImg;
    private ImageView mCorrectImg;
    private ImageView mWrongImg;
    private ImageView mCurMarkImageView;
    /**
     * True when the first question of a non-arbitration paper has topic type Composition; the
     * image callback then reapplies a kept zoom with the three-argument setScale.
     */
    private boolean isComposition = false;
    /**
     * Image URLs of the paper on screen, kept so expandImg can reload them with the expand flag.
     */
    private List<String> curUrl = new ArrayList<>();
    private ReviewCommitDialog mReviewCommitDialog;
    private LongTimeNoDoDialog mLongTimeNoDoDialog;  //判断规定时间内不操作弹框
    MarkView superiorityView;
    /**
     * Mark views laid over the paper; removed from mVDHLayout and cleared when a new paper is
     * shown or the all-complete view is entered.
     */
    private List<MarkView> markViewList = new ArrayList<>();
    EditView editView;
    MarkProgressAdapter progressAdapter;
    /**
     * Record list popup, created on the first record response and reused afterwards;
     * popupWindowMark is only checked and dismissed here.
     */
    PopupWindow popupWindow, popupWindowMark;
    private PopupWindow morePopupWindow;
    PopupWindow popLock;
    PopupWindow progressPopupWindow;
    private LockedInfoHttpHelper mLockedInfoHttpHelper;
    private ProblemPaperDialog mProblemDialog;
    RecodeAdapter adapter;
    /**
     * Progress texts from MarkHttpHelper; showMsg uses first in landscape and second in portrait,
     * and does nothing while it is null.
     */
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
     * Receives zoom changes from the middle canvas, registered in initView. Besides toggling the
     * page buttons it re-enables pager scrolling; code that resets the zoom calls onScale(1)
     * itself so the buttons hide at once.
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
        // Shows a previously marked paper: it enters back mode, loads its images, clears the tools
        // and overlays of the previous paper, rebuilds saved marks and scores, and relabels the
        // commit button as a resubmit.
        @Override
        public void onSuccessNew(MarkInfoNew min) {
            // isBack must be set first: showAllCompleteView, initPanelSetNew, showAboutPanelView
            // and the full/zero button check below all branch on it.
            isBack = true;
            reviewMarkInfoNew = min;
            showAllCompleteView(false);
            List<String> imageUrlNew = mMarkHttpHelper.getImageUrlNew(min);
            StringBuffer buffer = new StringBuffer();
            for (int i = 0; i < imageUrlNew.size(); i++) {
                buffer.append(imageUrlNew.get(i)).append("?");
            }
            mToolView.initExpand(false);
            curUrl = imageUrlNew;
            mShowPictureHelper.showImage(getApplicationContext(), mCanvasView, imageUrlNew, false);
            mHeadView.showGoMark(0);
            // The counter reads (total - mViewPagerPage)/total. For example, with 10 in total and
            // page 2 it shows 回评(8/10). rMarkInfoNew is set by the record list or the review strip.
            mHeadView.showProgress("回评(" + (rMarkInfoNew.getTotalCount() - mViewPagerPage) + "/"
                    + rMarkInfoNew.getTotalCount() + ")", isBack);
            mToolView.close(toolViewHide);
            mPanelView.setBtnCommitIsBack(isBack);
            mCanvasView.clearAll();
            mCanvasView.clearScore();
            mCanvasView.clearAllMark();
            mPanelListView.setCanClick(true);
            mToolView.close(toolViewHide);
            mToolView.initEdit(false);
            mToolView.initGood(false);
            mToolView.initPaint(false);
            mToolView.initView();
            // The previous paper's mark views and comment box are removed before this paper's
            // saved ones are restored, otherwise both sets would stay in the layout.
            for (int i = 0; i < markViewList.size(); i++) {
                mVDHLayout.removeView(markViewList.get(i));
            }
            markViewList.clear();
            superiorityView = null;
            if (editView != null) {
                mVDHLayout.removeView(editView);
                editView = null;
            }
            // Zoom goes back to 1 and is pushed through scaleListener so the page buttons hide for
            // the new paper.
            mScale = 1.0f;
            mCanvasView.setScale(mScale);
            scaleListener.onScale(mScale);
            // Gives the canvas the head bar height and the panel list width it must leave clear.
            mCanvasView.setPanelAndTop(mHeadView.getHeight(), mPanelListView.getWidth());
            // 还原已有的标记
            if (min.getResult().getMarkInfo() != null) {
                // Saved coordinates arrive as strings and are parsed to float; superiority1 and
                // edit entries become overlay views (superiority as MarkView type 3, truncated to
                // int), the other types become canvas marks, and unknown types are skipped.
                List<MarkContentNewInfo> markContentList = min.getResult().getMarkInfo().getMarkContentList();
                if (markContentList != null) {
                    for (int i = 0; i < markContentList.size(); i++) {
                        String type = markContentList.get(i).getType();
                        switch (type) {
                            case MARK_TYPE_SUPERIORITY1:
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
            mCanvasView.showMark();
            mReviewView.close();
            if (popupWindowMark != null && popupWindowMark.isShowing()) {
                popupWindowMark.dismiss();
            }
            setCanClick(true);
            if (min.getResult().getMarkInfo() != null) {
                // The good sign shows only when the saved superiority flag equals "1", the same
                // value commit writes while mIvSignGood is visible.
                boolean equals = min.getResult().getMarkInfo().getSuperiority().equals("1");
                mIvSignGood.setVisibility(equals ? View.VISIBLE : View.GONE);
                mToolView.initGood(equals);
            }
            // 每小题的回显分数
            List<String> list1 = new ArrayList<>();
            // Special type 1 restores as "0" and type 2 as the full score, matching the tiles that
            // onSpecialClick refuses to score; other questions restore their saved score.
            // showScoreItemNew applies this list only when its length equals the topic count.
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
            // With isBack true on this path the condition fails, so the whole-question full and
            // zero buttons end up hidden for reviewed papers.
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
            if (min.getResult().getOtherInfo().getProgressSwitch() == 0) {
                mHeadView.hideProgress();
            } else {
                mHeadView.showProgress();
            }
            // Back mode skips the panel toggling inside showAllCompleteView, so the input matching
            // the head's current choice is shown here instead.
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
                        if (info.getNo().equals(mCurScoreItemView.getNum())) {
                            List<MarkInfoNew.TopicDetailInfo.markingRecordInfo> markingRecords = info.getMarkingRecords();
                            arbitrateView.reset();
                            for (int i1 = 0; i1 < markingRecords.size(); i1++) {
                                MarkInfoNew.TopicDetailInfo.markingRecordInfo info1 = markingRecords.get(i1);
                                String s;
                                if (info1.isReview()) {
                                    s = "已回评";
                                } else {
                                    s = "";
                                }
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

        // Only the panel list is re-enabled; the screen keeps whatever paper it showed.
        @Override
        public void onFailure(int i, String s) {
            mPanelListView.setCanClick(true);
        }
    };

    /**
     * 图片适配器
     */
    class MAdapter extends PagerAdapter {
        /**
         * Pages are the three fixed views in list; the view itself is the page object, so
         * isViewFromObject is an identity check and destroyItem only detaches it.
         */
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
            container.removeView(list.get(position));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(list.get(position));
            return list.get(position);
        }
    }

    //开始阅卷监听
    private MarkHttpFirstListener mMarkHttpListenerFirst = new MarkHttpFirstListener() {

        // Second listener given to MarkHttpHelper; it receives task statistics and decides whether
        // to fetch a paper or show a completion or lock state. Here back-mode flags are reset and
        // the head topic list is taken from the last statistics entry, e.g. the third of three.
        @Override
        public void onStatisInfo(MarkInfoNew infoNew, Object requestNew) {
            isQuest =false;
            mPanelListView.setCanClick(true);
            isBack = false;
            isBackAll = false;
            mMarkInfoNew = infoNew;
            isGoToRobable = false;
            String topicList = "";
            for (int i = 0; i < infoNew.getResult().getStatisInfoList().size(); i++) {
                if(i == infoNew.getResult().getStatisInfoList().size()-1){
                    topicList = infoNew.getResult().getStatisInfoList().get(i).getIndexList();
                }

            }
            mHeadView.setTopicListNew(topicList,infoNew.getResult().getStatisInfoList());

            dismissReviewCommitDialog();
            if (!TextUtils.equals(mTopicSorts, topicList)) {
                mTopicSorts = topicList;
            }
        }

        // Routes by MarkAnlysisUtils.isShowCompleteNew. State 2 shows the completion view with the
        // first statistics entry's index list; 16 does the same unless isGoToRobable asks for a
        // paper; -1 asks for lock info; any other state fetches a paper for firstSorts.
        @Override
        public void onSuccess(MarkInfoNew infoNew, Object requestNew) {

            mPanelListView.setCanClick(true);
            rMarkInfoNew = null;
            List<StatisInfo> statisInfoList = infoNew.getResult().getStatisInfoList();
            firstSorts = MarkAnlysisUtils.getIndexList(infoNew);
            int state = MarkAnlysisUtils.isShowCompleteNew(infoNew,0);
            // This value decides whether the coming fetch shows the first-use toast or the loading
            // dialog.
            isFirstInto = MarkAnlysisUtils.isFirst(infoNew);

            if (infoNew.getResult().getOtherInfo() != null) {
                if (infoNew.getResult().getOtherInfo().getProgressSwitch() == 0) {
                    mHeadView.hideProgress();
                } else {
                    mHeadView.showProgress();
                }
            }
            if (state == 2) {
                allCompleteView(true);
                showCompleteTopicDialog(state, mHeadView.getShowTopic());
                mTopicSorts = statisInfoList.get(0).getIndexList();
                mHeadView.showProgress("暂无试卷可阅", isBack);
                mHeadView.setTopicListNew(mTopicSorts, statisInfoList);
            } else if (state == 16) {
                if (isGoToRobable) {
                    isGoToRobable = false;
                    queryMarkDataInHasRecycler(false, firstSorts);
                } else {
                    allCompleteView(true);
                    showCompleteTopicDialog(state, mHeadView.getShowTopic());
                    mTopicSorts = statisInfoList.get(0).getIndexList();
                    mHeadView.showProgress("当前任务量已完成，可以继续抢阅", isBack);
                    mHeadView.setTopicListNew(mTopicSorts, statisInfoList);
                }


            } else if (state == -1) {
                allCompleteView(true, -1);
            } else {
                queryMarkDataInHasRecycler(false, firstSorts);
            }
        }


        // Error codes are routed without interpretation: 210012 and 100025 end in the all-complete
        // view, 210010 shows the status-error prompt (searchResult 1), 18 shows a message box that
        // closes the screen, and other codes are toasted. The list screen is flagged for refresh
        // in every case.
        @Override
        public void onFailure(int failureCode, String strMsg) {
            mPanelListView.setCanClick(true);
            isQuest  = false;
            mMarkInfo = null;
            if (mLoadingDialog != null) mLoadingDialog.dismissDialog();
            if (failureCode == 210012) {
                allCompleteView(true);
                showCompleteTopicDialog(210012, mHeadView.getShowTopic());
                mHeadView.showProgress("您当前没有阅卷任务及阅卷记录", isBack);
            } else if (failureCode == 100025) {

                showToast(false, "试卷已全部阅完,\n老师辛苦了！");
                allCompleteView(true);
            } else if (failureCode == 210010) {

                allCompleteView(true, 1);
            }else if(failureCode == 18){
                sureFinish(strMsg);
            } else {
                showToast(false, strMsg);
            }
            MarkListFragment.needNotifyData = true;

        }
    };

    //抢阅监听
    private MarkHttpListener mLockHttpListener = new MarkHttpListener() {

        // Third listener given to MarkHttpHelper. On failure it first releases the current task;
        // code 4 toasts and restarts with getMarkFirst, and the other codes follow the entry
        // listener's routing without the code 18 branch.
        @Override
        public void onFailure(int failureCode, String strMsg) {
            mPanelListView.setCanClick(true);
            recyclerTask(mTopicSorts,false);
            isQuest  = false;
            mMarkInfo = null;
            if (mLoadingDialog != null) mLoadingDialog.dismissDialog();
            if (failureCode == 4) {
                showToast(false, strMsg);
                mMarkHttpHelper.getMarkFirst(getApplicationContext(), mExamId, mSubjectId, isArbitrate, "");
            } else if (failureCode == 210012) {
                allCompleteView(true);
                showCompleteTopicDialog(210012, mHeadView.getShowTopic());
                mHeadView.showProgress("您当前没有阅卷任务及阅卷记录", isBack);
            } else if (failureCode == 100025) {
                showToast(false, "试卷已全部阅完,\n老师辛苦了！");
                allCompleteView(true);
            } else if (failureCode == 210010) {
                allCompleteView(true, 1);
            } else {
                showToast(false, strMsg);
            }
            MarkListFragment.needNotifyData = true;
        }

        // States 0 and 23 leave the no-mark view; 16, 22 and 13 show the completion dialog yet
        // still display the paper below; -1, 1, 2 and unlisted states stop here. The record popup
        // list is emptied because a new live paper replaces the review context.
        @Override
        public void onSuccess(MarkInfoNew infoNew, Object markHelp) {
            rMarkInfoNew = null;
            if(adapter!=null){adapter.clearList();}
            isQuest  = false;
            mPanelListView.setCanClick(true);
            isBack  = false;
            isBackAll  = false;
            int state = MarkAnlysisUtils.isShowCompleteNew(infoNew,0);
            mPanelListView.setTopicNum("");
            mCanvasView.clearAll();
            if (state == 0) {
                showAllCompleteView(false);
            } else if (state == -1) {
                allCompleteView(false, -1);
                return;
            } else if (state == 1) {
                showCompleteTopicDialog(state, mHeadView.getShowTopic());
                return;
            } else if (state == 2) {
                allCompleteView(true);
                showCompleteTopicDialog(state, mHeadView.getShowTopic());
                return;
            } else if (state == 16) {
                allCompleteView(true);
                showCompleteTopicDialog(state, mHeadView.getShowTopic());
            } else if (state == 22) {
                allCompleteView(true);
                showCompleteTopicDialog(state, mHeadView.getShowTopic());
            } else if (state == 23) {
                showAllCompleteView(false);
            } else if (state == 13) {
                allCompleteView(true);
                showCompleteTopicDialog(state, mHeadView.getShowTopic());
            } else {
                return;
            }
            // A paper is displayed only when its base info has an index list; otherwise the
            // all-complete view and the state 17 dialog appear.
            if (infoNew.getResult().getBaseInfo().getIndexList() != null) {
                mMarkInfoNew = infoNew;
                mHeadView.setTopicListNew(infoNew.getResult().getBaseInfo().getIndexList(),infoNew.getResult().getStatisInfoList());
                dismissReviewCommitDialog();
                String topicList = infoNew.getResult().getBaseInfo().getIndexList();
                // A block change drops the old record list so pager swipes and the record popup
                // fetch records of the new block.
                if (!TextUtils.equals(mTopicSorts, topicList)) {
                    mTopicSorts = topicList;
                    rMarkInfoNew = null;
                    if(adapter!=null){adapter.clearList();}

                }
                msgPair = mMarkHttpHelper.getProgressNew(infoNew);
                showMsg();
                List<String> iurl = mMarkHttpHelper.getImageUrlNew(infoNew);

                mToolView.initExpand(false);
                curUrl = iurl;
                mShowPictureHelper.showImage(getApplicationContext(), mCanvasView, iurl, false);
                mViewGoMark.setVisibility(View.GONE);
                mHeadView.showGoMark(View.GONE);
                mTvBackPrompt.setVisibility(View.GONE);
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

                mPanelView.setBtnCommitIsBack(isBack);

                setCanClick(true);

                mIvSignGood.setVisibility(View.GONE);
                mToolView.initGood(false);

                showScoreItemNew(infoNew, null);

                showAboutPanelView();

                mReviewView.close();

                if (popupWindowMark != null && popupWindowMark.isShowing()) {
                    popupWindowMark.dismiss();
                }
                initPanelSetNew();

                if (mTopicSorts.contains(",") && !isBack ) {
                    if(isLandscape){
                        tv_all_full_score_landscape.setVisibility(View.VISIBLE);
                        tv_all_zero_landescape.setVisibility(View.VISIBLE);
                    }else {
                        tv_all_full_score.setVisibility(View.VISIBLE);
                        tv_all_zero.setVisibility(View.VISIBLE);
                    }

                } else {
                    if(isLandscape){
                        tv_all_full_score_landscape.setVisibility(View.GONE);
                        tv_all_zero_landescape.setVisibility(View.GONE);
                    }else {
                        tv_all_full_score.setVisibility(View.GONE);
                        tv_all_zero.setVisibility(View.GONE);
                    }

                }

                ((TextView) mViewCommit).setText("提交");
                ((TextView) mViewCommitLandscape).setText("提交");

                if (infoNew.getResult().getOtherInfo() != null) {
                    if (infoNew.getResult().getOtherInfo().getProgressSwitch() == 0) {
                        mHeadView.hideProgress();
                    } else {
                        mHeadView.showProgress();
                    }
                }

                if (mPanelView.getVisibility() == View.VISIBLE) {
                    mCanvasView.setPanel(false);
                } else {
                    mCanvasView.setPanel(true);
                }
                mCanvasView.setPanelAndTop(mHeadView.getHeight(), mPanelListView.getWidth());

                // Here the overlay is filled for the topic whose getNo equals the block's index
                // list, with the same 4/5/other mapping to 一评, 二评 and 三评.
                if (isArbitrate) {
                    showArbitrate();

                    if (mCurScoreItemView != null) {
                        List<MarkInfoNew.TopicDetailInfo> list = infoNew.getResult().getBaseInfo().getTopicDetailList();
                        for (int i = 0; i < list.size(); i++) {
                            MarkInfoNew.TopicDetailInfo topicDetailInfo = list.get(i);
                            if(topicDetailInfo.getNo().equals(topicList)){
                                List<MarkInfoNew.TopicDetailInfo.markingRecordInfo> markingRecords = topicDetailInfo.getMarkingRecords();
                                arbitrateView.reset();
                                for (int j = 0; j < markingRecords.size(); j++) {
                                    MarkInfoNew.TopicDetailInfo.markingRecordInfo markingRecordInfo = markingRecords.get(j);
                                    String b1 ;

                                    if(markingRecordInfo.isReview()){
                                        b1 = "已回评";
                                    }else{
                                        b1 = "";
                                    }

                                    if (markingRecords.get(j).getMarkingType() == 4){
                                        arbitrateView.setOneScore(String.format("一评: %s(%s) %s",
                                                markingRecordInfo.getScore(), markingRecordInfo.getTeacher().getName(), b1));
                                    }else if (markingRecords.get(j).getMarkingType() == 5){
                                        arbitrateView.setTwoScore(String.format("二评: %s(%s) %s",
                                                markingRecordInfo.getScore(), markingRecordInfo.getTeacher().getName(), b1));
                                    }else{
                                        arbitrateView.setThreeScore(String.format("三评: %s(%s) %s",
                                                markingRecordInfo.getScore(), markingRecordInfo.getTeacher().getName(), b1));
                                    }
                                }
                            }

                        }

                    }
                }
                // Reapplies the kept zoom, which this path does not reset, so the page buttons
                // match mScale.
                scaleListener.onScale(mScale);

            } else {
                allCompleteView(true);
                showCompleteTopicDialog(17, mHeadView.getShowTopic());
            }
        }

    };

    // 阅卷网络请求回调
    private MarkHttpListener mMarkHttpListener = new MarkHttpListener() {
        // First listener given to MarkHttpHelper. Success resets review state, decides by state
        // code whether to stop, and otherwise rebuilds the marking surface for the new paper;
        // without an index list it inspects the statistics to pick the lock-wait view or the
        // finished dialog.
        @Override
        public void onSuccess(MarkInfoNew markInfoNew, Object object) {
            // Page buttons hide up front; scaleListener.onScale below shows them again when the
            // kept zoom is above 1.
            viewpager_back.setVisibility(View.GONE);
            viewpager_go.setVisibility(View.GONE);
            rMarkInfoNew = null;
            if (adapter != null) {
                adapter.clearList();
            }
            isQuest = false;
            mPanelListView.setCanClick(true);
            isBack = false;
            isBackAll = false;
            // State codes: 0 and 23 keep marking, 16, 22, 13 and 222 show a dialog and still fall
            // through to display the paper, and -1, 1, 2 and unlisted codes return early.
            int i = MarkAnlysisUtils.isShowCompleteNew(markInfoNew, 0);
            mPanelListView.setTopicNum("");
            if (isLandscape) {
                tv_all_full_score_landscape.setVisibility(View.GONE);
                tv_all_zero_landescape.setVisibility(View.GONE);
            } else {
                tv_all_full_score.setVisibility(View.GONE);
                tv_all_zero.setVisibility(View.GONE);
            }
            mCanvasView.clearAll();
            if (i == 0) {
                //这里是阅卷的过程中
                showAllCompleteView(false);
            } else if (i == -1) {
                //是没有页卡也没有阅卷
                allCompleteView(false, -1);
                return;
            } else if (i == 1) {
                showCompleteTopicDialog(i, mHeadView.getShowTopic());
                return;
            } else if (i == 2) {
                //这里是批阅所有的卷子了
                allCompleteView(true);
                showCompleteTopicDialog(i, mHeadView.getShowTopic());
                return;
            } else if (i == 16) {
                //这里还不在批阅状态
                allCompleteView(false);
                // The dispatch mode picks the dialog: FIXED, FIXED_AVG and FREE show state 17, any
                // other mode state 16, whose confirm sets isGoToRobable.
                String taskType = markInfoNew.getResult().getOtherInfo().getTaskDispatch();//获取批阅模式
                if (taskType.equals("FIXED") || taskType.equals("FIXED_AVG") || taskType.equals("FREE")) {
                    showCompleteTopicDialog(17, mHeadView.getShowTopic());
                } else {
                    showCompleteTopicDialog(i, mHeadView.getShowTopic());
                }
            } else if (i == 22) {
                //这里是课堂批阅没有获取到记录信息
                allCompleteView(false);
                showCompleteTopicDialog(i, mHeadView.getShowTopic());
            } else if (i == 23) {
                //这里是课堂批阅等待批阅状态
                showAllCompleteView(false);
            } else if (i == 13) {
                //这里没有批阅的卷子了，显示提交按钮
                allCompleteView(false);
                showCompleteTopicDialog(i, mHeadView.getShowTopic());

            } else if (i == 222) {
                //这里是记录也有了，可我们还在批阅状态
                showCompleteTopicDialog(17, mHeadView.getShowTopic());
            } else {
                return;
            }

            if (markInfoNew.getResult().getBaseInfo().getIndexList() != null) {
                mMarkInfoNew = markInfoNew;
                mHeadView.setTopicListNew(markInfoNew.getResult().getBaseInfo().getIndexList(),
                        markInfoNew.getResult().getStatisInfoList());
                dismissReviewCommitDialog();
                String topicSorts = markInfoNew.getResult().getBaseInfo().getIndexList();

                // Zoom resets only when the block changes, so consecutive papers of one block keep
                // the teacher's zoom.
                if (!TextUtils.equals(mTopicSorts, topicSorts)) {
                    mScale = 1;
                    mCanvasView.setScale(mScale);
                    mTopicSorts = topicSorts;
                    rMarkInfoNew = null;
                    if (adapter != null) { // 切换题后，复评记录就不看了
                        adapter.clearList();
                    }
                }

                // Only the first topic of the paper decides the composition zoom mode, and
                // arbitration papers never use it.
                if (!isArbitrate && markInfoNew.getResult().getBaseInfo().getTopicDetailList().get(0).getTopicType().equals("Composition")) {
                    isComposition = true; // 作文拖动 + 缩放
                } else {
                    isComposition = false; // 拖动 + 缩放
                }
                scaleListener.onScale(mScale);

                msgPair = mMarkHttpHelper.getProgressNew(markInfoNew);
                showMsg();

                List<String> urlList = mMarkHttpHelper.getImageUrlNew(markInfoNew);
                mCanvasView.clearScore(); // 清除分数
                mToolView.initExpand(false);
                curUrl = urlList; // 暂存当前 url
                mShowPictureHelper.showImage(getApplicationContext(), mCanvasView, urlList, false);
                mViewGoMark.setVisibility(View.GONE);
                mHeadView.showGoMark(View.GONE);
                mTvBackPrompt.setVisibility(View.GONE);
                mToolView.close(toolViewHide); // 缩出工具栏
                mToolView.initEdit(false);
                mToolView.initGood(false); // 点赞
                mToolView.initPaint(false);
                mToolView.initView();

                for(int i1=0;i1<markViewList.size();i1++){
                    mVDHLayout.removeView(markViewList.get(i1));
                }
                markViewList.clear();
                superiorityView = null;

                if (editView != null) {
                    mVDHLayout.removeView(editView);
                    editView = null;
                }
                // Panel 相关部分
                mPanelView.setBtnCommitIsBack(isBack);
                // setPanel receives true when the panel list, not the keypad, is visible, matching
                // the canvas to the input in use.
                if (mPanelView.getVisibility() == View.VISIBLE) {
                    mCanvasView.setPanel(false);
                } else {
                    mCanvasView.setPanel(true);
                }
                mCanvasView.setPanelAndTop(mHeadView.getHeight(), mPanelListView.getWidth());
                setCanClick(true);
                mIvSignGood.setVisibility(View.GONE);
                mToolView.initGood(false);

                showScoreItemNew(markInfoNew, null);//显示各个题型
                showAboutPanelView();//显示退回、强制提交等设置
                mReviewView.close();

                if (popupWindowMark != null && popupWindowMark.isShowing()) {
                    popupWindowMark.dismiss();
                }
                initPanelSetNew();

                if (mTopicSorts.contains(",") && !isBack) {
                    if (isLandscape) {
                        tv_all_full_score_landscape.setVisibility(View.VISIBLE);
                        tv_all_zero_landescape.setVisibility(View.VISIBLE);
                    } else {
                        tv_all_full_score.setVisibility(View.VISIBLE);
                        tv_all_zero.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (isLandscape) {
                        tv_all_full_score_landscape.setVisibility(View.GONE);
                        tv_all_zero_landescape.setVisibility(View.GONE);
                    } else {
                        tv_all_full_score.setVisibility(View.GONE);
                        tv_all_zero.setVisibility(View.GONE);
                    }
                }

                ((TextView) mViewCommit).setText("提交");
                ((TextView) mViewCommitLandscape).setText("提交");

                if(markInfoNew.getResult().getOtherInfo()!=null){
                    if(markInfoNew.getResult().getOtherInfo().getProgressSwitch()==0){
                        mHeadView.hideProgress();
                    }else{
                        mHeadView.showProgress();
                    }
                }
                // The topic whose getIndex equals mTopicSorts supplies the earlier marking records
                // shown in the overlay.
                if(isArbitrate){
                    showArbitrate();
                    if(mCurScoreItemView!=null){
                        List<MarkInfoNew.TopicDetailInfo> topicDetailList = markInfoNew.getResult().getBaseInfo().getTopicDetailList();
                        for(int i1=0;i1<topicDetailList.size();i1++){
                            MarkInfoNew.TopicDetailInfo topicDetailInfo = topicDetailList.get(i1);
                            if(topicDetailInfo.getIndex().equals(mTopicSorts)){
                                List<MarkInfoNew.TopicDetailInfo.markingRecordInfo> markingRecords = topicDetailInfo.getMarkingRecords();
                                arbitrateView.reset();
                                for(int i2=0;i2<markingRecords.size();i2++){
                                    MarkInfoNew.TopicDetailInfo.markingRecordInfo record = markingRecords.get(i2);
                                    String isReview = "";
                                    if(record.isReview()){
                                        isReview = "已回评";
                                    }
                                    if(markingRecords.get(i2).getMarkingType() ==4){
                                        arbitrateView.setOneScore("一评: "+ record.getScore() +"("+ record.getTeacher().getName() +") "+isReview);
                                    }else if(markingRecords.get(i2).getMarkingType() ==5){
                                        arbitrateView.setTwoScore("二评: "+ record.getScore() +"("+ record.getTeacher().getName() +") "+isReview);
                                    }else{
                                        arbitrateView.setThreeScore("三评: "+ record.getScore() +"("+ record.getTeacher().getName() +") "+isReview);
                                    }
                                }
                            }
                        }
                    }

                }
            } else {
                // Without an index list the statistics decide: a markable block that still has
                // locked papers, or no markable block while both grabbable and locked ones exist,
                // leads to the lock-wait branch of allCompleteView; otherwise marking is finished
                // and the state 17 dialog appears.
                List<StatisInfo> statisInfoList = markInfoNew.getResult().getStatisInfoList();
                String markableIndex = MarkAnlysisUtils.findMarkableIndex(statisInfoList);//获取可批阅的题号
                String robableIndex = MarkAnlysisUtils.findRobableIndex(statisInfoList);//获取可抢的题号
                String lockedIndex = MarkAnlysisUtils.findLockedIndex(statisInfoList);//获取锁定的题号
                StatisInfo statisInfo = MarkAnlysisUtils.findStatisInfo(markableIndex, statisInfoList);//当前可批阅的第一个题的信息
                // For example markedCnt 8, totalCnt 10 and lockedCnt 2 pass this check, so the
                // lock-wait view is shown instead of the finished dialog.
                if (statisInfo != null && statisInfo.getMarkedCnt() <= statisInfo.getTotalCnt() && statisInfo.getLockedCnt() > 0) {
                    //这里表示还有未批阅的卷子，但不可批阅
                    showAllCompleteView(false);
                    allCompleteView(false, -1);
                    return;
                }
                if (markableIndex.equals("") && !robableIndex.equals("") && !lockedIndex.equals("")) {
                    //这里表示还有未批阅的卷子，但不可批阅
                    showAllCompleteView(false);
                    allCompleteView(false, -1);
                    return;
                }

                //表示批阅的卷子批阅完成
                allCompleteView(true);
                showCompleteTopicDialog(17, mHeadView.getShowTopic());
            }
        }

        // The current task is released before the error is routed; routing matches the entry
        // listener, including code 18 closing the screen.
        @Override
        public void onFailure(int errorCode, String message) {
            mPanelListView.setCanClick(true);
            recyclerTask(mTopicSorts, false);
            isQuest = false;
            mMarkInfo = null;
            if (mLoadingDialog != null) {
                mLoadingDialog.dismissDialog();
            }
            if (errorCode == 210012) {
                allCompleteView(true);
                showCompleteTopicDialog(errorCode, mHeadView.getShowTopic());
                mHeadView.showProgress("您当前没有阅卷任务及阅卷记录", isBack);
            } else if (errorCode == 100025) {
                showToast(false, "试卷已全部阅完," + "\n" + "老师辛苦了！");
                allCompleteView(true);
            } else if (errorCode == 210010) {
                allCompleteView(true, 1);
            } else if (errorCode == 18) {
                sureFinish(message);
            } else {
                showToast(false, message);
            }
            MarkListFragment.needNotifyData = true;
        }
    };

    // 加载图片回调
    private ShowPictureHelper mShowPictureHelper = new ShowPictureHelper(this, new ShowPictureListener() {
        // Fits a loaded page image into mVDHLayout and gives the canvas the scaled size and
        // centring margins. The smaller of the width and height ratios wins so the whole image
        // fits: a 1000×800 layout and a 2000×1000 image give 0.5 and 0.8, so 0.5 is used, the
        // image is drawn 1000×500 and the vertical margin is (800 − 500) / 2 = 150.
        @Override
        public void onImageLoadingSuccess(Bitmap loadedImage) {
            mLoadingDialog.dismissDialog();
            mVDHLayout.setPic(loadedImage.getWidth(), loadedImage.getHeight());
            float scaley = Float.parseFloat("" + mVDHLayout.getWidth()) / loadedImage.getWidth();
            float scaleh = Float.parseFloat("" + mVDHLayout.getHeight()) / loadedImage.getHeight();

            // 取较小的值当缩放比
            if (scaley > scaleh) {
                mVDHLayout.setScale(scaleh);
                // setScaleWidth(false) records that the height was fitted; setEditView,
                // setMarkView and commit read it to decide which axis carries the centring offset.
                mVDHLayout.setScaleWidth(false);
                mCanvasView.setPicWidth((int) (mVDHLayout.getPicWidth() * scaleh));
                mCanvasView.setPicHeight((int) (mVDHLayout.getPicHeight() * scaleh));
                mCanvasView.setEmpty((mVDHLayout.getWidth() - mVDHLayout.getPicWidth() * scaleh) / 2
                        , (mVDHLayout.getHeight() - mVDHLayout.getPicHeight() * scaleh) / 2);
                mCanvasView.setScaleWidth(false);
                mCanvasView.setPicScale(scaleh, isLandscape);
            } else {
                mVDHLayout.setScale(scaley);
                mVDHLayout.setScaleWidth(true);
                mCanvasView.setPicWidth((int) (mVDHLayout.getPicWidth() * scaley));
                mCanvasView.setPicHeight((int) (mVDHLayout.getPicHeight() * scaley));
                mCanvasView.setEmpty((mVDHLayout.getWidth() - mVDHLayout.getPicWidth() * scaley) / 2
                        , (mVDHLayout.getHeight() - mVDHLayout.getPicHeight() * scaley) / 2);
                mCanvasView.setScaleWidth(true);
                mCanvasView.setPicScale(scaley, isLandscape);
            }

            // A zoom kept from an earlier paper of the same block is reapplied after the fit;
            // composition papers use the three-argument setScale.
            if (mScale != 1) { // 缩放比有过变化
                if (isComposition) { // 作文缩放
                    mCanvasView.setScale(mScale, false, true);
                } else {
                    mCanvasView.setScale(mScale);
                }
            }
        }

        @Override
        public void onImageLoadingFailed() {
            mLoadingDialog.dismissDialog();
            showToast(false, "图片加载失败，请刷新页面！");
        }
    });

    /**
     * 打分板
     */
    private PanelViewListener mPanelViewListener = new PanelViewListener() {
        // Keypad callbacks; each one first checks isCanClickNew, so nothing happens before a paper
        // and a selected tile exist. Plain values go to the selected step or question, while
        // values with + or - are armed on the canvas with paint type 103 and applied later by a
        // tap on the image through clickCheckScore.
        @Override
        public void onClickScore(String text) {
            if (isCanClickNew() && mCurScoreItemView != null) {
                mPanelView.setPressedText(text);
                if (mCurScoreItemStepView != null && !text.contains("+") && !text.contains("-")) {
                    // defaultCheckScore returns null for a value above the step's full score,
                    // which leads to the 超过满分 toast below.
                    String curScore = mCurScoreItemStepView.defaultCheckScore(text);
                    if (curScore != null) {
                        setStepScore(curScore);
                        // The step index is found by identity in mScoreItemViewStepList, so the
                        // value is stored at the same index of the question tile's step scores.
                        for (int i = 0; i < mCurScoreItemView.getList().size(); i++) {
                            if (mCurScoreItemStepView == mScoreItemViewStepList.get(i)) {
                                //保存分数值
                                mCurScoreItemView.setStepScore(i, Float.parseFloat(curScore));
                            }
                        }
                        //设置总分，有未打分的步骤则不显示
                        float score = 0;
                        // Worked case: steps scored 2 and 3 with a third unscored return here and
                        // show no total; once the third gets 1, the question tile shows 6.0.
                        for (int i = 0; i < mCurScoreItemView.getList().size(); i++) {
                            if (mScoreItemViewStepList.get(i).noScore()) {
                                return;
                            }
                            score += mScoreItemViewStepList.get(i).getCurScoreValue();
                        }
                        mCurScoreItemView.showScore("" + score);
                    } else {
                        showToast(false, "超过满分，请重新打分！");
                    }
                } else {
                    if (text.contains("+") || text.contains("-")) {
                        mCanvasView.setPaintType((byte) 103);
                        mCanvasView.setScore(text);
                        mToolView.initPaint(false);
                    } else {
                        String curScore = mCurScoreItemView.defaultCheckScore(text);
                        if (curScore != null) {
                            setScore(curScore);
                        } else {
                            showToast(false, "超过满分，请重新打分！");
                        }
                    }
                }
            }
        }

        // Clears canvas score stamps and the keypad display; with a step selected every step tile
        // is blanked, otherwise the question tile.
        @Override
        public void onClearScore() {
            if (isCanClickNew()) {
                mCanvasView.clearScore();
                mPanelView.showScore(null);
                if (mCurScoreItemStepView != null) {
                    for (int i = 0; i < mScoreItemViewStepList.size(); i++) {
                        mScoreItemViewStepList.get(i).showScore("");
                    }
                } else {
                    mCurScoreItemView.showScore("");
                }
            }
        }

        // Score commit, type 0; problem-paper commits arrive from mProblemListener with the dialog
        // type plus one.
        @Override
        public void onSubmit() {
            if (isCanClickNew()) {
                commit(0);
            }
        }

        // Fills every tile that is not type 1 or 2 with its full score (zero in onZero), including
        // step scores, and may auto-commit; see setFullScore.
        @Override
        public void onFull() {
            if (isCanClickNew()) {
                setFullScore(false, true);
            }
        }

        @Override
        public void onZero() {
            if (isCanClickNew()) {
                setFullScore(false, false);
            }
        }
    };

    /**
     * 分数项
     */
    private ScoreItemView.ScoreItemListener mScoreItemListener = new ScoreItemView.ScoreItemListener() {
        // Tile taps: a question tile becomes the selection and the previous question's step tiles
        // are hidden; a step tile becomes mCurScoreItemStepView and the panel list is refilled up
        // to that step's full score.
        @Override
        public void onClick(ScoreItemView view) {
            if (!view.isStep()) {
                clickScoreItemView(view);
                setScoreItemChecked(view);
            } else {
                // 选中点击的步骤分项，其余取消选中
                for (int i = 0; i < mCurScoreItemView.getList().size(); i++) {
                    if (view == mScoreItemViewStepList.get(i)) {
                        view.setSelect(true);
                        mCurScoreItemStepView = view;
                        mPanelListView.getAdapter().setListData(view.getStandardScoreValue());
                    } else {
                        mScoreItemViewStepList.get(i).setSelect(false);
                    }
                }
            }
        }

        // Type 1 and type 2 tiles are skipped by getCurScoreItem and setFullScore; a tap on them
        // only shows a toast explaining why.
        @Override
        public void onSpecialClick(ScoreItemView view) {
            if (view.getType() == 1) {
                showToast(false, "该题为0分题不可打分");
            }
            if (view.getType() == 2) {
                showToast(false, "该题为送分题不可打分");
            }
        }
    };

    /**
     * When true, a successful commit restores canvas paint type 100 and turns pager scrolling off.
     */
    private boolean isPainting = false;

    /**
     * Mark type armed in the tool bar: 0, 1 or 2 from onRight, onError and onRightHalf, -1 when
     * none; setMark creates a mark view only for 0 to 2.
     */
    private int mCurMarkType = -1;

    /**
     * Tool bar callbacks. The mark tools share one pattern: checking arms paint type 104 with the
     * matching mark type, unchecking resets mCurMarkType to -1 and stops canvas painting.
     */
    private ToolViewListener mToolViewListener = new ToolViewListener() {

        @Override
        public void onGood(boolean isChecked) {
            mIvSignGood.setVisibility(isChecked ? View.VISIBLE : View.GONE);
        }

        // 对
        @Override
        public void onRight(boolean isChecked) {
            if (isChecked) {
                mCurMarkType = 0;
                mCanvasView.setPaintType((byte) 104);
                mCanvasView.setMarkType(0);
            } else {
                mCurMarkType = -1;
                mCanvasView.setCanPaint(false);
            }
        }

        // 错
        @Override
        public void onError(boolean isChecked) {
            if (isChecked) {
                mCurMarkType = 1;
                mCanvasView.setPaintType((byte) 104);
                mCanvasView.setMarkType(1);
            } else {
                mCurMarkType = -1;
                mCanvasView.setCanPaint(false);
            }
        }

        // 半对
        @Override
        public void onRightHalf(boolean isChecked) {
            if (isChecked) {
                mCurMarkType = 2;
                mCanvasView.setPaintType((byte) 104);
                mCanvasView.setMarkType(2);
            } else {
                mCurMarkType = -1;
                mCanvasView.setCanPaint(false);
            }
        }

        // Starting to draw resets zoom to 1 before paint type 105 is set; unchecking stops
        // painting only when the zoom tool is active.
        @Override
        public void onPaint(boolean isChecked, View view) {
            if (isChecked) {
                mScale = 1;
                mCanvasView.setScale(mScale);
                scaleListener.onScale(mScale);
                mCanvasView.setPaintType((byte) 105);
            } else {
                if (mToolView.isZoom()){
                    mCanvasView.setCanPaint(false);
                }
            }
        }

        // Toggles the comment box through showEdit, whatever isChecked is.
        @Override
        public void onEraser(boolean isChecked) {
            showEdit();
        }

        // Wipes pen strokes, canvas marks, the comment box and the good sign, resets the edit and
        // good buttons and stops painting.
        @Override
        public void onClear(boolean isChecked) {
            mCanvasView.clearPen();
            // 若存在文字编辑框，则删除
            if (editView != null) {
                mVDHLayout.removeView(editView);
                editView = null;
            }
            mIvSignGood.setVisibility(View.GONE);
            mCanvasView.clearAllMark();
            mToolView.initGood(false);
            mToolView.initEdit(false);
            mToolView.initView();
            mCanvasView.setCanPaint(false);
        }

        // 打满
        @Override
        public void onFull(boolean isChecked) {
            mPanelViewListener.onFull();
        }

        // 打零
        @Override
        public void onZero(boolean isChecked) {
            mPanelViewListener.onZero();
        }

        // 题目标记
        @Override
        public void onProblem() {
            showProblemDialog();
        }

        // The new collapse state is kept so the next paper reopens the tool bar the same way.
        @Override
        public void close(boolean isChecked) {
            toolViewHide = isChecked;
            if (popupWindowMark != null && popupWindowMark.isShowing()) {
                popupWindowMark.dismiss();
            }
        }

        // Reloads the current images with the expand flag; before the first paper curUrl is empty
        // and nothing happens.
        @Override
        public void expandImg(boolean isChecked) {
            if (curUrl.size() > 0) {
                mShowPictureHelper.showImage(getApplicationContext(), mCanvasView, curUrl, isChecked);
            }

        }

    };

    /**
     * 文字编辑框
     */
    private EditView.EditViewListener editViewListener = new EditView.EditViewListener() {

        // Tapping the box's own control removes the comment box and unchecks the edit tool;
        // focusing it closes the mark popup.
        @Override
        public void onClick(EditView view) {
            editView = null;
            mVDHLayout.removeView(view);
            mToolView.initEdit(false);
        }

        @Override
        public void onFocus() {
            if (popupWindowMark != null && popupWindowMark.isShowing()) {
                popupWindowMark.dismiss();
            }
        }
    };


    /**
     * 头
     */
    private HeadViewListener mHeadViewListener = new HeadViewListener() {
        // Head bar actions: back, block choice, keypad or panel list switching, progress, records,
        // return to marking and the more menu.
        @Override
        public void onBack() {
            finish();
        }

        // mTopicSorts is set before queryMarkData, so queryMarkData sees an equal block and
        // fetches directly; the current task, if there is one, is released first with submit
        // false, and the arbitration overlay hides until the new paper arrives.
        @Override
        public void onChoice(HeadTopicList result) {
            rMarkInfoNew = null;
            if (adapter!=null) {
                adapter.clearList();
            }
            mTopicSorts = result.getTopicNum();
            mScale = 1;
            mCanvasView.setScale(mScale);
            if (MarkAnlysisUtils.getTaskIdNew(mMarkInfoNew) != -1) {
                recyclerTask(mTopicSorts,false);
            }
            queryMarkData(result.getTopicNum());
            if (isArbitrate&&arbitrateView!=null){
                arbitrateView.setVisibility(View.GONE);
            }
        }

        @Override
        public void onProblem() {
            showProblemDialog();
        }

        // Ignored when the keypad already shows the add type; otherwise switches the keypad to
        // ADD, shows every scorable tile's hint through setFullScore(true, …), hides the panel
        // list and refreshes the commit button.
        @Override
        public void onAdd() {
            if (mPanelView.getCurType() == PanelListType.ADD && mPanelView.getVisibility() == View.VISIBLE) {
                return;
            } else {
                mPanelView.notifyType(PanelListType.ADD);
                setFullScore(true, false);
                mPanelView.setVisibility(View.VISIBLE);
                mPanelListView.setVisibility(View.GONE);
                mCanvasView.setPanel(false);
                showAboutPanelView();
            }
        }

        @Override
        public void onReduce() {
            if (mPanelView.getCurType() == PanelListType.REDUCE && mPanelView.getVisibility() == View.VISIBLE) {
                return;
            } else {
                mPanelView.notifyType(PanelListType.REDUCE);
                setFullScore(true, false);
                mPanelView.setVisibility(View.VISIBLE);
                mPanelListView.setVisibility(View.GONE);
                mCanvasView.setPanel(false);
                showAboutPanelView();
            }
        }

        // Clears isPandel, which initPanelSetNew reads to hide the commit bar button while the
        // keypad is used.
        @Override
        public void onDefault() {
            isPandel = false;
            if (getCurPanelType() == PanelListType.DEFAULT && mPanelView.getVisibility() == View.VISIBLE) {
                return;
            } else {
                mPanelView.notifyType(PanelListType.DEFAULT);
                mPanelView.getCurType();
                mPanelView.setVisibility(View.VISIBLE);
                mPanelListView.setVisibility(View.GONE);
                mCanvasView.setPanel(false);
                showAboutPanelView();
            }
        }

        // Also called from onCreate, so the panel list is the starting input. Switching to it
        // calls setNotAddReduceScore on the canvas before the keypad is hidden.
        @Override
        public void onPanelList() {
            isPandel = true;

            getCurPanelType();
            if (mPanelListView.getVisibility() != View.VISIBLE) {
                mPanelListView.getType();
                mCanvasView.setNotAddReduceScore();
                mPanelView.setVisibility(View.GONE);
                mPanelListView.setVisibility(View.VISIBLE);
                mCanvasView.setPanel(true);
                showAboutPanelView();
            }
        }

        // layoutRight becomes the anchor shared by the popups. Opening requests progress for the
        // current block and the popup appears in mProgressHttpListener; closing dismisses it.
        @Override
        public void onProgress(LinearLayout layoutRight, boolean isClose) {
            ll = layoutRight;

            if (mProgressHttpHelper==null) {
                mProgressHttpHelper = new ProgressHttpHelper(mProgressHttpListener);
            }
            if (!isClose) {
                mProgressHttpHelper.getProgress(getApplicationContext(),mExamId,mSubjectId,mTopicSorts,isArbitrate);
            }else {
                if (progressPopupWindow!=null){
                    progressPopupWindow.dismiss();
                }
            }
        }

        // Empties the record list and requests records with flag 1 and -1 for both score bounds
        // and the last filter; the status 1 branch of onSuccessNew builds or refills the record
        // popup.
        @Override
        public void onRecode(LinearLayout layoutRight) {
            rMarkInfoNew = null;
            if (adapter!=null) {
                adapter.clearList();
            }
            ll = layoutRight;

            mReviewHttpHelper.getReviewList(getApplicationContext(), mExamId, mSubjectId, mTopicSorts, isArbitrate,
                        1, -1, -1,
                        -1);

        }

        // Leaves review for a live paper: page -1 marks the live position and onGoMark fetches for
        // the live task's index list.
        @Override
        public void onGoToMark() {
            rMarkInfoNew = null;
            if (adapter != null) {
                adapter.clearList();
            }
            mViewPagerPage = -1;
            mReviewCommitListener.onGoMark();
        }

        // The menu is built on first use, then shown under the head's anchor or dismissed.
        @Override
        public void showMore(LinearLayout layoutRight, boolean isClose) {
            initMorePopupWindow();
            if (isClose) {
                morePopupWindow.dismiss();
            }else{
                morePopupWindow.showAsDropDown(layoutRight);
            }
        }
    };

    /**
     * Builds the progress popup once, prepends an empty bean before the results and shows the list
     * under ll when not already showing; failures are ignored.
     */
    private ProgressHttpListener mProgressHttpListener = new ProgressHttpListener() {
        @Override
        public void onSuccess(List<ProgressBean.ResultBean> resultBeans) {
            if (progressPopupWindow==null) {
                View viewProgress = LayoutInflater.from(getApplicationContext())
                        .inflate(R.layout.mark_progress, null);
                RecyclerView recyclerProgress = viewProgress.findViewById(R.id.recycler_mark_progress);
                recyclerProgress.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
                progressAdapter = new MarkProgressAdapter(getApplicationContext());
                recyclerProgress.setAdapter(progressAdapter);

                progressPopupWindow = new PopupWindow(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                progressPopupWindow.setContentView(viewProgress);
                progressPopupWindow.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                progressPopupWindow.setOutsideTouchable(true);
                progressPopupWindow.setClippingEnabled(true);

                // Closing the popup clears the head's selected button.
                progressPopupWindow.setOnDismissListener(() -> mHeadView.setSelect(-1));
            }
            // 首项为空对象，用作表头
            List<ProgressBean.ResultBean> temps = new ArrayList<>();
            ProgressBean.ResultBean bean = new ProgressBean.ResultBean();
            temps.add(bean);
            temps.addAll(resultBeans);
            progressAdapter.addAll(temps);
            if (!progressPopupWindow.isShowing()) {
                progressPopupWindow.showAsDropDown(ll);
            }
        }

        @Override
        public void onFailure(int code,String msg) {

        }
    };

    /**
     * Review strip callbacks. A click enters review: the page becomes the strip's clicked index
     * minus one, the live task is released with isReView set so the release callback skips its
     * fetch, and the paper is loaded by task id.
     */
    private ReviewViewListener mReviewListener = new ReviewViewListener() {
        @Override
        public void onReviewItemClick(ReviewInfo info) {
            isReView = true;
            isQuest = false;
            // The strip's own record list gives the 回评 counter its total and position.
            rMarkInfoNew = mReviewView.getrMarkInfoNew();
            mViewPagerPage = mReviewView.getClickReviewIndex() - 1;
            recyclerTask(mTopicSorts,false);
            queryMarkBackData(info.getTaskId());
        }

        // The strip is queried only when the live task has an index list; otherwise it is cleared.
        @Override
        public void onShow() {
            if (mMarkInfoNew != null) {
                if (mMarkInfoNew.getResult().getBaseInfo() != null) {
                    if (mMarkInfoNew.getResult().getBaseInfo().getIndexList() != null) {
                        mReviewView.query(mExamId, mSubjectId, mMarkInfoNew.getResult().getBaseInfo().getIndexList(), isArbitrate);
                    } else {
                        mReviewView.clearData();
                    }
                } else {
                    mReviewView.clearData();
                }
            } else {
                mReviewView.clearData();
            }
        }

        // Starts a resubmit-all run at the first strip item; isBackAll makes each successful
        // commit continue with onNext.
        @Override
        public void onReviewAll() {
            ReviewInfo first = mReviewView.getFirstItem();
            if (first != null) {
                isBackAll = true;
                onReviewItemClick(first);
            }
        }
    };

    /**
     * The dialog's problem type is shifted by one so commit type 0 stays reserved for score
     * commits.
     */
    private ProblemListener mProblemListener = new ProblemListener() {
        @Override
        public void onSubmit(int type) {
            commit(type + 1);
        }
    };

    /**
     * Chooses MarkLandscapeActivity when the stored orientation setting is landscape, so the two
     * orientations use separate activities fed by the same extras.
     */
    public static void launch(Context context, String subjectId, String examId, boolean isArbitrate) {
        Intent intent = new Intent();
        intent.putExtra("subjectId", subjectId);
        intent.putExtra("examId", examId);
        intent.putExtra("arbitration", isArbitrate);
        if (PanelListSetUtils.isLandscape()) {//横屏
            intent.setClass(context, MarkLandscapeActivity.class);
        } else {//竖屏
            intent.setClass(context, MarkActivity.class);
        }
        context.startActivity(intent);
    }

    /**
     * Views are wired before initLandscape and onPanelList use them, and the entry request is sent
     * last. getExtras is dereferenced, so the screen must be started with the extras launch
     * writes.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mark_activity);

        mSubjectId = getIntent().getExtras().getString("subjectId");
        mExamId = getIntent().getExtras().getString("examId");
        isArbitrate = getIntent().getExtras().getBoolean("arbitration");
        activity = this;
        // The exam id goes into the MarkData singleton, which onDestroy resets.
        MarkData.getInstance().setExamSheetId(mExamId);
        initView();
        initLandscape();
        mHeadViewListener.onPanelList(); //默认是面板
        if (isArbitrate) {
            showArbitrate();
        }
        queryMarkDataFirst();
    }


    /**
     * Applies the stored orientation at start: portrait shows ll_commit, landscape
     * ll_commit_landscape.
     */
    private void initLandscape() {
        isLandscape = PanelListSetUtils.isLandscape();
        mCanvasView.setisLandscape(PanelListSetUtils.isLandscape());
        mHeadView.setLandscape(isLandscape);
        if (isLandscape) {
            findViewById(R.id.ll_commit).setVisibility(View.GONE);
            findViewById(R.id.ll_commit_landscape).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.ll_commit).setVisibility(View.VISIBLE);
            findViewById(R.id.ll_commit_landscape).setVisibility(View.GONE);
        }
    }

    /**
     * Requests the orientation of the current isLandscape value. It then moves the
     * whole-question full-score and zero buttons to the matching commit bar, keeping them visible
     * only if they were visible before.
     */
    private void setLandscape() {
        if (isLandscape) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        showMsg();
        if (mHeadView != null)
            mHeadView.setLandscape(isLandscape);
        // The dialog is created once; the delayed relayout in onConfigurationChanged dismisses it
        // after rotation.
        if (landscapeDialog == null) {
            landscapeDialog = new LoadingDialog(this);
            landscapeDialog.setDefualtStyle(LoadingDialog.LoadingDialogStyle.HORIZONTAL);
        }
        if (isLandscape) {
            findViewById(R.id.ll_commit).setVisibility(View.GONE);
            findViewById(R.id.ll_commit_landscape).setVisibility(View.VISIBLE);
            if (tv_all_full_score.getVisibility() == View.VISIBLE) {
                tv_all_full_score_landscape.setVisibility(View.VISIBLE);
                tv_all_zero_landescape.setVisibility(View.VISIBLE);
                tv_all_full_score.setVisibility(View.GONE);
                tv_all_zero.setVisibility(View.GONE);
            } else {
                tv_all_full_score_landscape.setVisibility(View.GONE);
                tv_all_zero_landescape.setVisibility(View.GONE);
            }
        } else {
            findViewById(R.id.ll_commit).setVisibility(View.VISIBLE);
            findViewById(R.id.ll_commit_landscape).setVisibility(View.GONE);
            if (tv_all_full_score_landscape.getVisibility() == View.VISIBLE) {
                tv_all_full_score.setVisibility(View.VISIBLE);
                tv_all_zero.setVisibility(View.VISIBLE);
                tv_all_full_score_landscape.setVisibility(View.GONE);
                tv_all_zero_landescape.setVisibility(View.GONE);
            } else {
                tv_all_full_score.setVisibility(View.GONE);
                tv_all_zero.setVisibility(View.GONE);
            }
        }
        landscapeDialog.showDialog("切换中....");
    }

    /***********************************
     * 接口监听
     *******************************/

    private CommitHttpListener mCommitListener = new CommitHttpListener() {
        // Commit results for live and review papers. A response arriving after the paper data was
        // cleared is ignored.
        @Override
        public void onSuccess(int exceptionType) {
            mLoadingDialog.dismissDialog();
            if (isBack) {
                if (reviewMarkInfoNew == null)
                    return;
            } else {
                if (mMarkInfoNew == null)
                    return;
            }

            // A non-zero exceptionType is treated as a problem-paper submission.
            if (exceptionType != 0) {
                dismissProblemDialog();
                showToast(false, "问题卷提交成功！");
            }

            //成功后更新任务状态
            // Progress and the list refresh flag only change for a normal commit, not for
            // resubmitting a reviewed paper.
            if (!isBack) {
                MarkListFragment.needNotifyData = true;
                msgPair = mMarkHttpHelper.getProgerssNew(mMarkInfoNew, 1);
                showMsg();
            }

            if (isBackAll) {//全部重新提交
                mReviewCommitListener.onNext();
            } else if (isBack) {//重新提交
                if (exceptionType != 0)
                    showToast(false, "问题卷提交成功！");
                else
                    showToast(false, "第" + (rMarkInfoNew.getTotalCount() - mViewPagerPage) + "份答卷重新提交分数成功！");
            } else {//正常提交
                // For a live paper the next step follows isCommitCompleteNew: 0 fetches the next
                // paper, restarting with queryMarkDataFirst when isOnlyLock holds; 12 restarts the
                // same way or shows the dialog; 1, 2, 10, 11, 14, 15 and 22 show the completion
                // dialog, all but 1 after entering the all-complete view.
                int completeState = MarkAnlysisUtils.isCommitCompleteNew(mMarkInfoNew, 1);
                if (completeState == 0) {//不是完成状态
                    if (MarkAnlysisUtils.isOnlyLock(mMarkInfoNew)) {
                        //需要重新获取一遍
                        queryMarkDataFirst();
                    } else {
                        queryMarkData(mMarkInfoNew.getResult().getBaseInfo().getIndexList());
                    }
                } else if (completeState == 1) {//本题完成
                    showCompleteTopicDialog(completeState, mHeadView.getShowTopic());
                } else if (completeState == 2) {//全部完成
                    allCompleteView(true);
                    showCompleteTopicDialog(completeState, mHeadView.getShowTopic());//提示语句
                } else if (completeState == 10 || completeState == 14) {
                    allCompleteView(true);
                    showCompleteTopicDialog(completeState, mHeadView.getShowTopic());
                } else if (completeState == 11 || completeState == 15) {
                    allCompleteView(true);
                    showCompleteTopicDialog(completeState, mHeadView.getShowTopic());
                } else if (completeState == 12) {
                    if (MarkAnlysisUtils.isOnlyLock(mMarkInfoNew)) {
                        //需要重新获取一遍
                        queryMarkDataFirst();
                    } else {
                        allCompleteView(true);
                        showCompleteTopicDialog(completeState, mHeadView.getShowTopic());
                    }
                } else if (completeState == 22) {
                    allCompleteView(true);
                    showCompleteTopicDialog(completeState, mHeadView.getShowTopic());
                }
            }
            // Restores the input mode for the next paper: painting goes back to paint type 100
            // with swipes off; in zoom mode canvas painting stays off and swipes stay on.
            if (isPainting) {
                mCanvasView.setPaintType((byte) 100);
                mViewPager.setScroll(false);
            } else {
                //在编辑缩放模式时,切换下一份不用切换缩放模式
                if (mToolView.isZoom()) {
                    mCanvasView.setCanPaint(false);
                    mViewPager.setScroll(true);
                }
            }
            mViewPager.setScrollble(true);
            // In review rMarkInfoNew is kept so the counter and pager keep working; the popup list
            // is emptied in both cases.
            if (!isBack)
                rMarkInfoNew = null;
            if (adapter != null)
                adapter.clearList();
        }

        // Error routing: 2, 210004 and 210005 open the idle dialog whose confirm reloads the
        // block; 210016 toasts and forces a fetch with an empty block; 100021 is ignored; 18
        // closes after a message; 5, 6, 7, 16 and other codes toast and restart with
        // queryMarkDataFirst.
        @Override
        public void onFailure(int errCode, String msg) {
            mLoadingDialog.dismissDialog();
            mPanelListView.setCanClick(true);//阅卷按钮重新可点
            switch (errCode) {
                case 2:
                    showLongTimeNoDoDialog();
                    break;
                case 5:
                case 6:
                case 7:
                case 16:
                    showToast(false, msg);
                    queryMarkDataFirst();
                    break;
                case 210005:
                case 210004:
                    showLongTimeNoDoDialog();
                    break;
                case 210016:
                    showToast(false, msg);
                    queryMarkData(true, "");
                    break;
                case 100021:
                    // 不做处理
                    break;
                case 18:
                    sureFinish(msg);
                    break;
                default://重新请求图片
                    showToast(false, msg);
                    queryMarkDataFirst();
                    break;
            }
        }
    };


    /**
     * 复核回调
     */
    private ReviewCommitListener mReviewCommitListener = new ReviewCommitListener() {
        // Navigation used by ReviewCommitDialog, the go-mark button and resubmit-all. onPre loads
        // the strip's previous item by task id, or toasts at the first one.
        @Override
        public void onPre() {
            ReviewInfo reviewInfo = mReviewView.getPreReviewInfo();
            if (reviewInfo != null) {
                queryMarkBackData(reviewInfo.getTaskId());
            } else {
                showToast(false, "已经是第一份！");
            }
        }

        // Takes the strip's next item and syncs mViewPagerPage to its clicked index minus one
        // before loading it.
        @Override
        public void onNext() {
            ReviewInfo reviewInfo = mReviewView.getNextReviewInfo();
            if (reviewInfo != null) {
                mViewPagerPage = mReviewView.getClickReviewIndex() - 1;
                queryMarkBackData(reviewInfo.getTaskId());
            } else {
                showToast(false, "已经是最后一份！");
            }
        }

        @Override
        public void onShowReviewList() {
            if (popupWindow != null && !popupWindow.isShowing()) {
                popupWindow.showAsDropDown(ll);
            }
        }

        // Falls back to an empty block when no live task exists yet.
        @Override
        public void onGoMark() {
            queryMarkDataInHasRecycler(false, mMarkInfoNew != null ? mMarkInfoNew.getResult().getBaseInfo().getIndexList() : "");
        }
    };


    /**
     * Completion dialog actions keyed by the CompleteState it was shown with. Confirm restarts
     * with queryMarkDataFirst or, for states 2, 10, 14, 22 and 23, closes the screen; cancel
     * mostly enters a waiting view through allCompleteView with searchResult 2 or 3.
     */
    private TopicCompleteDialog.DialogDismissListener mTopicCompleteListener = new TopicCompleteDialog.DialogDismissListener() {
        @Override
        public void onSure(int state) {
            mPanelListView.setCanClick(true);//阅卷按钮重新可点
            if (state == CompleteState.STATE_1) {//本题完成,再去请求一次
                queryMarkDataFirst();
            } else if (state == CompleteState.STATE_2) {//整卷完成,关闭本页面
                finish();
            } else if (state == CompleteState.STATE_210012) {
                queryMarkDataFirst();
            } else if (state == CompleteState.STATE_10 || state == CompleteState.STATE_14) {
                finish();
            } else if (state == CompleteState.STATE_11 || state == CompleteState.STATE_15) {
                queryMarkDataFirst();
            } else if (state == CompleteState.STATE_12) {
                queryMarkDataFirst();
            } else if (state == CompleteState.STATE_16) {
                // Confirming state 16 sets isGoToRobable, so the entry listener fetches a paper
                // instead of showing this dialog again.
                isGoToRobable = true;
                queryMarkDataFirst();
            } else if (state == CompleteState.STATE_17) {
                queryMarkDataFirst();
            } else if (state == CompleteState.STATE_22) {
                finish();
            } else if (state == CompleteState.STATE_23) {
                finish();
            } else if (state == CompleteState.STATE_13){
                if(TextUtils.isEmpty(mHeadView.getNotCompleteTopicNum(mMarkInfo)))
                    allCompleteView(true, 3);
                else{
                    //还有未完成的题目
                    queryMarkDataFirst();
                }
            }
        }

        // Cancel: 1, 12, 17 and 13 show the switch-question prompt (searchResult 2), 16 the
        // keep-grabbing prompt (3), 210012 the no-paper prompt, 10, 11, 14 and 15 fetch the
        // current block, 22 restarts, and 2 restores the input panel unless in review.
        @Override
        public void onCancel(int state) {
            mPanelListView.setCanClick(true);//阅卷按钮重新可点
            if (state == CompleteState.STATE_1) {//本题完成,设置等待
                allCompleteView(true, 2);
            } else if (state == CompleteState.STATE_2) {//整卷完成,清空试题和切换按钮
                allCompleteView(true);
                mHeadView.showNoMarkView(0);
                if (mHeadView.isPanelListChecked()) {
                    if (!isBack) {
                        mPanelListView.setVisibility(View.VISIBLE);
                        mPanelView.setVisibility(View.GONE);
                        mCanvasView.setPanel(true);
                    }
                } else {
                    if (!isBack) {
                        mPanelListView.setVisibility(View.GONE);
                        mPanelView.setVisibility(View.VISIBLE);
                        mCanvasView.setPanel(false);
                    }
                }
            } else if (state == CompleteState.STATE_210012) {
                allCompleteView(true, 0);
            } else if (state == CompleteState.STATE_10 || state == CompleteState.STATE_14) {
                queryMarkDataInHasRecycler(false, mTopicSorts);
            } else if (state == CompleteState.STATE_11 || state == CompleteState.STATE_15) {
                queryMarkDataInHasRecycler(false, mTopicSorts);
            } else if (state == CompleteState.STATE_12) {
                allCompleteView(true, 2);
            } else if (state == CompleteState.STATE_16) {
                isGoToRobable = false;
                allCompleteView(true, 3);
            } else if (state == CompleteState.STATE_17) {
                allCompleteView(true, 2);
            } else if (state == CompleteState.STATE_13){
                allCompleteView(true, 2);
            } else if (state == CompleteState.STATE_22) {
                queryMarkDataFirst();
            } else if (state == CompleteState.STATE_23) {
                // 不做处理
            }
        }
    };


    /**
     * A tap on a mark view removes it from the layout and from markViewList, so commit no longer
     * counts it there.
     */
    private MarkView.MarkViewListener markViewListener = new MarkView.MarkViewListener() {
        @Override
        public void onClick(MarkView markView) {
            mVDHLayout.removeView(markView);
            markViewList.remove(markView);
        }

    };


    //锁定信息回调，拿到任务后加锁
    private LockedInfoHttpListener mLockedInfoHttpListener = new LockedInfoHttpListener() {
        // Reached after allCompleteView with searchResult -1: the returned locked task id is
        // passed to MarkHttpHelper.getLocked. Exam and subject ids are parsed with
        // Integer.parseInt, so they must be numeric strings.
        @Override
        public void onSuccess(LockedInfo lockedInfo, Object param) {
            //加锁
            mMarkHttpHelper.getLocked(getApplicationContext(), Integer.parseInt(mExamId), Integer.parseInt(mSubjectId),
                    lockedInfo.getTaskId(), isArbitrate);
        }

        @Override
        public void onFailure(int errCode, String errMsg) {
            //do nothing
        }
    };


    /**
     * After the task is released a paper is fetched for the returned index list, unless the
     * release came from review navigation, which loads its own paper; a failure only toasts.
     */
    private RecycleTaskListener mRecycleTaskListener = new RecycleTaskListener() {
        @Override
        public void onSuccess(String indexList) {
            if (!isReView)
                queryMarkData(true, indexList);
            isReView = false;
        }

        @Override
        public void onFailure(int errCode, String msg) {
            CustomToast.showToast(MarkActivity.this, msg, Toast.LENGTH_SHORT);
            isReView = false;
        }
    };

    /**
     * Record popup choice: page = total − rank, the inverse of the counter; with 10 records rank 7
     * gives page 3 and the counter shows 10 − 3 = 7 again. Zoom is reset without animation before
     * the paper loads.
     */
    private ReocdeAdapterListener reocdeAdapterListener = new ReocdeAdapterListener() {
        @Override
        public void onChoose(int taskId, int rank) {
            mScale = 1.0f;
            mCanvasView.setScale(mScale, false);
            scaleListener.onScale(mScale);
            mViewPagerPage = rMarkInfoNew.getTotalCount() - rank;
            isReView = true;
            isQuest = false;
            recyclerTask(mTopicSorts, false);
            queryMarkBackData(taskId);
            adapter.setSelectPos(mViewPagerPage);
        }
    };





    /**
     * After rotation the layouts are invalidated and, 500 ms later, zoom is reset and the image is
     * refitted with the same smaller-ratio rule as the image callback, using the picture size
     * stored in mVDHLayout; then the tiles are re-laid out and the switching dialog closed.
     */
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

                    mScale = 1;
                    mCanvasView.setScale(mScale);
                    scaleListener.onScale(mScale);

                    float ratioW = Float.parseFloat("" + mVDHLayout.getWidth()) / mVDHLayout.getPicWidth();
                    float ratioH = Float.parseFloat("" + mVDHLayout.getHeight()) / mVDHLayout.getPicHeight();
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

    /**
     * Wires views to listeners and builds the three-page pager. Only the middle canvas gets
     * scaleListener and becomes mCanvasView; the pager starts on page 1 so a swipe either way
     * lands on an outer page.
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
        mCanvasView = list.get(1);
        mAdapter = new MAdapter();
        mViewPager.setAdapter(mAdapter);
        // ViewPager treats a limit below 1 as 1, so both neighbours of the middle page stay
        // attached.
        mViewPager.setOffscreenPageLimit(0);
        mViewPager.setCurrentItem(1);
        mViewPager.setScroll(true);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            // Page 0 means a swipe to the right and page 2 a swipe to the left; page 1 clears
            // isScroll so the idle callback does nothing.
            @Override
            public void onPageSelected(int position) {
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

            // State 0 is ViewPager.SCROLL_STATE_IDLE: once a swipe settles, navigation runs on the
            // loaded records, or the record list is requested with flag 0, whose status 0 branch
            // in onSuccessNew calls setViewPager.
            @Override
            public void onPageScrollStateChanged(int state) {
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

        // These ids are registered with mVDHLayout through setCaptureIds; overlays added later
        // register theirs with addCaptureIds.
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
        // Turns a settled swipe into navigation over rMarkInfoNew. Left: page below 0 fetches the
        // block again, page 0 becomes -1 and returns to the live paper, higher pages step down by
        // one and load that record. Right: the page rises until the last record. Each path snaps
        // back to page 1 and highlights the page in the record popup.
        if (isScroll) {
            recyclerTask(mTopicSorts,false);
            if (isLeft == true) {
                if (rMarkInfoNew.getTotalCount() > 0) {
                    mViewPager.setScrollble(true);

                } else {
                    mViewPager.setScrollble(true);
                }
                // Example: with 5 records at page 2, a left swipe loads index 1 and the counter
                // goes from 3/5 to 4/5.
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
                // The live task is released only when leaving the live paper (page -1); moving
                // between records releases nothing.
                if (mViewPagerPage == -1)
                    recyclerTask(mTopicSorts,false);
                if (rMarkInfoNew.getTopicBlockMarkingRecordList() != null) {

                    // At index size − 1 there is nothing further: with 5 records page 4 stops here
                    // and swiping is turned off.
                    if (mViewPagerPage == rMarkInfoNew.getTopicBlockMarkingRecordList().size() - 1) {


                        Toast.makeText(MarkActivity.this, "已无更多", Toast.LENGTH_SHORT).show();
                        mViewPager.setScrollble(false);

                        mCanvasView.clearScore();
                        mViewPager.setCurrentItem(1, true);

                    } else if (mViewPagerPage < rMarkInfoNew.getTopicBlockMarkingRecordList().size() - 1) {

                        mViewPagerPage = mViewPagerPage + 1;
                        mCanvasView.clearScore();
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


    /**
     * Commit-bar buttons forward to the keypad listener, so both entry points share its
     * isCanClickNew check. viewpager_back and viewpager_go, shown while zoom is above 1, repeat
     * the right and left swipe logic, or request the record list first when none is loaded.
     */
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

    // ======================================= 打分 =================================================

    @Override
    public boolean clickCheckScore(String score) {
        // Canvas callback when an armed stamp is placed. The panel type comes from the visible
        // input, a pressed value replaces score, and only + with ADD or - with REDUCE proceeds;
        // plain values return false. true is returned only when a tile's score changed.
        PanelListType type;
        if (mPanelView.getVisibility() == View.VISIBLE) {
            type = mPanelView.getCurType();

        } else {
            type = mPanelListView.getType();

        }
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
        // Under REDUCE an unscored tile first takes its full score, so a -2 on a 10-point question
        // has 10 to deduct from; the same holds for the selected step.
        if (type == PanelListType.REDUCE) {
            if (mCurScoreItemView.noScore() && score.contains("-")) {
                mCurScoreItemView.showScore(mCurScoreItemView.getStandardScore());
            }
            if (mCurScoreItemStepView != null && mCurScoreItemStepView.noScore()) {
                mCurScoreItemStepView.showScore(mCurScoreItemStepView.getStandardScore());
            }
        }

        if (mCurScoreItemStepView != null) {
            // A null result means the change left the valid range; the toast is picked by the sign
            // of the stamp.
            String stepScore = mCurScoreItemStepView.clickCheckScore(score);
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

    /**
     * Canvas callback with the tap point; a mark view is created only while a mark tool is armed.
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

    /**
     * Restores a saved comment box. The saved point is in image pixels: it is scaled by the fit
     * scale and shifted by the centring margin on the axis that was not fitted, less the 400×80
     * box size. With scale 0.8, layout width 1400 and picture width 1000 fitted by height, the
     * margin is (1400 − 800 − 400) / 2 = 100, so x = 200 lands at 260 and commit turns 260 back
     * into 200.
     */
    private void setEditView(int x, int y, String content) {
        EditView scoreItem = new EditView(this, null);
        scoreItem.setScoreItemListener(editViewListener);
        scoreItem.setContent(content);
        scoreItem.setTag("edit");
        int viewId = IDUtils.generateViewId();
        scoreItem.setId(viewId);
        scoreItem.setType(3);
        int scoreItemWidth = (int) getResources().getDimension(R.dimen.px400);
        int scoreItemHeight = (int) getResources().getDimension(R.dimen.px80);
        RelativeLayout.LayoutParams scoreItemLayoutParams = new RelativeLayout.LayoutParams(scoreItemWidth, scoreItemHeight);
        // 将图片坐标换算为布局坐标，并按图片在布局中的居中偏移修正
        scoreItemLayoutParams.leftMargin = (int) (x * mVDHLayout.getScale() + (mVDHLayout.isScaleWidth() ? 0.0F
                : (mVDHLayout.getWidth() - mVDHLayout.getPicWidth() * mVDHLayout.getScale() - 400.0F) / 2.0F));
        scoreItemLayoutParams.topMargin = (int) (y * mVDHLayout.getScale() + (mVDHLayout.isScaleWidth()
                ? (mVDHLayout.getHeight() - mVDHLayout.getPicHeight() * mVDHLayout.getScale() - 80.0F) / 2.0F : 0.0F));
        scoreItem.setLeftLocation(scoreItemLayoutParams.leftMargin);
        scoreItem.setTopLocation(scoreItemLayoutParams.topMargin);
        scoreItem.setLayoutParams(scoreItemLayoutParams);
        mVDHLayout.addView(scoreItem);
        mVDHLayout.addCaptureIds(viewId);
        editView = scoreItem;
        mToolView.initEdit(true);
    }

    /**
     * Same conversion as setEditView with the 90-pixel mark size; type 3 also becomes
     * superiorityView and checks the good tool.
     */
    private void setMarkView(int x, int y, int type) {
        MarkView scoreItem = new MarkView(this, null);
        scoreItem.setScoreItemListener(markViewListener);
        scoreItem.setTag("mark");
        int viewId = IDUtils.generateViewId();
        scoreItem.setId(viewId);
        scoreItem.setType(type);
        int scoreItemWidth = (int) getResources().getDimension(R.dimen.px90);
        int scoreItemHeight = (int) getResources().getDimension(R.dimen.px90);
        RelativeLayout.LayoutParams scoreItemLayoutParams = new RelativeLayout.LayoutParams(scoreItemWidth, scoreItemHeight);
        // 将图片坐标换算为布局坐标，并按图片在布局中的居中偏移修正
        scoreItemLayoutParams.leftMargin = (int) (x * mVDHLayout.getScale() + (mVDHLayout.isScaleWidth() ? 0.0F
                : (mVDHLayout.getWidth() - mVDHLayout.getPicWidth() * mVDHLayout.getScale() - 90.0F) / 2.0F));
        scoreItemLayoutParams.topMargin = (int) (y * mVDHLayout.getScale() + (mVDHLayout.isScaleWidth()
                ? (mVDHLayout.getHeight() - mVDHLayout.getPicHeight() * mVDHLayout.getScale() - 90.0F) / 2.0F : 0.0F));
        scoreItem.setLeftLocation(scoreItemLayoutParams.leftMargin);
        scoreItem.setTopLocation(scoreItemLayoutParams.topMargin);
        scoreItem.setLayoutParams(scoreItemLayoutParams);
        markViewList.add(scoreItem);
        mVDHLayout.addView(scoreItem);
        mVDHLayout.addCaptureIds(viewId);
        if (type == 3) {
            superiorityView = scoreItem;
            mToolView.initGood(true);
        }
    }

    /**
     * Panel list taps. Outside review nothing happens without a selected tile; 设置 opens settings,
     * 撤销 clears scores, ADD/REDUCE items are armed on the canvas like keypad stamps, and other
     * items go into the selected step or question.
     */
    @Override
    public void onPanelListClickListener(String item) {
        ScoreItemView curScoreItem = getCurScoreItem();
        if (curScoreItem == null && !isBack) {
            return;
        }
        PanelListType type = mPanelListView.getType();
        if (TextUtils.equals(item, "设置")) {
            launchPanelSetActivity();
            return;
        }
        if (TextUtils.equals(item, "撤销")) {
            mPanelViewListener.onClearScore();
            return;
        }

        mPanelListView.getAdapter().showPressedScore(item);
        if (type == PanelListType.ADD || type == PanelListType.REDUCE) {
            mCanvasView.setPaintType((byte) 103);
            mCanvasView.setScore(item);
            mToolView.initPaint(false);
        } else {
            mCanvasView.setScore("");
            //交互
            if (mCurScoreItemView.hasStepList()) {
                float current = mCurScoreItemStepView.addScore(item);
                // A negative result from addScore (-1 out of range, -0.001 not a number) means the
                // input was not applied, so nothing is shown or recorded.
                if (current >= 0) {
                    setStepScore(String.valueOf(current));
                    tonextStep(current);
                }
            } else {
                float current = mCurScoreItemView.addScore(item);
                if (current >= 0) {
                    setScore(String.valueOf(current));
                    // toNextNoScore selects the next unscored tile as a side effect; an empty or
                    // null result means every tile has a score, so auto-commit may fire.
                    if (TextUtils.isEmpty(toNextNoScore())) {
                        autoCommit(true);
                    }
                }
            }
        }
    }

    /**
     * Records the score on the current step, then selects the first unscored step through the tile
     * listener. When none is left the question total is shown and, if no question lacks a score,
     * auto-commit may run; with steps 2 and 3 scored and step 1 unscored, step 1 is selected next.
     */
    private void tonextStep(float score) {
        for (int i = 0; i < mCurScoreItemView.getList().size(); i++) {
            mScoreItemViewStepList.get(i).setSelect(false);
            //打分的时候，将改变的分数记录
            if (mCurScoreItemStepView == mScoreItemViewStepList.get(i)) {
                mCurScoreItemView.setStepScore(i, score);
            }
        }
        //自动跳转到下一步骤
        for (int i = 0; i < mCurScoreItemView.getList().size(); i++) {
            ScoreItemView mScoreItemViewStep = mScoreItemViewStepList.get(i);
            if (mScoreItemViewStep.noScore()) {
                mScoreItemViewStep.setSelect(true);
                mCurScoreItemStepView = mScoreItemViewStep;
                mScoreItemListener.onClick(mScoreItemViewStep);
                return;
            }
        }
        //表示该题号的所有步骤打完分
        float fScore = 0;
        for (int i = 0; i < mCurScoreItemView.getList().size(); i++) {
            fScore += mScoreItemViewStepList.get(i).getCurScoreValue();
        }
        mCurScoreItemView.showScore(fScore + "");
        mCurScoreItemStepView.setSelect(true);

        if (TextUtils.isEmpty(toNextNoScore())) {
            autoCommit(true);
        }
    }

    /**
     * Lazily picks the first tile that is neither type 1 nor type 2; when it has steps, the first
     * step tile becomes current too. Returns null when there are no tiles or all of them are
     * special.
     */
    @Nullable
    private ScoreItemView getCurScoreItem() {
        if (mCurScoreItemView == null) {
            ScoreItemView scoreItemView = null;
            if (mScoreItemViewList.size() > 0) {
                for (int i = 0; i < mScoreItemViewList.size(); i++) {
                    if (mScoreItemViewList.get(i).getType() == 1 || mScoreItemViewList.get(i).getType() == 2) {
                        continue;
                    }
                    scoreItemView = mScoreItemViewList.get(i);
                    mCurScoreItemView = scoreItemView;
                    if (scoreItemView != null && scoreItemView.hasStepList() && mCurScoreItemStepView == null) {
                        mCurScoreItemStepView = mScoreItemViewStepList.get(0);
                    }
                    break;
                }
            }
        }
        return mCurScoreItemView;
    }

    /**
     * isHint only shows hints; otherwise each scorable tile gets its full score (isFull) or 0,
     * including every step score, and the visible step tiles of the selected question are updated.
     * After a fill, commit(0) runs when the panel list adapter reports auto-commit.
     */
    private void setFullScore(boolean isHint, boolean isFull) {
        for (ScoreItemView scoreItem : mScoreItemViewList) {
            if (scoreItem.getType() == 1 || scoreItem.getType() == 2) {
                continue;
            }
            if (isHint) {
                scoreItem.showHint();
            } else if (isFull) {
                //满分
                scoreItem.showScore(scoreItem.getStandardScore());
                if (scoreItem.hasStepList()) {
                    for (int i = 0; i < scoreItem.getList().size(); i++) {
                        scoreItem.setStepScore(i,
                                scoreItem.getList().get(i).getFullScore());
                    }
                }
                if (scoreItem == mCurScoreItemView) {
                    for (int i = 0; i < scoreItem.getList().size(); i++) {
                        mScoreItemViewStepList.get(i).showScore(""
                                + scoreItem.getList().get(i).getFullScore());
                    }
                }
            } else {
                //零分
                scoreItem.showScore("0");
                if (scoreItem.hasStepList()) {
                    for (int i = 0; i < scoreItem.getList().size(); i++) {
                        scoreItem.setStepScore(i, 0.0F);
                    }
                }
                if (scoreItem == mCurScoreItemView) {
                    for (int i = 0; i < scoreItem.getList().size(); i++) {
                        mScoreItemViewStepList.get(i).showScore("0");
                    }
                }
            }
        }
        mPanelView.showScore(mCurScoreItemView.getCurScore());
        mCanvasView.clearAllScore();
        if (!isHint && mPanelListView.getAdapter().isAutoCommit(false)) {
            commit(0);
        }
        showAboutPanelView();
    }

    /**
     * Shows the value on the current step and the keypad only; the caller stores it in the
     * question tile's step scores.
     */
    private void setStepScore(String s) {
        //对步骤的分数进行跟新赋值
        if (mCurScoreItemStepView != null) {
            mCurScoreItemStepView.showScore(s);
        }
        mPanelView.showScore(s);
        showAboutPanelView();
    }

    /**
     * Used by canvas stamps: stores the step value, then rebuilds the question total from the
     * texts of the step tiles, skipping blank ones; steps showing 2 and 1.5 give 3.5.
     */
    private void setScoreStep(String s) {
        //对步骤的分数进行跟新赋值
        if (mCurScoreItemStepView != null) {
            mCurScoreItemStepView.showScore(s);
            float fScore = 0;
            for (int i = 0; i < mScoreItemViewStepList.size(); i++) {
                if (mCurScoreItemStepView == mScoreItemViewStepList.get(i)) {
                    mCurScoreItemView.setStepScore(i, Float.parseFloat(s));
                }
                if (mScoreItemViewStepList.get(i).getCurScore() != null && !mScoreItemViewStepList.get(i).getCurScore().equals("")) {
                    fScore += Float.parseFloat(mScoreItemViewStepList.get(i).getCurScore());
                }
            }
            mCurScoreItemView.showScore(fScore + "");
        }
        mPanelView.showScore(s);

        showAboutPanelView();
    }

    /**
     * Writes the value to the selected question tile and the keypad display, then refreshes the
     * commit button.
     */
    private void setScore(String s) {
        if (mCurScoreItemView != null) {
            mCurScoreItemView.showScore(s);
        }
        mPanelView.showScore(s);

        showAboutPanelView();
    }

    /**
     * Deselects the other question tiles and hides the previous question's step tiles;
     * setScoreItemChecked then selects the new one.
     */
    private void clickScoreItemView(ScoreItemView view) {
        for (ScoreItemView scoreItemView : mScoreItemViewList) {
            if (scoreItemView.getId() != view.getId()) {
                scoreItemView.setSelect(false);
            }
        }
        for (int i = 0; i < mCurScoreItemView.getList().size(); i++) {
            mScoreItemViewStepList.get(i).setSelect(false);
            mScoreItemViewStepList.get(i).setVisibility(View.GONE);
        }
    }

    /**
     * Toggles a blank comment box. A new view has width and height 0 before layout, so its margins
     * are half the layout size minus 350 and 150.
     */
    private void showEdit() {
        if (editView == null) {
            EditView scoreItem = new EditView(this, null);
            scoreItem.setScoreItemListener(editViewListener);
            scoreItem.setTag("edit");
            int viewId = IDUtils.generateViewId();
            scoreItem.setId(viewId);
            scoreItem.setType(3);
            int scoreItemWidth = (int) getResources().getDimension(R.dimen.px400);
            int scoreItemHeight = (int) getResources().getDimension(R.dimen.px80);
            RelativeLayout.LayoutParams scoreItemLayoutParams = new RelativeLayout.LayoutParams(scoreItemWidth, scoreItemHeight);

            scoreItemLayoutParams.leftMargin = ((int) ((mVDHLayout.getWidth() - scoreItem.getWidth()) / 2) - 350);
            scoreItemLayoutParams.topMargin = ((int) ((mVDHLayout.getHeight() - scoreItem.getHeight()) / 2) - 150);
            scoreItem.setLeftLocation(scoreItemLayoutParams.leftMargin);
            scoreItem.setTopLocation(scoreItemLayoutParams.topMargin);
            scoreItem.setLayoutParams(scoreItemLayoutParams);
            mVDHLayout.addView(scoreItem);
            mVDHLayout.addCaptureIds(viewId);
            editView = scoreItem;
        } else {
            mVDHLayout.removeView(editView);
            editView = null;
        }
    }

    /**
     * Built once; its two buttons replay the head's record and progress clicks and then close the
     * menu.
     */
    private void initMorePopupWindow() {
        if (morePopupWindow == null) {
            View popupView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.mark_more, null);
            popupView.findViewById(R.id.btn_mark_record).setOnClickListener(v -> {
                mHeadView.performClickRecord();
                morePopupWindow.dismiss();
            });
            popupView.findViewById(R.id.btn_mark_progress).setOnClickListener(v -> {
                mHeadView.performClickProgress();
                morePopupWindow.dismiss();
            });
            morePopupWindow = new PopupWindow(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            morePopupWindow.setContentView(popupView);

            ColorDrawable colorDrawable = new ColorDrawable(0x414960);
            morePopupWindow.setBackgroundDrawable(colorDrawable);
            morePopupWindow.setOutsideTouchable(true);
            morePopupWindow.setClippingEnabled(true);
            morePopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    mHeadView.setMore(false);
                }
            });
            morePopupWindow.setOnDismissListener(null);
        }
    }

    /**
     * Shows the message with a single 确定 button whose handler closes the screen.
     */
    private void sureFinish(String text) {
        MessageBox.showInfo(activity, "", null, "确定", text, null, new MessageBox.MessageBoxHandler() {
            @Override
            public void commandHandler() {
                finish();
                super.commandHandler();
            }
        });
    }

    /**
     * One dialog is reused; a request while it is showing is dropped, so the state shown first
     * stays until dismissal.
     */
    private void showCompleteTopicDialog(final int remain, final String topic) {
        if (mTopicCompleteDialog == null) {
            mTopicCompleteDialog = new TopicCompleteDialog(this);
            mTopicCompleteDialog.setListener(mTopicCompleteListener);
        }
        if (!mTopicCompleteDialog.isShowing()) {
            mTopicCompleteDialog.setCanceledOnTouchOutside(true);
            mTopicCompleteDialog.show(remain, topic);
        }
    }

    /**
     * The success prompt numbers the paper as total − mViewPagerPage, the same counter as the
     * head.
     */
    private void showReviewCommitDialog() {
        if (mReviewCommitDialog == null) {
            mReviewCommitDialog = new ReviewCommitDialog(this);
            mReviewCommitDialog.setListener(mReviewCommitListener);
        }
        if (!mReviewCommitDialog.isShowing()) {
            mReviewCommitDialog.show();
            mReviewCommitDialog.showPromptSuccess(rMarkInfoNew.getTotalCount() - mViewPagerPage);
        }
    }

    private void dismissReviewCommitDialog() {
        if (mReviewCommitDialog != null) {
            mReviewCommitDialog.dismiss();
        }
    }

    private void showProblemDialog() {
        if (mProblemDialog == null) {
            mProblemDialog = new ProblemPaperDialog(this);
            mProblemDialog.setProblemListener(mProblemListener);
        }
        if (!mProblemDialog.isShowing()) {
            mProblemDialog.show();
        }
    }

    private void dismissProblemDialog() {
        if (mProblemDialog != null && mProblemDialog.isShowing()) {
            mProblemDialog.dismiss();
        }
    }

    /**
     * A null tag is treated as empty, which hides the sign.
     */
    private void showRightSign(String bean) {
        if (bean == null) {
            bean = "";
        }
        if (bean.contains("rightfd")) {
            mToolView.initRightSign(true, false, false);
            mIvSignRight.setImageResource(R.drawable.ic_right_red);
            mIvSignRight.setVisibility(View.VISIBLE);
            mIvSignRight.setTag("rightfd");
        } else if (bean.contains("wrongfd")) {
            mToolView.initRightSign(false, true, false);
            mIvSignRight.setImageResource(R.drawable.ic_error_red);
            mIvSignRight.setVisibility(View.VISIBLE);
            mIvSignRight.setTag("wrongfd");
        } else if (bean.contains("halfrightfd")) {
            mToolView.initRightSign(false, false, true);
            mIvSignRight.setImageResource(R.drawable.ic_right_half_red);
            mIvSignRight.setTag("halfrightfd");
        } else {
            mToolView.initRightSign(false, false, false);
            mIvSignRight.setVisibility(View.GONE);
        }
    }

    /**
     * Rebuilds the tiles. Per-row count = layout width (screen width before layout) / (tile width
     * + padding); tile i sits at column i % count, row i / count, so with count 5 tile 7 sits at
     * row 1, column 2. A saved step score of -1 means unscored, and the question total shows only
     * when every step has a score.
     */
    private void showScoreItemNew(MarkInfoNew bean, List<String> score) {
        int viewSize = mScoreItemViewList.size();
        for (int i = 0; i < viewSize; i++) {
            mVDHLayout.removeView(mScoreItemViewList.get(i));
        }
        for (int i = 0; i < mScoreItemViewStepList.size(); i++) {
            mVDHLayout.removeView(mScoreItemViewStepList.get(i));
        }
        mScoreItemViewList.clear();
        mScoreItemViewStepList.clear();

        int width = (int) getResources().getDimension(R.dimen.px180);
        int height = (int) getResources().getDimension(R.dimen.px50);
        int padding = (int) getResources().getDimension(R.dimen.px20);
        int widthPadding = width + padding;
        int heightPadding = height + padding;
        int count = (mVDHLayout.getWidth() > 0 ? mVDHLayout.getWidth() : OSUtils.getScenceWidth()) / widthPadding;
        if (count <= 0) {
            return;
        }
        if (bean == null || bean.getResult() == null || bean.getResult().getBaseInfo() == null || bean.getResult().getBaseInfo().getTopicDetailList() == null) {
            return;
        }
        List<MarkInfoNew.TopicDetailInfo> topicDetailList = bean.getResult().getBaseInfo().getTopicDetailList();
        int size = topicDetailList.size();
        for (int i = 0; i < size; i++) {
            ScoreItemView scoreItem = new ScoreItemView(this);
            scoreItem.setScoreItemListener(mScoreItemListener);
            MarkInfoNew.TopicDetailInfo data = topicDetailList.get(i);
            scoreItem.setType(data.getSpecialType());
            scoreItem.setStandardScore(MathUtils.removePointZero(data.getFullScore()));
            scoreItem.showHint();
            scoreItem.showNum(data.getNo());
            scoreItem.setTag(data);
            if (data.getMarkingSteps() != null) {
                scoreItem.setList(data.getMarkingSteps());
                boolean isFull = true;
                float total = 0;
                for (int j = 0; j < data.getMarkingSteps().size(); j++) {
                    if (data.getMarkingSteps().get(j).getScore() != -1) {
                        scoreItem.setStepScore(j, data.getMarkingSteps().get(j).getScore());
                        total += data.getMarkingSteps().get(j).getScore();
                    } else {
                        isFull = false;
                    }
                }
                if (isFull) {
                    scoreItem.showScore(total + "");
                }
            }
            // The score list is used only when it has one entry per topic and never for stepped
            // tiles, whose total comes from their steps; under REDUCE without a list tiles start
            // at full score.
            if (score != null && score.size() == size) {
                if (!scoreItem.hasStepList()) {
                    scoreItem.showScore(score.get(i));
                }
            } else if (mPanelView.getCurType() == PanelListType.REDUCE) {
                scoreItem.showScore(MathUtils.removePointZero(data.getFullScore()));
            }
            int viewId = IDUtils.generateViewId();
            scoreItem.setId(viewId);
            RelativeLayout.LayoutParams scoreItemLayoutParams = new RelativeLayout.LayoutParams(width, height);
            scoreItemLayoutParams.leftMargin = ((i % count) * widthPadding + padding);
            scoreItemLayoutParams.topMargin = ((i / count) * heightPadding + padding);
            scoreItem.setLayoutParams(scoreItemLayoutParams);
            mScoreItemViewList.add(scoreItem);
            mVDHLayout.addView(scoreItem);
            mVDHLayout.addCaptureIds(viewId);
        }

        // 步骤打分项放在题号下一行，默认隐藏
        int start = ((bean.getResult().getBaseInfo().getTopicDetailList().size() / count) + 1) * count;
        int end = start + 6;
        for (int i = start; i < end; i++) {
            ScoreItemView scoreItem = new ScoreItemView(this);
            scoreItem.setScoreItemListener(mScoreItemListener);
            scoreItem.showHint();
            if (score == null || score.size() != 6) {
                mPanelView.getCurType();
            }
            int viewId = IDUtils.generateViewId();
            scoreItem.setId(viewId);
            RelativeLayout.LayoutParams scoreItemLayoutParams = new RelativeLayout.LayoutParams(width, height);
            scoreItemLayoutParams.leftMargin = ((i % count) * widthPadding + padding);
            scoreItemLayoutParams.topMargin = ((i / count) * heightPadding + padding);
            scoreItem.setLayoutParams(scoreItemLayoutParams);
            scoreItem.setVisibility(View.GONE);
            scoreItem.setStep(true);
            mScoreItemViewStepList.add(scoreItem);
            mVDHLayout.addView(scoreItem);
            mVDHLayout.addCaptureIds(viewId);
        }
        // Selection is cleared first so getCurScoreItem picks the first scorable tile of the new
        // paper.
        mCurScoreItemView = null;
        mCurScoreItemStepView = null;
        getCurScoreItem();
        setScoreItemChecked(mCurScoreItemView);
    }

    /**
     * Shows the orientation-specific progress text, or nothing before a progress pair exists.
     */
    private void showMsg() {
        if (msgPair == null) {
            return;
        }
        if (isLandscape) {
            mHeadView.showProgress(msgPair.first, isBack);
        } else {
            mHeadView.showProgress(msgPair.second, isBack);
        }
    }

    /**
     * Re-lays out existing tiles for the new width after rotation with the grid rule of
     * showScoreItemNew. In landscape the step tiles split at index 3: steps 0–2 on the first step
     * row and 3–5 one row lower, keeping column i % num, so with num 8 they take columns 0–2 and
     * then 3–5.
     */
    public void changeLanscaleForScore() {
        if (mScoreItemViewList != null) {
            // 先删除
            int itemCount = mScoreItemViewList.size();
            for (int i = 0; i < itemCount; i++) {
                mVDHLayout.removeView(mScoreItemViewList.get(i));
            }
            for (int i = 0; i < mScoreItemViewStepList.size(); i++) {
                mVDHLayout.removeView(mScoreItemViewStepList.get(i));
            }

            // 再重新设置位置
            int scoreItemWidth = (int) getResources().getDimension(R.dimen.px180);
            int scoreItemHeight = (int) getResources().getDimension(R.dimen.px50);
            int horizontalDistance = (int) getResources().getDimension(R.dimen.px20);
            int itemWidth = scoreItemWidth + horizontalDistance; // item之间的
            int itemHeight = scoreItemHeight + horizontalDistance; // item之间的
            int w = mVDHLayout.getWidth() > 0 ? mVDHLayout.getWidth() : OSUtils.getScenceWidth();
            int num = w / itemWidth; // item数量
            if (num <= 0)
                return; // 放不下1个

            itemCount = mScoreItemViewList.size();
            for (int i = 0; i < itemCount; i++) {
                ScoreItemView view = mScoreItemViewList.get(i);
                view.setScoreItemListener(mScoreItemListener);

                int row = i / num; // 第几行
                int col = i % num; // 第几列
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(scoreItemWidth, scoreItemHeight);
                lp.leftMargin = col * itemWidth + horizontalDistance;
                lp.topMargin = row * itemHeight + horizontalDistance;
                view.setLayoutParams(lp);

                mVDHLayout.addView(view);
            }

            if (isLandscape) {
                int row = mScoreItemViewList.size() / num; // 第几行
                row++;
                int max = row * num;
                for (int i = max; i < max + 6; i++) {
                    ScoreItemView view = mScoreItemViewStepList.get(i - max);
                    int r = 0;
                    if (i - max >= 3) {
                        r = row + 1;
                    } else {
                        r = row;
                    }
                    int col = i % num; // 第几列
                    RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(scoreItemWidth, scoreItemHeight);
                    lp.leftMargin = col * itemWidth + horizontalDistance;
                    lp.topMargin = r * itemHeight + horizontalDistance;
                    view.setLayoutParams(lp);
                    view.setStep(true);

                    mVDHLayout.addView(view);
                }
            } else {
                int row = mScoreItemViewList.size() / num; // 第几行
                row++;
                int max = row * num;
                for (int i = max; i < max + 6; i++) {
                    ScoreItemView view = mScoreItemViewStepList.get(i - max);
                    int col = i % num; // 第几列
                    RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(scoreItemWidth, scoreItemHeight);
                    lp.leftMargin = col * itemWidth + horizontalDistance;
                    lp.topMargin = row * itemHeight + horizontalDistance;
                    view.setLayoutParams(lp);
                    view.setStep(true);

                    mVDHLayout.addView(view);
                }
            }
        }
    }

    /**
     * Refuses a tap outside the centred picture rectangle, with an extra 30 px on the right and 50
     * px at the bottom, and returns the view unattached; otherwise the mark's top-left corner goes
     * at the tap point.
     */
    private MarkView showMark(int type) {
        MarkView view = new MarkView(this, null);
        int w = mVDHLayout.getPicWidth();
        int h = mVDHLayout.getPicHeight();
        mVDHLayout.getScale();
        int left = (mVDHLayout.getWidth() - w) / 2;
        int top = (mVDHLayout.getHeight() - h) / 2;
        if (markPositionX < left ||
                markPositionX > mVDHLayout.getWidth() - left - 30 ||
                markPositionY < top ||
                markPositionY > mVDHLayout.getHeight() - top - 50) {
            showToast(false, "请在试卷区内打标记");
            return view;
        }
        view.setScoreItemListener(markViewListener);
        view.setTag("mark");
        int id = IDUtils.generateViewId();
        view.setId(id);
        view.setType(type);

        int markWidth = (int) getResources().getDimension(R.dimen.px90);
        int markHeight = (int) getResources().getDimension(R.dimen.px90);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(markWidth, markHeight);
        lp.leftMargin = (int) markPositionX;
        lp.topMargin = (int) markPositionY; // 这里不使用markHeight，因为需要目标点，而不是中心点
        view.setLeftLocation(lp.leftMargin);
        view.setTopLocation(lp.topMargin);
        view.setLayoutParams(lp);

        markViewList.add(view);
        mVDHLayout.addView(view);
        mVDHLayout.addCaptureIds(id);

        return view;
    }

    /**
     * Created on first use at the left edge, vertically centred when the layout has a height or
     * 250 px down before layout; later calls only make it visible again.
     */
    private void showArbitrate() {
        if (arbitrateView == null) {
            arbitrateView = new ArbitrateView(this, null);
            int id = IDUtils.generateViewId();
            arbitrateView.setId(id);

            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.leftMargin = 0;
            lp.topMargin = mVDHLayout.getHeight() != 0 ? (mVDHLayout.getHeight() - arbitrateView.getHeight()) / 2 : 250;
            arbitrateView.setLayoutParams(lp);

            mVDHLayout.addView(arbitrateView);
            mVDHLayout.addCaptureIds(id);
        }

        if (arbitrateView.getVisibility() == View.GONE) {
            arbitrateView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Builder for MarkInfo papers with the same grid rule; it creates no step tiles.
     */
    private void showScoreItem(MarkInfo dataBean, List<String> scores) {
        int itemCount = mScoreItemViewList.size();
        for (int i = 0; i < itemCount; i++) {
            mVDHLayout.removeView(mScoreItemViewList.get(i));
        }
        mScoreItemViewList.clear();

        int scoreItemWidth = (int) getResources().getDimension(R.dimen.px180);
        int scoreItemHeight = (int) getResources().getDimension(R.dimen.px50);
        int horizontalDistance = (int) getResources().getDimension(R.dimen.px20);
        int itemWidth = scoreItemWidth + horizontalDistance; // item之间的
        int itemHeight = scoreItemHeight + horizontalDistance; // item之间的
        int w = mVDHLayout.getWidth() > 0 ? mVDHLayout.getWidth() : OSUtils.getScenceWidth();
        int num = w / itemWidth; // item数量
        if (num <= 0)
            return; // 放不下1个

        List<PaperTopic> paperTopics = dataBean.getPaperTopic();

        itemCount = paperTopics.size();
        for (int i = 0; i < itemCount; i++) {
            ScoreItemView view = new ScoreItemView(this);
            view.setScoreItemListener(mScoreItemListener);

            PaperTopic paperTopic = paperTopics.get(i);

            view.setStandardScore(MathUtils.removePointZero(paperTopic.getStandardScore()));
            view.showHint();
            view.showNum("" + paperTopic.getTopicNo());
            view.setTag(paperTopic);

            if (scores != null && scores.size() == itemCount) {
                view.showScore(scores.get(i));
            } else if (mPanelView.getCurType() == PanelListType.REDUCE) {//减分项的话，设置标准分，方便加减
                view.showScore(MathUtils.removePointZero(paperTopic.getStandardScore()));
            }

            int id = IDUtils.generateViewId();
            view.setId(id);

            int row = i / num; // 第几行
            int col = i % num; // 第几列
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(scoreItemWidth, scoreItemHeight);
            lp.leftMargin = col * itemWidth + horizontalDistance;
            lp.topMargin = row * itemHeight + horizontalDistance;
            view.setLayoutParams(lp);

            mScoreItemViewList.add(view);
            mVDHLayout.addView(view);
            mVDHLayout.addCaptureIds(id);
        }

        mCurScoreItemView = null;
        getCurScoreItem();
        setScoreItemChecked(mCurScoreItemView);
    }

    /**
     * 无试卷可阅
     *
     * @param isAllComplete 当前任务是否完成
     */
    private void allCompleteView(boolean isAllComplete) {
        allCompleteView(isAllComplete, 0);
    }

    /**
     * Clears the paper surface (tiles, step tiles, comment box, marks, image, good sign), disables
     * input and dismisses loading, then sets the prompt by searchResult: 0 no papers, 1 status
     * error, 2 and 3 prompts with a link that restarts with queryMarkDataFirst (3 also sets
     * isGoToRobable), and -1 requests lock info.
     */
    private void allCompleteView(boolean isAllComplete, int searchResult) {
        showAllCompleteView(isAllComplete);

        int itemCount = mScoreItemViewList.size();
        for (int i = 0; i < itemCount; i++) {
            mVDHLayout.removeView(mScoreItemViewList.get(i));
        }

        for (int i = 0; i < mScoreItemViewStepList.size(); i++) {
            mVDHLayout.removeView(mScoreItemViewStepList.get(i));
        }

        if (editView != null) {
            mVDHLayout.removeView(editView);
            editView = null;
        }

        itemCount = markViewList.size();
        for (int i = 0; i < itemCount; i++) {
            mVDHLayout.removeView(markViewList.get(i));
        }
        markViewList.clear();

        mScoreItemViewList.clear();
        mScoreItemViewStepList.clear();

        setCanClick(false);
        mToolView.initView();
        mViewGoMark.setVisibility(View.GONE);
        mHeadView.showGoMark(View.GONE);

        mTvBackPrompt.setVisibility(View.GONE);
        mPanelView.showScore("0");
        mPanelListView.setTopicNum("");
        mCanvasView.setImageDrawable(null);
        mCanvasView.clearAll();
        mIvSignGood.setVisibility(View.GONE);

        mLoadingDialog.dismissDialog();

        if (searchResult == 0) {
            endLockTick();
            mHeadView.showProgress("暂无试卷可阅", isBack);

            mTvCompletePtompt.setText("暂无试卷可阅");

        } else if (searchResult == -1) {
            if (mLockedInfoHttpHelper == null)
                mLockedInfoHttpHelper = new LockedInfoHttpHelper(mLockedInfoHttpListener);
            mLockedInfoHttpHelper.getLockInfo(this, mExamId, mSubjectId, isArbitrate);

        } else if (searchResult == 1) {
            endLockTick();

            mTvCompletePtompt.setText("阅卷状态错误，请刷新阅卷列表后重试！");

        } else if (searchResult == 2) {
            endLockTick();
            mHeadView.showProgress("本题暂无试卷可阅，您可切换下一题继续阅卷", isBack);
            mHeadView.showNoMarkView(View.VISIBLE);

            mTvCompletePtompt.setText("本题暂无试卷可阅，您可切换");

            // Span ends equal the string lengths, 3 and 4 characters; the grey second span has an
            // empty click handler, so it is styled but inert.
            SpannableString ss = new SpannableString("下一题");
            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(0xff42aff4);
                    ds.setUnderlineText(true);    //设置下划线
                }

                @Override
                public void onClick(View widget) {
                    queryMarkDataFirst();
                }
            };
            ss.setSpan(clickableSpan, 0, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            SpannableString ss1 = new SpannableString("继续阅卷");
            ClickableSpan clickableSpan1 = new ClickableSpan() {
                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(0xffa0a0a0);
                    ds.setUnderlineText(false);
                }

                @Override
                public void onClick(View widget) {

                }
            };
            ss1.setSpan(clickableSpan1, 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            // A transparent highlight stops the tap flash, and LinkMovementMethod is what lets
            // ClickableSpan clicks reach onClick.
            mTvCompletePtompt.setHighlightColor(Color.TRANSPARENT);
            mTvCompletePtompt.append(ss);
            mTvCompletePtompt.append(ss1);
            mTvCompletePtompt.setMovementMethod(LinkMovementMethod.getInstance());

        } else if (searchResult == 3) {
            endLockTick();
            mHeadView.showProgress("当前题块目标任务量已完成，您可继续抢阅剩余任务量", isBack);
            mHeadView.showNoMarkView(View.VISIBLE);

            mTvCompletePtompt.setText("当前题块目标任务量已完成，您可");

            SpannableString ss = new SpannableString("继续抢阅剩余任务量");
            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(0xff42aff4);
                    ds.setUnderlineText(true);    //设置下划线
                }

                @Override
                public void onClick(View widget) {
                    isGoToRobable = true;
                    queryMarkDataFirst();
                }
            };
            ss.setSpan(clickableSpan, 0, 9, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            mTvCompletePtompt.append(ss);
            mTvCompletePtompt.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    /**
     * Counts down seconds × 1000 ms in 1 s ticks, rebuilding the prompt each tick: 锁定详情 toggles a
     * popup with the locking teacher's position and name, and the seconds use integer division, so
     * 4500 ms shows 4s. On finish the popup closes and the entry request runs again.
     */
    private void showLockTick(int seconds, String teacherName, String teacherPosition) {
        if (popLock == null) {
            popLock = new PopupWindow(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            TextView textView_info = new TextView(getApplicationContext());
            ViewGroup.LayoutParams mLayoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, 80);
            textView_info.setLayoutParams(mLayoutParams);
            textView_info.setTextSize(15);
            textView_info.setGravity(4);
            textView_info.setPadding(20, 20, 20, 0);
            textView_info.setTextColor(Color.parseColor("#414960"));
            textView_info.setBackgroundResource(R.drawable.lock_detail_back);
            textView_info.setText("锁定位置：" + teacherPosition + " (" + teacherName + ")老师");

            popLock.setContentView(textView_info);
            popLock.setClippingEnabled(true);

            popLock.setOnDismissListener(() -> {

            });
        }

        mCountDownTimer = new CountDownTimer(seconds * 1000, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                mTvCompletePtompt.setText("当前有任务处于锁定状态,您可查看");

                SpannableString ss = new SpannableString("锁定详情");
                ClickableSpan clickableSpan = new ClickableSpan() {
                    @Override
                    public void updateDrawState(TextPaint ds) {
                        super.updateDrawState(ds);
                        ds.setColor(0xff42aff4);
                        ds.setUnderlineText(true);    //设置下划线
                    }

                    @Override
                    public void onClick(View widget) {
                        if (!popLock.isShowing()) {
                            popLock.showAsDropDown(mTvCompletePtompt, 700, -400);
                        } else {
                            popLock.dismiss();
                        }
                    }
                };
                ss.setSpan(clickableSpan, 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                String sec = "" + millisUntilFinished / 1000 + "s";
                SpannableString ss1 = new SpannableString(sec);
                ClickableSpan clickableSpan1 = new ClickableSpan() {
                    @Override
                    public void updateDrawState(TextPaint ds) {
                        super.updateDrawState(ds);
                        ds.setColor(0xff42aff4);
                        ds.setUnderlineText(true);    //设置下划线
                    }

                    @Override
                    public void onClick(View widget) {

                    }
                };
                ss1.setSpan(clickableSpan1, 0, sec.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                mTvCompletePtompt.setHighlightColor(Color.TRANSPARENT);
                mTvCompletePtompt.append(ss);
                mTvCompletePtompt.append("\n请尝试通过以下方式解决\n1、等待大约");
                mTvCompletePtompt.append(ss1);
                mTvCompletePtompt.append("后处理;\n2、通知相关阅卷员完成锁定任务。");
                mTvCompletePtompt.setMovementMethod(LinkMovementMethod.getInstance());
            }

            @Override
            public void onFinish() {
                if (popLock != null && popLock.isShowing())
                    popLock.dismiss();

                queryMarkDataFirst();
            }
        };
        mCountDownTimer.start();
    }

    /**
     * Stops the lock countdown and closes its popup; safe to call when neither exists.
     */
    private void endLockTick() {
        if (mCountDownTimer != null)
            mCountDownTimer.cancel();
        if (popLock != null && popLock.isShowing()) {
            popLock.dismiss();
        }
    }

    /**
     * 无试卷时的界面
     */
    private void showAllCompleteView(boolean isAllComplete) {
        // isAllComplete hides the tool, head and commit controls and both inputs, resets
        // MarkImageLoader and shows no_mark_view; otherwise the controls return and, outside
        // review, the input matching the head's choice is shown.
        int isVisibility = isAllComplete ? View.GONE : View.VISIBLE; // 所有试卷完成，只显示部分界面
        mToolView.showNoMarkView(isVisibility);

        mHeadView.showNoMarkView(isVisibility);

        mViewCommit.setVisibility(isVisibility);
        mViewCommitLandscape.setVisibility(isVisibility);

        if (isAllComplete) {
            MarkImageLoader.init();
            mPanelView.setVisibility(isVisibility);
            mPanelListView.setVisibility(isVisibility);
        } else {
            if (mHeadView.isPanelListChecked()) {
                if (!isBack) {
                    mPanelListView.setVisibility(View.VISIBLE);
                    mPanelView.setVisibility(View.GONE);
                    mCanvasView.setPanel(true);
                }
            } else {
                if (!isBack) {
                    mPanelListView.setVisibility(View.GONE);
                    mPanelView.setVisibility(View.VISIBLE);
                    mCanvasView.setPanel(false);
                }
            }
        }

        findViewById(R.id.no_mark_view).setVisibility(isAllComplete ? View.VISIBLE : View.GONE);

    }

    /**
     * 设置是否可以点击
     */
    private void setCanClick(boolean b) {
        // Disabling also stops canvas painting; enabling leaves painting as the tools set it.
        mPanelView.setCanClick(b);
        mToolView.setCanClick(b);
        mHeadView.setCanClick(b);
        if (!b)
            mCanvasView.setCanPaint(b);
    }

    /**
     * 判断当前试卷是否可以点击
     */
    private boolean isCanClickNew() {
        // Requires a selected tile, and also a live task unless in review.
        if (mCurScoreItemView == null)
            return false;
        if (!isBack && mMarkInfoNew == null)
            return false;
        return true;
    }


    /**
     * Shows step tiles 0..n−1 for the question's n steps with their full scores and saved values,
     * makes the first unscored one current and sizes the panel list to its full score, then leaves
     * only that step selected. Without steps, all shown step tiles hide and the panel list uses
     * the question's full score.
     */
    private void setStepScoreItemChecked(ScoreItemView scoreItemView) {
        if (scoreItemView.hasStepList()) { // 有分步
            // 隐藏所有分步条目
            for (int j = 0; j < scoreItemView.getList().size(); j++) {
                ScoreItemView stepView = mScoreItemViewStepList.get(j);
                stepView.setVisibility(View.GONE);
            }
            // 显示正确分步条目，并将分数显示再对应起来
            for (int j = 0; j < scoreItemView.getList().size(); j++) {
                ScoreItemView stepView = mScoreItemViewStepList.get(j);
                stepView.setVisibility(View.VISIBLE);
                stepView.setSelect(true);
                stepView.setStandardScore(scoreItemView.getList().get(j).getFullScore() + "");
                stepView.showNum(scoreItemView.getList().get(j).getStep() + "");

                if (scoreItemView.getStepScore(j) != -1) {
                    stepView.showScore(scoreItemView.getStepScore(j) + "");
                } else {
                    stepView.showHint(); // 未打分时显示提示
                }
            }

            // 找第一个“未打分”的小分步，默认选中
            for (int j = 0; j < scoreItemView.getList().size(); j++) {
                ScoreItemView stepView = mScoreItemViewStepList.get(j);
                if (stepView.noScore()) {
                    mCurScoreItemStepView = stepView;
                    break;
                }
            }
            // 在当前显示的分步中查找当前分步，找到则选中并初始化盘面分数
            boolean isFind = false;
            for (int j = 0; j < scoreItemView.getList().size(); j++) {
                ScoreItemView stepView = mScoreItemViewStepList.get(j);
                if (stepView == mCurScoreItemStepView) {
                    stepView.setSelect(true);
                    mPanelListView.getAdapter().setListData(stepView.getStandardScoreValue()); // 初始化盘面分数
                    isFind = true;
                    break;
                }
            }
            // 选中刚刚找到的分步，并取消其它分步选中状态
            for (int j = 0; j < scoreItemView.getList().size(); j++) {
                if (isFind) {
                    if (mCurScoreItemStepView == mScoreItemViewStepList.get(j)) {
                        mScoreItemViewStepList.get(j).setSelect(true);
                    } else {
                        mScoreItemViewStepList.get(j).setSelect(false);
                    }
                }
            }
        } else {
            for (int j = 0; j < mCurScoreItemView.getList().size(); j++) { // 非分步时需要隐藏所有分步
                ScoreItemView stepView = mScoreItemViewStepList.get(j);
                stepView.setVisibility(View.GONE);
            }
            mCurScoreItemStepView = null;
            mPanelListView.getAdapter().setListData(scoreItemView.getStandardScoreValue()); // 初始化盘面分数
        }

    }

    /**
     * Selects the given tile, deselects the others, syncs the keypad score and canvas topic
     * number, then sets up plain panel values or the step tiles. In arbitration it refills the
     * overlay from mMarkInfoNew's topics, or reviewMarkInfoNew's when no live task exists.
     */
    private void setScoreItemChecked(ScoreItemView scoreItemView) {

        for (ScoreItemView itemView : mScoreItemViewList) {
            if (scoreItemView == itemView) {
                mCurScoreItemView = itemView;
                itemView.setSelect(true);
                mPanelView.showScore(itemView.getCurScore());
                mCanvasView.setTopicNum(mCurScoreItemView.getNum());
                if (!itemView.hasStepList()) { // 无分步
                    itemView.showScore(itemView.getCurScore());
                    mPanelListView.getAdapter().setListData(itemView.getStandardScoreValue()); // 初始化盘面分数

                    // 隐藏所有分步
                    for (int j = 0; j < scoreItemView.getList().size(); j++) {
                        ScoreItemView stepView = mScoreItemViewStepList.get(j);
                        stepView.setVisibility(View.GONE);
                    }
                    mCurScoreItemStepView = null;
                } else {
                    // 设置分步骤条目默认显示
                    setStepScoreItemChecked(scoreItemView);
                }

                /* 仲裁相关 */
                if (isArbitrate && (arbitrateView != null) && mCurScoreItemView != null) {
                    List<MarkInfoNew.TopicDetailInfo> topicDetailInfoList = null;
                    if (mMarkInfoNew != null)
                        topicDetailInfoList = mMarkInfoNew.getResult().getBaseInfo().getTopicDetailList();
                    else
                        topicDetailInfoList = reviewMarkInfoNew.getResult().getBaseInfo().getTopicDetailList();
                    for (int i = 0; i < topicDetailInfoList.size(); i++) {
                        MarkInfoNew.TopicDetailInfo topicDetailInfo = topicDetailInfoList.get(i);
                        if (topicDetailInfo.getNo().equals(mCurScoreItemView.getNum())) {
                            List<MarkInfoNew.TopicDetailInfo.markingRecordInfo> markingRecords = topicDetailInfo.getMarkingRecords();
                            arbitrateView.reset();
                            for (int j = 0; j < markingRecords.size(); j++) {
                                MarkInfoNew.TopicDetailInfo.markingRecordInfo markingRecordInfo = markingRecords.get(j);
                                String reviewStr = "";
                                if (markingRecordInfo.isReview()) reviewStr = "已回评";
                                if (markingRecords.get(j).getMarkingType() == 4) {
                                    arbitrateView.setOneScore(String.format("一评: %s(%s) %s", markingRecordInfo.getScore(), markingRecordInfo.getTeacher().getName(), reviewStr));
                                } else if (markingRecords.get(j).getMarkingType() == 5) {
                                    arbitrateView.setTwoScore(String.format("二评: %s(%s) %s", markingRecordInfo.getScore(), markingRecordInfo.getTeacher().getName(), reviewStr));
                                } else {
                                    arbitrateView.setThreeScore(String.format("三评: %s(%s) %s", markingRecordInfo.getScore(), markingRecordInfo.getTeacher().getName(), reviewStr));
                                }
                            }
                        }
                    }
                }
            } else {
                itemView.setSelect(false);
            }
        }
    }

    private void queryMarkData(String mTopicSorts) {
        queryMarkData(false, mTopicSorts);

    }

    /**
     * Entry request. The loading dialog and MarkHttpHelper are created together on first use with
     * the three listeners, and the other query methods share them.
     */
    private void queryMarkDataFirst() {
        if (mMarkHttpHelper == null) {
            mLoadingDialog = new LoadingDialog(this);
            mLoadingDialog.setDefualtStyle(LoadingDialog.LoadingDialogStyle.HORIZONTAL);
            mMarkHttpHelper = new MarkHttpHelper(mMarkHttpListener, mMarkHttpListenerFirst, mLockHttpListener);
        }
        mMarkHttpHelper.getMarkFirst(this, mExamId, mSubjectId, isArbitrate, "");
    }

    /**
     * @param forceNew  是否需要强制刷新
     * @param mSortTopic 题目顺序
     */
    private void queryMarkData(boolean forceNew, String mSortTopic) {
        // A different block is not fetched here: the current task is released with submit true and
        // mRecycleTaskListener fetches the returned block with forceNew. With no task,
        // recyclerTask calls queryMarkDataFirst instead.
        if (forceNew || TextUtils.equals(this.mTopicSorts, mSortTopic)) {
            isQuest = true;

            if (mMarkHttpHelper == null) {
                mLoadingDialog = new LoadingDialog(this);
                mLoadingDialog.setDefualtStyle(LoadingDialog.LoadingDialogStyle.HORIZONTAL);
                mMarkHttpHelper = new MarkHttpHelper(mMarkHttpListener, mMarkHttpListenerFirst, mLockHttpListener);
            }
            mLoadingDialog.showDialog("试卷正在加载中，\n老师请稍等！");
            mMarkHttpHelper.getMark(this, mExamId, mSubjectId, mSortTopic, isBack, isArbitrate);
        } else {
            recyclerTask(mSortTopic, true);
        }
    }

    /**
     * Fetches without comparing blocks or releasing a task. The first fetch after entry shows the
     * first-use toast in place of the loading dialog.
     */
    private void queryMarkDataInHasRecycler(boolean forceNew, String mSortTopic) {
        isQuest = true;
        if (mMarkHttpHelper == null) {
            mLoadingDialog = new LoadingDialog(this);
            mLoadingDialog.setDefualtStyle(LoadingDialog.LoadingDialogStyle.HORIZONTAL);
            mMarkHttpHelper = new MarkHttpHelper(mMarkHttpListener, mMarkHttpListenerFirst, mLockHttpListener);
        }

        if (isFirstInto) {
            MarkToast.showMarkFirstToast(this);
            isFirstInto = false;
        } else {
            mLoadingDialog.showDialog("试卷正在加载中，\n老师请稍等！");
        }
        mMarkHttpHelper.getMark(this, mExamId, mSubjectId, mSortTopic, isBack, isArbitrate);
    }

    /**
     * Loads a previously marked paper by task id; the helper is built with mBackHttpListener,
     * whose onSuccessNew enters back mode.
     */
    private void queryMarkBackData(int pos) {
        if (mBackHttpHelper == null) {
            mBackHttpHelper = new BackHttpHelper(mBackHttpListener);
        }
        if (mLoadingDialog == null) {
            mLoadingDialog = new LoadingDialog(this);
        }
        mLoadingDialog.showDialog("试卷正在加载中，\n老师请稍等！");
        mBackHttpHelper.getMark(this, pos, mExamId, mSubjectId, isArbitrate);
    }

    /**
     * Validates, serializes and sends the paper. Type 0 is a score commit and needs every tile
     * scored; other types are problem-paper commits that send 0 for each score. An empty comment
     * box blocks both.
     */
    private void commit(final int commitType) {
        if (editView != null && TextUtils.isEmpty(editView.getContent())) {
            showToast(false, "请先完成评语内容");
            return;
        }

        if (isBack) {
            if (reviewMarkInfoNew == null || getCurScoreItem() == null) {
                return;
            }
        } else {
            if (mMarkInfoNew == null || getCurScoreItem() == null) {
                return;
            }
        }

        if (commitType == 0) { // 提交分数
            // 判断是否有未打分得题目/小题
            if (mCurScoreItemView.isNoScore()) {
                MarkToast.showMarkToast(this, false, String.format(" 第%s题还没有打分，\n请完成打分再提交！", mCurScoreItemView.getNum()));
                return;
            }
            // The first unscored tile is selected, with its steps shown, and commit stops there
            // without a message.
            for (ScoreItemView itemView : mScoreItemViewList) {
                if (itemView.isNoScore()) {
                    setScoreItemChecked(itemView);
                    if (itemView.hasStepList()) {
                        setStepScoreItemChecked(itemView);
                    }
                    return;
                }
            }
        }

        if (arbitrateView != null) {
            arbitrateView.setVisibility(View.GONE);
        }

        mCommitScore = 0;
        for (ScoreItemView itemView : mScoreItemViewList) {
            mCommitScore += itemView.getCurScoreValue();
        }

        String scoreString = StringUtils.removePointZero(mCommitScore);
        // 弹出提示加载框
        if (commitType == 0) {
            mLoadingDialog.showDialog(String.format("%s分，正在提交分数！", scoreString));
        } else {
            mLoadingDialog.showDialog("提交中");
        }

        if (mCommitHelper == null) {
            mCommitHelper = new CommitHelper(mCommitListener);
        }

        String studentId;
        if (isBack) {
            studentId = reviewMarkInfoNew.getResult().getBaseInfo().getStudentId() + "";
        } else {
            studentId = mMarkInfoNew.getResult().getBaseInfo().getStudentId() + "";
        }

        // 按照格式拼接分数信息
        StringBuilder stringBuilder = new StringBuilder("{\n");
        JSONObject jsonObject = new JSONObject();
        int size = mScoreItemViewList.size();
        for (int i = 0; i < size; i++) {
            ScoreItemView itemView = mScoreItemViewList.get(i);
            MarkInfoNew.TopicDetailInfo topicDetailInfo = (MarkInfoNew.TopicDetailInfo) itemView.getTag();
            if (itemView.hasStepList()) {
                for (int j = 0; j < itemView.getList().size(); j++) {
                    stringBuilder.append("\t\"")
                            .append(topicDetailInfo.getIndex()).append(",")
                            .append(topicDetailInfo.getMarkingSteps().get(j).getStep())
                            .append("\":{")
                            .append("\"score\":")
                            .append(commitType == 0 ? itemView.getStepScore(j) : "0")
                            .append(",")
                            .append("\"fullScore\":")
                            .append(topicDetailInfo.getMarkingSteps().get(j).getFullScore())
                            .append("}")
                            .append((j == itemView.getList().size() - 1) && i == size - 1 ? "}" : ",\n");
                }
            } else {
                stringBuilder.append("\t\"")
                        .append(topicDetailInfo.getIndex()).append(",")
                        .append(topicDetailInfo.getSubIndex())
                        .append("\":{")
                        .append("\"score\":")
                        .append(commitType == 0 ? itemView.getCurScore() : "0")
                        .append(",")
                        .append("\"fullScore\":")
                        .append(itemView.getStandardScoreValue())
                        .append("}")
                        .append(i == size - 1 ? "}" : ",\n");
            }
            // A parallel JSONObject carries each tile's score and full score keyed index,subIndex,
            // stepped tiles included, and is passed to commitNew alongside the text.
            JSONObject itemJson = new JSONObject();
            try {
                itemJson.put("score", commitType == 0 ? itemView.getCurScore() : "0");
                itemJson.put("fullScore", itemView.getStandardScoreValue());
                jsonObject.put(topicDetailInfo.getIndex() + "," + topicDetailInfo.getSubIndex(), itemJson);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // "1" while the good sign is visible, the value the back listener reads to restore it.
        String superiority = "0";
        if (mIvSignGood.getVisibility() == View.VISIBLE) {
            superiority = "1";
        }

        List<PaintMark> markingTypeList = mCanvasView.getMarkList();
        // 拼接评语和批改标记
        StringBuilder markList = new StringBuilder("[\n");
        if (editView != null) {
            float x = editView.getLeftLocation();
            float left = mVDHLayout.isScaleWidth() ? 0 : (mVDHLayout.getWidth() - mVDHLayout.getPicWidth() * mVDHLayout.getScale() - 400) / 2;
            float y = editView.getTopLocation();
            float top = mVDHLayout.isScaleWidth() ? (mVDHLayout.getHeight() - mVDHLayout.getPicHeight() * mVDHLayout.getScale() - 80) / 2 : 0;
            markList.append("{\"x\":").append((x - left) / mVDHLayout.getScale())
                    .append(",\"y\":").append((y - top) / mVDHLayout.getScale())
                    .append(",\"type\":\"edit\",\"content\":\"")
                    .append(editView != null ? editView.getContent() : "").append("\"}")
                    .append(markingTypeList.size() == 0 ? "]" : ",\n");
            // In review the comment box stays for further resubmits; for a live paper it is
            // removed and forgotten with the edit tool unchecked.
            if (!isBack) {
                mVDHLayout.removeView(editView);
            }
        } else {
            markList.append(markingTypeList.size() == 0 ? "]" : "");
        }
        if (!isBack) {
            editView = null;
            mToolView.initEdit(false);
        }

        int size1 = markingTypeList.size();

        for (int i = 0; i < size1; i++) {
            PaintMark paintMark = markingTypeList.get(i);
            int type = paintMark.getMarkType();
            String typeStr = "";
            switch (type) {
                case 0:
                    typeStr = "rightfd";
                    break;
                case 1:
                    typeStr = "wrongfd";
                    break;
                case 2:
                    typeStr = "okfd";
                    break;
                case 3:
                    typeStr = "superiority1";
                    break;
            }
            markList.append("{\"x\":").append(paintMark.getX()).append(",\"y\":").append(paintMark.getY())
                    .append(",\"type\":\"").append(typeStr).append("\",\"content\":\"\"}")
                    .append(i == size1 - 1 ? "]" : ",\n");
        }
        String markContent = markList.toString();
        if (!isBack) {
            markViewList.clear();
            mToolView.initPaint(false);
            mToolView.initEdit(false);
        }


        int taskId;
        // Back mode takes the task of the reviewed paper on screen.
        if (isBack)
            taskId = reviewMarkInfoNew.getResult().getTaskInfo().getTaskId();
        else taskId = mMarkInfoNew.getResult().getTaskInfo().getTaskId();

        // Four request shapes: live or review data × score or problem commit; the review branches
        // take index list, teacher and ratings from reviewMarkInfoNew.
        if (commitType == 0 && !isBack) {
            mCommitHelper.commitNew(MarkActivity.this,
                    mMarkInfoNew.getResult().getBaseInfo().getIndexList(),
                    mExamId, mSubjectId, studentId, stringBuilder.toString(),
                    commitType, superiority, markContent, taskId, isBack, null,
                    mMarkInfoNew.getResult().getBaseInfo().getMarkingTeacher(),
                    mMarkInfoNew.getResult().getBaseInfo().getRating(),
                    mMarkInfoNew.getResult().getBaseInfo().getEnhancedRating(), jsonObject
            );
        }else if (commitType == 0){
            mCommitHelper.commitNew(MarkActivity.this,
                    reviewMarkInfoNew.getResult().getBaseInfo().getIndexList(),
                    mExamId, mSubjectId, studentId, stringBuilder.toString(),
                    commitType, superiority, markContent, taskId, isBack, null,
                    reviewMarkInfoNew.getResult().getBaseInfo().getMarkingTeacher(),
                    reviewMarkInfoNew.getResult().getBaseInfo().getRating(),
                    reviewMarkInfoNew.getResult().getBaseInfo().getEnhancedRating(), jsonObject
            );
        }else {
            if (!isBack) {
                mCommitHelper.commitErrorNew(MarkActivity.this,
                        mMarkInfoNew.getResult().getBaseInfo().getIndexList(),
                        mExamId, mSubjectId, studentId, stringBuilder.toString(),
                        taskId, isBack, commitType,
                        mMarkInfoNew.getResult().getBaseInfo().getMarkingTeacher(),
                        mMarkInfoNew.getResult().getBaseInfo().getRating(),
                        mMarkInfoNew.getResult().getBaseInfo().getEnhancedRating());
            }else {
                mCommitHelper.commitErrorNew(MarkActivity.this,
                        reviewMarkInfoNew.getResult().getBaseInfo().getIndexList(),
                        mExamId, mSubjectId, studentId, stringBuilder.toString(),
                        taskId, isBack, commitType,
                        reviewMarkInfoNew.getResult().getBaseInfo().getMarkingTeacher(),
                        reviewMarkInfoNew.getResult().getBaseInfo().getRating(),
                        reviewMarkInfoNew.getResult().getBaseInfo().getEnhancedRating());
            }

        }
    }

    /**
     * Built once; confirming reloads the current block through queryMarkData.
     */
    private void showLongTimeNoDoDialog() {
        if (mLongTimeNoDoDialog == null) {
            mLongTimeNoDoDialog = new LongTimeNoDoDialog(this, new LongTimeNoDoDialog.DialogListener() {
                @Override
                public void onSure() {
                    queryMarkData(mTopicSorts);
                }
            });
        }
        if (!mLongTimeNoDoDialog.isShowing()) {
            mLongTimeNoDoDialog.show();
        }
    }


    private void showToast(boolean isFail, String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Applies stored panel settings when the panel list's topic number differs from the live
     * block; the listeners blank that number for each new paper, so settings are reapplied per
     * paper. A stored orientation different from the screen triggers setLandscape.
     */
    private void initPanelSetNew() {
        if (mMarkInfoNew != null && getCurScoreItem() != null) {
            String indexList = mMarkInfoNew.getResult().getBaseInfo().getIndexList();

            if (!TextUtils.equals(indexList, mPanelListView.getTopicNum())) {
                mPanelListView.setTopicNum(indexList);
                PanelListType type = PanelListSetUtils.getPanelListType();
                if (type == PanelListType.ADD || type == PanelListType.REDUCE) {
                    mCanvasView.setPaintType((byte) 103);
                } else {
                    mCanvasView.setCanPaint(false);
                }
                boolean isAutoCommit = PanelListSetUtils.isAutoCommit();
                boolean isLandscape = PanelListSetUtils.isLandscape();
                if (this.isLandscape != isLandscape) {
                    this.isLandscape = isLandscape;
                    setLandscape();
                }
                boolean isInvertOrder = PanelListSetUtils.isInvertOrder();
                boolean isZeroFullBefore = PanelListSetUtils.isZeroFullBefore();

                // Commit button rule: with auto-commit, hidden for live papers and shown in review
                // only in panel-list mode; without auto-commit, shown only in panel-list mode.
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
                // Step length is 1 when nothing is cached for the cache id; the panel range uses
                // the largest tile full score and the full score of the selected step or tile.
                PanelListSetInfo stepInfo = PanelListSetUtils.getCacheData(PanelListSetUtils.getCacheIdNew(mSubjectId, mMarkInfoNew));
                float defaultStep = 1;
                float standardScore;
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
     * Largest tile full score, 0 with no tiles; tiles of 5, 12 and 8 give 12.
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

    /**
     * Opens settings with the adapter's current values and request code 1; the result returns in
     * onActivityResult.
     */
    private void launchPanelSetActivity() {
        if (mMarkInfoNew != null || reviewMarkInfoNew != null) {
            PanelListRecyclerAdapter adapter = mPanelListView.getAdapter();
            Intent intent = PanelSetActivity.launchIntent(this, mMarkInfoNew != null ? PanelListSetUtils.getCacheIdNew(mSubjectId, mMarkInfoNew) : mSubjectId + mTopicSorts, adapter.getPanelType().getType(),
                    adapter.isAutoCommit(isBack), adapter.isLandscape(), adapter.isInvertOrder(), adapter.isZeroFullBefore(), adapter.getStepLength(), getMaxScore(), adapter.getLikeScore(), isBack);
            startActivityForResult(intent, 1);
        }
    }

    /**
     * Searches for an unscored tile from the selected one to the end, then from the start; the
     * tile found is selected through the tile listener and its number returned. With four tiles,
     * the second selected and the first and fourth unscored, the fourth is chosen. Returns null
     * without a live task.
     */
    private String toNextNoScore() {
        if (getCurScoreItem() != null && mMarkInfoNew != null) {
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

    /**
     * Commits only for a live paper while the panel list is visible and its adapter reports
     * auto-commit.
     */
    private void autoCommit(boolean next) {
        if (next && !isBack && mPanelListView.getVisibility() == View.VISIBLE && mPanelListView.getAdapter().isAutoCommit(isBack)) {
            commit(0);
        }
    }

    /**
     * Applies settings returned by PanelSetActivity: commit button visibility from auto-commit,
     * orientation, canvas stamping for ADD/REDUCE, and panel values sized to the selected step or
     * tile. Ignored unless the result is OK and a tile exists.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK && getCurScoreItem() != null) {
            if (data != null) {
                String type = data.getStringExtra("key_panel_type");
                float step = data.getFloatExtra("key_step_length", 1f);
                boolean isAutoCommit = data.getBooleanExtra("key_auto_commit", false);
                boolean landscape = data.getBooleanExtra("key_landscape", false);
                boolean isInvertOrder = data.getBooleanExtra("key_invert_order", false);
                boolean isZeroFullBefore = data.getBooleanExtra("key_zero_full_before", false);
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
     * Commit bar button rule: hidden while the keypad is up, since the keypad has its own submit;
     * with the panel list it shows in review or when auto-commit is off. The panel list's cancel
     * item shows for types other than DEFAULT.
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
     * Reads the pressed value from whichever input is visible.
     */
    private String getPressedText() {
        if (mPanelView.getVisibility() == View.VISIBLE) {
            return mPanelView.getPressedText();
        } else {
            return mPanelListView.getAdapter().getPressedScore();
        }
    }

    /**
     * Reports the panel type of whichever input is visible.
     */
    private PanelListType getCurPanelType() {
        if (mPanelListView.getVisibility() == View.VISIBLE) {
            return mPanelListView.getType();
        } else {
            return mPanelView.getCurType();
        }
    }

    /**
     * isQuest is forced true so recyclerTask, with no task, starts no entry request on a closing
     * screen; with a task, it is released. The MarkData and MarkImageLoader singletons are reset.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        endLockTick();
        isQuest = true;
        recyclerTask(mTopicSorts, false);
        mCountDownTimer = null;
        MarkData.getInstance().init();
        MarkImageLoader.init();
    }

    /**
     * Releases the live task taken from mMarkInfoNew. Without one (-1) it starts the entry request
     * instead, unless a fetch is pending or review navigation is under way.
     */
    private void recyclerTask(String topicSorts, boolean submit) {
        int taskId = MarkAnlysisUtils.getTaskIdNew(mMarkInfoNew);
        if (taskId == -1) {
            if (!isQuest && !isReView) {//进入阅卷初始化、获取任务
                queryMarkDataFirst();
            }
        } else {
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

    /**
     * Record list response: status 0 continues pager navigation, status 1 creates the record popup
     * or appends to its list and shows it again.
     */
    @Override
    public void onSuccessNew(RMarkInfoNew rMarkInfoNew, int status) {
        this.rMarkInfoNew = rMarkInfoNew;
        if (status == 0) {
            setViewPager();
        } else if (status == 1) {
            if (popupWindow == null) {//首次为空，创建弹窗
                showRecodePopuwindow();
            } else {//弹窗已存在，追加数据
                if (rMarkInfoNew.getTopicBlockMarkingRecordList() != null) {
                    adapter.addAll(rMarkInfoNew.getTopicBlockMarkingRecordList());
                }
                if (!popupWindow.isShowing()) {
                    popupWindow.showAsDropDown(ll);//弹窗已关闭时重新显示
                }
            }
        }

    }

    /**
     * Builds the record popup: search by paper number, search by score range, two tabs switching
     * between them, and the record list whose taps go to reocdeAdapterListener.
     */
    private void showRecodePopuwindow() {
        View v = LayoutInflater.from(getApplicationContext()).inflate(R.layout.mark_recode, null);
        num_et = v.findViewById(R.id.et_recode);
        et_score_min = v.findViewById(R.id.et_score_min);
        et_score_max = v.findViewById(R.id.et_score_max);
        ll_num = v.findViewById(R.id.ll_num);
        ll_score = v.findViewById(R.id.ll_score);
        ImageView iv_score = v.findViewById(R.id.iv_search_recode_score);
        iv_score.setOnClickListener(v1 -> {
            // Both bounds must be filled; they are parsed as integers and sent as the min and max
            // filters with flag 1.
            if (et_score_min.getText() != null && et_score_max.getText() != null && !"".equals(et_score_min.getText().toString()) && !"".equals(et_score_max.getText().toString())) {
                mReviewHttpHelper.getReviewList(getApplicationContext(), mExamId, mSubjectId, mTopicSorts, isArbitrate, 1, Integer.parseInt(et_score_min.getText().toString()), Integer.parseInt(et_score_max.getText().toString()), -1);
            } else {
                showToast(false, "请输入分数区间");
            }
        });
        ImageView search = v.findViewById(R.id.iv_search_recode);
        search.setOnClickListener(v1 -> {
            if (num_et.getText() != null && !"".equals(num_et.getText().toString())) {
                // Typed number n maps to page total − n, the inverse of the counter: with 10
                // records typing 7 selects index 3; positions outside the loaded list are refused.
                int total = rMarkInfoNew.getTotalCount();
                int pos = total - Integer.parseInt(num_et.getText().toString());
                if (pos >= 0 && pos < rMarkInfoNew.getTopicBlockMarkingRecordList().size()) {
                    recyclerView.scrollToPosition(pos);
                    adapter.setSelectPos(pos);
                    mViewPagerPage = pos;
                    queryMarkBackData(rMarkInfoNew.getTopicBlockMarkingRecordList().get(mViewPagerPage).getTaskId());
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
            tv_score_popu.setBackgroundColor(Color.parseColor("#00fffFff"));
            ll_num.setVisibility(View.VISIBLE);
            ll_score.setVisibility(View.GONE);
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
        adapter.setSelectPos(mViewPagerPage);
        recyclerView.setAdapter(adapter);
        // Fixed 450 px wide and focusable so its text fields take input; closing it clears the
        // head selection and the three fields.
        popupWindow = new PopupWindow(450, LinearLayout.LayoutParams.WRAP_CONTENT);
        popupWindow.setContentView(v);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0xBF414960));
        popupWindow.setOutsideTouchable(true);
        popupWindow.setClippingEnabled(true);
        popupWindow.setFocusable(true);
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
}
