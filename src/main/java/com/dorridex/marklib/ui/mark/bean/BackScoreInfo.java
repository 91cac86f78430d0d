/*
 * Holds the score as text; parse it before doing any arithmetic.
 */
package com.dorridex.marklib.ui.mark.bean;

/**
 * One score of a reviewed paper.
 */
public class BackScoreInfo {
    private String score;

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }
}
