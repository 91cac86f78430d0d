/*
 * Runs the teacher sign-in screen, with account and password fields, a privacy consent checkbox, a
 * privacy policy entry and a forgot-password link. On start it fills the fields from saved
 * preferences, and each edit to the account swaps the avatar for a cached head image. A login tap
 * checks the fields and consent, then posts the credentials. On a parsed response it saves them
 * and opens the main screen or phone binding before finishing; on failure it re-enables the button
 * and shows a toast. A received message can also fill in a newly set password.
 */
package com.peltaren.marking.teacher.ui.login;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.peltaren.marking.framework.entities.user.UserManager;
import com.peltaren.marking.framework.utils.HeadImageCacheUtil;
import com.peltaren.marking.framework.utils.PreferencesUtil;
import com.peltaren.marking.framework.utils.ResultCodeUtils;
import com.peltaren.marking.framework.utils.ViewUtils;
import com.peltaren.marking.teacher.R;
import com.peltaren.marking.teacher.base.BaseLoadingActivity;
import com.peltaren.marking.teacher.main.MainActivity;
import com.peltaren.marking.teacher.network.ApiUtil;
import com.peltaren.marking.teacher.network.ErrorCallback;
import com.peltaren.marking.teacher.ui.util.CommonUtils;
import com.peltaren.marking.teacher.ui.view.OpenWebActivity;
import com.peltaren.marking.teacher.ui.model.MessageConstains;

import java.util.HashMap;

public class LoginActivity extends BaseLoadingActivity implements View.OnClickListener, TextWatcher, CompoundButton.OnCheckedChangeListener {

    private EditText mEdtName, mEdtPassword;
    private Bitmap mDefaultHeadBitmap;
    private ImageView mImgHead;
    private View mVLogin;

    /**
     * Consent state starts false and is flipped on each change event from the privacy checkbox,
     * not read from the box's checked argument.
     */
    private boolean isCheck;
    private CheckBox mCheckBox;

    /**
     * These three preference keys are written by the success path of login and read back by
     * initShowUserInfo on the next start.
     */
    private static final String KEY_PASSWORD = "key_pwd";
    private static final String KEY_LAST_LOGIN = "key_last_login";
    private static final String KEY_USER_NAME = "key_user_name";

    /**
     * A null context is ignored, so nothing is started.
     */
    public static final void launch(Context context) {
        if (context != null) {
            context.startActivity(new Intent(context, LoginActivity.class));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acitivty_login_layout);
        mNeedFinishFinishAnim = false;
        mEdtName = (EditText) findViewById(R.id.edt_account);
        mCheckBox = findViewById(R.id.checkbox_privacy);
        // The watcher is attached before initShowUserInfo runs, so a prefilled account name fires
        // onTextChanged and loads its avatar at once.
        mEdtName.addTextChangedListener(this);
        mEdtPassword = (EditText) findViewById(R.id.edt_password);
        mImgHead = (ImageView) findViewById(R.id.img_head);
        findViewById(R.id.txt_forget_password).setOnClickListener(this);

        TextView txtPrivacyPolicy = findViewById(R.id.tv_privacy_policy);
        txtPrivacyPolicy.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        findViewById(R.id.tv_privacy_policy).setOnClickListener(this);

        //将隐私条款字样显示为蓝色且无下划线，点击该字样本身不做处理。
        TextView mTvPrivacyPolicy = findViewById(R.id.tv_privacy_policy);
        SpannableStringBuilder mSpannableStringBuilder =
                new SpannableStringBuilder("我已阅读并同意《示例云隐私条款》");
        // The text is sixteen characters long, so the span from 7 to 16 covers the last nine: the
        // bracketed policy title, from the opening bracket through the closing one.
        mSpannableStringBuilder.setSpan(new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.BLUE);
                ds.setUnderlineText(false);
            }

