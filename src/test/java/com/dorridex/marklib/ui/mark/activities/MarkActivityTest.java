/*
 * Drives the marking screen through Robolectric against a LocalServer that is started before every
 * test and stopped after it, then checks results in the server's Store: which task a teacher id
 * holds, which scores and step scores were stored, and which lock was given back. Each test opens
 * the screen through open, which logs an account in and replays the app's own launch intent. It
 * then waits until canvas finds an answer image, because the paper loads asynchronously. The
 * helpers tap, score, stamp, touch and chooseBlock act on the screen like a teacher does, while
 * taskOf and heldBy read the Store directly. Popups, dialogs and toasts are read back through
 * Robolectric shadows as the latest one shown.
 */
package com.dorridex.marklib.ui.mark.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.dorridex.marklib.R;
import com.dorridex.marklib.ui.mark.ui.paint.CanvasPhotoView;
import com.peltaren.marking.framework.ui.widget.nicespinner.NiceSpinner;
import com.peltaren.marking.teacher.AppFlow;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import localserver.LocalServer;
import localserver.Store;

/**
 * The marking screen against the server replacement: opened the way the Marking tab opens it
 * (MarkActivity.launch from an activity), with the seed exam 1, subject 2 (数学).
 */
@RunWith(RobolectricTestRunner.class)
public class MarkActivityTest {

    /**
     * The server every test talks to, started again in setUp and stopped in tearDown.
     */
    private LocalServer server;

    @Before
    public void setUp() {
        server = LocalServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Set by open and kept so a test can drive the rest of the lifecycle itself, as
     * leavingRecyclesTheTask does with pause, stop and destroy. Tests that build the screen
     * another way leave it untouched.
     */
    private org.robolectric.android.controller.ActivityController<MarkActivity> controller;

    /**
     * Logs the account in, has a bare host activity call MarkActivity.launch with the seed's ids,
     * and takes the intent Robolectric recorded instead of starting it. The screen is then built
     * from that intent through the full setup lifecycle, so the extras are exactly as the app
     * builds them. A null intent means launch started nothing, and the test fails here.
     */
    private MarkActivity open(String account, boolean arbitrate) {
        AppFlow.loggedIn(account);
        Activity list = Robolectric.buildActivity(Activity.class).setup().get();
        MarkActivity.launch(list, "2", "1", arbitrate);
        Intent intent = shadowOf(list).getNextStartedActivity();
        assertNotNull(intent);
        controller = Robolectric.buildActivity(MarkActivity.class, intent).setup();
        return controller.get();
    }

    /** The canvas page that shows the answer image, or null while none does. */
    private static CanvasPhotoView canvas(MarkActivity a) {
        ViewPager pager = a.findViewById(R.id.view_pager_mark);
        // Only pages currently attached to the pager are checked, and a page without a drawable is
        // skipped, so a neighbour page that is still empty is never returned. The first match in
        // child order wins.
        for (int i = 0; i < pager.getChildCount(); i++) {
            View v = pager.getChildAt(i);
            if (v instanceof CanvasPhotoView && ((CanvasPhotoView) v).getDrawable() != null) {
                return (CanvasPhotoView) v;
            }
        }
        return null;
    }

    /**
     * Text lookups start from the decor view, so they cover the whole window rather than one
     * panel.
     */
    private static View root(MarkActivity a) {
        return a.getWindow().getDecorView();
    }

    /** Taps a view, waiting out the screen's 300 ms double-tap guard first. */
    private static void tap(View v) {
        try {
            // 320 ms leaves a 20 ms margin over the 300 ms guard. Every tap pays this wait, even
            // when no tap came before it. An interrupt is rethrown unchecked so that it fails the
            // test.
            Thread.sleep(320);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
        v.performClick();
        // The condition already holds, so this call cannot time out. It only gives waitFor one
        // pass after the click.
        AppFlow.waitFor("the tap to settle", () -> true);
    }

    /** Taps a score of the panel list (the score column on the right). */
    private static void score(MarkActivity a, String score) {
        // The text is looked up only inside the panel list, so a matching text elsewhere on
        // screen, such as a question total, is never tapped instead.
        tap(AppFlow.find(a.findViewById(R.id.panel_list_view), score));
    }

    /** A touch on the canvas after a frame has been drawn (the paint layers are made on the first draw). */
    private static void touch(View v, float x, float y) {
        // The bitmap is as large as the view, so this needs a laid-out view with non-zero width
        // and height. Bitmap.createBitmap rejects a zero size.
        v.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(v.getWidth(), v.getHeight(),
                android.graphics.Bitmap.Config.ARGB_8888)));
        long t = SystemClock.uptimeMillis();
        // A down and an up at the same point, 50 ms apart and with no move events between them,
        // make one touch at a single spot.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** Picks a topic block in the head's spinner, as a teacher does. */
    private static void chooseBlock(MarkActivity a, String shown) {
        NiceSpinner spinner = a.findViewById(R.id.spinner);
        // Items are compared by their String.valueOf text, so the label must match exactly,
        // brackets and commas included.
        android.widget.ListAdapter adapter = spinner.getListView().getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (shown.equals(String.valueOf(adapter.getItem(i)))) {
                // A null view is passed, and the index serves as both position and id.
                spinner.getListView().performItemClick(null, i, i);
                return;
            }
        }
        // Failing with the label shows a missing block at once rather than as a later timeout.
        throw new AssertionError("no block " + shown);
    }

