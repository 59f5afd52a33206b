/*
 * Shows one quiz question as a page of QuizPager's pager, with the question, up to five choices
 * A–E, a bookmark toggle and an optional answer check, plus a card that flips on tap in flash-card
 * mode. Its state is shared through statics on QuizPager and Util: the selectedChoices,
 * correctAnswers and isBookmark arrays indexed by position, the bookmarks map, and the
 * checkAnswerMode and reviewMode flags. onCreateView builds or reuses the retained view, applies
 * font size and content, reveals the answer at once in review mode through viewFlashCard or
 * viewAnswer, and wires the listeners. onResume then syncs the check button with the current mode.
 */
package com.quavitec.mrcp1;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.quavitec.mrcp1.models.Bookmark;
import com.quavitec.mrcp1.models.QuizActionMode;
import com.quavitec.mrcp1.models.ViewSwitcher;
import com.quavitec.mrcp1.util.Prefs;
import com.quavitec.mrcp1.util.Util;

import java.util.ArrayList;
import java.util.HashMap;

public class QuizFragment extends Fragment {

	/**
	 * categoryIndex keys QuizPager.bookmarks and the saved bookmark list, questionIndex is what a
	 * Bookmark records, and position indexes the shared per-page arrays and is shown one-based
	 * against questionCount.
	 */
	private int categoryIndex, questionIndex, questionCount, position;
	private View rootView;
	private String questionCategory, question, explanation,choicesData[];
	private Context context;
	/**
	 * valMin holds the size the last slider animation is heading to, starting at 15 to match
	 * slider step 2; each slider change animates from valMin to valMax.
	 */
	private float valMax = 15f, valMin = 15f;
	private FragmentViewHolder viewHolder;
	/**
	 * choiceSelected is raised by the radio listener and cleared by the check button;
	 * isPaddingAdjuated lets the front-card padding be applied only on the first flip.
	 */
	private boolean choiceSelected = false, flashCardsMode = false, isPaddingAdjuated = false;

	/**
	 * Caches view lookups and is stored as the root view's tag, so a reused root view hands its
	 * holder back; the flash-card fields are only filled in flashCardsMode and stay null
	 * otherwise, which is why each use of them sits behind that flag.
	 */
	private static class FragmentViewHolder{
		private TextView txtCategory, txtSubCategory, txtQuestion,
		txtExplanation,headingExplanation, flashCardHeadingAnswer, flashCardHeadingExplanation, flashCardTxtExplanation;
		private RadioButton rBtnA, rBtnB, rBtnC, rBtnD, rBtnE, flashCardTxtAnswer;
		private Button toggleBtnBookmark, checkAnswer;
		private RadioGroup choicesGroup;
		private RelativeLayout flashCard_tap_layout;
		private ViewSwitcher viewSwitcher;
		private ViewGroup flashCard_front_layout, flashCardFrameLayout;
	}

	/**
	 * Fragments need a public no-argument constructor for the framework to recreate them; an
	 * instance made this way keeps every field at its default.
	 */
	public QuizFragment() {
	}

