/*
 * A plain bean holding one set of panel list settings: a step length, which starts at 1, and a
 * list of preferred scores kept as strings, one per small question.
 */
package com.dorridex.marklib.ui.set.bean;

import java.util.ArrayList;

public class PanelListSetInfo {

    /**
     * 当前小题步长
     */
    private float stepLength = 1;

    /**
     * 各小题偏好分
     */
    private ArrayList<String> likeScore;

    public float getStepLength() {
        return stepLength;
    }

    public void setStepLength(float stepLength) {
        this.stepLength = stepLength;
    }

    public ArrayList<String> getLikeScore() {
        return likeScore;
    }

    public void setLikeScore(ArrayList<String> likeScore) {
        this.likeScore = likeScore;
    }
}
