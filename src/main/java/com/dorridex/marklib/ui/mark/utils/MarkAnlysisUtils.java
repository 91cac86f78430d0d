/*
 * Static helpers that reduce marking-progress data to integer status codes, an index-list string,
 * flags and display text. The newer MarkInfoNew path scans its StatisInfo rows with the three
 * find* methods, each returning the first qualifying row's index list or "", and isShowCompleteNew
 * and getIndexList combine those results with the optional baseInfo. The older MarkInfo path finds
 * the TeacherTopic whose topic sorts equal getTopicNum and checks whether every other topic is
 * finished, and isCommitComplete also counts the marks about to be submitted. Nothing is shared
 * between calls, so methods can be called in any order.
 */
package com.dorridex.marklib.ui.mark.utils;

import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;

import com.dorridex.marklib.ui.mark.bean.MarkInfo;
import com.dorridex.marklib.ui.mark.bean.MarkInfoNew;
import com.dorridex.marklib.ui.mark.bean.PaperTopic;
import com.dorridex.marklib.ui.mark.bean.StatisInfo;
import com.dorridex.marklib.ui.mark.bean.TeacherTopic;
import com.dorridex.marklib.ui.mark.bean.review.RMarkInfo;
import com.dorridex.marklib.ui.mark.bean.review.RTrace;

import java.util.ArrayList;
import java.util.List;

public class MarkAnlysisUtils {

    /**
     * Picks a status code for the newer data: without baseInfo it decides from which kinds of
     * block exist, and with baseInfo it looks only at the block that baseInfo names.
     */
    public static int isShowCompleteNew(MarkInfoNew mMarkInfo, int topicId) {
        List<StatisInfo> statisInfoList = mMarkInfo.getResult().getStatisInfoList();
        // Each scan returns "" when no row qualifies, which is why the branches below test
        // emptiness with equals("").
        String markableIndex = findMarkableIndex(statisInfoList);
        String robableIndex = findRobableIndex(statisInfoList);
        String lockedIndex = findLockedIndex(statisInfoList);
        StatisInfo statisInfo;

        if (mMarkInfo.getResult().getBaseInfo() == null) {
            if (markableIndex.equals("") && robableIndex.equals("") && lockedIndex.equals("")) {
                return 2;//无可评、可抢及锁定的题块
            } else if (markableIndex.equals("") && robableIndex.equals("") && !lockedIndex.equals("")) {
                // get(0) cannot fail here, because a locked index was found, so the list has at
                // least one row.
                statisInfo = findStatisInfo(mMarkInfo.getResult().getStatisInfoList().get(0).getIndexList(), statisInfoList);
                if (statisInfo.getTaskDispatch().equals("FIXED") || statisInfo.getTaskDispatch().equals("FIXED_AVG")) {
                    if (statisInfo.getMarkedCnt() >= statisInfo.getTotalCnt()) {
                        return 2;//固定或固定平均，已评数不小于总题量
                    }
                }
            } else if (markableIndex.equals("")) {
                // A FLEXIBLE block whose own total is already reached but which still allows more
                // marks leads to code 16.
                return !robableIndex.equals("") ? 16 : 2;
            } else {
                statisInfo = findStatisInfo(markableIndex, statisInfoList);
                if (statisInfo != null) {

                    // Example: marked 3, total 10, locked 2, maxToMark 2 gives -1, since every
                    // remaining allowed mark is held by a lock.
                    if (statisInfo.getMarkedCnt() <= statisInfo.getTotalCnt() && statisInfo.getLockedCnt() > 0
                            && statisInfo.getMaxToMarkCnt() == statisInfo.getLockedCnt()) {
                        return -1;
                    }
                }
                return 0;
            }
            // Reached from the locked-only branch when the block is not FIXED or FIXED_AVG, or is
            // not yet fully marked.
            return -1;
        } else {
            // A null index list is replaced by "" because findStatisInfo calls equals on its first
            // argument and would throw on null.
            statisInfo = findStatisInfo(mMarkInfo.getResult().getBaseInfo().getIndexList() != null ? mMarkInfo.getResult().getBaseInfo().getIndexList() : "", statisInfoList);
            if (statisInfo != null) {
                if (statisInfo.getTaskDispatch().equals("FIXED") || statisInfo.getTaskDispatch().equals("FIXED_AVG")) {
                    if (statisInfo.getMarkedCnt() >= statisInfo.getTotalCnt()) {
                        // 222 when no other block is still markable, 2 when another block still
                        // has work.
                        return markableIndex.equals("") ? 222 : 2;//固定或固定平均，已评数不小于总题量
                    }
                }
            }
        }
        return 0;
    }

