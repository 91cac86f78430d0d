package localserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import localserver.LocalServer.Reply;
import localserver.LocalServer.Request;

/**
 * Report paths of the server stand-in (part of {@link LocalServer}): TeacherReport4M/api/... report
 * conditions, exam lists and school report figures, and the class report page TeacherReport4M/report/...,
 * computed from the seed data and the stored scores (see {@link ReportStats} for the rules).
 *
 * <p>A teacher sees the classes and subjects that he teaches; a principal sees the whole school, and only a
 * principal gets the school report figures (school/...).
 */
final class ReportRoutes {

    private static final String API = "/TeacherReport4M/api/";
    private static final String NOT_FOUND = "请求资源不存在";
    /** The app's exam type names, indexed by {@link Store.Exam#category}. */
    private static final String[] TYPES = {"测验", "周考", "月考", "期中", "期末", "会考", "其他", "联考", "模考", "竞赛"};
    /** The focus groups of school/scoreFollow, in the app's column order. */
    private static final String[] FOLLOWS = {"重点生", "优生", "学困生", "显著进步学生", "进步学生", "退步学生", "显著退步学生"};
    /** Share of the grade's sitting students in the top (优生) and bottom (学困生) groups. */
    private static final double TOP_SHARE = 0.2;
    /** Critical students (重点生): from this fraction of the full score up to the pass line. */
    private static final double CRITICAL_FROM = 0.5;
    /** Grade ranks gained or lost since the previous exam that count as significant: this share, at least 2. */
    private static final double SIGNIFICANT_SHARE = 0.1;

    private ReportRoutes() {
    }

    public static void register(LocalServer server) {
        server.route(API + "getConditions", ReportRoutes::conditions);
        server.route(API + "getSchoolConditions", ReportRoutes::schoolConditions);
        server.route(API + "getList", ReportRoutes::classReports);
        server.route(API + "getSchoolReports", ReportRoutes::schoolReports);
        server.route(API + "getExams", ReportRoutes::recentReports);
        server.route(API + "school/getExamConditions", ReportRoutes::examConditions);
        server.route(API + "school/overview", r -> school(r, ReportRoutes::overview));
        server.route(API + "school/scoreSplit", r -> school(r, ReportRoutes::scoreSplit));
        server.route(API + "school/threeRateAvg", r -> school(r, ReportRoutes::threeRates));
        server.route(API + "school/scoreStep", r -> school(r, ReportRoutes::scoreSteps));
        server.route(API + "school/scoreFollow", r -> school(r, ReportRoutes::focusGroups));
        server.route(API + "school/result", r -> school(r, ReportRoutes::ranking));
        server.route(API + "school/reportAnalyze", r -> school(r, ReportRoutes::questionAnalysis));
        server.route(API + "school/mulSubOverview", r -> school(r, ReportRoutes::subjectOverview));
        server.route(API + "school/avgScoreCompare", r -> school(r, ReportRoutes::averageCompare));
        server.route(API + "school/swSubjects", r -> school(r, ReportRoutes::subjectStrengths));
        server.openRoute("/TeacherReport4M/report/sin/*", ReportPage::classReport);
        server.openRoute("/TeacherReport4M/report/multi/*", ReportPage::classReport);
    }

    // ------------------------------------------------------------------ who sees what

    /** The caller, or null when the account parameter names someone else. */
    private static Store.Teacher caller(Request r) {
        String account = r.param("account", "");
        Store.Teacher t = r.teacher();
        return account.isEmpty() || account.equals(t.account) ? t : null;
    }

    /** True when the teacher may read the reports of a class and subject ({@link ReportStats#ALL}: any subject). */
    static boolean canSee(Store.Teacher t, int roomId, int subjectId) {
        if (t.isPrincipal()) return true;
        List<Integer> subjects = t.teaching.get(roomId);
        return subjects != null && (subjectId == ReportStats.ALL ? !subjects.isEmpty() : subjects.contains(subjectId));
    }

    private static String subjectName(Store st, int subjectId) {
        if (subjectId == ReportStats.ALL) return ReportStats.ALL_NAME;
        for (Store.Exam e : st.exams) {
            for (Store.Subject s : e.subjects) if (s.id == subjectId) return s.name;
        }
        return "";
    }

    /** Subject ids of the exams of a grade, in exam and subject order. */
    private static List<Integer> gradeSubjects(Store st, int gradeId) {
        List<Integer> ids = new ArrayList<>();
        for (Store.Exam e : st.exams) {
            if (e.gradeId != gradeId) continue;
            for (Store.Subject s : e.subjects) if (!ids.contains(s.id)) ids.add(s.id);
        }
        return ids;
    }

