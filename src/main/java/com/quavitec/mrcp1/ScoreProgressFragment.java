/*
 * Shows the result of a finished quiz. It compares each chosen answer with the correct one and
 * counts correct, incorrect and unanswered questions. It then fills a radial score, three progress
 * bars and an average time per question. The per-question split kept in filteredIndexes backs
 * three toggles, and each toggle bookmarks or unbookmarks a whole group at once through
 * QuizPager.bookmarks, QuizPager.isBookmark and Util.saveBookmarks. The first showing also records
 * the score, category percentage, recent-test entry and overall progress, guarded by
 * QuizPager.dataAlreadySet. The counts and set index are static fields, so
 * UpdateQuestionResultsinSlidingMenu can later copy them into the QuestionListFragment panel.
 */
package com.quavitec.mrcp1;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.quavitec.mrcp1.models.Bookmark;
import com.quavitec.mrcp1.models.Question;
import com.quavitec.mrcp1.util.Prefs;
import com.quavitec.mrcp1.util.Util;
import com.touchmenotapps.widget.radialmenu.progress.widget.RadialProgressWidget;

import java.util.ArrayList;
import java.util.HashMap;

public class ScoreProgressFragment extends Fragment {

	/**
	 * These static fields are shared by every instance. The counts are rewritten on each
	 * onCreateView and read afterwards by the static UpdateQuestionResultsinSlidingMenu and
	 * setSlidingMenuTitle.
	 */
	private static int score=0;
	private static int questionSetIndex=0;
	private static boolean multiCategoriesMode=false;
	private static int correctAnsweresCount, incorrectAnsweresCount, unansweredCount, totalQuestions;
	private int categoryIndex,questionSetCount;
	/**
	 * Parallel arrays with one slot per question, where a selected choice of 0 means the question
	 * was left unanswered; the length of correctAnswers sets totalQuestions.
	 */
	private int[] selectedChoices, correctAnswers;

	/**
	 * Points are added to the stored score only when this is true, the quiz is not a bookmarked
	 * one and the result has not been recorded yet.
	 */
	private boolean isNewQuestionSet=false;
	/**
	 * Treated as milliseconds: getTimeString divides it by 1000 for seconds and by 60000 for
	 * minutes.
	 */
	private long quizTimeElapsed=0;

	private String categoryTitle;

	/**
	 * Caches the views found once after inflation; it is stored as the root view's tag, so a
	 * reused root view hands back the same holder.
	 */
	private static class FragmentViewHolder {
		
		private TextView categoryTitle, 
		questionSetTitle,
		txtQuestionsCorrect,
		txtQuestionsIncorrect,
		txtQuestionsUnanswered,
		txtProgressCorrectCount,
		txtProgressIncorrectCount,
		txtProgressUnansweredCount,
		txtQuizTime,
		toggleBookmarkCorrect,
		toggleBookmarkIncorrect,
		toggleBookmarkUnanswered;
		
		private ProgressBar progressCorrect,progressInCorrect,progressUnanswered;
		
		private RadialProgressWidget radialProgress;
	}

	FragmentViewHolder viewHolder;
	View rootView;

	/**
	 * Used when the framework recreates the fragment; the quiz data then comes from the saved
	 * Bundle in onCreateView.
	 */
	public ScoreProgressFragment(){
		
	}
	
	/**
	 * Takes the quiz outcome directly; setRetainInstance keeps this instance, and with it rootView
	 * and the arrays, across configuration changes.
	 */
	public ScoreProgressFragment(int categoryIndex,int questionSetIndex,int questionSetCount,int[] selectedChoices,int[] correctAnswers, boolean isNewQuestionSet, long quizTimeElapsed,boolean multiCategoriesMode){

		this.selectedChoices=selectedChoices;
		this.correctAnswers=correctAnswers;
		this.categoryIndex=categoryIndex;
		// questionSetIndex and multiCategoriesMode are static, so these assignments change them
		// for every instance.
		this.questionSetIndex=questionSetIndex;
		this.questionSetCount=questionSetCount;
		this.isNewQuestionSet = isNewQuestionSet;
		this.quizTimeElapsed = quizTimeElapsed;
		this.multiCategoriesMode=multiCategoriesMode;

		setRetainInstance(true);
	}

