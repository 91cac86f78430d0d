/*
 * Holds one exam's summary values and, in a nested object, one subject's marking progress for that
 * exam, as plain mutable state with no logic beyond getters and setters. Every accessor reads or
 * writes its field directly, with no validation or range check, so any int or long, including
 * negatives, is stored as given. The top-level object refers to at most one ExamSessionExtend
 * through examSessionExtends, which stays null until setExamSessionExtends is called. There is no
 * static state, so separate instances share only nested objects they were explicitly given.
 */
package com.dorridex.marklib.ui.home.bean;

public class MarkingInfo {
    /**
     * Numeric fields start at 0 and String fields at the empty string, so a fresh instance returns
     * non-null names until a setter stores null.
     */
    private int category  = 0 ;
    private String             categoryName         = "" ;

    private int   ended   = 0 ;
    /**
     * 考试时间
     */
    private long  examTime       = 0 ;
    /**
     * 考试类型
     */
    private int   examType       = 0 ;
    /**
     * grade and gradeName are stored separately and are not kept in step: setting one leaves the
     * other unchanged, and the same holds for category and categoryName.
     */
    private int   grade          = 0 ;
    private String             gradeName            = "" ;
    /**
     * 考试id
     */
    private int   id             = 0 ;
    /**
     * 考试标题
     */
    private String             name                 = "" ;
    /**
     * 考试拥有者
     */
    private long  ownerId        = 0 ;
    /**
     * reportState and state are independent codes; setState does not touch reportState, and
     * neither is checked against a set of allowed values.
     */
    private int   reportState    = 0 ;
    /**
     * 考试状态
     */
    private int   state          = 0 ;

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

    public long getOwnerId() {
        return ownerId;
    }

    public void setOwnerId(long ownerId) {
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

    /**
     * Returns the single nested subject object, or null if none has been set, so callers should
     * check before reading its counters.
     */
    public ExamSessionExtend getExamSessionExtends() {
        return examSessionExtends;
    }

    /**
     * Stores the reference itself, so later changes made through the passed object are also seen
     * through this getter.
     */
    public void setExamSessionExtends(ExamSessionExtend examSessionExtends) {
        this.examSessionExtends = examSessionExtends;
    }

    /**
     * Unlike the String fields above, which start as empty strings, this object field starts as
     * null.
     */
    private ExamSessionExtend examSessionExtends;

    /**
     * 考试中存在的科目信息
     */
    public class ExamSessionExtend {
        /**
         * ExamSessionExtend is a non-static inner class, so creating one with new needs an
         * enclosing MarkingInfo, as in info.new ExamSessionExtend(); its fields take Java defaults
         * of 0 and false. Done and total counters such as arbitrationDone and arbitrationTotal are
         * separate ints, and nothing here keeps done at or below total.
         */
        private int     arbitrationDone;
        private int     arbitrationTotal;
        /**
         * 是否是仲裁角色
         */
        private boolean arbitratorRole;
        private int     examId;
        /**
         * 阅卷答题卷提交数
         */
        private int     markedTotal;
        /**
         * 是否是普通阅卷人角色
         */
        private boolean normalMarkerRole;
        private int     objectSettingState;
        private int     planCnt;
        /**
         * questionDone and questionTotal are independent ints; with questionTotal at 0, a caller
         * computing questionDone / questionTotal as ints would divide by zero, so that case needs
         * a guard.
         */
        private int     questionDone;
        private int     questionTotal;
        private int     sheetId;
        /**
         * 考试的科目 状态
         */
        private int     state;
        /**
         * 考试的科目Id
         */
        private int     subjectId;
        /**
         * subjectName is held as an int here, while the subject entry in MarkingInfoBean holds it
         * as a String, so values moved between the two need a conversion.
         */
        private int     subjectName;
        /**
         * 阅卷总数
         */
        private int     taskTotal;
        private int     uploadedCnt;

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

        /**
         * Subject-level state, kept apart from the exam-level state of the enclosing MarkingInfo;
         * changing one does not change the other.
         */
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

        public int getSubjectName() {
            return subjectName;
        }

        public void setSubjectName(int subjectName) {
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
    }


}
