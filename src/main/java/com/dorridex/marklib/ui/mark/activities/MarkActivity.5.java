package com.dorridex.marklib.ui.mark.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.util.Pair;

import com.peltaren.marking.framework.ui.base.BaseActivity;
import com.peltaren.marking.framework.ui.widget.CustomToast;
import com.peltaren.marking.framework.ui.widget.LoadingDialog;
import com.dorridex.marklib.R;
import com.dorridex.marklib.ui.home.fragment.MarkListFragment;
import com.dorridex.marklib.ui.mark.adapter.RecodeAdapter;
import com.dorridex.marklib.ui.mark.bean.CompleteState;
import com.dorridex.marklib.ui.mark.bean.LockedInfo;
import com.dorridex.marklib.ui.mark.bean.MarkInfo;
import com.dorridex.marklib.ui.mark.bean.MarkInfoNew;
import com.dorridex.marklib.ui.mark.bean.review.RMarkInfoNew;
import com.dorridex.marklib.ui.mark.bean.review.ReviewInfo;
import com.dorridex.marklib.ui.mark.data.MarkData;
import com.dorridex.marklib.ui.mark.helper.MarkHttpHelper;
import com.dorridex.marklib.ui.mark.listener.CommitHttpListener;
import com.dorridex.marklib.ui.mark.listener.LockedInfoHttpListener;
import com.dorridex.marklib.ui.mark.listener.RecycleTaskListener;
import com.dorridex.marklib.ui.mark.listener.ReocdeAdapterListener;
import com.dorridex.marklib.ui.mark.listener.ReviewHttpListener;
import com.dorridex.marklib.ui.mark.ui.dialog.TopicCompleteDialog;
import com.dorridex.marklib.ui.mark.ui.head.HeadView;
import com.dorridex.marklib.ui.mark.ui.item.MarkView;
import com.dorridex.marklib.ui.mark.ui.paint.CanvasPhotoView;
import com.dorridex.marklib.ui.mark.ui.paint.listener.PaintViewListener;
import com.dorridex.marklib.ui.mark.ui.panel.PanelView;
import com.dorridex.marklib.ui.mark.ui.review.ReviewView;
import com.dorridex.marklib.ui.mark.ui.review.listener.ReviewCommitListener;
import com.dorridex.marklib.ui.mark.ui.tool.ToolView;
import com.dorridex.marklib.ui.mark.utils.MarkAnlysisUtils;
import com.dorridex.marklib.ui.mark.view.NoScrollViewPager;
import com.dorridex.marklib.ui.mark.view.VDHRelativeLayout;
import com.dorridex.marklib.ui.set.panellist.PanelListView;
import com.dorridex.marklib.ui.set.utils.PanelListSetUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Hosts the marking screen. Fields suffixed "landscape" mirror portrait widgets, and only one of
 * each pair is shown at a time.
 */
public class MarkActivity extends BaseActivity implements View.OnClickListener, PaintViewListener, PanelListView.PanelListClickListener, ReviewHttpListener {
    private TextView tv_all_full_score;     //整题满分
    private TextView tv_all_zero;     //整题0分
    private TextView tv_all_full_score_landscape;     //整题满分横屏
    private TextView tv_all_zero_landescape;     //整题0分横屏

    private String mSubjectId;
    private String mExamId;

    private PanelListView mPanelListView;
    private HeadView mHeadView;
    private ToolView mToolView;
    private CanvasPhotoView mCanvasView;
    private PanelView mPanelView;
    private VDHRelativeLayout mVDHLayout;
    private ReviewView mReviewView;
    PopupWindow popupWindow;

    private MarkInfo mMarkInfo;
    private MarkInfoNew mMarkInfoNew;

    private LoadingDialog mLoadingDialog;
    private MarkHttpHelper mMarkHttpHelper;
    private boolean isArbitrate;
    private static Activity activity;
    private LinearLayout ll;
    LoadingDialog landscapeDialog; //横竖屏切换dialog
    private NoScrollViewPager mViewPager;
    RecodeAdapter adapter;
    private boolean isLandscape = false;

