/*
 * Groups the questions for one knowledge code into three tiers: the current level, one level
 * higher and one level lower. It returns a tier by absolute level number.
 */
package com.peltaren.marking.framework.model;

import java.util.List;

public class EngineTopics {
	private String knowledgeCode;
	private int currentLevel;
	private List<QuestionInfo> currentLevels;
	private List<QuestionInfo> higherLevels;
	private List<QuestionInfo> lowerLevels;
	public int getCurrentLevel() {
		return currentLevel;
	}
	public void setCurrentLevel(int currentLevel) {
		this.currentLevel = currentLevel;
	}
	public String getKnowledgeCode() {
		return knowledgeCode;
	}
	public void setKnowledgeCode(String knowledgeCode) {
		this.knowledgeCode = knowledgeCode;
	}
	public List<QuestionInfo> getHigherLevels() {
		return higherLevels;
	}
	public void setHigherLevels(List<QuestionInfo> higherLevels) {
		this.higherLevels = higherLevels;
	}
	public List<QuestionInfo> getLowerLevels() {
		return lowerLevels;
	}
	public void setLowerLevels(List<QuestionInfo> lowerLevels) {
		this.lowerLevels = lowerLevels;
	}
	
	public List<QuestionInfo> getCurrentLevels() {
		return currentLevels;
	}
	public void setCurrentLevels(List<QuestionInfo> currentLevels) {
		this.currentLevels = currentLevels;
	}
	/**
	 * Maps an absolute level relative to currentLevel. With currentLevel 3, level 3 returns
	 * currentLevels, 4 returns higherLevels, 2 returns lowerLevels, and any other level returns
	 * null. A tier that was never set is also null.
	 */
	public List<QuestionInfo> getQuestionListByLevel(int level){
		if(level == currentLevel){
			return currentLevels;
		}else if(level == currentLevel+1){
			return higherLevels;
		}else if(level == currentLevel-1){
			return lowerLevels;
		}
		return null;
	}
	
}
