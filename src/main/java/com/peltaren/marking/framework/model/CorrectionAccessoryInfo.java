/*
 * Subjective sub-question whose user answer can be text, a picture URL or an offline flag. All
 * three are kept in the inherited answer model, which each setter creates on first write. The
 * marking instance id and the reference answer are stored beside it.
 */
package com.peltaren.marking.framework.model;

import com.peltaren.marking.framework.model.VacationHomeworkSavaOneAnswerModel.AnswerPic;
import com.peltaren.marking.framework.utils.logger.Logger;

import java.util.ArrayList;
import java.util.List;

public class CorrectionAccessoryInfo extends AccessoryInfo {

	private static final long serialVersionUID = 5660134056692481147L;
	private String pigaiInstanceId;
	private String answer;
	private String userAnswerUrl;
	private boolean isOpenAnswer = true;
	public String getPigaiInstanceId() {
		return pigaiInstanceId;
	}
	public void setPigaiInstanceId(String pigaiInstanceId) {
		this.pigaiInstanceId = pigaiInstanceId;
	}
	public String getAnswer() {
		return answer;
	}
	public void setAnswer(String answer) {
		this.answer = answer;
	}
	public String getUserAnswerUrl() {
		return userAnswerUrl;
	}
	public void setUserAnswerUrl(String userAnswerUrl) {
		this.userAnswerUrl = userAnswerUrl;
		// Replaces the model's picture list with a one-element list holding this URL, so any
		// earlier pictures are discarded.
		if(userAnswerModel == null){
			userAnswerModel = new VacationHomeworkSavaOneAnswerModel();
		}
		AnswerPic pic = new AnswerPic();
		pic.setUrl(userAnswerUrl);
		List<AnswerPic> picList = new ArrayList<AnswerPic>();
		picList.add(pic);
		userAnswerModel.setPicList(picList);
	}
	
	/**本地使用*/
	public void setUserAnswerUrl(String firstPicPath,String userAnswerUrl) {
		// The field gets the prefixed path while the picture entry keeps only the bare parameter.
		// For example, "dir/" plus "a.jpg" stores "dir/a.jpg" in the field but "a.jpg" in the
		// answer model.
		this.userAnswerUrl = firstPicPath + userAnswerUrl;
		if(userAnswerModel == null){
			userAnswerModel = new VacationHomeworkSavaOneAnswerModel();
		}
		AnswerPic pic = new AnswerPic();
		pic.setUrl(userAnswerUrl);
		List<AnswerPic> picList = new ArrayList<AnswerPic>();
		picList.add(pic);
		userAnswerModel.setPicList(picList);
	}
	
	public String getTextUserAnswer() {
		// Returns null when no answer has been set in any form.
		if(userAnswerModel != null){
			return userAnswerModel.getText();
		}
		return null;
	}
	public void setTextUserAnswer(String textUserAnswer) {
		if(userAnswerModel == null){
			userAnswerModel = new VacationHomeworkSavaOneAnswerModel();
		}
		userAnswerModel.setText(textUserAnswer);
	}
	
	public boolean isOfflineAnswer() {
		if(userAnswerModel != null){
			// Offline is encoded as the string "1" or "0". Any other stored value, including null,
			// reads as false.
			return "1".equals(userAnswerModel.getOffline());
		}
		return false;
	}
	
	public void setOfflineAnswer(boolean offlineAnswer) {
		if(userAnswerModel == null){
			userAnswerModel = new VacationHomeworkSavaOneAnswerModel();
		}
		userAnswerModel.setOffline(offlineAnswer?"1":"0");
	}
	
	public boolean isOpenAnswer() {
		return isOpenAnswer;
	}
	
	public void setOpenAnswer(boolean openAnswer) {
		Logger.d("SubjectiveAccessoryInfo", "setOpenAnswer isOpenAnswer = " + openAnswer);
		this.isOpenAnswer = openAnswer;
	}

	public static long getSerialversionuid() {
		return serialVersionUID;
	}

}
