/*
 * Holds one exam overview parsed from a single JSON object by objectFromData: room and school
 * averages, A and C rates, the name and value of the best room for average, A rate and C rate, and
 * a nullable teaching-mode flag. The school rate getters and the best-room rate value getters
 * multiply the stored number by 100 and pass it to StringUtils.formatTwoDecimal. The school
 * average and best-room average value getters format their numbers unscaled, and the remaining
 * getters return raw doubles or names. The same kind of figure can therefore come out as a String
 * from one getter and a double from another. hasGoodStudent and hasPassStudent test the raw school
 * rates.
 */
package com.peltaren.marking.teacher.ui.school_report.model;

import com.dorridex.marklib.utils.StringUtils;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

public class ExamOverview {
    @SerializedName("roomARate")
    private double mRoomARate;
    @SerializedName("roomARateBest")
    private String mRoomARateBest;
    @SerializedName("roomARateBestData")
    private double mRoomARateBestData;
    @SerializedName("roomAvgBest")
    private String mRoomAvgBest;
    @SerializedName("roomAvgBestData")
    private double mRoomAvgBestData;
    @SerializedName("roomAvgScore")
    private double mRoomAvgScore;
    @SerializedName("roomCRate")
    private double mRoomCRate;
    @SerializedName("roomCRateBest")
    private String mRoomCRateBest;
    @SerializedName("roomCRateBestData")
    private double mRoomCRateBestData;
    @SerializedName("schoolARate")
    private double mSchoolARate;
    @SerializedName("schoolAvgScore")
    private double mSchoolAvgScore;
    @SerializedName("schoolCRate")
    private double mSchoolCRate;
    /**
     * A boxed Boolean, so it is null when teachingMod is absent; unboxing getmTeachingMod() into a
     * boolean would then throw NullPointerException.
     */
    @SerializedName("teachingMod")
    private Boolean mTeachingMod;

    public Boolean getmTeachingMod() {
        return mTeachingMod;
    }

    public void setmTeachingMod(Boolean mTeachingMod) {
        this.mTeachingMod = mTeachingMod;
    }

    public static ExamOverview objectFromData(String str) {
        return new Gson().fromJson(str, ExamOverview.class);
    }

    public double getRoomARate() {
        return mRoomARate;
    }

    public void setRoomARate(double roomARate) {
        mRoomARate = roomARate;
    }

    public String getRoomARateBest() {
        return mRoomARateBest;
    }

    public void setRoomARateBest(String roomARateBest) {
        mRoomARateBest = roomARateBest;
    }

    /**
     * Multiplies by 100 before formatting, so a stored 0.375 reaches formatTwoDecimal as 37.5. The
     * setter takes the unscaled double, so this getter's string is not a value to pass back into
     * it.
     */
    public String getRoomARateBestData() {
        return StringUtils.formatTwoDecimal(mRoomARateBestData * 100);
    }

    public void setRoomARateBestData(double roomARateBestData) {
        mRoomARateBestData = roomARateBestData;
    }

    public String getRoomAvgBest() {
        return mRoomAvgBest;
    }

    public void setRoomAvgBest(String roomAvgBest) {
        mRoomAvgBest = roomAvgBest;
    }

    /**
     * Averages are formatted without scaling; a stored 86.5 is passed on as 86.5.
     */
    public String getRoomAvgBestData() {
        return StringUtils.formatTwoDecimal(mRoomAvgBestData);
    }

    public void setRoomAvgBestData(double roomAvgBestData) {
        mRoomAvgBestData = roomAvgBestData;
    }

    public double getRoomAvgScore() {
        return mRoomAvgScore;
    }

    public void setRoomAvgScore(double roomAvgScore) {
        mRoomAvgScore = roomAvgScore;
    }

    public double getRoomCRate() {
        return mRoomCRate;
    }

    public void setRoomCRate(double roomCRate) {
        mRoomCRate = roomCRate;
    }

    public String getRoomCRateBest() {
        return mRoomCRateBest;
    }

    public void setRoomCRateBest(String roomCRateBest) {
        mRoomCRateBest = roomCRateBest;
    }

    public String getRoomCRateBestData() {
        return StringUtils.formatTwoDecimal(mRoomCRateBestData * 100);
    }

    public void setRoomCRateBestData(double roomCRateBestData) {
        mRoomCRateBestData = roomCRateBestData;
    }

    /**
     * Uses the same scaling as the best-room rates, so 0.12 is formatted from 12.0; getRoomARate
     * and getRoomCRate, by contrast, return the raw double.
     */
    public String getSchoolARate() {
        return StringUtils.formatTwoDecimal(mSchoolARate * 100);
    }

    public void setSchoolARate(double schoolARate) {
        mSchoolARate = schoolARate;
    }

    public String getSchoolAvgScore() {
        return StringUtils.formatTwoDecimal(mSchoolAvgScore);
    }

    public void setSchoolAvgScore(double schoolAvgScore) {
        mSchoolAvgScore = schoolAvgScore;
    }

    public String getSchoolCRate() {
        return StringUtils.formatTwoDecimal(mSchoolCRate * 100);
    }

    public void setSchoolCRate(double schoolCRate) {
        mSchoolCRate = schoolCRate;
    }

    /**
     * Reads the raw field, not the scaled string, so any positive rate, however small, counts; 0,
     * a negative value or a missing key gives false.
     */
    public boolean hasGoodStudent() {
        return mSchoolARate > 0;
    }

    public boolean hasPassStudent() {
        return mSchoolCRate > 0;
    }
}
