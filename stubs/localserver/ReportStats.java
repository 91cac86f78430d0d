package localserver;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Figures of one exam and subject (or of all subjects, {@link #ALL}) for the report paths of the server
 * stand-in ({@link ReportRoutes}), computed from the scores that {@link Store#score} holds: the machine
 * scores of objective questions and the final marks of subjective ones.
 *
 * <p>Rules: every student of the exam's grade is listed; a student sat the subject when at least one of its
 * questions has a stored score (else absent, 缺考); a sitting student's score is the sum of the stored scores,
 * questions not yet marked counting 0. Averages, rates, bands and ranks count sitting students only. Ranks
 * are competition ranks (equal scores share a rank, the next rank skips: 1, 2, 2, 4). Lines are fractions of
 * the full score: excellent 85%, good 70%, pass 60%, low below 40%; a score on a line reaches it.
 */
final class ReportStats {

    /** The subject id of "all subjects" (全科) in the app. */
    static final int ALL = -888;
    static final String ALL_NAME = "全科";

    static final double EXCELLENT = 0.85, GOOD = 0.70, PASS = 0.60, LOW = 0.40;

    /** One student's result. */
    static final class Row {
        Store.Student student;
        Store.ClassRoom room;
        boolean sat;
        double score;
        int schoolRank;
        int roomRank;
        /** Subject id to the score (null when absent from it), in the exam's subject order. */
        final Map<Integer, Double> subjectScores = new LinkedHashMap<>();
    }

    final Store store;
    final Store.Exam exam;
    final int subjectId;
    /** The subject, or all subjects of the exam for {@link #ALL}. */
    final List<Store.Subject> subjects = new ArrayList<>();
    final double fullScore;
    /** The classes of the exam's grade, by id. */
    final List<Store.ClassRoom> rooms;
    /** Every student of the grade, best first (absent ones last), ties by system number. */
    final List<Row> rows = new ArrayList<>();

    private ReportStats(Store store, Store.Exam exam, int subjectId) {
        this.store = store;
        this.exam = exam;
        this.subjectId = subjectId;
        for (Store.Subject s : exam.subjects) {
            if (subjectId == ALL || s.id == subjectId) subjects.add(s);
        }
        double full = 0;
        for (Store.Subject s : subjects) full += s.fullScore();
        fullScore = full;
        rooms = new ArrayList<>(store.classesOfGrade(exam.gradeId));
        rooms.sort(Comparator.comparingInt(c -> c.id));
        for (Store.Student student : store.studentsOfGrade(exam.gradeId)) {
            Row row = new Row();
            row.student = student;
            row.room = store.classRoom(student.classId);
            for (Store.Subject s : subjects) {
                Double v = subjectScore(store, exam, s, student);
                row.subjectScores.put(s.id, v);
                if (v != null) {
                    row.sat = true;
                    row.score += v;
                }
            }
            rows.add(row);
        }
        rows.sort(Comparator.comparing((Row r) -> !r.sat).thenComparing((Row r) -> -r.score)
                .thenComparing(r -> r.student.systemNo));
        rank(rows, true);
        for (Store.ClassRoom c : rooms) rank(sitting(c.id), false);
    }

    /** The figures of an exam's subject, or null when the exam has no such subject. */
    static ReportStats of(Store store, Store.Exam exam, int subjectId) {
        ReportStats s = new ReportStats(store, exam, subjectId);
        return s.subjects.isEmpty() ? null : s;
    }

    /** A student's score in a subject: the sum of the stored scores, or null when none is stored (absent). */
    static Double subjectScore(Store store, Store.Exam exam, Store.Subject s, Store.Student student) {
        double sum = 0;
        boolean any = false;
        for (Store.Question q : s.questions) {
            Double v = store.score(student.id, exam.id, s.id, q.index);
            if (v != null) {
                any = true;
                sum += v;
            }
        }
        return any ? sum : null;
    }

    /** Competition ranks of sitting rows already sorted best first. */
    private static void rank(List<Row> sorted, boolean school) {
        int rank = 0;
        for (int i = 0; i < sorted.size(); i++) {
            Row r = sorted.get(i);
            if (!r.sat) continue;
            if (i == 0 || sorted.get(i - 1).score != r.score) rank = i + 1;
            if (school) r.schoolRank = rank;
            else r.roomRank = rank;
        }
    }

    String subjectName() {
        return subjectId == ALL ? ALL_NAME : subjects.get(0).name;
    }

    /** Sitting students of the grade, best first. */
    List<Row> sitting() {
        List<Row> list = new ArrayList<>();
        for (Row r : rows) if (r.sat) list.add(r);
        return list;
    }

    /** Sitting students of a class, best first. */
    List<Row> sitting(int roomId) {
        List<Row> list = new ArrayList<>();
        for (Row r : rows) if (r.sat && r.room != null && r.room.id == roomId) list.add(r);
        return list;
    }

    /** Students of a class, sitting or not. */
    int studentCount(int roomId) {
        int n = 0;
        for (Row r : rows) if (r.room != null && r.room.id == roomId) n++;
        return n;
    }

    static double average(List<Row> rows) {
        if (rows.isEmpty()) return 0;
        double sum = 0;
        for (Row r : rows) sum += r.score;
        return sum / rows.size();
    }

    /** True when the score reaches the line (a fraction of the full score). */
    boolean reaches(double score, double line) {
        return score + 1e-9 >= line * fullScore;
    }

    /** Share (0..1) of the rows that reach the line. */
    double rate(List<Row> rows, double line) {
        if (rows.isEmpty()) return 0;
        return (double) count(rows, line, Double.MAX_VALUE) / rows.size();
    }

    /** Share (0..1) of the rows below the low line. */
    double lowRate(List<Row> rows) {
        if (rows.isEmpty()) return 0;
        return (double) count(rows, 0, LOW) / rows.size();
    }

    /** Rows that reach the line from but not the line to (fractions; MAX_VALUE for no upper line). */
    int count(List<Row> rows, double from, double to) {
        int n = 0;
        for (Row r : rows) if (reaches(r.score, from) && (to == Double.MAX_VALUE || !reaches(r.score, to))) n++;
        return n;
    }

    static double standardDeviation(List<Row> rows) {
        if (rows.isEmpty()) return 0;
        double avg = average(rows), sum = 0;
        for (Row r : rows) sum += (r.score - avg) * (r.score - avg);
        return Math.sqrt(sum / rows.size());
    }

    /** The classes ranked by average, best first (ties by class id); classes nobody sat in last. */
    List<Store.ClassRoom> roomsByAverage() {
        List<Store.ClassRoom> list = new ArrayList<>(rooms);
        list.sort(Comparator.comparing((Store.ClassRoom c) -> sitting(c.id).isEmpty())
                .thenComparing(c -> -average(sitting(c.id))).thenComparingInt(c -> c.id));
        return list;
    }

    /** Competition rank of a class by average among the classes (0 when nobody sat in it). */
    int roomRank(int roomId) {
        List<Row> own = sitting(roomId);
        if (own.isEmpty()) return 0;
        double avg = average(own);
        int rank = 1;
        for (Store.ClassRoom c : rooms) {
            List<Row> other = sitting(c.id);
            if (!other.isEmpty() && average(other) > avg + 1e-9) rank++;
        }
        return rank;
    }

    /**
     * The same figures for the grade's previous exam (the latest earlier one that has the subject, matched
     * by name; for {@link #ALL} any earlier exam), or null when there is none.
     */
    ReportStats previous() {
        Store.Exam best = null;
        for (Store.Exam e : store.exams) {
            if (e == exam || e.gradeId != exam.gradeId || e.examTime >= exam.examTime) continue;
            if (best != null && e.examTime <= best.examTime) continue;
            if (subjectId == ALL || subjectNamed(e, subjects.get(0).name) != null) best = e;
        }
        if (best == null) return null;
        if (subjectId == ALL) return of(store, best, ALL);
        return of(store, best, subjectNamed(best, subjects.get(0).name).id);
    }

    private static Store.Subject subjectNamed(Store.Exam e, String name) {
        for (Store.Subject s : e.subjects) if (s.name.equals(name)) return s;
        return null;
    }

    Row row(int studentId) {
        for (Row r : rows) if (r.student.id == studentId) return r;
        return null;
    }

    /** True when a report can be given: the subjects are machine-scored only, or a marked task is finished. */
    boolean generated() {
        for (Store.Subject s : subjects) {
            if (s.blocks.isEmpty()) return true;
            for (Store.Block b : s.blocks) {
                for (Store.Task t : store.tasksOf(b)) if (t.finished()) return true;
            }
        }
        return false;
    }

    static double round(double v, int digits) {
        double f = Math.pow(10, digits);
        return Math.round(v * f) / f;
    }

    /** A score as text: 85, 85.5. */
    static String num(double v) {
        double r = round(v, 2);
        return r == Math.rint(r) ? String.valueOf((long) r) : String.valueOf(r);
    }
}
