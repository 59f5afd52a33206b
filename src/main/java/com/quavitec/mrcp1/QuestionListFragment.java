/*
 * onCreateView inflates the menu layout, stores its views in static fields and lists the question
 * texts through a QuestionAdapter. Tapping a row moves QuizPager.viewPager to that question and
 * calls switchContent. Tapping the submit area calls switchContent and then clicks
 * QuizPager.submit_bubble. In review mode the submit area and its shadow are hidden before any tap
 * can reach them.
 */
package com.quavitec.mrcp1;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quavitec.mrcp1.adapters.QuestionAdapter;
import com.quavitec.mrcp1.util.Util;

/**
 * QuizPager's sliding menu: the question list (a tap shows that question), a submit area that
 * works like the submit bubble, and a stats block that ScoreProgressFragment fills and shows once
 * the quiz is scored. The views are static so those classes reach them without an instance.
 */
public class QuestionListFragment extends Fragment {

	/**
	 * Replaced on each onCreateView, so it always refers to the adapter of the list built last.
	 */
	public static QuestionAdapter questionsSliderAdapter;
	public static View question_set_stats_layout, lowerShadow, submit_quiz_layout;
	public static TextView questionSetTitle;
	public static ProgressBar progressCorrect, progressIncorrect, progressUnanswered;
	private String[] questions;

	/**
	 * The framework recreates fragments through this constructor; only the other constructor sets
	 * the question array.
	 */
	public QuestionListFragment() {
	}

	public QuestionListFragment(String[] questions) {
		this.questions = questions;
		// Retained across configuration changes, so the array given here survives a rotation
		// together with the fragment.
		setRetainInstance(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.question_list_fragment, container, false);
		ListView questionsList = (ListView) rootView.findViewById(R.id.questionsList);
		question_set_stats_layout = rootView.findViewById(R.id.question_set_stats_layout);
		questionSetTitle = (TextView) rootView.findViewById(R.id.questionSetTitle);
		progressCorrect = (ProgressBar) rootView.findViewById(R.id.progressCorrect);
		progressIncorrect = (ProgressBar) rootView.findViewById(R.id.progressIncorrect);
		progressUnanswered = (ProgressBar) rootView.findViewById(R.id.progressUnanswered);
		lowerShadow = rootView.findViewById(R.id.lowerShadow);
		submit_quiz_layout = rootView.findViewById(R.id.submit_quiz_layout);

		// Rebuilt on every view creation from the array held by the fragment instance.
		questionsSliderAdapter = new QuestionAdapter(questions, true, getActivity());
		questionsList.setAdapter(questionsSliderAdapter);
		questionsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Row positions match page indices, so tapping row n shows page n.
				QuizPager.viewPager.setCurrentItem(position);
				((QuizPager) getActivity()).switchContent();
			}
		});

		// A review has nothing to submit.
		if (Util.reviewMode) {
			// The click listener below is still set, but a view that is GONE receives no taps.
			lowerShadow.setVisibility(View.GONE);
			submit_quiz_layout.setVisibility(View.GONE);
		}
		// Submits through the bubble's own click handler, so both ways time and score alike.
		submit_quiz_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((QuizPager) getActivity()).switchContent();
				// performClick runs the bubble's listener at once, so submission starts right
				// here.
				QuizPager.submit_bubble.performClick();
			}
		});
		return rootView;
	}
}
