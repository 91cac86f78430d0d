package com.dorridex.marklib.ui.mark.activities;

import android.app.Activity;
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
import com.dorridex.marklib.ui.mark.listener.MarkHttpFirstListener;
import com.dorridex.marklib.ui.mark.listener.MarkHttpListener;
import com.dorridex.marklib.ui.mark.listener.ReviewHttpListener;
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

public class MarkActivity extends BaseActivity
        implements View.OnClickListener, PaintViewListener, PanelListView.PanelListClickListener, ReviewHttpListener {

    private static Activity activity;

    private PanelListView mPanelListView;
    private TextView tv_all_full_score_landscape;
    private TextView tv_all_zero_landescape;
    private ImageView mIvSignGood;

    private HeadView mHeadView;


    MarkView superiorityView;
    EditView editView;
    PopupWindow popupWindowMark;


    private ArbitrateView arbitrateView;
    private View mViewCommit, mViewGoMark,mViewCommitLandscape;

    private TextView mTvBackPrompt;
    private TextView tv_all_zero;
    private TextView tv_all_full_score;


    private ToolView mToolView;
    private PanelView mPanelView;

    private VDHRelativeLayout mVDHLayout;
    private LoadingDialog mLoadingDialog;

    private CanvasPhotoView mCanvasView;
    private ReviewView mReviewView;

    private boolean toolViewHide = true;
    private boolean isLandscape = false;

    private String mExamId;
    private String mSubjectId;
    //判断是否需要仲裁
    private boolean isArbitrate;
    private ScoreItemView mCurScoreItemView;
    /**
     * Topic sorts hold comma-separated topic numbers; "" means none have been loaded yet.
     */
    private String mTopicSorts = "", firstSorts = "";
    private MarkInfo mMarkInfo;

    private MarkInfoNew mMarkInfoNew;
    private boolean isQuest = false;

    /**
     * The first-entry flag starts true and is replaced from each first-request reply.
     */
    private boolean isFirstInto = true, isBack, isBackAll;
    private boolean isGoToRobable = false;


    private MarkHttpHelper mMarkHttpHelper;
    private float mScale = 1.0f;
    private List<String> curUrl = new ArrayList<>();
    private List<MarkView> markViewList = new ArrayList<>();

    //开始阅卷监听
    private MarkHttpFirstListener mMarkHttpListenerFirst = new MarkHttpFirstListener() {

        @Override
        public void onStatisInfo(MarkInfoNew infoNew, Object requestNew) {
            // A reply, successful or not, clears the in-flight flag and re-enables the panel list.
            isQuest =false;
            mPanelListView.setCanClick(true);
            isBack = false;
            isBackAll = false;
            mMarkInfoNew = infoNew;
            isGoToRobable = false;
            String topicList = "";
            // Only the last entry's index list is kept, so this equals taking the last element.
            // With an empty list, topicList stays "".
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

        @Override
        public void onSuccess(MarkInfoNew infoNew, Object requestNew) {

            mPanelListView.setCanClick(true);
            rMarkInfoNew = null;
            List<StatisInfo> statisInfoList = infoNew.getResult().getStatisInfoList();
            firstSorts = MarkAnlysisUtils.getIndexList(infoNew);
            int state = MarkAnlysisUtils.isShowCompleteNew(infoNew,0);
            isFirstInto = MarkAnlysisUtils.isFirst(infoNew);

            // Progress is shown or hidden only when other info is present; otherwise the head
            // keeps its previous setting.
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
                // This assumes the statistics list has at least one entry; an empty list throws
                // here.
                mTopicSorts = statisInfoList.get(0).getIndexList();
                mHeadView.showProgress("暂无试卷可阅", isBack);
                mHeadView.setTopicListNew(mTopicSorts, statisInfoList);
            } else if (state == 16) {
                // The flag is cleared before the query, so a state-16 reply continues into the
                // next paper only once per request. onStatisInfo also clears it.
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


        @Override
        public void onFailure(int failureCode, String strMsg) {
            mPanelListView.setCanClick(true);
            isQuest  = false;
            mMarkInfo = null;
            if (mLoadingDialog != null) mLoadingDialog.dismissDialog();
            // Codes 210012, 100025 and 210010 switch to the completed view. Code 18 ends via
            // sureFinish, and any other code only shows the server message.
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
            // This is set after every failure so the list screen reloads its data when it is shown
            // again.
            MarkListFragment.needNotifyData = true;

        }
    };

    //抢阅监听
    private MarkHttpListener mLockHttpListener = new MarkHttpListener() {

        @Override
        public void onFailure(int failureCode, String strMsg) {
            mPanelListView.setCanClick(true);
            // The current topics are passed on and state is reset before the failure code is
            // handled. Code 4 then restarts from getMarkFirst with empty sorts.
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

        @Override
        public void onSuccess(MarkInfoNew infoNew, Object markHelp) {
            rMarkInfoNew = null;
            // Cached review data and adapter rows are cleared before the state check, so they are
            // gone even on the early returns below.
            if(adapter!=null){adapter.clearList();}
            isQuest  = false;
            mPanelListView.setCanClick(true);
            isBack  = false;
            isBackAll  = false;
            // Only states 0, 23, 16, 22 and 13 go on to load the paper; 16, 22 and 13 also show
            // the completion dialog first. States -1, 1 and 2 stop after their own handling, and
            // any other state returns without changing the view.
            int state = MarkAnlysisUtils.isShowCompleteNew(infoNew,0);
            // The topic number and canvas are cleared for every state, including those that return
            // early.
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
            // A reply without a base index list gets no paper. It is shown as complete, with
            // dialog code 17.
            if (infoNew.getResult().getBaseInfo().getIndexList() != null) {
                mMarkInfoNew = infoNew;
                mHeadView.setTopicListNew(infoNew.getResult().getBaseInfo().getIndexList(),infoNew.getResult().getStatisInfoList());
                dismissReviewCommitDialog();
                String topicList = infoNew.getResult().getBaseInfo().getIndexList();
                // A topic change drops the cached review data and adapter rows, so records from
                // the previous topic are not shown under the new one.
                if (!TextUtils.equals(mTopicSorts, topicList)) {
                    mTopicSorts = topicList;
                    rMarkInfoNew = null;
                    if(adapter!=null){adapter.clearList();}

                }
                msgPair = mMarkHttpHelper.getProgressNew(infoNew);
                showMsg();
                List<String> iurl = mMarkHttpHelper.getImageUrlNew(infoNew);
                StringBuffer iurlLog = new StringBuffer();
                if (iurl != null) {
                    for (int i = 0; i < iurl.size(); i++) {
                        iurlLog.append(iurl.get(i)).append("?");
                    }
                }

                mToolView.initExpand(false);
                // The current image list is kept so later code can refer to the URLs of the paper
                // on screen.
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
                // Each mark view is removed from the layout before the list is cleared; clearing
                // alone would leave the old marks drawn over the new paper.
                for (int i = 0; i < markViewList.size(); i++) {
                    mVDHLayout.removeView(markViewList.get(i));
                }
                markViewList.clear();
                superiorityView = null;
                if (editView != null) {
                    mVDHLayout.removeView(editView);
                    editView = null;
                }

                // The commit button follows back mode, which is always false at this point.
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

                // The all-full and all-zero buttons appear only when several topics are marked
                // together (comma-separated sorts) and not in back mode. Only the pair for the
                // current orientation is changed.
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

                // The canvas is told whether the panel is hidden so it can use the freed space.
                if (mPanelView.getVisibility() == View.VISIBLE) {
                    mCanvasView.setPanel(false);
                } else {
                    mCanvasView.setPanel(true);
                }
                // These sizes are 0 until the head and panel list have been laid out.
                mCanvasView.setPanelAndTop(mHeadView.getHeight(), mPanelListView.getWidth());

                if (isArbitrate) {
                    showArbitrate();

                    if (mCurScoreItemView != null) {
                        List<MarkInfoNew.TopicDetailInfo> list = infoNew.getResult().getBaseInfo().getTopicDetailList();
                        for (int i = 0; i < list.size(); i++) {
                            MarkInfoNew.TopicDetailInfo topicDetailInfo = list.get(i);
                            // Only a topic whose number equals the whole topic list matches, so a
                            // multi-topic list (e.g. "3,4") finds no records here.
                            if(topicDetailInfo.getNo().equals(topicList)){
                                List<MarkInfoNew.TopicDetailInfo.markingRecordInfo> markingRecords = topicDetailInfo.getMarkingRecords();
                                // The view is reset before filling so scores from the previous
                                // paper do not remain.
                                arbitrateView.reset();
                                for (int j = 0; j < markingRecords.size(); j++) {
                                    MarkInfoNew.TopicDetailInfo.markingRecordInfo markingRecordInfo = markingRecords.get(j);
                                    String b1 ;

                                    if(markingRecordInfo.isReview()){
                                        b1 = "已回评";
                                    }else{
                                        b1 = "";
                                    }

                                    // Marking type 4 fills the first slot and 5 the second; every
                                    // other type goes to the third. A null teacher throws here.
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
                // Reapplies the current zoom so the new paper opens at the scale the user last
                // chose.
                scaleListener.onScale(mScale);

            } else {
                allCompleteView(true);
                showCompleteTopicDialog(17, mHeadView.getShowTopic());
            }
        }

    };


    private Pair<String, String> msgPair;
    private RMarkInfoNew rMarkInfoNew;
    RecodeAdapter adapter;

}
