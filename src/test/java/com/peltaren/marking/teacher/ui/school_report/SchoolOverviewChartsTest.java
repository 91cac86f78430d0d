/*
 * Builds SchoolOverviewFragment in a bare FragmentActivity for the principal, with exam, school
 * and subject ids all "1", against a LocalServer. It then checks what the score-band line chart,
 * the three-rate bar chart and the tables draw. RecordingCanvas wraps a bitmap canvas, has the
 * view draw on it once in its constructor, and records the texts, RectFs and circles passed to it.
 * Assertions compare those draw calls with the data the charts and tables were given. GraphicsMode
 * NATIVE makes Robolectric use real graphics, so the views measure and draw for real.
 */
package com.peltaren.marking.teacher.ui.school_report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.bin.david.form.core.SmartTable;
import com.github.mikephil.charting.charts.CombinedChart;
import com.github.mikephil.charting.charts.HorizontalBarChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.peltaren.marking.teacher.AppFlow;
import com.peltaren.marking.teacher.R;
import com.peltaren.marking.teacher.ui.school_report.model.ExamResultContrast;
import com.peltaren.marking.teacher.ui.school_report.model.ExamSingleAverage;
import com.peltaren.marking.teacher.ui.school_report.model.TableExamAverage;
import com.peltaren.marking.teacher.ui.school_report.model.TableExamFocusOn;