    private Store.Task taskOf(int studentId, String indexList) {
        // Matches the student and the exact indexList text, such as "14,15". Locks are ignored, so
        // papers that are already marked are found too. Returns the first match in Store order, or
        // null if there is none.
        for (Store.Task t : server.store().tasks) {
            if (t.studentId == studentId && t.block.indexList.equals(indexList)) {
                return t;
            }
        }
        return null;
    }

    private Store.Task heldBy(int teacherId, String indexList) {
        for (Store.Task t : server.store().tasks) {
            // A lock counts only while lockUntil, in epoch milliseconds, is still ahead of the
            // wall clock, so an expired lock by the same teacher id is not returned.
            if (t.lockedBy == teacherId && t.block.indexList.equals(indexList) && t.lockUntil > System.currentTimeMillis()) {
                return t;
            }
        }
        return null;
    }

    @Test
    public void marksAndSubmitsAPaper() {
        MarkActivity a = open("teacher1", false);
        AppFlow.waitFor("the answer image on the canvas", () -> canvas(a) != null);
        // Switching blocks makes the screen fetch a paper of block 14,15. The next wait recognises
        // it by the question label "14.".
        chooseBlock(a, "第14,15题");
        AppFlow.waitFor("a paper of block 14,15", () -> !AppFlow.withText(root(a), "14.").isEmpty() && canvas(a) != null);
        // Teacher id 1001 is the one teacher1 holds tasks under. The task is captured now, so
        // later checks read this same paper after the screen has moved on.
        Store.Task task = heldBy(1001, "14,15");
        assertNotNull(task);
        // a right mark on the answer
        tap(a.findViewById(R.id.lay_right));
        CanvasPhotoView c = canvas(a);
        touch(c, c.getWidth() / 2f, c.getHeight() / 2f);
        // In right-mark mode, one touch must add exactly one mark to the canvas list.
        assertEquals(1, c.getMarkList().size());
        // question 14 in its three steps, then question 15
        score(a, "5");
        score(a, "3");
        score(a, "2");
        score(a, "7");
        // The steps 5 + 3 + 2 give 10.0 for question 14, and that text must appear exactly once on
        // screen.
        assertEquals(1, AppFlow.withText(root(a), "10.0").size());
        tap(a.findViewById(R.id.tv_all_commit));
        AppFlow.waitFor("the mark stored", () -> task.markOf(1001, false) != null);
        Store.Mark mark = task.markOf(1001, false);
        assertEquals(10.0, mark.scores.get(14), 0);
        assertEquals(7.0, mark.scores.get(15), 0);
        // Step scores are keyed by the question number and the step number joined by a comma.
        assertEquals(5.0, mark.stepScores.get("14,1"), 0);
        assertEquals(3.0, mark.stepScores.get("14,2"), 0);
        assertEquals(2.0, mark.stepScores.get("14,3"), 0);
        // The drawn right mark travels in markContent. The message argument prints the whole
        // content on failure.
        assertTrue(mark.markContent, mark.markContent.contains("rightfd"));
        // After a submit the screen fetches another paper. Success needs a different held task of
        // the block, an image again, and 10.0 gone from the screen, which shows the scores were
        // reset for the new paper.
        AppFlow.waitFor("the next paper", () -> heldBy(1001, "14,15") != null && heldBy(1001, "14,15") != task
                && canvas(a) != null && AppFlow.withText(root(a), "10.0").isEmpty());
    }

