/*
 * Paths are bound to handlers that read and change the shared Store, and every handler assumes a
 * logged-in teacher, because LocalServer rejects these paths without one. blockInfo picks a block
 * with a task the teacher may mark, then reuses that teacher's live lock or takes the first
 * markable task. lock() drops any other lock that teacher holds and sets an expiry of
 * Store.LOCK_MS. submit accepts a mark only while the teacher's lock is still live and the task is
 * still open, then appends the mark with a rank one above the teacher's highest in that block and
 * frees the lock. With isRemark it instead overwrites the teacher's earlier mark without any lock
 * check. submitException sets a nonzero exceptionType, which takes the task out of isOpen for
 * everyone.
 */
package localserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import localserver.LocalServer.Reply;
import localserver.LocalServer.Request;

/**
 * Marking paths of the server stand-in (part of {@link LocalServer}): exam-mobile/api/exam/... (marking and
 * history lists) and exam-mobile/api/newmarking/... (hand out the next task of a block and lock it, submit
 * scores and marks, problem papers, review list and re-marking, recycle, locked tasks, arbitration, progress).
 *
 * <p>A task is one student's answer to one block. A teacher gets the first open task of the block and holds
 * its lock; a single-marked block needs one mark from any of its markers, a double-marked block one mark from
 * each of two markers, and when the two totals differ by more than the block's limit the task goes to the
 * block's arbitrator.
 */
final class MarkingRoutes {

    private static final String API = "/exam-mobile/api/";

    private MarkingRoutes() {
    }

    static void register(LocalServer server) {
        server.route(API + "exam/getNewMarkingList", MarkingRoutes::markingList);
        server.route(API + "exam/getHistoryList", MarkingRoutes::historyList);
        server.route(API + "newmarking/getTopicBlockInfo", r -> blockInfo(r, false));
        server.route(API + "newmarking/getTopicBlockInfo4Arbitrate", r -> blockInfo(r, true));
        server.route(API + "newmarking/getTopicBlockInfo4locked", r -> lockedTask(r, false));
        server.route(API + "newmarking/getTopicBlockInfo4ArbitrateLocked", r -> lockedTask(r, true));
        server.route(API + "newmarking/getTopicBlockInfo4Remark", r -> remarkTask(r, false));
        server.route(API + "newmarking/getTopicBlockInfo4ArbitrateRemark", r -> remarkTask(r, true));
        server.route(API + "newmarking/getStatisInfo", MarkingRoutes::statisInfo);
        server.route(API + "newmarking/getLockedInfo", MarkingRoutes::lockedInfo);
        server.route(API + "newmarking/getTopicblockProgress", MarkingRoutes::progress);
        server.route(API + "newmarking/getRemarkList", r -> remarkList(r, false));
        server.route(API + "newmarking/getRemarkList4Arbitrate", r -> remarkList(r, true));
        server.route(API + "newmarking/recycleTask", MarkingRoutes::recycle);
        server.route(API + "newmarking/submit", MarkingRoutes::submit);
        server.route(API + "newmarking/submit4Exception", MarkingRoutes::submitException);
    }

    // ------------------------------------------------------------------ rules

    /** The blocks of a subject that the teacher marks (or arbitrates). */
    static List<Store.Block> blocksOf(Store.Subject s, int teacherId, boolean arbitration) {
        List<Store.Block> list = new ArrayList<>();
        if (s == null) return list;
        for (Store.Block b : s.blocks) {
            if (arbitration ? b.doubleMarking && b.arbitratorId == teacherId : b.markers.contains(teacherId)) list.add(b);
        }
        return list;
    }

    /** The task still needs a mark of this teacher (locks aside). */
    static boolean isOpen(Store.Task task, int teacherId, boolean arbitration) {
        if (task.exceptionType != 0) return false;
        if (arbitration) {
            return task.block.arbitratorId == teacherId && task.needsArbitration() && task.arbitrationMark() == null;
        }
        return task.block.markers.contains(teacherId) && task.markOf(teacherId, false) == null
                && task.normalMarks().size() < task.block.marksNeeded();
    }

    /** The task can be handed to this teacher now: open and not locked by another teacher. */
    static boolean canMark(Store.Task task, int teacherId, long now, boolean arbitration) {
        return isOpen(task, teacherId, arbitration) && !task.lockedByOther(teacherId, now);
    }

