/*
 * Drives the quiz screens under Robolectric along the path a user takes: Home to the category
 * list, a category to its question-set dialog, a set to QuizPager, and submit to the score pager.
 * The screens share static fields on QuizPager, CategoryList, Util and WebNotesFragment, as well
 * as stored preferences, so every test starts from the reset in the @Before method. Delayed posts
 * and animations run only when a test moves the main looper's clock with idle or after. The last
 * tests call the set-splitting and result-storing rules directly, with no screen open.
 */
package com.quavitec.mrcp1;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Instrumentation;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.text.Selection;
import android.text.Spannable;
import android.view.ActionMode;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.DataSet;
import com.quavitec.mrcp1.models.CircularProgressBar;
import com.quavitec.mrcp1.models.Question;
import com.quavitec.mrcp1.models.QuestionSet;
import com.quavitec.mrcp1.util.Prefs;
import com.quavitec.mrcp1.util.Util;
import com.touchmenotapps.widget.radialmenu.progress.widget.RadialProgressWidget;

/** Category list, question sets, a quiz, its score and its review; then the rules they rest on. */
public class QuizTest extends AppTest {

	/**
	 * Radio-button ids for choices A to E; choice number n maps to index n - 1, so choice 3 is
	 * rBtnC.
	 */
	private static final int[] CHOICES = {R.id.rBtnA, R.id.rBtnB, R.id.rBtnC, R.id.rBtnD, R.id.rBtnE};
	/**
	 * The CategoryList opened by openList; quiz screens are followed from it, and it receives the
	 * quiz's result at the end of the score test.
	 */
	private CategoryList list;

	/**
	 * Static fields outlive a test in the same JVM, so each flag the screens read at start-up is
	 * set back here; a leftover dataAlreadySet or quizFinished could carry one test's quiz state
	 * into the next.
	 */
	@Before
	public void resetQuizState() {
		// Bookmark files outlive a test, as Util keeps the first test's context.
		Prefs.clearAllPreferences(true);
		QuizPager.dataAlreadySet = false;
		QuizPager.quizFinished = false;
		QuizPager.scoreCalculatorCurrentPage = 0;
		// -1 means no category row has its drop-down open, the value asserted after a row
		// collapses.
		CategoryList.previouslyExpanded = -1;
		Util.scoreSubmissionPending = false;
		Util.SCORE_CALCULATOR_REFRESH = false;
		WebNotesFragment.editMode = false;
	}

	/**
	 * Starts a new Home each time, so calling it twice gives a second list; the drop-down test
	 * uses this to check state kept across lists.
	 */
	private void openList() {
		Home home = startHome();
		click(home, R.id.btn_categories);
		list = follow(home, CategoryList.class);
	}

	/** The category row at that position, scrolled into view. */
	private static View row(int position) {
		ListView lv = CategoryList.lstCategories;
		lv.setSelection(position);
		// The list lays out rows for the new selection only once the looper runs.
		idle();
		// A ListView's children cover only the visible rows, so the position is shifted by the
		// first visible one: position 21 with rows 15 onward shown gives child 6.
		return lv.getChildAt(position - lv.getFirstVisiblePosition());
	}

	/** Taps a category and returns the list of its question-set dialog. */
	private static ListView tapCategory(int position) {
		CategoryList.lstCategories.performItemClick(null, position, position);
		idle();
		// The set dialog is the latest dialog shown; its list has one row per question set, four
		// for category 0.
		return (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.question_set_list);
	}

	private QuizPager openSet(int category, int set) {
		openList();
		// Both positions are 0-based, so openSet(0, 0) starts Question Set - 1 of the first
		// category.
		tapCategory(category).performItemClick(null, set, set);
		return follow(list, QuizPager.class);
	}

	/** The page shown. */
	private static View current() {
		// The pager's adapter returns support fragments; the page shown is the view of the
		// fragment at the current item.
		return ((Fragment) QuizPager.adapter.getItem(QuizPager.viewPager.getCurrentItem())).getView();
	}

