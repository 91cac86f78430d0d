/*
 * JSON field-name keys for reading server replies: Base holds the fields common to replies, such
 * as token, error code and data, and GetRemomendTopics holds the recommended-topic fields.
 */
package com.peltaren.marking.framework.network;

public interface TagConstants {
    /**
     * 返回数据公共字段
     */
    interface Base {
        String token = "token";
        String errorCode = "errorCode";
        String errorInfo = "errorInfo";
        String data = "data";
        String result = "result";
    }

    /**
     * 推荐题目相关
     */
    interface GetRemomendTopics{
        String knowledgeCode="knowledgeCode";
        String topicMap = "topicMap";
        String currentLevel = "currentLevel";
    }
}