    /**
     * Chooses which block to work on, in this priority: baseInfo's index list, the first markable
     * block, the first robable block, then the first row.
     */
    public static String getIndexList(MarkInfoNew mMarkInfo) {
        List<StatisInfo> statisInfoList = mMarkInfo.getResult().getStatisInfoList();
        String markableIndex = findMarkableIndex(statisInfoList);
        String robableIndex = findRobableIndex(statisInfoList);
        String indexList = markableIndex;
        if (mMarkInfo.getResult().getBaseInfo() != null) {
            indexList = mMarkInfo.getResult().getBaseInfo().getIndexList();
        } else if (markableIndex.equals("") && robableIndex.equals("")) {
            // The list must be non-empty here, since get(0) throws otherwise.
            indexList = statisInfoList.get(0).getIndexList();
        } else if (markableIndex.equals("")) {
            indexList = robableIndex;
        }
        return indexList;
    }

    /**
     * Returns false as soon as any row already has marks; otherwise the result depends only on the
     * last row's maxToMarkCnt, e.g. rows (max 3) and (max 0) give false.
     */
    public static boolean isFirst(MarkInfoNew markInfo) {
        int n = 0;
        for (int i = 0; i < markInfo.getResult().getStatisInfoList().size(); i++) {
            if (markInfo.getResult().getStatisInfoList().get(i).getMarkedCnt() > 0) {
                return false;
            }
            n = markInfo.getResult().getStatisInfoList().get(i).getMaxToMarkCnt();
        }
        return n != 0;
    }

    /**
     * Sums maxToMarkCnt over all rows, e.g. 1 + 0 gives true; an empty list sums to 0 and also
     * gives true.
     */
    public static boolean isOnlyLock(MarkInfoNew markInfo) {
        int allTotal = 0;
        for (int i = 0; i < markInfo.getResult().getStatisInfoList().size(); i++) {
            allTotal += markInfo.getResult().getStatisInfoList().get(i).getMaxToMarkCnt();
        }
        return allTotal <= 1;
    }

    /**
     * Each level is null-checked, so missing data yields an empty list rather than an exception;
     * scores keep the order of the trace list.
     */
    public static List<String> getScores(RMarkInfo rMarkInfo) {
        List<String> strings = new ArrayList<>();
        if (rMarkInfo != null && rMarkInfo.getTopicInfo() != null && rMarkInfo.getTopicInfo().getRTrace() != null) {
            for (RTrace val : rMarkInfo.getTopicInfo().getRTrace()) {
                strings.add(val.getScore());
            }
        }
        return strings;
    }

