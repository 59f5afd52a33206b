/*
 * Holds one question's fields behind getters and setters. No parsing happens here, so the choice
 * and answer strings stay exactly as given.
 */
package com.quavitec.mrcp1.models;

/**
 * One question as Util reads it from the category arrays. Choices are "A~B~C~D~E"; the answer is
 * "n~text", n being the 1-based right choice.
 */
public class Question {

	/**
	 * Only positions; nothing here checks their range.
	 */
	private int questionIndex, categoryIndex;
	/**
	 * Answer example: "3~text" names the third choice, which is C in "A~B~C~D~E".
	 */
	private String id, category, question, choices, answer, explanation;

	public int getQuestionIndex() {
		return questionIndex;
	}
	public void setQuestionIndex(int questionIndex) {
		this.questionIndex = questionIndex;
	}
	public int getCategoryIndex() {
		return categoryIndex;
	}
	public void setCategoryIndex(int categoryIndex) {
		this.categoryIndex = categoryIndex;
	}
	public String getID() {
		return id;
	}
	public void setID(String id) {
		this.id = id;
	}
	public String getCategory() {
		return category;
	}
	public void setCategory(String category) {
		this.category = category;
	}
	public String getQuestion() {
		return question;
	}
	public void setQuestion(String question) {
		this.question = question;
	}
	public String getChoices() {
		return choices;
	}
	public void setChoices(String choices) {
		this.choices = choices;
	}
	public String getAnswer() {
		return answer;
	}
	public void setAnswer(String answer) {
		this.answer = answer;
	}
	public String getExplanation() {
		return explanation;
	}
	public void setExplanation(String explanation) {
		this.explanation = explanation;
	}
}
