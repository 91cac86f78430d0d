/*
 * Robolectric tests for the personal centre tab of MainActivity and the screens it opens: password
 * change, phone change, parent contact book and feedback. Each test starts its own LocalServer
 * with teacher1 already logged in. personalTab switches to the tab, rows and row find list entries
 * by their visible text, and assertOpensWeb checks the web viewer intent a row starts. Dialogs are
 * read and clicked through AppFlow's dialog helpers, and server effects are read back from the
 * store, once through reflection.
 */
package com.peltaren.marking.teacher.ui.personal.center;

import static com.peltaren.marking.teacher.AppFlow.clickInDialog;
import static com.peltaren.marking.teacher.AppFlow.dialogShows;
import static com.peltaren.marking.teacher.AppFlow.dialogTexts;
import static com.peltaren.marking.teacher.AppFlow.find;
import static com.peltaren.marking.teacher.AppFlow.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import com.peltaren.marking.framework.entities.user.UserManager;
import com.peltaren.marking.framework.utils.PreferencesUtil;
import com.peltaren.marking.teacher.AppFlow;
import com.peltaren.marking.teacher.R;
import com.peltaren.marking.teacher.main.MainActivity;
import com.peltaren.marking.teacher.ui.login.LoginActivity;
import com.peltaren.marking.teacher.ui.view.OpenWebActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import localserver.LocalServer;