    /**
     * Only the first trace decides; a null anywhere in the chain or an empty trace list is caught
     * and gives false.
     */
    public static boolean isGood(RMarkInfo markInfo) {
        boolean flag = false;
        try {
            flag = markInfo.getTopicInfo().getRTrace().get(0).getSuperiority() == 1;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return flag;
    }

    /**
     * Exact string match on the index list; returns the first matching row or null, and indexList
     * itself must be non-null.
     */
    public static StatisInfo findStatisInfo(String indexList, List<StatisInfo> statisInfoList) {
        for (int i = 0; i < statisInfoList.size(); i++) {
            if (indexList.equals(statisInfoList.get(i).getIndexList())) {
                return statisInfoList.get(i);
            }
        }
        return null;
    }

    /**
     * Returns the index list of the first row holding at least one lock.
     */
    public static String findLockedIndex(List<StatisInfo> statisInfoList) {
        for (int i = 0; i < statisInfoList.size(); i++) {
            if (statisInfoList.get(i).getLockedCnt() > 0) {
                return statisInfoList.get(i).getIndexList();
            }
        }
        return "";
    }

    /**
     * Example: total 5, marked 5, maxToMark 2 with dispatch FLEXIBLE qualifies; a null dispatch
     * value would throw on equals.
     */
    public static String findRobableIndex(List<StatisInfo> statisInfoList) {
        for (int i = 0; i < statisInfoList.size(); i++) {
            if (statisInfoList.get(i).getMaxToMarkCnt() > 0 && statisInfoList.get(i).getTotalCnt() <= statisInfoList.get(i).getMarkedCnt()
                    && statisInfoList.get(i).getTaskDispatch().equals("FLEXIBLE")) {
                return statisInfoList.get(i).getIndexList();
            }
        }
        return "";
    }

    /**
     * Example: total 10, marked 4, maxToMark 3 qualifies because marks are still owed and allowed.
     */
    public static String findMarkableIndex(List<StatisInfo> statisInfoList) {
        for (int i = 0; i < statisInfoList.size(); i++) {
            if (statisInfoList.get(i).getMaxToMarkCnt() > 0 && statisInfoList.get(i).getTotalCnt() > statisInfoList.get(i).getMarkedCnt()) {
                return statisInfoList.get(i).getIndexList();
            }
        }
        return "";
    }


    /**
     * A null markInfo or a null anywhere in the chain gives 0.
     */
    public static int getLockTime(MarkInfo markInfo) {
        if (markInfo == null) {
            return 0;
        }
        int lockTime = 0;
        try {
            lockTime = markInfo.getTopicInfo().getDetail().getLockTime();
        } catch (Exception e) {
        }

        return lockTime;
    }


    public static Spanned getLockTimeStr(long time) {
        // The seconds value is wrapped in a colored font tag, and Html.fromHtml turns the markup
        // into a Spanned that a TextView can show.
        return Html.fromHtml("当前有题目处于锁定状态中，请等待大约<font color='#03a9f4'>" + time + "</font>秒！");
    }

    /**
     * Returns -1 when any link in the chain is null.
     */
    public static int getTaskId(MarkInfo markInfo) {
        int taskId = -1;
        try {
            taskId = markInfo.getTopicInfo().getDetail().getTaskId();
        } catch (Exception e) {
        }
        return taskId;
    }

    /**
     * Same fallback of -1 as getTaskId, read from the newer task info.
     */
    public static int getTaskIdNew(MarkInfoNew markInfo) {
        int taskId = -1;
        try {
            taskId = markInfo.getResult().getTaskInfo().getTaskId();
        } catch (Exception e) {
        }
        return taskId;
    }

    /**
     * 是否评阅完成
     *
     * @return 2 表示评阅完成，其余可能为 -1、0、13、23
     */
    public static int isShowComplete(MarkInfo mMarkInfo, int order) {

        boolean isAllComple = mMarkInfo.isAllCompleted();
        // Read without null guards, so the topic info and detail must be present; any positive
        // lock time makes the method return -1 below.
        int lockTime = mMarkInfo.getTopicInfo().getDetail().getLockTime();
        boolean haveLockTopic = lockTime > 0;
        int markingTaskCount = mMarkInfo.getMarkingTaskCount();
        String topicSorts = mMarkInfo.getTopicNum();
        TeacherTopic teacherTopic = null;
        TeacherTopic teacherTopic1 = null;
        // Leaves teacherTopic1 at the matching topic, or at the last topic if none matches; it
        // stays null only for an empty list.
        for (int i = 0; i < mMarkInfo.getTeacherTopic().size(); i++) {
            teacherTopic1 = mMarkInfo.getTeacherTopic().get(i);
            if (TextUtils.equals(teacherTopic1.getTopicSorts(), topicSorts)) {
                break;
            }
        }
        if (teacherTopic1 == null || haveLockTopic) {
            return -1;
        }

        // Ends true only when every topic either reached its task count or has no surplus left; an
        // empty list leaves it false.
        boolean localisAllComple = false;

        for (TeacherTopic tTopic : mMarkInfo.getTeacherTopic()) {
            if (tTopic.getMarkedCount() < tTopic.getTaskCount() && tTopic.getMarkingSurplusCount() != 0) {
                localisAllComple = false;
                break;
            }
            localisAllComple = true;
        }
        for (TeacherTopic tTopic : mMarkInfo.getTeacherTopic()) {
            if (TextUtils.equals(tTopic.getTopicSorts(), topicSorts)) {
                teacherTopic = tTopic;
                break;
            }
        }
        // No topic matches the current topic number, so the method reports code 2.
        if (teacherTopic == null) {
            return 2;
        }
        if (!isAllComple) {
            if (teacherTopic.getMarkingSurplusCount() > 0) {
                // Example: marked 10, task 10, all topics done, markingTaskCount 12 and
                // teacherTopic1 task 8 gives 23.
                if (teacherTopic.getMarkedCount() >= teacherTopic.getTaskCount() && localisAllComple
                        && teacherTopic.getMarkedCount() != markingTaskCount
                        && teacherTopic.getMarkedCount() != teacherTopic1.getTaskCount()) {
                    return 23;
                } else {
                    return 0;
                }
            } else {
                if (localisAllComple) {
                    return 2;
                } else {
                    // This topic has no surplus left, but some other topic is still unfinished.
                    return 13;
                }
            }
        } else {
            return 2;
        }
    }


    /**
     * Requires baseInfo to be non-null; the loop has no break, so the last row with a matching
     * index list wins.
     */
    public static int isCommitCompleteNew(MarkInfoNew mMarkInfo, int order) {
        StatisInfo statisInfoOld = null;

        for (int i = 0; i < mMarkInfo.getResult().getStatisInfoList().size(); i++) {
            if (mMarkInfo.getResult().getStatisInfoList().get(i).getIndexList().equals(mMarkInfo.getResult().getBaseInfo().getIndexList())) {
                statisInfoOld = mMarkInfo.getResult().getStatisInfoList().get(i);
            }
        }
        // Example: total 10, marked 9, maxToMark 3 gives 15; with maxToMark 1 it gives 12.
        if (statisInfoOld != null && statisInfoOld.getTotalCnt() - statisInfoOld.getMarkedCnt() == 1) {
            if (statisInfoOld.getMaxToMarkCnt() > 1) {
                return 15;
            } else {
                return 12;
            }
        } else {
            return 0;
        }
    }


    /**
     * order is the number of marks about to be submitted, and it is added to the current topic's
     * marked count in the checks below.
     */
    public static int isCommitComplete(MarkInfo mMarkInfo, int order) {

        boolean isAllComple = mMarkInfo.isAllCompleted();
        String topicSorts = mMarkInfo.getTopicNum();
        int i = 0;
        for (; i < mMarkInfo.getTeacherTopic().size(); i++) {
            TeacherTopic teacherTopic = mMarkInfo.getTeacherTopic().get(i);
            if (TextUtils.equals(teacherTopic.getTopicSorts(), topicSorts)) {
                break;
            }
        }

        boolean localisAllComple = false;
        // Ends true only if every topic passes: the current topic counts order as already marked,
        // e.g. marked 8 + order 1 >= task 9, and the others use the same test as isShowComplete.
        for (TeacherTopic tTopic : mMarkInfo.getTeacherTopic()) {
            if (TextUtils.equals(topicSorts, tTopic.getTopicSorts())) {
                if (tTopic.getMarkedCount() + order >= tTopic.getTaskCount() || tTopic.getMarkingSurplusCount() - order <= 0) {
                    localisAllComple = true;
                } else {
                    localisAllComple = false;
                    break;
                }
            } else {
                if (tTopic.getMarkedCount() < tTopic.getTaskCount() && tTopic.getMarkingSurplusCount() != 0) {
                    localisAllComple = false;
                    break;
                }
                localisAllComple = true;
            }

        }
        TeacherTopic teacherTopic = null;
        if (!isAllComple) {
            for (TeacherTopic tTopic : mMarkInfo.getTeacherTopic()) {
                if (TextUtils.equals(tTopic.getTopicSorts(), topicSorts)) {
                    teacherTopic = tTopic;
                    break;
                }
            }
            if (teacherTopic == null) {
                return 2;
            }
            // Example: marked 19 + order 1 equals markingTaskCount 20, giving 14.
            if ((teacherTopic.getMarkedCount() + order) == mMarkInfo.getMarkingTaskCount()) {
                return 14;
            }

            if (teacherTopic.getMarkingSurplusCount() > 1) {
                // This submission is the last one within the topic's task count; 22 when all
                // topics are then done, 15 otherwise.
                if (teacherTopic.getMarkedCount() + 1 == teacherTopic.getTaskCount()) {
                    if (localisAllComple) {
                        return 22;
                    } else {
                        return 15;
                    }
                } else {
                    return 0;
                }
            } else {
                // One or no surplus left: 2 when all topics are done, 12 otherwise.
                if (localisAllComple) {
                    return 2;
                } else {
                    return 12;
                }
            }
        } else {
            return 2;
        }
    }

    /**
     * Joins topics with commas, as "topic" when subIndex is -1 and "topic.sub" otherwise, e.g.
     * (3,-1),(4,2) gives "3,4.2"; null or empty input gives "".
     */
    public static String getTopicIndex(MarkInfo mMarkInfo) {
        StringBuffer grid_index = new StringBuffer("");
        if (mMarkInfo != null) {
            List<PaperTopic> paperTopic = mMarkInfo.getPaperTopic();
            if (paperTopic != null) {
                int size = paperTopic.size();
                for (int i = 0; i < size; i++) {
                    if (i == size - 1) {
                        if (paperTopic.get(i).getSubIndex() == -1) {
                            grid_index.append((paperTopic.get(i).getTopicIndex()));
                        } else {
                            grid_index.append((paperTopic.get(i).getTopicIndex()) + "." + (paperTopic.get(i).getSubIndex()));
                        }
                    } else {
                        if (paperTopic.get(i).getSubIndex() == -1) {
                            grid_index.append((paperTopic.get(i).getTopicIndex()) + ",");
                        } else {
                            grid_index.append((paperTopic.get(i).getTopicIndex()) + "." + paperTopic.get(i).getSubIndex() + ",");
                        }
                    }
                }
            }
        }
        return grid_index.toString();
    }
}