            @Override
            public void onClick(View widget) {}
        }, 7, 16, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        // A ClickableSpan only takes taps and draws its styling under LinkMovementMethod, and the
        // transparent highlight hides the press tint.
        mTvPrivacyPolicy.setMovementMethod(LinkMovementMethod.getInstance());
        mTvPrivacyPolicy.setHighlightColor(Color.TRANSPARENT);
        mTvPrivacyPolicy.setText(mSpannableStringBuilder);

        mVLogin = findViewById(R.id.txt_login);
        mVLogin.setOnClickListener(this);
        initShowUserInfo();
        mCheckBox.setOnCheckedChangeListener(this);
    }

    /**
     * Fills the fields only when both a name and a password were saved; the password is shown only
     * if the last-login flag is true, which login sets after a parsed response.
     */
    private void initShowUserInfo() {
        final boolean lastLogin = PreferencesUtil.getBoolean(KEY_LAST_LOGIN,false);
        final String username = PreferencesUtil.getString(KEY_USER_NAME,"");
        final String pwd = PreferencesUtil.getString(KEY_PASSWORD,"");
        if (TextUtils.isEmpty(username) || TextUtils.isEmpty(pwd)) {
            return;
        }
        mEdtName.setText(username);
        if (lastLogin) {
            mEdtPassword.setText(pwd);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (R.id.txt_forget_password ==id) {
            ForgetPasswordActivity.launch(this);
        } else if(R.id.txt_login == id){
            loginCheck();
        } else if (R.id.tv_privacy_policy == id) {
            OpenWebActivity.launch(LoginActivity.this,
                    "https://privacy.example/privacy-policy.html",
                    getString(R.string.str_privacy_policy));
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        int id = buttonView.getId();
        if(id == R.id.checkbox_privacy){
            isCheck = !isCheck;
        }

    }

    /**
     * Filled by loginCheck from the fields and then passed to login as arguments.
     */
    String name,pwd;
    private void loginCheck(){
        name = mEdtName.getText().toString();
        pwd = mEdtPassword.getText().toString();
        // Empty fields are checked before consent, so an empty field gets its own toast even when
        // consent is missing.
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(pwd)) {
            CommonUtils.showToast(LoginActivity.this, R.string.str_acount_or_pwd_must_not_be_empty);
        } else {
            if(isCheck){
                login(name,pwd);
            }else{
                CommonUtils.showToast(LoginActivity.this, R.string.check_privacy);
            }

        }
    }

    private void login(String name,String pwd){
        // The button is disabled and the non-cancelable loading view is shown so no second post
        // can start until a callback ends it. On success the button stays disabled because the
        // activity finishes.
        mVLogin.setEnabled(false);
        setLocalLoadingCancelable(false);
        showLocalLoading(getString(R.string.str_login_pro));

        HashMap<String, String> params = new HashMap<>();
        params.put("loginName", name);
        params.put("password", pwd);
        ApiUtil.getInstance().post("https://login.example/container/auth4app", params, json -> {
            // Success depends only on parseJson returning true. The name, password and last-login
            // flag are then committed so the next start can prefill them.
            if (UserManager.getInstance().parseJson(json.toString())) {
                PreferencesUtil.commit(KEY_USER_NAME, name);
                PreferencesUtil.commit(KEY_PASSWORD, pwd);
                stopLocalLoading();
                PreferencesUtil.commit(KEY_LAST_LOGIN,true);
                // Routing: a non-empty phone number opens MainActivity. Otherwise the
                // "can_bind_phone" preference decides: false or absent opens BindPhoneActivity,
                // and true opens MainActivity.
                if (!TextUtils.isEmpty(UserManager.getInstance().getPhoneNumber())) {
                    MainActivity.launch(this);
                } else {
                    if(!PreferencesUtil.getBoolean("can_bind_phone", false)) {
                        BindPhoneActivity.launch(this);
                    } else {
                        MainActivity.launch(this);
                    }
                }
                finish();
            } else {
                stopLocalLoading();
                mVLogin.setEnabled(true);
                // A response that fails to parse shows the generic parse-error text rather than
                // anything from the server.
                CommonUtils.showToast(this, ResultCodeUtils.getErrorInfo(ResultCodeUtils.PARSE_JSON_EXCEPTION));
            }
        }, (ErrorCallback) errorResult -> {
            // A request failure shows the error text supplied by the callback and restores the
            // button so the user can retry.
            String errorInfo = errorResult.getErrorInfo();
            stopLocalLoading();
            mVLogin.setEnabled(true);
            CommonUtils.showToast(this, errorInfo);
        });

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        String str = s.toString();
        // Clearing the field leaves the current avatar in place.
        if (!TextUtils.isEmpty(str)) {
            Bitmap bitmap = HeadImageCacheUtil.getHeadBitmap(str);
            if (bitmap != null) {
                mImgHead.setImageBitmap(bitmap);
            } else {
                // The default logo is decoded on first need and kept in mDefaultHeadBitmap, so
                // later accounts with no cached image reuse it.
                mDefaultHeadBitmap = mDefaultHeadBitmap == null ? ViewUtils.getBitmap(getApplicationContext(),R.drawable.p_logo) : mDefaultHeadBitmap;
                mImgHead.setImageBitmap(mDefaultHeadBitmap);
            }
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public boolean onMessage(Message msg) {
        // Any non-null message returns true, including ones it does not act on.
        if (msg == null) return false;
        if (msg.what == MessageConstains.MSG_SET_NEW_PASSWORD_SUCCEED) {
            // The string form of the message object replaces the password field, so a new password
            // is ready to submit.
            mEdtPassword.setText(msg.obj.toString());
        }
        return true;
    }

}
