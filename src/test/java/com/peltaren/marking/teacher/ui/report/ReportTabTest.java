/*
 * Drives the main screen's Report tab, the Home recent-reports entry and the report pages they
 * launch under Robolectric, with a LocalServer started before each test and stopped after it so
 * the app's requests reach its Store. Each test logs an account in through AppFlow, builds
 * MainActivity, then clicks through tabs and PopupWindows, idling the main looper after each click
 * so posted work runs. It uses AppFlow.waitFor wherever a server reply must land first. Assertions
 * compare the shown texts and the started Intents against the seeded Store: its first exam, its
 * school id, and the grade, class and subject texts the popups list.
 */
package com.peltaren.marking.teacher.ui.report;

import static com.peltaren.marking.teacher.AppFlow.find;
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
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.peltaren.marking.teacher.AppFlow;
import com.peltaren.marking.teacher.R;
import com.peltaren.marking.teacher.main.MainActivity;
import com.peltaren.marking.teacher.main.tab.RecentReportContentFragment;
import com.peltaren.marking.teacher.ui.school_report.SchoolReportMainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import localserver.LocalServer;
import localserver.Store;

/**
 * The Report tab's condition popups and exam lists, the class report page and the
 * recent reports on Home, against the server replacement.
 */
@RunWith(RobolectricTestRunner.class)
public class ReportTabTest {

    /**
     * Started fresh for each test; its store() gives the expected exam and school ids, and url()
     * gives the base of the expected report URL.
     */
    private LocalServer server;

    @Before
    public void setUp() {
        // Must run before any activity is built, so that the requests the screens make go to this
        // server.
        server = LocalServer.start();
    }

    @After
    public void tearDown() {
        // Runs even when a test fails, so the next test's start is not left beside a running
        // server.
        server.stop();
    }

