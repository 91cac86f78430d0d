package com.peltaren.marking.framework.model;

/**
 * Set of activity modes a question session can run in.
 */
public enum ActivityType {
	Study,Collect,Parse,CardStudy,HomeWork, Summary,KnowledgePass,PK,//学习,收藏,视听讲课,卡片记忆,作业,随堂测得分,智能导练,PK
	Vacation,//假期训练营——练中学
	TopicParse//习题解析
}
