/*
 * Shows the list of quiz categories with their score graphs and optional progress counts, and
 * opens a dialog of fixed-size question sets for the tapped category. init builds the list adapter
 * from Util and Prefs data, and it is rerun when a child screen returns RESULT_OK or the
 * orientation changes. The set dialog splits the category's questions into chunks of the quiz size
 * using getQuestionSetCount, getQuestionSetArray and getQuestionSet. It stores the chosen chunk in
 * Util.questionsArray and starts QuizPager for a result. Without a verified purchase, the first
 * three categories and the first three sets open, and later rows show the upgrade dialog instead.
 */
package com.quavitec.mrcp1;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.quavitec.mrcp1.adapters.CategoryAdapter;
import com.quavitec.mrcp1.adapters.QuestionSetsAdapter;
import com.quavitec.mrcp1.models.Question;
import com.quavitec.mrcp1.models.QuestionSet;
import com.quavitec.mrcp1.util.Prefs;
import com.quavitec.mrcp1.util.Util;

import java.util.ArrayList;

public class CategoryList extends SherlockFragmentActivity {

	/**
	 * Set in onCreate and used by both click listeners as the context for the upgrade dialog.
	 */
	private static Activity context;
	
	public static ListView lstCategories = null;
	public static CategoryAdapter categoriesAdapter;
	public static FragmentManager fManager;

	private Activity activity;
		
	private int questionSetCount;
	private boolean purchaseVerified = false;
	private boolean isNewQuestionSet = false;

	/**
	 * Row index passed to CategoryAdapter on every rebuild; onBackPressed puts it back to -1.
	 */
	public static int previouslyExpanded = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		Util.getInstance(getApplicationContext());
		context = this;
		
