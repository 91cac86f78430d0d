/*
 * Robolectric tests that drive the splash screen against a local server: the consent dialog, the
 * guide pages, login, automatic login from saved preferences, the forced update dialog, leaving
 * mid-wait, and the permission request. Each test builds its own SplashActivity after seeding
 * preferences, since the splash reads consent, guide and saved-login keys when it starts. The
 * helpers consentGiven and guideSeen let a test skip the first-start steps. The helpers hold and
 * leave pause a server route so the activity can be left while it waits.
 */
package com.peltaren.marking.teacher.ui.splash;

import static com.peltaren.marking.teacher.AppFlow.clickInDialog;
import static com.peltaren.marking.teacher.AppFlow.dialogShows;
import static com.peltaren.marking.teacher.AppFlow.dialogTexts;
import static com.peltaren.marking.teacher.AppFlow.waitAndFollow;
import static com.peltaren.marking.teacher.AppFlow.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.peltaren.marking.framework.entities.user.UserManager;
import com.peltaren.marking.framework.utils.PreferencesUtil;
import com.peltaren.marking.teacher.AppFlow;
import com.peltaren.marking.teacher.R;
import com.peltaren.marking.teacher.application.FutureApplication;
import com.peltaren.marking.teacher.main.MainActivity;
import com.peltaren.marking.teacher.ui.login.LoginActivity;
import com.peltaren.marking.teacher.ui.update.DownloaderService;
import com.peltaren.marking.teacher.ui.view.GuideViewPager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.concurrent.CountDownLatch;

