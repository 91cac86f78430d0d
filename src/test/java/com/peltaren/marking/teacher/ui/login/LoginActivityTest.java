/*
 * Walks the login screens against LocalServer, with a fresh state, the privacy-accepted preference
 * and initApp set up before every test. typeLogin fills in the account, password and privacy box
 * and clicks login without waiting. Each test then waits for the outcome itself, through waitFor
 * on a toast or a Store value, or through waitAndFollow to the next screen. The server's Store
 * both seeds the teachers and holds the results that are checked, such as a password, a phone
 * number or the last SMS code sent. openRoute replaces the login route where the raw request
 * itself is inspected.
 */
package com.peltaren.marking.teacher.ui.login;

import static com.peltaren.marking.teacher.AppFlow.waitAndFollow;
import static com.peltaren.marking.teacher.AppFlow.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.peltaren.marking.framework.core.AppInfo;
import com.peltaren.marking.framework.entities.user.UserManager;
import com.peltaren.marking.framework.utils.PreferencesUtil;
import com.peltaren.marking.teacher.AppFlow;
import com.peltaren.marking.teacher.R;
import com.peltaren.marking.teacher.application.FutureApplication;
import com.peltaren.marking.teacher.main.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import localserver.LocalServer;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    private LocalServer server;

    @Before
    public void setUp() {
        AppFlow.freshState();
        server = LocalServer.start();
        PreferencesUtil.commit("is_privacy_checked", true);
        FutureApplication.getInstance().initApp();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static LoginActivity typeLogin(String account, String password, boolean privacy) {
        // Each call builds a new LoginActivity, so a second login in the same test runs on a new
        // screen.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.edt_account)).setText(account);
        ((EditText) login.findViewById(R.id.edt_password)).setText(password);
        ((CheckBox) login.findViewById(R.id.checkbox_privacy)).setChecked(privacy);
        login.findViewById(R.id.txt_login).performClick();
        return login;
    }

    /** A wrong password is refused with the server's message and the screen stays. */
    @Test
    public void wrongPasswordIsRefusedWithServerMessage() {
        LoginActivity login = typeLogin("teacher1", "654321", true);
        // The refusal text must be the one in the server's reply.
        waitFor("refusal", () -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(login).getNextStartedActivity());
        // After a refusal the login button is enabled again and key_last_login stays false.
        assertTrue(login.findViewById(R.id.txt_login).isEnabled());
        assertFalse(PreferencesUtil.getBoolean("key_last_login", false));
    }

    /** The typed password goes to the server in the request body, not in the address. */
    @Test
    public void passwordIsPostedInTheBody() {
        final LocalServer.Request[] sent = new LocalServer.Request[1];
        // The replaced route records the request and refuses it, so the test checks only the
        // request's form, not a login.
        server.openRoute("/container/auth4app", r -> {
            sent[0] = r;
            return LocalServer.Reply.error(1, "账号或密码错误");
        });
        typeLogin("teacher1", "123456", true);
        waitFor("the login request", () -> sent[0] != null);
        assertEquals("POST", sent[0].method);
        // A null query shows that the password was not placed in the address.
        assertNull(sent[0].query);
        assertEquals("123456", sent[0].param("password"));
    }

    /** Without the privacy box ticked nothing is sent. */
    @Test
    public void privacyBoxMustBeTicked() {
        LoginActivity login = typeLogin("teacher1", "123456", false);
        // Idling the main looper lets the posted toast appear. No server answer is awaited,
        // because none should be requested.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(login.getString(R.string.check_privacy), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    /** The privacy-policy link opens the privacy policy from the server replacement. */
    @Test
    public void privacyLinkOpensPolicy() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.tv_privacy_policy).performClick();
        // webPageTitle reads the title of the web screen that the started intent opens.
        assertEquals("隐私政策", AppFlow.webPageTitle(shadowOf(login).getNextStartedActivity()));
    }

    /** A teacher without a phone (the server's "") goes to binding the phone after the first login. */
    @Test
    public void emptyPhoneLeadsToBindPhone() {
        // The phone is set to the empty string, the server's form for no phone.
        server.store().teacherByAccount("principal1").phone = "";
        LoginActivity login = typeLogin("principal1", "123456", true);
        waitAndFollow(login, BindPhoneActivity.class);
    }

    /** After a login the avatar is cached under the account, and typing the account shows it. */
    @Test
    public void cachedAvatarShownForTypedAccount() {
        // Pointing the avatar at an image the local server serves gives the login something to
        // download.
        server.store().teacherByAccount("teacher1").avatar = server.url() + "/localserver/img/banner/0.png";
        LoginActivity login = typeLogin("teacher1", "123456", true);
        waitAndFollow(login, MainActivity.class);
        // The cache file is named after the account with the .edp suffix under the head image
        // cache path, and the wait ends once it has content.
        File cached = new File(AppInfo.getHeadImageCachePath() + "teacher1.edp");
        waitFor("avatar cache", () -> cached.length() > 0);

        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) again.findViewById(R.id.edt_account)).setText("teacher1");
        // Typing the account alone must show the avatar. The bitmap must be decoded from the
        // cached file, which the shadow records as its source path.
        Bitmap shown = ((BitmapDrawable) ((ImageView) again.findViewById(R.id.img_head)).getDrawable()).getBitmap();
        assertEquals(cached.getPath(), shadowOf(shown).getCreatedFromPath());
    }

    /** A forgotten password is reset by SMS code; the login screen gets the new password. */
    @Test
    public void forgottenPasswordIsResetBySmsCode() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.txt_forget_password).performClick();
        ForgetPasswordActivity forget = AppFlow.follow(login, ForgetPasswordActivity.class);

        ((EditText) forget.findViewById(R.id.edt_input_phone_number)).setText("13800000001");
        forget.findViewById(R.id.txt_get_identify_code).performClick();
        waitFor("SMS code", () -> server.store().lastSmsCode("13800000001") != null);
        // The code is taken from the Store, and the disabled button shows that the countdown has
        // started.
        waitFor("countdown", () -> !forget.findViewById(R.id.txt_get_identify_code).isEnabled());

        ((EditText) forget.findViewById(R.id.edt_identify_code)).setText(server.store().lastSmsCode("13800000001"));
        // The same txt_operation button first checks the code and moves to the password step, then
        // later submits the new password.
        forget.findViewById(R.id.txt_operation).performClick();
        waitFor("new password step", () -> forget.findViewById(R.id.ll_sure_input_pwd).isShown());

        ((EditText) forget.findViewById(R.id.edt_first_input_pwd)).setText("abc12345");
        ((EditText) forget.findViewById(R.id.edt_second_input_pwd)).setText("abc12345");
        forget.findViewById(R.id.txt_operation).performClick();
        waitFor("reset", forget::isFinishing);

        // The new password must reach the server, the login screen's password field and the stored
        // key_pwd.
        assertEquals("abc12345", server.store().teacherByAccount("teacher1").password);
        assertEquals("abc12345", ((TextView) login.findViewById(R.id.edt_password)).getText().toString());
        assertEquals("abc12345", PreferencesUtil.getString("key_pwd", ""));
    }

    /** After the first login a teacher without a phone binds one by SMS code and reaches the main screen. */
    @Test
    public void bindPhoneAfterFirstLogin() {
        // The phone is not cleared here, so principal1 reaching the binding screen relies on the
        // seed giving that account no phone.
        LoginActivity login = typeLogin("principal1", "123456", true);
        BindPhoneActivity bind = waitAndFollow(login, BindPhoneActivity.class);

        ((EditText) bind.findViewById(R.id.edt_input_phone_number)).setText("13900000003");
        bind.findViewById(R.id.txt_get_identify_code).performClick();
        waitFor("SMS code", () -> server.store().lastSmsCode("13900000003") != null);
        ((EditText) bind.findViewById(R.id.edt_identify_code)).setText(server.store().lastSmsCode("13900000003"));
        bind.findViewById(R.id.btn_commit).performClick();

        waitAndFollow(bind, MainActivity.class);
        // After binding, both the server and UserManager must hold the new number.
        assertEquals("13900000003", server.store().teacherByAccount("principal1").phone);
        assertEquals("13900000003", UserManager.getInstance().getPhoneNumber());
    }

    /** Skipping the binding opens the main screen and is remembered, so the next login does not ask again. */
    @Test
    public void skippedBindingIsRemembered() {
        LoginActivity login = typeLogin("principal1", "123456", true);
        BindPhoneActivity bind = waitAndFollow(login, BindPhoneActivity.class);
        bind.findViewById(R.id.skip).performClick();
        AppFlow.follow(bind, MainActivity.class);

        // A second login in the same test must go straight to the main screen, which shows the
        // skip was remembered.
        LoginActivity again = typeLogin("principal1", "123456", true);
        waitAndFollow(again, MainActivity.class);
    }
}
