/*
 * Holds one sub-question of a topic: its position, option count, the user's answer model, result
 * type, scores and a list of practice-time intervals. Subclasses fill the shared userAnswerModel
 * for their own answer kind. Scores are stored raw and rounded only when read. Time tracking works
 * in pairs: addStartTime opens an interval and addEndTime closes the most recent one.
 * removeStartTime and removeEndTime undo those two steps on the last interval.
 */
package com.peltaren.marking.framework.model;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class AccessoryInfo implements Serializable {

	private static final long serialVersionUID = -2376551625650733214L;
	private int topicIndex;
	private int accessoryIndex;
	private int optionsSize;
	private String desc;
	private boolean isMultiTopic;
	private String topicId;
	protected VacationHomeworkSavaOneAnswerModel userAnswerModel;
	/**
	 * Starts empty, so a sub-question with no result set reads as "" rather than one of the three
	 * codes.
	 */
	protected String resultType = "";
	/**
	 * Defaults to true until a caller marks the answer as not yet submitted.
	 */
	private boolean isSubmitDone = true;
	private boolean ishasVideoParse=false;
	private boolean ishasScore=false;
	private double mScore=0d;
	private double mMarkScore=0d;
	private double mClazzCorrectRatio = 0d;
	/**假期听说用花的时间*/
	private List<UserTopicPracticeTimeInfo> timeList = new ArrayList<>();
	
	/**
	 * 设置分数
	 * @param score
	 */
	public void setScore(double score){
		mScore=score;
	}
	/**
	 * 返回分数
	 * @return
	 */
	public double getScore(){
		// Rounds to two decimals with DecimalFormat's default half-even rounding. US symbols keep
		// '.' as the separator so parseDouble can read the text back in any device locale; e.g.
		// 3.14159 formats to "3.14" and returns 3.14. Zero skips formatting.
		DecimalFormat df=new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.US));
		  if(mScore !=0){
			  return Double.parseDouble(df.format(mScore));
		   }else{
			  return 0d;
		  }
	}
	/**
	 * 设置智能批改分数
	 * @param score
	 */
	public void setMarkScore(double score){
		mMarkScore=score;
		// Any call, even with 0, sets the flag, so isHasScore can tell "scored 0" apart from
		// "never scored".
		ishasScore=true;
	}
	/**
	 * 是否有智能批改分数
	 * @return
	 */
	public boolean isHasScore(){
		return ishasScore;
	}
	
	/**
	 * 设置班级正确率
	 * @param clazzCorrectRatio
	 */
	public void setClazzCorrectRatio(double clazzCorrectRatio){
		mClazzCorrectRatio = clazzCorrectRatio;
	}
	
	/**
	 * 获取班级正确率
	 */
	public double getClazzCorrectRatio(){
		return mClazzCorrectRatio;
	}
	
	/**
	 * 返回智能批改分数
	 * @return
	 */
	public double getMarkScore(){
		// Same round trip as getScore but to one decimal; e.g. 4.56 becomes "4.6" and returns 4.6.
		DecimalFormat df=new DecimalFormat("0.0", new DecimalFormatSymbols(Locale.US));
		  if(mMarkScore !=0){
			  return Double.parseDouble(df.format(mMarkScore));
		   }else{
			  return 0d;
		  }
	}

	/**
	 * 设置结果-1,0,1 错误，未做，答对
	 */
	public void setResultType(String type){
		resultType=type;
	}
	
	public String getResultType(){
		return resultType;
	}
	/**
	 * 设置是否有视频解析
	 * @param hasParse
	 */
	public void setHasVideoParse(boolean hasParse){
		ishasVideoParse=hasParse;
	}
	public boolean hasVideoParse(){
		return ishasVideoParse;
	}
	
	public int getTopicIndex() {
		return topicIndex;
	}

	public void setTopicIndex(int topicIndex) {
		this.topicIndex = topicIndex;
	}

	public int getAccessoryIndex() {
		return accessoryIndex;
	}

	public void setAccessoryIndex(int accessoryIndex) {
		this.accessoryIndex = accessoryIndex;
	}

	public int getOptionsSize() {
		return optionsSize;
	}

	public void setOptionsSize(int optionsSize) {
		this.optionsSize = optionsSize;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public boolean getIsMulitTopic() {
		return isMultiTopic;
	}

	public void setIsMultiTopic(boolean isMulitTopic) {
		this.isMultiTopic = isMulitTopic;
	}

	public String getTopicId() {
		return topicId;
	}

	public void setTopicId(String topicId) {
		this.topicId = topicId;
	}

	public boolean isSubmitDone() {
		return isSubmitDone;
	}

	public void setSubmitDone(boolean isSubmitDone) {
		this.isSubmitDone = isSubmitDone;
	}

	public VacationHomeworkSavaOneAnswerModel getUserAnswerModel() {
		return userAnswerModel;
	}

	public void setUserAnswerModel(VacationHomeworkSavaOneAnswerModel userAnswerModel) {
		this.userAnswerModel = userAnswerModel;
	}

	public List<UserTopicPracticeTimeInfo> getTimeList() {
		return timeList;
	}

	public void setTimeList(List<UserTopicPracticeTimeInfo> timeList) {
		this.timeList = timeList;
	}

	public void addStartTime(long startTime) {
		if(timeList == null){
			return;
		}
		// Each call appends a new interval with only a start time; its end stays unset until
		// addEndTime.
		UserTopicPracticeTimeInfo info = new UserTopicPracticeTimeInfo();
		info.setStartTime(startTime);
		timeList.add(info);
	}

	public void addEndTime(long endTime) {
		// Always targets the last interval. With an empty list the end time is dropped.
		if(timeList!=null && timeList.size()!=0){
			timeList.get(timeList.size()-1).setEndTime(endTime);
		}
	}

	public void removeStartTime() {
		if(timeList!=null && timeList.size()!=0){
			// Discards the whole last interval, start included.
			timeList.remove(timeList.size()-1);
		}
	}
	
	public void removeEndTime() {
		if(timeList!=null && timeList.size()!=0){
			// Keeps the start and clears only the end, reopening the last interval.
			timeList.get(timeList.size()-1).setEndTime(0L);
		}
	}
}
