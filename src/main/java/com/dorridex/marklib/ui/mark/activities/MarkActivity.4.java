package com.dorridex.marklib.ui.mark.activities;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.peltaren.marking.framework.ui.base.BaseActivity;
import com.dorridex.marklib.R;
import com.dorridex.marklib.ui.mark.adapter.MarkProgressAdapter;
import com.dorridex.marklib.ui.mark.adapter.RecodeAdapter;
import com.dorridex.marklib.ui.mark.bean.MarkInfoNew;
import com.dorridex.marklib.ui.mark.bean.ProgressBean;
import com.dorridex.marklib.ui.mark.bean.head.HeadTopicList;
import com.dorridex.marklib.ui.mark.bean.review.RMarkInfoNew;
import com.dorridex.marklib.ui.mark.bean.review.ReviewInfo;
import com.dorridex.marklib.ui.mark.helper.ProgressHttpHelper;
import com.dorridex.marklib.ui.mark.helper.ReviewHttpHelper;
import com.dorridex.marklib.ui.mark.listener.ProgressHttpListener;
import com.dorridex.marklib.ui.mark.listener.ReviewHttpListener;
import com.dorridex.marklib.ui.mark.ui.dialog.ProblemListener;
import com.dorridex.marklib.ui.mark.ui.head.HeadView;
import com.dorridex.marklib.ui.mark.ui.head.HeadViewListener;
import com.dorridex.marklib.ui.mark.ui.item.ArbitrateView;
import com.dorridex.marklib.ui.mark.ui.item.EditView;
import com.dorridex.marklib.ui.mark.ui.item.ScoreItemView;
import com.dorridex.marklib.ui.mark.ui.paint.CanvasPhotoView;
import com.dorridex.marklib.ui.mark.ui.paint.listener.PaintViewListener;
import com.dorridex.marklib.ui.mark.ui.panel.PanelView;
import com.dorridex.marklib.ui.mark.ui.panel.listener.PanelViewListener;
import com.dorridex.marklib.ui.mark.ui.review.ReviewView;
import com.dorridex.marklib.ui.mark.ui.review.listener.ReviewViewListener;
import com.dorridex.marklib.ui.mark.ui.tool.ToolView;
import com.dorridex.marklib.ui.mark.ui.tool.ToolViewListener;
import com.dorridex.marklib.ui.mark.utils.MarkAnlysisUtils;
import com.dorridex.marklib.ui.mark.view.VDHRelativeLayout;
import com.dorridex.marklib.ui.set.panellist.PanelListType;
import com.dorridex.marklib.ui.set.panellist.PanelListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 阅卷界面
 */
public class MarkActivity extends BaseActivity implements View.OnClickListener, PaintViewListener, PanelListView.PanelListClickListener, ReviewHttpListener {

    private static Activity activity;
    RecodeAdapter adapter;
    private ArbitrateView arbitrateView;
    EditView editView;
    private boolean isArbitrate;
    private List<CanvasPhotoView> list;
    private LinearLayout ll;
    private CanvasPhotoView mCanvasView;
    private ScoreItemView mCurScoreItemStepView;
    private ScoreItemView mCurScoreItemView;
    private String mExamId;
    private HeadView mHeadView;
    private ImageView mIvSignGood;
    private MarkInfoNew mMarkInfoNew;
    private PanelListView mPanelListView;
    private PanelView mPanelView;
    private ProgressHttpHelper mProgressHttpHelper;
    private ReviewHttpHelper mReviewHttpHelper;
    private ReviewView mReviewView;
    private String mSubjectId;
    private ToolView mToolView;
    private VDHRelativeLayout mVDHLayout;
    private PopupWindow morePopupWindow;
    PopupWindow popupWindowMark;
    MarkProgressAdapter progressAdapter;
    PopupWindow progressPopupWindow;
    private RMarkInfoNew rMarkInfoNew;
    private boolean toolViewHide = true;
    private List<ScoreItemView> mScoreItemViewStepList = new ArrayList<>();
    private String mTopicSorts = "";
    private boolean isQuest = false;
    private boolean isReView = false;
    /**
     * -1 means no pager page is set.
     */
    private int mViewPagerPage = -1;
    private boolean isPandel = true;
    private float mScale = 1;

    /**
     * An empty list makes the expand image action do nothing.
     */
    private List<String> curUrl = new ArrayList<>();

