package com.dorridex.marklib.ui.mark.activities;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.peltaren.marking.framework.ui.base.BaseActivity;
import com.peltaren.marking.framework.ui.widget.LoadingDialog;
import com.peltaren.marking.framework.utils.CountDownTimer;
import com.peltaren.marking.framework.utils.MathUtils;
import com.peltaren.marking.framework.utils.OSUtils;
import com.dorridex.marklib.R;
import com.dorridex.marklib.ui.mark.bean.MarkInfo;
import com.dorridex.marklib.ui.mark.bean.MarkInfoNew;
import com.dorridex.marklib.ui.mark.bean.PaperTopic;
import com.dorridex.marklib.ui.mark.helper.LockedInfoHttpHelper;
import com.dorridex.marklib.ui.mark.listener.ReviewHttpListener;
import com.dorridex.marklib.ui.mark.load.MarkImageLoader;
import com.dorridex.marklib.ui.mark.ui.head.HeadView;
import com.dorridex.marklib.ui.mark.ui.item.ArbitrateView;
import com.dorridex.marklib.ui.mark.ui.item.EditView;
import com.dorridex.marklib.ui.mark.ui.item.MarkView;
import com.dorridex.marklib.ui.mark.ui.item.ScoreItemView;
import com.dorridex.marklib.ui.mark.ui.paint.CanvasPhotoView;
import com.dorridex.marklib.ui.mark.ui.paint.listener.PaintViewListener;
import com.dorridex.marklib.ui.mark.ui.panel.PanelView;
import com.dorridex.marklib.ui.mark.ui.tool.ToolView;
import com.dorridex.marklib.ui.mark.view.VDHRelativeLayout;
import com.dorridex.marklib.ui.set.panellist.PanelListType;
import com.dorridex.marklib.ui.set.panellist.PanelListView;
import com.dorridex.marklib.utils.IDUtils;

import java.util.ArrayList;
import java.util.List;

public class MarkActivity extends BaseActivity implements View.OnClickListener, PaintViewListener, PanelListView.PanelListClickListener, ReviewHttpListener {

    private VDHRelativeLayout mVDHLayout;

    private HeadView mHeadView;

    private View mViewCommitLandscape;
    private View mViewCommit;

    private ArbitrateView arbitrateView;

    EditView editView;

    private TextView mTvCompletePtompt;
    private TextView mTvBackPrompt;
    private PanelView mPanelView;
    private PanelListView mPanelListView;

    PopupWindow popLock;

    private LoadingDialog mLoadingDialog;
    private CountDownTimer mCountDownTimer;
    private LockedInfoHttpHelper mLockedInfoHttpHelper;

    private MarkInfoNew mMarkInfoNew;

    private View mViewGoMark;

    private ImageView mIvSignGood;

    private boolean isBack;

    // 是否是仲裁看卷
    private boolean isArbitrate;

    private String mExamId;

    private String mSubjectId;

    private CanvasPhotoView mCanvasView;

    private ToolView mToolView;
    private List<CanvasPhotoView> list;

    private float markPositionX;
    private float markPositionY;

    private boolean isLandscape = false;

    private boolean isGoToRobable = false;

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
            // Before the layout is measured its width is 0, so the screen width is used instead.
            int w = mVDHLayout.getWidth() > 0 ? mVDHLayout.getWidth() : OSUtils.getScenceWidth();
            int num = w / itemWidth; // item数量
            // The views were already removed above, so when not even one item fits they stay off
            // the layout.
            if (num <= 0)
                return; // 放不下1个

            itemCount = mScoreItemViewList.size();
            for (int i = 0; i < itemCount; i++) {
                ScoreItemView view = mScoreItemViewList.get(i);
                view.setScoreItemListener(mScoreItemListener);

                int row = i / num; // 第几行
                int col = i % num; // 第几列
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(scoreItemWidth, scoreItemHeight);
                // Grid position example: with dimensions 180, 50 and 20 and a width of 1000,
                // itemWidth is 200 and num is 5. Item 7 then lands at row 1, col 2, which gives
                // leftMargin 420 and topMargin 90.
                lp.leftMargin = col * itemWidth + horizontalDistance;
                lp.topMargin = row * itemHeight + horizontalDistance;
                view.setLayoutParams(lp);

                mVDHLayout.addView(view);
            }