    /** Class id to the subject ids the teacher may read there: taught ones, or every subject for a principal. */
    private static Map<Integer, List<Integer>> visibleRooms(Store st, Store.Teacher t) {
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        List<Store.ClassRoom> rooms = new ArrayList<>(st.classes);
        rooms.sort(Comparator.comparingInt((Store.ClassRoom c) -> c.gradeId).thenComparingInt(c -> c.id));
        for (Store.ClassRoom c : rooms) {
            List<Integer> subjects = t.isPrincipal() ? gradeSubjects(st, c.gradeId) : t.teaching.get(c.id);
            if (subjects != null && !subjects.isEmpty()) map.put(c.id, new ArrayList<>(subjects));
        }
        return map;
    }

    private static JsonObject subjectVO(Store st, int subjectId) {
        JsonObject o = new JsonObject();
        o.addProperty("subjectId", subjectId);
        o.addProperty("subjectName", subjectName(st, subjectId));
        return o;
    }

    // ------------------------------------------------------------------ conditions

    /** getConditions: grade → class → subject of the classes the caller may read. */
    private static Object conditions(Request r) {
        Store st = r.store();
        Store.Teacher t = caller(r);
        if (t == null) return Reply.error(100010, NOT_FOUND);
        Map<Integer, JsonObject> grades = new LinkedHashMap<>();
        Map<Integer, List<Integer>> gradeSubjects = new LinkedHashMap<>();
        for (Map.Entry<Integer, List<Integer>> e : visibleRooms(st, t).entrySet()) {
            Store.ClassRoom c = st.classRoom(e.getKey());
            JsonObject grade = grades.computeIfAbsent(c.gradeId, id -> gradeJson(st, id));
            List<Integer> union = gradeSubjects.computeIfAbsent(c.gradeId, id -> new ArrayList<>());
            JsonObject room = new JsonObject();
            room.addProperty("roomId", String.valueOf(c.id));
            room.addProperty("roomName", c.name);
            JsonArray subjects = new JsonArray();
            for (int id : e.getValue()) {
                subjects.add(subjectVO(st, id));
                if (!union.contains(id)) union.add(id);
            }
            room.add("subjectVOs", subjects);
            grade.getAsJsonArray("roomVO1s").add(room);
        }
        JsonArray list = new JsonArray();
        for (Map.Entry<Integer, JsonObject> e : grades.entrySet()) {
            JsonArray subjects = new JsonArray();
            for (int id : gradeSubjects.get(e.getKey())) subjects.add(subjectVO(st, id));
            e.getValue().add("subjectVOS", subjects);
            list.add(e.getValue());
        }
        return list;
    }

    private static JsonObject gradeJson(Store st, int gradeId) {
        JsonObject o = new JsonObject();
        o.addProperty("gradeId", gradeId);
        Store.Grade g = st.grade(gradeId);
        o.addProperty("gradeName", g == null ? "" : g.name);
        o.add("roomVO1s", new JsonArray());
        return o;
    }

    /** getSchoolConditions (principals): every grade with an exam, its subjects and 全科. */
    private static Object schoolConditions(Request r) {
        Store st = r.store();
        Store.Teacher t = caller(r);
        if (t == null || !t.isPrincipal()) return Reply.error(100010, NOT_FOUND);
        JsonArray list = new JsonArray();
        for (Store.Grade g : st.grades) {
            List<Integer> ids = gradeSubjects(st, g.id);
            if (ids.isEmpty()) continue;
            JsonObject grade = gradeJson(st, g.id);
            JsonArray subjects = new JsonArray();
            for (int id : ids) subjects.add(subjectVO(st, id));
            if (ids.size() > 1) subjects.add(subjectVO(st, ReportStats.ALL));
            grade.add("subjectVOS", subjects);
            list.add(grade);
        }
        return list;
    }

    /** school/getExamConditions: the subjects of an exam (all for a principal, else the taught ones), and 全科. */
    private static Object examConditions(Request r) {
        Store st = r.store();
        Store.Teacher t = caller(r);
        Store.Exam exam = st.exam(r.intParam("examId", -1));
        if (t == null) return Reply.error(100010, NOT_FOUND);
        if (exam == null) return Reply.error(100024, "考试信息错误");
        JsonArray list = new JsonArray();
        for (Store.Subject s : exam.subjects) {
            boolean visible = t.isPrincipal();
            for (Store.ClassRoom c : st.classesOfGrade(exam.gradeId)) visible |= canSee(t, c.id, s.id);
            if (!visible) continue;
            JsonObject o = new JsonObject();
            o.addProperty("subjectId", String.valueOf(s.id));
            o.addProperty("subjectName", s.name);
            list.add(o);
        }
        if (t.isPrincipal() && exam.subjects.size() > 1) {
            JsonObject o = new JsonObject();
            o.addProperty("subjectId", String.valueOf(ReportStats.ALL));
            o.addProperty("subjectName", ReportStats.ALL_NAME);
            list.add(o);
        }
        return list;
    }

