/*
 * Screen where the user types free-text feedback and submits it. A TextWatcher keeps a counter
 * label in step with the input, and the commit button runs commitFeedback, which rejects empty or
 * blank text before sending the trimmed text through MasterHttpUtils. Success shows a toast and
 * closes the screen; failure only removes the loading overlay.
 */
package com.peltaren.marking.teacher.ui.personal.center;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.peltaren.marking.teacher.R;
import com.peltaren.marking.teacher.base.BaseLoadingActivity;
import com.peltaren.marking.teacher.http.BaseHttp;
import com.peltaren.marking.teacher.http.MasterHttpUtils;
import com.peltaren.marking.teacher.ui.util.CommonUtils;

/**
 * School Manager APP
 * Class: FeedbackActivity
 * Description: 意见反馈页面
 */

public class FeedbackActivity extends BaseLoadingActivity implements View.OnClickListener {
    private TextView mTxtCommit;
    private EditText mEdtAdv;
    private TextView mTxtLimit;

    private TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Empty input restores the hint text; otherwise the label shows the length over 100,
            // so 37 characters give "37/100". Here the 100 is for display only and caps nothing.
            if (TextUtils.isEmpty(s)) {
                mTxtLimit.setText(R.string.str_word_limit_pro);
            } else {
                mTxtLimit.setText(String.format("%d/%d", s.length(), 100));
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * 启动意见反馈页面
     *
     * @param context
     */
    public static final void launch(Context context) {
        if (context != null) {
            Intent intent = new Intent(context, FeedbackActivity.class);
            context.startActivity(intent);
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback_layout);
        TextView txtHeadTitle = (TextView) findViewById(R.id.txt_head_title);
        txtHeadTitle.setText(R.string.str_feedback);
        mTxtCommit = (TextView) findViewById(R.id.txt_commit);
        mEdtAdv = (EditText) findViewById(R.id.edt_adv);
        mTxtLimit = (TextView) findViewById(R.id.txt_limit);
        mTxtCommit.setOnClickListener(this);
        findViewById(R.id.img_head_back).setOnClickListener(this);
        // The watcher is attached after mTxtLimit is assigned, because its callback writes to that
        // view.
        mEdtAdv.addTextChangedListener(mTextWatcher);
    }

    /**
     * 提交反馈意见
     */
    private void commitFeedback() {
        String content = mEdtAdv.getText().toString();
        // Two checks give two messages: an empty field gets one prompt, while whitespace-only
        // input such as three spaces passes this test, trims to "" and gets the other.
        if (TextUtils.isEmpty(content)){
            CommonUtils.showToast(this,R.string.str_please_input_your_feedback);
            return;
        }
        content = content.trim();
        if (TextUtils.isEmpty(content)) {
            CommonUtils.showToast(this,getString(R.string.please_input_right_content));
            return;
        }
        showLocalLoading(getString(R.string.str_commiting));
        // The trimmed text is what gets sent, so leading and trailing whitespace never reaches the
        // server.
        MasterHttpUtils.sendFeedback(this, content, new BaseHttp.BaseHttpListener() {
            @Override
            public void onRequestSuccess(BaseHttp http, String json) {
                stopLocalLoading();
                CommonUtils.showToast(FeedbackActivity.this, R.string.str_commit_success);
                finish();
            }

            @Override
            public void onRequestFailure(BaseHttp http, int errorCode, String strMsg) {
                // The typed text stays in the field, so the user can submit again.
                stopLocalLoading();
            }
        });
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (R.id.img_head_back == id) {
            // The back arrow closes the screen even when there is unsent text, without asking.
            finish();
        } else if (R.id.txt_commit == id) {
            commitFeedback();
        }
    }
}
