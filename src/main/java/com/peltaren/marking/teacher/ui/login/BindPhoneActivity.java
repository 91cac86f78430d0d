/*
 * Lets a signed-in user with no phone number on record bind one by requesting an SMS code,
 * checking it, and then binding the number, or skip the step. The get-code request starts a
 * countdown that mHandler drives by reposting mCountRunnable once a second. The commit button runs
 * the chain checkIdentifyCode, then bindNewPhoneNum, and each step starts only after the previous
 * request succeeds. Both a successful bind and a skip set the can_bind_phone preference, open
 * MainActivity and finish this screen.
 */
package com.peltaren.marking.teacher.ui.login;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.peltaren.marking.framework.entities.user.UserManager;
import com.peltaren.marking.framework.ui.widget.MessageBox;
import com.peltaren.marking.framework.utils.PatternCheck;
import com.peltaren.marking.framework.utils.PreferencesUtil;
import com.peltaren.marking.teacher.R;
import com.peltaren.marking.teacher.base.BaseLoadingActivity;
import com.peltaren.marking.teacher.http.BaseHttp;
import com.peltaren.marking.teacher.http.MasterHttpUtils;
import com.peltaren.marking.teacher.main.MainActivity;
import com.peltaren.marking.teacher.ui.util.CommonUtils;

public class BindPhoneActivity extends BaseLoadingActivity implements View.OnClickListener {

    /**
     * Preference key set to true on bind or skip. LoginActivity reads the same literal key and
     * opens this screen only while it is false, so either exit stops later logins from routing
     * here again.
     */
    private static final String CAN_BIND_PHONE = "can_bind_phone";
    private TextView mTxtGetCode;
    private static final int RECAPTURE_TIME = 60;
    private EditText mEdtPhoneNum,mEdtCode;
    /**
     * Seconds left in the resend lockout. getIdentifyPwdWaiting sets it to RECAPTURE_TIME, and
     * mCountRunnable decrements it once per tick.
     */
    private int mStartCountTime;
    private Handler mHandler = new Handler();
    private TextView skip;

    /**
     * Countdown tick. Started at 60, the first tick a second later shows 59, and so on. The tick
     * that brings the value to 0 calls setBindNewPhoneNum instead of reposting, so the get-code
     * button is re-enabled about 60 seconds after the request succeeded.
     */
    private Runnable mCountRunnable = new Runnable() {
        @Override
        public void run() {
            if ((--mStartCountTime) > 0) {
                mTxtGetCode.setText(getString(R.string.str_get_identifying_code_again,mStartCountTime));
                mHandler.postDelayed(mCountRunnable,1000);
            } else {
                setBindNewPhoneNum();
            }
        }
    };

