/*
 * Maps the end-of-work state codes to their prompt text. Several codes share one prompt, and any
 * code not listed gives null, so callers must check the result before showing it.
 */
package com.dorridex.marklib.ui.mark.bean;

/**
 * The states that end a paper or a topic block (from MarkAnlysisUtils and the request errors),
 * with the prompt that TopicCompleteDialog shows for each. %s stands for the topic shown in the
 * head.
 */
public class CompleteState {
    public static final int STATE_1 = 1;
    public static final int STATE_2 = 2;
    public static final int STATE_10 = 10;
    public static final int STATE_11 = 11;
    public static final int STATE_12 = 12;
    public static final int STATE_13 = 13;
    public static final int STATE_14 = 14;
    public static final int STATE_15 = 15;
    public static final int STATE_16 = 16;
    public static final int STATE_17 = 17;
    public static final int STATE_22 = 22;
    public static final int STATE_23 = 23;
    public static final int STATE_210012 = 210012;

    public static String getShowText(int state) {
        switch (state) {
            case STATE_1:
                // Prompts that contain %s must go through String.format with the topic before
                // display, or the raw %s is shown.
                return "%s已阅完，是否继续阅卷？";
            case STATE_2:
                return "试卷已全部阅完，老师辛苦了！是否退出阅卷？";
            case STATE_10:
            case STATE_14:
            case STATE_22:
                return "您的阅卷任务量已完成，是否退出阅卷？";
            case STATE_11:
            case STATE_15:
                return "%s目标任务量已完成，是否切换下一题？";
            case STATE_12:
            case STATE_17:
                return "%s暂无试卷可阅，是否切换下一题？";
            case STATE_13:
                return "%s已阅完，是否继续阅其它题目？";
            case STATE_16:
                return "当前题块目标任务量已完成，是否继续抢阅剩余任务量？";
            case STATE_23:
                return "当前题块目标任务量已完成，是否退出阅卷？";
            case STATE_210012:
                // The only prompt that has no question in it, so it suits a notice rather than a
                // yes/no choice.
                return "您当前没有阅卷任务及阅卷记录";
            default:
                // Any code outside the list, for example 0 or 3, returns null.
                return null;
        }
    }
}
