/*
 * Opens the marking screen at 360dp in each orientation and checks that the head's controls, the
 * progress text, the commit button and the tool bar's open button sit apart from one another.
 * open() logs in, stores the orientation preference and lets MarkActivity.launch build the intent
 * from a plain host activity. It then builds the portrait or landscape class from that intent and
 * blocks until the pager shows a CanvasPhotoView with a drawable. check() and apart() compare
 * window-coordinate rectangles, and each test passes the button ids its orientation shows. A
 * LocalServer runs around every test so the screen's requests get answers.
 */
package com.dorridex.marklib.ui.mark.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.dorridex.marklib.R;
import com.dorridex.marklib.ui.mark.ui.paint.CanvasPhotoView;
import com.peltaren.marking.framework.utils.PreferencesUtil;
import com.peltaren.marking.teacher.AppFlow;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import localserver.LocalServer;

/**
 * The marking screen on a 360dp phone (native graphics, so texts have their real widths): the head's
 * buttons, the progress text, 提交 and the tool bar's open button neither cover each other nor the
 * topic, the score column or the first score item.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MarkLayoutTest {

    private LocalServer server;

    @Before
    public void setUp() {
        // Started before any screen is built, so the first requests made during setup already have
        // a server to reach.
        server = LocalServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Opens teacher1's 数学 marking (block 13) and waits for the answer image. */
    private static MarkActivity open(boolean landscape) {
        AppFlow.loggedIn("teacher1");
        // Written before the launch, so the value is already stored when the screen is created.
        PreferencesUtil.commit("key_landscape", landscape);
        Activity list = Robolectric.buildActivity(Activity.class).setup().get();
        MarkActivity.launch(list, "2", "1", false);
        // Robolectric records the intent that launch() started but does not start it, so the test
        // builds the activity itself from this intent.
        Intent intent = shadowOf(list).getNextStartedActivity();
        // The class comes from the flag, not from the intent's component, so the same intent opens
        // either screen.
        Class<? extends MarkActivity> screen = landscape ? MarkLandscapeActivity.class : MarkActivity.class;
        MarkActivity a = Robolectric.buildActivity(screen, intent).setup().get();
        // The layout is only checked once the answer image has arrived, so the screen is in the
        // state a user would see.
        AppFlow.waitFor("the answer image on the canvas", () -> {
            ViewPager pager = a.findViewById(R.id.view_pager_mark);
            for (int i = 0; i < pager.getChildCount(); i++) {
                View v = pager.getChildAt(i);
                if (v instanceof CanvasPhotoView && ((CanvasPhotoView) v).getDrawable() != null) {
                    return true;
                }
            }
            return false;
        });
        return a;
    }

    private static Rect rect(View v) {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        // Window coordinates make views from different parents comparable; for example, a view at
        // (10, 20) sized 30x40 gives Rect(10, 20, 40, 60).
        return new Rect(at[0], at[1], at[0] + v.getWidth(), at[1] + v.getHeight());
    }

    private static void apart(View a, View b) {
        // Both views must be VISIBLE, because a GONE view has no size and would pass the overlap
        // check without being on screen.
        assertEquals(View.VISIBLE, a.getVisibility());
        assertEquals(View.VISIBLE, b.getVisibility());
        // Rect.intersects needs an overlap of positive area, so two views that only share an edge,
        // one right at 40 and the next left at 40, count as apart.
        assertFalse(rect(a) + " meets " + rect(b), Rect.intersects(rect(a), rect(b)));
    }

    /** Head and commit bar; ids are the buttons shown in that orientation. */
    private static void check(MarkActivity a, int commit, int... buttons) {
        View spinner = a.findViewById(R.id.spinner);
        TextView progress = a.findViewById(R.id.tv_progress);
        // The progress text must be non-empty, so the check measures the real progress string
        // rather than an empty view.
        assertFalse(progress.getText().toString().isEmpty());
        for (int id : buttons) {
            apart(spinner, a.findViewById(id));
            apart(progress, a.findViewById(id));
        }
        apart(a.findViewById(commit), a.findViewById(R.id.panel_list_view));
        // The first score item is located by its visible text "13." anywhere in the decor view.
        View score13 = AppFlow.find(a.getWindow().getDecorView(), "13.");
        apart(a.findViewById(R.id.tool_view).findViewById(R.id.iv_open), score13);
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-port")
    public void portraitAt360dp() {
        MarkActivity a = open(false);
        check(a, R.id.tv_all_commit, R.id.lay_panel_reduce, R.id.lay_panel_default, R.id.lay_panel_add,
                R.id.lay_panel_list, R.id.lay_problem_mark, R.id.lay_mark_progress, R.id.lay_mark_recode);
        // The record button's label must fit on one line at this width.
        assertEquals(1, ((TextView) a.findViewById(R.id.tv_mark_recode)).getLineCount());
        apart(a.findViewById(R.id.tv_all_commit), a.findViewById(R.id.review_view));
    }

    @Test
    @Config(qualifiers = "w640dp-h360dp-land")
    public void landscapeAt360dp() {
        // The landscape screen has its own commit id and shows ll_more instead of the list,
        // progress and record buttons.
        MarkActivity a = open(true);
        check(a, R.id.tv_all_commit_landscape, R.id.lay_panel_reduce, R.id.lay_panel_default,
                R.id.lay_panel_add, R.id.lay_problem_mark, R.id.ll_more);
    }
}
