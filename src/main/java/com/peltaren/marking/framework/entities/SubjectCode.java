package com.peltaren.marking.framework.entities;

/**
 * 科目对应的Code
 * 
 * 
 */
public final class SubjectCode {

	/**
	 * 全科
	 */
	public static final int all = 200;
	
	/**
	 * 语文
	 */
	public static final int chinese = 201;
	
	/**
	 * 数学
	 */
	public static final int math = 202;
	
	
	/**
	 * 英语
	 */
	public static final int english = 203;
	
	
	/**
	 * 化学
	 */
	public static final int chemistry = 206;
	
	/**
	 * 物理
	 */
	public static final int physics = 205;
	
	
	/**
	 * 理综
	 */
	public static final int lizong = 2115;
	
	/**
	 * 文综
	 */
	public static final int wenzong = 2114;

	/**
	 * 硬件
	 */
	public static final int hands = 208;

	/**
	 * 历史
	 */
	public static final int history = 212;

	/**
	 * 信息技术
	 */
	public static final int it = 226;

	/**
	 * 地理
	 */
	public static final int geography = 214;

	/**
	 * 生物
	 */
	public static final int biology = 213;

	/**
	 * 属于 政治课 和 思想品德
	 */
	public static final int politics = 227;

	/**
	 * 社会
	 */
	public static final int society = 2116;
}
