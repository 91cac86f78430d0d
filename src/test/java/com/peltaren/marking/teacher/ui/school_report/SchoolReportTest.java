/*
 * Opens SchoolReportMainActivity through its launch helper for the principal against a
 * LocalServer, then checks each tab's fragment and what it shows against the seeded Store's first
 * exam. open builds the intent on a plain Activity and builds the screen from that intent. tab
 * clicks a tab view and idles the looper, and shown returns the first added, visible fragment.
 * rows gives a SmartTable's row count, with -1 for no data yet, for waitFor to poll. Charts drawn
 * in WebViews are checked by parsing the JSON handed to createChart in the last javascript: URL
 * they loaded.
 */
package com.peltaren.marking.teacher.ui.school_report;

import static com.peltaren.marking.teacher.AppFlow.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.bin.david.form.core.SmartTable;
import com.bin.david.form.data.column.Column;
import com.github.mikephil.charting.charts.CombinedChart;
import com.github.mikephil.charting.charts.HorizontalBarChart;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.peltaren.marking.teacher.AppFlow;
import com.peltaren.marking.teacher.R;
import com.peltaren.marking.teacher.ui.school_report.dialog.SelectScaleDialog;
import com.peltaren.marking.teacher.ui.school_report.dialog.SubjectResultDialog;
import com.peltaren.marking.teacher.ui.school_report.model.ExamSingleAverage;
import com.peltaren.marking.teacher.ui.school_report.view.ExamSingleAverageView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;

import localserver.LocalServer;
import localserver.Store;

/**
 * The principal's school report screen (overview, all-subjects overview, ranking, analysis and
 * explanation tabs) against the server replacement.
 */
@RunWith(RobolectricTestRunner.class)
public class SchoolReportTest {

    private LocalServer server;
    /**
     * The seed's first exam, read after the server starts; subject counts and ids are compared
     * against it.
     */
    private Store.Exam exam;

