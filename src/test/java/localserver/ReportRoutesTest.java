/*
 * Plain JUnit tests, without Robolectric, of the LocalServer report routes under
 * /TeacherReport4M/api/. Each test adds exams to the server's Store through exam(), then calls the
 * routes over HTTP with get(), which logs in for a token and sends it with the request. The JSON
 * figures are compared with values worked out by hand from the given scores. Most calls go through
 * school() as principal1 with the subject id exam() assigns; the last test uses teacher1 and the
 * seeded exam 1 to check access.
 */
package localserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * The rules of the report paths (rates, bands, steps, ranking, question analysis, progress, who sees what),
 * over plain HTTP against scores set in the store: an added exam with one machine-scored question of 100.
 */
public class ReportRoutesTest {

    private static final String API = "/TeacherReport4M/api/";

    private LocalServer server;
    private Store st;

    @Before
    public void setUp() {
        server = LocalServer.start();
        // The store is the object the server answers from, so exams added to it are seen by the
        // next request.
        st = server.store();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Adds an exam of grade 7 with subject 英语 (id 10 + exam id, as the store keys machine scores by subject)
     * and one objective question of 100; a NaN score is absent.
     */
    private Store.Exam exam(int id, long time, double... scores) {
        // The i-th score is stored under the key (5001 + i),subject id,1, with 1 the question
        // index; the class figures below fit ids 5001 to 5005 in 七年级(1)班 and the rest in 七年级(2)班.
        Store.Exam e = new Store.Exam();
        e.id = id;
        e.name = "英语测验" + id;
        e.gradeId = 7;
        e.examTime = time;
        Store.Subject s = new Store.Subject();
        s.id = 10 + id;
        s.examId = id;
        s.name = "英语";
        Store.Question q = new Store.Question();
        q.index = 1;
        q.no = "1";
        q.fullScore = 100;
        q.objective = true;
        s.questions.add(q);
        e.subjects.add(s);
        st.exams.add(e);
        for (int i = 0; i < scores.length; i++) {
            // A NaN leaves no entry, which the routes count as a missing student.
            if (!Double.isNaN(scores[i])) st.objectiveScores.put((5001 + i) + "," + s.id + ",1", scores[i]);
        }
        return e;
    }

    private JsonElement get(String account, String path) throws Exception {
        // Every call logs in afresh with password 123456 and sends the returned token in the token
        // header.
        HttpURLConnection c = (HttpURLConnection) new URL(server.url() + "/container/auth4app?loginName=" + account
                + "&password=123456").openConnection();
        String token = read(c).getAsJsonObject("result").get("token").getAsString();
        c = (HttpURLConnection) new URL(server.url() + path).openConnection();
        c.setRequestProperty("token", token);
        JsonObject reply = read(c);
        // On errorCode 0 only the result is returned; otherwise the whole reply, so tests can read
        // a refusal's errorCode.
        return reply.get("errorCode").getAsInt() == 0 ? reply.get("result") : reply;
    }

    private static JsonObject read(HttpURLConnection c) throws Exception {
        // The whole body is read as UTF-8 and parsed as one JSON object; HttpURLConnection throws
        // on an error status, so refusals must come back in the body.
        try (InputStream in = c.getInputStream()) {
            return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }

    private JsonArray school(String figures, int examId) throws Exception {
        // The subject id 10 + examId is the one exam() gives the exam's only subject.
        return get("principal1", API + "school/" + figures + "?examId=" + examId + "&schoolId=1&subjectId=" + (10 + examId)).getAsJsonArray();
    }

    private static double num(JsonElement o, String key) {
        return o.getAsJsonObject().get(key).getAsDouble();
    }

    /** Lines are reached at 85% and 60%, low is below 40%; absent students count nowhere. */
    @Test
    public void ratesAndStepsCountScoresOnTheLinesAndSkipAbsentStudents() throws Exception {
        // Nine scores are present: two reach 85 (A rate 2/9), four reach 60 (C rate 4/9), and they
        // add up to 518.5. Class 1 holds 100, 85, 84.5, 60 and 59.5, so four of five reach 60 and
        // its best C rate is 0.8.
        exam(2, 1, 100, 85, 84.5, 60, 59.5, 50, 40, 39.5, 0, Double.NaN);

        JsonObject overview = get("principal1", API + "school/overview?examId=2&schoolId=1&subjectId=12").getAsJsonObject();
        assertEquals(2 / 9.0, num(overview, "schoolARate"), 1e-4);
        assertEquals(4 / 9.0, num(overview, "schoolCRate"), 1e-4);
        assertEquals(518.5 / 9, num(overview, "schoolAvgScore"), 0.01);
        assertEquals("七年级(1)班", overview.get("roomCRateBest").getAsString());
        assertEquals(0.8, num(overview, "roomCRateBestData"), 1e-9);

        JsonArray rates = school("threeRateAvg", 2);
        assertEquals(3, rates.size());
        // Row 0 has roomType 0 and is not a class; rows 1 and 2 are the classes.
        assertEquals(0, rates.get(0).getAsJsonObject().get("roomType").getAsInt());
        JsonObject second = rates.get(2).getAsJsonObject();
        assertEquals("七年级(2)班", second.get("roomName").getAsString());
        // Class 2 holds 50, 40, 39.5 and 0: none reaches 60, and 39.5 and 0 are below 40, 2 of 4,
        // so dRate is a percentage while the overview rates are fractions.
        assertEquals(0, num(second, "cRate"), 1e-9);
        assertEquals(50, num(second, "dRate"), 1e-9);
        assertEquals(2, second.get("rank").getAsInt());

        // Steps from the top: 100 and 85 in 85-100, 84.5 alone in the next step, 60 in the one
        // after, and the five scores below 60 in the last.
        JsonArray steps = school("scoreStep", 2);
        int[] counts = new int[4];
        for (int i = 0; i < 4; i++) counts[i] = steps.get(i).getAsJsonObject().get("cnt").getAsInt();
        assertEquals("[2, 1, 1, 5]", java.util.Arrays.toString(counts));
        assertEquals("(85-100分)", steps.get(0).getAsJsonObject().get("kind").getAsString());

        JsonObject all = get("principal1", API + "school/mulSubOverview?examId=2&schoolId=1").getAsJsonArray()
                .get(0).getAsJsonObject();
        // Nine count as present, including the 0, which is also the minimum; only the NaN is
        // missing.
        assertEquals(9, all.get("realCnt").getAsInt());
        assertEquals(1, all.get("missCnt").getAsInt());
        assertEquals(0, num(all, "minScore"), 1e-9);
    }

    /** Ten bands of a tenth of the full score: a score on a bound goes up, the full score into the top band. */
    @Test
    public void scoreBandsPutBoundsInTheUpperBandAndTheFullScoreInTheTop() throws Exception {
        exam(2, 1, 100, 85, 84.5, 60, 59.5, 50, 40, 39.5, 0, Double.NaN);
        JsonArray bands = school("scoreSplit", 2);
        assertEquals(10, bands.size());
        int[] counts = new int[10];
        for (int i = 0; i < 10; i++) counts[i] = bands.get(i).getAsJsonObject().get("cnt").getAsInt();
        // Band i covers [10i, 10i + 10): 0 goes to band 0, 39.5 to 3, 40 to 4, 50 and 59.5 to 5,
        // 60 to 6, 84.5 and 85 to 8, and 100 joins band 9 instead of opening an eleventh.
        assertEquals("[1, 0, 0, 1, 1, 2, 1, 0, 2, 1]", java.util.Arrays.toString(counts));
        assertEquals("[90,100]", bands.get(9).getAsJsonObject().get("stepName").getAsString());
        // Rates are over the nine present scores, so band 8 has 2 / 9.
        assertEquals(2 / 9.0, num(bands.get(8), "rate"), 1e-4);
    }

    /** Equal scores share a rank and the next rank skips; the absent student is in 其他 with miss 1. */
    @Test
    public void rankingSharesRanksOnTiesAndSkipsAfterThem() throws Exception {
        // School ranks: three 90s share 1, 80 is 4, two 70s share 5, two 60s share 7 and 50 is 9.
        // Class 1 (90, 90, 80, 70, 70) ranks 1, 1, 3, 4, 4; class 2 (90, 60, 60, 50) ranks 1, 2,
        // 2, 4.
        exam(2, 1, 90, 90, 80, 70, 70, 90, 60, 60, 50, Double.NaN);
        JsonArray scales = school("result", 2);
        assertEquals(3, scales.size());
        // The first group holds school ranks 1 to 5, six students because of the ties; the second
        // holds the rest, and 其他 holds the absent student with ranks 0.
        assertEquals("1-5", scales.get(0).getAsJsonObject().get("name").getAsString());
        StringBuilder ranks = new StringBuilder();
        for (JsonElement scale : scales) {
            for (JsonElement r : scale.getAsJsonObject().getAsJsonArray("resultVOS")) {
                JsonObject o = r.getAsJsonObject();
                ranks.append(o.get("studentName").getAsString()).append(o.get("schoolRank").getAsInt())
                        .append('/').append(o.get("roomRank").getAsInt()).append(' ');
            }
            ranks.append("| ");
        }
        assertEquals("陈一鸣1/1 刘思雨1/1 周雨桐1/1 杨子涵4/3 赵可欣5/4 黄俊杰5/4 | "
                + "吴浩然7/2 徐佳怡7/2 孙宇航9/4 | 马诗琪0/0 | ", ranks.toString());
        JsonObject absent = scales.get(2).getAsJsonObject().getAsJsonArray("resultVOS").get(0).getAsJsonObject();
        assertEquals("其他", scales.get(2).getAsJsonObject().get("name").getAsString());
        assertEquals(1, absent.get("miss").getAsInt());
    }

    /** A block of two questions is one row; difficulty is average / full, discrimination top 27% − bottom 27%. */
    @Test
    public void questionAnalysisMergesBlocksAndMeasuresDifficulty() throws Exception {
        // Rows come from the seeded exam 1, subject 2; the last row, question 14, carries question
        // 15 with it and their combined full score of 30.
        JsonArray rows = get("principal1", API + "school/reportAnalyze?examId=1&schoolId=1&subjectId=2").getAsJsonArray();
        assertEquals(14, rows.size());
        JsonObject merged = rows.get(13).getAsJsonObject();
        assertEquals(14, merged.get("qIndex").getAsInt());
        assertTrue(merged.get("mergeMarking").getAsBoolean());
        assertEquals("[\"15\"]", merged.get("mergeMarkingIndex").toString());
        assertEquals(30, num(merged, "fullScore"), 1e-9);
        // The merged row's difficulty is its average over that combined 30, to two places.
        assertEquals(num(merged, "avgScore") / 30, num(merged, "difficulty"), 0.01);

        exam(2, 1, 100, 85, 84.5, 60, 59.5, 50, 40, 39.5, 0, Double.NaN);
        // For the added exam the average is 518.5 / 9 ≈ 57.6 of 100, so difficulty is 0.58.
        // Discrimination takes three students each way: top 100, 85, 84.5 average 89.83, bottom
        // 40, 39.5, 0 average 26.5, and 63.33 of 100 gives 0.63.
        JsonObject q = school("reportAnalyze", 2).get(0).getAsJsonObject();
        assertEquals(0.58, num(q, "difficulty"), 1e-9);
        assertEquals(0.63, num(q, "discrimination"), 1e-9);
        // Class 1 averages (100 + 85 + 84.5 + 60 + 59.5) / 5 = 77.8, a rate of 0.778.
        assertEquals(0.778, num(q.getAsJsonArray("questionReportVos").get(0), "roomRate"), 1e-9);
    }

    /** Ranks gained since the grade's previous exam of the subject: classes in threeRateAvg, students in scoreFollow. */
    @Test
    public void progressComparesWithThePreviousExamOfTheSubject() throws Exception {
        // Exam 3 has the later time, so exam 2 has no earlier exam to compare with and is marked
        // as a first exam.
        exam(2, 1, 90, 80, 70, 60, 50, 95, 85, 75, 65, 5);
        exam(3, 2, 50, 75, 70, 60, 90, 95, 85, 80, 65, 55);
        JsonObject first = school("scoreFollow", 2).get(0).getAsJsonObject();
        assertTrue(first.getAsJsonArray("scoreFollows").get(3).getAsJsonObject().get("firstExam").getAsBoolean());

        // Class 1: 黄俊杰 from rank 9 to 2, 刘思雨 from 4 to 5, 陈一鸣 from 2 to 10; class 1 drops behind class 2.
        JsonArray follows = school("scoreFollow", 3).get(0).getAsJsonObject().getAsJsonArray("scoreFollows");
        assertEquals("显著进步学生", follows.get(3).getAsJsonObject().get("followName").getAsString());
        assertEquals(1, follows.get(3).getAsJsonObject().get("cnt").getAsInt());
        // One of class 1's five students is a marked improvement, 20 percent.
        assertEquals(20, num(follows.get(3), "rate"), 1e-9);
        assertEquals(0, follows.get(4).getAsJsonObject().get("cnt").getAsInt());
        assertEquals(1, follows.get(5).getAsJsonObject().get("cnt").getAsInt());
        assertEquals(1, follows.get(6).getAsJsonObject().get("cnt").getAsInt());
        assertFalse(follows.get(3).getAsJsonObject().get("firstExam").getAsBoolean());
        JsonArray rates = school("threeRateAvg", 3);
        assertEquals("七年级(2)班", rates.get(1).getAsJsonObject().get("roomName").getAsString());
        // Class 2 gains one place in the class ranking and class 1 loses one.
        assertEquals(1, rates.get(1).getAsJsonObject().get("rankDiff").getAsInt());
        assertEquals(-1, rates.get(2).getAsJsonObject().get("rankDiff").getAsInt());
    }

    /** A teacher reads only the classes and subjects he teaches and no school figures; a principal everything. */
    @Test
    public void teacherSeesOwnClassesPrincipalTheSchool() throws Exception {
        // The checks below expect teacher1 to keep only class 701 once 702 is removed from
        // teaching.
        st.teacherByAccount("teacher1").teaching.remove(702);
        JsonArray teacher = get("teacher1", API + "getConditions?account=teacher1").getAsJsonArray();
        JsonArray rooms = teacher.get(0).getAsJsonObject().getAsJsonArray("roomVO1s");
        assertEquals(1, rooms.size());
        assertEquals("[{\"subjectId\":2,\"subjectName\":\"数学\"}]", rooms.get(0).getAsJsonObject().get("subjectVOs").toString());
        // A class outside the teacher's own gives an empty list, not an error.
        assertEquals(0, get("teacher1", API + "getList?account=teacher1&schoolId=1&grade=7&roomId=702&subjectId=2")
                .getAsJsonArray().size());
        assertEquals(1, get("teacher1", API + "getList?account=teacher1&schoolId=1&grade=7&roomId=701&subjectId=2")
                .getAsJsonArray().size());
        // School figures and another account's conditions are refused with errorCode 100010, which
        // get() hands back as the whole reply.
        assertEquals(100010, get("teacher1", API + "school/overview?examId=1&schoolId=1&subjectId=2")
                .getAsJsonObject().get("errorCode").getAsInt());
        assertEquals(100010, get("teacher1", API + "getConditions?account=principal1")
                .getAsJsonObject().get("errorCode").getAsInt());

        // The principal sees both classes, the second of them with two subjects.
        JsonArray principal = get("principal1", API + "getConditions?account=principal1").getAsJsonArray();
        assertEquals(2, principal.get(0).getAsJsonObject().getAsJsonArray("roomVO1s").size());
        assertEquals(2, principal.get(0).getAsJsonObject().getAsJsonArray("roomVO1s").get(1).getAsJsonObject()
                .getAsJsonArray("subjectVOs").size());
        assertEquals(1, get("principal1", API + "getSchoolReports?account=principal1&schoolId=1&grade=7&subjectId=-888")
                .getAsJsonArray().size());
    }
}
