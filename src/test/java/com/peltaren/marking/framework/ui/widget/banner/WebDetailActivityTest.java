/*
 * Calls WebDetailActivity.launch and captures the intent it starts, builds the activity from that
 * intent, then checks the title bar text and that the bar's left view finishes the activity.
 */
package com.peltaren.marking.framework.ui.widget.banner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.peltaren.marking.framework.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WebDetailActivityTest {

    /**
     * A banner's web page opens under a title bar with the banner's title; the bar's back closes it.
     */
    @Test
    public void titleBarShowsTitleAndBackCloses() {
        Application app = RuntimeEnvironment.getApplication();
        // The started intent is only recorded by the application's shadow, not run. The test reads
        // it back and builds the activity itself, so the launch extras are exercised as passed.
        WebDetailActivity.launch(app, "http://127.0.0.1:9/notice.html", "开学通知");
        Intent intent = shadowOf(app).getNextStartedActivity();
        WebDetailActivity activity = Robolectric.buildActivity(WebDetailActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("开学通知", ((TextView) activity.findViewById(R.id.head_title)).getText().toString());
        activity.findViewById(R.id.head_left_view).performClick();
        assertTrue(activity.isFinishing());
    }
}
