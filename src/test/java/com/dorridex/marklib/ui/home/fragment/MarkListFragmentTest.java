/*
 * Tests the main screen's Marking tab against the local server. Each test resets static state,
 * logs in an account and opens the tab. It waits for a list to load, then checks the rows shown
 * and the intent that a tapped row starts. The helpers find views by exact class and wait for
 * adapter items, drawn rows and the end of refresh together. They are public so other tests can
 * reuse them.
 */
package com.dorridex.marklib.ui.home.fragment;

import static com.peltaren.marking.teacher.AppFlow.find;
import static com.peltaren.marking.teacher.AppFlow.texts;
import static com.peltaren.marking.teacher.AppFlow.waitFor;
import static com.peltaren.marking.teacher.AppFlow.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.dorridex.marklib.MarkLibState;
import com.dorridex.marklib.R;
import com.dorridex.marklib.ui.home.view.ListHistoryView;
import com.dorridex.marklib.ui.home.view.ListMarkingView;
import com.peltaren.marking.framework.ui.widget.DropdownFreshView;
import com.peltaren.marking.teacher.AppFlow;
import com.peltaren.marking.teacher.main.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import localserver.LocalServer;

/** The pending-marking list and the history list: the Marking tab of the main screen. */
@RunWith(RobolectricTestRunner.class)
public class MarkListFragmentTest {

    private LocalServer server;

