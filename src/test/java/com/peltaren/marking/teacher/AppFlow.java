/*
 * Static helpers shared by the Robolectric screen tests. A test usually calls freshState before
 * starting LocalServer and loggedIn after it. It then calls launch or builds an activity, and
 * steps through screens with follow or waitAndFollow. Every wait goes through waitFor, which
 * alternates running the main looper with real sleeps, so that replies produced on the server's
 * threads get posted and handled. The view lookups walk a view tree depth-first and match TextView
 * text exactly. The dialog helpers apply them to the latest dialog that ShadowDialog recorded.
 */
package com.peltaren.marking.teacher;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Test helpers for the app's screens: runs the main looper while the server replacement answers on
 * its own threads, finds views by their text and follows the activities that a screen starts.
 */
public final class AppFlow {

    /**
     * Only static members, so the class is never instantiated.
     */
    private AppFlow() {
    }

    /**
     * A fresh start inside one test JVM: the app's singletons keep the preferences object, the user
     * and the activity stack of the previous test, which Robolectric does not reset.
     */
    public static void freshState() {
        try {
            // The field is private and static, so it is reached by reflection and set with a null
            // target. Clearing it drops the preferences object kept from the previous test.
            java.lang.reflect.Field prefs = com.peltaren.marking.framework.utils.PreferencesUtil.class
                    .getDeclaredField("mSharePreferences");
            prefs.setAccessible(true);
            prefs.set(null, null);
        } catch (ReflectiveOperationException e) {
            // A renamed or missing field fails the test at once, instead of silently leaving the
            // old preferences in place.
            throw new AssertionError(e);
        }
        // each test has its own external storage folder: AppInfo.init works out the paths again
        com.peltaren.marking.framework.core.AppInfo.APP_VERSION_NAME = "";
        // Clears the user and the new-version flag, so a test sees only the login state it sets
        // up.
        com.peltaren.marking.framework.entities.user.UserManager.getInstance().clearUserInfo();
        com.peltaren.marking.framework.entities.user.UserManager.getInstance().setHasNewVersion(false);
        // activities of the previous test were never destroyed, so they are still on the stack
        com.peltaren.marking.framework.manager.ActivityManager stack =
                com.peltaren.marking.framework.core.AppManager.getInstance().getActivityManager();
        // currentActivity is read again after each removal, and the loop ends only when it returns
        // null. This depends on removeActivity taking that activity off the stack.
        for (com.peltaren.marking.framework.message.IMessageHandler a = stack.currentActivity(); a != null;
                a = stack.currentActivity()) {
            stack.removeActivity(a);
        }
    }

    /**
     * Consent given (FutureApplication.initApp run) and the seed teacher logged in through the app's
     * own saved-login request, as the splash does; the login is kept for the next start.
     */
    public static void loggedIn(String account) {
        // Stores the same consent flag that confirming the splash's privacy dialog stores, then
        // runs the initialisation that confirmation runs (see AppStartTest).
        com.peltaren.marking.framework.utils.PreferencesUtil.commit("is_privacy_checked", true);
        com.peltaren.marking.teacher.application.FutureApplication.getInstance().initApp();
        // The saved account, password and last-login flag feed the saved-login request. The
        // password is the one the seed teachers log in with in MasterHttpUtilsServerTest.
        com.peltaren.marking.framework.utils.PreferencesUtil.commit("key_user_name", account);
        com.peltaren.marking.framework.utils.PreferencesUtil.commit("key_pwd", "123456");
        com.peltaren.marking.framework.utils.PreferencesUtil.commit("key_last_login", true);
        // done[0] records that any reply came, and done[1] that it was a success. An array is used
        // because the anonymous listener cannot reassign local variables.
        final boolean[] done = new boolean[2];
        com.peltaren.marking.teacher.http.MasterHttpUtils.autoLogin(
                org.robolectric.RuntimeEnvironment.getApplication(),
                new com.peltaren.marking.teacher.http.BaseHttp.BaseHttpListener() {
                    @Override
                    public void onRequestSuccess(com.peltaren.marking.teacher.http.BaseHttp http, String result) {
                        done[0] = true;
                        done[1] = true;
                    }

                    @Override
                    public void onRequestFailure(com.peltaren.marking.teacher.http.BaseHttp http, int code, String info) {
                        done[0] = true;
                    }
                });
        // Waiting for any reply, not only a success, lets a refused login fail with its own
        // message rather than with a timeout.
        waitFor("login of " + account, () -> done[0]);
        if (!done[1]) {
            fail("login of " + account + " refused");
        }
    }

