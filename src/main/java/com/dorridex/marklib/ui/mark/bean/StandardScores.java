/*
 * Holds one topic's standard score and its sort number, main number and sub number, all as Strings
 * with plain accessors.
 */
package com.dorridex.marklib.ui.mark.bean;

public class StandardScores {
    /**
     * Because the score is a String, any numeric use needs parsing by the caller, and an unset
     * field is null.
     */
    private String standardScore;//标准分值
        /**
         * Despite the deeper indentation, this field and the next two belong to StandardScores
         * itself.
         */
        private String topicSort;//题目序号
        private String topicNum;//题目大序号
        private String subTopicNum;//小题序号

        public String getStandardScore() {
            return standardScore;
        }

        public void setStandardScore(String standardScore) {
            this.standardScore = standardScore;
        }

        public String getTopicSort() {
            return topicSort;
        }

        public void setTopicSort(String topicSort) {
            this.topicSort = topicSort;
        }

        public String getTopicNum() {
            return topicNum;
        }

        public void setTopicNum(String topicNum) {
            this.topicNum = topicNum;
        }

        public String getSubTopicNum() {
            return subTopicNum;
        }

        public void setSubTopicNum(String subTopicNum) {
            this.subTopicNum = subTopicNum;
        }
}
