/*
 * Models a response envelope: an error code and message beside a ResultBean that groups base data,
 * marking content, statistics, task settings and other switches. Every class is a field holder
 * with paired getters and setters and no logic, so any check of errorCode before reading result is
 * left to the caller. Most nested types are static members of MarkInfoNew itself, while
 * MarkingStepsInfo, markingRecordInfo and TeacherInfo sit inside TopicDetailInfo. Unset ints and
 * floats read 0, booleans read false, and objects and lists read null.
 */
package com.dorridex.marklib.ui.mark.bean;

import com.dorridex.marklib.ui.mark.bean.review.MarkContentNewInfo;

import java.util.List;

public class MarkInfoNew {

    /**
     * errorCode and errorInfo are Strings held independently of result; setting an error does not
     * clear result.
     */
    private String errorCode;
    private String errorInfo;
    private ResultBean result;

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    public void setErrorInfo(String errorInfo) {
        this.errorInfo = errorInfo;
    }

    /**
     * Returns null until setResult is called, so chained reads such as getResult().getBaseInfo()
     * need it set first.
     */
    public ResultBean getResult() {
        return result;
    }

    public void setResult(ResultBean result) {
        this.result = result;
    }

    /**
     * Static, so it can be created without a MarkInfoNew instance; its fields point at the sibling
     * nested types and at the top-level StatisInfo.
     */
    public static class ResultBean {
        private BaseInfo baseInfo;
        private NewMarkInfo markInfo;
        /**
         * A list of StatisInfo, separate from the single StatisInfo held in BaseInfo; the code
         * does not relate the two.
         */
        private List<StatisInfo> statisInfoList;
        private TaskInfo taskInfo;
        private OtherInfo otherInfo;

        public OtherInfo getOtherInfo() {
            return otherInfo;
        }

        public void setOtherInfo(OtherInfo otherInfo) {
            this.otherInfo = otherInfo;
        }

        public BaseInfo getBaseInfo() {
            return baseInfo;
        }

        public void setBaseInfo(BaseInfo baseInfo) {
            this.baseInfo = baseInfo;
        }

        public NewMarkInfo getMarkInfo() {
            return markInfo;
        }

        public void setMarkInfo(NewMarkInfo markInfo) {
            this.markInfo = markInfo;
        }

        public List<StatisInfo> getStatisInfoList() {
            return statisInfoList;
        }

        public void setStatisInfoList(List<StatisInfo> statisInfoList) {
            this.statisInfoList = statisInfoList;
        }

        public TaskInfo getTaskInfo() {
            return taskInfo;
        }

        public void setTaskInfo(TaskInfo taskInfo) {
            this.taskInfo = taskInfo;
        }
    }

        /**
         * Although it is indented further, BaseInfo sits outside ResultBean, so its full name is
         * MarkInfoNew.BaseInfo. It holds int ids and ratings, the index and number lists as plain
         * Strings, one StatisInfo, per-topic details, image URLs and a marking teacher String.
         */
        public static class BaseInfo{
            private int studentId;
            private int examId;
            private int subjectId;
            private int rating;
            private int enhancedRating;
            /**
             * indexList and noList are kept as single Strings, not List types, and this class does
             * no parsing of them.
             */
            private String indexList;
            private String noList;
            private StatisInfo statisInfo;
            private List<TopicDetailInfo> topicDetailList;
            /**
             * getImgUrls returns the stored list itself, not a copy, in the order it was set.
             */
            private List<String> imgUrls;
            private String markingTeacher;

            public String getMarkingTeacher() {
                return markingTeacher;
            }

            public void setMarkingTeacher(String markingTeacher) {
                this.markingTeacher = markingTeacher;
            }

            public List<String> getImgUrls() {
                return imgUrls;
            }

            public void setImgUrls(List<String> imgUrls) {
                this.imgUrls = imgUrls;
            }

