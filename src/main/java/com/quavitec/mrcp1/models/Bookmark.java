/*
 * Holds a single question index, read and written through its getter and setter.
 */
package com.quavitec.mrcp1.models;

/**
 * A bookmarked question of a category, saved by Util as its question index.
 */
public class Bookmark {

	private int questionIndex;

	public int getQuestionIndex() {
		return questionIndex;
	}
	public void setQuestionIndex(int questionIndex) {
		this.questionIndex = questionIndex;
	}
}