	/**
	 * choices is one "~"-separated string in A–E order. position indexes QuizPager's shared
	 * arrays. Retaining the instance keeps these fields, which are held in no Bundle, across
	 * configuration changes; the application context is kept, so no old activity is held.
	 */
	public QuizFragment(int categoryIndex, int questionIndex,
			String questionCategory, String question, String choices,
			String explanation, int position, int questionCount, 
			boolean flashCardsMode, Context context) {
		this.categoryIndex=categoryIndex;
		this.questionIndex=questionIndex;
		this.questionCategory = questionCategory;
		this.question = question;
		this.explanation = explanation;
		this.position = position;
		this.questionCount = questionCount;
		this.context = context.getApplicationContext();
		this.flashCardsMode = flashCardsMode;
		// Rebuilding any page resets the pager counter to 0; the radio listener advances the pager
		// by pre-incrementing this counter.
		QuizPager.positionCounter =0;
		// String.split drops trailing empty entries, so "a~b~c" gives three choices and "a~b~"
		// gives two, and the missing letters get the placeholder.
		if(choices != null)
			choicesData = choices.split("~");
		setRetainInstance(true);
	}
	@Override 
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// A non-null rootView means this retained instance is shown again; the content setup runs
		// only once, and the old view is detached from its previous parent because a view can
		// belong to only one parent and the returned view is added to the new container.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.quiz_fragment, container, false);
			viewHolder = new FragmentViewHolder();
			viewHolder.txtCategory = (TextView) rootView
					.findViewById(R.id.txtCategory);
			viewHolder.txtSubCategory = (TextView) rootView
					.findViewById(R.id.txtSubCategory);
			viewHolder.toggleBtnBookmark = (Button) rootView
					.findViewById(R.id.toggleBtnBookmark);
			viewHolder.txtQuestion = (TextView) rootView
					.findViewById(R.id.txtQuestion);
			viewHolder.rBtnA = (RadioButton) rootView
					.findViewById(R.id.rBtnA);
			viewHolder.rBtnB = (RadioButton) rootView
					.findViewById(R.id.rBtnB);
			viewHolder.rBtnC = (RadioButton) rootView
					.findViewById(R.id.rBtnC);
			viewHolder.rBtnD = (RadioButton) rootView
					.findViewById(R.id.rBtnD);
			viewHolder.rBtnE = (RadioButton) rootView
					.findViewById(R.id.rBtnE);
			viewHolder.choicesGroup = (RadioGroup) rootView
					.findViewById(R.id.choicesGroup);
			viewHolder.txtExplanation = (TextView) rootView
					.findViewById(R.id.txtExplanation);
			viewHolder.headingExplanation = (TextView) rootView
					.findViewById(R.id.headingExplanation);
			viewHolder.checkAnswer = (Button) rootView
					.findViewById(R.id.checkAnswer);

			if(flashCardsMode){
				viewHolder.flashCardFrameLayout = (ViewGroup) rootView
						.findViewById(R.id.flashCardFrameLayout);
				viewHolder.flashCard_front_layout = (ViewGroup) rootView
						.findViewById(R.id.flashCard_front_layout);
				viewHolder.flashCardHeadingAnswer = (TextView) rootView
						.findViewById(R.id.flashCardHeadingAnswer);
				viewHolder.flashCardTxtAnswer = (RadioButton) rootView
						.findViewById(R.id.flashCardTxtAnswer);
				viewHolder.flashCardHeadingExplanation = (TextView) rootView
						.findViewById(R.id.flashCardHeadingExplanation);
				viewHolder.flashCardTxtExplanation = (TextView) rootView
						.findViewById(R.id.flashCardTxtExplanation);
				viewHolder.flashCard_tap_layout = (RelativeLayout) rootView
						.findViewById(R.id.flashCard_tap_layout);
				viewHolder.viewSwitcher = new ViewSwitcher(viewHolder.flashCardFrameLayout, true);
			}

			viewHolder.txtCategory.setText(questionCategory);
			// Position 0 of 20 questions reads "1 of 20".
			viewHolder.txtSubCategory.setText((position+1)+" of "+questionCount);
			if(Util.reviewMode)
				viewHolder.txtExplanation.setText(explanation);

