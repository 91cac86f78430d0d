/*
 * Attaches a PageLoadingView to a FrameLayout in a bare activity and walks it from loading to the
 * network error page and back through its reload button. The listener counts onTryRefreshAgain
 * calls in a one-element array, so the anonymous class can change it. The main looper is idled
 * after each step, so posted view changes are applied before the prompt text and button are read.
 */
package com.peltaren.marking.framework.ui.loadingview;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.peltaren.marking.framework.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PageLoadingViewTest {

    /**
     * A screen's full-page loading turns into the network error page; its reload button asks the
     * screen to load again and the page shows loading once more.
     */
    @Test
    public void networkErrorReloadAsksTheScreenAgain() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        final int[] retries = {0};
        PageLoadingView page = new PageLoadingView(container, new PageLoadingView.OnPageLoadingViewListener() {
            @Override
            public void onTryRefreshAgain() {
                retries[0]++;
            }
        });

        page.showPageLoading();
        shadowOf(Looper.getMainLooper()).idle();
        TextView text = container.findViewById(R.id.prompt_text);
        Button button = container.findViewById(R.id.prompt_btn);
        assertEquals("正在加载…", text.getText().toString());
        assertEquals(View.GONE, button.getVisibility());

        page.showNetworkError();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("网络不给力，请稍后重试", text.getText().toString());
        assertEquals(View.VISIBLE, button.getVisibility());
        assertEquals("重新加载", button.getText().toString());

        // One click must call the listener exactly once and switch the page back to its loading
        // text.
        button.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, retries[0]);
        assertEquals("正在加载…", text.getText().toString());
    }
}
