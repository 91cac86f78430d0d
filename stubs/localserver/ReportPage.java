/*
 * Builds the class report page from a nine-segment path: it looks up teacher, class, exam and
 * subject and shows a no-report page when any is missing, the class and exam grades differ, the
 * school id does not match, ReportRoutes.canSee refuses, or sin/multi disagrees with the subject
 * (multi exactly for ReportStats.ALL). It then sets class figures beside the grade's, lists ten
 * score bands from highest down, the class's students, and for one subject each question's
 * averages, and page wraps the body and encodes it as UTF-8.
 */
package localserver;

import java.nio.charset.StandardCharsets;
import java.util.List;

import localserver.LocalServer.Reply;
import localserver.LocalServer.Request;

/**
 * The class report page of the server stand-in (part of {@link LocalServer}), which the app's report web
 * view loads without a token: TeacherReport4M/report/{sin|multi}/{account}/{schoolId}/{roomId}/{examId}/{subjectId}
 * (multi with subject -888, all subjects). A plain HTML page computed by {@link ReportStats}: the class
 * against the grade (average, rank, excellent and pass rates), the score bands, the students and, for one
 * subject, each question. Its back link calls the app's reportDelegate.goBack().
 */
final class ReportPage {

    private ReportPage() {
    }

    static Object classReport(Request r) {
        Store st = r.store();
        String[] p = r.path.split("/");
        // "", TeacherReport4M, report, sin|multi, account, schoolId, roomId, examId, subjectId
        if (p.length != 9) return Reply.notFound();
        Store.Teacher t = st.teacherByAccount(p[4]);
        Store.ClassRoom room = st.classRoom(parse(p[6]));
        Store.Exam exam = st.exam(parse(p[7]));
        int subjectId = parse(p[8]);
        if (t == null || room == null || exam == null || room.gradeId != exam.gradeId
                || !p[5].equals(String.valueOf(st.school.id)) || !ReportRoutes.canSee(t, room.id, subjectId)
                || ("multi".equals(p[3]) != (subjectId == ReportStats.ALL))) {
            return page("报告", "<p>没有可查看的报告。</p>");
        }
        ReportStats s = ReportStats.of(st, exam, subjectId);
        if (s == null) return page("报告", "<p>没有可查看的报告。</p>");
        List<ReportStats.Row> grade = s.sitting(), own = s.sitting(room.id);
        StringBuilder b = new StringBuilder();
        b.append("<h3>").append(esc(exam.name)).append(" · ").append(esc(room.name)).append(" · ")
                .append(esc(s.subjectName())).append("</h3>");
        b.append("<table><tr><th></th><th>本班</th><th>年级</th></tr>");
        row(b, "平均分", ReportStats.num(ReportStats.average(own)), ReportStats.num(ReportStats.average(grade)));
        row(b, "优秀率", pct(s.rate(own, ReportStats.EXCELLENT)), pct(s.rate(grade, ReportStats.EXCELLENT)));
        row(b, "及格率", pct(s.rate(own, ReportStats.PASS)), pct(s.rate(grade, ReportStats.PASS)));
        row(b, "实考人数", String.valueOf(own.size()), String.valueOf(grade.size()));
        b.append("</table><p>班级名次：").append(s.roomRank(room.id)).append(" / ").append(s.rooms.size()).append("</p>");
        b.append("<h4>分数段</h4><table><tr><th>分数段</th><th>本班人数</th></tr>");
        for (int i = 9; i >= 0; i--) {
            int n = 0;
            for (ReportStats.Row row : own) if (ReportRoutes.band(s, row.score) == i) n++;
            double step = s.fullScore / 10;
            row(b, ReportStats.num(step * i) + "-" + ReportStats.num(step * (i + 1)), String.valueOf(n), null);
        }
        b.append("</table><h4>学生成绩</h4><table><tr><th>姓名</th><th>分数</th><th>班次</th><th>校次</th></tr>");
        for (ReportStats.Row row : s.rows) {
            if (row.room == null || row.room.id != room.id) continue;
            b.append("<tr><td>").append(esc(row.student.name)).append("</td><td>")
                    .append(row.sat ? ReportStats.num(row.score) : "缺考").append("</td><td>")
                    .append(row.sat ? String.valueOf(row.roomRank) : "-").append("</td><td>")
                    .append(row.sat ? String.valueOf(row.schoolRank) : "-").append("</td></tr>");
        }
        b.append("</table>");
        if (subjectId != ReportStats.ALL) {
            Store.Subject sub = s.subjects.get(0);
            b.append("<h4>小题得分</h4><table><tr><th>题号</th><th>满分</th><th>本班均分</th><th>年级均分</th></tr>");
            for (Store.Question q : sub.questions) {
                b.append("<tr><td>").append(esc(q.no)).append("</td><td>").append(ReportStats.num(q.fullScore))
                        .append("</td><td>").append(ReportStats.num(questionAverage(s, own, sub, q)))
                        .append("</td><td>").append(ReportStats.num(questionAverage(s, grade, sub, q))).append("</td></tr>");
            }
            b.append("</table>");
        }
        return page(room.name + s.subjectName() + "报告", b.toString());
    }

    private static double questionAverage(ReportStats s, List<ReportStats.Row> rows, Store.Subject sub, Store.Question q) {
        if (rows.isEmpty()) return 0;
        double sum = 0;
        for (ReportStats.Row row : rows) {
            Double v = s.store.score(row.student.id, s.exam.id, sub.id, q.index);
            if (v != null) sum += v;
        }
        // Divides by every given row, so a question with no stored score counts as 0 for that
        // student instead of being skipped.
        return sum / rows.size();
    }

    private static void row(StringBuilder b, String name, String a, String c) {
        b.append("<tr><td>").append(esc(name)).append("</td><td>").append(esc(a)).append("</td>");
        if (c != null) b.append("<td>").append(esc(c)).append("</td>");
        b.append("</tr>");
    }

    private static String pct(double fraction) {
        return ReportStats.num(fraction * 100) + "%";
    }

    private static int parse(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return Integer.MIN_VALUE;
        }
    }

    private static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static Reply page(String title, String body) {
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" "
                + "content=\"width=device-width\"><title>" + esc(title) + "</title><style>table{border-collapse:collapse}"
                + "td,th{border:1px solid #ccc;padding:2px 6px}</style></head><body>"
                + "<p><a href=\"javascript:window.reportDelegate&&reportDelegate.goBack()\">返回</a></p>"
                + body + "</body></html>";
        return Reply.bytes(html.getBytes(StandardCharsets.UTF_8), "text/html;charset=UTF-8");
    }
}