    public static final void launch(Context context) {
        if (context != null) {
            context.startActivity(new Intent(context, BindPhoneActivity.class));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_phone);
        // Hides the header back arrow, so leaving this screen goes through skip or a successful
        // bind.
        findViewById(R.id.img_head_back).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.txt_head_title)).setText("绑定手机号");

        skip = findViewById(R.id.skip);
        // setFlags replaces the paint's existing flags with only the underline flag.
        skip.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        skip.setOnClickListener(this);
        skip.setClickable(true);

        mTxtGetCode = (TextView) findViewById(R.id.txt_get_identify_code);
        findViewById(R.id.txt_get_identify_code).setOnClickListener(this);
        findViewById(R.id.btn_commit).setOnClickListener(this);
        mEdtPhoneNum = (EditText) findViewById(R.id.edt_input_phone_number);
        mEdtCode = (EditText) findViewById(R.id.edt_identify_code);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.txt_get_identify_code:
                getVerifyingCode();
                break;
            case R.id.btn_commit:
                checkIdentifyCode();
                break;
            case R.id.skip:
                // Skip records the same flag a successful bind does, so this screen is not offered
                // again on later logins.
                PreferencesUtil.commit(CAN_BIND_PHONE,true);
                MainActivity.launch(this);
                finish();
                break;
        }
    }

    /**
     * Starts the resend lockout: the button is disabled and shows 60 at once, and the first tick
     * is posted one second later so the number steps down once a second.
     */
    private void getIdentifyPwdWaiting() {
        mTxtGetCode.setEnabled(false);
        mTxtGetCode.setText(getString(R.string.str_get_identifying_code_again,RECAPTURE_TIME));
        mStartCountTime = RECAPTURE_TIME;
        mHandler.postDelayed(mCountRunnable,1000);
    }

    /**
     * Returns the get-code button to its clickable initial text. Only the countdown's final tick
     * calls it.
     */
    private void setBindNewPhoneNum() {
        mTxtGetCode.setEnabled(true);
        mTxtGetCode.setText(R.string.str_get_identifying_code);
    }

    private void getVerifyingCode() {
        String phone = mEdtPhoneNum.getText().toString();
        // An invalid number sends no request and starts no countdown.
        if (PatternCheck.checkPhoneNumInBind(this,phone)) {
            showLocalLoading(getString(R.string.str_getting_ide_code));
            MasterHttpUtils.getTheVerifyingCodeByChangePhoneNum(this, phone, 123, new BaseHttp.BaseHttpListener() {
                @Override
                public void onRequestSuccess(BaseHttp http, String json) {
                    stopLocalLoading();
                    // The countdown starts only after the server accepts the request. On failure
                    // only the loader closes, and the button stays enabled for an immediate retry.
                    getIdentifyPwdWaiting();
                }

                @Override
                public void onRequestFailure(BaseHttp http, int failCode, String message) {
                    stopLocalLoading();
                }
            });
        }
    }

    private void checkIdentifyCode() {
        String phone = mEdtPhoneNum.getText().toString();
        String code = mEdtCode.getText().toString();
        // Both local checks must pass before any request; because of &&, the code is checked only
        // if the phone passes.
        if (PatternCheck.checkPhoneNumInBind(this,phone) &&
                PatternCheck.checkVerCode(this,code)) {
            showLocalLoading(getString(R.string.str_check_ide_code));
            MasterHttpUtils.checkVerifyingCode(this, phone, code, new BaseHttp.BaseHttpListener() {
                @Override
                public void onRequestSuccess(BaseHttp http, String json) {
                    stopLocalLoading();
                    // A verified code leads straight into binding, which reads the phone field
                    // again rather than reusing this value.
                    bindNewPhoneNum();
                }

                @Override
                public void onRequestFailure(BaseHttp http, int failCode, String message) {
                    stopLocalLoading();
                }
            });
        }
    }

    /**
     * Binds whatever number is in the field now. A number equal to the one UserManager already
     * holds is rejected with a message and sends no request.
     */
    private void bindNewPhoneNum() {
        final String phoneNum = mEdtPhoneNum.getText().toString();
        if (PatternCheck.checkPhoneNumInBind(this,phoneNum)){
            if (TextUtils.equals(phoneNum,UserManager.getInstance().getPhoneNumber())) {
                MessageBox.showInfo(this,getString(R.string.str_bind_new_phone_must_not_same));
                return;
            }
            // The loader is made non-cancelable before it is shown, so the user waits for the bind
            // result.
            setLocalLoadingCancelable(false);
            showLocalLoading(getString(R.string.str_binding_phone));
            MasterHttpUtils.bindNewPhoneNum(this,phoneNum, new BaseHttp.BaseHttpListener() {
                @Override
                public void onRequestSuccess(BaseHttp http, String json) {
                    stopLocalLoading();
                    // Updates the cached user's number so later getPhoneNumber calls see it
                    // without a new login.
                    UserManager.getInstance().setNewPhoneNumber(phoneNum);
                    CommonUtils.showToast(BindPhoneActivity.this, getString(R.string.str_bind_phone_num_success));
                    PreferencesUtil.commit(CAN_BIND_PHONE,true);
                    MainActivity.launch(BindPhoneActivity.this);
                    finish();
                }

                @Override
                public void onRequestFailure(BaseHttp http, int failCode, String message) {
                    stopLocalLoading();
                }
            });
        }
    }

}