    /** The popup window shown last (the record list, the progress table ...), laid out. */
    private static View popup() {
        // Asserts that a popup exists. Its content is then measured at exactly 450 wide and at
        // most 800 tall and laid out, so its lists create rows that can be found by text.
        android.widget.PopupWindow p = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull(p);
        View v = p.getContentView();
        v.measure(View.MeasureSpec.makeMeasureSpec(450, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.AT_MOST));
        v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
        return v;
    }

    @Test
    public void theLandscapeSettingOpensTheLandscapeScreen() {
        AppFlow.loggedIn("teacher1");
        // The preference is written before launch, because launch picks the screen class from it,
        // as the next assertion checks.
        com.peltaren.marking.framework.utils.PreferencesUtil.commit("key_landscape", true);
        Activity list = Robolectric.buildActivity(Activity.class).setup().get();
        MarkActivity.launch(list, "2", "1", false);
        Intent intent = shadowOf(list).getNextStartedActivity();
        assertEquals(MarkLandscapeActivity.class.getName(), intent.getComponent().getClassName());
        // The landscape screen is held in a MarkActivity variable, so the shared helpers such as
        // canvas work on it unchanged.
        MarkActivity a = Robolectric.buildActivity(MarkLandscapeActivity.class, intent).setup().get();
        AppFlow.waitFor("the answer image on the canvas", () -> canvas(a) != null);
        // In landscape the landscape commit bar must be visible and the portrait one gone.
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_commit_landscape).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.ll_commit).getVisibility());
    }

    @Test
    public void reMarksAnEarlierPaperFromTheRecordList() {
        MarkActivity a = open("teacher1", false);
        AppFlow.waitFor("the answer image on the canvas", () -> canvas(a) != null);
        chooseBlock(a, "第14,15题");
        AppFlow.waitFor("a paper of block 14,15", () -> !AppFlow.withText(root(a), "14.").isEmpty() && canvas(a) != null);
        // teacher1's first paper of the block: student 5001
        Store.Task first = taskOf(5001, "14,15");
        // The old question-15 score is copied now, so the final assertion proves that the stored
        // 1.0 is a change.
        double before = first.markOf(1001, false).scores.get(15);
        tap(a.findViewById(R.id.lay_mark_recode));
        // The record list is a popup, and the wait ends once the latest popup is showing.
        AppFlow.waitFor("the record list", () -> {
            android.widget.PopupWindow p = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            return p != null && p.isShowing();
        });
        View records = popup();
        // Tapping the parent of the text "1" hits the whole row rather than only its label.
        View row = (View) AppFlow.find(records.findViewById(R.id.recycler_view_recode), "1").getParent();
        tap(row);
        // In review mode the commit button shows the two-line re-submit label, which tells the
        // wait that the earlier paper has opened.
        AppFlow.waitFor("the reviewed paper", () -> "重新\n提交".equals(String.valueOf(
                ((TextView) a.findViewById(R.id.tv_all_commit)).getText())) && canvas(a) != null);
        // Question 15's row is picked first, so the following score goes to it and not to question
        // 14.
        tap(((View) AppFlow.find(root(a), "15.").getParent()));
        score(a, "1");
        tap(a.findViewById(R.id.tv_all_commit));
        AppFlow.waitFor("the new score stored", () -> first.markOf(1001, false).scores.get(15) == 1.0);
        assertTrue(before != 1.0);
    }

    @Test
    public void reportsAProblemPaper() {
        MarkActivity a = open("teacher1", false);
        AppFlow.waitFor("the answer image on the canvas", () -> canvas(a) != null);
        // Right after opening, teacher id 1001 holds a task of block 13, which is the paper this
        // report is about.
        Store.Task task = heldBy(1001, "13");
        assertNotNull(task);
        tap(a.findViewById(R.id.lay_problem_mark));
        // The dialog is read as the latest dialog right after the tap, without waiting.
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        android.widget.GridView grid = dialog.findViewById(R.id.grid_view_problem);
        grid.performItemClick(null, 2, 2); // 字迹不清晰
        tap(dialog.findViewById(R.id.btn_sure));
        // exceptionType is 0 until a report arrives. The item at grid index 2 must be stored as
        // type 3.
        AppFlow.waitFor("the problem paper stored", () -> task.exceptionType != 0);
        assertEquals(3, task.exceptionType);
    }

    @Test
    public void showsTheServersProgress() {
        MarkActivity a = open("teacher1", false);
        AppFlow.waitFor("the answer image on the canvas", () -> canvas(a) != null);
        tap(a.findViewById(R.id.lay_mark_progress));
        AppFlow.waitFor("the progress table", () -> {
            android.widget.PopupWindow p = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            return p != null && p.isShowing();
        });
        View table = popup();
        // block 13: six of ten papers finished in the seed
        int done = 0;
        double sum = 0;
        // The expected figures come from the Store: each finished task of block 13 adds 1 to done
        // and adds its final score for question 13 to sum.
        for (Store.Task t : server.store().tasks) {
            if (t.block.indexList.equals("13") && t.finished()) {
                done++;
                sum += t.finalScore(13);
            }
        }
        assertEquals(6, done);
        // The return values of find are unused; these lines matter only for how find treats a text
        // that is absent.
        AppFlow.find(table, "题号");
        AppFlow.find(table, "13");
        // 6 finished papers out of 10 must show as 60.00%.
        AppFlow.find(table, "60.00%");
        // The average is formatted with two decimals in the US locale, so the separator is a dot.
        // For example, six scores summing to 39 would show as 6.50.
        AppFlow.find(table, String.format(java.util.Locale.US, "%.2f", sum / done));
    }

    @Test
    public void arbitratorSeesBothMarks() {
        // teacher2 opens the screen with arbitrate set, so the held task is under teacher id 1002.
        MarkActivity a = open("teacher2", true);
        AppFlow.waitFor("the answer image on the canvas", () -> canvas(a) != null);
        // student 5007 of block 13: 9 points by 张老师, 3 by 李老师, limit 3
        Store.Task task = heldBy(1002, "13");
        assertNotNull(task);
        assertEquals(5007, task.studentId);
        // Both marks appear as texts with a trailing space, and the lookups must match them
        // exactly, space included.
        AppFlow.find(root(a), "一评: 9.0(张老师) ");
        AppFlow.find(root(a), "二评: 3.0(李老师) ");
    }

    @Test
    public void leavingRecyclesTheTask() {
        MarkActivity a = open("teacher1", false);
        AppFlow.waitFor("the answer image on the canvas", () -> canvas(a) != null);
        Store.Task task = heldBy(1001, "13");
        assertNotNull(task);
        tap(a.findViewById(R.id.iv_back));
        // Finishing does not move the activity through its lifecycle under Robolectric. The
        // controller therefore drives pause, stop and destroy to reach the code that gives the
        // task back.
        assertTrue(a.isFinishing());
        controller.pause().stop().destroy();
        // lockedBy 0 means no teacher holds the task.
        AppFlow.waitFor("the task given back", () -> task.lockedBy == 0);
    }

    /** The texts of the toast shown last, or an empty list. */
    private static java.util.List<String> toast() {
        android.widget.Toast t = org.robolectric.shadows.ShadowToast.getLatestToast();
        // A toast that has no view yields an empty list, the same as no toast at all.
        return t == null || t.getView() == null ? new java.util.ArrayList<>() : AppFlow.texts(t.getView());
    }

    @Test
    public void anUnscoredQuestionIsNamedByItsNumber() {
        MarkActivity a = open("teacher1", false);
        AppFlow.waitFor("the answer image on the canvas", () -> canvas(a) != null);
        // Committing before any score is given must warn with a text naming question 13. The
        // expected entry must match exactly, including its leading space and trailing comma, and
        // the list is printed on failure.
        tap(a.findViewById(R.id.tv_all_commit));
        assertTrue(toast().toString(), toast().contains(" 第13题还没有打分，"));
    }

    @Test
    public void choosingTheAddPanelSubmitsNothing() {
        AppFlow.loggedIn("teacher1");
        // the panel setting "auto submit" on
        com.peltaren.marking.framework.utils.PreferencesUtil.commit("key_auto_commit", true);
        MarkActivity a = open("teacher1", false);
        AppFlow.waitFor("the answer image on the canvas", () -> canvas(a) != null);
        // With auto submit on, choosing the add panel by itself must neither show a toast nor
        // store a mark for the held block 13 task.
        tap(a.findViewById(R.id.lay_panel_add));
        assertTrue(toast().toString(), toast().isEmpty());
        Store.Task task = heldBy(1001, "13");
        assertNotNull(task);
        assertEquals(null, task.markOf(1001, false));
    }

    @Test
    public void aScoreThatIsNoNumberIsNotTaken() {
        MarkActivity a = open("teacher1", false);
        AppFlow.waitFor("the answer image on the canvas", () -> canvas(a) != null);
        // The panel listener is called directly with a text that is not a number, bypassing the
        // tap helper and its guard. After it settles, the text -0.001 must appear nowhere in the
        // window.
        a.onPanelListClickListener("x");
        AppFlow.waitFor("the click to settle", () -> true);
        assertTrue(AppFlow.withText(root(a), "-0.001").isEmpty());
    }

    @Test
    public void reMarksAPaperOpenedFromTheReviewStrip() {
        MarkActivity a = open("teacher1", false);
        AppFlow.waitFor("the answer image on the canvas", () -> canvas(a) != null);
        chooseBlock(a, "第14,15题");
        AppFlow.waitFor("a paper of block 14,15", () -> !AppFlow.withText(root(a), "14.").isEmpty() && canvas(a) != null);
        // the review strip at the bottom, with 阅卷记录 never opened: its second row is teacher1's
        // newest paper (student 5006), the last of the papers he marked in the block
        android.app.Dialog strip = openStrip(a);
        // The list is measured to exactly 320 by 64 and laid out so that RecyclerView binds rows.
        // findViewHolderForAdapterPosition returns null for a position with no bound row.
        androidx.recyclerview.widget.RecyclerView list = strip.findViewById(R.id.recycler_view);
        list.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(64, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 320, 64);
        Store.Task newest = taskOf(5006, "14,15");
        // Adapter position 1 is the second row, the newest paper named above. Its lay_item child
        // takes the tap.
        tap(list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.lay_item));
        AppFlow.waitFor("the reviewed paper", () -> "重新\n提交".equals(String.valueOf(
                ((TextView) a.findViewById(R.id.tv_all_commit)).getText())) && canvas(a) != null);
        // One item of the adapter is not a marked paper, so marked is getItemCount minus 1. The
        // newest paper shows as n of n, for example 回评(2/2) when two are marked.
        int marked = list.getAdapter().getItemCount() - 1;
        AppFlow.find(root(a), "回评(" + marked + "/" + marked + ")");
        tap(((View) AppFlow.find(root(a), "15.").getParent()));
        score(a, "2");
        tap(a.findViewById(R.id.tv_all_commit));
        AppFlow.waitFor("the new score stored", () -> newest.markOf(1001, false).scores.get(15) == 2.0);
    }

    /** Opens the review strip at the bottom and waits for its rows. */
    private static android.app.Dialog openStrip(MarkActivity a) {
        // The opener sits inside review_view. The strip it opens is a dialog, read back as the
        // latest dialog.
        tap(a.findViewById(R.id.review_view).findViewById(R.id.iv_open));
        android.app.Dialog strip = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(strip.isShowing());
        androidx.recyclerview.widget.RecyclerView list = strip.findViewById(R.id.recycler_view);
        // More than one item means at least one paper row besides the extra item, which the
        // callers' count minus 1 relies on.
        AppFlow.waitFor("the review rows", () -> list.getAdapter() != null && list.getAdapter().getItemCount() > 1);
        return strip;
    }

    @Test
    public void reviewAllReMarksThePapersOneAfterAnother() {
        MarkActivity a = open("teacher1", false);
        AppFlow.waitFor("the answer image on the canvas", () -> canvas(a) != null);
        chooseBlock(a, "第14,15题");
        AppFlow.waitFor("a paper of block 14,15", () -> !AppFlow.withText(root(a), "14.").isEmpty() && canvas(a) != null);
        android.app.Dialog strip = openStrip(a);
        // marked is the row count minus the item that is not a paper, as in the single re-mark
        // test.
        int marked = ((androidx.recyclerview.widget.RecyclerView) strip.findViewById(R.id.recycler_view)).getAdapter().getItemCount() - 1;
        tap(strip.findViewById(R.id.btn_all_review));
        // Review all asks for confirmation first, and the dialog's sure button starts the run.
        tap(org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.btn_sure));
        // teacher1's papers of the block, newest first: 5006, then 5005
        Store.Task[] papers = {taskOf(5006, "14,15"), taskOf(5005, "14,15")};
        for (int i = 0; i < papers.length; i++) {
            Store.Task task = papers[i];
            // The counter drops by one per paper: with marked at 2, it reads 回评(2/2) for the first
            // paper and 回评(1/2) for the second.
            String counter = "回评(" + (marked - i) + "/" + marked + ")";
            // The next paper loads only after the previous commit, so the re-submit label, the
            // counter and a drawn image are all awaited before scoring.
            AppFlow.waitFor(counter, () -> "重新\n提交".equals(String.valueOf(((TextView) a.findViewById(R.id.tv_all_commit)).getText()))
                    && !AppFlow.withText(root(a), counter).isEmpty() && canvas(a) != null);
            tap(((View) AppFlow.find(root(a), "15.").getParent()));
            score(a, "3");
            tap(a.findViewById(R.id.tv_all_commit));
            // Each paper must store its own 3.0 before the loop moves on to the next one.
            AppFlow.waitFor("the new score stored", () -> task.markOf(1001, false).scores.get(15) == 3.0);
        }
    }

    /** Picks a score of the add or reduce panel (a grid) and stamps it on the answer at x. */
    private static void stamp(MarkActivity a, String score, float x) {
        View cell = AppFlow.find(root(a), score);
        // Walks up from the text view to the GridView's direct child, because performItemClick
        // needs that cell and its position.
        while (!(cell.getParent() instanceof android.widget.GridView)) {
            cell = (View) cell.getParent();
        }
        android.widget.GridView grid = (android.widget.GridView) cell.getParent();
        // The grid is tapped through tap, which also waits out the guard. The cell is then clicked
        // with its adapter position and an id of 0.
        tap(grid);
        grid.performItemClick(cell, grid.getPositionForView(cell), 0);
        CanvasPhotoView c = canvas(a);
        // x is a fraction of the canvas width, so callers can spread stamps at 0.2, 0.4 and so on,
        // all at mid height.
        touch(c, c.getWidth() * x, c.getHeight() / 2f);
    }

    @Test
    public void reducePanelStampsTakeFromThePickedItemAndStep() {
        MarkActivity a = open("teacher1", false);
        AppFlow.waitFor("the answer image on the canvas", () -> canvas(a) != null);
        chooseBlock(a, "第14,15题");
        AppFlow.waitFor("a paper of block 14,15", () -> !AppFlow.withText(root(a), "14.").isEmpty() && canvas(a) != null);
        Store.Task task = heldBy(1001, "14,15");
        tap(a.findViewById(R.id.lay_panel_reduce));
        // question 14's three steps (full 5 each) lose one point each, then question 15 (full 15) two
        tap(((View) AppFlow.find(root(a), "14.").getParent()));
        stamp(a, "-1", 0.2f);
        tap(((View) AppFlow.find(root(a), "2.").getParent()));
        stamp(a, "-1", 0.4f);
        tap(((View) AppFlow.find(root(a), "3.").getParent()));
        stamp(a, "-1", 0.6f);
        tap(((View) AppFlow.find(root(a), "15.").getParent()));
        stamp(a, "-2", 0.8f);
        tap(a.findViewById(R.id.tv_all_commit));
        AppFlow.waitFor("the mark stored", () -> task.markOf(1001, false) != null);
        Store.Mark mark = task.markOf(1001, false);
        // Three steps of 5, each less 1, give 4 + 4 + 4 = 12 for question 14. 15 less 2 gives 13
        // for question 15. Step 1 alone is 5 - 1 = 4.
        assertEquals(12.0, mark.scores.get(14), 0);
        assertEquals(13.0, mark.scores.get(15), 0);
        assertEquals(4.0, mark.stepScores.get("14,1"), 0);
    }

    @Test
    public void theLandscapeSwitchTurnsTheScreenAndBack() {
        AppFlow.loggedIn("teacher1");
        // The screen starts in portrait, so the first pass through the settings must turn it to
        // landscape and the second must turn it back, in the order of the loop.
        com.peltaren.marking.framework.utils.PreferencesUtil.commit("key_landscape", false);
        MarkActivity a = open("teacher1", false);
        AppFlow.waitFor("the answer image on the canvas", () -> canvas(a) != null);
        for (int orientation : new int[]{android.content.pm.ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE,
                android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT}) {
            tap(AppFlow.find(a.findViewById(R.id.panel_list_view), "设置"));
            // The settings screen is started for a result. Robolectric records the request instead
            // of running it, so the test builds that screen from the recorded intent.
            org.robolectric.shadows.ShadowActivity.IntentForResult request = shadowOf(a).getNextStartedActivityForResult();
            Activity set = Robolectric.buildActivity(com.dorridex.marklib.ui.set.activities.PanelSetActivity.class,
                    request.intent).setup().get();
            set.findViewById(R.id.iv_portrait).performClick();   // 横屏评卷
            set.findViewById(R.id.btn_sure).performClick();
            // The settings screen's result code and intent are handed back to the marking screen,
            // whose requested orientation is then checked.
            shadowOf(a).receiveResult(request.intent, shadowOf(set).getResultCode(), shadowOf(set).getResultIntent());
            assertEquals(orientation, a.getRequestedOrientation());
        }
    }

    @Test
    public void expandShowsTheWidenedBoxOfThePage() {
        MarkActivity a = open("teacher1", false);
        AppFlow.waitFor("the answer image on the canvas", () -> canvas(a) != null);
        // the block, 800 x 400 of the scanned page (the loader may scale it down)
        android.graphics.drawable.Drawable block = canvas(a).getDrawable();
        // Ratios are compared rather than sizes, because the loader may scale the image. 800 / 400
        // is 2.0, within 0.02.
        assertEquals(800.0 / 400, (double) block.getIntrinsicWidth() / block.getIntrinsicHeight(), 0.02);
        // 展开: 30 more on the left and top, 40 more on the right and bottom
        tap(a.findViewById(R.id.lay_expand));
        // Adding 30 and 40 on each axis gives 870 by 470, a ratio of about 1.85. That is well
        // outside the 0.02 tolerance around the unexpanded 2.0.
        AppFlow.waitFor("the widened box", () -> canvas(a) != null && Math.abs(870.0 / 470
                - (double) canvas(a).getDrawable().getIntrinsicWidth() / canvas(a).getDrawable().getIntrinsicHeight()) < 0.02);
    }

    /** A block made of several pictures: while its parts and the next block load, the picture on screen stays drawable. */
    @Test
    public void picturesInPartsStayDrawableWhileLoading() {
        AppFlow.loggedIn("teacher1");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        android.widget.ImageView view = new android.widget.ImageView(host);
        // Three parts served by the local server are loaded as one block.
        java.util.List<String> urls = java.util.Arrays.asList(server.url() + "/localserver/img/banner/0.png",
                server.url() + "/localserver/img/banner/1.png", server.url() + "/localserver/img/banner/2.png");
        // A one-element array lets the anonymous listener hand the delivered bitmap back to the
        // test.
        final android.graphics.Bitmap[] shown = new android.graphics.Bitmap[1];
        com.dorridex.marklib.ui.mark.helper.ShowPictureHelper helper = new com.dorridex.marklib.ui.mark.helper.ShowPictureHelper(
                host, new com.dorridex.marklib.ui.mark.listener.ShowPictureListener() {
                    @Override
                    public void onImageLoadingSuccess(android.graphics.Bitmap loadedImage) {
                        shown[0] = loadedImage;
                    }

                    @Override
                    public void onImageLoadingFailed() {
                    }
                });
        helper.showImage(host, view, urls, false);
        // Every check asserts that the image view's current bitmap is not recycled, so a recycled
        // bitmap on screen fails at once instead of only at the end.
        AppFlow.waitFor("the joined picture", () -> {
            android.graphics.drawable.Drawable onScreen = view.getDrawable();
            assertFalse(onScreen instanceof android.graphics.drawable.BitmapDrawable
                    && ((android.graphics.drawable.BitmapDrawable) onScreen).getBitmap().isRecycled());
            return shown[0] != null;
        });
        // Loading the same parts again, as for a next block, must leave the bitmap delivered
        // earlier usable. The check runs right after the call, without waiting.
        helper.showImage(host, view, urls, false);
        assertFalse(shown[0].isRecycled());
    }
}
