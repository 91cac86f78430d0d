/*
 * Holds one whole question: metadata, its sub-questions as AccessoryInfo entries, collect state,
 * scores, time spent, and attached video and teacher comment data. The comment data is a JSON
 * string from which picture URLs are parsed on demand. Several setters also raise a flag (video,
 * micro video, video parse, mark score), so each flag records that its setter was called, not what
 * value was passed. Because the class is Serializable, serializing it succeeds only if every
 * non-null referenced object is serializable too.
 */
package com.peltaren.marking.framework.model;

import android.text.TextUtils;

import com.peltaren.marking.framework.utils.logger.Logger;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class QuestionInfo implements Serializable {
	
	private static final long serialVersionUID = 4647703228028303938L;
	private String topicId;
	private String version;
	/**
	 * Defaults to 1, so a question with no sub-question count set is treated as having one.
	 */
	private int questionCount = 1;// 子题题信息条数
	private String analysisHtml;// 统计结果解析（考试时）
	private boolean isMultiTopic;// 是否是多个子题
	private String material;   // 材料
	private boolean isCollect = false; //是否被收藏
	private int index;
	private ArrayList<AccessoryInfo> accessories;
	/**
	 * Starts at 0 and is only changed through setAnsweredCount.
	 */
	private int answeredCount = 0;
	private SectionInfo section;
	private String konwledge;
	private String paperName;
	private String topicNum;
	public void setCommentInfo(String mCommentInfo){
		this.mCommentInfo=mCommentInfo;
	}
	public String getCommentInfo(){
		return mCommentInfo;
	}
	public String getCommentUrl(){
		// Parses mCommentInfo as a JSON object and returns the first entry of its "pics" array. An
		// empty or unparsable string, a missing "pics" key or an empty array all yield null,
		// because the exception is swallowed.
		if(!TextUtils.isEmpty(mCommentInfo)){
			try {
				JSONObject object=new JSONObject(mCommentInfo);
				if(object.has("pics")){
					return object.getJSONArray("pics").getString(0);
				}
			} catch (Exception e) {
			}
		}
		return null;
	}
	public JSONArray getCommentUrlList(){
		// Parses the string again on every call and returns the whole "pics" array. Edits to the
		// returned array are therefore not written back to mCommentInfo. It returns null in the
		// same cases as getCommentUrl.
		if(!TextUtils.isEmpty(mCommentInfo)){
			try {
				JSONObject object=new JSONObject(mCommentInfo);
				if(object.has("pics")){
					return object.getJSONArray("pics");
				}
			} catch (Exception e) {
			}
		}
		return null;
	}
	private boolean isVideo = false; // 是否有视频（解析）---长视频？
	private BaseVideoDetailInfo mVideoInfo=null;
	private boolean isMicroVideo= false; // 是否有视频（解析）---微课？
	private MicroVideoDetailInfo mMicroVideoInfo=null;
	private List<MicroVideoDetailInfo> mVideoParseList;
	private boolean isOpenAnswer = true;
	
	private String mCommentInfo;
	
	

	public boolean isOpenAnswer() {
		return isOpenAnswer;
	}
	
	public void setOpenAnswer(boolean openAnswer) {
		Logger.d("SubjectiveAccessoryInfo", "setOpenAnswer isOpenAnswer = " + openAnswer);
		this.isOpenAnswer = openAnswer;
	}

	public void setVideo(BaseVideoDetailInfo video){
		// The flag is set even if null is passed, so callers showing the video should also check
		// getVideo.
		mVideoInfo=video;
		isVideo=true;
	}
	public BaseVideoDetailInfo getVideo(){
		return mVideoInfo;
	}
	public void setMicroVideo(MicroVideoDetailInfo video){
		this.mMicroVideoInfo=video;
		isMicroVideo=true;
	}
	public MicroVideoDetailInfo getMicroVideo(){
		return mMicroVideoInfo;
	}
	public boolean isMicroVideo(){
		return isMicroVideo;
	}

	/**
	 * Raised only by setMarkScore and never cleared, so it means a mark score was set at least
	 * once.
	 */
	private boolean ishasScore=false;
	private double mScore=0d;
	private double mMarkScore=0d;
	private double mAverageScore=0d;
	private int mWasteTime=0;
	private boolean ishasVideoParse=false;
	
	public boolean isHasScore(){
		return ishasScore;
	}
	public void setAverageScore(double Score){
		mAverageScore=Score;
	}
	public double getAverageScore(){
		return mAverageScore;
	}
	public void setWasteTime(int WasteTime){
		mWasteTime=WasteTime;
	}
	public int getWasteTime(){
		return mWasteTime;
	}
	/**
	 * 设置分数
	 * @param Score
	 */
	public void setScore(double Score){
		mScore=Score;
	}
	/**
	 * 返回分数
	 * @return
	 */
	public double getScore(){
		// Unlike AccessoryInfo.getScore, this returns the raw value without rounding.
		return mScore;
	}
	/**
	 * 设置智能批改分数
	 * @param markScore
	 */
	public void setMarkScore(double markScore){
		mMarkScore=markScore;
		ishasScore=true;
	}
	/**
	 * 返回智能批改分数
	 * @return
	 */
	public double getMarkScore(){
		return mMarkScore;
		}
	
	public boolean hasVideoParse(){
		return ishasVideoParse;
	}

	public void setVideoParse(List<MicroVideoDetailInfo> video){
		this.mVideoParseList=video;
		// The flag is raised even for a null or empty list. hasVideoParse can then be true while
		// getVideoParse returns null.
		ishasVideoParse=true;
	}
	public List<MicroVideoDetailInfo> getVideoParse(){
		// An empty list is reported as null, so callers need only a null check.
		return mVideoParseList==null||mVideoParseList.size()==0?null:mVideoParseList;
	}
	public boolean isVideo(){
		return isVideo;
	}
	
	public String getTopicId() {
		return topicId;
	}

	public void setTopicId(String topicId) {
		this.topicId = topicId;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public int getQuestionCount() {
		return questionCount;
	}

	public void setQuestionCount(int questionCount) {
		this.questionCount = questionCount;
	}

	public String getAnalysisHtml() {
		return analysisHtml;
	}

	public void setAnalysisHtml(String analysisHtml) {
		this.analysisHtml = analysisHtml;
	}

	public boolean getIsMulitTopic() {
		return isMultiTopic;
	}

	public void setIsMultiTopic(boolean isMultiTopic) {
		this.isMultiTopic = isMultiTopic;
	}

	public String getMaterial() {
		return material;
	}

	public void setMaterial(String material) {
		this.material = material;
	}

	/**
	 * Returns the stored list itself, so changes made by a caller affect this question directly.
	 */
	public ArrayList<AccessoryInfo> getAccessories() {
		return accessories;
	}

	public void setAccessories(ArrayList<AccessoryInfo> accessories) {
		this.accessories = accessories;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public boolean getIsCollect() {
		return isCollect;
	}

	public void setIsCollect(boolean isCollect) {
		this.isCollect = isCollect;
	}

	public SectionInfo getSection() {
		return section;
	}

	public void setSection(SectionInfo section) {
		this.section = section;
	}

	public String getKonwledge() {
		return konwledge;
	}

	public void setKonwledge(String konwledge) {
		this.konwledge = konwledge;
	}

	public String getPaperName() {
		return paperName;
	}

	public void setPaperName(String paperName) {
		this.paperName = paperName;
	}

	public int getAnsweredCount() {
		return answeredCount;
	}

	public void setAnsweredCount(int answeredCount) {
		this.answeredCount = answeredCount;
	}

	public String getTopicNum() {
		return topicNum;
	}

	public void setTopicNum(String topicNum) {
		this.topicNum = topicNum;
	}


}
