/*
 * Screen that lets the signed-in user replace their password. onCreate wires the back arrow and
 * the confirm button to onClick; confirm runs changePassword, which validates the three inputs
 * locally and, only if all pass, hands off to setNewPassword for the server request. On success
 * the new password is saved to preferences and the screen closes. On failure the loading overlay
 * is removed and the user can edit the fields and retry.
 */
package com.peltaren.marking.teacher.ui.personal.center;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.peltaren.marking.framework.ui.widget.MessageBox;
import com.peltaren.marking.framework.utils.PatternCheck;
import com.peltaren.marking.framework.utils.PreferencesUtil;
import com.peltaren.marking.teacher.R;
import com.peltaren.marking.teacher.base.BaseLoadingActivity;
import com.peltaren.marking.teacher.http.BaseHttp;
import com.peltaren.marking.teacher.http.MasterHttpUtils;
import com.peltaren.marking.teacher.ui.util.CommonUtils;

/**
 * School Manager APP
 * Class: ChangePasswordActivity
 * Description:修改密码页面
 */

public class ChangePasswordActivity extends BaseLoadingActivity implements View.OnClickListener {
    private TextView mTxtPwdError;
    private TextView mTxtInputNewPwdError;
    private EditText mEdtOldPwd;
    private EditText mEdtFirstPwd;
    private EditText mEdtSecondPwd;

    /**
     * 启动修改密码页面
     *
     * @param context
     */
    public static final void launch(Context context) {
        // A null context is ignored silently rather than starting the screen.
        if (context != null) {
            Intent intent = new Intent(context, ChangePasswordActivity.class);
            context.startActivity(intent);
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password_layout);

        findViewById(R.id.img_head_back).setOnClickListener(this);

        TextView txtHeadTitle = (TextView) findViewById(R.id.txt_head_title);
        txtHeadTitle.setText(R.string.str_change_pwd);

        mTxtPwdError = (TextView) findViewById(R.id.txt_current_pwd_error);
        mTxtInputNewPwdError = (TextView) findViewById(R.id.txt_input_new_pwd_error);

        mEdtOldPwd = (EditText) findViewById(R.id.edt_current_pwd);
        mEdtFirstPwd = (EditText) findViewById(R.id.edt_input_new_pwd);
        mEdtSecondPwd = (EditText) findViewById(R.id.edt_input_new_pwd_again);
        findViewById(R.id.txt_sure).setOnClickListener(this);

    }

    /**
     * 修改密码
     */
    private void changePassword() {
        String oldPwd = mEdtOldPwd.getText().toString();
        String firstPwd = mEdtFirstPwd.getText().toString();
        String secondPwd = mEdtSecondPwd.getText().toString();
        // The current password is checked first; if it fails, a dialog is shown and none of the
        // new-password checks run.
        boolean isEnable = PatternCheck.checkPasswordEqualsOldPassword(oldPwd);
        if (!isEnable) {
            MessageBox.showInfo(this, getString(R.string.str_input_cur_pwd_error));
            return;
        }

        // The && chain short-circuits, so checking stops at the first failure: an empty first
        // entry, for instance, never reaches the equality or format checks. Format is tested on
        // the second entry, which by that point equals the first.
        isEnable = PatternCheck.checkNewPassword(this, firstPwd)
                && PatternCheck.checkEnsurePassword(this, secondPwd)
                && PatternCheck.checkPasswordEqual(this, firstPwd, secondPwd)
                && PatternCheck.checkPasswordFormat(this, secondPwd);
        if (!isEnable) {
            return;
        }

        setNewPassword(oldPwd, firstPwd);
    }

    private void setNewPassword(String oldPwd, final String pwd) {
        // Making the overlay non-cancelable keeps the user from leaving it while the request is in
        // flight.
        setLocalLoadingCancelable(false);
        showLocalLoading(getString(R.string.str_opering));
        MasterHttpUtils.changePassword(this, oldPwd, pwd, new BaseHttp.BaseHttpListener() {
            @Override
            public void onRequestSuccess(BaseHttp http, String json) {
                stopLocalLoading();
                CommonUtils.showToast(ChangePasswordActivity.this, R.string.str_set_new_pwd_sucess);
                // pwd is final so this callback can capture it; the stored value is the new
                // password, not the old one.
                PreferencesUtil.commit("key_pwd", pwd);
                finish();
            }

            @Override
            public void onRequestFailure(BaseHttp http, int errorCode, String strMsg) {
                // Only the overlay is cleared; the fields keep their text for another attempt.
                stopLocalLoading();
            }
        });
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (R.id.img_head_back == id) {
            finish();
        } else if (R.id.txt_sure == id) {
            changePassword();
        }
    }
}