            // Step items start on the row after the one holding the last score item, even when
            // that row is full. With 5 score items and num 4, row becomes 2 and max 8. The six
            // step items then take i 8 to 13, so col = i % 4. In landscape the first three go on
            // row 2 and the last three on row 3.
            if (isLandscape) {
                int row = mScoreItemViewList.size() / num; // 第几行
                row++;
                int max = row * num;
                for (int i = max; i < max + 6; i++) {
                    // mScoreItemViewStepList must hold at least six views, or get() throws
                    // IndexOutOfBoundsException.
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

    private List<ScoreItemView> mScoreItemViewList = new ArrayList<ScoreItemView>();
    private List<ScoreItemView> mScoreItemViewStepList = new ArrayList<ScoreItemView>();

    private ScoreItemView mCurScoreItemView;

    private MarkView showMark(int type) {
        MarkView view = new MarkView(this, null);
        int w = mVDHLayout.getPicWidth();
        int h = mVDHLayout.getPicHeight();
        mVDHLayout.getScale();
        int left = (mVDHLayout.getWidth() - w) / 2;
        int top = (mVDHLayout.getHeight() - h) / 2;
        // The picture is centred, so left and top are the empty margins around it. A point outside
        // the picture, or within 30 px of its right edge or 50 px of its bottom edge, is rejected.
        if (markPositionX < left ||
                markPositionX > mVDHLayout.getWidth() - left - 30 ||
                markPositionY < top ||
                markPositionY > mVDHLayout.getHeight() - top - 50) {
            showToast(false, "请在试卷区内打标记");
            // On rejection the caller still gets a view, but it is not in markViewList or the
            // layout.
            return view;
        }
        view.setScoreItemListener(markViewListener);
        view.setTag("mark");
        // A fresh id is needed because the id is handed to addCaptureIds.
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

    private MarkView.MarkViewListener markViewListener = new MarkView.MarkViewListener() {
        @Override
        public void onClick(MarkView view) {
            // The view must leave both the layout and markViewList. allCompleteView removes marks
            // only by walking that list.
            mVDHLayout.removeView(view);
            markViewList.remove(view);
        }
    };

    private List<MarkView> markViewList = new ArrayList<MarkView>();

    private void showArbitrate() {
        // The view is created only once. Later calls just make it visible again.
        if (arbitrateView == null) {
            arbitrateView = new ArbitrateView(this, null);
            int id = IDUtils.generateViewId();
            arbitrateView.setId(id);

            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.leftMargin = 0;
            // A newly created view has not been measured, so getHeight() is 0 here and the top
            // edge sits at half the layout height. 250 is used when the layout itself has no
            // height yet.
            lp.topMargin = mVDHLayout.getHeight() != 0 ? (mVDHLayout.getHeight() - arbitrateView.getHeight()) / 2 : 250;
            arbitrateView.setLayoutParams(lp);

            mVDHLayout.addView(arbitrateView);
            mVDHLayout.addCaptureIds(id);
        }

        if (arbitrateView.getVisibility() == View.GONE) {
            arbitrateView.setVisibility(View.VISIBLE);
        }
    }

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
        // The return comes after the old items were cleared. In that case no new items are built
        // and mCurScoreItemView keeps its old value.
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
            // The PaperTopic is kept as the tag, so it can be recovered from the view.
            view.setTag(paperTopic);

            // Saved scores are used only when there is exactly one per topic. Otherwise reduce
            // mode starts each item at its standard score.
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

        // Cleared first so the selection is taken from the new items and not from a view that was
        // just removed.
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
     * searchResult values handled: 0 means no papers, -1 means a lock is active, 1 means a state
     * error, 2 means none for this topic and 3 means the target is reached. Any other value does
     * only the common reset.
     */
    private void allCompleteView(boolean isAllComplete, int searchResult) {
        showAllCompleteView(isAllComplete);

        // The views are removed from the layout before their lists are cleared, because the lists
        // are the only record of what was added.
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
            // The helper is created lazily and reused. The lock countdown is not ended on this
            // path.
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
            // Span end 3 equals the length of "下一题". It must change with the text.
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

            // The transparent highlight stops the tapped span from flashing a background colour.
            mTvCompletePtompt.setHighlightColor(Color.TRANSPARENT);
            mTvCompletePtompt.append(ss);
            mTvCompletePtompt.append(ss1);
            // Without LinkMovementMethod, ClickableSpan.onClick is never called.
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
                    // The flag is set before the query so the query can see it.
                    isGoToRobable = true;
                    queryMarkDataFirst();
                }
            };
            // Span end 9 equals the length of "继续抢阅剩余任务量".
            ss.setSpan(clickableSpan, 0, 9, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            mTvCompletePtompt.append(ss);
            mTvCompletePtompt.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    private void showLockTick(int seconds, String teacherName, String teacherPosition) {
        // The popup and its text are built only once. Later calls with a different teacher keep
        // the first text.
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

        // seconds * 1000 is int arithmetic, so values above 2147483 seconds overflow before the
        // conversion to long.
        mCountDownTimer = new CountDownTimer(seconds * 1000, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                // setText clears the previous tick's spans, so the whole prompt is rebuilt on
                // every tick.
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
                // Integer division truncates, so 59999 ms left shows as "59s".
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

                // When the lock expires, the data is queried again rather than the prompt just
                // being cleared.
                queryMarkDataFirst();
            }
        };
        mCountDownTimer.start();
    }

    private void endLockTick() {
        // Does nothing when no timer or popup was ever created.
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
        int isVisibility = isAllComplete ? View.GONE : View.VISIBLE; // 所有试卷完成，只显示部分界面
        mToolView.showNoMarkView(isVisibility);

        mHeadView.showNoMarkView(isVisibility);

        mViewCommit.setVisibility(isVisibility);
        mViewCommitLandscape.setVisibility(isVisibility);

        // When all papers are complete, the panels are hidden too. Otherwise the head view's
        // toggle chooses between the panel list and the panel.
        if (isAllComplete) {
            MarkImageLoader.init();
            mPanelView.setVisibility(isVisibility);
            mPanelListView.setVisibility(isVisibility);
        } else {
            if (mHeadView.isPanelListChecked()) {
                // In back mode the panel visibility and canvas mode are left unchanged.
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
        mPanelView.setCanClick(b);
        mToolView.setCanClick(b);
        mHeadView.setCanClick(b);
        // Passing true leaves the canvas paint state unchanged. Only disabling is forwarded.
        if (!b)
            mCanvasView.setCanPaint(b);
    }

    /**
     * 判断当前试卷是否可以点击
     */
    private boolean isCanClickNew() {
        // A selected score item is always required. Outside back mode, mark data must also be
        // loaded.
        if (mCurScoreItemView == null)
            return false;
        if (!isBack && mMarkInfoNew == null)
            return false;
        return true;
    }

}
