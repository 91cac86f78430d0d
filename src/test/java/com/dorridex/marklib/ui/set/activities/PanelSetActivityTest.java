/*
 * Checks that score-panel settings chosen in PanelSetActivity are stored per subject and topic,
 * and are read back when the marking screen is opened again. Both tests open 数学 from the Marking
 * tab through MarkListFragmentTest's helpers and click 设置 on the panel. They then build
 * PanelSetActivity from the captured intent, pick step tag "3" and preferred score 6, and confirm.
 * The first test reads the stored setting through PanelListSetUtils and the raw DATA_CACHE table,
 * returns the result to the screen and reopens it to see the rebuilt panel. The second test first
 * marks every remaining paper, then saves the setting from a reviewed paper.
 */
package com.dorridex.marklib.ui.set.activities;

import static com.peltaren.marking.teacher.AppFlow.find;
import static com.peltaren.marking.teacher.AppFlow.waitFor;
import static com.peltaren.marking.teacher.AppFlow.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.RecyclerView;

import com.dorridex.marklib.MarkLibState;
import com.dorridex.marklib.R;
import com.dorridex.marklib.ui.home.fragment.MarkListFragmentTest;
import com.dorridex.marklib.ui.home.view.ListMarkingView;
import com.dorridex.marklib.ui.mark.activities.MarkActivity;
import com.dorridex.marklib.ui.set.bean.PanelListSetInfo;
import com.dorridex.marklib.ui.set.panellist.PanelListType;
import com.dorridex.marklib.ui.set.panellist.PanelListView;
import com.dorridex.marklib.ui.set.utils.PanelListSetUtils;
import com.peltaren.marking.teacher.AppFlow;
import com.peltaren.marking.teacher.main.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;
import java.util.List;

import localserver.LocalServer;
import localserver.Store;

/** Score-panel settings saved in PanelSetActivity, kept in the app's cache table for the topic. */
@RunWith(RobolectricTestRunner.class)
public class PanelSetActivityTest {

    private LocalServer server;

    @Before
    public void setUp() {
        // Reset before the server starts, so each test begins from the same library state.
        MarkLibState.reset();
        server = LocalServer.start();
        AppFlow.loggedIn("teacher1");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The marking screen of 数学, opened from the Marking tab, with its score panel shown. */
    private static MarkActivity openMarking(MainActivity main) {
        RecyclerView list = MarkListFragmentTest.loaded(MarkListFragmentTest.viewOf(main.getWindow().getDecorView(), ListMarkingView.class));
        try {
            Thread.sleep(320);   // the list's 300 ms double-tap guard
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
        ((View) find(list, "数学: ").getParent()).performClick();
        MarkActivity mark = AppFlow.follow(main, MarkActivity.class);
        PanelListView panel = mark.findViewById(R.id.panel_list_view);
        // Waits for a topic number as well as 设置, since the topic number is part of the cache key.
        waitFor("the score panel", () -> !withText(panel, "设置").isEmpty() && panel.getTopicNum() != null);
        return mark;
    }

    @Test
    public void settingSavedForATopicIsReadBackAndReachesTheMarkingScreen() {
        MainActivity main = MarkListFragmentTest.showMarkingTab();
        MarkActivity mark = openMarking(main);
        PanelListView panel = mark.findViewById(R.id.panel_list_view);
        // The key is "2" followed by the topic number; for example, topic 13 gives "213".
        String topic = "2" + panel.getTopicNum();

        find(panel, "设置").performClick();
        // The request is only recorded, so the test builds PanelSetActivity from its intent.
        ShadowActivity.IntentForResult request = shadowOf(mark).getNextStartedActivityForResult();
        assertNotNull("设置 opened nothing", request);
        PanelSetActivity set = Robolectric.buildActivity(PanelSetActivity.class, request.intent).setup().get();
        // Selects the add type, which PanelListType.ADD confirms after saving.
        set.findViewById(R.id.lay_type_click_add).performClick();
        set.findViewById(R.id.lay_step_length).findViewWithTag("3").performClick();   // step 2
        // Runs the posted main-looper work, so the preferred-score list reflects the new step
        // before 6 is looked up in it.
        shadowOf(Looper.getMainLooper()).idle();
        find(set.findViewById(R.id.like_score_recycler_view), "6").performClick();
        // 零分满分 on and off again keeps the picked preferred score
        set.findViewById(R.id.ll_zero_full_before).performClick();
        set.findViewById(R.id.ll_zero_full_before).performClick();
        set.findViewById(R.id.btn_sure).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(set).getResultCode());
        assertTrue(set.isFinishing());
        assertEquals(PanelListType.ADD, PanelListSetUtils.getPanelListType());

        // kept for the topic in the app's own database file
        PanelListSetInfo info = PanelListSetUtils.getCacheData(topic);
        assertEquals(2f, info.getStepLength(), 0f);
        assertEquals(Arrays.asList("6"), info.getLikeScore());
        // Nothing is stored under the bare subject key, so the topic number really is part of the
        // key.
        assertNull(PanelListSetUtils.getCacheData("2"));
        Context context = RuntimeEnvironment.getApplication();
        // Opened read-only straight from the file to prove a single row exists for this key and
        // type; the cursor closes with the try, and the database closes in finally.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(context.getDatabasePath("greendao-db").getPath(), null,
                SQLiteDatabase.OPEN_READONLY);
        try (Cursor cursor = db.rawQuery("SELECT CONTENT FROM DATA_CACHE WHERE DATA_ID=? AND TYPE=?",
                new String[]{topic, "panel_list_set"})) {
            assertEquals(1, cursor.getCount());
        } finally {
            db.close();
        }

        // the next marking screen for the subject builds its panel from the cache: "+" scores, step 2, 6 first
        shadowOf(mark).receiveResult(request.intent, shadowOf(set).getResultCode(), shadowOf(set).getResultIntent());
        mark.finish();
        shadowOf(Looper.getMainLooper()).idle();
        MarkActivity again = openMarking(main);
        PanelListView panelAgain = again.findViewById(R.id.panel_list_view);
        assertEquals(topic, "2" + panelAgain.getTopicNum());
        waitFor("the saved panel", () -> !withText(panelAgain, "+6").isEmpty());
        List<String> rows = AppFlow.texts(panelAgain.findViewById(R.id.recycler_view));
        // With step 2 and 6 preferred, the rows start with 设置, then +6, then +0, +2, +4; +1 must
        // not appear at all.
        assertEquals(rows.toString(), Arrays.asList("设置", "+6", "+0", "+2", "+4"), rows.subList(0, 5));
        assertTrue(rows.toString(), withText(panelAgain, "+1").isEmpty());
    }