    // ------------------------------------------------------------------ exam lists

    /** Exams of a grade that have the subject ({@link ReportStats#ALL}: more than one subject), latest first. */
    private static List<Store.Exam> examsOf(Store st, int gradeId, int subjectId) {
        List<Store.Exam> list = new ArrayList<>();
        for (Store.Exam e : st.exams) {
            if (e.gradeId == gradeId && (subjectId == ReportStats.ALL ? e.subjects.size() > 1 : st.subject(e.id, subjectId) != null)) {
                list.add(e);
            }
        }
        list.sort(Comparator.comparingLong((Store.Exam e) -> -e.examTime).thenComparingInt(e -> -e.id));
        return list;
    }

    /** One row of a report list (ReportListInfo / ExamInfo); numbers as numbers or as strings. */
    private static JsonObject examRow(Store st, Store.Exam exam, Store.ClassRoom room, int subjectId, boolean strings) {
        JsonObject o = new JsonObject();
        Store.Grade g = st.grade(exam.gradeId);
        o.addProperty("id", String.valueOf(exam.id));
        o.addProperty("name", exam.name);
        String type = exam.category >= 0 && exam.category < TYPES.length ? TYPES[exam.category] : "";
        o.addProperty("type_name", exam.examType == 2 ? type + " 联考" : type);
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        f.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
        o.addProperty("exam_timeStr", f.format(new Date(exam.examTime)));
        o.addProperty("grade_name", g == null ? "" : g.name);
        o.addProperty("room_id", room == null ? "" : String.valueOf(room.id));
        o.addProperty("subject_name", subjectName(st, subjectId));
        if (strings) {
            o.addProperty("grade", String.valueOf(exam.gradeId));
            o.addProperty("school_id", String.valueOf(st.school.id));
            o.addProperty("subject_id", String.valueOf(subjectId));
        } else {
            o.addProperty("grade", exam.gradeId);
            o.addProperty("school_id", st.school.id);
            o.addProperty("subject_id", subjectId);
        }
        ReportStats stats = ReportStats.of(st, exam, subjectId);
        boolean gen = stats != null && stats.generated();
        o.addProperty("gen", gen);
        o.addProperty("open", gen);
        o.addProperty("newExam", false);
        return o;
    }

    /** getList: the exams of a class and subject that the caller teaches (a principal: any). */
    private static Object classReports(Request r) {
        Store st = r.store();
        Store.Teacher t = caller(r);
        if (t == null) return Reply.error(100010, NOT_FOUND);
        Store.ClassRoom room = st.classRoom(r.intParam("roomId", -1));
        int subjectId = r.intParam("subjectId", -1);
        JsonArray list = new JsonArray();
        if (room == null || !canSee(t, room.id, subjectId)) return list;
        for (Store.Exam e : examsOf(st, room.gradeId, subjectId)) list.add(examRow(st, e, room, subjectId, false));
        return list;
    }

    /** getSchoolReports (principals): the exams of a grade and subject. */
    private static Object schoolReports(Request r) {
        Store st = r.store();
        Store.Teacher t = caller(r);
        if (t == null || !t.isPrincipal()) return Reply.error(100010, NOT_FOUND);
        int gradeId = r.intParam("grade", -1);
        int subjectId = r.intParam("subjectId", -1);
        JsonArray list = new JsonArray();
        for (Store.Exam e : examsOf(st, gradeId, subjectId)) list.add(examRow(st, e, null, subjectId, false));
        return list;
    }

