/*
 * Single-choice sub-question. It stores the correct and the chosen option index, where -1 means
 * none, and mirrors the chosen option's id into the inherited answer model as its text.
 */
package com.peltaren.marking.framework.model;

import com.peltaren.marking.framework.utils.logger.Logger;

import java.util.ArrayList;

public class ChoiceAccessoryInfo extends AccessoryInfo {

	private static final long serialVersionUID = -8922570226873722907L;
	/**
	 * -1 means no option chosen yet. The same convention applies to answerIndex below.
	 */
	private int userAnswerIndex = -1;
	private int answerIndex = -1;
	private ArrayList<OptionInfo> options;
	private boolean isOpenAnswer = true;

	public boolean isOpenAnswer() {
		return isOpenAnswer;
	}
	
	public void setOpenAnswer(boolean openAnswer) {
		Logger.d("ChoiceAccessoryInfo", "setOpenAnswer isOpenAnswer = " + openAnswer);
		this.isOpenAnswer = openAnswer;
	}

	public int getAnswerIndex() {
		return answerIndex;
	}

	public void setAnswerIndex(int answerIndex) {
		this.answerIndex = answerIndex;
	}

	public int getUserAnswerIndex() {
		return userAnswerIndex;
	}

	public void setUserAnswerIndex(int userAnswerIndex) {
		this.userAnswerIndex = userAnswerIndex;
		// The answer model is created on first use. An index of -1 clears the text to "". A valid
		// index stores that option's id; e.g. index 2 with four options stores
		// options.get(2).getId(). With null options, or an index at or past options.size(), the
		// old text stays even though the index field changes.
		if(userAnswerModel == null){
			userAnswerModel = new VacationHomeworkSavaOneAnswerModel();
		}
		if(userAnswerIndex == -1){
			userAnswerModel.setText("");
		}else{
			if(options != null && options.size() > userAnswerIndex){
				userAnswerModel.setText(options.get(userAnswerIndex).getId());
			}
		}
	}
	
	public ArrayList<OptionInfo> getOptions() {
		return options;
	}

	public void setOptions(ArrayList<OptionInfo> options) {
		this.options = options;
	}
	


}
