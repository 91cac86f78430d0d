/*
 * Holds score-band rows parsed from JSON by Gson. Each row has a step name and kind, its minimum
 * and maximum score, a student count, a rate, the names of students in the band, and a list of
 * RateVOSBean entries, each with a name, a count and a rate. getList parses a JSON array and
 * objectFromData a single object. The outer row's getRate scales the stored rate by 100, while the
 * nested RateVOSBean returns its rate unscaled.
 */
package com.peltaren.marking.teacher.ui.school_report.model;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public class ExamResultContrast {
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
    @SerializedName("rateVOS")
    private List<RateVOSBean> mRateVOS;
    /**
     * Null when studentNames is absent; nothing here ties its size to cnt.
     */
    @SerializedName("studentNames")
    private List<String> mStudentNames;

    public static List<ExamResultContrast> getList(String json) {
        return new Gson().fromJson(json, new TypeToken<List<ExamResultContrast>>(){}.getType());
    }

    public static ExamResultContrast objectFromData(String str) {
        return new Gson().fromJson(str, ExamResultContrast.class);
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

    /**
     * Returns the stored rate times 100 as a double, so 0.25 becomes 25.0. setRate stores the raw
     * value, so setRate(getRate()) multiplies the stored rate by 100 on each round trip.
     */
    public double getRate() {
        return mRate * 100;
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

    public List<RateVOSBean> getRateVOS() {
        return mRateVOS;
    }

    public void setRateVOS(List<RateVOSBean> rateVOS) {
        mRateVOS = rateVOS;
    }

    public List<String> getStudentNames() {
        return mStudentNames;
    }

    public void setStudentNames(List<String> studentNames) {
        mStudentNames = studentNames;
    }

    /**
     * One named sub-entry of a band with its own count and rate, parsed alongside the row or alone
     * through objectFromData.
     */
    public static class RateVOSBean {
        @SerializedName("cnt")
        private int mCnt;
        @SerializedName("name")
        private String mName;
        @SerializedName("rate")
        private double mRate;

        public static RateVOSBean objectFromData(String str) {
            return new Gson().fromJson(str, RateVOSBean.class);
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

        /**
         * Unscaled, unlike the outer row's getRate: a stored 0.25 comes back as 0.25.
         */
        public double getRate() {
            return mRate;
        }

        public void setRate(double rate) {
            mRate = rate;
        }
    }
}