    /**
     * 打分板
     */
    private PanelViewListener mPanelViewListener = new PanelViewListener() {
        @Override
        public void onClickScore(String text) {
            // Score input is taken only when clicking is allowed and an item is selected;
            // otherwise the tap is ignored.
            if (isCanClickNew() && mCurScoreItemView != null) {
                mPanelView.setPressedText(text);
                if (mCurScoreItemStepView != null) {
                    // A null result means the value is above the full score, so nothing is saved
                    // and a toast is shown.
                    String curScore = mCurScoreItemStepView.defaultCheckScore(text);
                    if (curScore != null) {
                        setStepScore(curScore);
                        for (int i = 0; i < mCurScoreItemView.getList().size(); i++) {
                            // Step views are matched by index: entry i of mScoreItemViewStepList
                            // belongs to step i of mCurScoreItemView, so the step list must hold
                            // at least getList().size() views.
                            if (mCurScoreItemStepView == mScoreItemViewStepList.get(i)) {
                                //保存分数值
                                mCurScoreItemView.setStepScore(i, Float.parseFloat(curScore));
                            }
                        }
                        //设置总分，有未打分的步骤则不显示
                        float score = 0;
                        // The total is shown only once every step has a score. With steps scored
                        // 2, 3 and 1.5 it shows "6.5"; a whole total such as 6 shows as "6.0",
                        // since it is a float joined to a string. If any step is still empty, the
                        // method returns and the total is left as it was.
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
                    // Values with a sign come from the add or reduce panel. They skip the
                    // full-score check, go to the canvas as a score to place, and the tool bar's
                    // paint toggle is cleared.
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

        @Override
        public void onSubmit() {
            if (isCanClickNew()) {
                // 0 marks a plain submit, as opposed to the problem submits made through
                // mProblemListener.
                commit(0);
            }
        }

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
        @Override
        public void onClick(ScoreItemView view) {
            if (!view.isStep()) {
                clickScoreItemView(view);
                setScoreItemChecked(view);
            } else {
                // 选中点击的步骤分项，其余取消选中
                for (int i = 0; i < mCurScoreItemView.getList().size(); i++) {
                    // Only the clicked step stays selected. The panel list is reloaded with that
                    // step's standard score values.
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

        @Override
        public void onSpecialClick(ScoreItemView view) {
            // Type 1 is the zero-score case and type 2 the free-score case; any other type shows
            // no toast.
            if (view.getType() == 1) {
                showToast(false, "该题为0分题不可打分");
            }
            if (view.getType() == 2) {
                showToast(false, "该题为送分题不可打分");
            }
        }
    };

    private boolean isPainting = false;
    private int mCurMarkType = -1;
    private ToolViewListener mToolViewListener = new ToolViewListener() {

        @Override
        public void onGood(boolean isChecked) {
            mIvSignGood.setVisibility(isChecked ? View.VISIBLE : View.GONE);
        }

        // 对
        @Override
        public void onRight(boolean isChecked) {
            if (isChecked) {
                // mCurMarkType is 0 for right, 1 for wrong, 2 for half right and -1 when no mark
                // tool is checked.
                mCurMarkType = 0;
                mCanvasView.setPaintType((byte) 104);
                mCanvasView.setMarkType(0);
            } else {
                // Unchecking a mark tool turns canvas painting off and clears the current mark
                // type.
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

        @Override
        public void onPaint(boolean isChecked, View view) {
            if (isChecked) {
                // Painting always starts at scale 1. The scale listener is told too, so whatever
                // follows the zoom stays in step with the canvas.
                mScale = 1;
                mCanvasView.setScale(mScale);
                scaleListener.onScale(mScale);
                mCanvasView.setPaintType((byte) 105);
            } else {
                // When paint is unchecked, painting is turned off only while zoom is active;
                // otherwise the canvas is left as it is.
                if (mToolView.isZoom()){
                    mCanvasView.setCanPaint(false);
                }
            }
        }

        @Override
        public void onEraser(boolean isChecked) {
            showEdit();
        }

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

        @Override
        public void close(boolean isChecked) {
            toolViewHide = isChecked;
            if (popupWindowMark != null && popupWindowMark.isShowing()) {
                popupWindowMark.dismiss();
            }
        }

        @Override
        public void expandImg(boolean isChecked) {
            // Nothing happens while there are no image URLs to show.
            if (curUrl.size() > 0) {
                mShowPictureHelper.showImage(getApplicationContext(), mCanvasView, curUrl, isChecked);
            }

        }

    };

    /**
     * 文字编辑框
     */
    private EditView.EditViewListener editViewListener = new EditView.EditViewListener() {

        @Override
        public void onClick(EditView view) {
            // The reference is cleared before the view is removed, so nothing else keeps using a
            // box that is being dropped.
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
        @Override
        public void onBack() {
            finish();
        }

        @Override
        public void onChoice(HeadTopicList result) {
            // Switching topic drops the current review record and zoom, and only reloads the task
            // list when a task id exists (-1 means none). Mark data is then queried for the new
            // topic.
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

        @Override
        public void onAdd() {
            // Tapping the type that is already showing does nothing; any other state switches the
            // panel to add mode and hides the panel list.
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

        @Override
        public void onDefault() {
            // isPandel is cleared even when the method returns early because the default panel is
            // already showing.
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

        @Override
        public void onPanelList() {
            isPandel = true;

            getCurPanelType();
            // The panel list is set up only when it is not already visible, which keeps repeated
            // taps from resetting it.
            if (mPanelListView.getVisibility() != View.VISIBLE) {
                mPanelListView.getType();
                mCanvasView.setNotAddReduceScore();
                mPanelView.setVisibility(View.GONE);
                mPanelListView.setVisibility(View.VISIBLE);
                mCanvasView.setPanel(true);
                showAboutPanelView();
            }
        }

        @Override
        public void onProgress(LinearLayout layoutRight, boolean isClose) {
            // The layout is kept as the anchor where the progress popup is shown once the request
            // succeeds.
            ll = layoutRight;

            // The helper is made once and reused for every later progress request.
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

        @Override
        public void onGoToMark() {
            rMarkInfoNew = null;
            if (adapter != null) {
                adapter.clearList();
            }
            // Going back to marking resets the pager page to -1 and drops the review record.
            mViewPagerPage = -1;
            mReviewCommitListener.onGoMark();
        }

        @Override
        public void showMore(LinearLayout layoutRight, boolean isClose) {
            // The popup is prepared before it is either dismissed or shown, so morePopupWindow is
            // never null at those calls.
            initMorePopupWindow();
            if (isClose) {
                morePopupWindow.dismiss();
            }else{
                morePopupWindow.showAsDropDown(layoutRight);
            }
        }
    };

    private ProgressHttpListener mProgressHttpListener = new ProgressHttpListener() {
        @Override
        public void onSuccess(List<ProgressBean.ResultBean> resultBeans) {
            // The popup and its adapter are built only once and reused. Closing the popup clears
            // the head view selection.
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

                progressPopupWindow.setOnDismissListener(() -> mHeadView.setSelect(-1));
            }
            // 首项为空对象，用作表头
            List<ProgressBean.ResultBean> temps = new ArrayList<>();
            // With 3 results, the adapter receives 4 items: the empty header bean followed by the
            // 3 results.
            ProgressBean.ResultBean bean = new ProgressBean.ResultBean();
            temps.add(bean);
            temps.addAll(resultBeans);
            progressAdapter.addAll(temps);
            // If the popup is already open, only its data changes; it is not shown a second time.
            if (!progressPopupWindow.isShowing()) {
                progressPopupWindow.showAsDropDown(ll);
            }
        }

        @Override
        public void onFailure(int code,String msg) {

        }
    };

    private ReviewViewListener mReviewListener = new ReviewViewListener() {
        @Override
        public void onReviewItemClick(ReviewInfo info) {
            // Review mode is set before the task is loaded back, so the loaded data is handled as
            // a review rather than a new question.
            isReView = true;
            isQuest = false;
            recyclerTask(mTopicSorts,false);
            queryMarkBackData(info.getTaskId());
        }

        @Override
        public void onShow() {
            // The review list is queried only when mark info, base info and the index list are all
            // present; any missing level clears the list instead.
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

        @Override
        public void onReviewAll() {
        }
    };

    private ProblemListener mProblemListener = new ProblemListener() {
        @Override
        public void onSubmit(int type) {
            // Problem types are shifted by one, so for non-negative types a problem submit never
            // passes 0, the value a plain submit uses.
            commit(type + 1);
        }
    };

}
