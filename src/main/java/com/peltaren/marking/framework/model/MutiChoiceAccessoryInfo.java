/*
 * Multiple-choice sub-question holding lists of correct and chosen option indices. Setting the
 * chosen list writes the concatenated ids of those options into the inherited answer model.
 */
package com.peltaren.marking.framework.model;

import com.peltaren.marking.framework.utils.logger.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MutiChoiceAccessoryInfo extends AccessoryInfo {

	private static final long serialVersionUID = 2527749699199736787L;
	/**
	 * Both lists start empty rather than null, so a fresh instance reads as "nothing chosen".
	 */
	private List<Integer> userAnswerIndexArray = new ArrayList<Integer>();
	private List<Integer> answerIndexArray = new ArrayList<Integer>();
	private ArrayList<OptionInfo> options;
	private boolean isOpenAnswer = true;
	public boolean isOpenAnswer() {
		return isOpenAnswer;
	}
	
	public void setOpenAnswer(boolean openAnswer) {
		Logger.d("SubjectiveAccessoryInfo", "setOpenAnswer isOpenAnswer = " + openAnswer);
		this.isOpenAnswer = openAnswer;
	}
	
	public List<Integer> getUserAnswerIndexArray() {
		return userAnswerIndexArray;
	}

	public void setUserAnswerIndexArray(List<Integer> userAnswerIndexArray) {
		// Sorts the caller's list in place, so ids come out in option order whatever order they
		// were picked in. For example, [2,0] over options with ids A, B, C becomes [0,2] and text
		// "AC". The list must be non-null and every index must be inside options. With null or
		// empty options the model is created but its text is left unchanged.
		this.userAnswerIndexArray = userAnswerIndexArray;
		Collections.sort(userAnswerIndexArray);
		if(userAnswerModel == null){
			userAnswerModel = new VacationHomeworkSavaOneAnswerModel();
		}
	
		if(options != null && options.size() > 0){
			StringBuilder ids = new StringBuilder();
			for(int index : userAnswerIndexArray) {
				ids.append(options.get(index).getId());
			}
			userAnswerModel.setText(ids.toString());
		}
	}

	public List<Integer> getAnswerIndexArray() {
		return answerIndexArray;
	}

	public void setAnswerIndexArray(List<Integer> answerIndexArray) {
		this.answerIndexArray = answerIndexArray;
	}
	
	public ArrayList<OptionInfo> getOptions() {
		return options;
	}

	public void setOptions(ArrayList<OptionInfo> options) {
		this.options = options;
	}

}