import localserver.LocalServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The school overview of the seed exam's 语文 as a principal opens it: its charts and tables get their
 * data from the app's own views (score bands, three rates, focus-on) and draw it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SchoolOverviewChartsTest {
    private LocalServer server;
    /**
     * The fragment's view, set in setUp; each test looks up its chart or table inside it.
     */
    private View root;

    /** Keeps what a view draws on it: texts, bars (float rectangles) and circles. */
    private static class RecordingCanvas extends Canvas {
        /**
         * Only these three overloads are overridden, so anything drawn through other Canvas
         * methods is not recorded; the lists keep draw order.
         */
        final List<String> texts = new ArrayList<>();
        final List<RectF> bars = new ArrayList<>();
        final List<float[]> circles = new ArrayList<>();

        RecordingCanvas(View view) {
            // The bitmap is at least 1 by 1 because createBitmap rejects a zero size, which a view
            // without layout has. The view draws during construction, so the lists are full once
            // the constructor returns.
            super(Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888));
            view.draw(this);
        }

        @Override
        public void drawText(String text, float x, float y, Paint paint) {
            texts.add(text);
            super.drawText(text, x, y, paint);
        }

        @Override
        public void drawRect(RectF rect, Paint paint) {
            // Copied because the caller may reuse and change the same RectF after the call.
            bars.add(new RectF(rect));
            super.drawRect(rect, paint);
        }

        @Override
        public void drawCircle(float cx, float cy, float radius, Paint paint) {
            // Stored as x, y, radius, so entries 0 and 1 of a record give a point to tap on that
            // circle.
            circles.add(new float[]{cx, cy, radius});
            super.drawCircle(cx, cy, radius, paint);
        }
    }

    @Before
    public void setUp() {
        // The server is up and the principal logged in before the fragment is added, so the
        // fragment's requests go to this server as that account.
        server = LocalServer.start();
        AppFlow.loggedIn("principal1");
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        SchoolOverviewFragment fragment = new SchoolOverviewFragment();
        Bundle args = new Bundle();
        args.putString("examId", "1");
        args.putString("schoolId", "1");
        args.putString("subjectId", "1");
        fragment.setArguments(args);
        // commitNow adds the fragment synchronously, so getView returns its view on the next line.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        root = fragment.getView();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * A down and then an up 50 ms later at the same point, dispatched straight to the view, as a
     * tap.
     */
    private static void tap(View view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void scoreBandLineHoldsEveryBandAndShowsTheTappedOne() {
        CombinedChart chart = root.findViewById(R.id.cc_contract);
        AppFlow.waitFor("score bands", () -> chart.getData() != null);
        // The first data set of the combined chart is the band line; each of its entries carries
        // an ExamResultContrast as data.
        IDataSet<? extends Entry> line = chart.getData().getDataSets().get(0);
        assertTrue(line.getEntryCount() > 0);

        RecordingCanvas canvas = new RecordingCanvas(chart);
        // every band is a ringed point labelled below with its name
        assertEquals(line.getEntryCount() * 2, canvas.circles.size());
        // Each entry's y must equal its band's rate, and the band's step name must be among the
        // drawn texts.
        for (int i = 0; i < line.getEntryCount(); i++) {
            ExamResultContrast band = (ExamResultContrast) line.getEntryForIndex(i).getData();
            assertEquals((float) band.getRate(), line.getEntryForIndex(i).getY(), 1e-4f);
            assertTrue(band.getStepName() + " not drawn in " + canvas.texts, canvas.texts.contains(band.getStepName()));
        }
        assertTrue(canvas.texts.toString(), canvas.texts.contains("0 %"));

        // The first recorded circle belongs to the first point, so tapping its centre highlights
        // entry 0.
        float[] first = canvas.circles.get(0);
        tap(chart, first[0], first[1]);
        // Drawing again after the tap makes the chart refresh its marker for the highlighted
        // entry, which fills the marker's text views read below.
        new RecordingCanvas(chart);
        ExamResultContrast band = (ExamResultContrast) line.getEntryForIndex(0).getData();
        View marker = (View) chart.getMarker();
        assertEquals(band.getStepName(), String.valueOf(((TextView) marker.findViewById(R.id.tv_scale)).getText()));
        assertTrue(String.valueOf(((TextView) marker.findViewById(R.id.tv_percent)).getText()).startsWith("百分比："));
    }

    @Test
    public void threeRateBarsAndTableHoldEveryClass() {
        HorizontalBarChart chart = root.findViewById(R.id.chart);
        SmartTable<TableExamAverage> table = root.findViewById(R.id.view_table);
        AppFlow.waitFor("three rates", () -> chart.getData() != null && table.getTableData() != null);
        // Advances the main looper clock by 1100 ms, so main-thread work posted with delays up to
        // that long has run before the chart is drawn.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));

        IBarDataSet bars = chart.getData().getDataSets().get(0);
        List<String> classes = new ArrayList<>();
        for (int i = 0; i < bars.getEntryCount(); i++) {
            // Each bar holds its ExamSingleAverage; the bar's value is the room's average score,
            // and the room names are kept to look for in the drawn texts.
            ExamSingleAverage room = (ExamSingleAverage) bars.getEntryForIndex(i).getData();
            assertEquals((float) room.getAvgScore(), bars.getEntryForIndex(i).getY(), 1e-4f);
            classes.add(room.getRoomName());
        }
        assertEquals(2, classes.size());

        RecordingCanvas canvas = new RecordingCanvas(chart);
        // One drawn RectF per class bar, so drawing anything else through drawRect(RectF) would
        // change this count.
        assertEquals(2, canvas.bars.size());
        assertTrue(canvas.texts.toString(), canvas.texts.containsAll(classes));
        assertTrue(canvas.texts.toString(), canvas.texts.stream().anyMatch(t -> t.startsWith("年级平均分")));

        // The table also holds one row per class, and its drawing must include the listed column
        // titles and every class name.
        assertEquals(2, table.getTableData().getT().size());
        RecordingCanvas tableCanvas = new RecordingCanvas(table);
        assertTrue(tableCanvas.texts.toString(), tableCanvas.texts.containsAll(List.of("序号", "班级", "授课老师", "进步名次")));
        assertTrue(tableCanvas.texts.toString(), tableCanvas.texts.containsAll(classes));
    }

    @Test
    public void focusTableHoldsEveryClassUnderItsCategories() {
        SmartTable<TableExamFocusOn> table = root.findViewById(R.id.st_table);
        AppFlow.waitFor("focus-on table", () -> table.getTableData() != null);
        List<TableExamFocusOn> rows = table.getTableData().getT();
        assertEquals(2, rows.size());
        // Height is only set after layout, so the test waits for it to be positive before
        // comparing it with the table's own rect.
        AppFlow.waitFor("layout", () -> table.getHeight() > 0);
        // sized to its rows: titles and two rows, well under the 300dp of the layout
        assertEquals(table.getTableInfo().getTableRect().height(), table.getHeight());

        // Every category title and the 人数 and 占比 sub-headings must be drawn.
        RecordingCanvas canvas = new RecordingCanvas(table);
        assertTrue(canvas.texts.toString(), canvas.texts.containsAll(
                List.of("重点生", "优生", "学困生", "显著进步学生", "进步学生", "退步学生", "显著退步学生", "人数", "占比")));
        // one row per seed class, its rates written as percentages
        assertTrue(canvas.texts.toString(), canvas.texts.containsAll(List.of("七年级(1)班", "七年级(2)班")));
        assertTrue(canvas.texts.toString(), canvas.texts.stream().anyMatch(t -> t.endsWith("%")));
    }
}