    /** Starts the app as a launcher does: the activity that the manifest's launcher intent filter names. */
    public static Activity launch() throws ClassNotFoundException {
        // The activity is resolved from the launcher intent rather than named, so the test starts
        // whatever activity the manifest declares.
        android.content.Context context = org.robolectric.RuntimeEnvironment.getApplication();
        // setPackage limits the match to this app's own activities.
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(context.getPackageName());
        String name = context.getPackageManager().resolveActivity(intent, 0).activityInfo.name;
        intent.setClassName(context, name);
        // setup runs create, start, postCreate, resume and visible. The idle afterwards runs what
        // those callbacks posted, such as the splash's privacy dialog that AppStartTest expects.
        Activity activity = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), intent)
                .setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Runs the main looper (and its delayed posts) until the condition holds, for at most 10 s. */
    public static void waitFor(String what, BooleanSupplier condition) {
        // The 10 s limit is measured in wall-clock time because replies come from real threads,
        // not from the paused looper's clock.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // The condition is checked right after an idle, so work already queued counts before
            // any time passes.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            // fail throws, so the loop never runs past the deadline.
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            // idleFor moves the paused looper's clock 20 ms forward and runs delayed posts that
            // fall due. The real sleep gives the server threads time to answer.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt becomes an unchecked exception that ends the test.
                throw new RuntimeException(e);
            }
        }
    }

    /** The activity that the given one started last, created, started and resumed. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T follow(Activity from, Class<T> expected) {
        // getNextStartedActivity removes the intent from Robolectric's list, so a second call
        // returns the activity started after it.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull(from.getClass().getSimpleName() + " started no activity", intent);
        // The class names are compared so that a wrong screen is reported by name.
        if (!expected.getName().equals(intent.getComponent().getClassName())) {
            fail("expected " + expected.getSimpleName() + " but " + intent.getComponent().getClassName() + " was started");
        }
        // The started intent is passed on, so the new activity sees the same extras as in the app.
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    /** Waits until the activity has started one of the given class, then sets it up. */
    public static <T extends Activity> T waitAndFollow(Activity from, Class<T> expected) {
        final Intent[] found = new Intent[1];
        waitFor(expected.getSimpleName() + " to be started", () -> {
            // peek leaves the intent on the list, so follow can still take it and check its class.
            Intent i = shadowOf(from).peekNextStartedActivity();
            if (i != null) {
                found[0] = i;
            }
            return i != null;
        });
        return follow(from, expected);
    }

    /**
     * Opens OpenWebActivity from the intent as the app does and returns the title of the page that its web
     * view loaded, fetched from the server replacement.
     */
    public static String webPageTitle(Intent intent) throws java.io.IOException {
        com.peltaren.marking.teacher.ui.view.OpenWebActivity web = Robolectric.buildActivity(
                com.peltaren.marking.teacher.ui.view.OpenWebActivity.class, intent).setup().get();
        // The Tencent WebView wraps a platform WebView, reached through getView, and the shadow of
        // that WebView remembers the last URL loaded.
        com.tencent.smtt.sdk.WebView view = web.findViewById(com.peltaren.marking.teacher.R.id.web_view);
        String url = shadowOf((android.webkit.WebView) view.getView()).getLastLoadedUrl();
        // The URL has to start with the marking.server system property followed by a slash.
        if (!url.startsWith(System.getProperty("marking.server") + "/")) {
            fail("page not loaded from the server replacement: " + url);
        }
        String page;
        // The page is fetched again over a plain connection, because Robolectric's web view
        // renders nothing. try-with-resources closes the stream.
        try (java.io.InputStream in = new java.net.URL(url).openStream()) {
            page = new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
        }
        // The greedy group spans from the first <title> to the last </title> on the same line.
        // Without a match the whole page is returned, so the failure message shows it.
        java.util.regex.Matcher title = java.util.regex.Pattern.compile("<title>(.*)</title>").matcher(page);
        return title.find() ? title.group(1) : page;
    }

    /** The views under root whose text equals the given text. */
    public static List<TextView> withText(View root, String text) {
        List<TextView> out = new ArrayList<>();
        collect(root, text, out);
        return out;
    }

    private static void collect(View v, String text, List<TextView> out) {
        // The comparison is exact and case-sensitive on the whole text. String.valueOf turns the
        // CharSequence into a plain string, so styling spans do not matter.
        if (v instanceof TextView && text.equals(String.valueOf(((TextView) v).getText()))) {
            out.add((TextView) v);
        }
        // Depth-first with parents before children and in child order, so find returns the first
        // match in layout order.
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(g.getChildAt(i), text, out);
            }
        }
    }

    /** The first view under root with this text; fails when there is none. */
    public static TextView find(View root, String text) {
        List<TextView> views = withText(root, text);
        if (views.isEmpty()) {
            fail("no view with text \"" + text + "\"; texts: " + texts(root));
        }
        return views.get(0);
    }

    /** Every text shown under root, for messages. */
    public static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        addTexts(root, out);
        return out;
    }

    private static void addTexts(View v, List<String> out) {
        // Empty texts are skipped, so messages list only text that has content.
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                addTexts(g.getChildAt(i), out);
            }
        }
    }

    /** Clicks the first view with this text in the latest dialog. */
    public static void clickInDialog(String text) {
        // Unlike dialogShows, this does not require the dialog to be showing.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("no dialog shown", dialog);
        find(dialog.getWindow().getDecorView(), text).performClick();
        // Runs the work the click posted before the caller asserts anything.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** True when the latest dialog is showing and holds this text. */
    public static boolean dialogShows(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Returns false instead of failing, so it can serve as a waitFor condition.
        return dialog != null && dialog.isShowing() && !withText(dialog.getWindow().getDecorView(), text).isEmpty();
    }

    /** Text of the dialog shown last, for messages. */
    public static List<String> dialogTexts() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // No dialog gives an empty list, so the result can be printed on any screen.
        return dialog == null ? new ArrayList<>() : texts(dialog.getWindow().getDecorView());
    }
}
