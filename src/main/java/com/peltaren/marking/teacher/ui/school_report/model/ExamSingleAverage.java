/*
 * Holds per-room average rows parsed from JSON by Gson: room name and type, average score,
 * standard deviation, rank and rank change, A, C and D rates, the matching grade average and
 * grade-level A, C and D rates, and the room's teacher as a TeacherBean. getList parses a JSON
 * array and objectFromData a single object, and TeacherBean.objectFromData parses a teacher on its
 * own. Unlike ExamOverview, every figure here is returned exactly as stored, with no scaling by
 * 100 or string formatting, so callers must scale and format the rates themselves.
 */
package com.peltaren.marking.teacher.ui.school_report.model;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public class ExamSingleAverage {
    /**
     * The JSON keys are aRate, cRate and dRate in lower case, while the accessors are getARate,
     * getCRate and getDRate. A field can be renamed only if its SerializedName key stays the same.
     */
    @SerializedName("aRate")
    private double mARate;
    @SerializedName("avgScore")
    private double mAvgScore;
    @SerializedName("cRate")
    private double mCRate;
    @SerializedName("dRate")
    private double mDRate;
    /**
     * Grade-level counterparts of the rates above, read from gradeARate, gradeCRate and
     * gradeDRate; nothing here checks that any rate lies within a range.
     */
    @SerializedName("gradeARate")
    private double mGradeARate;
    @SerializedName("gradeAvg")
    private double mGradeAvg;
    @SerializedName("gradeCRate")
    private double mGradeCRate;
    @SerializedName("gradeDRate")
    private double mGradeDRate;
    @SerializedName("rank")
    private int mRank;
    /**
     * A signed int taken as sent; nothing here derives it from rank.
     */
    @SerializedName("rankDiff")
    private int mRankDiff;
    @SerializedName("roomName")
    private String mRoomName;
    @SerializedName("standardDeviation")
    private double mStandardDeviation;
    /**
     * Null when the teacher key is absent, so getTeacher().getName() would then throw
     * NullPointerException.
     */
    @SerializedName("teacher")
    private TeacherBean mTeacher;
    /**
     * Integer code from roomType with m-prefixed accessors, as in ExamFocusOn; no mapping to a
     * label is done here.
     */
    @SerializedName("roomType")
    private int mRoomType;

    public int getmRoomType() {
        return mRoomType;
    }

    public void setmRoomType(int mRoomType) {
        this.mRoomType = mRoomType;
    }

    public static ExamSingleAverage objectFromData(String str) {
        return new Gson().fromJson(str, ExamSingleAverage.class);
    }

    public static List<ExamSingleAverage> getList(String json) {
        return new Gson().fromJson(json, new TypeToken<List<ExamSingleAverage>>(){}.getType());
    }

    public double getARate() {
        return mARate;
    }

    public void setARate(double ARate) {
        mARate = ARate;
    }

    public double getAvgScore() {
        return mAvgScore;
    }

    public void setAvgScore(double avgScore) {
        mAvgScore = avgScore;
    }

    public double getCRate() {
        return mCRate;
    }

    public void setCRate(double CRate) {
        mCRate = CRate;
    }

    public double getDRate() {
        return mDRate;
    }

    public void setDRate(double DRate) {
        mDRate = DRate;
    }

    public double getGradeARate() {
        return mGradeARate;
    }

    public void setGradeARate(double gradeARate) {
        mGradeARate = gradeARate;
    }

    public double getGradeAvg() {
        return mGradeAvg;
    }

    public void setGradeAvg(double gradeAvg) {
        mGradeAvg = gradeAvg;
    }

    public double getGradeCRate() {
        return mGradeCRate;
    }

    public void setGradeCRate(double gradeCRate) {
        mGradeCRate = gradeCRate;
    }

    public double getGradeDRate() {
        return mGradeDRate;
    }

    public void setGradeDRate(double gradeDRate) {
        mGradeDRate = gradeDRate;
    }

    public int getRank() {
        return mRank;
    }

    public void setRank(int rank) {
        mRank = rank;
    }

    public int getRankDiff() {
        return mRankDiff;
    }

    public void setRankDiff(int rankDiff) {
        mRankDiff = rankDiff;
    }

    public String getRoomName() {
        return mRoomName;
    }

    public void setRoomName(String roomName) {
        mRoomName = roomName;
    }

    public double getStandardDeviation() {
        return mStandardDeviation;
    }

    public void setStandardDeviation(double standardDeviation) {
        mStandardDeviation = standardDeviation;
    }

    public TeacherBean getTeacher() {
        return mTeacher;
    }

    public void setTeacher(TeacherBean teacher) {
        mTeacher = teacher;
    }

    /**
     * Teacher id and name for the room, both Strings and each null when its key is missing.
     */
    public static class TeacherBean {
        @SerializedName("id")
        private String mId;
        @SerializedName("name")
        private String mName;

        public static TeacherBean objectFromData(String str) {
            return new Gson().fromJson(str, TeacherBean.class);
        }

        public String getId() {
            return mId;
        }

        public void setId(String id) {
            mId = id;
        }

        public String getName() {
            return mName;
        }

        public void setName(String name) {
            mName = name;
        }
    }
}
