/*
 * Runs the marking plug-in's NetworkManager against a local server started for each test. Each
 * request gets a CommanHandler, and the main looper is pumped until the handler fires. The test
 * then reads the reply as text or JSON. Login stores the user through UserManager, and later
 * requests depend on it, so most tests log in first. The tests cover seeded data, a wrong
 * password, expired tokens, how a submitted score changes the statistics, and arbitration when two
 * marks differ too much.
 */
package com.dorridex.marklib.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.dorridex.marklib.plugin.AppEngine;
import com.dorridex.marklib.ui.home.bean.MarkingInfoBean;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.loopj.android.http.RequestParams;
import com.peltaren.marking.framework.entities.user.UserManager;
import com.peltaren.marking.framework.network.ResponseHandler;
import com.peltaren.marking.framework.utils.PreferencesUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.function.Consumer;

import localserver.LocalServer;

/** The marking plug-in's request code against the server stand-in, with the setting pointing at it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NetworkManagerServerTest {

    /**
     * Full login address passed to post; the other requests get their addresses from
     * NetworkManager itself.
     */
    private static final String LOGIN = "https://www.exam.example/container/auth4app";

    private LocalServer server;
    private Application app;
    private NetworkManager nm;

    /** What a handler got: the result text, or the error code and text. */
    private static class Reply {
        /**
         * Set last in both callbacks, so once call sees it true, the other fields are already
         * filled.
         */
        boolean done;
        String result;
        /**
         * Stays 0 on success because onSuccess does not touch it; the assertions compare it with 0
         * and show message when it differs.
         */
        int code;
        String message;
    }

    @Before
    public void setUp() {
        server = LocalServer.start();
        app = RuntimeEnvironment.getApplication();
        // Preferences and the engine both get the application before getNetworkManager is called.
        PreferencesUtil.initContext(app);
        AppEngine.getInstance().setApplication(app);
        nm = AppEngine.getInstance().getNetworkManager();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Takes the request as a Consumer so one polling loop serves every NetworkManager method.
     */
    private Reply call(Consumer<ResponseHandler.CommanHandler> request) throws InterruptedException {
        Reply reply = new Reply();
        request.accept(new ResponseHandler.CommanHandler() {
            @Override
            public void onSuccess(Object data) {
                // Stores the reply's toString, so callers parse the text again with Gson or
                // JsonParser.
                reply.result = data == null ? null : data.toString();
                reply.done = true;
            }

            @Override
            public void onFailed(int errorCode, String errorMsg) {
                reply.code = errorCode;
                reply.message = errorMsg;
                reply.done = true;
            }
        });
        // Up to 500 rounds of idling the main looper and sleeping 20 ms, about 10 seconds, which
        // gives the reply time to reach the handler.
        for (int i = 0; i < 500 && !reply.done; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // Fails with "no reply" instead of returning empty fields after the timeout.
        assertTrue("no reply", reply.done);
        return reply;
    }

    private void login(String account) throws InterruptedException {
        RequestParams params = new RequestParams();
        params.put("loginName", account);
        params.put("password", "123456");
        // Every account here uses the same password; the refusal test sends a different one.
        Reply r = call(h -> nm.post(app, LOGIN, params, h));
        assertEquals(r.message, 0, r.code);
        // parseJson must accept the reply, so that later calls run as this user.
        assertTrue(UserManager.getInstance().parseJson(r.result));
    }

    private JsonObject json(Reply r) {
        // Code 0 means success; when it isn't, the server's message explains the failure.
        assertEquals(r.message, 0, r.code);
        return JsonParser.parseString(r.result).getAsJsonObject();
    }

    /**
     * Finds a block's statistics entry by its indexList text, such as "13" for the block these
     * tests mark. It throws AssertionError when no entry matches.
     */
    private JsonObject statis(JsonObject blockInfo, String indexList) {
        for (com.google.gson.JsonElement e : blockInfo.getAsJsonArray("statisInfoList")) {
            if (e.getAsJsonObject().get("indexList").getAsString().equals(indexList)) return e.getAsJsonObject();
        }
        throw new AssertionError("no block " + indexList);
    }

    @Test
    public void loginAndMarkingListComeFromTheSeed() throws Exception {
        login("teacher1");
        assertEquals("张老师", UserManager.getInstance().getUsername());
        assertEquals("示范中学", UserManager.getInstance().getTeacherUserInfo().getSchool().getName());

        // Page 1 of the pending-marking list; the seed gives one exam with two subjects.
        Reply r = call(h -> nm.getListMarking(app, 1, h));
        MarkingInfoBean bean = new Gson().fromJson(r.result, MarkingInfoBean.class);
        assertEquals(1, bean.getList().size());
        assertEquals("七年级期中考试", bean.getList().get(0).getName());
        assertEquals(2, bean.getList().get(0).getExamSessionExtends().size());
        assertEquals("语文", bean.getList().get(0).getExamSessionExtends().get(0).getSubjectName());
    }

    @Test
    public void wrongPasswordAndStaleTokenAreRefused() throws Exception {
        RequestParams params = new RequestParams();
        params.put("loginName", "teacher1");
        params.put("password", "654321");
        // A wrong password comes back through onFailed with code 100005.
        Reply r = call(h -> nm.post(app, LOGIN, params, h));
        assertEquals(100005, r.code);
        assertEquals("账号或密码错误", r.message);

        login("teacher1");
        // After a valid login, expiring the server's tokens makes the next call fail with 100021.
        server.store().expireTokens();
        r = call(h -> nm.getListMarked(app, 1, h));
        assertEquals(100021, r.code);

        // the plug-in's silent re-login replays the request with a new token
        PreferencesUtil.commit("key_user_name", "teacher1");
        // The silent re-login reads these stored credentials; without them it could not sign in
        // again.
        PreferencesUtil.commit("key_pwd", "123456");
        RequestParams list = new RequestParams();
        list.put("page", 1);
        list.put("pagesize", 10);
        // The reply is the history list itself: two entries, the same two rows the history page
        // shows in MarkListFragmentTest.
        r = call(h -> nm.login(app, "https://www.exam.example/exam-mobile/api/exam/getHistoryList", list, h, 0));
        assertEquals(2, JsonParser.parseString(r.result).getAsJsonArray().size());
    }

    @Test
    public void submittedScoreShowsInTheNextStatistics() throws Exception {
        login("teacher1");
        // Fetches a normal, non-arbitration paper for ids "1" and "2" and block "13". Its
        // statistics, task id and student id feed the submission below.
        JsonObject paper = json(call(h -> nm.getMark(app, "1", "2", "13", false, false, h)));
        // The marked count before submitting, needed for the average check.
        int markedBefore = statis(paper, "13").get("markedCnt").getAsInt();
        int taskId = paper.getAsJsonObject("taskInfo").get("taskId").getAsInt();
        String studentId = paper.getAsJsonObject("baseInfo").get("studentId").getAsString();
        JsonArray before = JsonParser.parseString(call(h -> nm.getProgress(app, "1", "2", "13", false, h)).result).getAsJsonArray();

        // Submits 10 out of 10 for block 13 as a new mark; the false after taskId marks it as a
        // new mark.
        Reply r = call(h -> nm.commitNew(app, "13", "1", "2", studentId, "{\"13,-1\":{\"score\":10,\"fullScore\":10}}", 0, "0",
                "[]", taskId, false, "", null, 0, 0, null, h));
        assertEquals(r.message, 0, r.code);

        JsonArray after = JsonParser.parseString(call(h -> nm.getProgress(app, "1", "2", "13", false, h)).result).getAsJsonArray();
        double myBefore = Double.parseDouble(before.get(0).getAsJsonObject().get("myAvgScore").getAsString());
        double myAfter = Double.parseDouble(after.get(0).getAsJsonObject().get("myAvgScore").getAsString());
        // The new average is the old total plus 10, divided by one more paper. For example, 4
        // marked at 7.5 gives (30 + 10) / 5 = 8.0. The 0.01 tolerance absorbs rounding in the
        // reply's text.
        assertEquals((myBefore * markedBefore + 10) / (markedBefore + 1), myAfter, 0.01);
        JsonObject stats = JsonParser.parseString(call(h -> nm.getStatisInfo(app, "1", "2", h)).result)
                .getAsJsonArray().get(0).getAsJsonObject();
        // The statistics call agrees: exactly one more paper marked.
        assertEquals(markedBefore + 1, stats.get("markedCnt").getAsInt());

        // the same task cannot be submitted twice as a new mark, but can be re-marked
        r = call(h -> nm.commitNew(app, "13", "1", "2", studentId, "{\"13,-1\":{\"score\":9,\"fullScore\":10}}", 0, "0",
                "[]", taskId, false, "", null, 0, 0, null, h));
        // A second new mark on the same task is refused with code 2.
        assertEquals(2, r.code);
        // Here true after taskId marks it as a re-mark, which the server accepts.
        r = call(h -> nm.commitNew(app, "13", "1", "2", studentId, "{\"13,-1\":{\"score\":9,\"fullScore\":10}}", 0, "0",
                "[]", taskId, true, "", null, 0, 0, null, h));
        assertEquals(r.message, 0, r.code);
        // The two 9s bound the scores listed, matching the re-mark, and the re-marked task must
        // come first.
        JsonObject list = json(call(h -> nm.getReviewList(app, "1", "2", "13", false, 9, 9, -1, h)));
        assertEquals(taskId, list.getAsJsonArray("topicBlockMarkingRecordList").get(0).getAsJsonObject().get("taskId").getAsInt());
    }

    @Test
    public void marksDifferingBeyondTheLimitGoToArbitration() throws Exception {
        login("teacher1");
        JsonObject paper = json(call(h -> nm.getMark(app, "1", "2", "13", false, false, h)));
        int taskId = paper.getAsJsonObject("taskInfo").get("taskId").getAsInt();
        // teacher1 gives the first mark, 10 out of 10, with an empty student id.
        assertEquals(0, call(h -> nm.commitNew(app, "13", "1", "2", "", "{\"13,-1\":{\"score\":10,\"fullScore\":10}}", 0, "0",
                "[]", taskId, false, "", null, 0, 0, null, h)).code);

        // Logging in as teacher2 replaces the user in UserManager, so the calls below run as the
        // second marker.
        login("teacher2");
        // The last flag true asks for the arbitration queue, read first to get its waiting count.
        JsonObject arbitration = json(call(h -> nm.getMark(app, "1", "2", "13", false, true, h)));
        int waiting = statis(arbitration, "13").get("maxToMarkCnt").getAsInt();
        JsonObject second = json(call(h -> nm.getMark(app, "1", "2", "13", false, false, h)));
        // The second marker gets the same task, so both marks land on it.
        assertEquals(taskId, second.getAsJsonObject("taskInfo").get("taskId").getAsInt());
        // 10 against 6 differs by 4, beyond the block's limit of 3
        assertEquals(0, call(h -> nm.commitNew(app, "13", "1", "2", "", "{\"13,-1\":{\"score\":6,\"fullScore\":10}}", 0, "0",
                "[]", taskId, false, "", null, 0, 0, null, h)).code);

        arbitration = json(call(h -> nm.getMark(app, "1", "2", "13", false, true, h)));
        // The differing marks add the task to the arbitration queue, so the count grows by exactly
        // one.
        assertEquals(waiting + 1, statis(arbitration, "13").get("maxToMarkCnt").getAsInt());
        JsonArray records = arbitration.getAsJsonObject("baseInfo").getAsJsonArray("topicDetailList").get(0)
                .getAsJsonObject().getAsJsonArray("markingRecords");
        assertNotNull(records);
        // The arbitration paper shows both earlier marking records, the 10 and the 6.
        assertEquals(2, records.size());
    }
}
