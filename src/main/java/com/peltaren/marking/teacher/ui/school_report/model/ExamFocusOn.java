/*
 * Holds one focus entry parsed from JSON by Gson: a full score, a room name, a room type code and
 * a list of ScoreFollowsBean rows, each with a count, a first-exam flag, a name, a rate and a
 * score. objectFromData parses a single JSON object and getList parses a JSON array, each creating
 * a new Gson per call. The SerializedName keys must match the incoming JSON keys exactly, and keys
 * missing from the input leave Java defaults (0, false, null). Nothing here computes or checks
 * values; every getter returns the parsed value unchanged.
 */
package com.peltaren.marking.teacher.ui.school_report.model;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public class ExamFocusOn {
    @SerializedName("fullScore")
    private int mFullScore;
    @SerializedName("roomName")
    private String mRoomName;
    @SerializedName("scoreFollows")
    private List<ScoreFollowsBean> mScoreFollows;
    @SerializedName("roomType")
    private int mRoomType;

    public int getmRoomType() {
        return mRoomType;
    }

    public void setmRoomType(int mRoomType) {
        this.mRoomType = mRoomType;
    }

    public static ExamFocusOn objectFromData(String str) {
        return new Gson().fromJson(str, ExamFocusOn.class);
    }

    /**
     * The anonymous TypeToken subclass keeps the generic List<ExamFocusOn> type at runtime, which
     * Gson needs to build ExamFocusOn elements rather than maps; malformed JSON throws
     * JsonSyntaxException.
     */
    public static List<ExamFocusOn> getList(String json) {
        return new Gson().fromJson(json, new TypeToken<List<ExamFocusOn>>(){}.getType());
    }

    public int getFullScore() {
        return mFullScore;
    }

    public void setFullScore(int fullScore) {
        mFullScore = fullScore;
    }

    public String getRoomName() {
        return mRoomName;
    }

    public void setRoomName(String roomName) {
        mRoomName = roomName;
    }

    public List<ScoreFollowsBean> getScoreFollows() {
        return mScoreFollows;
    }

    public void setScoreFollows(List<ScoreFollowsBean> scoreFollows) {
        mScoreFollows = scoreFollows;
    }

    public static class ScoreFollowsBean {
        /**
         * cnt is read as an int while rate and score are doubles, so a fractional count such as
         * 2.5 in the JSON makes parsing throw instead of truncating.
         */
        @SerializedName("cnt")
        private int mCnt;
        @SerializedName("firstExam")
        private boolean mFirstExam;
        @SerializedName("followName")
        private String mFollowName;
        @SerializedName("rate")
        private double mRate;
        @SerializedName("score")
        private double mScore;

        public static ScoreFollowsBean objectFromData(String str) {
            return new Gson().fromJson(str, ScoreFollowsBean.class);
        }

        public int getCnt() {
            return mCnt;
        }

        public void setCnt(int cnt) {
            mCnt = cnt;
        }

        public boolean isFirstExam() {
            return mFirstExam;
        }

        public void setFirstExam(boolean firstExam) {
            mFirstExam = firstExam;
        }

        public String getFollowName() {
            return mFollowName;
        }

        public void setFollowName(String followName) {
            mFollowName = followName;
        }

        public double getRate() {
            return mRate;
        }

        public void setRate(double rate) {
            mRate = rate;
        }

        public double getScore() {
            return mScore;
        }

        public void setScore(double score) {
            mScore = score;
        }
    }
}
