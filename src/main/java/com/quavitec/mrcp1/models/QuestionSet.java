/*
 * Holds one question set's name, its integer label and its total question count. It is a plain
 * bean with only getters and setters, so the values come entirely from callers.
 */
package com.quavitec.mrcp1.models;

public class QuestionSet {
	
	private String questionSetName;
	private int label, total;
	public String getQuestionSetName() {
		return questionSetName;
	}
	public void setQuestionSetName(String questionSetName) {
		this.questionSetName = questionSetName;
	}
	public int getQuestionSetLabel() {
		return label;
	}
	public void setQuestionSetLabel(int questionSetLabel) {
		this.label = questionSetLabel;
	}
	
	public int getTotalQuestions(){
		return total;
	}
	public void setTotalQuestions(int totalQuestions){
		this.total = totalQuestions;
	}
	
}
