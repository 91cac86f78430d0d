/*
 * Runs a two-step password reset on one screen: first the phone number and SMS code, then the new
 * password entered twice. The tag on mTxtOperation records which step is showing, and onClick uses
 * it to send the same button either to code checking or to password submission. mPhoneNum is
 * captured during the code step and reused when the new password is sent. On success the password
 * is stored under the key LoginActivity reads, and it is also messaged to LoginActivity so that
 * screen's password field is filled in.
 */
package com.peltaren.marking.teacher.ui.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.peltaren.marking.framework.utils.PatternCheck;
import com.peltaren.marking.framework.utils.PreferencesUtil;
import com.peltaren.marking.teacher.AppEngine;
import com.peltaren.marking.teacher.R;
import com.peltaren.marking.teacher.base.BaseLoadingActivity;
import com.peltaren.marking.teacher.http.BaseHttp;
import com.peltaren.marking.teacher.http.MasterHttpUtils;
import com.peltaren.marking.teacher.ui.util.CommonUtils;
import com.peltaren.marking.teacher.ui.model.MessageConstains;

public class ForgetPasswordActivity extends BaseLoadingActivity implements View.OnClickListener {

    private View mVIdentityContainer, mVIdentityPwdContainer;
    private TextView mTxtGetIdentityCode, mTxtOperation;
    /**
     * The two values stored as mTxtOperation's tag. GET_IDENTIFY_PWD makes the button check the
     * code; SET_PWD makes it submit the password.
     */
    private static final int GET_IDENTIFY_PWD = 200;
    private static final int SET_PWD = 201;
    private EditText mEdtPhone, mEdtCode, mEdtFirstPwd, mEdtSecondPwd;
    /**
     * Phone captured when a code is requested or checked. setNewPassword sends this value instead
     * of rereading the field, so the reset applies to the number whose code was last checked.
     */
    private String mPhoneNum;
    private TextView mTxtIdentityPro, mTxtIdentityPwdPro;
    private static final int RECAPTURE_TIME = 60;
    private int mStartCountTime;

    private Handler mHandler = new Handler();

    /**
     * One-second countdown: each tick decrements mStartCountTime and reposts until it reaches
     * zero, then calls setGetIdentifyPwd, which re-enables the button and also resets the step to
     * the code step.
     */
    private Runnable mCountRunnable = new Runnable() {
        @Override
        public void run() {
            if ((--mStartCountTime) > 0) {
                mTxtGetIdentityCode.setText(getString(R.string.str_get_identifying_code_again,mStartCountTime));
                mHandler.postDelayed(mCountRunnable,1000);
            } else {
                setGetIdentifyPwd();
            }
        }
    };

    public static final void launch(Context context) {
        if (context != null) {
            context.startActivity(new Intent(context, ForgetPasswordActivity.class));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_password_layout);

        findViewById(R.id.img_head_back).setOnClickListener(this);
        ((TextView) findViewById(R.id.txt_head_title)).setText(R.string.str_find_pwd);
        mTxtIdentityPro = (TextView) findViewById(R.id.txt_identify_pro);
        mTxtIdentityPwdPro = (TextView) findViewById(R.id.txt_set_pwd_pro);
        mTxtOperation = (TextView) findViewById(R.id.txt_operation);
        mVIdentityContainer = findViewById(R.id.ll_identifying_code);
        mVIdentityPwdContainer = findViewById(R.id.ll_sure_input_pwd);
        mTxtGetIdentityCode = (TextView) findViewById(R.id.txt_get_identify_code);
        mEdtCode = (EditText) findViewById(R.id.edt_identify_code);
        mEdtPhone = (EditText) findViewById(R.id.edt_input_phone_number);
        mEdtFirstPwd = (EditText) findViewById(R.id.edt_first_input_pwd);
        mEdtSecondPwd = (EditText) findViewById(R.id.edt_second_input_pwd);
        mTxtGetIdentityCode.setOnClickListener(this);
        mTxtOperation.setOnClickListener(this);

        // Must run before any click on the operation button. onClick unboxes its tag to int, and
        // an unset tag is null and would throw.
        setGetIdentifyPwd();
    }

    /**
     * Puts the screen in the code step. It enables the get-code button, highlights the first step
     * indicator, tags the operation button with GET_IDENTIFY_PWD and shows only the code
     * container.
     */
    private void setGetIdentifyPwd() {
        mTxtGetIdentityCode.setEnabled(true);
        mTxtGetIdentityCode.setText(R.string.str_get_identifying_code);
        mTxtIdentityPro.setSelected(true);
        mTxtOperation.setTag(GET_IDENTIFY_PWD);
        mTxtIdentityPwdPro.setSelected(false);
        mTxtOperation.setSelected(false);
        mVIdentityContainer.setVisibility(View.VISIBLE);
        mVIdentityPwdContainer.setVisibility(View.GONE);
    }

    private void getIdentifyPwdWaiting() {
        mTxtGetIdentityCode.setEnabled(false);
        mTxtGetIdentityCode.setText(getString(R.string.str_get_identifying_code_again,RECAPTURE_TIME));
        mStartCountTime = RECAPTURE_TIME;
        mHandler.postDelayed(mCountRunnable,1000);
    }