            public int getStudentId() {
                return studentId;
            }

            public void setStudentId(int studentId) {
                this.studentId = studentId;
            }

            public int getExamId() {
                return examId;
            }

            public void setExamId(int examId) {
                this.examId = examId;
            }

            public int getSubjectId() {
                return subjectId;
            }

            public void setSubjectId(int subjectId) {
                this.subjectId = subjectId;
            }

            public int getRating() {
                return rating;
            }

            public void setRating(int rating) {
                this.rating = rating;
            }

            public int getEnhancedRating() {
                return enhancedRating;
            }

            public void setEnhancedRating(int enhancedRating) {
                this.enhancedRating = enhancedRating;
            }

            public String getIndexList() {
                return indexList;
            }

            public void setIndexList(String indexList) {
                this.indexList = indexList;
            }

            public String getNoList() {
                return noList;
            }

            public void setNoList(String noList) {
                this.noList = noList;
            }

            public StatisInfo getStatisInfo() {
                return statisInfo;
            }

            public void setStatisInfo(StatisInfo statisInfo) {
                this.statisInfo = statisInfo;
            }

            public List<TopicDetailInfo> getTopicDetailList() {
                return topicDetailList;
            }

            public void setTopicDetailList(List<TopicDetailInfo> topicDetailList) {
                this.topicDetailList = topicDetailList;
            }

        }

        /**
         * Also a direct member of MarkInfoNew; it pairs one topic's score and full score with its
         * per-step scores and its marking records.
         */
        public static class TopicDetailInfo{
           /**
            * References markingRecordInfo, which is declared further down inside this class; Java
            * resolves member types regardless of declaration order.
            */
           private List<markingRecordInfo> markingRecords;

            private int subIndex;
            private int specialType;
            private List<MarkingStepsInfo> markingSteps;

            private String topicType;
            private String no;
            /**
             * score and fullScore are floats, so fractional values such as 0.1 are stored only
             * approximately.
             */
            private float score;
            private float fullScore;
            private String index;

            public List<markingRecordInfo> getMarkingRecords() {
                return markingRecords;
            }

            public void setMarkingRecords(List<markingRecordInfo> markingRecords) {
                this.markingRecords = markingRecords;
            }

            public int getSpecialType() {
                return specialType;
            }

            public void setSpecialType(int specialType) {
                this.specialType = specialType;
            }

            public List<MarkingStepsInfo> getMarkingSteps() {
                return markingSteps;
            }

            public void setMarkingSteps(List<MarkingStepsInfo> markingSteps) {
                this.markingSteps = markingSteps;
            }

            public float getFullScore() {
                return fullScore;
            }

            public void setFullScore(float fullScore) {
                this.fullScore = fullScore;
            }

            public String getIndex() {
                return index;
            }

            public void setIndex(String index) {
                this.index = index;
            }

            public String getNo() {
                return no;
            }

            public void setNo(String no) {
                this.no = no;
            }

            public float getScore() {
                return score;
            }

            public void setScore(float score) {
                this.score = score;
            }

            public int getSubIndex() {
                return subIndex;
            }

            public void setSubIndex(int subIndex) {
                this.subIndex = subIndex;
            }

            public String getTopicType() {
                return topicType;
            }

            public void setTopicType(String topicType) {
                this.topicType = topicType;
            }

            /**
             * Score and full score for one numbered step; it is static, so its instances need no
             * enclosing TopicDetailInfo.
             */
            public static class MarkingStepsInfo{
                private float score;
                private float fullScore;
                private int step;

                public float getScore() {
                    return score;
                }

                public void setScore(float score) {
                    this.score = score;
                }

                public float getFullScore() {
                    return fullScore;
                }

                public void setFullScore(float fullScore) {
                    this.fullScore = fullScore;
                }

                public int getStep() {
                    return step;
                }

                public void setStep(int step) {
                    this.step = step;
                }
            }

