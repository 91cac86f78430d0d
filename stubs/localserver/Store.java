package localserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Data of the server stand-in (part of {@link LocalServer}): school, teachers, grades, classes, students,
 * exams with subjects, questions and marking blocks, the marking tasks with their marks, and the scores.
 * Filled by {@link Seed}; changed only by the routes. Every read and write happens while the server holds
 * the lock on this object (each request is served inside {@code synchronized (store)}).
 */
public class Store {

    /** Marking types of a mark: first and second marker, arbitration (as the marking screen reads them). */
    public static final int FIRST = 4, SECOND = 5, ARBITRATION = 6;

    /** How long a handed-out task stays locked for its teacher. */
    public static final long LOCK_MS = 10 * 60 * 1000L;

    public static class School {
        public int id;
        public String name;
    }

    public static class Teacher {
        public int id;
        public String uid;
        public String account;
        public String password;
        public String name;
        public String phone;
        public List<String> roles = new ArrayList<>();
        public String roleNames;
        public String avatar;
        /** Class id to the subject ids this teacher teaches there. */
        public Map<Integer, List<Integer>> teaching = new LinkedHashMap<>();

        public boolean isPrincipal() {
            return roles.contains("master");
        }
    }

    public static class Grade {
        public int id;
        public String name;
    }

    public static class ClassRoom {
        public int id;
        public String name;
        public int gradeId;
    }

    public static class Student {
        public int id;
        public String name;
        public int classId;
        public String systemNo;
        public String parentMobile;
        public boolean parentRegistered;
        public String password;
    }

    public static class Exam {
        public int id;
        public String name;
        public int gradeId;
        public long examTime;
        /** Index into the app's exam type names (测验 ...). */
        public int category;
        /** 2 = joint exam. */
        public int examType = 1;
        public List<Subject> subjects = new ArrayList<>();
    }

    public static class Subject {
        public int id;
        public int examId;
        public String name;
        public List<Question> questions = new ArrayList<>();
        public List<Block> blocks = new ArrayList<>();

        public double fullScore() {
            double s = 0;
            for (Question q : questions) s += q.fullScore;
            return s;
        }

        public Question question(int index) {
            for (Question q : questions) if (q.index == index) return q;
            return null;
        }
    }

    public static class Question {
        public int index;
        public String no;
        public double fullScore;
        /** Objective questions are scored by machine (seeded); subjective ones by marking. */
        public boolean objective;
        /** "Normal" or "Composition". */
        public String topicType = "Normal";
        /** Full scores of the marking steps; empty when the question is scored as a whole. */
        public List<Double> steps = new ArrayList<>();
    }

    /** A marking block: one or more subjective questions marked together. */
    public static class Block {
        public int subjectId;
        public int examId;
        public String indexList;
        public List<Question> questions = new ArrayList<>();
        /** Two marks per paper; they go to arbitration when their totals differ by more than limit. */
        public boolean doubleMarking;
        public double limit;
        public List<Integer> markers = new ArrayList<>();
        public int arbitratorId;
        /** FREE: each marker takes tasks from the shared pool. */
        public String taskDispatch = "FREE";

        public String noList() {
            StringBuilder sb = new StringBuilder();
            for (Question q : questions) sb.append(sb.length() > 0 ? "," : "").append(q.no);
            return sb.toString();
        }

        public double fullScore() {
            double s = 0;
            for (Question q : questions) s += q.fullScore;
            return s;
        }

        public int marksNeeded() {
            return doubleMarking ? 2 : 1;
        }
    }

    /** One mark of a task by one teacher. */
    public static class Mark {
        public int teacherId;
        public int markingType;
        /** Question index to the score given. */
        public Map<Integer, Double> scores = new LinkedHashMap<>();
        /** Step scores, key "index,step". */
        public Map<String, Double> stepScores = new LinkedHashMap<>();
        public String markContent = "[]";
        public String superiority = "0";
        public long createTime;
        public long markingTime;
        /** Sequence number of this mark among the teacher's marks of the block (1 = first). */
        public int rank;

