package com.dorridex.marklib.ui.mark.activities;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.util.Pair;

import com.peltaren.marking.framework.ui.base.BaseActivity;
import com.peltaren.marking.framework.ui.widget.LoadingDialog;
import com.dorridex.marklib.ui.home.fragment.MarkListFragment;
import com.dorridex.marklib.ui.mark.adapter.RecodeAdapter;
import com.dorridex.marklib.ui.mark.bean.MarkInfo;
import com.dorridex.marklib.ui.mark.bean.MarkInfoNew;
import com.dorridex.marklib.ui.mark.bean.StatisInfo;
import com.dorridex.marklib.ui.mark.bean.review.RMarkInfoNew;
import com.dorridex.marklib.ui.mark.helper.MarkHttpHelper;
import com.dorridex.marklib.ui.mark.helper.ShowPictureHelper;
import com.dorridex.marklib.ui.mark.listener.MarkHttpListener;
import com.dorridex.marklib.ui.mark.listener.ReviewHttpListener;
import com.dorridex.marklib.ui.mark.listener.ShowPictureListener;
import com.dorridex.marklib.ui.mark.ui.head.HeadView;
import com.dorridex.marklib.ui.mark.ui.item.ArbitrateView;
import com.dorridex.marklib.ui.mark.ui.item.EditView;
import com.dorridex.marklib.ui.mark.ui.item.MarkView;
import com.dorridex.marklib.ui.mark.ui.item.ScoreItemView;
import com.dorridex.marklib.ui.mark.ui.paint.CanvasPhotoView;
import com.dorridex.marklib.ui.mark.ui.paint.listener.PaintViewListener;
import com.dorridex.marklib.ui.mark.ui.panel.PanelView;
import com.dorridex.marklib.ui.mark.ui.review.ReviewView;
import com.dorridex.marklib.ui.mark.ui.tool.ToolView;
import com.dorridex.marklib.ui.mark.utils.MarkAnlysisUtils;
import com.dorridex.marklib.ui.mark.view.VDHRelativeLayout;
import com.dorridex.marklib.ui.set.panellist.PanelListView;

import java.util.ArrayList;
import java.util.List;

/**
 * The marking screen. It loads a paper through MarkHttpHelper, shows its images on the canvas and
 * score views, and handles panel, paint and review callbacks.
 */
