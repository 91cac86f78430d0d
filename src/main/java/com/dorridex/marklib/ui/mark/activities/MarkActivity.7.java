package com.dorridex.marklib.ui.mark.activities;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.core.util.Pair;

import com.peltaren.marking.framework.ui.base.BaseActivity;
import com.peltaren.marking.framework.ui.widget.MessageBox;
import com.peltaren.marking.framework.utils.MathUtils;
import com.peltaren.marking.framework.utils.OSUtils;
import com.dorridex.marklib.R;
import com.dorridex.marklib.ui.mark.bean.MarkInfoNew;
import com.dorridex.marklib.ui.mark.bean.review.RMarkInfoNew;
import com.dorridex.marklib.ui.mark.listener.ReviewHttpListener;
import com.dorridex.marklib.ui.mark.ui.dialog.ProblemListener;
import com.dorridex.marklib.ui.mark.ui.dialog.ProblemPaperDialog;
import com.dorridex.marklib.ui.mark.ui.dialog.TopicCompleteDialog;
import com.dorridex.marklib.ui.mark.ui.head.HeadView;
import com.dorridex.marklib.ui.mark.ui.item.EditView;
import com.dorridex.marklib.ui.mark.ui.item.MarkView;
import com.dorridex.marklib.ui.mark.ui.item.ScoreItemView;
import com.dorridex.marklib.ui.mark.ui.paint.CanvasPhotoView;
import com.dorridex.marklib.ui.mark.ui.paint.listener.PaintViewListener;
import com.dorridex.marklib.ui.mark.ui.panel.PanelView;
import com.dorridex.marklib.ui.mark.ui.review.dialog.ReviewCommitDialog;
import com.dorridex.marklib.ui.mark.ui.tool.ToolView;
import com.dorridex.marklib.ui.mark.view.VDHRelativeLayout;
import com.dorridex.marklib.ui.set.panellist.PanelListType;
import com.dorridex.marklib.ui.set.panellist.PanelListView;
import com.dorridex.marklib.utils.IDUtils;

import java.util.ArrayList;
import java.util.List;

public class MarkActivity extends BaseActivity implements View.OnClickListener, PaintViewListener, PanelListView.PanelListClickListener, ReviewHttpListener {

    private boolean isBack;

    private boolean isLandscape = false;
    private TopicCompleteDialog mTopicCompleteDialog;

    private ScoreItemView mCurScoreItemView;    //当前打分的题号
    private ScoreItemView mCurScoreItemStepView;//当前打分的步骤
    private List<ScoreItemView> mScoreItemViewList = new ArrayList<>();
    private List<ScoreItemView> mScoreItemViewStepList = new ArrayList<>();
    EditView editView;
    MarkView superiorityView;