        public double total() {
            double s = 0;
            for (double v : scores.values()) s += v;
            return s;
        }
    }

    /** A marking task: one student's answer to one block. */
    public static class Task {
        public int id;
        public Block block;
        public int studentId;
        public List<Mark> marks = new ArrayList<>();
        public int lockedBy;
        public long lockUntil;
        /** The lock is for an arbitration mark. */
        public boolean lockArbitration;
        /** Problem paper type (1..7) reported by a marker, 0 when none. */
        public int exceptionType;
        public int exceptionTeacherId;

        public boolean lockedByOther(int teacherId, long now) {
            return lockedBy != 0 && lockedBy != teacherId && lockUntil > now;
        }

        public Mark markOf(int teacherId, boolean arbitration) {
            for (Mark m : marks) {
                if (m.teacherId == teacherId && (m.markingType == ARBITRATION) == arbitration) return m;
            }
            return null;
        }

        public List<Mark> normalMarks() {
            List<Mark> list = new ArrayList<>();
            for (Mark m : marks) if (m.markingType != ARBITRATION) list.add(m);
            return list;
        }

        public Mark arbitrationMark() {
            for (Mark m : marks) if (m.markingType == ARBITRATION) return m;
            return null;
        }

        /** Both marks are in and their totals differ by more than the block's limit. */
        public boolean needsArbitration() {
            if (!block.doubleMarking) return false;
            List<Mark> n = normalMarks();
            return n.size() >= 2 && Math.abs(n.get(0).total() - n.get(1).total()) > block.limit;
        }

        /** The final score of a question of this task, or null while the task is not finished. */
        public Double finalScore(int questionIndex) {
            if (exceptionType != 0) return null;
            Mark a = arbitrationMark();
            if (a != null) return a.scores.get(questionIndex);
            List<Mark> n = normalMarks();
            if (n.size() < block.marksNeeded() || needsArbitration()) return null;
            double s = 0;
            for (Mark m : n) {
                Double v = m.scores.get(questionIndex);
                if (v == null) return null;
                s += v;
            }
            return s / n.size();
        }

        public boolean finished() {
            return finalScore(block.questions.get(0).index) != null;
        }
    }

    /** A stored SMS code. */
    static class SmsCode {
        String code;
        long expires;
        boolean checked;
    }

    public School school;
    public final List<Teacher> teachers = new ArrayList<>();
    public final List<Grade> grades = new ArrayList<>();
    public final List<ClassRoom> classes = new ArrayList<>();
    public final List<Student> students = new ArrayList<>();
    public final List<Exam> exams = new ArrayList<>();
    public final List<Task> tasks = new ArrayList<>();
    /** Scores of objective questions: "studentId,subjectId,index" to score. */
    final Map<String, Double> objectiveScores = new LinkedHashMap<>();
    final Map<String, Integer> tokens = new LinkedHashMap<>();
    final Map<String, SmsCode> smsCodes = new LinkedHashMap<>();
    final List<String[]> feedback = new ArrayList<>();
    final Map<String, byte[]> avatars = new LinkedHashMap<>();
    /** Latest app version offered by checkAppVersion; equal to the app's own version in the seed. */
    String latestVersion = "1.0.0004";
    boolean latestCompulsive;
    String latestDesc = "";

    // ---------------------------------------------------------------- read methods (for the routes)

    public Teacher teacherByAccount(String account) {
        for (Teacher t : teachers) {
            if (t.account.equals(account) || (t.phone != null && t.phone.equals(account))) return t;
        }
        return null;
    }

    public Teacher teacher(int id) {
        for (Teacher t : teachers) if (t.id == id) return t;
        return null;
    }

    public Teacher teacherByPhone(String phone) {
        for (Teacher t : teachers) if (phone != null && phone.equals(t.phone)) return t;
        return null;
    }

    public Teacher teacherByToken(String token) {
        if (token == null) return null;
        Integer id = tokens.get(token);
        return id == null ? null : teacher(id);
    }

    public Grade grade(int id) {
        for (Grade g : grades) if (g.id == id) return g;
        return null;
    }

