/*
 * Drives the marking helpers as teacher2 against a LocalServer whose Store can expire tokens, and
 * checks that each request still reaches its own answer afterwards. Every listener writes its
 * answer, or a failure string, into result[0]. await() polls that slot, returns the value and
 * clears it, so requests must be issued and awaited one at a time. The Store is also edited
 * directly, adding an arbitration mark or moving marking times, before the review requests read
 * it. The first test walks getMark, getMarkFirst, getLocked, getReviewList and the BackHttpHelper
 * review in order, expiring tokens before each.
 */
package com.dorridex.marklib.ui.mark.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.dorridex.marklib.ui.mark.bean.MarkInfoNew;
import com.dorridex.marklib.ui.mark.bean.StatisInfo;
import com.dorridex.marklib.ui.mark.bean.review.RMarkInfoNew;
import com.dorridex.marklib.ui.mark.bean.review.ReviewInfo;
import com.dorridex.marklib.ui.mark.listener.BackHttpListener;
import com.dorridex.marklib.ui.mark.listener.MarkHttpFirstListener;
import com.dorridex.marklib.ui.mark.listener.MarkHttpListener;
import com.dorridex.marklib.ui.mark.listener.ReviewHttpListener;
import com.peltaren.marking.teacher.AppFlow;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import localserver.LocalServer;
import localserver.Store;

/**
 * The marking requests of the arbitrator (teacher2) against the server replacement: a request
 * that meets a stale token (100021) is replayed after the silent re-login on its own path.
 */
@RunWith(RobolectricTestRunner.class)
public class MarkRequestsTest {

    private LocalServer server;
    private Context context;
    /**
     * A single shared slot; since failures arrive as Strings, the casts at the call sites turn an
     * unexpected failure into a ClassCastException.
     */
    private final Object[] result = new Object[1];