import localserver.LocalServer;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    /**
     * Started anew in setUp and stopped in tearDown, so a route opened by hold in one test never
     * answers in another.
     */
    private LocalServer server;

    @Before
    public void setUp() {
        // Runs before any activity is built, so each test's own preference writes sit on top of
        // this reset state.
        AppFlow.freshState();
        server = LocalServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** First start, consent, the guide pages, then a login with a seed teacher opens the main screen. */
    @Test
    public void firstStartGoesThroughConsentGuideAndLoginToMain() {
        // setup() runs create, start and resume, so the consent dialog is already up when it
        // returns; the message lists every dialog text if it is not.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertTrue(dialogTexts().toString(), dialogShows("同意并继续"));

        clickInDialog("同意并继续");
        // no update on the server: the guide follows the welcome time
        GuideViewPager guide = waitForGuide(splash);
        ViewPager pager = guide.getViewPager();
        // The guide has three pages; index 2 is the last.
        assertEquals(3, pager.getAdapter().getCount());
        // Jumps to the last page without animation; the looper idle that follows lets the pager
        // lay that page out before it is searched.
        pager.setCurrentItem(2, false);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // lastPageView returns the page carrying a click listener, which is the tap that ends the
        // guide.
        lastPageView(pager).performClick();
        assertTrue(GuideViewPager.isGuide(splash, GuideViewPager.SPLASH_GUIDE));

        // The guide's final tap leads from the splash to the login screen.
        LoginActivity login = AppFlow.follow(splash, LoginActivity.class);
        ((EditText) login.findViewById(R.id.edt_account)).setText("teacher1");
        ((EditText) login.findViewById(R.id.edt_password)).setText("123456");
        ((CheckBox) login.findViewById(R.id.checkbox_privacy)).setChecked(true);
        // The login needs the privacy box checked as well as an account and password the local
        // server accepts.
        login.findViewById(R.id.txt_login).performClick();

        // The login answer comes back later, so the test waits before following to the main
        // screen.
        MainActivity main = waitAndFollow(login, MainActivity.class);
        assertNotNull(main);
        assertEquals("teacher1", UserManager.getInstance().getUserAccount());
        // key_last_login being true is the flag that, with the stored name and password, makes a
        // later start log in by itself (see savedLoginLogsInAutomatically).
        assertTrue(PreferencesUtil.getBoolean("key_last_login", false));
        assertTrue(login.isFinishing());
    }

    /** Declining the privacy text closes the app without keeping any consent. */
    @Test
    public void decliningConsentFinishes() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The dialog is clicked straight after setup; no consent was stored, so it is showing.
        clickInDialog("不同意");
        assertTrue(splash.isFinishing());
        // Consent stays unstored, so the next start would ask again.
        assertFalse(PreferencesUtil.getBoolean("is_privacy_checked", false));
    }

    /** The consent text's 《视见云隐私政策》 link opens the privacy policy from the server replacement. */
    @Test
    public void consentLinkOpensPolicy() throws Exception {
        Robolectric.buildActivity(SplashActivity.class).setup();
        // The latest dialog is the consent dialog shown by setup.
        TextView text = ShadowDialog.getLatestDialog().findViewById(R.id.confirm_text_view);
        Spanned style = (Spanned) text.getText();
        // The first clickable span in the consent text is the policy link; clicking it starts a
        // web page activity.
        style.getSpans(0, style.length(), ClickableSpan.class)[0].onClick(text);
        Intent web = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // webPageTitle reads the title the web intent carries.
        assertEquals("隐私政策", AppFlow.webPageTitle(web));
    }

    /** With a saved login the splash logs in by itself and opens the main screen. */
    @Test
    public void savedLoginLogsInAutomatically() {
        // Consent and a seen guide are stored before the build, so the splash goes straight to its
        // saved-login path.
        consentGiven();
        guideSeen();
        PreferencesUtil.commit("key_user_name", "teacher2");
        PreferencesUtil.commit("key_pwd", "123456");
        // These three keys together form the saved login.
        PreferencesUtil.commit("key_last_login", true);

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        waitAndFollow(splash, MainActivity.class);
        assertEquals("teacher2", UserManager.getInstance().getUserAccount());
    }

    /** A saved login whose password the server no longer accepts lands on the login screen. */
    @Test
    public void savedLoginRefusedOpensLogin() {
        consentGiven();
        guideSeen();
        PreferencesUtil.commit("key_user_name", "teacher2");
        // The same account with a password the server refuses.
        PreferencesUtil.commit("key_pwd", "wrong-password");
        PreferencesUtil.commit("key_last_login", true);

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        waitAndFollow(splash, LoginActivity.class);
    }

    /** A forced update offered on the splash shows its notes, and "现在升级" starts the download with its progress bar. */
    @Test
    public void forcedUpdateStartsDownloadFromSplash() {
        consentGiven();
        // The true argument marks the update as forced; the notes run their numbered items
        // together with no line breaks.
        server.store().publishVersion("1.0.0005", true, "1、修复阅卷问题2、优化报告");

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        waitFor("update dialog", () -> dialogShows("现在升级"));
        assertTrue(dialogTexts().toString(), dialogShows("退出程序"));
        String notes = String.join("|", dialogTexts());
        assertTrue(notes, notes.contains("1.0.0005"));
        // The dialog puts each numbered item on its own line: "1、修复阅卷问题2、优化报告" shows as
        // "\n1、修复阅卷问题\n2、优化报告".
        assertTrue(notes, notes.contains("\n1、修复阅卷问题\n2、优化报告"));

        // binding reaches the running download service, as on a device
        DownloaderService running = Robolectric.buildService(DownloaderService.class).create().get();
        // Registers the hand-built service's binder, so the splash's bindService connects to
        // running.
        shadowOf(splash.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(splash, DownloaderService.class), running.onBind(null));
        clickInDialog("现在升级");
        // "现在升级" must start DownloaderService as a started service, not only bind to it.
        Intent service = shadowOf(splash).getNextStartedService();
        assertNotNull(service);
        assertEquals(DownloaderService.class.getName(), service.getComponent().getClassName());
        assertEquals(View.VISIBLE, splash.findViewById(R.id.num_pro_bar).getVisibility());
        // the blue bar and its percentage stand on a light welcome picture
        Bitmap welcome = ((BitmapDrawable) ((ImageView) splash.findViewById(R.id.img_welcome)).getDrawable()).getBitmap();
        // Samples the bottom-left pixel of the welcome picture.
        int behind = welcome.getPixel(0, welcome.getHeight() - 1);
        // All three channels above 200 means a light background; the hex colour is the failure
        // message.
        assertTrue(Integer.toHexString(behind), Color.red(behind) > 200 && Color.green(behind) > 200 && Color.blue(behind) > 200);
        assertFalse(splash.isFinishing());
        // The service was created by hand, so the test destroys it.
        running.onDestroy();
    }

    /** "退出程序" on a forced update closes the splash. */
    @Test
    public void forcedUpdateRefusedExits() {
        consentGiven();
        server.store().publishVersion("1.0.0005", true, "1、修复阅卷问题");

        // The update dialog appears after the version check returns, hence the wait.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        waitFor("update dialog", () -> dialogShows("退出程序"));
        clickInDialog("退出程序");
        assertTrue(splash.isFinishing());
    }

    /** Leaving the splash while it waits (update check, welcome time, saved login) opens no screen afterwards. */
    @Test
    public void leavingWhileItWaitsOpensNothing() throws Exception {
        consentGiven();
        guideSeen();
        // during the update check
        CountDownLatch[] update = hold("/container/api/common/checkAppVersion");
        // One variable is reused for three splash instances, one per waiting phase.
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        // update[0] reaches zero once the check request has reached the server, so the splash is
        // surely waiting on it.
        waitFor("the update check", () -> update[0].getCount() == 0);
        // Leaves first, then releases the held reply, so the answer lands on a destroyed splash.
        leave(splash, update[1]::countDown);
        // during the welcome time (the update check now fails at once, which leads on too)
        splash = Robolectric.buildActivity(SplashActivity.class).setup();
        // Reads the private mHandler by reflection; a pending message or callback on it means the
        // welcome delay has been scheduled.
        Handler handler = ReflectionHelpers.getField(splash.get(), "mHandler");
        waitFor("the welcome wait", handler::hasMessagesOrCallbacks);
        // Nothing is held in this phase, so the answer is a no-op.
        leave(splash, () -> { });
        // during the saved login
        PreferencesUtil.commit("key_user_name", "teacher2");
        PreferencesUtil.commit("key_pwd", "123456");
        PreferencesUtil.commit("key_last_login", true);
        // Holds the login route, so the saved login stays in flight until leave releases it.
        CountDownLatch[] login = hold("/container/auth4app");
        splash = Robolectric.buildActivity(SplashActivity.class).setup();
        waitFor("the saved login", () -> login[0].getCount() == 0);
        leave(splash, login[1]::countDown);
    }

    /** The splash's storage permission request reaches the system under request code 1. */
    @Test
    public void storagePermissionsAreRequested() {
        consentGiven();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        splash.applyPermission();
        // getLastRequestedPermission records the code passed to the system request.
        assertEquals(1, shadowOf(splash).getLastRequestedPermission().requestCode);
    }

    /** Holds the server's answer on the path: [0] opens when a request arrives, [1] lets it answer with a refusal. */
    private CountDownLatch[] hold(String path) {
        // Index 0 counts down on the server side when a request arrives, and index 1 is awaited
        // there; the reply is blocked until the test releases it.
        CountDownLatch[] latches = {new CountDownLatch(1), new CountDownLatch(1)};
        server.openRoute(path, r -> {
            latches[0].countDown();
            latches[1].await();
            // When released, the route always answers with error code 1, a refusal.
            return LocalServer.Reply.error(1, "账号或密码错误");
        });
        return latches;
    }

    /** Back on the splash, then the answer it waited for (if any): no screen opens. */
    private static void leave(ActivityController<SplashActivity> splash, Runnable answer) throws InterruptedException {
        // Back press, then the full lifecycle down to destroy, so the splash is gone before any
        // answer arrives.
        splash.get().onBackPressed();
        splash.pause().stop().destroy();
        // Releases the held reply, if any.
        answer.run();
        // Real time for the server thread to send its reply and for the client to post its
        // callback.
        Thread.sleep(500);
        // Runs three seconds of main-looper time, so delayed work such as the welcome wait fires
        // if it was not cancelled.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // No activity may have been started by any late answer or timer.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    private static void consentGiven() {
        // Stores consent and runs initApp on the application, so the splash starts as on a launch
        // after consent was given.
        PreferencesUtil.commit("is_privacy_checked", true);
        FutureApplication.getInstance().initApp();
    }

    private static void guideSeen() {
        // Writes false under GuideViewPager.SPLASH_GUIDE in the GuideHelperPre preferences; the
        // tests use this to skip the guide pages.
        org.robolectric.RuntimeEnvironment.getApplication()
                .getSharedPreferences("GuideHelperPre", android.content.Context.MODE_PRIVATE)
                .edit().putBoolean(GuideViewPager.SPLASH_GUIDE, false).commit();
    }

    private static GuideViewPager waitForGuide(SplashActivity splash) {
        // A one-element array, because the polling lambda cannot assign a local variable.
        final GuideViewPager[] guide = new GuideViewPager[1];
        waitFor("guide pages", () -> {
            guide[0] = findGuide(splash.getWindow().getDecorView());
            return guide[0] != null;
        });
        return guide[0];
    }

    /**
     * Depth-first search of the view tree; returns the first GuideViewPager found, or null when
     * there is none.
     */
    private static GuideViewPager findGuide(View v) {
        if (v instanceof GuideViewPager) {
            return (GuideViewPager) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                GuideViewPager g = findGuide(((ViewGroup) v).getChildAt(i));
                if (g != null) {
                    return g;
                }
            }
        }
        return null;
    }

    /** The page of the pager that reacts to a tap (only the last one does). */
    private static View lastPageView(ViewPager pager) {
        // Only the pages the pager has laid out are its children, which is why the test moves to
        // the last page and idles first.
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).hasOnClickListeners()) {
                return pager.getChildAt(i);
            }
        }
        throw new AssertionError("no page reacts to a tap");
    }
}
