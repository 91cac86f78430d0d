/*
 * Holds one student's exam result parsed by Gson: id, name and system number, room name, room and
 * school ranks, a miss code, total and previous scores, a new-exam flag, and a list of
 * SubjectDetail entries carrying the same score fields per subject. toList parses a JSON array
 * already held as a JsonElement, while objectFromData parses a single JSON string. Totals are
 * boxed Floats, subject scores are primitive floats, and a subject's score is returned as a String
 * through StringUtils.format.
 */
package com.peltaren.marking.teacher.ui.school_report.model;

import com.dorridex.marklib.utils.StringUtils;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public class ExamResult {
    /**
     * Parsed from the miss key as an int code, not a boolean; getIsMiss returns it unchanged.
     */
    @SerializedName("miss")
    private int mIsMiss;
    @SerializedName("roomName")
    private String mRoomName;
    @SerializedName("roomRank")
    private int mRoomRank;
    @SerializedName("schoolRank")
    private int mSchoolRank;
    @SerializedName("studentId")
    private String mStudentId;
    @SerializedName("studentName")
    private String mStudentName;
    @SerializedName("result4SubjectVOs")
    private List<SubjectDetail> mSubjectDetail;
    @SerializedName("systemNo")
    private String mSystemNo;
    /**
     * Has no initializer, so the total is null when score is absent, and unboxing getTotalScore()
     * then throws NullPointerException.
     */
    @SerializedName("score")
    private Float mTotalScore;
    /**
     * Starts at 0f, so a missing preScore key reads as 0. Gson keeps the initializer because the
     * class has a no-argument constructor, but an explicit JSON null still overwrites it with
     * null.
     */
    @SerializedName("preScore")
    private Float mPreScore = 0f;
    @SerializedName("newExam")
    private Boolean newExam;

    public static ExamResult objectFromData(String str) {
        return new Gson().fromJson(str, ExamResult.class);
    }

    /**
     * Takes an already parsed JsonElement, such as an array taken from a larger response, so the
     * text is not parsed a second time; a non-array element throws JsonSyntaxException.
     */
    public static List<ExamResult> toList(JsonElement elements) {
        return new Gson().fromJson(elements, new TypeToken<List<ExamResult>>(){}.getType());
    }

    public Boolean getNewExam() {
        return newExam;
    }

    public void setNewExam(Boolean newExam) {
        this.newExam = newExam;
    }

    public int getIsMiss() {
        return mIsMiss;
    }

    public void setIsMiss(int isMiss) {
        mIsMiss = isMiss;
    }

    public int getRoomRank() {
        return mRoomRank;
    }

    public void setRoomRank(int roomRank) {
        mRoomRank = roomRank;
    }

    public int getSchoolRank() {
        return mSchoolRank;
    }

    public void setSchoolRank(int schoolRank) {
        mSchoolRank = schoolRank;
    }

    public String getStudentId() {
        return mStudentId;
    }

    public void setStudentId(String studentId) {
        mStudentId = studentId;
    }

    public String getStudentName() {
        return mStudentName;
    }

    public void setStudentName(String studentName) {
        mStudentName = studentName;
    }

    public String getSystemNo() {
        return mSystemNo;
    }

    public void setSystemNo(String systemNo) {
        mSystemNo = systemNo;
    }

    public List<SubjectDetail> getSubjectDetail() {
        return mSubjectDetail;
    }

    public void setSubjectDetail(List<SubjectDetail> subjectDetail) {
        mSubjectDetail = subjectDetail;
    }

    /**
     * The room name has no setter, so only Gson fills it.
     */
    public String getRoomName() {
        return mRoomName;
    }

    public Float getTotalScore() {
        return mTotalScore;
    }

    public Float getPreScore() {
        return mPreScore;
    }

    public static class SubjectDetail {
        @SerializedName("miss")
        private int mIsMiss;
        @SerializedName("score")
        private float mScore;
        @SerializedName("subjectName")
        private String mSubjectName;
        @SerializedName("preScore")
        private float mPreScore;
        /**
         * Defaults to false rather than null, unlike the outer newExam, which stays null when its
         * key is missing.
         */
        @SerializedName("newExam")
        private Boolean mNewExam = false;

        public static SubjectDetail objectFromData(String str) {
            return new Gson().fromJson(str, SubjectDetail.class);
        }

        public Boolean getmNewExam() {
            return mNewExam;
        }

        public void setmNewExam(Boolean mNewExam) {
            this.mNewExam = mNewExam;
        }

        public int getIsMiss() {
            return mIsMiss;
        }

        public void setIsMiss(int isMiss) {
            mIsMiss = isMiss;
        }

        /**
         * Returns the score as text from StringUtils.format, while getmPreScore returns the raw
         * float, so comparing current and previous scores needs the stored number rather than this
         * string.
         */
        public String getScore() {
            return StringUtils.format(mScore);
        }

        public void setScore(float score) {
            mScore = score;
        }

        public String getSubjectName() {
            return mSubjectName;
        }

        public void setSubjectName(String subjectName) {
            mSubjectName = subjectName;
        }

        public float getmPreScore() {
            return mPreScore;
        }

        public void setmPreScore(float mPreScore) {
            this.mPreScore = mPreScore;
        }
    }
}
