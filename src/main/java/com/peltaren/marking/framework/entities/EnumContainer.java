package com.peltaren.marking.framework.entities;

/**
 * 枚举类
 *
 */
public class EnumContainer {
	
	/**
	 * 分享类型
	 *
	 */
	public static enum SharedType{
		/**
		 * ShareContent is Serializable and stores this enum by constant name. Renaming a constant
		 * breaks reading previously serialized instances.
		 */
		st_Practice,//答题练习完成后分享
		st_Video_Practice,//微视频下的做题
		st_Report,//周月考进度报告
		st_MissionReport,//使命完成分享
		st_Diploma,//奖状
		st_AskForDevice,//平板借用申请
		st_Scores,//我的分数
		st_Analysis,// 诊断分析
		st_pk,//圈圈pk
		st_thread,//我的贴子/他人贴子
		st_invite_parent,//邀请家长
	}
	/**
     * 消息类型
     *
     */
    public enum RingMessageType {
        /**
         * Renaming a constant changes its name() text.
         */
        reportShare,// 周月考进度报告分享
        consultShare,// 我的分数分享
        topicShare,// 做题
        honorShare,// 奖状分享
        complaints;// 我要表扬，我要吐槽

    }

	/**
	 * 圈子类型
	 */
	public static enum RingType {
		dynamics, //动态
		schoolRing,// 校园圈
		gradeRing,// 年级圈
		classRing,// 班内圈
		userRing;// 个人圈
	}

}
