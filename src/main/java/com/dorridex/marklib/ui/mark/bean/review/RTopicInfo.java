/*
 * Pairs one topic detail with a list of trace entries; BackHttpHelper.reviewTopicInfo fills both
 * from a topicInfo JSON object.
 */
package com.dorridex.marklib.ui.mark.bean.review;

import java.util.List;

public class RTopicInfo {
    private RDetail detail;

    private List<RTrace> RTrace;

    public RDetail getDetail() {
        return detail;
    }

    public void setDetail(RDetail detail) {
        this.detail = detail;
    }

    public List<RTrace> getRTrace() {
        return RTrace;
    }

    public void setRTrace(List<RTrace> RTrace) {
        this.RTrace = RTrace;
    }
}
