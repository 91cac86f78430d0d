/*
 * Builds a HeadView on a bare activity, asks it to show the go-to-mark link, then flips the
 * orientation both ways and checks that the link for each orientation is visible.
 */
package com.dorridex.marklib.ui.mark.ui.head;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;

import com.dorridex.marklib.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The head of the marking screen in review mode. */
@RunWith(RobolectricTestRunner.class)
public class HeadViewTest {

    @Test
    public void theGoToMarkLinkStaysAfterAnOrientationChange() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        HeadView head = new HeadView(activity);
        // Set before any orientation change, so the visibility has to carry over to the other
        // orientation's link view.
        head.showGoMark(View.VISIBLE);
        head.setLandscape(true);
        assertEquals(View.VISIBLE, head.findViewById(R.id.tv_goto_mark_landscape).getVisibility());
        head.setLandscape(false);
        assertEquals(View.VISIBLE, head.findViewById(R.id.tv_goto_mark).getVisibility());
    }
}