    /**
     * Logs in first because MainActivity is set up as that account. It finds the bottom-tab label
     * by its text and clicks the label's parent view rather than the label itself. The idle lets
     * the tab switch and its fragment transaction finish before callers look for ReportFragment.
     */
    private MainActivity openReportTab(String account) {
        AppFlow.loggedIn(account);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((View) find(main.findViewById(R.id.tab_view), "报告").getParent()).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /**
     * Looks only at the activity's top-level fragments, so the tab's fragment must be added
     * directly to MainActivity's manager; it fails the test rather than returning null.
     */
    private static ReportFragment reportFragment(MainActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof ReportFragment) {
                return (ReportFragment) f;
            }
        }
        throw new AssertionError("no report tab");
    }

    private static ViewPager pager(ReportFragment report) {
        return report.getView().findViewById(R.id.report_list_view_pager);
    }

    /** The list of the pager's page at the given index. */
    private static ListView pageList(ReportFragment report, int index) {
        // The cast assumes a FragmentPagerAdapter. getItem must return a page whose view already
        // exists, because page.getView() is used at once, so this is only called after the pager
        // has shown that page.
        Fragment page = ((androidx.fragment.app.FragmentPagerAdapter) pager(report).getAdapter()).getItem(index);
        return page.getView().findViewById(R.id.dfv_fresh_list_view);
    }

    /** The shown popup, laid out so that its lists have rows. */
    private static View popupContent() {
        // Robolectric returns the last PopupWindow the app showed, which may already be dismissed;
        // popupShowing therefore also checks isShowing.
        PopupWindow window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull("no popup shown", window);
        View content = window.getContentView();
        // A popup's content is not laid out on its own here, so it is measured and laid out at an
        // exact 1080 by 900 pixels. Without this its ListViews have no child rows and find would
        // not see the row texts.
        content.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(900, View.MeasureSpec.EXACTLY));
        content.layout(0, 0, 1080, 900);
        return content;
    }

    /** Taps the row with this text in the shown popup. */
    private static void pickInPopup(String text) {
        // The idle after the click lets the popup's selection handling, and any dismissal it
        // causes, run before the caller asserts.
        find(popupContent(), text).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the class popup once the conditions have arrived (it lists the classes then). */
    private static void openClassPopup(TextView label) {
        // The label is clicked again on each poll while no popup shows, because a click before the
        // conditions reply opens nothing. The poll ends only when the popup lists the class text,
        // which proves the class list has been filled.
        waitFor("conditions", () -> {
            if (!popupShowing()) {
                label.performClick();
                shadowOf(Looper.getMainLooper()).idle();
            }
            return popupShowing() && !withText(popupContent(), "七年级(2)班").isEmpty();
        });
    }

    /**
     * False both when no popup was ever shown and when the latest one has been dismissed.
     */
    private static boolean popupShowing() {
        PopupWindow window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return window != null && window.isShowing();
    }

    /** Grade, class and subject give the server's exams; a row opens the class report URL. */
    @Test
    public void teacherPicksClassAndSubjectAndOpensClassReport() {
        MainActivity main = openReportTab("teacher1");
        ReportFragment report = reportFragment(main);
        // A teacher gets a single pager page and the lay_report switch stays gone; the principal
        // test expects two pages and a visible switch.
        assertEquals(1, pager(report).getAdapter().getCount());
        assertEquals(View.GONE, report.getView().findViewById(R.id.lay_report).getVisibility());

        TextView label = report.getView().findViewById(R.id.text_select_show);
        // the popup opens only once the conditions have arrived
        openClassPopup(label);
        // the first grade starts selected, with its classes listed
        pickInPopup("七年级(2)班");
        pickInPopup("数学");
        // Picking the subject closes the popup and writes class plus subject into the label.
        assertFalse(popupShowing());
        assertEquals("七年级(2)班数学", label.getText().toString());

        // The seed's first exam is the one expected for this class and subject. The row's name
        // only has to end with its name, so any prefix the row adds is allowed.
        Store.Exam exam = server.store().exams.get(0);
        ListView list = pageList(report, 0);
        // Waits for laid-out children as well as adapter data, because getChildAt(0) below needs a
        // row view.
        waitFor("exam list", () -> list.getAdapter().getCount() > 0 && list.getChildCount() > 0);
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getChildAt(0);
        assertEquals("数学", ((TextView) row.findViewById(R.id.txt_subject)).getText().toString());
        assertEquals("七年级", ((TextView) row.findViewById(R.id.txt_grade)).getText().toString());
        assertTrue(((TextView) row.findViewById(R.id.txt_name)).getText().toString().endsWith(exam.name));

        row.performClick();
        // Robolectric only records the started intent, so the test reads it back and builds the
        // activity from it by hand.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(ReportWebView.class.getName(), intent.getComponent().getClassName());
        ReportWebView page = Robolectric.buildActivity(ReportWebView.class, intent).setup().get();
        // Reads the URL from the WebViewEx after setup, so the check covers what the page loaded
        // from the intent's extras.
        String url = ((com.peltaren.marking.framework.ui.widget.webview.WebViewEx) page.findViewById(R.id.report_webView)).getUrl();
        // The expected URL is the server base, the fixed path, the account name, the school id,
        // 702, the exam id and 2. For example, school id 5 and exam id 9 give base +
        // /TeacherReport4M/report/sin/teacher1/5/702/9/2.
        assertEquals(server.url() + "/TeacherReport4M/report/sin/teacher1/" + server.store().school.id
                + "/702/" + exam.id + "/2", url);
    }

    /** The principal's popup opens by itself; grade and subject list the school's exams, a row opens the school report. */
    @Test
    public void principalPicksGradeAndSubjectAndOpensSchoolReport() {
        MainActivity main = openReportTab("principal1");
        ReportFragment report = reportFragment(main);
        // A principal gets two pager pages and a visible lay_report switch.
        assertEquals(2, pager(report).getAdapter().getCount());
        assertEquals(View.VISIBLE, report.getView().findViewById(R.id.lay_report).getVisibility());
        // There is no label click here: the principal's condition popup opens by itself once the
        // conditions arrive.
        waitFor("principal popup", ReportTabTest::popupShowing);

        // the first grade starts selected, with its subjects listed
        pickInPopup("语文");
        TextView label = report.getView().findViewById(R.id.text_select_show);
        assertEquals("七年级语文", label.getText().toString());

        Store.Exam exam = server.store().exams.get(0);
        ListView list = pageList(report, 0);
        waitFor("school exam list", () -> list.getAdapter().getCount() > 0 && list.getChildCount() > 0);
        View row = list.getChildAt(0);
        assertTrue(((TextView) row.findViewById(R.id.txt_name)).getText().toString().endsWith(exam.name));
        row.performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(SchoolReportMainActivity.class.getName(), intent.getComponent().getClassName());
        // The extras are compared as strings. Picking 语文 must yield subject id "1", and gradName
        // comes from the preselected first grade.
        assertEquals(String.valueOf(exam.id), intent.getStringExtra("examId"));
        assertEquals("1", intent.getStringExtra("subjectId"));
        assertEquals(String.valueOf(server.store().school.id), intent.getStringExtra("schoolId"));
        assertEquals("七年级", intent.getStringExtra("gradName"));
    }

    /**
     * Clearing the grade in the principal popup clears the principal's grade, not the class page's:
     * the class page's label is then still built from its own pick.
     */
    @Test
    public void principalGradeClearKeepsClassPagePick() {
        MainActivity main = openReportTab("principal1");
        ReportFragment report = reportFragment(main);
        waitFor("principal popup", ReportTabTest::popupShowing);
        // The popup that opened by itself is dismissed, so the class page's popup can be opened
        // and detected afresh.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().dismiss();

        // tv_class_report switches to the class page; the idle lets that finish before the label
        // is used.
        report.getView().findViewById(R.id.tv_class_report).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        TextView label = report.getView().findViewById(R.id.text_select_show);
        openClassPopup(label);
        // the first class starts selected, with its subjects listed
        pickInPopup("数学");
        assertEquals("七年级(1)班数学", label.getText().toString());

        // Back on the principal page, the same label now opens the principal popup.
        report.getView().findViewById(R.id.tv_principal_report).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        label.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // tapping the selected grade clears it
        pickInPopup("七年级");
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().dismiss();

        report.getView().findViewById(R.id.tv_class_report).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // If the grade clear had also reached the class page's pick, the label would no longer
        // read 七年级(1)班数学 here.
        assertEquals("七年级(1)班数学", label.getText().toString());
    }

    /** A failed conditions request shows the retry view; the retry asks for the conditions again. */
    @Test
    public void retryAfterFailedConditionsLoadsThem() {
        AppFlow.loggedIn("teacher1");
        // nothing listens on port 1
        System.setProperty(LocalServer.PROPERTY, "http://127.0.0.1:1");
        // The activity is built while the property points at the dead address, so the conditions
        // request made when the tab opens fails.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((View) find(main.findViewById(R.id.tab_view), "报告").getParent()).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ReportFragment report = reportFragment(main);
        // The retry button is found by its string resource text, not by an id.
        String reload = main.getString(R.string.exception_btn_text_reload);
        // Also checks isShown, so the wait ends only once the retry button is actually visible.
        waitFor("retry button", () -> !withText(report.getView(), reload).isEmpty()
                && withText(report.getView(), reload).get(0).isShown());

        // The property is pointed back at the live server before the retry, so the repeated
        // request succeeds; openClassPopup then proves the conditions arrived.
        System.setProperty(LocalServer.PROPERTY, server.url());
        withText(report.getView(), reload).get(0).performClick();
        TextView label = report.getView().findViewById(R.id.text_select_show);
        openClassPopup(label);
        pickInPopup("七年级(2)班");
        pickInPopup("数学");
        assertEquals("七年级(2)班数学", label.getText().toString());
    }

    /** Home's recent reports list the server's exams; a row opens the class report page. */
    @Test
    public void homeRecentReportOpensClassReport() {
        AppFlow.loggedIn("teacher1");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // This path goes through the Home entry, not the Report tab. The recent list is held in a
        // child fragment of a visible top-level fragment.
        main.findViewById(R.id.ll_recent_report).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RecentReportContentFragment recent = null;
        // Scans the child managers of every added, visible top-level fragment; if several hold
        // one, the last match wins.
        for (Fragment top : main.getSupportFragmentManager().getFragments()) {
            if (top.isAdded() && !top.isHidden()) {
                for (Fragment f : top.getChildFragmentManager().getFragments()) {
                    if (f instanceof RecentReportContentFragment) {
                        recent = (RecentReportContentFragment) f;
                    }
                }
            }
        }
        assertNotNull(recent);
        ListView list = recent.getView().findViewById(R.id.dfv_fresh_list_view);
        Store.Exam exam = server.store().exams.get(0);
        // Waits until the list's texts include the first exam's name, since children may exist
        // before the server's data is bound to them.
        waitFor("recent reports", () -> list.getChildCount() > 0
                && !AppFlow.texts(list).isEmpty() && AppFlow.texts(list).toString().contains(exam.name));
        View row = null;
        // Takes the first child that has a txt_name view and skips any child without one.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildAt(i).findViewById(R.id.txt_name) != null) {
                row = list.getChildAt(i);
                break;
            }
        }
        assertNotNull(row);
        row.performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(ReportWebView.class.getName(), intent.getComponent().getClassName());
        // Only the target class and the examId extra are checked on this path.
        assertEquals(String.valueOf(exam.id), intent.getStringExtra("examId"));
    }
}
