/*
 * Describes per-question analysis rows parsed from JSON by Gson: score statistics (average, full
 * score, difficulty, discrimination, rate), the question's index, category and type, a
 * merge-marking flag with its list of merged indexes, and a list of QuestionReportVosBean entries
 * giving each room's average and rate for that question. getList parses a JSON array of rows and
 * objectFromData a single row, and the nested bean has its own objectFromData. getQuestionType is
 * the only accessor that transforms data, turning the raw type code into a display label; the
 * other getters return parsed values as they are.
 */
package com.peltaren.marking.teacher.ui.school_report.model;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public class ExamItemAnalyze {
    @SerializedName("avgScore")
    private float mAvgScore;
    @SerializedName("category")
    private String mCategory;
    @SerializedName("difficulty")
    private float mDifficulty;
    @SerializedName("discrimination")
    private float mDiscrimination;
    @SerializedName("fullScore")
    private float mFullScore;
    /**
     * Gson reads the qIndex key into an int, so a fractional or non-numeric value makes parsing
     * throw rather than being rounded.
     */
    @SerializedName("qIndex")
    private int mQIndex;
    @SerializedName("questionType")
    private String mQuestionType;
    @SerializedName("rate")
    private float mRate;
    /**
     * Null when questionReportVos is missing from the JSON; an empty array yields an empty list.
     */
    @SerializedName("questionReportVos")
    private List<QuestionReportVosBean> mQuestionReportVos;
    @SerializedName("mergeMarking")
    private boolean mMergeMarking;
    /**
     * Kept as strings exactly as the JSON sends them. The list is null when its key is absent, and
     * nothing here ties its presence to the mergeMarking flag.
     */
    @SerializedName("mergeMarkingIndex")
    private List<String> mMergeMarkingIndex;

    /**
     * The TypeToken makes Gson build ExamItemAnalyze elements; a null or empty input string gives
     * null rather than an empty list.
     */
    public static List<ExamItemAnalyze> getList(String json) {
        return new Gson().fromJson(json, new TypeToken<List<ExamItemAnalyze>>(){}.getType());
    }

    public static ExamItemAnalyze objectFromData(String str) {
        return new Gson().fromJson(str, ExamItemAnalyze.class);
    }

    public float getAvgScore() {
        return mAvgScore;
    }

    public void setAvgScore(float avgScore) {
        mAvgScore = avgScore;
    }

    public String getCategory() {
        return mCategory;
    }

    public void setCategory(String category) {
        mCategory = category;
    }

    public float getDifficulty() {
        return mDifficulty;
    }

    public void setDifficulty(float difficulty) {
        mDifficulty = difficulty;
    }

    public float getDiscrimination() {
        return mDiscrimination;
    }

    public void setDiscrimination(float discrimination) {
        mDiscrimination = discrimination;
    }

    public float getFullScore() {
        return mFullScore;
    }

    public void setFullScore(float fullScore) {
        mFullScore = fullScore;
    }

    public int getQIndex() {
        return mQIndex;
    }

    public void setQIndex(int qIndex) {
        mQIndex = qIndex;
    }

    /**
     * Maps the raw code to a label: "objective" gives 客观题 (objective question), "subjective" gives
     * 主观题 (subjective question), and any other value, including null or a different case such as
     * "Objective", gives an empty string. Because this returns the label and not the code, passing
     * getQuestionType() into setQuestionType stores the label, and the next read then yields an
     * empty string.
     */
    public String getQuestionType() {
        return "objective".equals(mQuestionType) ? "客观题" : "subjective".equals(mQuestionType) ? "主观题" : "";
    }

    public void setQuestionType(String questionType) {
        mQuestionType = questionType;
    }

    public float getRate() {
        return mRate;
    }

    public void setRate(float rate) {
        mRate = rate;
    }

    public List<QuestionReportVosBean> getQuestionReportVos() {
        return mQuestionReportVos;
    }

    public void setQuestionReportVos(List<QuestionReportVosBean> questionReportVos) {
        mQuestionReportVos = questionReportVos;
    }

    /**
     * Named getMergeMarking rather than isMergeMarking; returns false when the JSON omitted the
     * key.
     */
    public boolean getMergeMarking() {
        return mMergeMarking;
    }

    public void setMergeMarking(boolean mergeMarking) {
        mMergeMarking = mergeMarking;
    }

    public List<String> getMergeMarkingIndex() {
        return mMergeMarkingIndex;
    }

    public void setMergeMarkingIndex(List<String> mergeMarkingIndex) {
        mMergeMarkingIndex = mergeMarkingIndex;
    }

    /**
     * One room's figures for the enclosing question: its id, name, average and rate, plus a room
     * type code.
     */
    public static class QuestionReportVosBean {
        @SerializedName("roomAvg")
        private float mRoomAvg;
        @SerializedName("roomId")
        private String mRoomId;
        @SerializedName("roomName")
        private String mRoomName;
        @SerializedName("roomRate")
        private float mRoomRate;
        @SerializedName("roomType")
        private int roomType;

        public float getRoomType() {
            return roomType;
        }

        public void setRoomType(int roomType) {
            this.roomType = roomType;
        }

        /**
         * Parses a single room entry on its own, outside any enclosing question row.
         */
        public static QuestionReportVosBean objectFromData(String str) {
            return new Gson().fromJson(str, QuestionReportVosBean.class);
        }

        public float getRoomAvg() {
            return mRoomAvg;
        }

        public void setRoomAvg(float roomAvg) {
            mRoomAvg = roomAvg;
        }

        public String getRoomId() {
            return mRoomId;
        }

        public void setRoomId(String roomId) {
            mRoomId = roomId;
        }

        public String getRoomName() {
            return mRoomName;
        }

        public void setRoomName(String roomName) {
            mRoomName = roomName;
        }

        public float getRoomRate() {
            return mRoomRate;
        }

        public void setRoomRate(float roomRate) {
            mRoomRate = roomRate;
        }
    }
}