    private String mTopicSorts = "";
    private boolean isQuest = false;
    private boolean isReView = false;
    private boolean isBack = false;
    private boolean isBackAll = false;
    private int mViewPagerPage = -1;
    private RMarkInfoNew rMarkInfoNew;
    private MarkInfoNew reviewMarkInfoNew;
    private boolean isGoToRobable = false;

    //缩放倍数
    private float mScale = 1.0f;

    private Pair<String, String> msgPair;
    private boolean isPainting = false;

    /**
     * The extra keys here must match the ones onCreate reads. The target class depends on the
     * saved orientation setting, so this class is only started when that setting is portrait.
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

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mark_activity);

        // getExtras() is only non-null when started through launch, which always puts all three
        // extras.
        mSubjectId = getIntent().getExtras().getString("subjectId");
        mExamId = getIntent().getExtras().getString("examId");
        isArbitrate = getIntent().getExtras().getBoolean("arbitration");
        activity = this;
        MarkData.getInstance().setExamSheetId(mExamId);
        // initView must run before initLandscape, which uses mCanvasView and mHeadView.
        initView();
        initLandscape();
        mHeadViewListener.onPanelList(); //默认是面板
        if (isArbitrate) {
            showArbitrate();
        }
        queryMarkDataFirst();
    }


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
     * Requests the orientation opposite to the current isLandscape value. It then moves the
     * whole-question full-score and zero buttons to the matching commit bar, keeping them visible
     * only if they were visible before.
     */
    private void setLandscape() {
        if (isLandscape) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        showMsg();
        if (mHeadView != null)
            mHeadView.setLandscape(isLandscape);
        if (landscapeDialog == null) {
            landscapeDialog = new LoadingDialog(this);
            landscapeDialog.setDefualtStyle(LoadingDialog.LoadingDialogStyle.HORIZONTAL);
        }
        if (isLandscape) {
            findViewById(R.id.ll_commit).setVisibility(View.GONE);
            findViewById(R.id.ll_commit_landscape).setVisibility(View.VISIBLE);
            // The portrait full-score button's visibility decides whether both landscape buttons
            // appear.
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
        @Override
        public void onSuccess(int remainCount) {
            // The dialog is dismissed before the early returns, so it never stays open when the
            // info is missing.
            mLoadingDialog.dismissDialog();
            // A resubmission checks the review info, and a normal commit checks the current task
            // info.
            if (isBack) {
                if (reviewMarkInfoNew == null)
                    return;
            } else {
                if (mMarkInfoNew == null)
                    return;
            }

            // A non-zero remainCount is treated as a problem-paper submission.
            if (remainCount != 0) {
                dismissProblemDialog();
                showToast(false, "问题卷提交成功！");
            }

            //成功后更新任务状态
            boolean isBackTemp = isBack;
            // Progress and the list refresh flag only change for a normal commit, not for
            // resubmitting a reviewed paper.
            if (!isBack) {
                MarkListFragment.needNotifyData = true;
                msgPair = mMarkHttpHelper.getProgerssNew(mMarkInfoNew, 1);
                showMsg();
            }

            // Resubmitting everything chains through onNext, which loads the next reviewed paper
            // until the last one.
            if (isBackAll) {//全部重新提交
                mReviewCommitListener.onNext();
            } else if (isBack) {//重新提交
                if (remainCount != 0)
                    showToast(false, "问题卷提交成功！");
                else
                    showToast(false, "第" + (rMarkInfoNew.getTotalCount() - mViewPagerPage) + "份答卷重新提交分数成功！");
            } else {//正常提交
                // 0 means the task is not finished. In that case a fresh query is needed if only a
                // lock is held, otherwise the next paper is fetched for the same topic list.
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
            // After switching papers, painting mode is restored with pager swiping off. In zoom
            // mode, painting is disabled and swiping re-enabled.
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
            // Review data is kept while resubmitting so page numbers and the record list stay
            // valid.
            if (!isBack)
                rMarkInfoNew = null;
            if (adapter != null)
                adapter.clearList();
        }

        @Override
        public void onFailure(int errCode, String msg) {
            // The panel list was blocked during the commit and must be re-enabled on every failure
            // path.
            mLoadingDialog.dismissDialog();
            mPanelListView.setCanClick(true);//阅卷按钮重新可点
            // Each error code group either shows the idle-timeout dialog, reloads the task, or
            // finishes with a message. Unknown codes show the message and reload.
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
                // This code intentionally leaves the screen as it is.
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
        @Override
        public void onPre() {
            // A null neighbour means the current paper is already at that end of the review list.
            ReviewInfo reviewInfo = mReviewView.getPreReviewInfo();
            if (reviewInfo != null) {
                queryMarkBackData(reviewInfo.getTaskId());
            } else {
                showToast(false, "已经是第一份！");
            }
        }

        @Override
        public void onNext() {
            ReviewInfo reviewInfo = mReviewView.getNextReviewInfo();
            if (reviewInfo != null) {
                queryMarkBackData(reviewInfo.getTaskId());
            } else {
                showToast(false, "已经是最后一份！");
            }
        }

        @Override
        public void onShowReviewList() {
            // The review list popup is only shown when it exists and is not already showing.
            if (popupWindow != null && !popupWindow.isShowing()) {
                popupWindow.showAsDropDown(ll);
            }
        }

        @Override
        public void onGoMark() {
            // With no current task info, an empty topic list is passed.
            queryMarkDataInHasRecycler(false, mMarkInfoNew != null ? mMarkInfoNew.getResult().getBaseInfo().getIndexList() : "");
        }
    };


    private TopicCompleteDialog.DialogDismissListener mTopicCompleteListener = new TopicCompleteDialog.DialogDismissListener() {
        @Override
        public void onSure(int state) {
            // Both dialog buttons re-enable the panel list before handling the state.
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
                // This flag is set before the re-query so the next result can act on it. The
                // cancel path clears it.
                isGoToRobable = true;
                queryMarkDataFirst();
            } else if (state == CompleteState.STATE_17) {
                queryMarkDataFirst();
            } else if (state == CompleteState.STATE_22) {
                finish();
            } else if (state == CompleteState.STATE_23) {
                finish();
            } else if (state == CompleteState.STATE_13){
                // An empty not-completed-topic string means every topic is done, so the waiting
                // view is shown instead of querying again.
                if(TextUtils.isEmpty(mHeadView.getNotCompleteTopicNum(mMarkInfo)))
                    allCompleteView(true, 3);
                else{
                    //还有未完成的题目
                    queryMarkDataFirst();
                }
            }
        }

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
                // These states reload using the stored topic sorts instead of closing the screen.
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


    private MarkView.MarkViewListener markViewListener = new MarkView.MarkViewListener() {
        @Override
        public void onClick(MarkView markView) {
            // The view is removed from the layout and from markViewList together so the two stay
            // in step.
            mVDHLayout.removeView(markView);
            markViewList.remove(markView);
        }

    };


    private List<MarkView> markViewList = new ArrayList<>();


    //锁定信息回调，拿到任务后加锁
    private LockedInfoHttpListener mLockedInfoHttpListener = new LockedInfoHttpListener() {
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


    private RecycleTaskListener mRecycleTaskListener = new RecycleTaskListener() {
        @Override
        public void onSuccess(String indexList) {
            // isReView suppresses the normal reload when the recycle was started by picking a
            // reviewed paper. It is reset on both success and failure.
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

    private ReocdeAdapterListener reocdeAdapterListener = new ReocdeAdapterListener() {
        @Override
        public void onChoose(int taskId, int postion) {
            // The zoom is reset to 1.0 before loading another paper so the new one opens unscaled.
            mScale = 1.0f;
            mCanvasView.setScale(mScale, false);
            scaleListener.onScale(mScale);
            mViewPagerPage = rMarkInfoNew.getTotalCount() - postion;
            // isReView must be set before recyclerTask so its callback does not load a normal task
            // over the chosen one.
            isReView = true;
            isQuest = false;
            recyclerTask(mTopicSorts, false);
            queryMarkBackData(taskId);
            adapter.setSelectPos(mViewPagerPage);
        }
    };
}
