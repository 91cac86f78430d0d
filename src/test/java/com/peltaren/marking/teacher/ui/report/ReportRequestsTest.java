/*
 * Calls the app's report request helpers directly against a LocalServer and checks the figures
 * they return. Each request's callback writes its result into a one-slot Object array, and await
 * waits until the slot is filled and hands it back typed. http() talks to the server with a plain
 * HttpURLConnection. markNextPaperFull uses it to log in, take a marking task and submit scores,
 * so report figures can be compared before and after marking. Each test logs in the account whose
 * view of the reports it checks.
 */
package com.peltaren.marking.teacher.ui.report;

import static com.peltaren.marking.teacher.AppFlow.waitFor;
import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.peltaren.marking.teacher.AppFlow;
import com.peltaren.marking.teacher.http.BaseHttp;
import com.peltaren.marking.teacher.http.MasterHttpUtils;
import com.peltaren.marking.teacher.network.ApiUtil;
import com.peltaren.marking.teacher.ui.model.BaoGaoGradeInfo;
import com.peltaren.marking.teacher.ui.model.ExamInfo;
import com.peltaren.marking.teacher.ui.school_report.model.ExamOverview;
import com.peltaren.marking.teacher.ui.school_report.model.ExamResultContrast;
import com.peltaren.marking.teacher.ui.school_report.model.ExamSingleAverage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;

import localserver.LocalServer;

/**
 * The report requests of the app (ApiUtil, MasterHttpUtils, ReportListHttpHelper) against the server
 * replacement: figures follow the scores stored by marking, and each user sees his own part of the school.
 */
@RunWith(RobolectricTestRunner.class)
public class ReportRequestsTest {

    /**
     * Started per test. Login is left to each test through AppFlow.loggedIn.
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
     * The cast to T is erased at runtime, so a wrong object in the slot, such as the exception
     * stored on failure, only fails where the caller uses the result as its expected type.
     */
    private static <T> T await(String what, Object[] box) {
        waitFor(what, () -> box[0] != null);
        @SuppressWarnings("unchecked") T t = (T) box[0];
        return t;
    }

    private ExamOverview overview() {
        Object[] box = new Object[1];
        // Asks for examId 1, schoolId 1 and subjectId 2, the same exam and subject that
        // markNextPaperFull marks.
        ApiUtil.getInstance().get(String.format("%s?examId=%s&schoolId=%s&subjectId=%s",
                "https://api.marking.example/TeacherReport4M/api/school/overview", "1", "1", "2"),
                ExamOverview.class, result -> box[0] = result);
        return await("overview", box);
    }

    private List<ExamResultContrast> bands() {
        Object[] box = new Object[1];
        ApiUtil.getInstance().getList(String.format("%s?examId=%s&schoolId=%s&subjectId=%s",
                "https://reports.example/TeacherReport4M/api/school/scoreSplit", "1", "1", "2"),
                ExamResultContrast.class, result -> box[0] = result);
        return await("score bands", box);
    }

    private List<ExamSingleAverage> classRates() {
        Object[] box = new Object[1];
        MasterHttpUtils.getSchoolExamSingleAverage(RuntimeEnvironment.getApplication(), "1", "1", "2", 1,
                new BaseHttp.BaseHttpListener() {
                    @Override
                    public void onRequestSuccess(BaseHttp http, String result) {
                        // Success parses the raw reply into the list.
                        box[0] = ExamSingleAverage.getList(result);
                    }

                    @Override
                    public void onRequestFailure(BaseHttp http, int code, String info) {
                        // Failure also fills the slot, so the wait ends at once instead of running
                        // out, and the test then fails when the result is used.
                        box[0] = new IllegalStateException(info);
                    }
                });
        return await("three rates", box);
    }

