package com.peltaren.marking.framework.entities;

/***
 * 学习分析模块程序中需要用到的常量
 *
 */
public class StudyAnalysisConstants {
	/**
	 * 一屏显示的日期个数
	 */
	public static final int STUDY_ANALYSIS_DATES_NUM_ONE_SCREEN=7;

	/**
	 * 学习开始日期
	 */
	public static final String STUDY_ANALYSIS_BEGIN_DATE = "2015-10-30";

	/**
	 * 鱼动的通道数
	 */
	public static final int STUDY_ANALYSIS_LANES_NUM_OF_FISHS = 3;

	/**
	 * 日期切换的时长
	 */
	public static final int STUDY_ANALYSIS_DATES_VIEW_SLIDE = 1000;

	/**
	 * 每次请求鱼的数据个数
	 */
	public static final int GROUP_SIZE_ONCE_REQUEST = 4;

	/**
	 * 每次处理数据的个数
	 */
	public static final int PAGE_SIZE_ONCE_REQUEST = GROUP_SIZE_ONCE_REQUEST * 7;

	/**
	 * 死鱼跳动的次数
	 */
	public static final int DEAD_FISH_JUMP_NUM = 3;

	/**
	 * 跳动动画的时长
	 */
	public static final int DURATION_OF_ANIMATION_FOR_DEAD_FISH = 500;

}
