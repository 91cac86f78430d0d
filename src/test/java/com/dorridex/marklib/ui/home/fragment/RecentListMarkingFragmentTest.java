/*
 * Checks that the Home screen's recent-marking card lists the first exams of the marking list and
 * that its "查看更多" row leads to the Marking tab. Each test resets the MarkLib state and starts a
 * fresh LocalServer, and stops the server afterwards. The test seeds three exams, logs in and
 * builds MainActivity. It then finds the card in the window, waits for its list to load, reads the
 * rows and clicks through.
 */
package com.dorridex.marklib.ui.home.fragment;

import static com.peltaren.marking.teacher.AppFlow.find;
import static com.peltaren.marking.teacher.AppFlow.texts;
import static com.peltaren.marking.teacher.AppFlow.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.dorridex.marklib.MarkLibState;
import com.dorridex.marklib.R;
import com.dorridex.marklib.ui.home.view.RecentListMarkingView;
import com.peltaren.marking.teacher.AppFlow;
import com.peltaren.marking.teacher.main.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import localserver.LocalServer;

/** The recent-marking card on Home, which the app takes from the plug-in. */
@RunWith(RobolectricTestRunner.class)
public class RecentListMarkingFragmentTest {

    private LocalServer server;

    @Before
    public void setUp() {
        MarkLibState.reset();
        server = LocalServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The card shows the first two exams of the marking list; "查看更多" switches to the Marking tab. */
    @Test
    public void homeCardShowsTheFirstTwoAndSeeMoreOpensTheMarkingTab() {
        // Three exams are seeded, one more than the card shows, so a leak of the third exam into
        // the card is caught.
        MarkLibState.addExams(server.store(), 3);
        AppFlow.loggedIn("teacher1");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecentListMarkingView card = MarkListFragmentTest.viewOf(main.getWindow().getDecorView(), RecentListMarkingView.class);
        RecyclerView list = MarkListFragmentTest.loaded(card);

        // two exams and the "see more" row
        assertEquals(3, list.getAdapter().getItemCount());
        List<String> shown = new ArrayList<>();
        // A RecyclerView binds only the rows it lays out, so each position is scrolled to and the
        // main looper idled before its texts are collected; duplicates from rows seen twice do not
        // matter to the contains checks.
        for (int i = 0; i < 3; i++) {
            list.scrollToPosition(i);
            shadowOf(Looper.getMainLooper()).idle();
            shown.addAll(texts(list));
        }
        assertTrue(shown.toString(), shown.contains("七年级期中考试"));
        assertTrue(shown.toString(), shown.contains("考试2"));
        // With three rows in all (two exams plus "查看更多"), the third exam must not appear.
        assertFalse(shown.toString(), shown.contains("考试3"));

        find(list, "查看更多").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The tab switch may land after the click's own looper run, so the test waits until the
        // first visible fragment is the MarkListFragment.
        waitFor("the Marking tab", () -> shownTab(main) instanceof MarkListFragment);
        View pager = main.findViewById(R.id.exam_list_view_pager);
        assertTrue(pager.isShown());
    }

    /**
     * Returns the first fragment that is added and not hidden, in the fragment manager's order, or
     * null when every fragment is hidden or none is added.
     */
    private static Fragment shownTab(MainActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f.isAdded() && !f.isHidden()) {
                return f;
            }
        }
        return null;
    }
}