            /**
             * One marking record: its type as an int, the score given, a review flag and the
             * teacher. The lowercase name is the type's actual name and must be written that way.
             */
            public static class markingRecordInfo{
                private int markingType;
                private float score;
                /**
                 * Explicitly false, the same as Java's default, so a record reads as not reviewed
                 * unless setReview(true) is called.
                 */
                private boolean isReview=false;
                /**
                 * The accessors are named isReview and setReview, while the field itself is also
                 * called isReview.
                 */
                public boolean isReview() {
                    return isReview;
                }

                public void setReview(boolean review) {
                    isReview = review;
                }
                public int getMarkingType() {
                    return markingType;
                }

                public void setMarkingType(int markingType) {
                    this.markingType = markingType;
                }

                public float getScore() {
                    return score;
                }

                public void setScore(float score) {
                    this.score = score;
                }

                public TeacherInfo getTeacher() {
                    return teacher;
                }

                public void setTeacher(TeacherInfo teacher) {
                    this.teacher = teacher;
                }

                /**
                 * Declared after its accessors; field order does not matter in Java, so getTeacher
                 * and setTeacher use it as normal.
                 */
                private TeacherInfo teacher;


            }

            /**
             * Unlike its sibling types, TeacherInfo is not static, so each instance is bound to an
             * enclosing TopicDetailInfo and plain Java code must create it as detail.new
             * TeacherInfo().
             */
            public class TeacherInfo{
                private int id;
                private String name;


                public int getId() {
                    return id;
                }

                public void setId(int id) {
                    this.id = id;
                }

                public String getName() {
                    return name;
                }

                public void setName(String name) {
                    this.name = name;
                }
            }
        }
        /**
         * Holds taskDispatch as a String and progressSwitch as an int that reads 0 when unset.
         * StatisInfo has its own taskDispatch field, and this class does not link the two.
         */
        public static class OtherInfo{
            private String taskDispatch;
            private int progressSwitch;

            public int getProgressSwitch() {
                return progressSwitch;
            }

            public void setProgressSwitch(int progressSwitch) {
                this.progressSwitch = progressSwitch;
            }
            public String getTaskDispatch() {
                return taskDispatch;
            }

            public void setTaskDispatch(String taskDispatch) {
                this.taskDispatch = taskDispatch;
            }
        }
        /**
         * Holds a superiority String and a list of MarkContentNewInfo; getMarkContentList returns
         * that list as stored.
         */
        public static class NewMarkInfo{
            private String superiority;
            private List<MarkContentNewInfo> markContentList;


            public List<MarkContentNewInfo> getMarkContentList() {
                return markContentList;
            }

            public void setMarkContentList(List<MarkContentNewInfo> markContentList) {
                this.markContentList = markContentList;
            }

            public String getSuperiority() {
                return superiority;
            }

            public void setSuperiority(String superiority) {
                this.superiority =superiority;
            }
        }
        /**
         * Task settings (lock time, remark flag, school id, task id and task type) are all
         * primitives, so an absent value reads 0 or false rather than null.
         */
        public static class TaskInfo {
            private int lockTime;
            private boolean remark;
            private int schoolId;
            private int taskId;
            private int taskType;

            public int getLockTime() {
                return lockTime;
            }

            public void setLockTime(int lockTime) {
                this.lockTime = lockTime;
            }

            public boolean isRemark() {
                return remark;
            }

            public void setRemark(boolean remark) {
                this.remark = remark;
            }

            public int getSchoolId() {
                return schoolId;
            }

            public void setSchoolId(int schoolId) {
                this.schoolId = schoolId;
            }

            public int getTaskId() {
                return taskId;
            }

            public void setTaskId(int taskId) {
                this.taskId = taskId;
            }

            public int getTaskType() {
                return taskType;
            }

            public void setTaskType(int taskType) {
                this.taskType = taskType;
            }
        }
}
