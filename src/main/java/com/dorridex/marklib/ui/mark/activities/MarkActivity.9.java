package com.dorridex.marklib.ui.mark.activities;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.peltaren.marking.framework.ui.base.BaseActivity;
import com.peltaren.marking.framework.ui.widget.LoadingDialog;
import com.peltaren.marking.framework.utils.StringUtils;
import com.dorridex.marklib.ui.mark.bean.MarkInfoNew;
import com.dorridex.marklib.ui.mark.bean.review.RMarkInfoNew;
import com.dorridex.marklib.ui.mark.helper.BackHttpHelper;
import com.dorridex.marklib.ui.mark.helper.CommitHelper;
import com.dorridex.marklib.ui.mark.helper.MarkHttpHelper;
import com.dorridex.marklib.ui.mark.listener.ReviewHttpListener;
import com.dorridex.marklib.ui.mark.ui.dialog.LongTimeNoDoDialog;
import com.dorridex.marklib.ui.mark.ui.item.ArbitrateView;
import com.dorridex.marklib.ui.mark.ui.item.EditView;
import com.dorridex.marklib.ui.mark.ui.item.MarkView;
import com.dorridex.marklib.ui.mark.ui.item.ScoreItemView;
import com.dorridex.marklib.ui.mark.ui.paint.CanvasPhotoView;
import com.dorridex.marklib.ui.mark.ui.paint.listener.PaintViewListener;
import com.dorridex.marklib.ui.mark.ui.paint.model.PaintMark;
import com.dorridex.marklib.ui.mark.ui.panel.PanelView;
import com.dorridex.marklib.ui.mark.ui.tool.ToolView;
import com.dorridex.marklib.ui.mark.view.VDHRelativeLayout;
import com.dorridex.marklib.ui.set.panellist.PanelListView;
import com.dorridex.marklib.utils.MarkToast;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MarkActivity extends BaseActivity implements View.OnClickListener, PaintViewListener, PanelListView.PanelListClickListener, ReviewHttpListener {

    private static Activity activity;

    private List<ScoreItemView> mScoreItemViewList = new ArrayList<>();             // 总分数小题的条目按钮
    private List<ScoreItemView> mScoreItemViewStepList = new ArrayList<>();         // 所有的分步条目（用于显示用）

    private String mExamId;                                                         // 考试ID
    private String mSubjectId;                                                      // 科目ID
    private String mTopicSorts = "";                                                // 题目顺序
    private boolean isBack;                                                         // 是否退回
    private boolean isArbitrate;                                                    // 是否仲裁
    private boolean isQuest = false;                                                // 是否请求过分卷
    private int mViewPagerPage = -1;                                                // 当前VpPage位置
    private boolean isFirstInto = true;                                             // 是否第一次切换题号
    private ArbitrateView arbitrateView;
    private CanvasPhotoView mCanvasView;                                            // 画板
    private LongTimeNoDoDialog mLongTimeNoDoDialog;                                 // 长时间未做题提示框
    private MarkHttpHelper mMarkHttpHelper;                                         // 阅卷接口相关操作
    private BackHttpHelper mBackHttpHelper;                                         // 退回接口相关操作
    private CommitHelper mCommitHelper;                                             // 提交接口相关操作
    private LoadingDialog mLoadingDialog;                                           // 加载框
    private MarkInfoNew mMarkInfoNew;                                               // 阅卷相关信息
    private MarkInfoNew reviewMarkInfoNew;
    private RMarkInfoNew rMarkInfoNew;
    private ScoreItemView mCurScoreItemView;                                        // 当前的总分数小题的条目按钮
    private ScoreItemView mCurScoreItemStepView;                                    // 当前的分步条目（用于显示用）
    private PanelView mPanelView;                                                   // 大分值显示面板
    private ToolView mToolView;                                                     // 功能区
    private ImageView mIvSignGood;                                                  // 优点标记
    private PanelListView mPanelListView;                                           // 小红点盘面
    private float mCommitScore;                                                     // 自己的提交分数
    private VDHRelativeLayout mVDHLayout;
    private List<MarkView> markViewList = new ArrayList<>();
    // 当前编辑框
    EditView editView;


    /**
     * Step rows come from one shared pool and are reused by index. The pool must hold at least as
     * many rows as this item has steps. A step score of -1 means the step has not been scored yet.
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
            // This branch sizes the loop from mCurScoreItemView, not from the argument, so
            // mCurScoreItemView must already be set.
            for (int j = 0; j < mCurScoreItemView.getList().size(); j++) { // 非分步时需要隐藏所有分步
                ScoreItemView stepView = mScoreItemViewStepList.get(j);
                stepView.setVisibility(View.GONE);
            }
            mCurScoreItemStepView = null;
            mPanelListView.getAdapter().setListData(scoreItemView.getStandardScoreValue()); // 初始化盘面分数
        }

    }

    private void setScoreItemChecked(ScoreItemView scoreItemView) {

        for (ScoreItemView itemView : mScoreItemViewList) {
            if (scoreItemView == itemView) {
                // mCurScoreItemView must be set before the step handling below, which reads it.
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
                } else {
                    // 设置分步骤条目默认显示
                    setStepScoreItemChecked(scoreItemView);
                }

                /* 仲裁相关 */
                if (isArbitrate && (arbitrateView != null) && mCurScoreItemView != null) {
                    List<MarkInfoNew.TopicDetailInfo> topicDetailInfoList = null;
                    // Arbitration records come from the normal marking info when it is loaded, and
                    // otherwise from the review info. One of the two must be non-null.
                    if (mMarkInfoNew != null)
                        topicDetailInfoList = mMarkInfoNew.getResult().getBaseInfo().getTopicDetailList();
                    else
                        topicDetailInfoList = reviewMarkInfoNew.getResult().getBaseInfo().getTopicDetailList();
                    for (int i = 0; i < topicDetailInfoList.size(); i++) {
                        MarkInfoNew.TopicDetailInfo topicDetailInfo = topicDetailInfoList.get(i);
                        if (topicDetailInfo.getNo().equals(mCurScoreItemView.getNum())) {
                            List<MarkInfoNew.TopicDetailInfo.markingRecordInfo> markingRecords = topicDetailInfo.getMarkingRecords();
                            // The view is cleared before filling it. If several records share a
                            // marking type, the last one wins.
                            arbitrateView.reset();
                            for (int j = 0; j < markingRecords.size(); j++) {
                                MarkInfoNew.TopicDetailInfo.markingRecordInfo markingRecordInfo = markingRecords.get(j);
                                String reviewStr = "";
                                if (markingRecordInfo.isReview()) reviewStr = "已回评";
                                // Marking type 4 fills the first review line and 5 the second.
                                // Every other type goes to the third line.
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
        // A request is sent only when forced or when the order asked for equals the current one.
        // Any other order goes to recyclerTask instead.
        if (forceNew || TextUtils.equals(this.mTopicSorts, mSortTopic)) {
            isQuest = true;

            // The helper and the loading dialog are created together, so the dialog is only known
            // to exist once the helper exists.
            if (mMarkHttpHelper == null) {
                mLoadingDialog = new LoadingDialog(this);
                mLoadingDialog.setDefualtStyle(LoadingDialog.LoadingDialogStyle.HORIZONTAL);
                mMarkHttpHelper = new MarkHttpHelper(mMarkHttpListener, mMarkHttpListenerFirst, mLockHttpListener);
            }
            mLoadingDialog.showDialog("试卷正在加载中，\n老师请稍等！");
            mMarkHttpHelper.getMark(this, mExamId, mSubjectId, mSortTopic, isBack, isArbitrate);
        } else {
            String saveSort = mSortTopic;
            recyclerTask(saveSort, true);
        }
    }

    private void queryMarkDataInHasRecycler(boolean forceNew, String mSortTopic) {
        isQuest = true;
        if (mMarkHttpHelper == null) {
            mLoadingDialog = new LoadingDialog(this);
            mLoadingDialog.setDefualtStyle(LoadingDialog.LoadingDialogStyle.HORIZONTAL);
            mMarkHttpHelper = new MarkHttpHelper(mMarkHttpListener, mMarkHttpListenerFirst, mLockHttpListener);
        }

        // The first entry shows a toast instead of the loading dialog. Later entries show the
        // dialog.
        if (isFirstInto) {
            MarkToast.showMarkFirstToast(this);
            isFirstInto = false;
        } else {
            mLoadingDialog.showDialog("试卷正在加载中，\n老师请稍等！");
        }
        mMarkHttpHelper.getMark(this, mExamId, mSubjectId, mSortTopic, isBack, isArbitrate);
    }

    private void queryMarkBackData(int pos) {
        if (mBackHttpHelper == null) {
            mBackHttpHelper = new BackHttpHelper(mBackHttpListener);
        }
        // Here the dialog may be created without the horizontal style that the other paths set.
        if (mLoadingDialog == null) {
            mLoadingDialog = new LoadingDialog(this);
        }
        mLoadingDialog.showDialog("试卷正在加载中，\n老师请稍等！");
        mBackHttpHelper.getMark(this, pos, mExamId, mSubjectId, isArbitrate);
    }

    private void commit(final int commitType) {
        // A comment box that is open but empty blocks every kind of commit.
        if (editView != null && TextUtils.isEmpty(editView.getContent())) {
            showToast(false, "请先完成评语内容");
            return;
        }

        // Back mode needs the review info, while normal marking needs the marking info. Without
        // it, the commit stops with no message.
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

        // The total is the sum of every item's current score, for example 2 + 1.5 = 3.5. It is
        // only shown in the loading text.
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
                    // Each step becomes its own entry keyed "index,step". For example, index 3,
                    // step 2, score 1.5 and full score 2 give "3,2":{"score":1.5,"fullScore":2}.
                    // The closing brace is added only after the last step of the last item, so the
                    // list must not be empty for the text to close.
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
                // Items without steps are keyed "index,subIndex" and carry the item's current
                // score. When commitType is not 0, the score is sent as 0 while the full score is
                // kept.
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
            // This parallel JSON object always holds one entry per item, keyed "index,subIndex",
            // even when the item has steps. It carries the item's whole score, not the step
            // scores.
            JSONObject itemJson = new JSONObject();
            try {
                itemJson.put("score", commitType == 0 ? itemView.getCurScore() : "0");
                itemJson.put("fullScore", itemView.getStandardScoreValue());
                jsonObject.put(topicDetailInfo.getIndex() + "," + topicDetailInfo.getSubIndex(), itemJson);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // "1" marks the paper as good when the good sign is visible.
        String iso = "0";
        if (mIvSignGood.getVisibility() == View.VISIBLE) {
            iso = "1";
        }

        List<PaintMark> markingTypeList = mCanvasView.getMarkList();
        // 拼接评语和批改标记
        StringBuilder markList = new StringBuilder("[\n");
        if (editView != null) {
            float x = editView.getLeftLocation();
            // Converts the edit box position from view pixels to picture pixels. It subtracts the
            // centering offset on the axis that is not scaled to fit, then divides by the scale.
            // For example, x 500, left 100 and scale 2 give 200.
            float left = mVDHLayout.isScaleWidth() ? 0 : (mVDHLayout.getWidth() - mVDHLayout.getPicWidth() * mVDHLayout.getScale() - 400) / 2;
            float y = editView.getTopLocation();
            float top = mVDHLayout.isScaleWidth() ? (mVDHLayout.getHeight() - mVDHLayout.getPicHeight() * mVDHLayout.getScale() - 80) / 2 : 0;
            markList.append("{\"x\":").append((x - left) / mVDHLayout.getScale())
                    .append(",\"y\":").append((y - top) / mVDHLayout.getScale())
                    .append(",\"type\":\"edit\",\"content\":\"")
                    .append(editView != null ? editView.getContent() : "").append("\"}")
                    .append(markingTypeList.size() == 0 ? "]" : ",\n");
            if (!isBack) {
                mVDHLayout.removeView(editView);
            }
        } else {
            // With no comment box and no marks, the list is "[\n]". When marks exist, the mark
            // loop closes it.
            markList.append(markingTypeList.size() == 0 ? "]" : "");
        }
        // Outside back mode the comment box and the marks are dropped after being read. In back
        // mode they stay on screen.
        if (!isBack) {
            editView = null;
            mToolView.initEdit(false);
        }

        int size1 = markingTypeList.size();

        for (int i = 0; i < size1; i++) {
            PaintMark paintMark = markingTypeList.get(i);
            int type = paintMark.getMarkType();
            String typeStr = "";
            // Mark types outside 0 to 3 are sent with an empty type.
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
        String payLoan = markList.toString();
        if (!isBack) {
            markViewList.clear();
            mToolView.initPaint(false);
            mToolView.initEdit(false);
        }


        int taskId;
        // Back mode takes the task of the record at the current page, so mViewPagerPage must be a
        // valid index and not its initial -1.
        if (isBack)
            taskId = rMarkInfoNew.getTopicBlockMarkingRecordList().get(mViewPagerPage).getTaskId();
        else taskId = mMarkInfoNew.getResult().getTaskInfo().getTaskId();

        // The choice of info follows whether mMarkInfoNew is loaded, not isBack.
        if (commitType == 0 && mMarkInfoNew!= null) {
            mCommitHelper.commitNew(MarkActivity.this,
                    mMarkInfoNew.getResult().getBaseInfo().getIndexList(),
                    mExamId, mSubjectId, studentId, stringBuilder.toString(),
                    commitType, iso, payLoan, taskId, isBack, null,
                    mMarkInfoNew.getResult().getBaseInfo().getMarkingTeacher(),
                    mMarkInfoNew.getResult().getBaseInfo().getRating(),
                    mMarkInfoNew.getResult().getBaseInfo().getEnhancedRating(), jsonObject
            );
        }else if (commitType == 0){
            mCommitHelper.commitNew(MarkActivity.this,
                    reviewMarkInfoNew.getResult().getBaseInfo().getIndexList(),
                    mExamId, mSubjectId, studentId, stringBuilder.toString(),
                    commitType, iso, payLoan, taskId, isBack, null,
                    reviewMarkInfoNew.getResult().getBaseInfo().getMarkingTeacher(),
                    reviewMarkInfoNew.getResult().getBaseInfo().getRating(),
                    reviewMarkInfoNew.getResult().getBaseInfo().getEnhancedRating(), jsonObject
            );
        }else {
            // Non-zero commit types go through commitErrorNew, which takes no mark list or good
            // sign.
            if (mMarkInfoNew != null ) {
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

    private void showLongTimeNoDoDialog() {
        if (mLongTimeNoDoDialog == null) {
            mLongTimeNoDoDialog = new LongTimeNoDoDialog(this, new LongTimeNoDoDialog.DialogListener() {
                @Override
                public void onSure() {
                    // mTopicSorts equals the current order, so queryMarkData always sends a fresh
                    // request here.
                    queryMarkData(mTopicSorts);
                }
            });
        }
        // The dialog is built once and reused, and it is not shown a second time while already
        // visible.
        if (!mLongTimeNoDoDialog.isShowing()) {
            mLongTimeNoDoDialog.show();
        }
    }


    private void showToast(boolean isFail, String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }
}
