/*
 * One score band of the statistics: its name and kind, how many students fall in it and their
 * share as a fraction. rateVOS breaks the band down by name, using the same count and rate pair
 * for each part.
 */
package com.peltaren.marking.teacher.ui.model;

import java.util.List;

/**
 * 分数段统计（school/scoreStep 的一项）：段名、人数、占比（小数）及各班明细
 */

public class StepStatistcsInfo {
    private String stepName;
    private String kind;
    private int cnt;
    /**
     * A fraction, not a percent: 0.25 means a quarter of the students, shown as 25% after
     * multiplying by 100.
     */
    private double rate;
    private List<RateVOSBean> rateVOS;

    public String getStepName() {
        return stepName;
    }

    public String getKind() {
        return kind;
    }

    public int getCnt() {
        return cnt;
    }

    public double getRate() {
        return rate;
    }

    public List<RateVOSBean> getRateVOS() {
        return rateVOS;
    }

    public static class RateVOSBean {
        private String name;
        private int cnt;
        private double rate;

        public String getName() {
            return name;
        }

        public int getCnt() {
            return cnt;
        }

        public double getRate() {
            return rate;
        }
    }
}
