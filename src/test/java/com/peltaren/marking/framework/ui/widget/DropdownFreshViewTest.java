/*
 * Exercises DropdownFreshView's pull-to-refresh by sending synthetic touch streams over a
 * three-item ListView laid out at 480x800. setUp registers header and footer listeners that only
 * count calls, and drag() sends a down, ten evenly spaced moves and an up. The tests check four
 * things. A long downward pull starts the header refresh once and blocks repeats until
 * onHeaderRefreshComplete. A short pull does nothing. An upward pull reaches the footer only in
 * DropMode.ALL. showHeaderRefreshing sets the refreshing state without calling the listener.
 */
package com.peltaren.marking.framework.ui.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DropdownFreshViewTest {

    private DropdownFreshView mView;
    private int mHeaderCalls;
    private int mFooterCalls;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        mView = new DropdownFreshView(activity);
        ListView list = new ListView(activity);
        list.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1,
                new String[]{"a", "b", "c"}));
        mView.addView(list);
        activity.setContentView(mView);
        // Measured and laid out by hand, so the view has its full size before any touch arrives.
        mView.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        mView.layout(0, 0, 480, 800);
        mView.setOnHeaderRefreshListener(new DropdownFreshView.OnHeaderRefreshListener() {
            @Override
            public void onHeaderRefresh(DropdownFreshView view) {
                mHeaderCalls++;
            }
        });
        mView.setOnFooterRefreshListener(new DropdownFreshView.OnFooterRefreshListener() {
            @Override
            public void onFooterRefresh(DropdownFreshView view) {
                mFooterCalls++;
            }
        });
    }

    /** A finger drag from fromY to toY in small steps, then lifted. */
    private void drag(float fromY, float toY) {
        long down = SystemClock.uptimeMillis();
        mView.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 100, fromY, 0));
        for (int i = 1; i <= 10; i++) {
            // Each move advances a tenth of the distance; for 100 to 500, step 1 is at 140 and
            // step 10 at 500. Moves come 10 ms apart, and the up at 200 ms.
            float y = fromY + (toY - fromY) * i / 10;
            mView.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 10, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        mView.dispatchTouchEvent(MotionEvent.obtain(down, down + 200, MotionEvent.ACTION_UP, 100, toY, 0));
    }

    @Test
    public void pullDownPastHeaderRefreshesUntilComplete() {
        // A 400 px downward pull is expected to reach the refresh point.
        drag(100, 500);
        assertEquals(1, mHeaderCalls);
        assertTrue(mView.getIsRefreshing());

        // A second pull while refreshing starts nothing.
        drag(100, 500);
        assertEquals(1, mHeaderCalls);

        mView.onHeaderRefreshComplete();
        assertFalse(mView.getIsRefreshing());
        // After completion, the same pull starts a refresh again, so the count rises to 2.
        drag(100, 500);
        assertEquals(2, mHeaderCalls);
    }

    @Test
    public void shortPullSpringsBackWithoutRefresh() {
        // A 50 px pull must neither call the listener nor leave the view refreshing.
        drag(100, 150);
        assertEquals(0, mHeaderCalls);
        assertFalse(mView.getIsRefreshing());
    }

    @Test
    public void pullUpLoadsOnlyInModeAll() {
        mView.setDropMode(DropdownFreshView.DropMode.HEAD);
        // An upward pull from 500 to 100 must be ignored in HEAD mode.
        drag(500, 100);
        assertEquals(0, mFooterCalls);

        mView.setDropMode(DropdownFreshView.DropMode.ALL);
        drag(500, 100);
        assertEquals(1, mFooterCalls);
        // The upward pull in ALL mode reaches only the footer listener, never the header.
        assertEquals(0, mHeaderCalls);
        mView.onFooterRefreshComplete();
        assertFalse(mView.getIsRefreshing());
    }

    @Test
    public void showHeaderRefreshingLeavesTheLoadToTheCaller() {
        mView.showHeaderRefreshing();
        assertTrue(mView.getIsRefreshing());
        assertEquals(0, mHeaderCalls);
    }
}
