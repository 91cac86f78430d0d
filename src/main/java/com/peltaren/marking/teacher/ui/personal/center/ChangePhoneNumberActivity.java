/*
 * Screen for binding or changing the user's phone number through a verification code. The user
 * enters a number and requests a code (getVerifyingCode), which starts a 60-second countdown on
 * the code button; the operation button then runs checkIdentifyCode, and a correct code leads to
 * bindNewPhoneNum. The selected state of mTxtOperation is the mode flag read by onClick:
 * unselected means the current-password step, and selected means the code step. On a successful
 * bind, the new number is written to UserManager, MSG_BUILD_PHONE_NUMBER is sent through
 * MessageCenterManager, and the screen finishes.
 */
package com.peltaren.marking.teacher.ui.personal.center;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.peltaren.marking.framework.entities.user.UserManager;
import com.peltaren.marking.framework.ui.widget.MessageBox;
import com.peltaren.marking.framework.ui.widget.TextSelectorTextView;
import com.peltaren.marking.framework.utils.PatternCheck;
import com.peltaren.marking.teacher.R;
import com.peltaren.marking.teacher.base.BaseLoadingActivity;
import com.peltaren.marking.teacher.http.BaseHttp;
import com.peltaren.marking.teacher.http.MasterHttpUtils;
import com.peltaren.marking.teacher.manage.MessageCenterManager;
import com.peltaren.marking.teacher.ui.model.MessageConstains;
import com.peltaren.marking.teacher.ui.util.CommonUtils;

/**
 * School Manager APP
 * Class: ChangePhoneNumberActivity
 * Description:更换手机号码页面
 */

