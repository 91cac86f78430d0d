/*
 * Holds the marking screen's shared constants: two mark-type keys, three answer-mark keys, and
 * Chinese user-facing prompt texts, some of which are String.format templates.
 */
package com.dorridex.marklib.ui.mark.model;

public class ConstantFlag {

    public static String MARK_GOOD = "superiority1";
    public static String MARK_NORMAL = "normal0";

    public static final String LOADING_MARK = "试卷正在加载中，\n老师请稍等！";

    public static final String REVIEW_ERROR = "回评列表获取失败！";
    public static final String CHOICE_SCORE = "请先选择打分板分数！";
    public static final String LOW_THEN = "低于0份，请重新打分！";
    public static final String MORE_THEN = "超过满分，请重新打分！";

    /**
     * The %s receives the remaining lock seconds, so either a number or a string fits.
     */
    public static final String TOPIC_LOCK_TIME = "当前有题目处于锁定状态，请等待锁定%s秒";
    public static final String COMMIT_SCORE = "%s分，正在提交分数！";
    public static final String BACK_SUCCESS = "第%d份答卷重新提交分数成功！";
    /**
     * Takes a group name and then a paper number: String.format(CUR_TOPIC, "A", 3) puts A and 3
     * into the sentence, and passing a non-integer for %d throws IllegalFormatConversionException.
     */
    public static final String CUR_TOPIC = "当前是%s组中的第%d份试卷，您可以重新打分";
    public static final String IS_FIRST = "已经是第一份！";
    public static final String IS_LAST = "已经是最后一份！";
    public static final String PROBLEM_SUCCESS = "问题卷提交成功！";
    public static final String ALL_DONE = "试卷已全部阅完,\n老师辛苦了！";

    public static final String TOPIC_NOT_SCORE = " 第%s题还没有打分，\n请完成打分再提交！";

    public static final String RIGHT = "rightfd";
    public static final String RIGHT_HALF = "halfrightfd";
    public static final String ERROR = "wrongfd";
    public static final String IMG_FAILURE = "图片加载失败，请刷新页面！";


}