    @Before
    public void setUp() {
        server = LocalServer.start();
        AppFlow.loggedIn("principal1");
        exam = server.store().exams.get(0);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Opens the screen with the intent that the principal's report row builds. */
    private SchoolReportMainActivity open(String subjectId, String subjectName) {
        // A plain Activity is enough to call launch; the intent it starts is read back from
        // Robolectric and used to build the screen.
        Activity list = Robolectric.buildActivity(Activity.class).setup().get();
        SchoolReportMainActivity.launch(list, "七年级", String.valueOf(exam.id), subjectId,
                String.valueOf(server.store().school.id), subjectName, false);
        Intent intent = shadowOf(list).getNextStartedActivity();
        return Robolectric.buildActivity(SchoolReportMainActivity.class, intent).setup().get();
    }

    /**
     * Returns the first added, unhidden top-level fragment in manager order, or null; tab switches
     * are expected to hide the other tabs.
     */
    private static Fragment shown(SchoolReportMainActivity activity) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f.isAdded() && !f.isHidden()) {
                return f;
            }
        }
        return null;
    }

    private static void tab(SchoolReportMainActivity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Returns -1 while the table has no data, so a wait on rows >= 0 ends once data is set, even
     * if it has no rows.
     */
    private static int rows(SmartTable<?> table) {
        return table.getTableData() == null ? -1 : table.getTableData().getT().size();
    }

    /** Overview of one subject: cards, score-band chart, three-rate chart and table, step cards and focus table. */
    @Test
    public void singleSubjectOverviewShowsServerFigures() {
        // Subject id "2" with the name 数学 opens the single-subject overview.
        SchoolReportMainActivity activity = open("2", "数学");
        assertTrue(shown(activity) instanceof SchoolOverviewFragment);
        View root = shown(activity).getView();

        TextView avg = root.findViewById(R.id.tv_avg_score);
        // Card texts stay empty until the reply is bound, so a non-empty average marks its
        // arrival.
        waitFor("overview cards", () -> avg.getText().length() > 0);
        assertTrue(((TextView) root.findViewById(R.id.tv_best_avg_score)).getText().toString().contains("均分"));
        assertTrue(((TextView) root.findViewById(R.id.tv_avg_pass_rate)).getText().toString().endsWith("%"));

        CombinedChart bands = root.findViewById(R.id.cc_contract);
        waitFor("score-band chart", () -> bands.getData() != null);
        assertTrue(bands.getData().getEntryCount() > 0);

        HorizontalBarChart rates = root.findViewById(R.id.chart);
        SmartTable<?> rateTable = root.findViewById(R.id.view_table);
        // Waits on both because the chart and table are filled separately; both must then hold two
        // classes.
        waitFor("three-rate chart", () -> rates.getData() != null && rows(rateTable) >= 0);
        assertEquals(2, rates.getData().getEntryCount());
        assertEquals(2, rows(rateTable));

        TextView veryGood = root.findViewById(R.id.view_very_good).findViewById(R.id.tv_num);
        // The step card's count text ends with 人 once it is filled.
        waitFor("step cards", () -> veryGood.getText().toString().endsWith("人"));

        SmartTable<?> focus = root.findViewById(R.id.view_focus_on).findViewById(R.id.st_table);
        waitFor("focus table", () -> rows(focus) == 2);
    }

    /** All subjects: the subject table, and the chart page called with the bar and radar data. */
    @Test
    public void allSubjectsOverviewFeedsTableAndChartPage() {
        // Subject id "-888" with the name 全部学科 opens PrincipalOverviewFragment and hides the
        // analysis tab.
        SchoolReportMainActivity activity = open("-888", "全部学科");
        assertTrue(shown(activity) instanceof PrincipalOverviewFragment);
        assertEquals(View.GONE, activity.findViewById(R.id.ll_examination_analyze).getVisibility());
        View root = shown(activity).getView();

        SmartTable<?> subjects = root.findViewById(R.id.table_subject_overview);
        // One table row per subject of the exam.
        waitFor("subject table", () -> rows(subjects) == exam.subjects.size());

        WebView radar = root.findViewById(R.id.webview_pros_and_cons);
        // The radar WebView gets a javascript: URL calling createChart('radar', data); the wait
        // polls its last loaded URL.
        waitFor("radar call", () -> shadowOf(radar).getLastLoadedUrl().startsWith("javascript:createChart('radar',"));
        JsonObject radarData = chartData(shadowOf(radar).getLastLoadedUrl());
        // One radar indicator per subject; with the grade plus one legend per class, a size of 3
        // means the seed's two classes.
        assertEquals(exam.subjects.size(), radarData.getAsJsonArray("indicator").size());
        // the grade first, then each class
        JsonArray legends = radarData.getAsJsonArray("legends");
        assertEquals("七年级", legends.get(0).getAsString());
        assertEquals(3, legends.size());

        WebView bar = root.findViewById(R.id.webview_average_contrast);
        // Before onPageFinished only the asset page has been requested. The bar data call waits
        // for that callback, which the test fires itself on the next line.
        assertEquals("file:///android_asset/myechart.html", shadowOf(bar).getLastLoadedUrl());
        // the page has loaded
        shadowOf(bar).getWebViewClient().onPageFinished(bar, "file:///android_asset/myechart.html");
        waitFor("bar call", () -> shadowOf(bar).getLastLoadedUrl().startsWith("javascript:createChart('bar',"));
        JsonObject barData = chartData(shadowOf(bar).getLastLoadedUrl());
        // times, data1 and data2 are parallel arrays, one entry per time point, and must not be
        // empty.
        assertEquals(barData.getAsJsonArray("times").size(), barData.getAsJsonArray("data1").size());
        assertEquals(barData.getAsJsonArray("times").size(), barData.getAsJsonArray("data2").size());
        assertTrue(barData.getAsJsonArray("times").size() > 0);

        TextView excellent = root.findViewById(R.id.tv_excellent_step_statistics);
        TextView summary = root.findViewById(R.id.tv_step_statistics);
        // The summary starts on the excellent-students text; clicking the fail tab changes it at
        // once, with no idle needed.
        waitFor("step tabs", () -> summary.getText().toString().startsWith("优秀学生"));
        assertTrue(excellent.isClickable());
        root.findViewById(R.id.tv_fail_step_statistics).performClick();
        assertTrue(summary.getText().toString().startsWith("不合格学生"));
    }

    /** The object literal handed to createChart. */
    private static JsonObject chartData(String url) {
        // Takes the text between the first comma and the last ");". For
        // javascript:createChart('bar',{...}); that is the {...} object, which holds as long as
        // the chart type has no comma.
        String json = url.substring(url.indexOf(',') + 1, url.lastIndexOf(");"));
        return JsonParser.parseString(json).getAsJsonObject();
    }

    /** Ranking tab: the table of the first scale, the scale dialog, and a student's per-subject dialog. */
    @Test
    public void rankingTableWithScalesAndSubjectDialog() {
        SchoolReportMainActivity activity = open("-888", "全部学科");
        tab(activity, R.id.ll_examination_report);
        assertTrue(shown(activity) instanceof SchoolReportFragment);
        View root = shown(activity).getView();

        SmartTable<?> table = root.findViewById(R.id.st_table);
        waitFor("ranking table", () -> rows(table) > 0);
        RecyclerView scales = root.findViewById(R.id.rv_scale);
        assertTrue(scales.getAdapter().getItemCount() > 0);

        // ll_more opens the scale dialog, which is then dismissed so the next getLatestDialog
        // returns the subject dialog.
        root.findViewById(R.id.ll_more).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowDialog.getLatestDialog() instanceof SelectScaleDialog);
        ShadowDialog.getLatestDialog().dismiss();

        Column operate = null;
        // Finds the column titled 操作; if several have that name, the last wins.
        for (Object c : table.getTableData().getColumns()) {
            if ("操作".equals(((Column) c).getColumnName())) {
                operate = (Column) c;
            }
        }
        assertNotNull(operate);
        // Calls the column's click listener directly with the cell text and row 0, instead of
        // touching the drawn table.
        operate.getOnColumnItemClickListener().onClick(operate, "查看各科分数", "查看各科分数", 0);
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof SubjectResultDialog);
        // Collects every text in the dialog's window; each subject name of the exam must appear in
        // it.
        String shown = AppFlow.texts(dialog.getWindow().getDecorView()).toString();
        for (Store.Subject s : exam.subjects) {
            assertTrue(shown, shown.contains(s.name));
        }
    }

    /** Analysis tab: the question preview of the subject, and the full analysis behind "more". */
    @Test
    public void analysisTabOpensFullQuestionAnalysis() {
        SchoolReportMainActivity activity = open("2", "数学");
        tab(activity, R.id.ll_examination_analyze);
        assertTrue(shown(activity) instanceof SchoolAnalyzeFragment);
        View root = shown(activity).getView();

        SmartTable<?> preview = root.findViewById(R.id.st_table);
        waitFor("question preview", () -> rows(preview) > 0);
        // Counts the seeded questions of subject id 2; the preview must show that many, capped at
        // five.
        int questions = 0;
        for (Store.Subject s : exam.subjects) {
            if (s.id == 2) {
                questions = s.questions.size();
            }
        }
        assertEquals(Math.min(5, questions), rows(preview));

        // tv_more starts ExamItemAnalyzeActivity for the same subject. The activity is built from
        // that intent, and its full table must hold at least as many rows as the preview.
        root.findViewById(R.id.tv_more).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(ExamItemAnalyzeActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("2", intent.getStringExtra("subjectId"));
        ExamItemAnalyzeActivity full = Robolectric.buildActivity(ExamItemAnalyzeActivity.class, intent).setup().get();
        SmartTable<?> all = full.findViewById(R.id.view_exam_item).findViewById(R.id.st_table);
        waitFor("full question analysis", () -> rows(all) > 0);
        assertTrue(rows(all) >= rows(preview));
    }

    /** The Explain tab shows the explanation page. */
    @Test
    public void explainTabShowsExplanation() {
        SchoolReportMainActivity activity = open("2", "数学");
        tab(activity, R.id.ll_examination_explain);
        assertTrue(shown(activity) instanceof SchoolExplainFragment);
        // Switching back checks that the tab bar brings the overview fragment to the front again.
        tab(activity, R.id.ll_examination_overview);
        assertTrue(shown(activity) instanceof SchoolOverviewFragment);
    }

    /** The scale dialog opens with a single scale (it measures that one). */
    @Test
    public void scaleDialogWithOneScale() {
        SchoolReportMainActivity activity = open("2", "数学");
        // Built directly with a one-item list and that item as the current choice, then shown and
        // idled, and it must still be showing.
        SelectScaleDialog dialog = new SelectScaleDialog(activity, Collections.singletonList("0-60"), "0-60");
        dialog.show();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(dialog.isShowing());
    }

    /** The three-rate view shows the rooms of the room type it is asked to load. */
    @Test
    public void threeRateViewLoadsTheRoomTypeAskedFor() {
        SchoolReportMainActivity activity = open("2", "数学");
        View root = shown(activity).getView();
        HorizontalBarChart rates = root.findViewById(R.id.chart);
        waitFor("three-rate chart", () -> rates.getData() != null);

        // Clearing the chart data first means the wait below can only end on the reply to this
        // reload.
        rates.setData(null);
        ExamSingleAverageView view = root.findViewById(R.id.view_average);
        // The last argument is the room type asked for, and every returned room must carry that
        // same type.
        view.loadData(String.valueOf(exam.id), String.valueOf(server.store().school.id), "2", true, 2);
        waitFor("reloaded chart", () -> rates.getData() != null);
        IBarDataSet rooms = rates.getData().getDataSets().get(0);
        for (int i = 0; i < rooms.getEntryCount(); i++) {
            assertEquals(2, ((ExamSingleAverage) rooms.getEntryForIndex(i).getData()).getmRoomType());
        }
    }
}
