/*
 * Gson model for one entry of an exam contrast report, filled from JSON whose keys are mapped to
 * the m-prefixed fields by @SerializedName. The two static factories parse either a JSON array or
 * a single object, each with a fresh Gson instance. Each entry carries its count, kind, score
 * range, rate and step name, plus a list of nested Detail entries holding a per-name count, rate
 * and room type. Keys absent from the JSON leave numbers at 0 and references at null.
 */
package com.peltaren.marking.teacher.ui.school_report.model;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public class ExamStepContrast {
 @SerializedName("cnt")
    private int mCnt;
    @SerializedName("kind")
    private String mKind;
    @SerializedName("maxScore")
    private double mMaxScore;
    @SerializedName("minScore")
    private double mMinScore;
    @SerializedName("rate")
    private double mRate;
    @SerializedName("stepName")
    private String mStepName;
    /**
     * Filled from the JSON key "rateVOS", not "details"; renaming the field is safe but changing
     * the annotation breaks parsing.
     */
    @SerializedName("rateVOS")
    private List<Detail> mDetails;
    /**
     * With a wildcard element type Gson builds plain objects (strings, Doubles, maps or lists) for
     * each element, so callers must cast what they read.
     */
    @SerializedName("studentNames")
    private List<?> mStudentNames;

    /**
     * The anonymous TypeToken subclass keeps the generic type, so Gson builds ExamStepContrast
     * elements instead of untyped maps; a JSON object instead of an array makes fromJson throw.
     */
    public static List<ExamStepContrast> getList(String objectString) {
        return new Gson().fromJson(objectString, new TypeToken<List<ExamStepContrast>>(){}.getType());
    }

    public static ExamStepContrast objectFromData(String str) {

        return new Gson().fromJson(str, ExamStepContrast.class);
    }

    public int getCnt() {
        return mCnt;
    }

    public void setCnt(int cnt) {
        mCnt = cnt;
    }

    public String getKind() {
        return mKind;
    }

    public void setKind(String kind) {
        mKind = kind;
    }

    public double getMaxScore() {
        return mMaxScore;
    }

    public void setMaxScore(double maxScore) {
        mMaxScore = maxScore;
    }

    public double getMinScore() {
        return mMinScore;
    }

    public void setMinScore(double minScore) {
        mMinScore = minScore;
    }

    public double getRate() {
        return mRate;
    }

    public void setRate(double rate) {
        mRate = rate;
    }

    public String getStepName() {
        return mStepName;
    }

    public void setStepName(String stepName) {
        mStepName = stepName;
    }

    public List<Detail> getDetails() {
        return mDetails;
    }

    public void setDetails(List<Detail> rateVOS) {
        mDetails = rateVOS;
    }

    public List<?> getStudentNames() {
        return mStudentNames;
    }

    public void setStudentNames(List<?> studentNames) {
        mStudentNames = studentNames;
    }

    /**
     * Gson reads the fields directly, so the odd accessor names below have no effect on parsing.
     */
    public static class Detail {

        @SerializedName ("cnt")
        private int mCnt;
        @SerializedName ("name")
        private String mName;
        @SerializedName ("rate")
        private double mRate;
        @SerializedName("roomType")
        private int mRoomType;

        /**
         * A missing "roomType" key leaves this at 0.
         */
        public int getmRoomType() { return mRoomType; }
        public void setmRoomType(int mRoomType) { this.mRoomType = mRoomType; }
        public static Detail objectFromData(String str) {
            return new Gson().fromJson(str, Detail.class);
        }

        public int getCnt() {
            return mCnt;
        }

        public void setCnt(int cnt) {
            mCnt = cnt;
        }

        public String getName() {
            return mName;
        }

        public void setName(String name) {
            mName = name;
        }

        public double getRate() {
            return mRate;
        }

        public void setRate(double rate) {
            mRate = rate;
        }

    }
}