    /**
     * Switches to the password step. Pending ticks are removed first; otherwise the tick reaching
     * zero would call setGetIdentifyPwd and send the user back to the code step mid-entry.
     */
    private void setSurePwd() {
        mHandler.removeCallbacksAndMessages(null);
        mTxtIdentityPro.setSelected(false);
        mTxtOperation.setTag(SET_PWD);
        mTxtIdentityPwdPro.setSelected(true);
        mTxtOperation.setSelected(true);
        mVIdentityContainer.setVisibility(View.GONE);
        mVIdentityPwdContainer.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_head_back :
                onBackPressed();
                break;
            case R.id.txt_get_identify_code :
                getIdentifyCode();
                break;
            case R.id.txt_operation :
                // The tag is always one of the two step constants, because only setGetIdentifyPwd
                // and setSurePwd set it.
                int state = (int) mTxtOperation.getTag();
                if (state == GET_IDENTIFY_PWD) {
                    checkIdentifyCode();
                } else {
                    checkInputPwd();
                }
                break;
        }
    }

    /**
     * 获取身份验证码
     */
    private void getIdentifyCode() {
        mPhoneNum = mEdtPhone.getText().toString();
        // An invalid number sends no request.
        if (PatternCheck.checkPhoneNumInBind(this,mPhoneNum)){
            showLocalLoading(getString(R.string.str_getting_ide_code));
            MasterHttpUtils.getTheVerifyingCode(this, mPhoneNum, 122, new BaseHttp.BaseHttpListener() {
                @Override
                public void onRequestSuccess(BaseHttp http, String json) {
                    stopLocalLoading();
                    // The countdown starts only once the server accepts the request. On failure
                    // only the loader closes, so the user can retry at once.
                    getIdentifyPwdWaiting();
                }

                @Override
                public void onRequestFailure(BaseHttp http, int failCode, String message) {
                    stopLocalLoading();
                }
            });
        }
    }

    /**
     * 检查验证码是否正确
     */
    private void checkIdentifyCode() {
        mPhoneNum = mEdtPhone.getText().toString();
        String code = mEdtCode.getText().toString();
        if (PatternCheck.checkPhoneNumInBind(this,mPhoneNum) &&
                PatternCheck.checkVerCode(this,code)) {
            showLocalLoading(getString(R.string.str_check_ide_code));
            MasterHttpUtils.checkVerifyingCode(this, mPhoneNum, code, new BaseHttp.BaseHttpListener() {
                @Override
                public void onRequestSuccess(BaseHttp http, String json) {
                    stopLocalLoading();
                    // Only a code the server confirms moves the user to the password step. On
                    // failure the user stays on the code step.
                    setSurePwd();
                }

                @Override
                public void onRequestFailure(BaseHttp http, int failCode, String message) {
                    stopLocalLoading();
                }
            });
        }
    }

    /**
     * 检查输入的密码是否符合要求
     */
    private void checkInputPwd(){
        final String pwd = mEdtFirstPwd.getText().toString();
        final String surePwd = mEdtSecondPwd.getText().toString();
        // && stops at the first failing check, so the checks run in this order. The format check
        // uses surePwd, which by then equals pwd.
        if (PatternCheck.checkNewPassword(this,pwd) &&
                PatternCheck.checkEnsurePassword(this,surePwd) &&
                PatternCheck.checkPasswordEqual(this,pwd,surePwd) &&
                PatternCheck.checkPasswordFormat(this,surePwd)) {
            setNewPassword(pwd);
        }
    }

    /**
     * 设置新密码
     */
    private void setNewPassword(final String pwd) {
        // The loader cannot be dismissed while the reset request is pending.
        setLocalLoadingCancelable(false);
        showLocalLoading(getString(R.string.str_opering));
        MasterHttpUtils.setNewPassword(this, mPhoneNum, pwd, new BaseHttp.BaseHttpListener() {
            @Override
            public void onRequestSuccess(BaseHttp http, String json) {
                stopLocalLoading();
                CommonUtils.showToast(ForgetPasswordActivity.this,R.string.str_set_new_pwd_sucess);
                // Saved under the key LoginActivity uses for its stored password, so the new
                // password is prefilled on later visits when the last-login flag is set.
                PreferencesUtil.commit("key_pwd",pwd);
                Message message = Message.obtain();
                message.what = MessageConstains.MSG_SET_NEW_PASSWORD_SUCCEED;
                message.obj = pwd;
                // Delivers the new password to LoginActivity, whose onMessage puts msg.obj into
                // its password field. finish then returns the user to that screen.
                AppEngine.getInstance().getActivityManager().sendMessageByClass(LoginActivity.class,message);
                finish();
            }

            @Override
            public void onRequestFailure(BaseHttp http, int failCode, String message) {
                stopLocalLoading();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops any pending tick so mCountRunnable does not update views after the activity is
        // destroyed.
        mHandler.removeCallbacksAndMessages(null);
    }
}