    private MarkView.MarkViewListener markViewListener = new MarkView.MarkViewListener() {
        @Override
        public void onClick(MarkView view) {
            // The view leaves both the layout and markViewList, keeping the two in step.
            mVDHLayout.removeView(view);
            markViewList.remove(view);
        }
    };
    private List<MarkView> markViewList = new ArrayList<>();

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
        // Only one axis is offset. When isScaleWidth is set, the picture spans the width, so only
        // the leftover height is halved. Otherwise only the leftover width is halved.
        scoreItemLayoutParams.topMargin = (int) (y * mVDHLayout.getScale() + (mVDHLayout.isScaleWidth()
                ? (mVDHLayout.getHeight() - mVDHLayout.getPicHeight() * mVDHLayout.getScale() - 80.0F) / 2.0F : 0.0F));
        scoreItem.setLeftLocation(scoreItemLayoutParams.leftMargin);
        scoreItem.setTopLocation(scoreItemLayoutParams.topMargin);
        scoreItem.setLayoutParams(scoreItemLayoutParams);
        mVDHLayout.addView(scoreItem);
        mVDHLayout.addCaptureIds(viewId);
        // Only one comment box is tracked, and the tool view is set to show it as present.
        editView = scoreItem;
        mToolView.initEdit(true);
    }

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
        // Marks are tracked so a tap can remove them again.
        markViewList.add(scoreItem);
        mVDHLayout.addView(scoreItem);
        mVDHLayout.addCaptureIds(viewId);
        // Type 3 marks are also held in superiorityView and switch on the tool view's good state.
        if (type == 3) {
            superiorityView = scoreItem;
            mToolView.initGood(true);
        }
    }

    @Override
    public void onPanelListClickListener(String item) {
        ScoreItemView curScoreItem = getCurScoreItem();
        // Without a current item, clicks are ignored unless isBack is set. This also blocks the
        // settings and undo entries below.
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
        // In add and reduce modes, the chosen score is stamped on the canvas with paint type 103
        // instead of going into the item.
        if (type == PanelListType.ADD || type == PanelListType.REDUCE) {
            mCanvasView.setPaintType((byte) 103);
            mCanvasView.setScore(item);
            mToolView.initPaint(false);
        } else {
            mCanvasView.setScore("");
            //交互
            if (mCurScoreItemView.hasStepList()) {
                float current = mCurScoreItemStepView.addScore(item);
                // -1 from addScore means the input was not applied, so nothing is shown or
                // recorded.
                if (current != -1) {
                    setStepScore(String.valueOf(current));
                    tonextStep(current);
                }
            } else {
                float current = mCurScoreItemView.addScore(item);
                if (current != -1) {
                    setScore(String.valueOf(current));
                    if (TextUtils.isEmpty(toNextNoScore())) {
                        autoCommit(true);
                    }
                }
            }
        }
    }

    /**
     * Stores the score into the step index of the current step view. It then moves to the first
     * unscored step, or totals the steps when none is left.
     */
    private void tonextStep(float score) {
        // The loops are bounded by the current item's step count, not by the slot list size,
        // because unused slots stay hidden.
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
                // The click handler is reused so the panel follows the new step.
                mScoreItemListener.onClick(mScoreItemViewStep);
                return;
            }
        }
        //表示该题号的所有步骤打完分
        float fScore = 0;
        // Example: steps scored 2, 1.5 and 3 give 6.5, and the item shows "6.5".
        for (int i = 0; i < mCurScoreItemView.getList().size(); i++) {
            fScore += mScoreItemViewStepList.get(i).getCurScoreValue();
        }
        mCurScoreItemView.showScore(fScore + "");
        mCurScoreItemStepView.setSelect(true);

        // An empty result from toNextNoScore means every item has a score, so the paper commits by
        // itself.
        if (TextUtils.isEmpty(toNextNoScore())) {
            autoCommit(true);
        }
    }

    @Nullable
    private ScoreItemView getCurScoreItem() {
        // The current item is picked lazily: the first item whose type is not 1 or 2. If every
        // item is type 1 or 2, it stays null.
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
                        // The current step starts at the first step slot.
                        mCurScoreItemStepView = mScoreItemViewStepList.get(0);
                    }
                    break;
                }
            }
        }
        return mCurScoreItemView;
    }

    /**
     * isHint takes priority over isFull. Items of type 1 or 2 are never touched.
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
                                ((MarkInfoNew.TopicDetailInfo.MarkingStepsInfo) scoreItem.getList().get(i)).getFullScore());
                    }
                }
                if (scoreItem == mCurScoreItemView) {
                    for (int i = 0; i < scoreItem.getList().size(); i++) {
                        mScoreItemViewStepList.get(i).showScore(""
                                + ((MarkInfoNew.TopicDetailInfo.MarkingStepsInfo) scoreItem.getList().get(i)).getFullScore());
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
        // This needs mCurScoreItemView to be set, so it runs after getCurScoreItem has chosen an
        // item.
        mPanelView.showScore(mCurScoreItemView.getCurScore());
        mCanvasView.clearAllScore();
        // Plain commits use code 0. Problem submissions send position + 1, so the two never
        // collide.
        if (mPanelListView.getAdapter().isAutoCommit(false)) {
            commit(0);
        }
        showAboutPanelView();
    }

    /**
     * This only updates the display. Unlike setScoreStep, it records no step score and does not
     * redo the item total.
     */
    private void setStepScore(String s) {
        //对步骤的分数进行跟新赋值
        if (mCurScoreItemStepView != null) {
            mCurScoreItemStepView.showScore(s);
        }
        mPanelView.showScore(s);
        showAboutPanelView();
    }

    private void setScoreStep(String s) {
        //对步骤的分数进行跟新赋值
        if (mCurScoreItemStepView != null) {
            mCurScoreItemStepView.showScore(s);
            float fScore = 0;
            for (int i = 0; i < mScoreItemViewStepList.size(); i++) {
                if (mCurScoreItemStepView == mScoreItemViewStepList.get(i)) {
                    // s must parse as a float, or this throws NumberFormatException.
                    mCurScoreItemView.setStepScore(i, Float.parseFloat(s));
                }
                // Empty step entries are skipped, so unscored steps add nothing to the total.
                if (mScoreItemViewStepList.get(i).getCurScore() != null && !mScoreItemViewStepList.get(i).getCurScore().equals("")) {
                    fScore += Float.parseFloat(mScoreItemViewStepList.get(i).getCurScore());
                }
            }
            mCurScoreItemView.showScore(fScore + "");
        }
        mPanelView.showScore(s);

        showAboutPanelView();
    }

    private void setScore(String s) {
        if (mCurScoreItemView != null) {
            mCurScoreItemView.showScore(s);
        }
        mPanelView.showScore(s);

        showAboutPanelView();
    }

    /**
     * Deselects every other item by id. It then hides the step slots counted from the current
     * item, so it must run while the previous item is still current.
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
     * Each call toggles the comment box: it creates one if none exists, otherwise it removes it.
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

            // The new view has not been laid out yet, so its size reads as 0. It is placed from
            // the layout center with fixed offsets.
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

    private PopupWindow morePopupWindow;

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

            // A background drawable is set so that touches outside dismiss the popup on older
            // platform versions.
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
     * Closes the screen only when the user confirms.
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

    private void showCompleteTopicDialog(final int remain, final String topic) {
        if (mTopicCompleteDialog == null) {
            mTopicCompleteDialog = new TopicCompleteDialog(this);
            mTopicCompleteDialog.setListener(mTopicCompleteListener);
        }
        // One dialog instance is reused, and it is not shown again while it is already visible.
        if (!mTopicCompleteDialog.isShowing()) {
            mTopicCompleteDialog.setCanceledOnTouchOutside(true);
            mTopicCompleteDialog.show(remain, topic);
        }
    }

    private ReviewCommitDialog mReviewCommitDialog;

    private void showReviewCommitDialog() {
        if (mReviewCommitDialog == null) {
            mReviewCommitDialog = new ReviewCommitDialog(this);
            mReviewCommitDialog.setListener(mReviewCommitListener);
        }
        if (!mReviewCommitDialog.isShowing()) {
            mReviewCommitDialog.show();
            // Remaining papers = total count minus the current page. For example, 20 total on page
            // 5 leaves 15.
            mReviewCommitDialog.showPromptSuccess(rMarkInfoNew.getTotalCount() - mViewPagerPage);
        }
    }

    private void dismissReviewCommitDialog() {
        if (mReviewCommitDialog != null) {
            mReviewCommitDialog.dismiss();
        }
    }

    private ProblemPaperDialog mProblemDialog;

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

    private ProblemListener mProblemListener = new ProblemListener() {
        @Override
        public void onSubmit(int position) {
            // The dialog's first position becomes 1, which keeps 0 free for an ordinary commit.
            commit(position + 1);
        }
    };

    private void showRightSign(String bean) {
        // Null is treated as empty, which hides the sign.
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
     * Rebuilds all score items. Old items and step slots leave the layout before the lists are
     * cleared.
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
        // Items per row. The screen width is used when the layout is not measured yet. For
        // example, a width of 1080 with widthPadding 200 gives 5.
        int count = (mVDHLayout.getWidth() > 0 ? mVDHLayout.getWidth() : OSUtils.getScenceWidth()) / widthPadding;
        // Zero columns would make the i % count and i / count below divide by zero.
        if (count <= 0) {
            return;
        }
        // Without topic data this returns with both lists empty.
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
                    // A step score of -1 means unscored. The item total shows only when every step
                    // has a score.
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
            // Saved scores are used only when there is one per question. Items with steps keep
            // their step total instead.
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
            // Grid placement. With count 5, item 7 goes to column 2 of row 1, so leftMargin = 2 *
            // widthPadding + padding.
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
        // Both current pointers are reset so getCurScoreItem picks the first scorable item of the
        // new paper.
        mCurScoreItemView = null;
        mCurScoreItemStepView = null;
        getCurScoreItem();
        setScoreItemChecked(mCurScoreItemView);
    }

    private void showMsg() {
        if (msgPair == null) {
            return;
        }
        // The first value of the pair is shown in landscape, the second in portrait.
        if (isLandscape) {
            mHeadView.showProgress(msgPair.first, isBack);
        } else {
            mHeadView.showProgress(msgPair.second, isBack);
        }
    }

    private Pair<String, String> msgPair;
    private ImageView mIvSignRight;
    private HeadView mHeadView;
    private ToolView mToolView;
    private VDHRelativeLayout mVDHLayout;
    private PanelView mPanelView;
    private CanvasPhotoView mCanvasView;
    private PanelListView mPanelListView;
    private List<CanvasPhotoView> list;
    private RMarkInfoNew rMarkInfoNew;

    /**
     * Stays -1 until a page is set.
     */
    private int mViewPagerPage = -1;
    private static Activity activity;

}
