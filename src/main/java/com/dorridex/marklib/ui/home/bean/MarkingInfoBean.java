/*
 * Maps a JSON response holding a count and a list of exam entries, each carrying its own list of
 * per-subject marking counters, into Java objects through Gson. Each @SerializedName gives the
 * JSON key for its field, and the keys match the field names, so a field can be renamed without
 * breaking parsing as long as its annotation stays. Parsing fills the outer object, then every
 * ListBean in list, then every ExamSessionExtendsBean in each entry's examSessionExtends. Only the
 * innermost type adds behaviour: a shallow clone that gives an independent copy because all its
 * fields are primitives or Strings.
 */
package com.dorridex.marklib.ui.home.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MarkingInfoBean {
    /**
     * totalCount is read from its own key, so nothing here ties it to list.size(); for example, a
     * payload with totalCount 25 and three entries parses exactly as sent.
     */
    @SerializedName("totalCount")
    private int      totalCount;
    /**
     * Left null, not empty, when the JSON lacks the key or sends null, so iterate only after a
     * null check.
     */
    @SerializedName("list")
    private List<ListBean> list;

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    /**
     * Declared static, so it can be created without an enclosing MarkingInfoBean instance.
     */
    public static class ListBean {

        /**
         * These fields have no initialisers: a key missing from the JSON leaves 0, false or null,
         * so categoryName, gradeName and name can be null here, unlike in MarkingInfo, where they
         * start empty.
         */
        @SerializedName("category")
        private int                        category;
        @SerializedName("categoryName")
        private String                     categoryName;
        @SerializedName("ended")
        private int                        ended;
        /**
         * Parsed as a long, so values above Integer.MAX_VALUE (2147483647) are accepted, whereas
         * the int fields here reject such numbers with a parse error.
         */
        @SerializedName("examTime")
        private long                       examTime;
        @SerializedName("examType")
        private int                        examType;
        @SerializedName("grade")
        private int                        grade;
        @SerializedName("gradeName")
        private String                     gradeName;
        @SerializedName("id")
        private int                        id;
        @SerializedName("name")
        private String                     name;
        /**
         * ownerId is an int here while MarkingInfo keeps it as a long; copying from this field
         * widens without loss, but an owner id above 2147483647 fails to parse into this field.
         */
        @SerializedName("ownerId")
        private int                        ownerId;
        @SerializedName("reportState")
        private int                        reportState;
        @SerializedName("state")
        private int                        state;
        /**
         * Null when the entry's JSON has no examSessionExtends key; an empty JSON array gives an
         * empty list instead.
         */
        @SerializedName("examSessionExtends")
        private List<ExamSessionExtendsBean> examSessionExtends;

        public int getCategory() {
            return category;
        }

        public void setCategory(int category) {
            this.category = category;
        }

        public String getCategoryName() {
            return categoryName;
        }

        public void setCategoryName(String categoryName) {
            this.categoryName = categoryName;
        }

        public int getEnded() {
            return ended;
        }

        public void setEnded(int ended) {
            this.ended = ended;
        }

        public long getExamTime() {
            return examTime;
        }

        public void setExamTime(long examTime) {
            this.examTime = examTime;
        }

        public int getExamType() {
            return examType;
        }

        public void setExamType(int examType) {
            this.examType = examType;
        }

        public int getGrade() {
            return grade;
        }

        public void setGrade(int grade) {
            this.grade = grade;
        }

        public String getGradeName() {
            return gradeName;
        }

        public void setGradeName(String gradeName) {
            this.gradeName = gradeName;
        }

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

        public int getOwnerId() {
            return ownerId;
        }

        public void setOwnerId(int ownerId) {
            this.ownerId = ownerId;
        }

        public int getReportState() {
            return reportState;
        }

        public void setReportState(int reportState) {
            this.reportState = reportState;
        }

        public int getState() {
            return state;
        }

        public void setState(int state) {
            this.state = state;
        }

        public List<ExamSessionExtendsBean> getExamSessionExtends() {
            return examSessionExtends;
        }

        public void setExamSessionExtends(List<ExamSessionExtendsBean> examSessionExtends) {
            this.examSessionExtends = examSessionExtends;
        }

        /**
         * Implements Cloneable so that Object.clone, called in clone(), copies the fields instead
         * of throwing.
         */
        public static class ExamSessionExtendsBean implements Cloneable{

            /**
             * The same defaults apply here: missing counters read 0, missing roles false, and a
             * missing subjectName null.
             */
            @SerializedName("arbitrationDone")
            private int      arbitrationDone;
            @SerializedName("arbitrationTotal")
            private int      arbitrationTotal;
            @SerializedName("arbitratorRole")
            private boolean  arbitratorRole;
            @SerializedName("examId")
            private int      examId;
            @SerializedName("markedTotal")
            private int      markedTotal;
            @SerializedName("normalMarkerRole")
            private boolean  normalMarkerRole;
            @SerializedName("objectSettingState")
            private int      objectSettingState;
            @SerializedName("planCnt")
            private int      planCnt;
            @SerializedName("questionDone")
            private int      questionDone;
            @SerializedName("questionTotal")
            private int      questionTotal;
            @SerializedName("sheetId")
            private int      sheetId;
            /**
             * This state comes from the subject entry's own key and is distinct from the
             * exam-level state in ListBean.
             */
            @SerializedName("state")
            private int      state;
            @SerializedName("subjectId")
            private int      subjectId;
            @SerializedName("subjectName")
            private String   subjectName;
            @SerializedName("taskTotal")
            private int      taskTotal;
            @SerializedName("uploadedCnt")
            private int      uploadedCnt;

            public int getArbitrationDone() {
                return arbitrationDone;
            }

            public void setArbitrationDone(int arbitrationDone) {
                this.arbitrationDone = arbitrationDone;
            }

            public int getArbitrationTotal() {
                return arbitrationTotal;
            }

            public void setArbitrationTotal(int arbitrationTotal) {
                this.arbitrationTotal = arbitrationTotal;
            }

            public boolean isArbitratorRole() {
                return arbitratorRole;
            }

            public void setArbitratorRole(boolean arbitratorRole) {
                this.arbitratorRole = arbitratorRole;
            }

            public int getExamId() {
                return examId;
            }

            public void setExamId(int examId) {
                this.examId = examId;
            }

            public int getMarkedTotal() {
                return markedTotal;
            }

            public void setMarkedTotal(int markedTotal) {
                this.markedTotal = markedTotal;
            }

            public boolean isNormalMarkerRole() {
                return normalMarkerRole;
            }

            public void setNormalMarkerRole(boolean normalMarkerRole) {
                this.normalMarkerRole = normalMarkerRole;
            }

            public int getObjectSettingState() {
                return objectSettingState;
            }

            public void setObjectSettingState(int objectSettingState) {
                this.objectSettingState = objectSettingState;
            }

            public int getPlanCnt() {
                return planCnt;
            }

            public void setPlanCnt(int planCnt) {
                this.planCnt = planCnt;
            }

            public int getQuestionDone() {
                return questionDone;
            }

            public void setQuestionDone(int questionDone) {
                this.questionDone = questionDone;
            }

            public int getQuestionTotal() {
                return questionTotal;
            }

            public void setQuestionTotal(int questionTotal) {
                this.questionTotal = questionTotal;
            }

            public int getSheetId() {
                return sheetId;
            }

            public void setSheetId(int sheetId) {
                this.sheetId = sheetId;
            }

            public int getState() {
                return state;
            }

            public void setState(int state) {
                this.state = state;
            }

            public int getSubjectId() {
                return subjectId;
            }

            public void setSubjectId(int subjectId) {
                this.subjectId = subjectId;
            }

            public String getSubjectName() {
                return subjectName;
            }

            public void setSubjectName(String subjectName) {
                this.subjectName = subjectName;
            }

            public int getTaskTotal() {
                return taskTotal;
            }

            public void setTaskTotal(int taskTotal) {
                this.taskTotal = taskTotal;
            }

            public int getUploadedCnt() {
                return uploadedCnt;
            }

            public void setUploadedCnt(int uploadedCnt) {
                this.uploadedCnt = uploadedCnt;
            }


            /**
             * Returns a field-by-field copy; because every field is a primitive or a String,
             * editing the copy leaves the original unchanged, e.g. setting the copy's questionDone
             * to 5 keeps the source's own value.
             */
            @Override
            public Object clone() {
                // Because the class implements Cloneable, super.clone() does not throw here; the
                // catch would only print the trace and return null. The declared result type is
                // Object, so callers must cast it.
                ExamSessionExtendsBean bean = null;
                try {
                    bean = (ExamSessionExtendsBean)super.clone();
                } catch(CloneNotSupportedException e) {
                    e.printStackTrace();
                }
                return bean;
            }
        }
    }
}