    /**
     * getExams (Home, loopj with page from 1 and page_size): one row per exam, class and subject the caller
     * may read, latest exam first, then by class and subject.
     */
    private static Object recentReports(Request r) {
        Store st = r.store();
        Store.Teacher t = caller(r);
        if (t == null) return Reply.error(100010, NOT_FOUND);
        List<Store.Exam> exams = new ArrayList<>(st.exams);
        exams.sort(Comparator.comparingLong((Store.Exam e) -> -e.examTime).thenComparingInt(e -> -e.id));
        Map<Integer, List<Integer>> rooms = visibleRooms(st, t);
        List<JsonObject> all = new ArrayList<>();
        for (Store.Exam e : exams) {
            for (Map.Entry<Integer, List<Integer>> room : rooms.entrySet()) {
                Store.ClassRoom c = st.classRoom(room.getKey());
                if (c.gradeId != e.gradeId) continue;
                for (Store.Subject s : e.subjects) {
                    if (room.getValue().contains(s.id)) all.add(examRow(st, e, c, s.id, true));
                }
            }
        }
        int page = Math.max(1, r.intParam("page", 1));
        int size = Math.max(1, r.intParam("page_size", 10));
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(all.size(), page * size); i++) list.add(all.get(i));
        return list;
    }

    // ------------------------------------------------------------------ school report figures

    private interface Figures {
        Object compute(Request r, ReportStats stats);
    }

    /** Checks the caller (principal), school, exam and subject, then computes the figures. */
    private static Object school(Request r, Figures figures) {
        Store st = r.store();
        if (!r.teacher().isPrincipal()) return Reply.error(100010, NOT_FOUND);
        String school = r.param("schoolId", "");
        if (!school.isEmpty() && !school.equals(String.valueOf(st.school.id))) return Reply.error(100010, NOT_FOUND);
        Store.Exam exam = st.exam(r.intParam("examId", -1));
        if (exam == null) return Reply.error(100024, "考试信息错误");
        ReportStats stats = ReportStats.of(st, exam, r.intParam("subjectId", ReportStats.ALL));
        if (stats == null) return Reply.error(100024, "考试信息错误");
        return figures.compute(r, stats);
    }

    /** Classes of the requested roomType (all classes are administrative classes, type 1); all when absent. */
    private static List<Store.ClassRoom> roomsOfType(Request r, List<Store.ClassRoom> rooms) {
        int type = r.intParam("roomType", -1);
        return type == -1 || type == 1 ? rooms : new ArrayList<>();
    }

    /** school/overview: grade average, excellent and pass rates (fractions), with the best class of each. */
    private static Object overview(Request r, ReportStats s) {
        List<ReportStats.Row> all = s.sitting();
        JsonObject o = new JsonObject();
        o.addProperty("schoolAvgScore", ReportStats.round(ReportStats.average(all), 2));
        o.addProperty("schoolARate", ReportStats.round(s.rate(all, ReportStats.EXCELLENT), 4));
        o.addProperty("schoolCRate", ReportStats.round(s.rate(all, ReportStats.PASS), 4));
        best(o, s, "roomAvgBest", c -> ReportStats.round(ReportStats.average(s.sitting(c.id)), 2));
        best(o, s, "roomARateBest", c -> ReportStats.round(s.rate(s.sitting(c.id), ReportStats.EXCELLENT), 4));
        best(o, s, "roomCRateBest", c -> ReportStats.round(s.rate(s.sitting(c.id), ReportStats.PASS), 4));
        o.addProperty("teachingMod", false);
        return o;
    }

    private interface RoomValue {
        double of(Store.ClassRoom c);
    }

    /** The class with the highest value (the first of equal ones) as key and key + "Data". */
    private static void best(JsonObject o, ReportStats s, String key, RoomValue value) {
        Store.ClassRoom best = null;
        double max = 0;
        for (Store.ClassRoom c : s.rooms) {
            if (s.sitting(c.id).isEmpty()) continue;
            double v = value.of(c);
            if (best == null || v > max) {
                best = c;
                max = v;
            }
        }
        o.addProperty(key, best == null ? "" : best.name);
        o.addProperty(key + "Data", max);
    }

    /** school/scoreSplit: ten score bands of a tenth of the full score each, lowest first. */
    private static Object scoreSplit(Request r, ReportStats s) {
        List<ReportStats.Row> all = s.sitting();
        JsonArray list = new JsonArray();
        double step = s.fullScore / 10;
        for (int i = 0; i < 10; i++) {
            double min = step * i, max = step * (i + 1);
            List<ReportStats.Row> in = new ArrayList<>();
            for (ReportStats.Row row : all) if (band(s, row.score) == i) in.add(row);
            JsonObject o = new JsonObject();
            o.addProperty("stepName", "[" + ReportStats.num(min) + "," + ReportStats.num(max) + (i == 9 ? "]" : ")"));
            o.addProperty("kind", ReportStats.num(min) + "-" + ReportStats.num(max) + "分");
            o.addProperty("minScore", ReportStats.round(min, 2));
            o.addProperty("maxScore", ReportStats.round(max, 2));
            o.addProperty("cnt", in.size());
            o.addProperty("rate", all.isEmpty() ? 0 : ReportStats.round((double) in.size() / all.size(), 4));
            o.add("rateVOS", roomShares(s, s.rooms, in));
            o.add("studentNames", names(in));
            list.add(o);
        }
        return list;
    }

    /** The band (0..9) of a score: the full score falls in the last band. */
    static int band(ReportStats s, double score) {
        if (s.fullScore <= 0) return 0;
        return Math.max(0, Math.min(9, (int) Math.floor(score * 10 / s.fullScore + 1e-9)));
    }

    /** Per class: name, count of the given rows in it and its share of the class's sitting students. */
    private static JsonArray roomShares(ReportStats s, List<Store.ClassRoom> rooms, List<ReportStats.Row> rows) {
        JsonArray list = new JsonArray();
        for (Store.ClassRoom c : rooms) {
            int n = 0;
            for (ReportStats.Row row : rows) if (row.room != null && row.room.id == c.id) n++;
            int sat = s.sitting(c.id).size();
            JsonObject o = new JsonObject();
            o.addProperty("name", c.name);
            o.addProperty("cnt", n);
            o.addProperty("rate", sat == 0 ? 0 : ReportStats.round((double) n / sat, 4));
            o.addProperty("roomType", 1);
            list.add(o);
        }
        return list;
    }

    private static JsonArray names(List<ReportStats.Row> rows) {
        JsonArray a = new JsonArray();
        for (ReportStats.Row row : rows) a.add(row.student.name);
        return a;
    }

    /**
     * school/threeRateAvg: the grade row first (roomType 0), then each class ranked by average: average,
     * excellent, pass and low rates in percent, standard deviation, rank, ranks gained since the previous
     * exam and the class's teacher of the subject.
     */
    private static Object threeRates(Request r, ReportStats s) {
        List<ReportStats.Row> all = s.sitting();
        double gradeAvg = ReportStats.average(all);
        double gradeA = s.rate(all, ReportStats.EXCELLENT) * 100, gradeC = s.rate(all, ReportStats.PASS) * 100;
        double gradeD = s.lowRate(all) * 100;
        ReportStats prev = s.previous();
        JsonArray list = new JsonArray();
        Store.Grade g = s.store.grade(s.exam.gradeId);
        list.add(rateRow(s, g == null ? "全年级" : g.name, all, 0, 0, null, 0));
        for (Store.ClassRoom c : s.roomsByAverage()) {
            int rank = s.roomRank(c.id);
            int prevRank = prev == null ? 0 : prev.roomRank(c.id);
            list.add(rateRow(s, c.name, s.sitting(c.id), rank, prevRank == 0 || rank == 0 ? 0 : prevRank - rank, teacherOf(s, c), 1));
        }
        for (int i = 0; i < list.size(); i++) {
            JsonObject o = list.get(i).getAsJsonObject();
            o.addProperty("gradeAvg", ReportStats.round(gradeAvg, 2));
            o.addProperty("gradeARate", ReportStats.round(gradeA, 2));
            o.addProperty("gradeCRate", ReportStats.round(gradeC, 2));
            o.addProperty("gradeDRate", ReportStats.round(gradeD, 2));
        }
        return list;
    }

    private static JsonObject rateRow(ReportStats s, String name, List<ReportStats.Row> rows, int rank, int rankDiff,
                                      Store.Teacher teacher, int roomType) {
        JsonObject o = new JsonObject();
        o.addProperty("roomName", name);
        o.addProperty("avgScore", ReportStats.round(ReportStats.average(rows), 2));
        o.addProperty("aRate", ReportStats.round(s.rate(rows, ReportStats.EXCELLENT) * 100, 2));
        o.addProperty("cRate", ReportStats.round(s.rate(rows, ReportStats.PASS) * 100, 2));
        o.addProperty("dRate", ReportStats.round(s.lowRate(rows) * 100, 2));
        o.addProperty("standardDeviation", ReportStats.round(ReportStats.standardDeviation(rows), 2));
        o.addProperty("rank", rank);
        o.addProperty("rankDiff", rankDiff);
        JsonObject t = new JsonObject();
        t.addProperty("id", teacher == null ? "" : String.valueOf(teacher.id));
        t.addProperty("name", teacher == null ? "" : teacher.name);
        o.add("teacher", t);
        o.addProperty("roomType", roomType);
        return o;
    }

    /** The teacher of the subject in the class (for 全科: of any subject), or null. */
    private static Store.Teacher teacherOf(ReportStats s, Store.ClassRoom c) {
        for (Store.Teacher t : s.store.teachers) {
            if (!t.isPrincipal() && canSee(t, c.id, s.subjectId)) return t;
        }
        return null;
    }

    /** school/scoreStep: 优秀, 良好, 合格, 不合格 (85%, 70%, 60% of the full score), each split by class. */
    private static Object scoreSteps(Request r, ReportStats s) {
        List<ReportStats.Row> all = s.sitting();
        List<Store.ClassRoom> rooms = roomsOfType(r, s.rooms);
        String[] names = {"优秀", "良好", "合格", "不合格"};
        double[] lines = {ReportStats.EXCELLENT, ReportStats.GOOD, ReportStats.PASS, 0, Double.MAX_VALUE};
        JsonArray list = new JsonArray();
        for (int i = 0; i < 4; i++) {
            double from = lines[i], to = i == 0 ? Double.MAX_VALUE : lines[i - 1];
            List<ReportStats.Row> in = new ArrayList<>();
            for (ReportStats.Row row : all) {
                if (s.reaches(row.score, from) && (to == Double.MAX_VALUE || !s.reaches(row.score, to))) in.add(row);
            }
            double min = from * s.fullScore, max = i == 0 ? s.fullScore : to * s.fullScore;
            JsonObject o = new JsonObject();
            o.addProperty("stepName", names[i]);
            o.addProperty("kind", "(" + ReportStats.num(min) + "-" + ReportStats.num(max) + "分)");
            o.addProperty("minScore", ReportStats.round(min, 2));
            o.addProperty("maxScore", ReportStats.round(max, 2));
            o.addProperty("cnt", in.size());
            o.addProperty("rate", all.isEmpty() ? 0 : ReportStats.round((double) in.size() / all.size(), 4));
            o.add("rateVOS", roomShares(s, rooms, in));
            o.add("studentNames", names(in));
            list.add(o);
        }
        return list;
    }

    /**
     * school/scoreFollow: per class, the focus groups in percent of the class's sitting students: 重点生 (from
     * half the full score up to the pass line), 优生 and 学困生 (top and bottom fifth of the grade by rank), and
     * the grade ranks gained or lost since the previous exam (significant: a tenth of the grade, at least 2).
     */
    private static Object focusGroups(Request r, ReportStats s) {
        List<ReportStats.Row> all = s.sitting();
        int n = all.size();
        int top = (int) Math.ceil(n * TOP_SHARE);
        int significant = Math.max(2, (int) Math.ceil(n * SIGNIFICANT_SHARE));
        ReportStats prev = s.previous();
        JsonArray list = new JsonArray();
        for (Store.ClassRoom c : roomsOfType(r, s.rooms)) {
            List<ReportStats.Row> own = s.sitting(c.id);
            int[] counts = new int[FOLLOWS.length];
            for (ReportStats.Row row : own) {
                if (s.reaches(row.score, CRITICAL_FROM) && !s.reaches(row.score, ReportStats.PASS)) counts[0]++;
                if (row.schoolRank <= top) counts[1]++;
                if (row.schoolRank > n - top) counts[2]++;
                ReportStats.Row before = prev == null ? null : prev.row(row.student.id);
                if (before != null && before.sat) {
                    int gained = before.schoolRank - row.schoolRank;
                    if (gained >= significant) counts[3]++;
                    else if (gained > 0) counts[4]++;
                    else if (gained <= -significant) counts[6]++;
                    else if (gained < 0) counts[5]++;
                }
            }
            double[] lines = {ReportStats.PASS * s.fullScore, lowest(all, top), highest(all, n - top), 0, 0, 0, 0};
            JsonObject o = new JsonObject();
            o.addProperty("roomName", c.name);
            o.addProperty("fullScore", (int) Math.round(s.fullScore));
            o.addProperty("roomType", 1);
            JsonArray follows = new JsonArray();
            for (int i = 0; i < FOLLOWS.length; i++) {
                JsonObject f = new JsonObject();
                f.addProperty("followName", FOLLOWS[i]);
                f.addProperty("cnt", counts[i]);
                f.addProperty("rate", own.isEmpty() ? 0 : ReportStats.round(counts[i] * 100.0 / own.size(), 2));
                f.addProperty("firstExam", prev == null);
                f.addProperty("score", ReportStats.round(lines[i], 2));
                follows.add(f);
            }
            o.add("scoreFollows", follows);
            list.add(o);
        }
        return list;
    }

    /** Lowest score among the rows ranked within the top (0 when none). */
    private static double lowest(List<ReportStats.Row> sorted, int top) {
        double v = 0;
        for (ReportStats.Row row : sorted) if (row.schoolRank <= top) v = row.score;
        return v;
    }

    /** Highest score among the rows ranked below the rank (0 when none). */
    private static double highest(List<ReportStats.Row> sorted, int rank) {
        for (ReportStats.Row row : sorted) if (row.schoolRank > rank) return row.score;
        return 0;
    }

    /**
     * school/result: the ranking in scales of consecutive grade ranks ("1-5", "6-10" ...; 5 ranks a scale
     * up to 50 students, 10 up to 200, else 50), absent students in "其他"; each student with score, grade
     * and class rank and the scores of each subject.
     */
    private static Object ranking(Request r, ReportStats s) {
        List<ReportStats.Row> all = s.sitting();
        int step = all.size() <= 50 ? 5 : all.size() <= 200 ? 10 : 50;
        Map<String, JsonArray> scales = new LinkedHashMap<>();
        for (ReportStats.Row row : s.rows) {
            String scale;
            if (row.sat) {
                int from = (row.schoolRank - 1) / step * step + 1;
                scale = from + "-" + (from + step - 1);
            } else {
                scale = "其他";
            }
            scales.computeIfAbsent(scale, k -> new JsonArray()).add(resultJson(s, row));
        }
        JsonArray list = new JsonArray();
        for (Map.Entry<String, JsonArray> e : scales.entrySet()) {
            JsonObject o = new JsonObject();
            o.addProperty("name", e.getKey());
            o.add("resultVOS", e.getValue());
            list.add(o);
        }
        return list;
    }

    private static JsonObject resultJson(ReportStats s, ReportStats.Row row) {
        JsonObject o = new JsonObject();
        o.addProperty("studentId", String.valueOf(row.student.id));
        o.addProperty("studentName", row.student.name);
        o.addProperty("systemNo", row.student.systemNo);
        o.addProperty("roomName", row.room == null ? "" : row.room.name);
        o.addProperty("score", ReportStats.round(row.score, 2));
        o.addProperty("preScore", ReportStats.round(row.score, 2));
        o.addProperty("schoolRank", row.schoolRank);
        o.addProperty("roomRank", row.roomRank);
        o.addProperty("miss", row.sat ? 0 : 1);
        o.addProperty("newExam", false);
        JsonArray subjects = new JsonArray();
        for (Store.Subject sub : s.subjects) {
            Double v = row.subjectScores.get(sub.id);
            JsonObject d = new JsonObject();
            d.addProperty("subjectName", sub.name);
            d.addProperty("score", v == null ? 0 : ReportStats.round(v, 2));
            d.addProperty("preScore", v == null ? 0 : ReportStats.round(v, 2));
            d.addProperty("miss", v == null ? 1 : 0);
            d.addProperty("newExam", false);
            subjects.add(d);
        }
        o.add("result4SubjectVOs", subjects);
        return o;
    }

    /**
     * school/reportAnalyze: per question (questions marked together as one block form one row, numbered by
     * the first with the others in mergeMarkingIndex): full score, grade average and score rate, difficulty
     * (average / full score), discrimination ((average of the top 27% by subject score − of the bottom 27%) /
     * full score) and each class's average and score rate. Questions not yet marked count 0.
     */
    private static Object questionAnalysis(Request r, ReportStats s) {
        List<ReportStats.Row> all = s.sitting();
        int group = (int) Math.ceil(all.size() * 0.27);
        JsonArray list = new JsonArray();
        for (Store.Subject sub : s.subjects) {
            List<List<Store.Question>> items = new ArrayList<>();
            for (Store.Question q : sub.questions) {
                Store.Block block = null;
                for (Store.Block b : sub.blocks) if (b.questions.contains(q)) block = b;
                if (block != null && block.questions.size() > 1) {
                    if (block.questions.get(0) == q) items.add(block.questions);
                } else {
                    items.add(java.util.Collections.singletonList(q));
                }
            }
            for (List<Store.Question> qs : items) {
                double full = 0;
                for (Store.Question q : qs) full += q.fullScore;
                Map<ReportStats.Row, Double> scores = new LinkedHashMap<>();
                for (ReportStats.Row row : all) {
                    double v = 0;
                    for (Store.Question q : qs) {
                        Double x = s.store.score(row.student.id, s.exam.id, sub.id, q.index);
                        if (x != null) v += x;
                    }
                    scores.put(row, v);
                }
                double avg = mean(scores, all);
                JsonObject o = new JsonObject();
                o.addProperty("qIndex", qs.get(0).index);
                boolean objective = qs.get(0).objective;
                o.addProperty("category", objective ? "客观题" : "主观题");
                o.addProperty("questionType", objective ? "objective" : "subjective");
                o.addProperty("fullScore", full);
                o.addProperty("avgScore", ReportStats.round(avg, 2));
                o.addProperty("rate", full == 0 ? 0 : ReportStats.round(avg / full, 4));
                o.addProperty("difficulty", full == 0 ? 0 : ReportStats.round(avg / full, 2));
                double high = mean(scores, all.subList(0, group));
                double low = mean(scores, all.subList(all.size() - group, all.size()));
                o.addProperty("discrimination", full == 0 ? 0 : ReportStats.round((high - low) / full, 2));
                o.addProperty("mergeMarking", qs.size() > 1);
                JsonArray merged = new JsonArray();
                for (int i = 1; i < qs.size(); i++) merged.add(qs.get(i).no);
                o.add("mergeMarkingIndex", merged);
                JsonArray rooms = new JsonArray();
                for (Store.ClassRoom c : s.rooms) {
                    double roomAvg = mean(scores, s.sitting(c.id));
                    JsonObject v = new JsonObject();
                    v.addProperty("roomId", String.valueOf(c.id));
                    v.addProperty("roomName", c.name);
                    v.addProperty("roomAvg", ReportStats.round(roomAvg, 2));
                    v.addProperty("roomRate", full == 0 ? 0 : ReportStats.round(roomAvg / full, 4));
                    v.addProperty("roomType", 1);
                    rooms.add(v);
                }
                o.add("questionReportVos", rooms);
                list.add(o);
            }
        }
        return list;
    }

    private static double mean(Map<ReportStats.Row, Double> scores, List<ReportStats.Row> rows) {
        if (rows.isEmpty()) return 0;
        double sum = 0;
        for (ReportStats.Row row : rows) sum += scores.get(row);
        return sum / rows.size();
    }

    /** school/mulSubOverview: per subject full score, average, highest and lowest score, and head counts. */
    private static Object subjectOverview(Request r, ReportStats all) {
        JsonArray list = new JsonArray();
        for (Store.Subject sub : all.exam.subjects) {
            ReportStats s = ReportStats.of(all.store, all.exam, sub.id);
            List<ReportStats.Row> sat = s.sitting();
            JsonObject o = new JsonObject();
            o.addProperty("subjectName", sub.name);
            o.addProperty("fullScore", s.fullScore);
            o.addProperty("avgScore", ReportStats.round(ReportStats.average(sat), 2));
            o.addProperty("rank", "--");
            o.addProperty("maxScore", sat.isEmpty() ? 0 : sat.get(0).score);
            o.addProperty("minScore", sat.isEmpty() ? 0 : sat.get(sat.size() - 1).score);
            o.addProperty("studentCnt", s.rows.size());
            o.addProperty("realCnt", sat.size());
            o.addProperty("missCnt", s.rows.size() - sat.size());
            list.add(o);
        }
        return list;
    }

    /** school/avgScoreCompare: per class the average of the total over all subjects, with the grade's. */
    private static Object averageCompare(Request r, ReportStats any) {
        ReportStats s = ReportStats.of(any.store, any.exam, ReportStats.ALL);
        double gradeAvg = ReportStats.round(ReportStats.average(s.sitting()), 2);
        JsonArray list = new JsonArray();
        for (Store.ClassRoom c : s.rooms) {
            JsonObject o = new JsonObject();
            o.addProperty("roomName", c.name);
            o.addProperty("roomAvg", ReportStats.round(ReportStats.average(s.sitting(c.id)), 2));
            o.addProperty("schoolAvg", gradeAvg);
            o.addProperty("subjectId", ReportStats.ALL);
            o.addProperty("subjectName", ReportStats.ALL_NAME);
            list.add(o);
        }
        return list;
    }

    /**
     * school/swSubjects: per class a list over the exam's subjects of the class's 超均率, (class average −
     * grade average) / grade average: above 0 a strength, below 0 a weakness.
     */
    private static Object subjectStrengths(Request r, ReportStats any) {
        List<ReportStats> subjects = new ArrayList<>();
        for (Store.Subject sub : any.exam.subjects) subjects.add(ReportStats.of(any.store, any.exam, sub.id));
        JsonArray list = new JsonArray();
        for (Store.ClassRoom c : any.rooms) {
            JsonArray room = new JsonArray();
            for (ReportStats s : subjects) {
                double grade = ReportStats.average(s.sitting());
                double own = ReportStats.average(s.sitting(c.id));
                JsonObject o = new JsonObject();
                o.addProperty("roomName", c.name);
                o.addProperty("subjectName", s.subjectName());
                o.addProperty("value", grade == 0 || s.sitting(c.id).isEmpty() ? 0 : ReportStats.round((own - grade) / grade, 4));
                room.add(o);
            }
            list.add(room);
        }
        return list;
    }
}
