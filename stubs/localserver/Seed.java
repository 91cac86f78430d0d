package localserver;

import java.util.Arrays;
import java.util.Calendar;
import java.util.TimeZone;

/**
 * Seed data of the server stand-in (part of {@link LocalServer}). Built fresh on each start, the same every
 * time:
 * <ul>
 * <li>school 示范中学 (id 1); grade 七年级 (id 7) with classes 七年级(1)班 (701) and 七年级(2)班 (702), five students each;</li>
 * <li>teachers (password 123456): teacher1 张老师 (数学 in both classes, marker of every block),
 * teacher2 李老师 (语文 in both classes, second marker and arbitrator), principal1 王校长 (principal, no phone bound);</li>
 * <li>exam 1 七年级期中考试 with 语文 (subject 1) and 数学 (subject 2), each 100 points: objective questions scored by
 * machine, and subjective blocks to mark: 语文 "11" (single), "12" (composition, double, limit 6),
 * 数学 "13" (double, limit 3), "14,15" (single, question 14 in three steps);</li>
 * <li>the first six students are marked already; the seventh has two marks on each double block that differ
 * beyond the limit (waiting for arbitration); the last three are not marked.</li>
 * </ul>
 */
final class Seed {

    static final String PASSWORD = "123456";

    private Seed() {
    }

    static Store build() {
        Store st = new Store();
        st.school = new Store.School();
        st.school.id = 1;
        st.school.name = "示范中学";

        Store.Grade g = new Store.Grade();
        g.id = 7;
        g.name = "七年级";
        st.grades.add(g);
        for (int c = 1; c <= 2; c++) {
            Store.ClassRoom room = new Store.ClassRoom();
            room.id = 700 + c;
            room.name = "七年级(" + c + ")班";
            room.gradeId = 7;
            st.classes.add(room);
        }
        String[] names = {"陈一鸣", "刘思雨", "杨子涵", "赵可欣", "黄俊杰", "周雨桐", "吴浩然", "徐佳怡", "孙宇航", "马诗琪"};
        for (int i = 0; i < names.length; i++) {
            Store.Student s = new Store.Student();
            s.id = 5001 + i;
            s.name = names[i];
            s.classId = i < 5 ? 701 : 702;
            s.systemNo = "S" + s.id;
            s.parentMobile = "1390000" + (5001 + i);
            s.parentRegistered = i % 3 != 2;
            s.password = PASSWORD;
            st.students.add(s);
        }

        Store.Teacher t1 = teacher(1001, "teacher1", "张老师", "13800000001", "teacher", "任课教师");
        t1.teaching.put(701, Arrays.asList(2));
        t1.teaching.put(702, Arrays.asList(2));
        Store.Teacher t2 = teacher(1002, "teacher2", "李老师", "13800000002", "teacher", "任课教师,班主任");
        t2.teaching.put(701, Arrays.asList(1));
        t2.teaching.put(702, Arrays.asList(1));
        Store.Teacher p1 = teacher(1003, "principal1", "王校长", null, "master", "校长");
        st.teachers.add(t1);
        st.teachers.add(t2);
        st.teachers.add(p1);

        Store.Exam exam = new Store.Exam();
        exam.id = 1;
        exam.name = "七年级期中考试";
        exam.gradeId = 7;
        Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("Asia/Shanghai"));
        cal.clear();
        cal.set(2026, Calendar.NOVEMBER, 10, 8, 0, 0);
        exam.examTime = cal.getTimeInMillis();
        exam.category = 1;
        st.exams.add(exam);

        Store.Subject chinese = subject(exam, 1, "语文");
        for (int i = 1; i <= 10; i++) objective(chinese, i, 3);
        Store.Question q11 = subjective(chinese, 11, 30);
        Store.Question q12 = subjective(chinese, 12, 40);
        q12.topicType = "Composition";
        block(chinese, false, 0, t2.id, Arrays.asList(t1.id, t2.id), q11);
        block(chinese, true, 6, t2.id, Arrays.asList(t1.id, t2.id), q12);

        Store.Subject math = subject(exam, 2, "数学");
        for (int i = 1; i <= 12; i++) objective(math, i, 5);
        Store.Question q13 = subjective(math, 13, 10);
        Store.Question q14 = subjective(math, 14, 15);
        q14.steps.addAll(Arrays.asList(5.0, 5.0, 5.0));
        Store.Question q15 = subjective(math, 15, 15);
        block(math, true, 3, t2.id, Arrays.asList(t1.id, t2.id), q13);
        block(math, false, 0, t2.id, Arrays.asList(t1.id), q14, q15);