    private static boolean markedBy(Store.Task task, int teacherId, boolean arbitration) {
        Store.Mark m = task.markOf(teacherId, arbitration);
        return m != null;
    }

    private static JsonObject statis(Store st, Store.Block b, int teacherId, boolean arbitration, long now) {
        int total = 0, marked = 0, others = 0, open = 0, locked = 0;
        for (Store.Task task : st.tasksOf(b)) {
            if (arbitration && !task.needsArbitration()) continue;
            total++;
            if (markedBy(task, teacherId, arbitration)) {
                marked++;
            } else {
                boolean byOthers = arbitration ? task.arbitrationMark() != null : !task.normalMarks().isEmpty();
                if (byOthers) others++;
            }
            if (isOpen(task, teacherId, arbitration)) {
                open++;
                if (task.lockedByOther(teacherId, now)) locked++;
            }
        }
        JsonObject o = new JsonObject();
        o.addProperty("indexList", b.indexList);
        o.addProperty("noList", b.noList());
        o.addProperty("totalCnt", total);
        o.addProperty("markedCnt", marked);
        o.addProperty("markedByOthers", others);
        o.addProperty("maxToMarkCnt", open);
        o.addProperty("lockedCnt", locked);
        o.addProperty("taskDispatch", b.taskDispatch);
        return o;
    }

    private static JsonArray statisList(Store st, Store.Subject s, int teacherId, boolean arbitration, long now) {
        JsonArray list = new JsonArray();
        for (Store.Block b : blocksOf(s, teacherId, arbitration)) list.add(statis(st, b, teacherId, arbitration, now));
        return list;
    }

    private static JsonObject otherInfo(Store.Block b) {
        JsonObject o = new JsonObject();
        o.addProperty("progressSwitch", 1);
        o.addProperty("taskDispatch", b == null ? "FREE" : b.taskDispatch);
        return o;
    }

    static String imageUrl(Request r, Store.Task task) {
        boolean composition = "Composition".equals(task.block.questions.get(0).topicType);
        return r.baseUrl() + "/localserver/img/answer/" + task.studentId + "-" + task.block.subjectId + "-" + task.block.indexList
                + ".png?x-oss-process=" + Png.blockCrop(composition);
    }

    /** The paper of a task: baseInfo, taskInfo, and with a mark the scores and marks it holds (for re-marking). */
    private static void putTask(Request r, JsonObject result, Store.Task task, Store.Mark mark, boolean arbitration, long now) {
        Store st = r.store();
        JsonObject base = new JsonObject();
        base.addProperty("examId", task.block.examId);
        JsonArray urls = new JsonArray();
        urls.add(imageUrl(r, task));
        base.add("imgUrls", urls);
        base.addProperty("indexList", task.block.indexList);
        base.addProperty("noList", task.block.noList());
        base.addProperty("rating", 0);
        base.addProperty("studentId", task.studentId);
        base.addProperty("subjectId", task.block.subjectId);
        JsonArray details = new JsonArray();
        for (Store.Question q : task.block.questions) {
            JsonObject d = new JsonObject();
            d.addProperty("fullScore", q.fullScore);
            d.addProperty("index", String.valueOf(q.index));
            d.addProperty("no", q.no);
            d.addProperty("specialType", "0");
            d.addProperty("subIndex", -1);
            d.addProperty("topicType", q.topicType);
            if (!q.steps.isEmpty()) {
                JsonArray steps = new JsonArray();
                for (int i = 0; i < q.steps.size(); i++) {
                    JsonObject s = new JsonObject();
                    s.addProperty("fullScore", q.steps.get(i));
                    s.addProperty("step", i + 1);
                    if (mark != null) {
                        Double v = mark.stepScores.get(q.index + "," + (i + 1));
                        if (v != null) s.addProperty("score", v);
                    }
                    steps.add(s);
                }
                d.add("markingSteps", steps);
            }
            if (arbitration) {
                JsonArray records = new JsonArray();
                for (Store.Mark m : task.normalMarks()) {
                    JsonObject rec = new JsonObject();
                    rec.addProperty("markingType", m.markingType);
                    rec.addProperty("createTime", m.createTime);
                    rec.addProperty("markingTime", m.markingTime);
                    Double v = m.scores.get(q.index);
                    rec.addProperty("score", v == null ? 0 : v);
                    JsonObject teacher = new JsonObject();
                    Store.Teacher t = st.teacher(m.teacherId);
                    teacher.addProperty("id", m.teacherId);
                    teacher.addProperty("name", t == null ? "" : t.name);
                    rec.add("teacher", teacher);
                    records.add(rec);
                }
                d.add("markingRecords", records);
            }
            if (mark != null && mark.scores.get(q.index) != null) d.addProperty("score", mark.scores.get(q.index));
            details.add(d);
        }
        base.add("topicDetailList", details);
        result.add("baseInfo", base);

        JsonObject taskInfo = new JsonObject();
        taskInfo.addProperty("taskId", task.id);
        taskInfo.addProperty("lockTime", mark == null ? Math.max(0, (task.lockUntil - now) / 1000) : 0);
        taskInfo.addProperty("remark", mark != null);
        taskInfo.addProperty("schoolId", st.school.id);
        taskInfo.addProperty("taskType", arbitration ? 2 : 1);
        result.add("taskInfo", taskInfo);

        if (mark != null) {
            JsonObject markInfo = new JsonObject();
            markInfo.addProperty("superiority", mark.superiority);
            JsonArray contents = new JsonArray();
            try {
                JsonElement e = JsonParser.parseString(mark.markContent);
                if (e.isJsonArray()) contents = e.getAsJsonArray();
            } catch (RuntimeException ignored) {
                // stored as sent; unreadable content gives no marks back
            }
            markInfo.add("markContentList", contents);
            result.add("markInfo", markInfo);
        }
    }