public class ChangePhoneNumberActivity extends BaseLoadingActivity
        implements View.OnClickListener {
    /**
     * Countdown length in ticks; ticks are posted 1000 ms apart, so the code button stays disabled
     * for about 60 seconds.
     */
    private final static int RECAPTURE_TIME = 60;
    private EditText mEdtPhoneNum;
    private EditText mEdtCode;
    private TextView mTxtGetCode;
    /**
     * Remaining seconds of the countdown, reset to RECAPTURE_TIME when a code is sent and
     * decremented by mCountRunnable.
     */
    private int mStartCountTime;
    private View mVPhoneContainer;
    private View mVadPwdContainer;
    private EditText mEdtCurPwd;
    private TextView mTxtErrorCode;
    private TextView mTxtErrorPwd;
    private TextView mTxtSecondPhoneNum;
    private TextView mTxtFirstPwd;
    private TextSelectorTextView mTxtOperation;
    /**
     * The no-argument Handler binds to the looper of the constructing thread, which is the main
     * thread for an activity, so mCountRunnable can update views directly.
     */
    private Handler mHandler = new Handler();

    private Runnable mCountRunnable = new Runnable() {
        @Override
        public void run() {
            // The count is decremented before the test: starting from 60, the first tick shows 59,
            // and the sixtieth tick reaches 0, which re-enables the button through
            // setBindNewPhoneNum instead of posting again.
            mStartCountTime -= 1;
            if (mStartCountTime > 0) {
                mTxtGetCode.setText(getString(R.string.str_get_identifying_code_again, mStartCountTime));
                mHandler.postDelayed(mCountRunnable, 1000L);
            } else {
                setBindNewPhoneNum();
            }
        }
    };

    /**
     * 启动更换手机号码页面
     *
     * @param context
     */
    public static final void launch(Context context) {
        if (context != null) {
            Intent intent = new Intent(context, ChangePhoneNumberActivity.class);
            context.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_phone_number_layout);
        findViewById(R.id.img_head_back).setOnClickListener(this);

        UserManager userManager = UserManager.getInstance();
        String phoneNumber = userManager.getPhoneNumber();
        // The title reads as binding when no number is stored yet and as changing otherwise; the
        // flow below is the same for both.
        int titleResId = TextUtils.isEmpty(phoneNumber) ? R.string.str_bind_phone_number : R.string.str_change_phone_number;
        TextView txtHeadTitle = (TextView) findViewById(R.id.txt_head_title);
        txtHeadTitle.setText(titleResId);

        mEdtPhoneNum = (EditText) findViewById(R.id.edt_input_phone_num);
        mEdtCode = (EditText) findViewById(R.id.edt_input_ide_code);
        mTxtGetCode = (TextView) findViewById(R.id.txt_get_identify_code);
        mVPhoneContainer = findViewById(R.id.ll_input_phone_num);
        mTxtErrorCode = (TextView) findViewById(R.id.txt_error_code_num_pro);

        mTxtOperation = (TextSelectorTextView) findViewById(R.id.txt_operation);
        mTxtOperation.setOnClickListener(this);
        mTxtGetCode.setOnClickListener(this);
        // Starts in the code step by selecting mTxtOperation, so the first press of it goes to
        // checkIdentifyCode.
        setBindNewPhoneNum();
    }


    private void setValidateCurrentPwd() {
        mVPhoneContainer.setVisibility(View.GONE);
        mTxtGetCode.setEnabled(true);
        mTxtOperation.setSelected(false);
    }

    /**
     * Also restores the button's default text, which is how the countdown ends.
     */
    private void setBindNewPhoneNum() {
        mVPhoneContainer.setVisibility(View.VISIBLE);
        mTxtGetCode.setEnabled(true);
        mTxtGetCode.setText(R.string.str_get_identifying_code);
        mTxtOperation.setSelected(true);
    }

    /**
     * 获取验证码等待
     */
    private void getIdentifyPwdWaiting() {
        mVPhoneContainer.setVisibility(View.VISIBLE);
        mTxtOperation.setSelected(true);
        // Disabling the button blocks a second request, and with it a second runnable chain, while
        // the countdown is running.
        mTxtGetCode.setEnabled(false);
        mTxtGetCode.setText(getString(R.string.str_get_identifying_code_again, RECAPTURE_TIME));
        mStartCountTime = RECAPTURE_TIME;
        mHandler.postDelayed(mCountRunnable, 1000L);
    }

    /**
     * 验证密码
     */
    private void verifyingPassword() {
        UserManager userManager = UserManager.getInstance();
        String phoneNumber = userManager.getPhoneNumber();
        String curPwd = mEdtCurPwd.getText().toString();
        showLocalLoading(getString(R.string.str_verifying_pwd));
        MasterHttpUtils.verifyingPassword(this, phoneNumber, curPwd, new BaseHttp.BaseHttpListener() {
            @Override
            public void onRequestSuccess(BaseHttp http, String json) {
                stopLocalLoading();
                setBindNewPhoneNum();
            }

            @Override
            public void onRequestFailure(BaseHttp http, int errorCode, String strMsg) {
                stopLocalLoading();
            }
        });
    }

    /**
     * 获取验证码
     */
    private void getVerifyingCode() {
        final String phone = mEdtPhoneNum.getText().toString();
        // The local format check comes first; an invalid number sends no request and starts no
        // countdown.
        boolean isEnable = PatternCheck.checkPhoneNumInBind(this, phone);
        if (!isEnable) {
            return;
        }
        showLocalLoading(getString(R.string.str_getting_ide_code));
        MasterHttpUtils.getTheVerifyingCodeByChangePhoneNum(this, phone, 123, new BaseHttp.BaseHttpListener() {
            @Override
            public void onRequestSuccess(BaseHttp http, String json) {
                stopLocalLoading();
                // The countdown starts only after the server accepts the request, so a failed send
                // leaves the button enabled for a retry.
                getIdentifyPwdWaiting();
            }

            @Override
            public void onRequestFailure(BaseHttp http, int errorCode, String strMsg) {
                stopLocalLoading();
            }
        });
    }

    /**
     * 验证验证码是否正确
     */
    private void checkIdentifyCode() {
        final String phone = mEdtPhoneNum.getText().toString();
        String verCode = mEdtCode.getText().toString();
        // Both phone and code must pass; && stops at the phone check if that check fails.
        boolean isEnable = PatternCheck.checkPhoneNumInBind(this, phone)
                && PatternCheck.checkVerCode(this, verCode);
        if (!isEnable) {
            return;
        }
        showLocalLoading(getString(R.string.str_check_ide_code));
        MasterHttpUtils.checkVerifyingCode(this, phone, verCode, new BaseHttp.BaseHttpListener() {
            @Override
            public void onRequestSuccess(BaseHttp http, String json) {
                stopLocalLoading();
                // bindNewPhoneNum reads the phone field again rather than using phone from here,
                // so its own checks run on whatever the field holds at that moment.
                bindNewPhoneNum();
            }

            @Override
            public void onRequestFailure(BaseHttp http, int errorCode, String strMsg) {
                stopLocalLoading();
            }
        });
    }

    /**
     * 绑定新的手机号码
     */
    private void bindNewPhoneNum() {
        final String phone = mEdtPhoneNum.getText().toString();
        boolean isEnable = PatternCheck.checkPhoneNumInBind(this, phone);
        if (!isEnable) {
            return;
        }

        // Rebinding the number already stored is refused before any request is made;
        // TextUtils.equals treats two nulls as equal.
        if (TextUtils.equals(phone, UserManager.getInstance().getPhoneNumber())) {
            MessageBox.showInfo(this, getString(R.string.str_bind_new_phone_must_not_same));
            return;
        }
        setLocalLoadingCancelable(false);
        showLocalLoading(getString(R.string.str_binding_phone));
        MasterHttpUtils.bindNewPhoneNum(this, phone, new BaseHttp.BaseHttpListener() {
            @Override
            public void onRequestSuccess(BaseHttp http, String json) {
                stopLocalLoading();
                // The cached number is updated before the message is sent, so receivers of
                // MSG_BUILD_PHONE_NUMBER read the new value.
                UserManager.getInstance().setNewPhoneNumber(phone);
                CommonUtils.showToast(ChangePhoneNumberActivity.this, getString(R.string.str_bind_phone_num_success));
                MessageCenterManager.getInstance().sendMessage(MessageConstains.MSG_BUILD_PHONE_NUMBER);
                finish();
            }

            @Override
            public void onRequestFailure(BaseHttp http, int errorCode, String strMsg) {
                stopLocalLoading();
            }
        });
    }


    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (R.id.img_head_back == id) {
            // The back arrow uses onBackPressed, so it behaves like the system back key.
            onBackPressed();
        } else if (R.id.txt_get_identify_code == id) {
            getVerifyingCode();
        } else if (id == R.id.txt_operation) {
            // This is the mode switch on mTxtOperation's selected state; both branches end in a
            // network call guarded by the loading overlay.
            if (!mTxtOperation.isSelected()) {
                verifyingPassword();
            } else {
                checkIdentifyCode();
            }
        }
    }
}
