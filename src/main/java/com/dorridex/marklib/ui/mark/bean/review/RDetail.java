/*
 * Holds all the image ids in one string; splitting it on "##" gives each id, so "a##b" gives a and
 * b.
 */
package com.dorridex.marklib.ui.mark.bean.review;

/**
 * The "topicInfoDetail" of a reviewed paper (old API): its image ids joined by "##".
 */
public class RDetail {
    private String topicImageIds;

    public String getTopicImageIds() {
        return topicImageIds;
    }

    public void setTopicImageIds(String topicImageIds) {
        this.topicImageIds = topicImageIds;
    }
}