    /** Waits out the 300 ms double-tap guards of the lists and the marking screen. */
    private static void pause() {
        // A real sleep is needed, because the guards compare elapsed time, not looper work.
        try {
            Thread.sleep(320);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    /** The marking screen of 数学 with nothing left to mark, reviewing teacher1's first paper of block 13. */
    private static MarkActivity reviewFirstPaper(MainActivity main) {
        RecyclerView list = MarkListFragmentTest.loaded(MarkListFragmentTest.viewOf(main.getWindow().getDecorView(), ListMarkingView.class));
        pause();
        ((View) find(list, "数学: ").getParent()).performClick();
        MarkActivity mark = AppFlow.follow(main, MarkActivity.class);
        // The dialog appears because the test has already marked every paper; cancelling it keeps
        // the screen open for review.
        waitFor("the all-marked dialog", () -> AppFlow.dialogShows("取消"));
        AppFlow.clickInDialog("取消");
        pause();
        ((View) find(mark.getWindow().getDecorView(), "阅卷记录").getParent()).performClick();
        waitFor("the record list", () -> {
            PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            return popup != null && popup.isShowing();
        });
        // The popup is measured and laid out by hand at 450 px wide and at most 800 px tall, so
        // its record list has laid-out rows to search.
        View records = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        records.measure(View.MeasureSpec.makeMeasureSpec(450, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.AT_MOST));
        records.layout(0, 0, records.getMeasuredWidth(), records.getMeasuredHeight());
        pause();
        ((View) find(records.findViewById(R.id.recycler_view_recode), "1").getParent()).performClick();
        PanelListView panel = mark.findViewById(R.id.panel_list_view);
        // Waits until the panel has switched to the reviewed paper's topic 13.
        waitFor("the reviewed paper's panel", () -> "13".equals(panel.getTopicNum()) && !withText(panel, "设置").isEmpty());
        return mark;
    }

    /** In review with no paper left to mark, a setting is saved under the key that the review reads (subject + topic). */
    @Test
    public void reviewSettingIsSavedUnderTheReviewedTopic() {
        // Every task of subject 2 that lists marker 1001 and has no mark from 1001 gets one. It is
        // a first mark if no normal mark exists yet, otherwise a second, with 1.0 for each
        // question. This leaves nothing to mark.
        for (Store.Task task : server.store().tasks) {
            if (task.block.subjectId == 2 && task.block.markers.contains(1001) && task.markOf(1001, false) == null) {
                Store.Mark m = new Store.Mark();
                m.teacherId = 1001;
                m.markingType = task.normalMarks().isEmpty() ? Store.FIRST : Store.SECOND;
                for (Store.Question q : task.block.questions) {
                    m.scores.put(q.index, 1.0);
                }
                m.createTime = m.markingTime = System.currentTimeMillis();
                task.marks.add(m);
            }
        }
        MarkActivity mark = reviewFirstPaper(MarkListFragmentTest.showMarkingTab());
        PanelListView panel = mark.findViewById(R.id.panel_list_view);

        find(panel, "设置").performClick();
        ShadowActivity.IntentForResult request = shadowOf(mark).getNextStartedActivityForResult();
        PanelSetActivity set = Robolectric.buildActivity(PanelSetActivity.class, request.intent).setup().get();
        set.findViewById(R.id.lay_step_length).findViewWithTag("3").performClick();   // step 2
        shadowOf(Looper.getMainLooper()).idle();
        find(set.findViewById(R.id.like_score_recycler_view), "6").performClick();
        set.findViewById(R.id.btn_sure).performClick();

        // Read back under subject "2" plus the topic number shown while reviewing.
        PanelListSetInfo info = PanelListSetUtils.getCacheData("2" + panel.getTopicNum());
        assertNotNull(info);
        assertEquals(2f, info.getStepLength(), 0f);
        assertEquals(Arrays.asList("6"), info.getLikeScore());
    }
}