/**
 * A RecyclerView has children only for rows laid out on screen, and row() scans only those
 * children. The tall screen qualifier keeps more rows attached and so within reach.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1000dp")
public class PersonalCenterTest {

    /**
     * Started per test, after freshState. The tests mutate its store and read it back.
     */
    private LocalServer server;

    @Before
    public void setUp() {
        AppFlow.freshState();
        server = LocalServer.start();
        // Logs in only after the server is up, so any requests the login needs can be answered.
        AppFlow.loggedIn("teacher1");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static MainActivity personalTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((View) find(main.findViewById(R.id.tab_view), "我的").getParent()).performClick();
        // Idling lets the tab switch and the work it posts run before the activity is returned.
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    private static RecyclerView rows(Activity main) {
        return main.findViewById(R.id.list_view);
    }

    /** The row (list child) that shows this text. */
    private static View row(Activity main, String text) {
        RecyclerView list = rows(main);
        // Only attached children are scanned. When no row matches, the error lists every text in
        // the list.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (!AppFlow.withText(list.getChildAt(i), text).isEmpty()) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row \"" + text + "\" in " + AppFlow.texts(list));
    }

    /** The row opens the web viewer on its URL, which the server replacement serves as the page the row names. */
    private static void assertOpensWeb(MainActivity main, String rowText, String url) throws java.io.IOException {
        // The row must start OpenWebActivity with the given "url" extra, and the page served for
        // that URL must carry the row's own text as its title.
        row(main, rowText).performClick();
        Intent web = shadowOf(main).getNextStartedActivity();
        assertEquals(OpenWebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(url, web.getStringExtra("url"));
        assertEquals(rowText, AppFlow.webPageTitle(web));
    }

    /** The header shows the teacher with school and role from the tenure; each row opens what it names. */
    @Test
    public void headerAndRowsOpenWhatTheyName() throws java.io.IOException {
        MainActivity main = personalTab();
        RecyclerView list = rows(main);
        // The role line arrives with the tenure answer, so the test waits for it before it checks
        // the header's name and school.
        waitFor("tenure", () -> AppFlow.texts(list).toString().contains("角色:任课教师"));
        find(list, "张老师(teacher1)");
        assertTrue(AppFlow.texts(list).toString(), AppFlow.texts(list).toString().contains(server.store().school.name));

        row(main, "修改密码").performClick();
        assertEquals(ChangePasswordActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // a bound phone is shown and asked about before the change screen opens
        find(list, "13800000001");
        row(main, "更换手机号").performClick();
        // The confirmation text embeds the currently bound number. Clicking the confirm button
        // must then start ChangePhoneNumberActivity.
        assertTrue(dialogTexts().toString(), dialogShows("当前绑定的手机号为13800000001，是否更换？"));
        clickInDialog("更换");
        assertEquals(ChangePhoneNumberActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // the server offers no new version: the version row does nothing
        row(main, "版本更新").performClick();
        // Null means no activity was started, matching a server that offers no new version.
        assertNull(shadowOf(main).getNextStartedActivity());

        // The three rows each open the web viewer on their own page, and each page's title equals
        // the row text.
        assertOpensWeb(main, "隐私政策", "https://omni.app.example/sjy/privacy-policy.html");
        assertOpensWeb(main, "关于我们", "https://omni.app.example/sjy/about.html");
        assertOpensWeb(main, "注销说明", "https://www.app.example/container/mobile/cancellation.jsp");

        // Child 0 of the list is the header. Tapping its avatar only shows a notice dialog and
        // starts nothing.
        list.getChildAt(0).findViewById(R.id.img_head).performClick();
        assertTrue(dialogTexts().toString(), dialogShows("正在升级,暂时无法更新头像"));
    }

    /** Logging out asks first, then opens the login screen and drops the automatic login. */
    @Test
    public void logoutAsksThenOpensLogin() {
        MainActivity main = personalTab();
        // The logout entry is clicked directly and must first ask for confirmation.
        find(rows(main), "退出登录").performClick();
        assertTrue(dialogTexts().toString(), dialogShows("确定要退出登录吗？"));
        clickInDialog("确定");
        // After confirming, the login screen is started and MainActivity finishes itself.
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.isFinishing());
        // The default true means the check passes only if false was actually written, not if the
        // key is merely missing.
        assertFalse(PreferencesUtil.getBoolean("key_last_login", true));
    }

    /** The password is changed on the server and kept for the next automatic login. */
    @Test
    public void changePasswordChangesServerPassword() {
        // Built on its own. The current password matches teacher1's password in the store, so only
        // the new password changes.
        ChangePasswordActivity change = Robolectric.buildActivity(ChangePasswordActivity.class).setup().get();
        ((EditText) change.findViewById(R.id.edt_current_pwd)).setText("123456");
        ((EditText) change.findViewById(R.id.edt_input_new_pwd)).setText("abc12345");
        ((EditText) change.findViewById(R.id.edt_input_new_pwd_again)).setText("abc12345");
        change.findViewById(R.id.txt_sure).performClick();
        // The change goes to the server, so the test waits for the screen to finish before it
        // checks the store, key_pwd and the success toast.
        waitFor("change", change::isFinishing);
        assertEquals("abc12345", server.store().teacherByAccount("teacher1").password);
        assertEquals("abc12345", PreferencesUtil.getString("key_pwd", ""));
        assertEquals(change.getString(R.string.str_set_new_pwd_sucess), ShadowToast.getTextOfLatestToast());
    }

    /** The checks: a wrong current password, a missing confirmation, a different confirmation; nothing is sent. */
    @Test
    public void changePasswordChecksEachField() {
        ChangePasswordActivity change = Robolectric.buildActivity(ChangePasswordActivity.class).setup().get();
        EditText current = change.findViewById(R.id.edt_current_pwd);
        EditText first = change.findViewById(R.id.edt_input_new_pwd);
        EditText second = change.findViewById(R.id.edt_input_new_pwd_again);

        // The three cases reuse the same fields. Each later case fixes the previous error and
        // introduces the next one, so every click fails at exactly one check.
        current.setText("000000");
        first.setText("abc12345");
        second.setText("abc12345");
        change.findViewById(R.id.txt_sure).performClick();
        assertTrue(dialogTexts().toString(), dialogShows(change.getString(R.string.str_input_cur_pwd_error)));

        current.setText("123456");
        second.setText("");
        change.findViewById(R.id.txt_sure).performClick();
        assertTrue(dialogTexts().toString(), dialogShows("请输入正确的确认密码"));

        second.setText("abc12346");
        change.findViewById(R.id.txt_sure).performClick();
        assertTrue(dialogTexts().toString(), dialogShows("密码不一致"));

        // The screen stays open and the stored password is still the old one, so none of the three
        // clicks reached the server.
        assertFalse(change.isFinishing());
        assertEquals("123456", server.store().teacherByAccount("teacher1").password);
    }

    /** A new phone is bound by SMS code on the server and the personal centre shows it. */
    @Test
    public void changePhoneBindsNewNumber() {
        // The main screen is built first, so its list can later be checked for the new number.
        MainActivity main = personalTab();
        ChangePhoneNumberActivity change = Robolectric.buildActivity(ChangePhoneNumberActivity.class).setup().get();
        assertEquals(change.getString(R.string.str_change_phone_number),
                ((TextView) change.findViewById(R.id.txt_head_title)).getText().toString());

        // The operation button reads as a single final step on this screen.
        assertEquals("确定", ((TextView) change.findViewById(R.id.txt_operation)).getText().toString());

        ((EditText) change.findViewById(R.id.edt_input_phone_num)).setText("13900000009");
        change.findViewById(R.id.txt_get_identify_code).performClick();
        // The SMS code is taken from the server store for the number typed in.
        waitFor("SMS code", () -> server.store().lastSmsCode("13900000009") != null);
        ((EditText) change.findViewById(R.id.edt_input_ide_code)).setText(server.store().lastSmsCode("13900000009"));
        change.findViewById(R.id.txt_operation).performClick();
        waitFor("binding", change::isFinishing);

        assertEquals("13900000009", server.store().teacherByAccount("teacher1").phone);
        assertEquals("13900000009", UserManager.getInstance().getPhoneNumber());
        // After the binding, idling lets MainActivity's list update and show the new number.
        shadowOf(Looper.getMainLooper()).idle();
        find(rows(main), "13900000009");
    }

    /** A wrong SMS code binds nothing. */
    @Test
    public void changePhoneWithWrongCodeBindsNothing() {
        ChangePhoneNumberActivity change = Robolectric.buildActivity(ChangePhoneNumberActivity.class).setup().get();
        ((EditText) change.findViewById(R.id.edt_input_phone_num)).setText("13900000009");
        change.findViewById(R.id.txt_get_identify_code).performClick();
        waitFor("SMS code", () -> server.store().lastSmsCode("13900000009") != null);
        // Picks a code sure to differ from the real one: 000000 unless the real code is 000000,
        // then 111111.
        String wrong = server.store().lastSmsCode("13900000009").equals("000000") ? "111111" : "000000";
        ((EditText) change.findViewById(R.id.edt_input_ide_code)).setText(wrong);
        change.findViewById(R.id.txt_operation).performClick();
        waitFor("refusal", () -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(change.isFinishing());
        // The phone in the store is still the number teacher1 started with.
        assertEquals("13800000001", server.store().teacherByAccount("teacher1").phone);
    }

    /** The parent contact book lists the chosen class's students; a number is called, a password reset on the server. */
    @Test
    public void parentContactBookCallsAndResets() {
        // A plain Activity launches the book, so its started intent can be followed like a real
        // navigation.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ParentContactBookActivity.launch(host);
        ParentContactBookActivity book = AppFlow.follow(host, ParentContactBookActivity.class);
        ListView list = book.findViewById(R.id.list_view);
        // Waits until the adapter is set and holds data, then idles so the rows are laid out
        // before their views are searched.
        waitFor("contacts", () -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        shadowOf(Looper.getMainLooper()).idle();

        localserver.Store.Student student = null;
        // Uses the first student from the store whose name is shown in the list; not every stored
        // student has to appear.
        for (localserver.Store.Student s : server.store().students) {
            if (!AppFlow.withText(list, s.name).isEmpty()) {
                student = s;
                break;
            }
        }
        if (student == null) {
            throw new AssertionError("no student of the server shown: " + AppFlow.texts(list));
        }
        // The name view's parent is taken as the row holding the phone and reset buttons.
        View item = (View) find(list, student.name).getParent();

        // The call flow is checked only when this student has a parent mobile.
        if (student.parentMobile != null && !student.parentMobile.isEmpty()) {
            item.findViewById(R.id.txt_phone_num).performClick();
            // The confirmation text is the string resource formatted with the student's name and
            // the mobile number.
            assertTrue(dialogTexts().toString(), dialogShows(
                    book.getString(R.string.str_sure_call_stu_parent_phone, student.name, student.parentMobile)));
            clickInDialog("确定");
            Intent call = shadowOf(book).getNextStartedActivity();
            // Confirming must start an ACTION_CALL intent whose data is the mobile number as a
            // "tel:" URI.
            assertEquals(Intent.ACTION_CALL, call.getAction());
            assertEquals("tel:" + student.parentMobile, call.getDataString());
        }

        // A marker password is stored first. A reset that reached the server replaces it, which
        // the final assertion checks.
        student.password = "changed1";
        item.findViewById(R.id.txt_reset_pwd).performClick();
        clickInDialog("确定");
        final localserver.Store.Student reset = student;
        // the server stores the new password before it answers: wait for the app's toast of the answer
        waitFor("the reset toast", () -> book.getString(R.string.str_reset_success).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(!"changed1".equals(reset.password));
    }

    /** Feedback, also with spaces and URL characters, is sent to the server and the screen closes. */
    @Test
    public void feedbackIsSent() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        FeedbackActivity.launch(host);
        FeedbackActivity feedback = AppFlow.follow(host, FeedbackActivity.class);
        EditText text = feedback.findViewById(R.id.edt_adv);
        text.setText("阅卷 & 报告 #1");
        // The counter shows characters typed out of the limit. The text has 10 characters, its
        // three spaces included, so it reads "10/100".
        assertEquals("10/100", ((TextView) feedback.findViewById(R.id.txt_limit)).getText().toString());
        feedback.findViewById(R.id.txt_commit).performClick();
        waitFor("feedback", feedback::isFinishing);
        // Exactly one entry must arrive: account first, text second. The text must be unchanged
        // even though it contains "&", "#" and spaces.
        List<String[]> received = serverFeedback();
        assertEquals(1, received.size());
        assertEquals("teacher1", received.get(0)[0]);
        assertEquals("阅卷 & 报告 #1", received.get(0)[1]);
    }

    /** What the server replacement received as feedback (it keeps it to itself). */
    @SuppressWarnings("unchecked")
    private List<String[]> serverFeedback() {
        // Reads Store's private "feedback" list by reflection. Any reflective failure is rethrown
        // as an AssertionError, so the test fails instead of passing a checked exception up.
        try {
            java.lang.reflect.Field f = localserver.Store.class.getDeclaredField("feedback");
            f.setAccessible(true);
            return (List<String[]>) f.get(server.store());
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