    /**
     * A token header is sent only when a token is given. A form body sets doOutput, which makes
     * HttpURLConnection send a POST, otherwise a GET; the reply is read whole as UTF-8.
     */
    private String http(String path, String token, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.url() + path).openConnection();
        if (token != null) c.setRequestProperty("token", token);
        if (form != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = c.getOutputStream()) {
                out.write(form.getBytes(StandardCharsets.UTF_8));
            }
        }
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** teacher1 marks the next paper of 数学 14,15 with full marks through the marking paths; returns its student. */
    private int markNextPaperFull() throws Exception {
        // Logs in as teacher1 and takes the token from result.token of the reply.
        String token = JsonParser.parseString(http("/container/auth4app?loginName=teacher1&password=123456", null, null))
                .getAsJsonObject().getAsJsonObject("result").get("token").getAsString();
        JsonObject task = JsonParser.parseString(http("/exam-mobile/api/newmarking/getTopicBlockInfo?examId=1&subjectId=2"
                + "&topicIndexList=14,15", token, null)).getAsJsonObject().getAsJsonObject("result");
        // The task id ties the submission to this task, and baseInfo.studentId says whose paper it
        // is.
        int taskId = task.getAsJsonObject("taskInfo").get("taskId").getAsInt();
        // Gives both topics, 14 and 15, 15 points each, 30 in all. The JSON goes URL-encoded as
        // the submitData form field.
        String data = "{\"taskId\":" + taskId + ",\"scores\":{\"14\":15,\"15\":15}}";
        JsonObject reply = JsonParser.parseString(http("/exam-mobile/api/newmarking/submit", token,
                "submitData=" + URLEncoder.encode(data, "UTF-8"))).getAsJsonObject();
        // An errorCode of 0 is the server's success answer; anything else stops the test here.
        assertEquals(0, reply.get("errorCode").getAsInt());
        return task.getAsJsonObject("baseInfo").get("studentId").getAsInt();
    }

    /** A paper marked with 30 more points raises the grade average by 3, its class by 6, and moves up its band. */
    @Test
    public void markedScoreShowsInTheSchoolReport() throws Exception {
        AppFlow.loggedIn("principal1");
        double before = Double.parseDouble(overview().getSchoolAvgScore());
        List<ExamResultContrast> bandsBefore = bands();
        List<ExamSingleAverage> ratesBefore = classRates();

        int student = markNextPaperFull();
        // The next paper handed out for this task belongs to student 5007 in the store.
        assertEquals(5007, student);

        // 30 extra points spread over an average of N papers raise it by 30/N. So +3 here and +6
        // for the class below fit 10 papers in the grade and 5 in the class.
        assertEquals(before + 3, Double.parseDouble(overview().getSchoolAvgScore()), 1e-9);
        List<ExamSingleAverage> ratesAfter = classRates();
        // Entry 2 of the class rates must be the class that 5007's paper counts in.
        assertEquals("七年级(2)班", ratesAfter.get(2).getRoomName());
        assertEquals(ratesBefore.get(2).getAvgScore() + 6, ratesAfter.get(2).getAvgScore(), 1e-9);
        List<ExamResultContrast> bandsAfter = bands();
        int moved = 0;
        // One paper moving to a higher band lowers one count by 1 and raises another by 1, so the
        // summed absolute changes over the 10 bands come to 2.
        for (int i = 0; i < 10; i++) moved += Math.abs(bandsAfter.get(i).getCnt() - bandsBefore.get(i).getCnt());
        assertEquals(2, moved);
    }

    /** teacher1 gets only 数学 in his classes, in the filter and in the Home recent list paged by 2. */
    @Test
    public void teacherGetsOnlyTheSubjectHeTeaches() {
        AppFlow.loggedIn("teacher1");
        Object[] box = new Object[1];
        ApiUtil.getInstance().getList("https://reports.example/TeacherReport4M/api/getConditions?account=teacher1",
                BaoGaoGradeInfo.class, result -> box[0] = result);
        List<BaoGaoGradeInfo> grades = await("conditions", box);
        // One grade with two rooms, where the second room offers only the one subject teacher1
        // teaches.
        assertEquals(1, grades.size());
        assertEquals(2, grades.get(0).getRoomVO1s().size());
        assertEquals(1, grades.get(0).getRoomVO1s().get(1).getSubjectVOs().size());
        assertEquals("数学", grades.get(0).getRoomVO1s().get(1).getSubjectVOs().get(0).getSubjectName());

        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        ReportListHttpHelper helper = new ReportListHttpHelper(activity);
        // A page size of 2 makes the first page hold two exams and the second page come back
        // empty.
        helper.setPageSize(2);
        helper.setAccount("teacher1");
        String[] pages = new String[2];
        helper.setBaseHttpListener(new BaseHttp.BaseHttpListener() {
            @Override
            public void onRequestSuccess(BaseHttp http, String result) {
                // The first answer fills pages[0] and any later one pages[1], so page 2 is
                // requested only after page 1 has arrived.
                pages[pages[0] == null ? 0 : 1] = result;
            }

            @Override
            public void onRequestFailure(BaseHttp http, int code, String info) {
                pages[pages[0] == null ? 0 : 1] = "failed " + info;
            }
        });
        helper.startRequest(1);
        waitFor("page 1", () -> pages[0] != null);
        helper.startRequest(2);
        waitFor("page 2", () -> pages[1] != null);
        List<ExamInfo> first = new Gson().fromJson(pages[0], new TypeToken<List<ExamInfo>>() { }.getType());
        assertEquals(2, first.size());
        assertEquals("701", first.get(0).getRoom_id());
        assertEquals("702", first.get(1).getRoom_id());
        assertEquals("数学", first.get(1).getSubject_name());
        // The second page is the literal empty JSON array, so there are no exams beyond the first
        // two.
        assertEquals("[]", pages[1]);
    }
}
