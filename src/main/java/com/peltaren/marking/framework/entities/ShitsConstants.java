/*
 * Holds constants for writing posts and replies: temporary photo paths, the compression size,
 * prompt messages, and header text, sizes and colours. The two path constants call
 * BaseGlobalVariablesUtil once, when this class first loads. They keep that value even if the temp
 * path later changes.
 */
package com.peltaren.marking.framework.entities;

import com.peltaren.marking.framework.utils.BaseGlobalVariablesUtil;

/***
 * 聊一聊模块程序中需要用到的常量
 *
 */
public final class ShitsConstants {
	
	//所选图片保存路径
	public static final String SAVE_PHOTO_PATH= BaseGlobalVariablesUtil.getELPTempPath();


	//添加的多个照片时的存放路径
	public static final String ADD_PIC_PATH=BaseGlobalVariablesUtil.getELPTempPath() + "smTempPic.png";
	//添加图片时压缩图片的尺寸
	public static final int ADD_PIC_SIZE =720;
	
	//获取不到图片时提示信息
	public static final String GET_PIC_FAIL_MSG="获取图像出错，请重试！";

	/**
	 * A fixed display string; comparisons against it must match it exactly.
	 */
	public static final String ANONYMITY_NAME="匿名";

	/**
	 * ***************************************************************************************
	 * 以下为聊一聊详情模块程序中需要用到的常量
	 * **************************************************************************************
	 * */

	//提示信息
	public static final String NO_CONTENT_MSG="说说内容不能为空哦~";
	/**
	 * Success and failure messages come in pairs: 552 and 553 for posts, 554 and 555 for replies.
	 */
	public static final String NO_REPLY_CONTENT_MSG="回复内容不能为空哦~";
	public static final String SURE_CANCAN_MSG="你确定放弃发表么？";
	public static final String SEND_POST_SUCCESS_MSG="发表成功！";
	public static final String SEND_POST_FAILURE_MSG="发表失败！";
	public static final String SEND_REPLY_SUCCESS_MSG="凑热闹成功！";
	public static final String SEND_REPLY_FAILURE_MSG="凑热闹失败！";
	
	//聊一聊的标头样式
	public static final String SHITS_HEAD_TITLE="写说说";
	/**
	 * Label texts for the header's right and left actions.
	 */
	public static final String SEND_TEXT="发表";
	public static final String CANCAL_TEXT="取消";
	
	public static final String SHITS_ACT_INPUT_HIND="说上几句吧...";
	
	/**
	 * Sizes for the left, middle and right header texts. The middle title is 42, larger than the
	 * side texts at 28.
	 */
	public static final int SHITS_ACT_LEFT_TEXT_SIZE=28;
	public static final int SHITS_ACT_MIDLE_TEXT_SIZE=42;
	public static final int SHITS_ACT_RIGHT_TEXT_SIZE=28;
	
	/**
	 * Colours for the same three header positions, in the same left, middle, right order as the
	 * sizes above.
	 */
	public static final String SHITS_ACT_LEFT_TEXT_COLOR="#9b9b9b";
	public static final String SHITS_ACT_MIDLE_TEXT_COLOR="#666666";
	public static final String SHITS_ACT_RIGHT_TEXT_COLOR="#48ccb4";
}