    @Before
    public void setUp() {
        // Reset runs before the server starts, so no plug-in engine from an earlier test is
        // reused.
        MarkLibState.reset();
        server = LocalServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Logged in as the account, the main screen with its Marking tab (阅卷) open. */
    static MainActivity openMarkingTab(String account) {
        AppFlow.loggedIn(account);
        return showMarkingTab();
    }

    /** The main screen with its Marking tab (阅卷) open, for the user logged in already. */
    public static MainActivity showMarkingTab() {
        // setup takes the activity through create, start and resume.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((View) find(main.findViewById(com.peltaren.marking.teacher.R.id.tab_view), "阅卷").getParent()).performClick();
        // Idling runs the tab switch and the work it posts before the screen is returned.
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /** The view of exactly this class under root. */
    public static <T extends View> T viewOf(View root, Class<T> type) {
        // Matches the exact class, so a subclass of type is not returned.
        if (root.getClass() == type) {
            return type.cast(root);
        }
        // Searches depth first with children in order; the first match wins, and null means there
        // was none.
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = viewOf(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Waits until the list of the page shows rows and its refresh has ended. */
    public static RecyclerView loaded(View page) {
        RecyclerView list = page.findViewById(R.id.exam_list_view);
        DropdownFreshView refresh = page.findViewById(R.id.dropdown_refresh_view);
        // The adapter having items is not enough: rows must be laid out for texts to read them,
        // and refresh must have ended.
        waitFor("the list to load", () -> list.getAdapter().getItemCount() > 0 && !refresh.getIsRefreshing()
                && list.getChildCount() > 0);
        return list;
    }

    /** The seed exam's subjects of teacher1 are listed from the server; tapping one opens the marking screen. */
    @Test
    public void markingTabListsPendingSubjectsAndOpensTheMarkingScreen() {
        MainActivity main = openMarkingTab("teacher1");
        RecyclerView list = loaded(viewOf(main.getWindow().getDecorView(), ListMarkingView.class));

        // One item for the single seed exam; its two subjects appear inside it, which is why there
        // are two progress labels.
        assertEquals(1, list.getAdapter().getItemCount());
        List<String> shown = texts(list);
        assertTrue(shown.toString(), shown.contains("七年级期中考试"));
        assertTrue(shown.toString(), shown.contains("七年级"));
        assertTrue(shown.toString(), shown.contains("语文: "));
        assertTrue(shown.toString(), shown.contains("数学: "));
        assertEquals(shown.toString(), 2, withText(list, "阅卷进度（").size());

        // the 数学 row (subject 2 of exam 1), marked by teacher1 as a normal marker
        View row = (View) find(list, "数学: ").getParent();
        assertEquals(R.id.lay_relative, row.getId());
        row.performClick();
        // Robolectric records the started intent instead of opening the screen.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertNotNull("tapping a subject started nothing", intent);
        assertEquals("com.dorridex.marklib.ui.mark.activities.MarkActivity", intent.getComponent().getClassName());
        assertEquals("2", intent.getStringExtra("subjectId"));
        assertEquals("1", intent.getStringExtra("examId"));
        // The default is true, so a missing extra fails this check.
        assertFalse(intent.getBooleanExtra("arbitration", true));
    }

    /** The history page lists the subjects that teacher1 has marked, as grey "已阅卷" rows. */
    @Test
    public void historyPageListsMarkedSubjects() {
        MainActivity main = openMarkingTab("teacher1");
        // lay_marked moves the pager to the history page, index 1, which the last assertion
        // checks.
        main.findViewById(R.id.lay_marked).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = loaded(viewOf(main.getWindow().getDecorView(), ListHistoryView.class));

        // Two rows, one for each marked subject of the same exam.
        assertEquals(2, list.getAdapter().getItemCount());
        List<String> shown = texts(list);
        assertEquals(shown.toString(), 2, withText(list, "七年级期中考试").size());
        assertEquals(shown.toString(), 2, withText(list, "已阅卷").size());
        assertEquals(shown.toString(), 1, withText(list, "语文").size());
        assertEquals(shown.toString(), 1, withText(list, "数学").size());
        assertEquals(1, ((androidx.viewpager.widget.ViewPager) main.findViewById(R.id.exam_list_view_pager)).getCurrentItem());
    }

    /** A subject that the teacher both marks and arbitrates shows two rows; the arbitration row opens arbitration. */
    @Test
    public void arbitratorGetsAnArbitrationRowBesideTheMarkingRow() {
        MainActivity main = openMarkingTab("teacher2");
        RecyclerView list = loaded(viewOf(main.getWindow().getDecorView(), ListMarkingView.class));

        List<String> shown = texts(list);
        // teacher2 both marks and arbitrates both subjects, so each subject label appears twice:
        // once with arbitration progress and once with marking progress.
        assertEquals(shown.toString(), 2, withText(list, "语文: ").size());
        assertEquals(shown.toString(), 2, withText(list, "数学: ").size());
        assertEquals(shown.toString(), 2, withText(list, "仲裁进度（").size());
        assertEquals(shown.toString(), 2, withText(list, "阅卷进度（").size());

        // the first 语文 row is the arbitration one
        ((View) withText(list, "语文: ").get(0).getParent()).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals("1", intent.getStringExtra("subjectId"));
        // The default is false, so only an extra that is set passes.
        assertTrue(intent.getBooleanExtra("arbitration", false));
    }

    /** Pull-up asks for the next page of 10 and appends it to the list. */
    @Test
    public void pullUpAppendsTheNextPage() {
        // Twelve exams in all: the seed and eleven copies.
        MarkLibState.addExams(server.store(), 12);
        MainActivity main = openMarkingTab("teacher1");
        ListMarkingView view = viewOf(main.getWindow().getDecorView(), ListMarkingView.class);
        RecyclerView list = loaded(view);
        // The first page holds 10, so 2 exams are left for page 2.
        assertEquals(10, list.getAdapter().getItemCount());

        DropdownFreshView refresh = view.findViewById(R.id.dropdown_refresh_view);
        // Calls the footer callback directly instead of simulating a pull.
        view.onFooterRefresh(refresh);
        // Page 2 adds the remaining 2, so the count becomes 10 + 2 = 12.
        waitFor("page 2", () -> list.getAdapter().getItemCount() == 12);
        // The refresh must have ended once the new page is appended.
        assertFalse(refresh.getIsRefreshing());
    }
}