	/** Picks choice 1-5 (A-E) on the page shown. */
	private static void choose(int choice) {
		// With check-answer mode off, a choice also moves the pager to the next page, so a loop of
		// calls answers consecutive questions.
		current().findViewById(CHOICES[choice - 1]).performClick();
		idle();
	}

	/** A choice other than the right one. */
	private static int wrong(int position) {
		// Rotates to the next choice number: a right answer of 3 gives 4, and 5 wraps to 1.
		// Answers lie in 1-5 (checked in SettingsTest), so the result never equals the right one.
		return QuizPager.correctAnswers[position] % 5 + 1;
	}

	/** Opens the sliding question list and taps a question. */
	private static void jumpTo(QuizPager quiz, int position) {
		// The sliding menu holds the question list, whose row positions match the pager's page
		// positions.
		quiz.showMenu();
		idle();
		((ListView) quiz.findViewById(R.id.questionsList)).performItemClick(null, position, position);
		// One second lets the menu close and the pager start its scroll before frames are forced
		// below.
		after(1000);
		// Robolectric draws no frames: two frame callbacks let the pager end its smooth scroll.
		QuizPager.viewPager.computeScroll();
		QuizPager.viewPager.computeScroll();
	}

	/**
	 * Text of a view inside a page or list row.
	 */
	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/**
	 * Same lookup from an activity's content.
	 */
	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static void after(long ms) {
		// Moves the main looper's clock forward, running every post and animation step due within
		// that time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** Hands the result of a finished child screen to the screen that started it. */
	private static void returnResult(Activity parent, Activity child) {
		// Fails if the child screen stayed open, since only a finishing child has a result to pass
		// on.
		assertTrue(child.isFinishing());
		// Results are not routed between screens here, so the child's result code and intent go to
		// the parent by hand, with the child's starting intent as the request.
		shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
		idle();
	}

	private static int drawableId(Drawable d) {
		// No drawable gives 0, so a choice without a mark fails the comparison with a mark id
		// instead of throwing.
		return d == null ? 0 : shadowOf(d).getCreatedFromResId();
	}

	private static float[] values(LineChart chart) {
		// Only the first data set is read; each chart tested draws a single line.
		DataSet set = chart.getData().getDataSets().get(0);
		// Copies the y values in order into a float array, the form assertArrayEquals takes with a
		// delta.
		float[] v = new float[set.getYVals().size()];
		for (int i = 0; i < v.length; i++)
			v[i] = set.getYVals().get(i).getVal();
		return v;
	}

	@Test
	public void categoryListShowsScoresLocksAndDropDown() {
		// Category 0 has no attempted set after the reset, so its ring shows 0 and its chart
		// carries the empty-state label.
		openList();
		// 22 categories, the same count getCategoriesCount reports in SettingsTest.
		assertEquals(22, CategoryList.lstCategories.getAdapter().getCount());
		View first = row(0);
		assertEquals("1 - " + Util.getCategoryName(0), text(first, R.id.txtCategories));
		assertEquals(0, ((CircularProgressBar) first.findViewById(R.id.circularProgress)).getProgress());
		LineChart chart = (LineChart) first.findViewById(R.id.mCategoryLineChart);
		assertEquals("No tests attempted yet.", chart.getData().getDataSets().get(0).getLabel());
		// The bar's maximum is the number of sets: 35 questions at 10 a set form sets of 10, 10,
		// 10 and 5.
		assertEquals(4, ((ProgressBar) first.findViewById(R.id.categorySeekProgress)).getMax()); // 35 questions in 10s
		assertEquals(View.GONE, first.findViewById(R.id.lockedItem).getVisibility());

		// Drop-down expands, then collapses.
		View menu = first.findViewById(R.id.list_menu_layout);
		// Each tap is followed by 600 ms so the expand or collapse animation ends before
		// visibility is read.
		first.findViewById(R.id.dropItem).performClick();
		after(600);
		assertEquals(View.VISIBLE, menu.getVisibility());
		// previouslyExpanded holds the position of the open row, and -1 once it closes.
		assertEquals(0, CategoryList.previouslyExpanded);
		first.findViewById(R.id.dropItem).performClick();
		after(600);
		assertEquals(View.GONE, menu.getVisibility());
		assertEquals(-1, CategoryList.previouslyExpanded);

		// Left open, the row opens again with the list; collapsed, it stays so when rebound.
		first.findViewById(R.id.dropItem).performClick();
		after(600);
		// The second openList builds a new list; row 0 reopens from previouslyExpanded, not from
		// the old view.
		openList();
		first = row(0);
		assertEquals(View.VISIBLE, first.findViewById(R.id.list_menu_layout).getVisibility());
		first.findViewById(R.id.dropItem).performClick();
		after(600);
		// Scrolling to the last row and back makes row 0 bind again, which must keep it collapsed.
		row(21);
		assertEquals(View.GONE, row(0).findViewById(R.id.list_menu_layout).getVisibility());

		// Row 3 is locked: the go-pro dialog instead of the sets.
		assertEquals(View.VISIBLE, row(3).findViewById(R.id.lockedItem).getVisibility());
		CategoryList.lstCategories.performItemClick(null, 3, 3);
		// The title view tells the go-pro dialog apart from the question-set dialog.
		AlertDialog goPro = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(goPro.isShowing());
		assertNotNull(goPro.findViewById(R.id.dialog_title));
	}

	@Test
	public void questionSetsDialogStartsASet() {
		openList();
		ListView sets = tapCategory(0);
		// Four sets for category 0's 35 questions at 10 a set.
		assertEquals(4, sets.getAdapter().getCount());
		for (int i = 0; i < 4; i++) {
			View set = sets.getChildAt(i);
			assertEquals("Question Set - " + (i + 1), text(set, R.id.question_set));
			// Set positions 0-2 are open; position 3 shows the lock.
			assertEquals(i > 2 ? View.VISIBLE : View.GONE, set.findViewById(R.id.itemLocked).getVisibility());
			if (i <= 2) // never attempted: no best score
				assertEquals(View.INVISIBLE, set.findViewById(R.id.questions_attempted).getVisibility());
		}
		Dialog dialog = ShadowDialog.getLatestDialog();
		// A locked set shows the go-pro dialog and starts no screen, so there is no started
		// activity to read.
		sets.performItemClick(null, 3, 3);
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		assertNull(shadowOf(list).getNextStartedActivity());

		// Tapping the open set at position 1 closes the set dialog and starts the quiz.
		sets.performItemClick(null, 1, 1);
		assertFalse(dialog.isShowing());
		QuizPager quiz = follow(list, QuizPager.class);
		// questionSetIndex is the 1-based set number (position 1 gives 2); questionSetCount is
		// getQuestionSetCount(10, 35), 5, one more than the sets listed.
		assertEquals(2, quiz.getIntent().getIntExtra("questionSetIndex", 0));
		assertEquals(5, quiz.getIntent().getIntExtra("questionSetCount", 0));
		assertTrue(quiz.getIntent().getBooleanExtra("isNewQuesionSet", false));
		assertEquals(10, QuizPager.viewPager.getAdapter().getCount());
		// The second set begins at question index 10, the offset of one full set of 10.
		assertEquals(10, Util.questionsArray.get(0).getQuestionIndex());
	}

	@Test
	public void takeQuizWithListCheckFontAndFullScreen() {
		QuizPager quiz = openSet(0, 0);
		// The page header counts from 1 against the set's 10 questions.
		assertEquals("1 of 10", text(current(), R.id.txtSubCategory));
		assertEquals(Util.questionsArray.get(0).getQuestion(), text(current(), R.id.txtQuestion));
		choose(1);
		assertEquals(1, QuizPager.selectedChoices[0]);
		// Picking a choice moved the pager on to page 1.
		assertEquals(1, QuizPager.viewPager.getCurrentItem()); // auto-advance

		// The options drop down: check-answer mode, font slider, full screen.
		click(quiz, R.id.menu_drag_bar);
		after(600);
		assertEquals(View.VISIBLE, quiz.findViewById(R.id.menu_layout).getVisibility());
		click(quiz, R.id.toggleCheckAnswers);
		assertTrue(Prefs.getToggleCheckAnswers());
		assertEquals(View.VISIBLE, current().findViewById(R.id.checkAnswer).getVisibility());
		// With check answers on, a choice keeps the page; checking then marks the wrong pick and
		// shows the explanation.
		choose(wrong(1));
		assertEquals(1, QuizPager.viewPager.getCurrentItem()); // no advance
		current().findViewById(R.id.checkAnswer).performClick();
		assertEquals(View.VISIBLE, current().findViewById(R.id.txtExplanation).getVisibility());
		TextView picked = (TextView) current().findViewById(CHOICES[wrong(1) - 1]);
		// Index 2 of the compound drawables is the right-hand one, where the marks go.
		assertEquals(R.drawable.mark_wrong, drawableId(picked.getCompoundDrawables()[2]));
		// A second tap turns check-answer mode off again.
		click(quiz, R.id.toggleCheckAnswers);
		assertFalse(Util.checkAnswerMode);

		// Dragging the font slider to its end (step 4) sets 20 sp on the pages.
		SeekBar slider = QuizPager.fontSlider;
		// A down then up at x equal to the width puts the thumb at the slider's end; y of 1 stays
		// inside the bar.
		slider.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, slider.getWidth(), 1, 0));
		slider.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, slider.getWidth(), 1, 0));
		after(1000);
		// The slider's end is step 4, which the app maps to 20 sp.
		assertEquals(4, slider.getProgress());
		assertEquals(20f, Prefs.getFontSize(), 0);
		// getTextSize returns pixels, so 20 sp is multiplied by scaledDensity, with 0.01 allowed
		// for rounding.
		float sp = quiz.getResources().getDisplayMetrics().scaledDensity;
		assertEquals(20f * sp, ((TextView) current().findViewById(R.id.txtQuestion)).getTextSize(), 0.01);

		click(quiz, R.id.toggleFullScreen);
		assertTrue(Prefs.getToggleFullScreen());
		// Full screen hides the action bar and shows the toggle_slide handle in its place.
		assertFalse(quiz.getSupportActionBar().isShowing());
		assertEquals(View.VISIBLE, quiz.findViewById(R.id.toggle_slide).getVisibility());

		// The sliding list moves to the last question, where the submit bubble shows.
		assertEquals(View.INVISIBLE, quiz.findViewById(R.id.rel_submit).getVisibility());
		jumpTo(quiz, 9);
		assertEquals(9, QuizPager.viewPager.getCurrentItem());
		assertFalse(quiz.getSlidingMenu().isMenuShowing());
		assertEquals(View.VISIBLE, QuizPager.submit_bubble.getVisibility());
		assertEquals(View.VISIBLE, quiz.findViewById(R.id.rel_submit).getVisibility());
	}

	/** The score page, and the list and dialog showing what it saved. */
	@Test
	public void scorePageSavesAndShowsResults() {
		QuizPager quiz = openSet(0, 0);
		// 90 s pass before any answer; spread over 10 questions that is the 9 secs / Question
		// asserted below.
		after(90000); // 9 s a question
		// Questions 0-4 get the right choice and 5-6 a wrong one; each choice advances, so the
		// loop ends on page 7.
		for (int i = 0; i < 7; i++)
			choose(i < 5 ? QuizPager.correctAnswers[i] : wrong(i));
		jumpTo(quiz, 9); // 7 and 8 left unanswered
		choose(QuizPager.correctAnswers[9]);
		click(quiz, R.id.submit_bubble);
		// Totals are 6 right (0-4 and 9), 2 wrong (5, 6) and 2 unanswered (7, 8), which is 60 %.
		ScoreCalculatorlViewPager score = follow(quiz, ScoreCalculatorlViewPager.class);

		assertEquals("6", text(score, R.id.txtProgressCorrectCount));
		assertEquals("2", text(score, R.id.txtProgressIncorrectCount));
		assertEquals("2", text(score, R.id.txtProgressUnansweredCount));
		assertEquals(60, ((RadialProgressWidget) score.findViewById(R.id.radialProgress)).getCurrentValue());
		assertEquals("9 secs / Question", text(score, R.id.txtQuizTime));
		assertEquals("Question Set - 1", text(score, R.id.questionSetTitle));
		assertEquals(Util.getCategoryName(0), text(score, R.id.categoryTitle));
		// Submitting stores the total score of 600 and marks it as waiting to be submitted.
		assertEquals(600, Prefs.getScore());
		assertTrue(Util.scoreSubmissionPending);
		assertEquals(Arrays.asList(60), Prefs.getCategoryPercentages(0));
		assertEquals(60, Prefs.getCategoryAverage(0));
		// The recent-test entry for category 0 records set 1 and 6/10.
		assertEquals("1#6/10~", Prefs.getRecentTests(0));
		assertArrayEquals(new int[] {60}, Prefs.getProgressEntries());

		// Bookmark the incorrect group at once.
		click(score, R.id.toggleBookmarkIncorrect);
		assertEquals(2, Util.getBookmarks(0).size());
		assertTrue(QuizPager.isBookmark[5] && QuizPager.isBookmark[6]);

		// Stats page: the category chart and the last tests.
		ScoreCalculatorlViewPager.viewPager.setCurrentItem(1);
		idle();
		assertEquals("Stats", score.getTitle().toString());
		assertArrayEquals(new float[] {60}, values((LineChart) score.findViewById(R.id.lineChart)), 0);
		// The heading counts the single test taken so far.
		assertEquals("Last 1 test", text(score, R.id.txt_list_heading));
		View recent = ((ListView) score.findViewById(R.id.list_stats_entries)).getChildAt(0);
		assertEquals("Question Set - 1", text(recent, R.id.question_set));
		assertEquals("6/10", text(recent, R.id.questions_attempted));

		// Finish closes score and quiz; the list is rebuilt with the saved values.
		click(score, R.id.finish);
		returnResult(quiz, score);
		returnResult(list, quiz);
		View first = row(0);
		assertEquals(60, ((CircularProgressBar) first.findViewById(R.id.circularProgress)).getProgress());
		LineChart chart = (LineChart) first.findViewById(R.id.mCategoryLineChart);
		assertArrayEquals(new float[] {60}, values(chart), 0);
		assertEquals("The previous test of " + Util.getCategoryName(0), chart.getData().getDataSets().get(0).getLabel());
		// One set attempted out of the bar's maximum of 4.
		assertEquals(1, ((ProgressBar) first.findViewById(R.id.categorySeekProgress)).getProgress());
		// Set 1's row in the dialog now shows its best result.
		assertEquals("6/10", text(tapCategory(0).getChildAt(0), R.id.questions_attempted));
	}

	/** Full screen, a rotation and a restore after the process was killed keep the result. */
	@Test
	public void scoreKeptThroughFullScreenRotationAndRestore() {
		// Category 1, first set: three right answers and seven unanswered give 30 % and a score of
		// 300.
		QuizPager quiz = openSet(1, 0);
		for (int i = 0; i < 3; i++)
			choose(QuizPager.correctAnswers[i]);
		click(quiz, R.id.submit_bubble);
		Intent intent = shadowOf(quiz).getNextStartedActivity();
		// Built through a controller from the started intent so its instance state can be saved
		// below.
		ActivityController<ScoreCalculatorlViewPager> controller = Robolectric.buildActivity(ScoreCalculatorlViewPager.class, intent).setup();
		idle();
		assertEquals(300, Prefs.getScore());
		// Toggling full screen must not save the result again, so the score stays 300.
		shadowOf(controller.get()).clickMenuItem(R.id.toggleFullscreen);
		idle();
		assertEquals(300, Prefs.getScore());

		// State is saved, dataAlreadySet is cleared as in a fresh process, and a new score page is
		// built from the same intent and saved state.
		Bundle state = new Bundle();
		controller.saveInstanceState(state);
		QuizPager.dataAlreadySet = false; // a new process
		ScoreCalculatorlViewPager score = Robolectric.buildActivity(ScoreCalculatorlViewPager.class, intent).setup(state).get();
		assertEquals("3", text(score, R.id.txtProgressCorrectCount));
		// Still one percentage for category 1: the restored page shows the result without adding
		// it a second time.
		assertEquals(Arrays.asList(30), Prefs.getCategoryPercentages(1));
		LineChart chart = (LineChart) score.findViewById(R.id.lineChart);
		assertEquals("The previous test of " + Util.getCategoryName(1), chart.getData().getDataSets().get(0).getLabel());

		// A rotation closes the screen and the quiz opens it again.
		Configuration landscape = new Configuration(score.getResources().getConfiguration());
		landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
		// A landscape change makes the score page finish, which returnResult asserts before the
		// quiz reopens it.
		score.onConfigurationChanged(landscape);
		returnResult(quiz, score);
		follow(quiz, ScoreCalculatorlViewPager.class);
		// The reopened page leaves the stored score unchanged.
		assertEquals(300, Prefs.getScore());
	}

	/** A question with fewer than five choices shows the placeholder for the others. */
	@Test
	public void missingChoicesShowThePlaceholder() {
		openList();
		tapCategory(0).performItemClick(null, 0, 0);
		// The choices are changed after the set is chosen but before QuizPager is shown, so the
		// quiz reads the two-choice string: A and B only.
		Util.questionsArray.get(0).setChoices("True~False~");
		follow(list, QuizPager.class);
		assertEquals("False", text(current(), R.id.rBtnB));
		// Choices C to E, absent from the string, show the dash placeholder.
		assertEquals("- - - - -", text(current(), R.id.rBtnC));
		assertEquals("- - - - -", text(current(), R.id.rBtnE));
	}

	@Test
	public void reviewShowsMarksResultsNotesAndLookUp() {
		QuizPager quiz = openSet(0, 0);
		// Only question 0 is answered, wrongly; the other nine stay unanswered.
		choose(wrong(0));
		jumpTo(quiz, 9);
		quiz.showMenu();
		idle();
		// The submit row in the sliding menu also submits.
		quiz.findViewById(R.id.submit_quiz_layout).performClick(); // submits as the bubble does
		idle();
		ScoreCalculatorlViewPager score = follow(quiz, ScoreCalculatorlViewPager.class);
		// Review answers ends the score page; once its result reaches the quiz, the quiz is in
		// review mode on page 0.
		click(score, R.id.reviewAnswers);
		returnResult(quiz, score);
		assertTrue(Util.reviewMode);
		assertEquals(0, QuizPager.viewPager.getCurrentItem());

		// Marks and explanation on the first page.
		View first = current();
		int correct = QuizPager.correctAnswers[0];
		// The right choice gets mark_correct and the wrong pick mark_wrong, both as right-hand
		// drawables.
		assertEquals(R.drawable.mark_correct, drawableId(((TextView) first.findViewById(CHOICES[correct - 1])).getCompoundDrawables()[2]));
		assertEquals(R.drawable.mark_wrong, drawableId(((TextView) first.findViewById(CHOICES[wrong(0) - 1])).getCompoundDrawables()[2]));
		assertEquals(Util.questionsArray.get(0).getExplanation(), text(first, R.id.txtExplanation));
		assertEquals(View.VISIBLE, first.findViewById(R.id.txtExplanation).getVisibility());

		// Results in the sliding menu.
		assertEquals(View.VISIBLE, QuestionListFragment.question_set_stats_layout.getVisibility());
		assertEquals("Question Set - 1", QuestionListFragment.questionSetTitle.getText().toString());
		// The sliding menu shows this set's results, 1 incorrect and 9 unanswered, and hides its
		// submit row in review.
		assertEquals(1, QuestionListFragment.progressIncorrect.getProgress());
		assertEquals(9, QuestionListFragment.progressUnanswered.getProgress());
		assertEquals(View.GONE, QuestionListFragment.submit_quiz_layout.getVisibility());

		// Notes typed in the drawer are kept when it closes.
		click(quiz, R.id.btnOpenWebDrawer);
		after(500);
		assertTrue(QuizPager.webSlidingDrawer.isOpened());
		EditText notes = (EditText) quiz.findViewById(R.id.linedEditText);
		notes.performClick();
		notes.setText("axillary nerve");
		// Back closes the open drawer, and the typed notes are then found in Prefs.
		quiz.onBackPressed();
		after(500);
		assertFalse(QuizPager.webSlidingDrawer.isOpened());
		assertEquals("axillary nerve", Prefs.getWebDrawerNotesText());

		// Selected text is looked up in the Web tab.
		TextView question = (TextView) first.findViewById(R.id.txtQuestion);
		// Selects the first five characters of the question; trim drops any space so the expected
		// word matches the lookup.
		Selection.setSelection((Spannable) question.getText(), 0, 5);
		String word = question.getText().toString().substring(0, 5).trim();
		// The question's custom selection callback supplies the action mode menu; item id 1 runs
		// the lookup.
		ActionMode mode = question.startActionMode(question.getCustomSelectionActionModeCallback());
		mode.getMenu().performIdentifierAction(1, 0);
		after(500);
		String url = "http://dictionary.reference.com/browse/" + word;
		// The dictionary view loads the browse address followed by the word, and the drawer opens
		// on the Web tab.
		assertEquals(url, shadowOf(WebDictionaryFragment.dictionaryWebView).getLastLoadedUrl());
		assertEquals(Util.TAB_WEB, QuizPager.webDrawerViewPager.getCurrentItem());
		assertTrue(QuizPager.webSlidingDrawer.isOpened());

		// Restored after the process was killed, the Web tab loads the page again.
		Bundle state = new Bundle();
		// Saves the quiz's state and builds a new QuizPager from the same intent and state, as
		// after the process is killed.
		new Instrumentation().callActivityOnSaveInstanceState(quiz, state);
		Robolectric.buildActivity(QuizPager.class, quiz.getIntent()).setup(state);
		idle();
		assertEquals(url, shadowOf(WebDictionaryFragment.dictionaryWebView).getLastLoadedUrl());
	}

	/** Set splitting, set names and the remainder set. */
	@Test
	public void questionSetRules() {
		// The count is questions divided by set size rounded up, plus one: 35 gives 4 + 1, 20
		// gives 2 + 1, and 0 gives 1.
		assertEquals(5, CategoryList.getQuestionSetCount(10, 35));
		assertEquals(3, CategoryList.getQuestionSetCount(10, 20));
		assertEquals(1, CategoryList.getQuestionSetCount(10, 0));
		// Names are made for count - 1 sets, so 3 gives two.
		assertEquals(Arrays.asList("Question Set - 1", "Question Set - 2"), CategoryList.getQuestionSetArray(3));
		ArrayList<Question> all = Util.getQuestionsData(0, false);
		// Set index 3 is the remainder, questions 30-34; index 4 lies past the last set and gives
		// null.
		ArrayList<Question> last = CategoryList.getQuestionSet(all, 10, 35, 3);
		assertEquals(5, last.size());
		assertEquals(30, last.get(0).getQuestionIndex());
		assertNull(CategoryList.getQuestionSet(all, 10, 35, 4));
	}

	/** Best score per set, recent tests (last five, set 0 is the bookmarked quiz) and averages. */
	@Test
	public void savedResultRules() {
		// Three results for set 2 of category 0; only the best, 8 of 10, is kept.
		Util.saveQuestionSetLabel(0, 2, 5, 6, 10);
		Util.saveQuestionSetLabel(0, 2, 5, 8, 10);
		Util.saveQuestionSetLabel(0, 2, 5, 7, 10);
		Util.saveQuestionSetLabel(0, 0, 5, 3, 5);
		// labels[0] holds best right counts and labels[1] their totals, indexed set - 1 so set 2
		// fills index 1; -1 marks a set not taken, and length 4 is 5 - 1.
		int[][] labels = Util.getQuestionSetLabels(0, 5, false);
		assertArrayEquals(new int[] {-1, 8, -1, -1}, labels[0]);
		assertArrayEquals(new int[] {-1, 10, -1, -1}, labels[1]);
		// With true, the row for set 0, the bookmarked quiz, is read, holding its 3.
		assertEquals(3, Util.getQuestionSetLabels(0, 5, true)[0][0]);

		// Six entries for sets 0-5, each with a right count equal to its set number.
		for (int set = 0; set < 6; set++)
			Util.saveRecentTestEntry(0, set, set, 10);
		ArrayList<QuestionSet> recent = Util.getRecentTestsLables(0);
		// Only the last five are kept, so the oldest left is set 1 with label 1.
		assertEquals(5, recent.size());
		assertEquals("Question Set - 1", recent.get(0).getQuestionSetName());
		assertEquals(1, recent.get(0).getQuestionSetLabel());
		Util.saveRecentTestEntry(1, 0, 3, 5);
		// Set 0 is named Bookmarked Quiz instead of a numbered set.
		assertEquals("Bookmarked Quiz", Util.getRecentTestsLables(1).get(0).getQuestionSetName());
		assertEquals("Question Set - 5", Util.getRecentTestsNames(0, 5).get(4));
		assertEquals(Arrays.asList("Bookmarked Quiz"), Util.getRecentTestsNames(1, 5));
		// A category with no entries gives an empty list.
		assertTrue(Util.getRecentTestsNames(3, 5).isEmpty());

		// With no percentages saved, the overall score is 0.
		assertEquals(0, Util.getOverallScore());
		Util.saveCategoryPercentage(0, 70);
		Util.saveCategoryPercentage(0, 85);
		Util.saveCategoryPercentage(1, 60);
		// 70 and 85 average 77.5, truncated to 77.
		assertEquals(77, Util.getCategoryAverage(0));
		// Only categories holding percentages count; the 20 untouched ones are left out, and 68.5
		// truncates to 68.
		assertEquals(68, Util.getOverallScore()); // (77 + 60) / 2
		// Saves 0-19; only the last 15 are kept, so the first left is 5.
		for (int i = 0; i < 20; i++)
			Util.saveCategoryPercentage(2, i);
		assertEquals(15, Util.getCategoryPercentages(2).length);
		assertEquals(5, Util.getCategoryPercentages(2)[0]);
	}

	/** Bought: categories and sets past position 2 open. */
	@Test
	public void purchaseOpensLockedPositions() {
		// The purchase flag is set directly; no billing runs.
		Prefs.setPurchaseVerified(true);
		openList();
		assertEquals(View.GONE, row(3).findViewById(R.id.lockedItem).getVisibility());
		ListView sets = tapCategory(0);
		assertEquals(View.GONE, sets.getChildAt(3).findViewById(R.id.itemLocked).getVisibility());
		sets.performItemClick(null, 3, 3);
		follow(list, QuizPager.class);
		// The set at position 3 is the remainder set of 5 questions.
		assertEquals(5, QuizPager.viewPager.getAdapter().getCount());
		// No go-pro dialog was shown on the way to the quiz.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}
}