public class MarkActivity extends BaseActivity implements View.OnClickListener, PaintViewListener,
        PanelListView.PanelListClickListener, ReviewHttpListener {

    private static Activity activity;

    private RMarkInfoNew rMarkInfoNew;
    RecodeAdapter adapter;
    private MarkInfoNew mMarkInfoNew;
    private MarkInfo mMarkInfo;

    private HeadView mHeadView; // 头部 View
    private PanelView mPanelView; // panelButton
    private PanelListView mPanelListView; // panelList
    private CanvasPhotoView mCanvasView; // 绘图层 View
    private ToolView mToolView; // 工具展示 View
    private VDHRelativeLayout mVDHLayout; // 中间 View 及父布局

    private ScoreItemView mCurScoreItemView;
    private ArbitrateView arbitrateView;
    EditView editView;
    MarkView superiorityView;
    private List<MarkView> markViewList = new ArrayList<>();

    private boolean toolViewHide = true;
    private boolean isLandscape = false;

    private String mTopicSorts = "";
    private boolean isQuest = false;
    private boolean isArbitrate; // 是否仲裁
    /*
    缩放部分使用
     */
    private float mScale = 1;
    private LoadingDialog mLoadingDialog;

    private boolean isBack; // 是否是退回, 默认不是
    private boolean isBackAll; // 是否是整卷退回
    private boolean isComposition = false;  // 是否作文

    private View mViewGoMark;
    private TextView mTvBackPrompt;
    private Pair<String, String> msgPair;
    private List<String> curUrl = new ArrayList<>();

    private View mViewCommit; // 提交
    private View mViewCommitLandscape; // 横屏提交
    private ImageView mIvSignGood; // 点赞

    private MarkHttpHelper mMarkHttpHelper; // 阅卷网络请求处理类

    PopupWindow popupWindowMark; // 弹框 popuwindow
    private TextView tv_all_full_score;
    private TextView tv_all_zero;

    private TextView tv_all_full_score_landscape;
    private TextView tv_all_zero_landescape;

    private ImageView viewpager_back;
    private ImageView viewpager_go;

    private ReviewView mReviewView;

    // 阅卷网络请求回调
    private MarkHttpListener mMarkHttpListener = new MarkHttpListener() {
        @Override
        public void onSuccess(MarkInfoNew markInfoNew, Object object) {
            viewpager_back.setVisibility(View.GONE);
            viewpager_go.setVisibility(View.GONE);
            // Every response resets review, sent-back and request state first, so nothing from the
            // previous paper leaks into this one.
            rMarkInfoNew = null;
            if (adapter != null) {
                adapter.clearList();
            }
            isQuest = false;
            mPanelListView.setCanClick(true);
            isBack = false;
            isBackAll = false;
            // The returned status code drives everything below. -1, 1 and 2 stop after their
            // dialogs. Unknown codes return without touching the paper view. 0, 13, 16, 22, 23 and
            // 222 fall through and load the paper when an index list is present.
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
                String taskType = markInfoNew.getResult().getOtherInfo().getTaskDispatch();//获取批阅模式
                // In these dispatch modes the not-yet-marking case shows dialog 17 instead of
                // dialog 16.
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

            // A null index list means no paper was handed out. The else branch works out why from
            // the statistics.
            if (markInfoNew.getResult().getBaseInfo().getIndexList() != null) {
                mMarkInfoNew = markInfoNew;
                mHeadView.setTopicListNew(markInfoNew.getResult().getBaseInfo().getIndexList(),
                        markInfoNew.getResult().getStatisInfoList());
                dismissReviewCommitDialog();
                String topicSorts = markInfoNew.getResult().getBaseInfo().getIndexList();

                // A new index list means a different topic. Zoom goes back to 1 and the review
                // records are dropped. The same topic keeps the user's zoom.
                if (!TextUtils.equals(mTopicSorts, topicSorts)) {
                    mScale = 1;
                    mCanvasView.setScale(mScale);
                    mTopicSorts = topicSorts;
                    rMarkInfoNew = null;
                    if (adapter != null) { // 切换题后，复评记录就不看了
                        adapter.clearList();
                    }
                }

                // Only the first topic detail decides composition mode. Arbitration never uses
                // composition mode.
                if (!isArbitrate && markInfoNew.getResult().getBaseInfo().getTopicDetailList().get(0).getTopicType().equals("Composition")) {
                    isComposition = true; // 作文拖动 + 缩放
                } else {
                    isComposition = false; // 拖动 + 缩放
                }
                // This runs after isComposition is set, so the listener sees the mode for this
                // paper.
                scaleListener.onScale(mScale);

                msgPair = mMarkHttpHelper.getProgressNew(markInfoNew);
                showMsg();

                List<String> urlList = mMarkHttpHelper.getImageUrlNew(markInfoNew);
                StringBuffer stringBuffer = new StringBuffer();
                if (urlList != null) {
                    for (int x = 0; x < urlList.size(); x++) {
                        stringBuffer.append(urlList.get(x)).append("?");
                    }
                }
                mCanvasView.clearScore(); // 清除分数
                mToolView.initExpand(false);
                // Kept so the current paper's images can be reached after this callback returns.
                curUrl = urlList; // 暂存当前 url
                // The image loads asynchronously. Fitting and zoom happen in
                // onImageLoadingSuccess.
                mShowPictureHelper.showImage(getApplicationContext(), mCanvasView, urlList, false);
                mViewGoMark.setVisibility(View.GONE);
                mHeadView.showGoMark(View.GONE);
                mTvBackPrompt.setVisibility(View.GONE);
                mToolView.close(toolViewHide); // 缩出工具栏
                mToolView.initEdit(false);
                mToolView.initGood(false); // 点赞
                mToolView.initPaint(false);
                mToolView.initView();

                // Views must leave the layout before the list is cleared. Otherwise the old
                // paper's mark views stay on screen with nothing referencing them.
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
                // The canvas panel flag is the inverse of the panel's visibility.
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

                // The full-score and all-zero shortcuts appear only when the index list holds
                // several topics joined by commas, and only for a paper that was not sent back.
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
                    // A switch of 0 hides progress, and any other value shows it. With no
                    // otherInfo the progress display is left as it was.
                    if(markInfoNew.getResult().getOtherInfo().getProgressSwitch()==0){
                        mHeadView.hideProgress();
                    }else{
                        mHeadView.showProgress();
                    }
                }
                if(isArbitrate){
                    showArbitrate();
                    if(mCurScoreItemView!=null){
                        List<MarkInfoNew.TopicDetailInfo> topicDetailList = markInfoNew.getResult().getBaseInfo().getTopicDetailList();
                        for(int i1=0;i1<topicDetailList.size();i1++){
                            MarkInfoNew.TopicDetailInfo topicDetailInfo = topicDetailList.get(i1);
                            // A detail matches only when its index equals the whole current index
                            // list string.
                            if(topicDetailInfo.getIndex().equals(mTopicSorts)){
                                List<MarkInfoNew.TopicDetailInfo.markingRecordInfo> markingRecords = topicDetailInfo.getMarkingRecords();
                                // Cleared before filling, so scores from the previous paper never
                                // remain.
                                arbitrateView.reset();
                                for(int i2=0;i2<markingRecords.size();i2++){
                                    MarkInfoNew.TopicDetailInfo.markingRecordInfo record = markingRecords.get(i2);
                                    String isReview = "";
                                    if(record.isReview()){
                                        isReview = "已回评";
                                    }
                                    // Marking type 4 is the first review and 5 the second. Any
                                    // other type is shown as the third review.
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
                List<StatisInfo> statisInfoList = markInfoNew.getResult().getStatisInfoList();
                String topicSort = MarkAnlysisUtils.findMarkableIndex(statisInfoList);//获取可批阅的题号
                String topicSort1 = MarkAnlysisUtils.findRobableIndex(statisInfoList);//获取可抢的题号
                String topicSort2 = MarkAnlysisUtils.findLockedIndex(statisInfoList);//获取锁定的题号
                StatisInfo statisInfo = MarkAnlysisUtils.findStatisInfo(topicSort, statisInfoList);//当前可批阅的第一个题的信息
                // Papers remain unmarked but some are locked, so the page waits instead of
                // reporting completion.
                if (statisInfo != null && statisInfo.getMarkedCnt() <= statisInfo.getTotalCnt() && statisInfo.getLockedCnt() > 0) {
                    //这里表示还有未批阅的卷子，但不可批阅
                    showAllCompleteView(false);
                    allCompleteView(false, -1);
                    return;
                }
                // Nothing is markable right now, yet papers can still be grabbed and some are
                // locked, so this also counts as waiting rather than finished.
                if (topicSort.equals("") && !topicSort1.equals("") && !topicSort2.equals("")) {
                    //这里表示还有未批阅的卷子，但不可批阅
                    showAllCompleteView(false);
                    allCompleteView(false, -1);
                    return;
                }

                //表示批阅的卷子批阅完成
                allCompleteView(true);
                // Reached only when no locked work stands in the way, which means all papers are
                // marked.
                showCompleteTopicDialog(17, mHeadView.getShowTopic());
            }
        }

        @Override
        public void onFailure(int errorCode, String message) {
            // Clicks are re-enabled and the request flag is cleared before dispatch, so the user
            // can retry after any error.
            mPanelListView.setCanClick(true);
            recyclerTask(mTopicSorts, false);
            isQuest = false;
            mMarkInfo = null;
            if (mLoadingDialog != null) {
                mLoadingDialog.dismissDialog();
            }
            // 210012 means no task and no marking record. 100025 means all papers are finished. 18
            // goes through sureFinish with the server message. Other codes just show the message.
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
            // Set on every failure, so the task list refreshes when the user returns to it.
            MarkListFragment.needNotifyData = true;
        }
    };

    // 加载图片回调
    private ShowPictureHelper mShowPictureHelper = new ShowPictureHelper(this, new ShowPictureListener() {
        @Override
        public void onImageLoadingSuccess(Bitmap loadedImage) {
            mLoadingDialog.dismissDialog();
            // The picture size is stored first, because the getPicWidth and getPicHeight calls
            // below read it back.
            mVDHLayout.setPic(loadedImage.getWidth(), loadedImage.getHeight());
            // Converting through a float string keeps this a float division; int over int would
            // truncate to 0 whenever the picture is larger than the view.
            float scaley = Float.parseFloat("" + mVDHLayout.getWidth()) / loadedImage.getWidth();
            float scaleh = Float.parseFloat("" + mVDHLayout.getHeight()) / loadedImage.getHeight();

            // 取较小的值当缩放比
            if (scaley > scaleh) {
                mVDHLayout.setScale(scaleh);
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

            // Reapplies the user's zoom on top of the fit. mScale survives only while the topic
            // index list stays the same, because a topic switch resets it to 1.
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

}
