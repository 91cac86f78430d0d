/*
 * Wrapper around a paper's topic info; getTopicInfo returns null until the field is parsed or set.
 */
package com.dorridex.marklib.ui.mark.bean.review;

/**
 * A reviewed paper of the old API.
 */
public class RMarkInfo {
    private RTopicInfo topicInfo;

    public RTopicInfo getTopicInfo() {
        return topicInfo;
    }

    public void setTopicInfo(RTopicInfo topicInfo) {
        this.topicInfo = topicInfo;
    }
}
