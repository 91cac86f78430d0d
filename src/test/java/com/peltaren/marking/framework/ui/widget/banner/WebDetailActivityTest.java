/*
 * Opens WebDetailActivity from the application context through its launch method and builds it
 * from the recorded intent under Robolectric with a bare Application. The tests then check the
 * title bar and the page's script bridge. The bridge test reads the private fields mWebView and
 * mWvc by reflection, so it depends on those names. The bridge's startActivity is checked twice:
 * it must start a screen after onPageStarted reported a page on the banner's host, and start
 * nothing after a page on another host.
 */
package com.peltaren.marking.framework.ui.widget.banner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import com.peltaren.marking.framework.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Method;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WebDetailActivityTest {

    /**
     * A banner's web page opens under a title bar with the banner's title; the bar's back closes it.
     */
    @Test
    public void titleBarShowsTitleAndBackCloses() {
        Application app = RuntimeEnvironment.getApplication();
        WebDetailActivity.launch(app, "http://127.0.0.1:9/notice.html", "开学通知");
        Intent intent = shadowOf(app).getNextStartedActivity();
        WebDetailActivity activity = Robolectric.buildActivity(WebDetailActivity.class, intent).setup().get();
        // Idling the main looper runs work the activity posted while starting, before the title is
        // read.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("开学通知", ((TextView) activity.findViewById(R.id.head_title)).getText().toString());
        activity.findViewById(R.id.head_left_view).performClick();
        assertTrue(activity.isFinishing());
    }

    /** The page's bridge opens a screen only while the page is on the banner's own host. */
    @Test
    public void bridgeStartsScreensOnlyFromTheBannerHost() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        WebDetailActivity.launch(app, "http://127.0.0.1:9/notice.html", "开学通知");
        WebDetailActivity activity = Robolectric.buildActivity(WebDetailActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        com.tencent.smtt.sdk.WebView web = ReflectionHelpers.getField(activity, "mWebView");
        com.tencent.smtt.sdk.WebViewClient client = ReflectionHelpers.getField(activity, "mWvc");
        // The bridge is registered under the name AppInterface on the platform WebView that the
        // SDK view wraps, and is read back through that view's shadow.
        Object bridge = shadowOf((WebView) web.getView()).getJavascriptInterface("AppInterface");
        Method start = bridge.getClass().getMethod("startActivity", String.class);
        // setAccessible lets the reflective call go through even if the bridge's class is not
        // public.
        start.setAccessible(true);

        // onPageStarted is fed by hand before each call, so the client knows which page is current
        // when the bridge is used.
        client.onPageStarted(web, "http://127.0.0.1:9/notice.html", null);
        start.invoke(bridge, WebDetailActivity.class.getName());
        // getNextStartedActivity removes the intent it returns, so the null below refers only to
        // the second call.
        assertEquals(WebDetailActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // A page on another host must make the same call start nothing.
        client.onPageStarted(web, "http://other.example/page.html", null);
        start.invoke(bridge, WebDetailActivity.class.getName());
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
