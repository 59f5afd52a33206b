/*
 * Uses the same row-binding scheme as the main question set list, but with its own row layout and
 * no lock, so every row is open. Each row shows the set's name, plus an attempted/total count when
 * one exists. Rows are recycled through a ViewHolder kept as the view's tag. Each bind resets the
 * count's visibility, so a reused row never keeps an old value.
 */
package com.quavitec.mrcp1.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quavitec.mrcp1.R;
import com.quavitec.mrcp1.models.QuestionSet;
import com.quavitec.mrcp1.util.Util;

import java.util.ArrayList;

public class RecentQuestionSetsAdapter extends BaseAdapter {

	Context context = null;
	
	ArrayList<QuestionSet> questionSets;
	private LayoutInflater mInflater = null;

	public RecentQuestionSetsAdapter(Context context, ArrayList<QuestionSet> questionSets) {
		this.context = context;
		mInflater = LayoutInflater.from(context);
		this.questionSets = questionSets;
	}

	@Override
	public int getCount() {
		return (questionSets != null) ? questionSets.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		// View generation
		if (convertView == null) {
			// Generate ViewHolder
			holder = new ViewHolder();

			convertView = mInflater.inflate(R.layout.recent_test_set_list_item, null);

			holder.question_set = (TextView) convertView.findViewById(R.id.question_set);
			holder.questions_attempted=(TextView)convertView.findViewById(R.id.questions_attempted);
			// Fonts are applied only when a row is first inflated, because a recycled row keeps
			// the typeface it already has.
			holder.question_set.setTypeface(Util.getFont(Util.FONT_LIGHT));
			holder.questions_attempted.setTypeface(Util.getFont(Util.FONT_LIGHT));
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Set title
		if (questionSets != null) {
			QuestionSet questionSet = questionSets.get(position);
			holder.question_set.setText(questionSet.getQuestionSetName());
			
			//Show/hide the questionAttempted label
			if (questionSet.getQuestionSetLabel() != -1) {
				holder.questions_attempted.setVisibility(View.VISIBLE); 
				holder.questions_attempted.setText(questionSet.getQuestionSetLabel() + "/" + questionSet.getTotalQuestions());
			} else {
				holder.questions_attempted.setVisibility(View.INVISIBLE);
			}
		}
		return convertView;
	}

	private static class ViewHolder {
		TextView question_set;
		TextView questions_attempted;
	}



}