        // Machine scores of objective questions, from a fixed ability per student.
        for (int i = 0; i < st.students.size(); i++) {
            Store.Student s = st.students.get(i);
            for (Store.Subject sub : exam.subjects) {
                for (Store.Question q : sub.questions) {
                    if (q.objective) {
                        boolean right = ((i * 7 + q.index * 3 + sub.id) % 10) < 6 + (i % 4);
                        st.objectiveScores.put(s.id + "," + sub.id + "," + q.index, right ? q.fullScore : 0.0);
                    }
                }
            }
        }

        // Tasks: one per student and block; the first six students marked, the seventh waiting for arbitration.
        int taskId = 90001;
        long time = exam.examTime + 2L * 24 * 3600 * 1000;
        for (Store.Subject sub : exam.subjects) {
            for (Store.Block b : sub.blocks) {
                int[] ranks = new int[2000];
                for (int i = 0; i < st.students.size(); i++) {
                    Store.Task task = new Store.Task();
                    task.id = taskId++;
                    task.block = b;
                    task.studentId = st.students.get(i).id;
                    st.tasks.add(task);
                    if (i < 6) {
                        if (b.doubleMarking) {
                            seedMark(task, b.markers.get(0), Store.FIRST, ability(i), 0, time, ranks);
                            seedMark(task, b.markers.get(1), Store.SECOND, ability(i), b.limit / 2, time, ranks);
                        } else {
                            int marker = b.markers.get(i % b.markers.size());
                            seedMark(task, marker, Store.FIRST, ability(i), 0, time, ranks);
                        }
                    } else if (i == 6 && b.doubleMarking) {
                        seedMark(task, b.markers.get(0), Store.FIRST, 0.9, 0, time, ranks);
                        seedMark(task, b.markers.get(1), Store.SECOND, 0.3, 0, time, ranks);
                    }
                    time += 60_000;
                }
            }
        }
        return st;
    }

    private static double ability(int i) {
        return 0.45 + (i * 37 % 50) / 100.0;
    }

    private static void seedMark(Store.Task task, int teacherId, int type, double ability, double shift, long time, int[] ranks) {
        Store.Mark m = new Store.Mark();
        m.teacherId = teacherId;
        m.markingType = type;
        for (Store.Question q : task.block.questions) {
            double v = Math.round(q.fullScore * ability) + shift;
            v = Math.max(0, Math.min(q.fullScore, Math.floor(v)));
            if (!q.steps.isEmpty()) {
                double left = v;
                for (int s = 0; s < q.steps.size(); s++) {
                    double sv = Math.min(left, q.steps.get(s));
                    m.stepScores.put(q.index + "," + (s + 1), sv);
                    left -= sv;
                }
            }
            m.scores.put(q.index, v);
        }
        m.createTime = time;
        m.markingTime = time;
        m.rank = ++ranks[teacherId % 1000];
        task.marks.add(m);
    }

    private static Store.Teacher teacher(int id, String account, String name, String phone, String role, String roleNames) {
        Store.Teacher t = new Store.Teacher();
        t.id = id;
        t.uid = "U" + id;
        t.account = account;
        t.password = PASSWORD;
        t.name = name;
        t.phone = phone;
        t.roles.add(role);
        t.roleNames = roleNames;
        return t;
    }

    private static Store.Subject subject(Store.Exam exam, int id, String name) {
        Store.Subject s = new Store.Subject();
        s.id = id;
        s.examId = exam.id;
        s.name = name;
        exam.subjects.add(s);
        return s;
    }

    private static void objective(Store.Subject sub, int index, double full) {
        Store.Question q = new Store.Question();
        q.index = index;
        q.no = String.valueOf(index);
        q.fullScore = full;
        q.objective = true;
        sub.questions.add(q);
    }

    private static Store.Question subjective(Store.Subject sub, int index, double full) {
        Store.Question q = new Store.Question();
        q.index = index;
        q.no = String.valueOf(index);
        q.fullScore = full;
        sub.questions.add(q);
        return q;
    }

    private static void block(Store.Subject sub, boolean twice, double limit, int arbitrator, java.util.List<Integer> markers,
                              Store.Question... qs) {
        Store.Block b = new Store.Block();
        b.subjectId = sub.id;
        b.examId = sub.examId;
        StringBuilder sb = new StringBuilder();
        for (Store.Question q : qs) {
            b.questions.add(q);
            sb.append(sb.length() > 0 ? "," : "").append(q.index);
        }
        b.indexList = sb.toString();
        b.doubleMarking = twice;
        b.limit = limit;
        b.arbitratorId = arbitrator;
        b.markers.addAll(markers);
        sub.blocks.add(b);
    }
}
