/*
 * Lists quiz questions in a slider. Each row shows the 1-based question number in a box and the
 * question text, cut off at Util.getCharacterLimit() characters. The box background comes from
 * QuizPager.selectedChoices and correctAnswers at the row's position, and Util.reviewMode,
 * QuizPager.quizFinished and Util.checkAnswerMode choose which marking scheme applies.
 * QuizPager.isBookmark picks the text color. Those static arrays have to be at least as long as
 * the question array.
 */
package com.quavitec.mrcp1.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quavitec.mrcp1.QuizPager;
import com.quavitec.mrcp1.R;
import com.quavitec.mrcp1.util.Util;

public class QuestionAdapter extends BaseAdapter {
	private LayoutInflater inflater = null;
	private String[] dataQuestions;
	/**
	 * Read once when the adapter is created, so a later change to the limit does not affect this
	 * adapter.
	 */
	private int charLimit = Util.getCharacterLimit();

	private static class ViewHolder {
		private TextView txtQuestions;
		private TextView questionIndex;
	}

	/**
	 * Only called through the public constructor.
	 */
	private QuestionAdapter(Context context) {
		inflater = LayoutInflater.from(context);
	}

	/**
	 * The array is kept as given. A null array gives an empty list.
	 */
	public QuestionAdapter(String[] questions, boolean fromSlidingMenu,
			Context context) {
		this(context);
		dataQuestions = questions;
	}

	@Override
	public int getCount() {
		return (dataQuestions != null) ? dataQuestions.length : 0;
	}

	@Override
	public Object getItem(int position) {
		// Returns null when the array is null or empty.
		return (dataQuestions != null && dataQuestions.length > 0) ? dataQuestions[position]
				: null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = inflater
					.inflate(R.layout.question_slider_list_item, null);
			viewHolder = new ViewHolder();
			viewHolder.txtQuestions = (TextView) convertView
					.findViewById(R.id.txtQuestions);
			viewHolder.questionIndex = (TextView) convertView
					.findViewById(R.id.questionIndex);
			viewHolder.txtQuestions.setTypeface(Util.getFont(Util.FONT_LIGHT));
			viewHolder.questionIndex.setTypeface(Util.getFont(Util.FONT_LIGHT));

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// The branches are tested in order, so review mode takes priority over checkAnswerMode.
		if (Util.reviewMode && !QuizPager.quizFinished) {
			// review mode before the quiz has finished, every index is shown as marked
			viewHolder.questionIndex
					.setBackgroundResource(R.drawable.question_slider_index_marked);
		} else if (Util.reviewMode && QuizPager.quizFinished) {
			// from review mode after the current quiz has finished
			if (QuizPager.selectedChoices[position] == QuizPager.correctAnswers[position]) {
				viewHolder.questionIndex
						.setBackgroundResource(R.drawable.question_slider_index_correct);
			} else {
				if (QuizPager.selectedChoices[position] == 0) {
					viewHolder.questionIndex
							.setBackgroundResource(R.drawable.question_slider_index_unanswered);
				} else {
					viewHolder.questionIndex
							.setBackgroundResource(R.drawable.question_slider_index_incorrect);
				}
			}
		} else if (!Util.reviewMode && !(Util.checkAnswerMode)) {
			// not in review or check answer mode, user is in between a quiz, update the background drawable for this position
			if (QuizPager.selectedChoices[position] != 0) {
				viewHolder.questionIndex
						.setBackgroundResource(R.drawable.question_slider_index_marked);
			} else {
				// this answer is unmarked, set the blank box as the background
				viewHolder.questionIndex
						.setBackgroundResource(R.drawable.question_slider_index_frame);
			}
		} else if ((Util.checkAnswerMode)) {
			// check answer mode
			if (QuizPager.selectedChoices[position] == QuizPager.correctAnswers[position]) {
				// correctly answered
				viewHolder.questionIndex
						.setBackgroundResource(R.drawable.question_slider_index_correct);
			} else if (QuizPager.selectedChoices[position] != QuizPager.correctAnswers[position]
					&& QuizPager.selectedChoices[position] != 0
					&& QuizPager.selectedChoices[position] != -1) {
				// incorrectly answered
				viewHolder.questionIndex
						.setBackgroundResource(R.drawable.question_slider_index_incorrect);
			} else if (QuizPager.selectedChoices[position] == -1) {
				// unanswered
				viewHolder.questionIndex
						.setBackgroundResource(R.drawable.question_slider_index_unanswered);
			} else {
				// no choice selected
				viewHolder.questionIndex
						.setBackgroundResource(R.drawable.question_slider_index_frame);
			}
		}

		// For example, with a limit of 50 a 70-character question shows its first 50 characters
		// followed by " ...". A null or empty question shows dashes.
		if (dataQuestions[position] != null && dataQuestions[position].length() > charLimit) {
			viewHolder.questionIndex.setText((position + 1) + "");
			viewHolder.txtQuestions
					.setText(dataQuestions[position].substring(0, charLimit) + " ...");
		} else if ((dataQuestions[position] == null)
				|| (dataQuestions[position].length() == 0)) {
			viewHolder.questionIndex.setText((position + 1) + "");
			viewHolder.txtQuestions.setText(" - - - - ");
		} else {
			viewHolder.questionIndex.setText((position + 1) + "");
			viewHolder.txtQuestions.setText(dataQuestions[position]);
		}

		// Bookmarked questions use the fixed hex color and all others use black, so a reused row
		// never keeps the previous row's color.
		if (QuizPager.isBookmark[position]) {
			viewHolder.txtQuestions.setTextColor(Color.parseColor("#95341d"));
		} else {
			viewHolder.txtQuestions.setTextColor(Color.BLACK);
		}
		return convertView;
	}

	/**
	 * Returns a new array with A followed by B. For example, lengths 2 and 3 give 5 slots, with B
	 * starting at index 2.
	 */
	String[] concat(String[] A, String[] B) {
		int aLen = A.length;
		int bLen = B.length;
		String[] C = new String[aLen + bLen];
		System.arraycopy(A, 0, C, 0, aLen);
		System.arraycopy(B, 0, C, aLen, bLen);
		return C;
	}
}
