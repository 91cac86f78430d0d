/*
 * Has only getters, so both values come from parsing. The score is text and must be parsed before
 * any arithmetic.
 */
package com.dorridex.marklib.ui.mark.bean.review;

/**
 * One "topicInfoTrace" entry of a reviewed paper (old API): the score given and whether the
 * paper was marked as good (1).
 */
public class RTrace {
    private String score;
    private int superiority;

    public String getScore() {
        return score;
    }

    public int getSuperiority() {
        return superiority;
    }
}