    @Before
    public void setUp() {
        server = LocalServer.start();
        AppFlow.loggedIn("teacher2");
        context = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private Object await(String what) {
        AppFlow.waitFor(what, () -> result[0] != null);
        Object r = result[0];
        // Cleared after reading, so the next await cannot return the previous request's answer.
        result[0] = null;
        return r;
    }

    private MarkHttpListener markListener() {
        return new MarkHttpListener() {
            @Override
            public void onSuccess(MarkInfoNew markInfoNew, Object tag) {
                result[0] = markInfoNew;
            }

            @Override
            public void onFailure(int code, String msg) {
                result[0] = "failure " + code + " " + msg;
            }
        };
    }

    /**
     * Finds the Store task by student and block index list, and throws AssertionError when none
     * matches, so a changed fixture fails here rather than later.
     */
    private Store.Task task(int studentId, String indexList) {
        for (Store.Task t : server.store().tasks) {
            if (t.studentId == studentId && t.block.indexList.equals(indexList)) {
                return t;
            }
        }
        throw new AssertionError();
    }

    /**
     * Flattens the statistics into one comparable string; for example, an entry with index list
     * "13", 1 marked and 2 in total gives "13:1/2 ".
     */
    private static String statis(MarkInfoNew info) {
        StringBuilder sb = new StringBuilder();
        for (StatisInfo s : info.getResult().getStatisInfoList()) {
            sb.append(s.getIndexList()).append(':').append(s.getMarkedCnt()).append('/').append(s.getTotalCnt()).append(' ');
        }
        return sb.toString();
    }

    @Test
    public void arbitrationRequestsAreReplayedOnTheirOwnPathsAfterRelogin() {
        MarkHttpListener listener = markListener();
        // The first-entry listener gets both onSuccess and onStatisInfo, and both land in the same
        // slot.
        MarkHttpHelper helper = new MarkHttpHelper(listener, new MarkHttpFirstListener() {
            @Override
            public void onSuccess(MarkInfoNew markInfoNew, Object tag) {
                result[0] = markInfoNew;
            }

            @Override
            public void onStatisInfo(MarkInfoNew markInfoNew, Object o) {
                result[0] = markInfoNew;
            }

            @Override
            public void onFailure(int code, String msg) {
                result[0] = "failure " + code;
            }
        }, listener);

        // the paper: the one whose two marks differ (student 5007), not a paper to mark
        server.store().expireTokens();
        helper.getMark(context, "1", "2", "13", false, true);
        MarkInfoNew paper = (MarkInfoNew) await("the arbitration paper");
        assertEquals(5007, paper.getResult().getBaseInfo().getStudentId());

        // the first entry's statistics: the replay answers as the request itself
        helper.getMarkFirst(context, "1", "2", true, "");
        String direct = statis((MarkInfoNew) await("the arbitration statistics"));
        server.store().expireTokens();
        helper.getMarkFirst(context, "1", "2", true, "");
        assertEquals(direct, statis((MarkInfoNew) await("the replayed statistics")));

        // the locked task is taken over as an arbitration task
        int taskId = task(5007, "13").id;
        server.store().expireTokens();
        helper.getLocked(context, 1, 2, taskId, true);
        MarkInfoNew locked = (MarkInfoNew) await("the locked arbitration task");
        assertEquals(5007, locked.getResult().getBaseInfo().getStudentId());
        // Taking over the task must also bring the existing marking records of the first topic.
        assertNotNull(locked.getResult().getBaseInfo().getTopicDetailList().get(0).getMarkingRecords());

        // an arbitration mark of teacher2 to review
        Store.Task t = task(5007, "13");
        Store.Mark arbitration = new Store.Mark();
        arbitration.teacherId = 1002;
        arbitration.markingType = Store.ARBITRATION;
        arbitration.scores.put(13, 6.0);
        arbitration.createTime = arbitration.markingTime = System.currentTimeMillis();
        arbitration.rank = 1;
        t.marks.add(arbitration);
        // Clears the lock that the getLocked call above left on the task.
        t.lockedBy = 0;

        // the record list of the arbitrator's own marks
        final RMarkInfoNew[] list = new RMarkInfoNew[1];
        ReviewHttpHelper review = new ReviewHttpHelper(new ReviewHttpListener() {
            @Override
            public void onSuccess(List<ReviewInfo> reviewInfoList) {
            }

            @Override
            public void onSuccessNew(RMarkInfoNew rMarkInfoNew, int size) {
                list[0] = rMarkInfoNew;
                result[0] = rMarkInfoNew;
            }

            @Override
            public void onFailure(int code, String msg) {
                result[0] = "failure " + code;
            }
        });
        server.store().expireTokens();
        review.getReviewList(context, "1", "2", "13", true, 1, -1, -1, -1);
        await("the arbitration records");
        assertEquals(1, list[0].getTotalCount());
        // The only record listed is the task that received the arbitration mark.
        assertEquals(t.id, list[0].getTopicBlockMarkingRecordList().get(0).getTaskId());

        // the reviewed arbitration paper with the two marks it settles
        server.store().expireTokens();
        requestBackMark(t.id);
        Object back = await("the reviewed arbitration paper");
        // Checked with instanceof first, so a failure string is printed in the message instead of
        // failing on a cast.
        assertTrue(String.valueOf(back), back instanceof MarkInfoNew);
        assertEquals(2, ((MarkInfoNew) back).getResult().getBaseInfo().getTopicDetailList().get(0).getMarkingRecords().size());
    }

    @Test
    public void aReviewedMarkIsShownAsReviewedInTheArbitrationReview() {
        // This test expires no token; it only checks how the review flags each mark.
        Store.Task t = task(5007, "13");
        // 张老师 marked again later: the first mark's marking time is after its creation
        Store.Mark first = t.normalMarks().get(0);
        // The first normal mark's marking time is moved 60_000 ms, that is one minute, past its
        // creation time.
        first.markingTime = first.createTime + 60_000;
        Store.Mark arbitration = new Store.Mark();
        arbitration.teacherId = 1002;
        arbitration.markingType = Store.ARBITRATION;
        arbitration.scores.put(13, 6.0);
        arbitration.createTime = arbitration.markingTime = System.currentTimeMillis();
        arbitration.rank = 1;
        t.marks.add(arbitration);

        requestBackMark(t.id);
        List<MarkInfoNew.TopicDetailInfo.markingRecordInfo> records = ((MarkInfoNew) await("the reviewed paper"))
                .getResult().getBaseInfo().getTopicDetailList().get(0).getMarkingRecords();
        assertEquals(2, records.size());
        // The moved mark comes first and is flagged as reviewed; the arbitration mark, whose two
        // times are equal, is not.
        assertTrue(records.get(0).isReview());
        assertFalse(records.get(1).isReview());
    }

    /** The arbitration review of a paper, through the plug-in's BackHttpHelper; the answer lands in result[0]. */
    private void requestBackMark(int taskId) {
        // A fresh helper is built for each call; its listener writes into the same result slot
        // that await reads.
        new BackHttpHelper(new BackHttpListener() {
            @Override
            public void onSuccessNew(MarkInfoNew markInfoNew) {
                result[0] = markInfoNew;
            }

            @Override
            public void onFailure(int code, String msg) {
                result[0] = "failure " + code;
            }
        }).getMark(context, taskId, "1", "2", true);
    }
}
