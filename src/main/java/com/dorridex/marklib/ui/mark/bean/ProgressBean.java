/*
 * The outer class has no fields of its own; only the nested ResultBean carries data. All four of
 * its values are strings, so progress and the averages must be parsed before any arithmetic.
 */
package com.dorridex.marklib.ui.mark.bean;

/**
 * The reply of getTopicblockProgress: one ResultBean a topic block.
 */
public class ProgressBean {

    public static class ResultBean {
        private String topicIndex;
        private String totalProgress;
        private String avgScore;
        private String myAvgScore;

        public String getTopicIndex() {
            return topicIndex;
        }

        public String getTotalProgress() {
            return totalProgress;
        }

        public String getAvgScore() {
            return avgScore;
        }

        public String getMyAvgScore() {
            return myAvgScore;
        }
    }
}