    public ClassRoom classRoom(int id) {
        for (ClassRoom c : classes) if (c.id == id) return c;
        return null;
    }

    public List<ClassRoom> classesOfGrade(int gradeId) {
        List<ClassRoom> list = new ArrayList<>();
        for (ClassRoom c : classes) if (c.gradeId == gradeId) list.add(c);
        return list;
    }

    public Student student(int id) {
        for (Student s : students) if (s.id == id) return s;
        return null;
    }

    public List<Student> studentsOfClass(int classId) {
        List<Student> list = new ArrayList<>();
        for (Student s : students) if (s.classId == classId) list.add(s);
        return list;
    }

    public List<Student> studentsOfGrade(int gradeId) {
        List<Student> list = new ArrayList<>();
        for (Student s : students) {
            ClassRoom c = classRoom(s.classId);
            if (c != null && c.gradeId == gradeId) list.add(s);
        }
        return list;
    }

    public Exam exam(int id) {
        for (Exam e : exams) if (e.id == id) return e;
        return null;
    }

    public Subject subject(int examId, int subjectId) {
        Exam e = exam(examId);
        if (e == null) return null;
        for (Subject s : e.subjects) if (s.id == subjectId) return s;
        return null;
    }

    public Task task(int id) {
        for (Task t : tasks) if (t.id == id) return t;
        return null;
    }

    public List<Task> tasksOf(Block block) {
        List<Task> list = new ArrayList<>();
        for (Task t : tasks) if (t.block == block) list.add(t);
        return list;
    }

    public Block block(int examId, int subjectId, String indexList) {
        Subject s = subject(examId, subjectId);
        if (s == null) return null;
        for (Block b : s.blocks) if (b.indexList.equals(indexList)) return b;
        return null;
    }

    /**
     * The stored score of a student for a question: the seeded machine score of an objective question, or
     * the final mark of a subjective one (average of two marks, or the arbitration). Null while not marked.
     */
    public Double score(int studentId, int examId, int subjectId, int questionIndex) {
        Subject s = subject(examId, subjectId);
        if (s == null) return null;
        Question q = s.question(questionIndex);
        if (q == null) return null;
        if (q.objective) return objectiveScores.get(studentId + "," + subjectId + "," + questionIndex);
        for (Task t : tasks) {
            if (t.studentId == studentId && t.block.examId == examId && t.block.subjectId == subjectId
                    && t.block.questions.contains(q)) {
                return t.finalScore(questionIndex);
            }
        }
        return null;
    }

    /** Sum of the student's stored scores in a subject; questions without a score count 0. */
    public double totalScore(int studentId, int examId, int subjectId) {
        Subject s = subject(examId, subjectId);
        double sum = 0;
        if (s == null) return 0;
        for (Question q : s.questions) {
            Double v = score(studentId, examId, subjectId, q.index);
            if (v != null) sum += v;
        }
        return sum;
    }

    /** True when every question of the subject has a stored score for the student. */
    public boolean isComplete(int studentId, int examId, int subjectId) {
        Subject s = subject(examId, subjectId);
        if (s == null) return false;
        for (Question q : s.questions) {
            if (score(studentId, examId, subjectId, q.index) == null) return false;
        }
        return true;
    }

    // ---------------------------------------------------------------- writes

    String issueToken(Teacher t) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, t.id);
        return token;
    }

    /** Makes every issued token stale (the app then gets 100021 and logs in again). */
    public void expireTokens() {
        synchronized (this) {
            tokens.clear();
        }
    }

    void dropTokens(Teacher t) {
        tokens.values().removeIf(id -> id == t.id);
    }

    /** The last SMS code sent to a phone (what the user would read on the phone), or null. */
    public String lastSmsCode(String phone) {
        synchronized (this) {
            SmsCode c = smsCodes.get(phone);
            return c == null ? null : c.code;
        }
    }

    /** Offers a new app version through checkAppVersion (the seed offers none). */
    public void publishVersion(String version, boolean compulsive, String desc) {
        synchronized (this) {
            latestVersion = version;
            latestCompulsive = compulsive;
            latestDesc = desc;
        }
    }
}