			rootView.setTag(viewHolder);
		}else{
			ViewGroup parent = (ViewGroup) rootView.getParent();
			if (parent != null)
				parent.removeView(rootView);
			viewHolder = (FragmentViewHolder)rootView.getTag();
		}

		// Font sizes are reapplied on every call, so a size saved by the slider while this page
		// was off screen takes effect when its view is reused.
		float fontSize = Prefs.getFontSize();
		viewHolder.txtQuestion.setTextSize(fontSize);
		viewHolder.rBtnA.setTextSize(fontSize);
		viewHolder.rBtnB.setTextSize(fontSize);
		viewHolder.rBtnC.setTextSize(fontSize);
		viewHolder.rBtnD.setTextSize(fontSize);
		viewHolder.rBtnE.setTextSize(fontSize);
		viewHolder.headingExplanation.setTextSize(fontSize);
		viewHolder.txtExplanation.setTextSize(fontSize);

		if(question != null && question.length()>0)
			viewHolder.txtQuestion.setText(question);
		else if(question == null || question.length() == 0)
			viewHolder.txtQuestion.setText("Question is not available.");

		// Choices map by index: 0 to A and so on up to 4 to E. Missing choices show the placeholder.
		if(choicesData != null && choicesData.length>1) {
			viewHolder.rBtnA.setText(choicesData[0]);
			viewHolder.rBtnB.setText(choicesData[1]);
			viewHolder.rBtnC.setText(choicesData.length > 2 ? choicesData[2] : "- - - - -");
			viewHolder.rBtnD.setText(choicesData.length > 3 ? choicesData[3] : "- - - - -");
			viewHolder.rBtnE.setText(choicesData.length > 4 ? choicesData[4] : "- - - - -");
		} else if(choicesData == null || choicesData.length == 0) {
			viewHolder.rBtnA.setText("- - - - -");
			viewHolder.rBtnB.setText("- - - - -");
			viewHolder.rBtnC.setText("- - - - -");
			viewHolder.rBtnD.setText("- - - - -");
			viewHolder.rBtnE.setText("- - - - -");
		}

		// FlashCard UI
		if(flashCardsMode){
			viewHolder.flashCardHeadingAnswer.setTextSize(fontSize);
			viewHolder.flashCardTxtAnswer.setTextSize(fontSize);
			viewHolder.flashCardHeadingExplanation.setTextSize(fontSize);
			viewHolder.flashCardTxtExplanation.setTextSize(fontSize);

			// Margins are raw pixels, 20 on each side, not dp; the cast needs the frame layout's
			// parent to supply MarginLayoutParams.
			ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) viewHolder.flashCardFrameLayout.getLayoutParams();
			params.leftMargin = 20;
			params.topMargin = 20;
			params.rightMargin = 20;
			params.bottomMargin = 20;
			viewHolder.flashCardFrameLayout.setLayoutParams(params);
			viewHolder.flashCardFrameLayout.setBackgroundResource(R.drawable.choice_bg);

			viewHolder.flashCard_tap_layout.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// Only ACTION_UP flips the card, but true is returned for every event so the
					// down is claimed and the matching up is delivered here.
					if(event.getAction()==MotionEvent.ACTION_UP) {
						viewHolder.viewSwitcher.swap();
						if(!isPaddingAdjuated){
							// 23 dp becomes pixels by density: at 2.0 that is 46 px, and at 1.5
							// the cast truncates 34.5 to 34.
							int paddingDp = 23;
							float density = context.getResources().getDisplayMetrics().density;
							int paddingPixels = (int)(paddingDp * density);
							viewHolder.flashCard_front_layout.setPadding(paddingPixels, 0, 0, 0);
							isPaddingAdjuated = true;
						}
					}
					return true;
				}
			});
		}

		// In review mode each text gets the custom selection menu, the global check toggle is
		// disabled with an image matching the saved preference, the per-page check button is
		// hidden, and the answer is shown at once.
		if(Util.reviewMode) {
			viewHolder.txtQuestion.setCustomSelectionActionModeCallback(new QuizActionMode(viewHolder.txtQuestion, context));
			viewHolder.rBtnA.setCustomSelectionActionModeCallback(new QuizActionMode(viewHolder.rBtnA, context));
			viewHolder.rBtnB.setCustomSelectionActionModeCallback(new QuizActionMode(viewHolder.rBtnB, context));
			viewHolder.rBtnC.setCustomSelectionActionModeCallback(new QuizActionMode(viewHolder.rBtnC, context));
			viewHolder.rBtnD.setCustomSelectionActionModeCallback(new QuizActionMode(viewHolder.rBtnD, context));
			viewHolder.rBtnE.setCustomSelectionActionModeCallback(new QuizActionMode(viewHolder.rBtnE, context));
			viewHolder.txtExplanation.setCustomSelectionActionModeCallback(new QuizActionMode(viewHolder.txtExplanation, context));
			QuizPager.toggleCheckAnswers.setEnabled(false);

			if(Prefs.getToggleCheckAnswers())
				QuizPager.toggleCheckAnswers.setBackgroundResource(R.drawable.toggle_on_diabled);
			else
				QuizPager.toggleCheckAnswers.setBackgroundResource(R.drawable.toggle_off_diabled);

			viewHolder.checkAnswer.setVisibility(View.GONE);

			if(flashCardsMode)
				viewFlashCard();
			else
				viewAnswer();
		}

		if(QuizPager.isBookmark[position])
			viewHolder.toggleBtnBookmark.setBackgroundResource(R.drawable.bookmark_enabled);
		else 
			viewHolder.toggleBtnBookmark.setBackgroundResource(R.drawable.bookmark_disabled);

		viewHolder.toggleBtnBookmark.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The refresh flag and vibration happen before either branch, so both adding and
				// removing mark the bookmarks list for refresh.
				Util.refreshBookmarksAdapter = true;
				Util.vibrate();
				// The removal path reads this category's list without a null check, relying on
				// isBookmark[position] being true only once that list exists.
				if(QuizPager.isBookmark[position]) {
					viewHolder.toggleBtnBookmark.setBackgroundResource(R.drawable.bookmark_disabled);
					Util.removeBookmark(questionIndex, QuizPager.bookmarks.get(categoryIndex));
					Util.saveBookmarks(categoryIndex, QuizPager.bookmarks.get(categoryIndex));
					QuizPager.isBookmark[position] = false;
				} else {
					viewHolder.toggleBtnBookmark.setBackgroundResource(R.drawable.bookmark_enabled);
					Bookmark bookmark = new Bookmark();
					bookmark.setQuestionIndex(questionIndex);
					// Makes a list holding this bookmark when the category has none, keeping the
					// other categories' lists. The list saved is always read back from the map.
					if(QuizPager.bookmarks!=null && QuizPager.bookmarks.get(categoryIndex)!=null)
						QuizPager.bookmarks.get(categoryIndex).add(bookmark);
					else {
						if(QuizPager.bookmarks == null)
							QuizPager.bookmarks = new HashMap<Integer, ArrayList<Bookmark>>();
						ArrayList<Bookmark> newCategoryBookmarks = new ArrayList<Bookmark>();
						newCategoryBookmarks.add(bookmark);
						QuizPager.bookmarks.put(categoryIndex, newCategoryBookmarks);
					}
					Util.saveBookmarks(categoryIndex, QuizPager.bookmarks.get(categoryIndex));
					QuizPager.isBookmark[position] = true;
				}
			}
		});

		// toggleCheckAnswers is one static button shared by all pages, so each onCreateView
		// replaces its listener and the newest page's listener handles clicks; other pages pick up
		// the mode in onResume.
		QuizPager.toggleCheckAnswers.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!Util.checkAnswerMode) {
					QuizPager.toggleCheckAnswers.setBackgroundResource(R.drawable.toggle_on);
					viewHolder.checkAnswer.setVisibility(View.VISIBLE);
					// The mode flag is set before refreshQuiz so refreshed pages see the new
					// value, and only then is it persisted.
					Util.checkAnswerMode = true;
					QuizPager.refreshQuiz();
					Prefs.setToggleCheckAnswers(Util.checkAnswerMode);
				} else {
					QuizPager.toggleCheckAnswers.setBackgroundResource(R.drawable.toggle_off);
					viewHolder.checkAnswer.setVisibility(View.GONE);
					Util.checkAnswerMode = false;
					QuizPager.refreshQuiz();
					Prefs.setToggleCheckAnswers(Util.checkAnswerMode);
				}
			}
		});

		viewHolder.choicesGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() { 
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Radio ids map to choice numbers 1 to 5, the same one-based numbering as
				// correctAnswers, so viewAnswer compares them directly.
				switch (checkedId) {
				case (R.id.rBtnA) :
					QuizPager.selectedChoices[position]=1;
					break;
				case (R.id.rBtnB) :
					QuizPager.selectedChoices[position]=2;
					break;
				case (R.id.rBtnC) :
					QuizPager.selectedChoices[position]=3;
					break;
				case (R.id.rBtnD) :
					QuizPager.selectedChoices[position]=4;
					break;
				case (R.id.rBtnE) :
					QuizPager.selectedChoices[position]=5;
					break;
				}
				choiceSelected = true;
				// Outside check-answer mode a pick refreshes the question slider and, unless
				// reviewing, moves the pager: from a counter of 0 the pre-increment moves to item
				// 1. The instanceof test is false when the fragment is detached, so switchContent
				// is then skipped.
				if(!Util.checkAnswerMode) {
					QuestionListFragment.questionsSliderAdapter.notifyDataSetChanged();
					if(!Util.reviewMode) {
						QuizPager.viewPager.setCurrentItem(++QuizPager.positionCounter);
						if (getActivity() instanceof QuizPager) {
							((QuizPager) getActivity()).switchContent();
						}
					}
				}
			}
		});

		// Reveals the answer; with no choice picked since the last check, the choice is stored as
		// -1, which viewAnswer's switches ignore, so nothing is marked wrong.
		viewHolder.checkAnswer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				viewAnswer();
				if(!choiceSelected){
					QuizPager.selectedChoices[position] = -1;
					QuestionListFragment.questionsSliderAdapter.notifyDataSetChanged();
				}else{
					choiceSelected = false;
					QuestionListFragment.questionsSliderAdapter.notifyDataSetChanged();
				}
			}
		});

		// The font slider is also a shared static, so its listener likewise belongs to the most
		// recently created page, and only that page's views animate.
		QuizPager.fontSlider.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() { 
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				QuizPager.refreshQuiz(true);
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				QuizPager.refreshQuiz(false);
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// Steps 0 to 5 map to 10, 12, 15, 18, 20 and 23 sp, and any other step falls back
				// to 10. Moving from step 2 to step 4 animates 15 to 20 over 800 ms with a
				// decelerating curve, after which valMin is 20.
				if(progress >=0 && progress <= seekBar.getMax()) {
					ValueAnimator fontAnimate;
					switch(progress){
					case 0:
						valMax = 10f;
						fontAnimate = ObjectAnimator.ofFloat(new float[]{valMin,valMax});
						fontAnimate.setDuration(800);
						fontAnimate.setInterpolator(new DecelerateInterpolator(0.5f));
						fontAnimate.start();
						valMin=valMax;
						break;
					case 1:
						valMax = 12f;
						fontAnimate = ObjectAnimator.ofFloat(new float[]{valMin,valMax});
						fontAnimate.setDuration(800);
						fontAnimate.setInterpolator(new DecelerateInterpolator(0.5f));
						fontAnimate.start();
						valMin=valMax;
						break;
					case 2:
						valMax = 15f;
						fontAnimate = ObjectAnimator.ofFloat(new float[]{valMin,valMax});
						fontAnimate.setDuration(800);
						fontAnimate.setInterpolator(new DecelerateInterpolator(0.5f));
						fontAnimate.start();
						valMin=valMax;
						break;
					case 3:
						valMax = 18f;
						fontAnimate = ObjectAnimator.ofFloat(new float[]{valMin,valMax});
						fontAnimate.setDuration(800);
						fontAnimate.setInterpolator(new DecelerateInterpolator(0.5f));
						fontAnimate.start();
						valMin=valMax;
						break;
					case 4:
						valMax = 20f;
						fontAnimate = ObjectAnimator.ofFloat(new float[]{valMin,valMax});
						fontAnimate.setDuration(800);
						fontAnimate.setInterpolator(new DecelerateInterpolator(0.5f));
						fontAnimate.start();
						valMin=valMax;
						break;
					case 5:
						valMax = 23f;
						fontAnimate = ObjectAnimator.ofFloat(new float[]{valMin,valMax});
						fontAnimate.setDuration(800);
						fontAnimate.setInterpolator(new DecelerateInterpolator(0.5f));
						fontAnimate.start();
						valMin=valMax;
						break;
					default:
						valMax = 10f;
						fontAnimate = ObjectAnimator.ofFloat(new float[]{valMin,valMax});
						fontAnimate.setDuration(800);
						fontAnimate.setInterpolator(new DecelerateInterpolator(0.5f));
						fontAnimate.start();
						valMin=valMax;
						break;
					}

					// The listener is attached just after start; the value changes come on later
					// animation frames on this thread, so they still reach it.
					fontAnimate.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
						@Override
						public void onAnimationUpdate(ValueAnimator animation) {
							Float val = (Float) animation.getAnimatedValue();
							viewHolder.txtQuestion.setTextSize(val);
							viewHolder.rBtnA.setTextSize(val);
							viewHolder.rBtnB.setTextSize(val);
							viewHolder.rBtnC.setTextSize(val);
							viewHolder.rBtnD.setTextSize(val);
							viewHolder.rBtnE.setTextSize(val);
							viewHolder.headingExplanation.setTextSize(val);	
							viewHolder.txtExplanation.setTextSize(val);
							if(flashCardsMode){
								viewHolder.flashCardHeadingAnswer.setTextSize(val);
								viewHolder.flashCardTxtAnswer.setTextSize(val);
								viewHolder.flashCardHeadingExplanation.setTextSize(val);
								viewHolder.flashCardTxtExplanation.setTextSize(val);
							}
						}
					});
					// The target size is saved, not the animated value, so Prefs.getFontSize
					// returns the final size on the next onCreateView.
					Prefs.saveFontSize(valMax);
				}
			}
		});

		return rootView;
	}

	/**
	 * Puts the correct choice on the back of the card; correctAnswers is one-based, so an answer
	 * of 3 reads choicesData[2]. The answer button is disabled and drawn in black with the correct
	 * mark, so it reads as a marked answer rather than an option.
	 */
	private void viewFlashCard(){
		disableChoices();
		viewHolder.flashCardTxtAnswer.setText(choicesData[QuizPager.correctAnswers[position] - 1]);
		viewHolder.flashCardTxtAnswer.setEnabled(false);
		viewHolder.flashCardTxtAnswer.setTextColor(Color.parseColor("#000000"));
		viewHolder.flashCardTxtAnswer.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.mark_correct, 0);
		viewHolder.flashCardTxtExplanation.setText(explanation);
	}

	/**
	 * Shows the explanation and marks the correct choice; a different stored choice also gets the
	 * wrong mark. Both are unchecked so only the icons show. With correct 2 and selected 4, B gets
	 * the correct mark and D the wrong one; when they match, only the correct mark appears.
	 */
	private void viewAnswer(){
		viewHolder.txtExplanation.setText(explanation);
		viewHolder.headingExplanation.setVisibility(View.VISIBLE);
		viewHolder.txtExplanation.setVisibility(View.VISIBLE);
		disableChoices();
		switch (QuizPager.correctAnswers[position]) {
		case 1:
			viewHolder.rBtnA.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.mark_correct, 0);
			viewHolder.rBtnA.setChecked(false);
			break;
		case 2:
			viewHolder.rBtnB.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.mark_correct, 0);
			viewHolder.rBtnB.setChecked(false);
			break;
		case 3:
			viewHolder.rBtnC.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.mark_correct, 0);
			viewHolder.rBtnC.setChecked(false);
			break;
		case 4:
			viewHolder.rBtnD.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.mark_correct, 0);
			viewHolder.rBtnD.setChecked(false);
			break;
		case 5:
			viewHolder.rBtnE.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.mark_correct, 0);
			viewHolder.rBtnE.setChecked(false);
			break;
		}
		if(QuizPager.selectedChoices[position] != QuizPager.correctAnswers[position]) {
			switch (QuizPager.selectedChoices[position]) {
			case 1:
				viewHolder.rBtnA.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.mark_wrong, 0);
				viewHolder.rBtnA.setChecked(false);
				break;
			case 2:
				viewHolder.rBtnB.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.mark_wrong, 0);
				viewHolder.rBtnB.setChecked(false);
				break;
			case 3:
				viewHolder.rBtnC.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.mark_wrong, 0);
				viewHolder.rBtnC.setChecked(false);
				break;
			case 4:
				viewHolder.rBtnD.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.mark_wrong, 0);
				viewHolder.rBtnD.setChecked(false);
				break;
			case 5:
				viewHolder.rBtnE.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.mark_wrong, 0);
				viewHolder.rBtnE.setChecked(false);
				break;
			}
		}
	}

	/**
	 * Only resets each choice's background to choice_bg; the buttons keep their enabled state and
	 * stay clickable.
	 */
	private void disableChoices(){
		viewHolder.rBtnA.setBackgroundResource(R.drawable.choice_bg);
		viewHolder.rBtnB.setBackgroundResource(R.drawable.choice_bg);
		viewHolder.rBtnC.setBackgroundResource(R.drawable.choice_bg);
		viewHolder.rBtnD.setBackgroundResource(R.drawable.choice_bg);
		viewHolder.rBtnE.setBackgroundResource(R.drawable.choice_bg);
	}

	/**
	 * Shows the check button only when check-answer mode is on and review mode is off, so a page
	 * created before the toggle changed catches up when resumed; viewHolder must already be set by
	 * onCreateView.
	 */
	@Override 
	public void onResume() {
		super.onResume();
		if(Util.checkAnswerMode && !Util.reviewMode)
			viewHolder.checkAnswer.setVisibility(View.VISIBLE);
		else
			viewHolder.checkAnswer.setVisibility(View.GONE);
	}

}
