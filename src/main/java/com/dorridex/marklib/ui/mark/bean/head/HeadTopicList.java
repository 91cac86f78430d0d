package com.dorridex.marklib.ui.mark.bean.head;

/**
 * ÆÀ¾í½âÎöÀà
 */
public class HeadTopicList {
    private String topicNo; //ĞòºÅ
    private String showTopicNo; //ĞòºÅ£¬Aa1,Bb1
    private String topicNum; //µÚ¼¸Ìâ
    /**
     * The three int counters start at 0 and nothing here checks them, so an unset count reads the
     * same as a real zero.
     */
    private int teacherTodo;//ÍâÀ­¼Ó½Ó¸ö×Ö¶Î£¬±£´æÓë»ñÈ¡µÄtodoµÄÖµ´úÂëÓë¹Ì¶¨µÄ×îºó5³éÈ¡ÈÎÎñ¹æÁã
    private int topicMarked;//ÍâÀ­¼Ó½Ó¸ö×Ö¶Î£¬±£´æ´ÓºóÌ¨»ñÈ¡µÄÒÑÆÀÈÎÎñÊı
    private int markingSurplusCount;//ÍâÀ­¼Ó½Ó¸ö×Ö¶Î£¬±£´æÓÃÓÚ¼ÆËãµÚ¶ş´ÎÆÀ¾íµÄ×îºóÈÎÎñµÄÊı¾İ

    public String getTopicNo() {
        return topicNo;
    }

    public void setTopicNo(String topicNo) {
        this.topicNo = topicNo;
    }

    public String getShowTopicNo() {
        return showTopicNo;
    }

    public void setShowTopicNo(String showTopicNo) {
        this.showTopicNo = showTopicNo;
    }

    public String getTopicNum() {
        return topicNum;
    }

    public void setTopicNum(String topicNum) {
        this.topicNum = topicNum;
    }

    public int getTeacherTodo() {
        return teacherTodo;
    }

    public void setTeacherTodo(int teacherTodo) {
        this.teacherTodo = teacherTodo;
    }

    public int getTopicMarked() {
        return topicMarked;
    }

    public void setTopicMarked(int topicMarked) {
        this.topicMarked = topicMarked;
    }

    public int getMarkingSurplusCount() {
        return markingSurplusCount;
    }

    public void setMarkingSurplusCount(int markingSurplusCount) {
        this.markingSurplusCount = markingSurplusCount;
    }

}
