/*
 * Holds string constants for honour types, certificate text templates and practice category keys.
 * The templates are meant for String.format with positional %s slots, and the category keys are
 * plain identifiers compared as exact strings.
 */
package com.peltaren.marking.framework.entities;

/***
 * 程序中需要用到的常量
 *
 */
public class Constains {

    //获取奖状中的表现优秀
    public final static String HONOR_TYPE_EXAM = "exam";//考试
    public final static String HONOR_TYPE_EXERCISE = "exercise";//练习

    public final static String DIPLOMA_CLASS = "班级";
    public final static String DIPLOMA_SCHOOL = "学校";
    /**
     * Takes four %s arguments in order: the unit name (see DIPLOMA_CLASS and DIPLOMA_SCHOOL), the
     * number of questions answered, the number of flowers and the title prefix. Passing fewer
     * arguments throws MissingFormatArgumentException.
     */
    public final static String DIPLOMA_CONTENT = "      在我%s周评比中，以答题 %s 道，获 %s 朵小红花，荣获 “%s答题小能手” 称号，特发此状，以资鼓励！";
    /**
     * Takes two %s arguments: the event name and the unit name.
     */
    public final static String DIPLOMA_EXAM_CONTENT = "      在%s中，表现优秀，荣获%s“超级学霸” 称号，特发此状，以资鼓励！";


    /**
     * Category keys are matched as exact strings, so changing their case or spelling breaks any
     * lookup by key.
     */
    public final static String CATEGORY_FOR_EXAM = "t01Exam";//考试

    public final static String CATEGORY_FOR_KONWLEDGE = "t03KnowledgePractise";//每日必练

    public final static String CATEGORY_FOR_MISSION = "t05WrongTopicPackagePractise";//疯狂刷题

    public final static String CATEGORY_FOR_CHAPTER = "t06contentPractise";//电子课本

    public final static String CATEGORY_FOR_DIAGNOSIS = "t07intelligentDiagnosis";//智能诊断

    public final static String CATEGORY_FOR_CARD = "t08knowledgeCardPractise";//知识卡片

    public final static String CATEGORY_FOR_WEEKASTUDY = "t09WeekExercise";//一周一学 相关的

    public final static String CATEGORY_FOR_LOCKSCREEN = "t11LockScreen";//屏保



    /**
     * 错题练习
     */
    public final static String CATEGORY_FOR_ERROR_EXERCISE = "t13ErrorExercise";

    /**
     * PK赛
     */
    public final static String CATEGORY_FOR_PK = "t12Mission";





}
