/*
 * Feeds a ListView with one row per question set, showing its name and either an
 * attempted-out-of-total count or a lock marker. getView inflates a row only once and keeps its
 * three TextViews in a ViewHolder stored as the view's tag. Every bind then rewrites the row's
 * text and visibility, so a recycled row carries nothing over from its last use. The purchase flag
 * is fixed at construction, so the adapter has to be rebuilt before a change in purchase state
 * shows.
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

public class QuestionSetsAdapter extends BaseAdapter {
	Context context = null;
	
	ArrayList<QuestionSet> questionSets;
	private LayoutInflater mInflater = null;

	private boolean purchaseVerified = false;
	
	/**
	 * The list is kept by reference, so getCount and getView always read its current contents.
	 */
	public QuestionSetsAdapter(Context context, boolean purchaseVerified, ArrayList<QuestionSet> questionSets) {
		this.context = context;
		mInflater = LayoutInflater.from(context);
		this.purchaseVerified = purchaseVerified;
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

			convertView = mInflater.inflate(R.layout.question_set_list_item, null);

			holder.question_set = (TextView) convertView.findViewById(R.id.question_set);
			holder.questions_attempted=(TextView)convertView.findViewById(R.id.questions_attempted);
			holder.itemLocked=(TextView)convertView.findViewById(R.id.itemLocked);
			
			//Set custom font
			holder.question_set.setTypeface(Util.getFont(Util.FONT_LIGHT));
			holder.questions_attempted.setTypeface(Util.getFont(Util.FONT_LIGHT));
			// The tag links the view to its holder, which lets the else branch skip the
			// findViewById lookups when Android hands back a recycled row.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Set title
		if (questionSets != null) {
			QuestionSet questionSet = questionSets.get(position);
			holder.question_set.setText(questionSet.getQuestionSetName());
			
			// Lock question sets above index 2 unless the full version was purchased
			if (position > 2 && !purchaseVerified) {
				//Disable this item
				holder.questions_attempted.setVisibility(View.GONE);
				holder.itemLocked.setVisibility(View.VISIBLE);
			} else {
				//Make sure the item is not disabled 
				holder.questions_attempted.setVisibility(View.VISIBLE);
				holder.itemLocked.setVisibility(View.GONE);
				
				//Show/hide the questionAttempted label
				if (questionSet.getQuestionSetLabel() != -1) {
					holder.questions_attempted.setVisibility(View.VISIBLE); 
					holder.questions_attempted.setText(questionSet.getQuestionSetLabel() + "/" + questionSet.getTotalQuestions());
				} else {
					holder.questions_attempted.setVisibility(View.INVISIBLE);
				}
			}
		}
		return convertView;
	}

	private static class ViewHolder {
		TextView question_set;
		TextView questions_attempted;
		TextView itemLocked;
	}



}