		// Read only here, so init and both listeners keep this value even when init reruns after a
		// result; a later purchase is seen only when the activity is created again.
		purchaseVerified = Prefs.purchaseVerified();
		
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
			Util.updateActionBar(getApplicationContext(), getSupportActionBar());
		}
		
		// Applies the stored fullscreen preference at creation; onResume applies it again on every
		// return.
		if(Prefs.getToggleFullScreen()){
	        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}else{
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			
		init();
		
	}

	/**
	 * Rebuilds the layout, adapter and listeners. It is rerun after orientation changes and after
	 * results from request codes INTENT_DETAIL_VIEWPAGER and INTENT_BOOKMARKS.
	 */
	private void init() {

		setContentView(R.layout.categories);
		setTitle("Categories");

		fManager = getSupportFragmentManager();
		lstCategories = (ListView) findViewById(R.id.lstBooks);
		
		activity = this;

		// Stays null when progress bars are off, so the adapter gets no attempted counts to draw.
		int[][] attemptedQuestionSets = null;
		if(Prefs.getProgressBarEnabled()){
			attemptedQuestionSets = getAttemptedQuestionSets();
		}
		
		categoriesAdapter = new CategoryAdapter(getApplicationContext(),
								purchaseVerified, activity,
								getGraphEntries(), Prefs.getProgressBarEnabled(), previouslyExpanded, attemptedQuestionSets);
		lstCategories.setAdapter(categoriesAdapter);

		lstCategories.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Positions 0 to 2 open for everyone; from position 3 on, a verified purchase is
				// needed or the upgrade dialog is shown.
				if (position > 2 && !purchaseVerified) {
					Util.goProDialog(context);
				} else {
					showQuestionSets(position, purchaseVerified);
				}
			}
		});

	}

	/**
	 * Builds one percentage array per category index, in category order, from Util; a count of 0
	 * gives an empty outer array.
	 */
	private int[][] getGraphEntries() {

		int length = Util.getCategoriesCount();
		int[][] categoryPercentages = new int[length][];

		for(int i = 0; i < length; i++) {
			categoryPercentages[i] = Util.getCategoryPercentages(i);
		}

		return categoryPercentages;

	}

	private void showQuestionSets(final int category_position, final boolean purchaseVerified) {
		
		final ArrayList<Question> questionsArray = Util.getQuestionsData(category_position, false);
		final int noOfQuestions = Prefs.getQuizSize();
		final int arrayLength = questionsArray.size();
		final int[] categoryIndexes = new int[1];

		// Kept in a field so the set listener can pass the same count to QuizPager.
		questionSetCount = getQuestionSetCount(noOfQuestions, arrayLength);
		final int[][] questionSetLabels;
		ArrayList<String> questionSetNames = getQuestionSetArray(questionSetCount);
		final Dialog myDialog = new Dialog(CategoryList.this);

		myDialog.setContentView(R.layout.question_set_list);
		myDialog.setTitle(Util.getCategoryName(category_position) + " quiz"+"  [ "+Prefs.getQuizSize()+" ]");
		myDialog.setCancelable(true);

		// Row 0 holds each set's label, with -1 marking a set not yet attempted, and row 1 holds
		// the total questions shown for that set.
		questionSetLabels = Util.getQuestionSetLabels(category_position, questionSetCount, false);

		ArrayList<QuestionSet> questionSets = getquestionSets(questionSetNames,
				questionSetLabels);
		ListView question_set_list = (ListView) myDialog
				.findViewById(R.id.question_set_list);
		QuestionSetsAdapter qsAdapter = new QuestionSetsAdapter(this, purchaseVerified, questionSets);
		question_set_list.setAdapter(qsAdapter);

		question_set_list
				.setOnItemClickListener(new OnItemClickListener() {

					public void onItemClick(AdapterView<?> parent, View view, int set_position, long id) {
						// Same free limit as the categories: sets 0 to 2 open without a purchase.
						if((set_position > 2) & (!purchaseVerified)){
							Util.goProDialog(context);
						}else{
							if (questionSetLabels[0][set_position] == -1) {
								isNewQuestionSet = true;
							}else{
								isNewQuestionSet = false;
							}
							// The chosen chunk is handed over through the static
							// Util.questionsArray, not the intent, so it must be set before
							// QuizPager is started.
							Util.questionsArray = getQuestionSet(questionsArray,
									noOfQuestions, arrayLength, set_position);
							Util.reviewMode = false;
							Intent detailViewPagerIntent = new Intent(
									getApplicationContext(), QuizPager.class);
							categoryIndexes[0] = category_position;
							detailViewPagerIntent.putExtra("categoryIndexes",
									categoryIndexes);
							// Sent one-based, so the first set arrives as 1.
							detailViewPagerIntent.putExtra("questionSetIndex",
									set_position + 1);
							detailViewPagerIntent.putExtra("questionSetCount",
									questionSetCount);
							detailViewPagerIntent.putExtra("isNewQuesionSet",
									isNewQuestionSet);
							// The result returns to onActivityResult, which rebuilds the list on
							// RESULT_OK so the new scores and progress appear.
							startActivityForResult(detailViewPagerIntent, Util.INTENT_DETAIL_VIEWPAGER);
							myDialog.dismiss();
						}
					}

				});

		myDialog.show();
		
	}
	
	/**
	 * Returns the number of chunks plus one: with 25 questions and a quiz size of 10 the loop
	 * counts 3 and hits the short tail, giving 4; with 20 it counts 2 and returns 3; with 0
	 * questions it returns 1.
	 */
	public static int getQuestionSetCount(int noOfQuestions, int arrayLength) {
		
		int counter = 0;
		
		for(int i = 0; i < arrayLength; i = i + noOfQuestions) {
			counter++;
			if (arrayLength < (i + noOfQuestions)) {
				return counter+1;
			}
		}
		
		return counter+1;
	}
	
	/**
	 * Makes questionSetCount - 1 names starting at "Question Set - 1", which matches the real
	 * chunk count because getQuestionSetCount adds one; a count of 4 gives three names.
	 */
	public static ArrayList<String> getQuestionSetArray(int questionSetCount) {
		
		int counter = 1;
		
		ArrayList<String> questionSetArray = new ArrayList<String>(questionSetCount);
		
		for(int i = 0; i < questionSetCount-1; i = i + 1) {
			questionSetArray.add("Question Set - "+counter);
			counter++;
		}
		
		return questionSetArray;
	}
	
	/**
	 * Walks the list in steps of noOfQuestions and copies the chunk whose index equals
	 * selectedQuestionSet; the last chunk may be shorter. With 25 questions, size 10 and set 2, it
	 * copies items 20 to 24.
	 */
	public static ArrayList<Question> getQuestionSet(
			ArrayList<Question> questionsArray, int noOfQuestions,
			int arrayLength, int selectedQuestionSet) {
		
		int counter = 0;
		int offset = 0;
		
		for(int i = 0; i < arrayLength; i = i + noOfQuestions) {
			if (arrayLength < (i + noOfQuestions)) {
				offset = arrayLength - i;
			}else{
				offset = noOfQuestions;
			}
			if(counter == selectedQuestionSet) {
				ArrayList<Question> questionSet = new ArrayList<Question>();
				for(int j = i; j < (i+offset); j++) {
					questionSet.add(questionsArray.get(j));
				}
				return questionSet;
			}
			counter++;
		}
		
		// Reached only when selectedQuestionSet is at or past the number of chunks.
		return null;
	}
	
	/**
	 * Row 0 holds the number of attempted sets per category and row 1 the number of sets, both
	 * indexed by category.
	 */
	private int[][] getAttemptedQuestionSets() {
		
		int categoryCount = Util.getCategoriesCount();
		int noOfQuestions = Prefs.getQuizSize();
		int[][] attemptedQuestionSets = new int[2][categoryCount];
		
		int categoryQuestionCount = 0;
		int questionSetCount = 0;
		int[][] questionSetLabels;
		
		for(int i = 0; i < categoryCount; i++){
			categoryQuestionCount = Util.getCategoryQuestionCount(i);
			questionSetCount = getQuestionSetCount(noOfQuestions, categoryQuestionCount);
			questionSetLabels = Util.getQuestionSetLabels(i, questionSetCount, false);
			
			// One is subtracted because getQuestionSetCount returns one more than the chunk count.
			attemptedQuestionSets[1][i] = questionSetCount-1;
			attemptedQuestionSets[0][i] = getAttempted(questionSetLabels[0]);
		}
		
		return attemptedQuestionSets;
		
	}
	
	/**
	 * Counts labels other than -1, the marker for a set not attempted.
	 */
	private int getAttempted(int[] questionSetLabels){
		int attempted = 0;
		for(int i = 0; i < questionSetLabels.length; i++){
			if(questionSetLabels[i] != -1){
				attempted++;
			}
		}
		return attempted;
	}

	/**
	 * Loops over the names, so both label rows need at least as many entries as there are names.
	 */
	public static ArrayList<QuestionSet> getquestionSets(
			ArrayList<String> questionSetNames, int[][] questionSetLabels) {
		final ArrayList<QuestionSet> questionSets = new ArrayList<QuestionSet>();
		QuestionSet questionSet;
		for (int i = 0; i < questionSetNames.size(); i++) {
			questionSet = new QuestionSet();
			questionSet.setQuestionSetName(questionSetNames.get(i));
			questionSet.setQuestionSetLabel(questionSetLabels[0][i]);
			questionSet.setTotalQuestions(questionSetLabels[1][i]);
			questionSets.add(questionSet);
		}
		return questionSets;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getSupportMenuInflater().inflate(R.menu.menu_home, menu);
		// The shared home menu is reused without its preferences entry.
		menu.removeItem(R.id.preferences);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		switch(item.getItemId()){
			case android.R.id.home:
				onBackPressed();
			break;
				
			case R.id.bookmarks:
				Intent bookmarks = new Intent(Util.getContext(), BookmarkHome.class);
				bookmarks.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				bookmarks.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				// Started for a result so that a RESULT_OK return rebuilds the list through init.
				startActivityForResult(bookmarks, Util.INTENT_BOOKMARKS);
			break;
			
			case R.id.toggleFullscreen:
				if(Prefs.getToggleFullScreen()){
				    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
				    Prefs.setToggleFullScreen(false);
				}else{
				    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
				    Prefs.setToggleFullScreen(true);
				}
			break;
		}
		return true;
	}
	
	/**
	 * Reapplies the stored fullscreen preference so a toggle made on another screen still holds
	 * after returning here.
	 */
	@Override
	protected void onResume() {
		if(Prefs.getToggleFullScreen()){
	        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}else{
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		super.onResume();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any other result code leaves the current list untouched.
		if(resultCode == RESULT_OK) {
			switch(requestCode) {
				case Util.INTENT_DETAIL_VIEWPAGER:
					init();
				break;
				case Util.INTENT_BOOKMARKS:
					init();
				break;
			}
		}
	}
	
	@Override
	public void onBackPressed() {
		// Clears the expanded row so the next creation hands -1 to the adapter.
		previouslyExpanded = -1;
		super.onBackPressed();
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Only landscape and portrait trigger a rebuild; any other orientation value keeps the
		// current layout.
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			init();
		}else if(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			init();
		}
	}
}