    private static void lock(Store st, Store.Task task, int teacherId, boolean arbitration, long now) {
        // A teacher holds one task at a time.
        for (Store.Task other : st.tasks) {
            if (other != task && other.lockedBy == teacherId) other.lockedBy = 0;
        }
        task.lockedBy = teacherId;
        task.lockArbitration = arbitration;
        task.lockUntil = now + Store.LOCK_MS;
    }

    private static Store.Subject subjectOf(Request r) {
        return r.store().subject(r.intParam("examId", -1), r.intParam("subjectId", -1));
    }

    // ------------------------------------------------------------------ lists

    private static String date(long ms) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        f.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
        return f.format(new Date(ms));
    }

    private static Object markingList(Request r) {
        Store st = r.store();
        Store.Teacher t = r.teacher();
        long now = System.currentTimeMillis();
        List<JsonObject> exams = new ArrayList<>();
        for (Store.Exam e : st.exams) {
            JsonArray sessions = new JsonArray();
            for (Store.Subject s : e.subjects) {
                List<Store.Block> normal = blocksOf(s, t.id, false);
                List<Store.Block> arbitrate = blocksOf(s, t.id, true);
                if (normal.isEmpty() && arbitrate.isEmpty()) continue;
                int marked = 0, total = 0, arbDone = 0, arbTotal = 0;
                for (Store.Block b : normal) {
                    JsonObject o = statis(st, b, t.id, false, now);
                    marked += o.get("markedCnt").getAsInt();
                    total += o.get("markedCnt").getAsInt() + o.get("maxToMarkCnt").getAsInt();
                }
                for (Store.Block b : arbitrate) {
                    JsonObject o = statis(st, b, t.id, true, now);
                    arbDone += o.get("markedCnt").getAsInt() + o.get("markedByOthers").getAsInt();
                    arbTotal += o.get("totalCnt").getAsInt();
                }
                int questions = 0, uploaded = st.studentsOfGrade(e.gradeId).size();
                for (Store.Block b : s.blocks) questions += b.questions.size();
                JsonObject o = new JsonObject();
                o.addProperty("examId", e.id);
                o.addProperty("subjectId", s.id);
                o.addProperty("subjectName", s.name);
                o.addProperty("state", 4);
                o.addProperty("normalMarkerRole", !normal.isEmpty());
                o.addProperty("arbitratorRole", !arbitrate.isEmpty());
                o.addProperty("markedTotal", marked);
                o.addProperty("taskTotal", total);
                o.addProperty("arbitrationDone", arbDone);
                o.addProperty("arbitrationTotal", arbTotal);
                o.addProperty("questionTotal", questions);
                o.addProperty("questionDone", questions);
                o.addProperty("sheetId", e.id * 100 + s.id);
                o.addProperty("planCnt", uploaded);
                o.addProperty("uploadedCnt", uploaded);
                o.addProperty("objectSettingState", 1);
                sessions.add(o);
            }
            if (sessions.size() == 0) continue;
            JsonObject o = new JsonObject();
            o.addProperty("id", e.id);
            o.addProperty("name", e.name);
            o.addProperty("category", e.category);
            o.addProperty("categoryName", "");
            o.addProperty("examType", e.examType);
            o.addProperty("examTime", e.examTime);
            o.addProperty("grade", e.gradeId);
            Store.Grade g = st.grade(e.gradeId);
            o.addProperty("gradeName", g == null ? "" : g.name);
            o.addProperty("ended", 0);
            o.addProperty("state", 4);
            o.addProperty("reportState", 1);
            o.addProperty("ownerId", st.school.id);
            o.add("examSessionExtends", sessions);
            exams.add(o);
        }
        JsonObject result = new JsonObject();
        result.addProperty("totalCount", exams.size());
        result.add("list", page(exams, r));
        return result;
    }

    private static JsonArray page(List<JsonObject> items, Request r) {
        int page = Math.max(1, r.intParam("page", 1));
        int size = Math.max(1, r.intParam("pagesize", 10));
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(items.size(), page * size); i++) list.add(items.get(i));
        return list;
    }

    private static Object historyList(Request r) {
        Store st = r.store();
        Store.Teacher t = r.teacher();
        List<JsonObject> items = new ArrayList<>();
        for (Store.Exam e : st.exams) {
            for (Store.Subject s : e.subjects) {
                boolean any = false;
                for (Store.Task task : st.tasks) {
                    if (task.block.examId == e.id && task.block.subjectId == s.id
                            && (markedBy(task, t.id, false) || markedBy(task, t.id, true))) {
                        any = true;
                        break;
                    }
                }
                if (!any) continue;
                JsonObject o = new JsonObject();
                o.addProperty("category", e.category);
                o.addProperty("examType", e.examType);
                o.addProperty("examName", e.name);
                o.addProperty("subjectName", s.name);
                o.addProperty("examTimeStr", date(e.examTime));
                Store.Grade g = st.grade(e.gradeId);
                o.addProperty("examGrade", g == null ? "" : g.name);
                items.add(o);
            }
        }
        return page(items, r);
    }

    // ------------------------------------------------------------------ marking

    private static Object blockInfo(Request r, boolean arbitration) {
        Store st = r.store();
        Store.Teacher t = r.teacher();
        Store.Subject s = subjectOf(r);
        if (s == null) return Reply.error(100024, "考试信息错误");
        List<Store.Block> blocks = blocksOf(s, t.id, arbitration);
        if (blocks.isEmpty()) return Reply.error(8, "当前教师不是该题阅卷员");
        long now = System.currentTimeMillis();
        String wanted = r.param("topicIndexList", "");
        Store.Block block = null;
        if (!wanted.isEmpty()) {
            for (Store.Block b : blocks) if (b.indexList.equals(wanted)) block = b;
            if (block == null) return Reply.error(16, "此题块不存在或由于管理员进行编辑切图，当前题块信息已更新，点击确认后将获取新的题块信息");
        } else {
            for (Store.Block b : blocks) {
                for (Store.Task task : st.tasksOf(b)) {
                    if (canMark(task, t.id, now, arbitration)) {
                        block = b;
                        break;
                    }
                }
                if (block != null) break;
            }
        }
        Store.Task task = null;
        if (block != null) {
            for (Store.Task x : st.tasksOf(block)) {
                if (x.lockedBy == t.id && x.lockUntil > now && x.lockArbitration == arbitration && isOpen(x, t.id, arbitration)) {
                    task = x;
                }
            }
            if (task == null) {
                for (Store.Task x : st.tasksOf(block)) {
                    if (canMark(x, t.id, now, arbitration)) {
                        task = x;
                        break;
                    }
                }
            }
        }
        if (task != null) lock(st, task, t.id, arbitration, now);
        JsonObject result = new JsonObject();
        result.add("statisInfoList", statisList(st, s, t.id, arbitration, now));
        if (task != null) putTask(r, result, task, null, arbitration, now);
        result.add("otherInfo", otherInfo(block != null ? block : blocks.get(0)));
        return result;
    }

    /** Takes over a task that another teacher holds (or any open one) and hands it out. */
    private static Object lockedTask(Request r, boolean arbitration) {
        Store st = r.store();
        Store.Teacher t = r.teacher();
        Store.Subject s = subjectOf(r);
        if (s == null) return Reply.error(100024, "考试信息错误");
        Store.Task task = st.task(r.intParam("taskId", -1));
        long now = System.currentTimeMillis();
        if (task == null || task.block.subjectId != s.id || !isOpen(task, t.id, arbitration)) {
            return Reply.error(4, "当前任务已完成");
        }
        lock(st, task, t.id, arbitration, now);
        JsonObject result = new JsonObject();
        result.add("statisInfoList", statisList(st, s, t.id, arbitration, now));
        putTask(r, result, task, null, arbitration, now);
        result.add("otherInfo", otherInfo(task.block));
        return result;
    }

    private static Object lockedInfo(Request r) {
        Store st = r.store();
        Store.Teacher t = r.teacher();
        boolean arbitration = "1".equals(r.param("isArbitrate"));
        Store.Subject s = subjectOf(r);
        if (s == null) return Reply.error(100024, "考试信息错误");
        long now = System.currentTimeMillis();
        Store.Task best = null;
        for (Store.Block b : blocksOf(s, t.id, arbitration)) {
            for (Store.Task task : st.tasksOf(b)) {
                if (!isOpen(task, t.id, arbitration)) continue;
                boolean locked = task.lockedByOther(t.id, now);
                boolean bestLocked = best != null && best.lockedByOther(t.id, now);
                if (best == null || (locked && !bestLocked) || (locked && task.lockUntil < best.lockUntil)) best = task;
            }
        }
        if (best == null) return Reply.error(4, "当前任务已完成");
        JsonObject o = new JsonObject();
        o.addProperty("taskId", best.id);
        boolean locked = best.lockedByOther(t.id, now);
        o.addProperty("seconds", locked ? (best.lockUntil - now) / 1000 : 0);
        Store.Teacher holder = locked ? st.teacher(best.lockedBy) : null;
        o.addProperty("teacherName", holder == null ? "" : holder.name);
        return o;
    }

    private static Object statisInfo(Request r) {
        Store.Subject s = subjectOf(r);
        if (s == null) return Reply.error(100024, "考试信息错误");
        return statisList(r.store(), s, r.teacher().id, false, System.currentTimeMillis());
    }

    private static Object progress(Request r) {
        Store st = r.store();
        Store.Teacher t = r.teacher();
        Store.Subject s = subjectOf(r);
        if (s == null) return Reply.error(100024, "考试信息错误");
        String wanted = r.param("topicIndexList", "");
        JsonArray list = new JsonArray();
        List<Store.Block> blocks = blocksOf(s, t.id, false);
        for (Store.Block b : blocksOf(s, t.id, true)) if (!blocks.contains(b)) blocks.add(b);
        for (Store.Block b : blocks) {
            if (!wanted.isEmpty() && !wanted.equals(b.indexList)) continue;
            int total = 0, done = 0, mine = 0;
            double sum = 0, mySum = 0;
            for (Store.Task task : st.tasksOf(b)) {
                total++;
                if (task.finished()) {
                    done++;
                    for (Store.Question q : b.questions) sum += task.finalScore(q.index);
                }
                for (Store.Mark m : task.marks) {
                    if (m.teacherId == t.id) {
                        mine++;
                        mySum += m.total();
                    }
                }
            }
            JsonObject o = new JsonObject();
            o.addProperty("topicIndex", b.noList());
            o.addProperty("totalProgress", total == 0 ? "0" : String.valueOf((double) done / total));
            o.addProperty("avgScore", String.format(Locale.US, "%.2f", done == 0 ? 0 : sum / done));
            o.addProperty("myAvgScore", String.format(Locale.US, "%.2f", mine == 0 ? 0 : mySum / mine));
            list.add(o);
        }
        return list;
    }

    /** The teacher's marks of a block, newest first, with the filters the app sends. */
    private static Object remarkList(Request r, boolean arbitration) {
        Store st = r.store();
        Store.Teacher t = r.teacher();
        Store.Subject s = subjectOf(r);
        if (s == null) return Reply.error(100024, "考试信息错误");
        Store.Block block = null;
        for (Store.Block b : blocksOf(s, t.id, arbitration)) {
            if (b.indexList.equals(r.param("topicIndexList", ""))) block = b;
        }
        if (block == null) return Reply.error(13, "回评信息获取失败");
        String min = r.param("minScore"), max = r.param("maxScore"), rank = r.param("rank");
        List<Object[]> rows = new ArrayList<>();
        int exceptions = 0;
        for (Store.Task task : st.tasksOf(block)) {
            if (task.exceptionType != 0 && task.exceptionTeacherId == t.id) exceptions++;
            Store.Mark m = task.markOf(t.id, arbitration);
            if (m == null) continue;
            double total = m.total();
            if (min != null && total < Double.parseDouble(min)) continue;
            if (max != null && total > Double.parseDouble(max)) continue;
            if (rank != null && m.rank != Integer.parseInt(rank)) continue;
            rows.add(new Object[]{m, task});
        }
        rows.sort(Comparator.comparingInt((Object[] o) -> ((Store.Mark) o[0]).rank).reversed());
        JsonArray list = new JsonArray();
        for (Object[] row : rows) {
            JsonObject o = new JsonObject();
            o.addProperty("rank", ((Store.Mark) row[0]).rank);
            o.addProperty("totalScore", ((Store.Mark) row[0]).total());
            o.addProperty("taskId", ((Store.Task) row[1]).id);
            list.add(o);
        }
        JsonObject st0 = statis(st, block, t.id, arbitration, System.currentTimeMillis());
        JsonObject result = new JsonObject();
        result.addProperty("allExceptionCnt", exceptions);
        result.addProperty("allMarkedCnt", st0.get("markedCnt").getAsInt());
        result.addProperty("allTaskCnt", st0.get("totalCnt").getAsInt());
        result.addProperty("nowPage", 1);
        result.addProperty("totalCount", list.size());
        result.add("topicBlockMarkingRecordList", list);
        return result;
    }

    private static Object remarkTask(Request r, boolean arbitration) {
        Store st = r.store();
        Store.Teacher t = r.teacher();
        Store.Task task = st.task(r.intParam("taskId", -1));
        Store.Mark mark = task == null ? null : task.markOf(t.id, arbitration);
        if (mark == null) return Reply.error(13, "回评信息获取失败");
        long now = System.currentTimeMillis();
        JsonObject result = new JsonObject();
        result.add("statisInfoList", statisList(st, st.subject(task.block.examId, task.block.subjectId), t.id, arbitration, now));
        putTask(r, result, task, mark, arbitration, now);
        result.add("otherInfo", otherInfo(task.block));
        return result;
    }

    private static Object recycle(Request r) {
        Store.Task task = r.store().task(r.intParam("taskId", -1));
        if (task == null) return Reply.error(12, "回收任务失败！");
        if (task.lockedBy == r.teacher().id) task.lockedBy = 0;
        return null;
    }

    /** Reads the scores the app sends: keys "index,subIndex" or "index,step" to {score, fullScore}. */
    private static String readScores(JsonObject scores, Store.Block block, Store.Mark into) {
        for (Map.Entry<String, JsonElement> e : scores.entrySet()) {
            String[] key = e.getKey().split(",");
            int index;
            try {
                index = Integer.parseInt(key[0].trim());
            } catch (NumberFormatException ex) {
                return "题号错误: " + e.getKey();
            }
            Store.Question q = null;
            for (Store.Question x : block.questions) if (x.index == index) q = x;
            if (q == null) return "题号错误: " + e.getKey();
            JsonElement v = e.getValue().isJsonObject() ? e.getValue().getAsJsonObject().get("score") : e.getValue();
            double score;
            try {
                score = Double.parseDouble(v.getAsString());
            } catch (RuntimeException ex) {
                return "分数错误: " + e.getKey();
            }
            if (!q.steps.isEmpty() && key.length > 1) {
                int step = Integer.parseInt(key[1].trim());
                if (step < 1 || step > q.steps.size() || score < 0 || score > q.steps.get(step - 1)) {
                    return "分数超出范围: " + e.getKey();
                }
                into.stepScores.put(index + "," + step, score);
                into.scores.merge(index, score, Double::sum);
            } else {
                into.scores.put(index, score);
            }
        }
        for (Store.Question q : block.questions) {
            Double v = into.scores.get(q.index);
            if (v == null) return "第" + q.no + "题未打分";
            if (v < 0 || v > q.fullScore) return "第" + q.no + "题分数超出范围";
        }
        return null;
    }

    private static Object submit(Request r) {
        Store st = r.store();
        Store.Teacher t = r.teacher();
        JsonObject data = submitData(r);
        if (data == null) return Reply.error(5, "提交数据错误");
        Store.Task task = st.task(data.has("taskId") ? data.get("taskId").getAsInt() : r.intParam("taskId", -1));
        if (task == null) return Reply.error(16, "此题块不存在或由于管理员进行编辑切图，当前题块信息已更新，点击确认后将获取新的题块信息");
        long now = System.currentTimeMillis();
        boolean remark = "1".equals(r.param("isRemark"));
        Store.Mark mark = new Store.Mark();
        JsonElement scoresEl = data.get("scores");
        JsonObject scores = scoresEl != null && scoresEl.isJsonObject() ? scoresEl.getAsJsonObject()
                : scoresEl != null ? JsonParser.parseString(scoresEl.getAsString()).getAsJsonObject() : new JsonObject();
        String problem = readScores(scores, task.block, mark);
        if (problem != null) return Reply.error(5, problem);
        JsonElement content = data.get("markContent");
        mark.markContent = content == null ? "[]" : content.isJsonArray() ? content.toString() : content.getAsString();
        mark.superiority = data.has("superiority") ? data.get("superiority").getAsString() : "0";
        if (remark) {
            Store.Mark old = task.markOf(t.id, true);
            if (old == null) old = task.markOf(t.id, false);
            if (old == null) return Reply.error(13, "回评信息获取失败");
            old.scores = mark.scores;
            old.stepScores = mark.stepScores;
            old.markContent = mark.markContent;
            old.superiority = mark.superiority;
            old.markingTime = Math.max(now, old.createTime + 1);
            return null;
        }
        if (task.lockedBy != t.id || task.lockUntil <= now) {
            return Reply.error(2, "因您长时间未操作，当前任务已超时，请重新获取任务继续阅卷");
        }
        boolean arbitration = task.lockArbitration;
        if (!isOpen(task, t.id, arbitration)) {
            task.lockedBy = 0;
            return Reply.error(4, "当前任务已完成");
        }
        mark.teacherId = t.id;
        mark.markingType = arbitration ? Store.ARBITRATION : task.normalMarks().isEmpty() ? Store.FIRST : Store.SECOND;
        mark.createTime = now;
        mark.markingTime = now;
        int rank = 0;
        for (Store.Task x : st.tasksOf(task.block)) {
            Store.Mark m = x.markOf(t.id, arbitration);
            if (m != null) rank = Math.max(rank, m.rank);
        }
        mark.rank = rank + 1;
        task.marks.add(mark);
        task.lockedBy = 0;
        return null;
    }

    private static Object submitException(Request r) {
        Store st = r.store();
        Store.Teacher t = r.teacher();
        JsonObject data = submitData(r);
        if (data == null) return Reply.error(5, "提交数据错误");
        Store.Task task = st.task(data.has("taskId") ? data.get("taskId").getAsInt() : r.intParam("taskId", -1));
        if (task == null) return Reply.error(16, "此题块不存在或由于管理员进行编辑切图，当前题块信息已更新，点击确认后将获取新的题块信息");
        int type = data.has("exceptionType") ? data.get("exceptionType").getAsInt() : r.intParam("exceptionType", 7);
        long now = System.currentTimeMillis();
        boolean remark = "1".equals(r.param("isRemark"));
        if (!remark && (task.lockedBy != t.id || task.lockUntil <= now)) {
            return Reply.error(2, "因您长时间未操作，当前任务已超时，请重新获取任务继续阅卷");
        }
        task.exceptionType = Math.max(1, type);
        task.exceptionTeacherId = t.id;
        task.lockedBy = 0;
        return null;
    }

    /** The submitData JSON of the new submit, or the flat form fields of the old one. */
    private static JsonObject submitData(Request r) {
        String s = r.param("submitData");
        if (s != null && !s.isEmpty()) {
            try {
                return JsonParser.parseString(s).getAsJsonObject();
            } catch (RuntimeException e) {
                return null;
            }
        }
        JsonObject o = new JsonObject();
        for (String key : new String[]{"taskId", "scores", "markContent", "superiority", "exceptionType"}) {
            if (r.param(key) != null) o.addProperty(key, r.param(key));
        }
        return o;
    }
}
