/*
 * A title-less dialog sized to wrap its content, offering four buttons that each forward to one
 * ReviewCommitListener method: previous, next, show the review list and go mark. No button
 * dismisses it, so the listener or a touch outside decides when it closes. showPromptSuccess
 * writes a numbered message into the prompt view and works any time after construction, because
 * the constructor has already looked that view up.
 */
package com.dorridex.marklib.ui.mark.ui.review.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.dorridex.marklib.R;
import com.dorridex.marklib.ui.mark.ui.review.listener.ReviewCommitListener;

public class ReviewCommitDialog extends Dialog implements View.OnClickListener {


    /**
     * Required before any button tap, because onClick calls it without a null check.
     */
    private ReviewCommitListener mListener;

    private TextView mTvPrompt;

    public ReviewCommitDialog(Context context) {
        this(context, R.style.AlertDlgStyle);
    }

    public ReviewCommitDialog(Context context, int themeResId) {
        super(context, themeResId);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.mark_review_commit_dialog);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);

        initView();
    }

    public void setListener(ReviewCommitListener listener) {
        mListener = listener;
    }

    private void initView() {
        findViewById(R.id.btn_pre).setOnClickListener(this);
        findViewById(R.id.btn_next).setOnClickListener(this);
        findViewById(R.id.btn_show).setOnClickListener(this);
        findViewById(R.id.btn_mark).setOnClickListener(this);

        // Cached here so showPromptSuccess can update the text without a fresh lookup.
        mTvPrompt = findViewById(R.id.iv_prompt_success);
    }

    public void showPromptSuccess(int num){
        // %d takes num as given, so a num of 3 puts 3 into the message, and 0 or negative values
        // are not rejected.
        mTvPrompt.setText(String.format("第%d份答卷重新提交分数成功！",num));
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        // None of the branches close the dialog; each only forwards the tap.
        if (id == R.id.btn_pre) {
            mListener.onPre();
        } else if (id == R.id.btn_next) {
            mListener.onNext();
        } else if (id == R.id.btn_show) {
            mListener.onShowReviewList();
        } else if (id == R.id.btn_mark) {
            mListener.onGoMark();
        }
    }

    @Override
    public void show() {
        super.show();
    }
}