	/**
	 * Row indices into filteredIndexes.
	 */
	private final int CORRECT=0;
	private final int INCORRECT=1;
	private final int UNANSWERED=2;

	@Override
	public View onCreateView(LayoutInflater inflater, final ViewGroup container,
			Bundle savedInstanceState) {

		// Re-created by the framework through the empty constructor after the process was killed:
		// the quiz comes back from the saved state, and its result is already recorded.
		if (correctAnswers == null && savedInstanceState != null) {
			selectedChoices = savedInstanceState.getIntArray("selectedChoices");
			correctAnswers = savedInstanceState.getIntArray("correctAnswers");
			categoryIndex = savedInstanceState.getInt("categoryIndex");
			questionSetCount = savedInstanceState.getInt("questionSetCount");
			quizTimeElapsed = savedInstanceState.getLong("quizTimeElapsed");
			QuizPager.dataAlreadySet = true;
		}
		// The layout is inflated once per retained instance, and later calls reuse the same root
		// view.
		if (rootView == null)
		{
			rootView = inflater.inflate(R.layout.score_progress_fragment,
					container, false);
			viewHolder=new FragmentViewHolder();
			viewHolder.categoryTitle = (TextView) rootView.findViewById(R.id.categoryTitle);
			viewHolder.questionSetTitle = (TextView) rootView.findViewById(R.id.questionSetTitle);
			viewHolder.toggleBookmarkCorrect = (TextView) rootView.findViewById(R.id.toggleBookmarkCorrect);
			viewHolder.toggleBookmarkIncorrect = (TextView) rootView.findViewById(R.id.toggleBookmarkIncorrect);
			viewHolder.toggleBookmarkUnanswered = (TextView) rootView.findViewById(R.id.toggleBookmarkUnanswered);
			viewHolder.txtQuestionsCorrect = (TextView) rootView.findViewById(R.id.txtQuestionsCorrect);
			viewHolder.txtQuestionsIncorrect = (TextView) rootView.findViewById(R.id.txtQuestionsIncorrect);
			viewHolder.txtQuestionsUnanswered = (TextView) rootView.findViewById(R.id.txtQuestionsUnanswered);
			viewHolder.txtProgressCorrectCount = (TextView) rootView.findViewById(R.id.txtProgressCorrectCount);
			viewHolder.txtProgressIncorrectCount = (TextView) rootView.findViewById(R.id.txtProgressIncorrectCount);
			viewHolder.txtProgressUnansweredCount = (TextView) rootView.findViewById(R.id.txtProgressUnansweredCount);
			viewHolder.progressCorrect = (ProgressBar) rootView.findViewById(R.id.progressCorrect);
			viewHolder.progressInCorrect = (ProgressBar) rootView.findViewById(R.id.progressIncorrect);
			viewHolder.progressUnanswered = (ProgressBar) rootView.findViewById(R.id.progressUnanswered);
			viewHolder.radialProgress = (RadialProgressWidget) rootView.findViewById(R.id.radialProgress);
			viewHolder.txtQuizTime = (TextView) rootView.findViewById(R.id.txtQuizTime);
			viewHolder.categoryTitle.setTypeface(Util.getFont(Util.FONT_REGULAR));
			viewHolder.questionSetTitle.setTypeface(Util.getFont(Util.FONT_LIGHT));
			viewHolder.txtQuestionsCorrect.setTypeface(Util.getFont(Util.FONT_LIGHT));
			viewHolder.txtQuestionsIncorrect.setTypeface(Util.getFont(Util.FONT_LIGHT));
			viewHolder.txtQuestionsUnanswered.setTypeface(Util.getFont(Util.FONT_LIGHT));
			viewHolder.txtProgressCorrectCount.setTypeface(Util.getFont(Util.FONT_LIGHT));
			viewHolder.txtProgressIncorrectCount.setTypeface(Util.getFont(Util.FONT_LIGHT));
			viewHolder.txtProgressUnansweredCount.setTypeface(Util.getFont(Util.FONT_LIGHT));
			viewHolder.txtQuizTime.setTypeface(Util.getFont(Util.FONT_LIGHT));

			// categoryTitle is fixed at first inflation and kept for every reuse of the view.
			if(multiCategoriesMode)
			categoryTitle="Multiple Categories"; else
			categoryTitle = Util.getCategoryName(categoryIndex);			

			rootView.setTag(viewHolder);
		}
		else
		{
			// A reused root view may still hang on the previous container, and Android refuses to
			// add a view that already has a parent, so it is detached first.
			ViewGroup parent = (ViewGroup) rootView.getParent();
			if (parent != null) {
				parent.removeView(rootView);
			}
			viewHolder = (FragmentViewHolder) rootView.getTag();
		}


		// Reset on each call because the static counts would otherwise keep adding to the previous
		// totals.
		correctAnsweresCount=0;
		incorrectAnsweresCount=0;
		unansweredCount=0;
		totalQuestions=correctAnswers.length;

		// Each of the three rows has one slot per question, holding the question's own index if it
		// falls in that row's group and -1 otherwise. For selected {2,0,3} and correct {2,1,1},
		// the CORRECT row is {0,-1,-1}, UNANSWERED is {-1,1,-1} and INCORRECT is {-1,-1,2}.
		filteredIndexes=new int[3][totalQuestions];

		for(int index=0;index<totalQuestions;index++)
		{
			// Equality is tested before the zero check, so a slot whose correct answer is stored
			// as 0 counts as correct when left at 0.
			if(selectedChoices[index]==correctAnswers[index])
			{
				correctAnsweresCount++;
				filteredIndexes[CORRECT][index]=index;
				filteredIndexes[UNANSWERED][index]=-1;	
				filteredIndexes[INCORRECT][index]=-1;	
			}
			else if(selectedChoices[index]==0)
			{
				unansweredCount++;
				filteredIndexes[CORRECT][index]=-1;
				filteredIndexes[UNANSWERED][index]=index;
				filteredIndexes[INCORRECT][index]=-1;	
			}
			else
			{
				incorrectAnsweresCount++;
				filteredIndexes[CORRECT][index]=-1;
				filteredIndexes[UNANSWERED][index]=-1;
				filteredIndexes[INCORRECT][index]=index;	
			}

		}

		//Set the bookmark toggle buttons to their current state
		updateBookmarkToggles(filteredIndexes);

		// Each correct answer is worth 100 points. The points go both into the stored total and
		// into the pending total. For 7 correct with a stored 1500, the saved score becomes 2200
		// and the pending score grows by 700. dataAlreadySet, raised below, keeps a recreated view
		// or a reopened score screen from adding them again.
		if(isNewQuestionSet && !Util.bookmarkedQuiz && !QuizPager.dataAlreadySet)
		{
			//save the current score
			score=correctAnsweresCount*100;
			int tempScore=score;
			score+=Prefs.getScore();
			Prefs.saveScore(score);
			tempScore+=Prefs.tempPendingScore();
			Prefs.tempPendingScore(tempScore);
			Util.scoreSubmissionPending=true;
		}


		//get the percentage of the score
		float percentage=(float) (correctAnsweresCount*100.0/totalQuestions);

		viewHolder.radialProgress.setCurrentValue((int) percentage);

		// Runs once per result: multi-category quizzes skip the per-category records, and a
		// bookmarked quiz files its recent-test entry and set label under set index 0 instead of
		// questionSetIndex.
		if(!QuizPager.dataAlreadySet && !multiCategoriesMode)
		{
			Util.saveCategoryPercentage(categoryIndex,(int)percentage);
			Prefs.saveCategoryAverage(categoryIndex, Util.getCategoryAverage(categoryIndex));
			if(Util.bookmarkedQuiz){
				Util.saveRecentTestEntry(categoryIndex,0,correctAnsweresCount,totalQuestions);
				Util.saveQuestionSetLabel(categoryIndex, 0, questionSetCount, correctAnsweresCount, totalQuestions);}
			else{
				Util.saveRecentTestEntry(categoryIndex,questionSetIndex,correctAnsweresCount,totalQuestions);
				Util.saveQuestionSetLabel(categoryIndex, questionSetIndex, questionSetCount, correctAnsweresCount, totalQuestions);}
			Prefs.saveProgressEntry(Util.getOverallScore());
			QuizPager.dataAlreadySet=true;
		}

		//display results
		viewHolder.categoryTitle.setText(categoryTitle);
		// A bookmarked quiz takes precedence over multi-category mode, which shows an empty set
		// title; otherwise the numbered set is shown.
		if(Util.bookmarkedQuiz)
			viewHolder.questionSetTitle.setText("Bookmarked Quiz");
		else
			if(multiCategoriesMode)	 viewHolder.questionSetTitle.setText("");	
		else
			viewHolder.questionSetTitle.setText("Question Set" +" - " +questionSetIndex);

		viewHolder.radialProgress.setSecondaryText("Score");
		// The radial widget only displays the score, so touch is turned off.
		viewHolder.radialProgress.setTouchEnabled(false);

		// All three bars share totalQuestions as their maximum, so each bar's length is that
		// group's share of the quiz.
		viewHolder.progressCorrect.setMax(totalQuestions);
		viewHolder.progressInCorrect.setMax(totalQuestions);
		viewHolder.progressUnanswered.setMax(totalQuestions);

		viewHolder.progressCorrect.setProgress(correctAnsweresCount);
		viewHolder.txtProgressCorrectCount.setText(correctAnsweresCount+"");

		viewHolder.progressInCorrect.setProgress(incorrectAnsweresCount);
		viewHolder.txtProgressIncorrectCount.setText(incorrectAnsweresCount+"");

		viewHolder.progressUnanswered.setProgress(unansweredCount);
		viewHolder.txtProgressUnansweredCount.setText(unansweredCount+"");

		// Shows the average per question, e.g. 90000 ms over 10 questions gives 9000 ms and the
		// text "9 secs / Question".
		viewHolder.txtQuizTime.setText(getTimeString(quizTimeElapsed,totalQuestions)+" / Question");

		// The listeners are set again on each call; each toggle acts on its own row of
		// filteredIndexes, which this call has just rebuilt.
		viewHolder.toggleBookmarkCorrect.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View toggleBookmarkCorrect) {
				updateBookmarks (toggleBookmarkCorrect,CORRECT);		
			}
		});

		viewHolder.toggleBookmarkIncorrect.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View toggleBookmarkIncorrect) {
				updateBookmarks (toggleBookmarkIncorrect,INCORRECT);		
			}
		});
		viewHolder.toggleBookmarkUnanswered.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View toggleBookmarkUnanswered) {
				updateBookmarks (toggleBookmarkUnanswered,UNANSWERED);		
			}
		});

		return rootView;
	}

	/**
	 * Rebuilt in onCreateView; the click handlers read it, so a toggle press relies on
	 * onCreateView having run.
	 */
	private int[][] filteredIndexes=null;
	/**
	 * Shows the enabled icon only for a group whose questions are all bookmarked, and the disabled
	 * icon for an empty group. A group with some unbookmarked questions keeps the background set
	 * by the layout.
	 */
	private void updateBookmarkToggles(int[][] filteredIndexes) {

		if(hasQuestions(filteredIndexes[CORRECT]))
		{
			if(alreadyBookmarked(filteredIndexes[CORRECT]))
				viewHolder.toggleBookmarkCorrect.setBackgroundResource(R.drawable.bookmark_enabled);
		}
		else
			viewHolder.toggleBookmarkCorrect.setBackgroundResource(R.drawable.bookmark_disabled_lite);

		if(hasQuestions(filteredIndexes[INCORRECT]))
		{
			if(alreadyBookmarked(filteredIndexes[INCORRECT]))
				viewHolder.toggleBookmarkIncorrect.setBackgroundResource(R.drawable.bookmark_enabled);
		}
		else
			viewHolder.toggleBookmarkIncorrect.setBackgroundResource(R.drawable.bookmark_disabled_lite);

		if(hasQuestions(filteredIndexes[UNANSWERED]))
		{
			if(alreadyBookmarked(filteredIndexes[UNANSWERED]))
				viewHolder.toggleBookmarkUnanswered.setBackgroundResource(R.drawable.bookmark_enabled);
		}
		else
			viewHolder.toggleBookmarkUnanswered.setBackgroundResource(R.drawable.bookmark_disabled_lite);
	}

	/**
	 * True when the row holds at least one question, that is any slot other than -1; an empty
	 * array gives false.
	 */
	private boolean hasQuestions( int[] filteredIndexes) {

		for(int index=0;index<filteredIndexes.length;index++)
		{
			if(filteredIndexes[index]!=-1)
				return true;
		}

		return false;
	}


	/**
	 * A press on a non-empty group bookmarks every question in it unless all are already
	 * bookmarked, in which case it removes them all, and switches the icon to match. A partly
	 * bookmarked group is therefore completed on the first press and cleared on the next.
	 */
	private void updateBookmarks(View toggleBookmark, int type) {

		if(hasQuestions( filteredIndexes[type]))
		{
			Util.vibrate();
			if(!alreadyBookmarked(filteredIndexes[type]))
			{
				addMultipleBookmarks(filteredIndexes[type]);
				toggleBookmark.setBackgroundResource(R.drawable.bookmark_enabled);
			}
			else
			{
				removeMultipleBookmarks(filteredIndexes[type]);
				toggleBookmark.setBackgroundResource(R.drawable.bookmark_disabled_lite);
			}
		}else
		{
			Util.showToast("Nothing to bookmark here.", Toast.LENGTH_SHORT);
		}

	}

	/**
	 * Writes the keys that the restore branch of onCreateView reads back.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putIntArray("selectedChoices", selectedChoices);
		outState.putIntArray("correctAnswers", correctAnswers);
		outState.putInt("categoryIndex", categoryIndex);
		outState.putInt("questionSetCount", questionSetCount);
		outState.putLong("quizTimeElapsed", quizTimeElapsed);
	}

	/**
	 * Copies the static counts and total into QuestionListFragment's static bars, shows its stats
	 * layout and hides its submit controls; it relies on onCreateView having filled the static
	 * counts first.
	 */
	public static void UpdateQuestionResultsinSlidingMenu() {

		QuestionListFragment.questionsSliderAdapter.notifyDataSetChanged();
		QuestionListFragment.question_set_stats_layout.setVisibility(View.VISIBLE);
		setSlidingMenuTitle("Question Set - ",questionSetIndex);
		QuestionListFragment.progressCorrect.setMax(totalQuestions);
		QuestionListFragment.progressIncorrect.setMax(totalQuestions);
		QuestionListFragment.progressUnanswered.setMax(totalQuestions);
		QuestionListFragment.progressCorrect.setProgress(correctAnsweresCount);
		QuestionListFragment.progressIncorrect.setProgress(incorrectAnsweresCount);
		QuestionListFragment.progressUnanswered.setProgress(unansweredCount);
		QuestionListFragment.lowerShadow.setVisibility(View.GONE);
		QuestionListFragment.submit_quiz_layout.setVisibility(View.GONE);

	}

	/**
	 * The bookmarked title takes precedence and clears Util.bookmarkedQuiz, so a later call falls
	 * back to the multi-category or numbered title.
	 */
	private static void setSlidingMenuTitle(String title,int questionSetIndex){
		if(Util.bookmarkedQuiz){
			QuestionListFragment.questionSetTitle.setText("Bookmarked Question Set");
			Util.bookmarkedQuiz=false;
		}
		else if(multiCategoriesMode){
			QuestionListFragment.questionSetTitle.setText("Multiple Categories");
		} 
		else{
			QuestionListFragment.questionSetTitle.setText(title + questionSetIndex);
		}
	}

	/**
	 * Divides the total by the question count in long arithmetic, then splits the average into
	 * minutes and seconds. Over a minute it shows both, e.g. 135000 ms for one question gives "2
	 * mins , 15 secs". Under a second it keeps one decimal, e.g. 750 ms gives "0.7 secs". A zero
	 * average gives "0.0 sec".
	 */
	private String getTimeString(long quizTimeElapsed,int totalQuestions) {

		double avgTime=quizTimeElapsed/totalQuestions;
		int minutes = (int)((avgTime / (1000*60))%60);
		double seconds = (avgTime / 1000)%60;
		String timeString="";
		if(minutes>0)
		{
			timeString+=minutes+(minutes==1?" min":" mins");
			if(seconds>-1)
			{
				timeString+=" , ";
				timeString+=truncate(seconds,0)+(seconds==1?" sec":" secs");
			}
		}
		else if(seconds>0)
		{
			if(seconds <1 && seconds>0)
				timeString+=truncate(seconds,1)+(seconds==1?" sec":" secs");
			else
				timeString+=truncate(seconds,0)+(seconds==1?" sec":" secs");
		}
		else
			timeString+="0.0 sec";


		return timeString;
	}

	/**
	 * Floors to the given number of decimal places and prints whole results without a fraction:
	 * truncate(15.9,0) gives "15" and truncate(0.75,1) gives "0.7".
	 */
	private String truncate(double value,int places)
	{
		double shift = Math.pow(10, places);
        value = Math.floor(value * shift) / shift;
        return (value == (long)value) ? String.format("%d",(long)value) : String.format("%s",value);
	}

	/**
	 * Adds a bookmark for each question in the row not yet marked in QuizPager.isBookmark. Each
	 * bookmark is filed under the category the Question itself reports, which is looked up in
	 * Util.questionsArray by its position in this quiz, and that category's list is saved after
	 * each addition.
	 */
	private void addMultipleBookmarks(int[] filteredIndexes) {
		Util.refreshBookmarksAdapter=true;
		for(int index=0;index<filteredIndexes.length;index++)
		{
			if(filteredIndexes[index]!=-1 && !QuizPager.isBookmark[index])
			{
				Question question=Util.questionsArray.get(filteredIndexes[index]);
				int questionOriginalCategoryIndex= question.getCategoryIndex();
				int questionIndex = question.getQuestionIndex();
				
				Bookmark bookmark=new Bookmark();
				bookmark.setQuestionIndex(questionIndex);
				// The map and the category's list are created on first use; otherwise the bookmark
				// is appended to the existing list.
				if(QuizPager.bookmarks!=null && QuizPager.bookmarks.get(questionOriginalCategoryIndex)!=null)
					QuizPager.bookmarks.get(questionOriginalCategoryIndex).add(bookmark);
				else
				{
					if(QuizPager.bookmarks==null)
						QuizPager.bookmarks = new HashMap<Integer, ArrayList<Bookmark>>();
					ArrayList<Bookmark> newCategoryBookmarks=new ArrayList<Bookmark>();
					newCategoryBookmarks.add(bookmark);
					QuizPager.bookmarks.put(questionOriginalCategoryIndex, newCategoryBookmarks);
				}

				Util.saveBookmarks(questionOriginalCategoryIndex, QuizPager.bookmarks.get(questionOriginalCategoryIndex));
				QuizPager.isBookmark[index]=true;
			}
		}

	}

	/**
	 * True when every question in the row is marked in QuizPager.isBookmark; a row with no
	 * questions also gives true, which is why both callers test hasQuestions first.
	 */
	private boolean alreadyBookmarked(int[] filteredIndexes) {
		for(int index=0;index<filteredIndexes.length;index++)
		{
			if(filteredIndexes[index]!=-1 && !QuizPager.isBookmark[index])
				return false;
		}
		return true;
	}


	/**
	 * Undoes addMultipleBookmarks for each marked question of the row: it removes the question by
	 * its question index from its own category's list, saves that list and clears the mark. It
	 * expects QuizPager.bookmarks to hold that category.
	 */
	private void removeMultipleBookmarks(int[] filteredIndexes) {
		Util.refreshBookmarksAdapter=true;
		for(int index=0;index<filteredIndexes.length;index++)
		{
			if(filteredIndexes[index]!=-1 && QuizPager.isBookmark[index])
			{
				Question question=Util.questionsArray.get(filteredIndexes[index]);
				int questionOriginalCategoryIndex= question.getCategoryIndex();
				int questionIndex = question.getQuestionIndex();
				Util.removeBookmark(questionIndex,QuizPager.bookmarks.get(questionOriginalCategoryIndex));
				Util.saveBookmarks(questionOriginalCategoryIndex, QuizPager.bookmarks.get(questionOriginalCategoryIndex));
				QuizPager.isBookmark[index]=false;
			}
		}
		
	}

}
