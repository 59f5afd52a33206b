/*
 * End-to-end tests of the study features: category quick review and flash cards, the bookmark
 * toggle and its per-category files, the Bookmarks list, the track-progress charts, help, the
 * locked sets and purchase, and bookmark deletion. The helpers reach screens by clicking through
 * them and following the Intents they start. Bookmark fixtures are written through
 * Util.saveBookmarks, so the screens read them from disk. Many screens keep state in static fields
 * such as QuizPager.adapter and CategoryList.lstCategories. The assertions read those fields
 * directly, and each one refers to the latest screen built, so the @Before method resets the ones
 * that would otherwise leak between tests.
 */
package com.quavitec.mrcp1;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.ActionMode;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import com.github.mikephil.charting.charts.Chart;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;
import com.quavitec.mrcp1.adapters.BookmarkExpandableListAdapter;
import com.quavitec.mrcp1.models.Bookmark;
import com.quavitec.mrcp1.models.Question;
import com.quavitec.mrcp1.util.Prefs;
import com.quavitec.mrcp1.util.Util;
import com.touchmenotapps.widget.radialmenu.progress.widget.RadialProgressWidget;

/** Quick review, flash cards, bookmarks, track progress and help. */
public class BookmarksTest extends AppTest {

	@Before
	public void freshState() {
		// These statics outlive a test just as Util's do, so pager position, expanded row and
		// delete-mode state are reset on top of what AppTest clears.
		TrackProgressViewPager.previousPosition = 0;
		CategoryList.previouslyExpanded = -1;
		Bookmarks.deleteActionMode = false;
		Bookmarks.selectedCategories = null;
	}

	/** Home -> Categories, laid out. */
	private CategoryList categories() {
		Home home = startHome();
		click(home, R.id.btn_categories);
		CategoryList list = follow(home, CategoryList.class);
		idle();
		return list;
	}

	/** A button of the category row's drop-down menu, opened first. */
	private static View rowButton(int position, int id) {
		// getChildAt counts only laid-out rows, so the list must already have been idled, which
		// categories() does.
		View row = CategoryList.lstCategories.getChildAt(position);
		row.findViewById(R.id.dropItem).performClick();
		// The drop-down is checked to be open before one of its buttons is handed back, so a
		// failure points at the menu and not at the button.
		assertEquals(View.VISIBLE, row.findViewById(R.id.list_menu_layout).getVisibility());
		return row.findViewById(id);
	}

	/** Taps that set in the question-set dialog shown last. */
	private static void pickSet(int set) {
		ListView sets = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.question_set_list);
		// The row view is built from the adapter, and the set index serves as both position and
		// id.
		sets.performItemClick(sets.getAdapter().getView(set, null, sets), set, set);
		idle();
	}

	private static View page(int position) {
		// The pager is moved and idled before the fragment's view is read.
		QuizPager.viewPager.setCurrentItem(position);
		idle();
		return ((QuizFragment) QuizPager.adapter.getItem(position)).getView();
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	/**
	 * Writes one category's bookmark file holding the given question indexes in the given order.
	 */
	private static void bookmark(int category, int... questions) {
		ArrayList<Bookmark> list = new ArrayList<Bookmark>();
		for (int q : questions) {
			Bookmark b = new Bookmark();
			b.setQuestionIndex(q);
			list.add(b);
		}
		Util.saveBookmarks(category, list);
	}

	private static File bookmarkFile(int category) {
		// Path of a category's file as the tests expect it: the bookmarks directory, then "1_",
		// then the category index, so category 2 gives "1_2.bkm".
		return new File(Util.getBookmarksPath() + "1_" + category + ".bkm");
	}

	/** Home -> Bookmarks -> the given BookmarkHome button. */
	private Bookmarks bookmarks(int button) {
		Home home = startHome();
		click(home, R.id.btn_bookmarks);
		BookmarkHome bookmarkHome = follow(home, BookmarkHome.class);
		click(bookmarkHome, button);
		Bookmarks bookmarks = follow(bookmarkHome, Bookmarks.class);
		idle();
		return bookmarks;
	}

	private static ExpandableListView list(Activity activity) {
		return (ExpandableListView) activity.findViewById(R.id.animatedExpandableListView);
	}

	private static void menu(Activity activity, int id) {
		assertTrue(shadowOf(activity).clickMenuItem(id));
		idle();
	}

	@Test
	public void quickReviewShowsTheFirst30QuestionsWithAnswers() {
		CategoryList list = categories();
		rowButton(0, R.id.quickReview).performClick();
		follow(list, QuizPager.class);
		idle();
		// Without the purchase, quick review stops at 30 questions, so page 29 is the last one.
		assertEquals(30, QuizPager.adapter.getCount());
		View page = page(29);
		assertEquals(Util.loadDataExplanations(0)[29], text(page, R.id.txtExplanation));
		assertEquals(View.VISIBLE, page.findViewById(R.id.txtExplanation).getVisibility());
	}

	@Test
	public void flashCardsOfAPickedSetFlipToAnswerAndExplanation() {
		CategoryList list = categories();
		// A long click opens the set picker. Set 1 holds 10 questions starting at index 10, so its
		// first card is question 10.
		rowButton(0, R.id.flashCards).performLongClick();
		pickSet(1);
		follow(list, QuizPager.class);
		idle();
		assertEquals(10, QuizPager.adapter.getCount());
		View page = page(0);
		assertEquals(Util.loadDataQuestions(0)[10], text(page, R.id.txtQuestion));
		View front = page.findViewById(R.id.flashCard_front_layout);
		assertEquals(View.VISIBLE, front.getVisibility());
		// A single ACTION_UP at (1, 1) on the tap layout flips the card and hides its front.
		page.findViewById(R.id.flashCard_tap_layout).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
		assertEquals(View.GONE, front.getVisibility());
		// The answer string holds fields separated by "~", and field 1 is the one shown on the
		// card.
		String answer = Util.loadDataAnswers(0)[10].split("~")[1];
		assertEquals(answer, text(page, R.id.flashCardTxtAnswer));
		assertEquals(Util.loadDataExplanations(0)[10], text(page, R.id.flashCardTxtExplanation));
	}

	@Test
	public void bookmarkToggleOnAQuizPageKeepsTheQuestionInAFile() {
		CategoryList list = categories();
		// A plain tap on the row opens the set dialog directly, unlike the drop-down buttons.
		CategoryList.lstCategories.performItemClick(CategoryList.lstCategories.getChildAt(0), 0, 0);
		idle();
		pickSet(1);
		follow(list, QuizPager.class);
		idle();
		View toggle = page(2).findViewById(R.id.toggleBtnBookmark);
		toggle.performClick();
		// Page 2 of set 1 is question 12 (10 + 2), stored one index per line.
		assertEquals("12\n", Util.readFile(bookmarkFile(0)));
		toggle.performClick();
		// Turning off the only bookmark deletes the file instead of leaving it empty.
		assertFalse(bookmarkFile(0).exists());

		// A null list saves as no bookmarks, in either form.
		bookmark(0, 12);
		Util.saveBookmarks(0, null);
		assertFalse(bookmarkFile(0).exists());
		bookmark(0, 12);
		Util.saveBookmarks(1, 0, null);
		assertFalse(bookmarkFile(0).exists());
	}

	/** List by category, expand/collapse all, a quiz opened at the tapped question. */
	@Test
	public void bookmarksByCategoryTakeAQuizFromAQuestion() {
		// The indexes are saved out of order. Category 2 appears below as "3 - Cardiology" because
		// group labels number categories from 1.
		bookmark(0, 4, 1, 3, 0, 2);
		bookmark(2, 7);
		Bookmarks bookmarks = bookmarks(R.id.takeQuiz);
		ExpandableListView list = list(bookmarks);
		// Only categories that have a file become groups, so categories 0 and 2 give two groups.
		assertEquals(2, list.getExpandableListAdapter().getGroupCount());
		assertEquals("1 - Anatomy", list.getExpandableListAdapter().getGroup(0));
		assertEquals("3 - Cardiology", list.getExpandableListAdapter().getGroup(1));
		menu(bookmarks, R.id.toggleExpandAll);
		assertTrue(list.isGroupExpanded(0) && list.isGroupExpanded(1));
		// Row 0 is group 0's header and rows 1 to 5 are its questions, so row 4 is the fourth
		// question and the quiz opens at position 3 of the five.
		list.getChildAt(4).findViewById(R.id.txtQuestion).performClick();
		follow(bookmarks, QuizPager.class);
		assertEquals(5, QuizPager.adapter.getCount());
		assertEquals(3, QuizPager.viewPager.getCurrentItem());
		assertEquals(3, Util.questionPosition);
		// The same menu item toggles, so a second press collapses both groups.
		menu(bookmarks, R.id.toggleExpandAll);
		assertFalse(list.isGroupExpanded(0) || list.isGroupExpanded(1));
	}

	/** The score ring, history line and top-5 bars show the saved values. */
	@Test
	public void trackProgressShowsSavedScores() {
		// Category percentages, category averages and progress entries are separate stores, and
		// each chart below reads a different one.
		Util.saveCategoryPercentage(0, 80);
		Util.saveCategoryPercentage(0, 90);
		Util.saveCategoryPercentage(2, 60);
		Prefs.saveCategoryAverage(0, 85);
		Prefs.saveCategoryAverage(2, 60);
		Prefs.saveCategoryAverage(5, 70);
		Prefs.saveProgressEntry(80);
		Prefs.saveProgressEntry(72);
		Home home = startHome();
		click(home, R.id.btn_track_progress);
		Intent intent = shadowOf(home).getNextStartedActivity();
		ActivityController<TrackProgressViewPager> controller = Robolectric.buildActivity(TrackProgressViewPager.class, intent).setup();
		TrackProgressViewPager track = controller.get();
		idle();
		RadialProgressWidget ring = (RadialProgressWidget) track.findViewById(R.id.radialProgress);
		// The ring shows the last progress entry, 72, not any category average.
		assertEquals(72, ring.getCurrentValue());
		ArrayList<Entry> history = ((Chart) track.findViewById(R.id.lineChart)).getData().getDataSets().get(0).getYVals();
		assertEquals(2, history.size());
		assertEquals(72f, history.get(1).getVal(), 0);
		((ViewPager) track.findViewById(R.id.viewPager)).setCurrentItem(2);
		idle();
		// The bars follow average from high to low: category 0 (85, Anatomy), then category 5 (70,
		// Endocrinology), then category 2 at 60.
		ArrayList<DataSet> bars = ((Chart) track.findViewById(R.id.barChart)).getData().getDataSets();
		assertEquals(3, bars.size());
		assertEquals("Anatomy", bars.get(0).getLabel());
		assertEquals("Endocrinology", bars.get(1).getLabel());
		assertEquals(60f, bars.get(2).getYVals().get(0).getVal(), 0);

		// Restored after the process was killed, both charts draw again.
		Bundle state = new Bundle();
		// Building a new activity from the saved Bundle stands for a process restart. Both charts
		// must be drawn again from preferences.
		controller.saveInstanceState(state);
		track = Robolectric.buildActivity(TrackProgressViewPager.class, intent).setup(state).get();
		idle();
		assertEquals(3, ((Chart) track.findViewById(R.id.barChart)).getData().getDataSets().size());
		assertEquals(2, ((Chart) track.findViewById(R.id.lineChart)).getData().getDataSets().get(0).getYVals().size());
	}

	@Test
	public void helpFromAboutExpandsSectionsWithTextsAndImages() {
		Home home = startHome();
		click(home, R.id.btn_about);
		About about = follow(home, About.class);
		click(about, R.id.btn_help);
		Help help = follow(about, Help.class);
		idle();
		ExpandableListView list = list(help);
		assertEquals(5, list.getExpandableListAdapter().getGroupCount());
		assertTrue(list.isGroupExpanded(0));
		// Group 0 starts expanded. Tapping it collapses it with an animation, so the looper is
		// advanced by one second rather than just idled.
		list.performItemClick(list.getChildAt(0), 0, 0);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertFalse(list.isGroupExpanded(0));
		assertEquals("Icons", text(list.getChildAt(2), R.id.textTitle));
		// With group 0 collapsed, row 2 is the "Icons" header, and expanding it puts its first
		// child at row 3.
		list.performItemClick(list.getChildAt(2), 2, 2);
		idle();
		View item = list.getChildAt(3);
		assertEquals(help.getResources().getStringArray(R.array.des_icons)[0], text(item, R.id.img_description));
		// Each image must hold a decoded bitmap, so a resource that fails to load fails the test
		// here.
		assertNotNull(((BitmapDrawable) ((ImageView) item.findViewById(R.id.img_1)).getDrawable()).getBitmap());
		assertNotNull(((BitmapDrawable) ((ImageView) item.findViewById(R.id.img_icon)).getDrawable()).getBitmap());
	}

	/** Sets past 2 need the full version, which also lifts the free limit of 30. */
	@Test
	public void categoryRowSetsPast2AreLockedAndPurchaseLiftsThe30Limit() {
		CategoryList list = categories();
		// Set 3 is past the two free sets, so a feature dialog shows and no screen is started.
		rowButton(0, R.id.quickReview).performLongClick();
		pickSet(3);
		assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.text_feature_mcqs));
		assertNull(shadowOf(list).getNextStartedActivity());
		Prefs.setPurchaseVerified(true);
		// The list is opened again after the purchase flag is set. The quick review then holds all
		// 35 questions of category 0 instead of 30.
		list = categories();
		rowButton(0, R.id.quickReview).performClick();
		follow(list, QuizPager.class);
		assertEquals(35, QuizPager.adapter.getCount());
	}

	/** A bookmarked quiz needs 5 questions; review modes do not. */
	@Test
	public void bookmarkedQuizNeedsFiveQuestionsButFlashCardsDoNot() {
		// Four bookmarks is one short of the five a quiz needs.
		bookmark(2, 7, 8, 9, 10);
		Bookmarks bookmarks = bookmarks(R.id.takeQuiz);
		ExpandableListView list = list(bookmarks);
		list.expandGroup(0);
		idle();
		list.getChildAt(1).findViewById(R.id.txtQuestion).performClick();
		assertEquals("There needs to be alteast 5 bookmarked questions to start a quiz.", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(bookmarks).getNextStartedActivity());
		// The same four questions in flash-card mode open a review holding all four.
		bookmarks = bookmarks(R.id.flashCards);
		list = list(bookmarks);
		list.expandGroup(0);
		idle();
		list.getChildAt(1).findViewById(R.id.txtQuestion).performClick();
		QuizPager cards = follow(bookmarks, QuizPager.class);
		assertEquals(4, QuizPager.adapter.getCount());
		assertTrue(Util.reviewMode && cards.getIntent().getBooleanExtra("flashCardsMode", false));
	}

	/** All categories, a pie chart of their counts and the shuffle. */
	@Test
	public void allBookmarkedCategoriesShowAPieChartAndShuffleIntoOneQuiz() {
		bookmark(0, 0, 1, 2, 3, 4, 5, 6, 7, 8, 9);
		bookmark(2, 7, 8);
		Bookmarks bookmarks = bookmarks(R.id.takeQuiz);
		// The questions in unshuffled order, built before the shuffle so the two orders can be
		// compared.
		ArrayList<Question> inOrder = Util.getAllBookmarkedQuestionsData(new int[] {0, 2},
				new int[][] {{0, 1, 2, 3, 4, 5, 6, 7, 8, 9}, {7, 8}});
		menu(bookmarks, R.id.allCategories);
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		// The total is 10 + 2 = 12. The first pie slice is Anatomy's 10.
		assertEquals("12", text(dialog.getWindow().getDecorView(), R.id.txtQuestionCount));
		ChartData pie = ((Chart) dialog.findViewById(R.id.bookmarksPieChart)).getData();
		assertEquals(Arrays.asList("Anatomy", "Cardiology"), pie.getXVals());
		assertEquals(10f, pie.getDataSets().get(0).getYVals().get(0).getVal(), 0);
		dialog.findViewById(R.id.checkBoxRandomize).performClick();
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		follow(bookmarks, QuizPager.class);
		assertEquals(12, QuizPager.adapter.getCount());
		ArrayList<String> shown = new ArrayList<String>(), ordered = new ArrayList<String>();
		for (int i = 0; i < 12; i++) {
			shown.add(Util.questionsArray.get(i).getQuestion());
			ordered.add(inOrder.get(i).getQuestion());
		}
		// The shuffled order must differ from the plain order while holding the same twelve
		// questions.
		assertNotEquals(ordered, shown);
		assertTrue(shown.containsAll(ordered));
	}

	/** Delete selected (action mode), then clear all (in the background). */
	@Test
	public void bookmarksDeleteSelectedCategoriesThenClearAll() throws Exception {
		bookmark(0, 1, 2);
		bookmark(2, 3);
		bookmark(5, 4);
		Bookmarks bookmarks = bookmarks(R.id.takeQuiz);
		ExpandableListView list = list(bookmarks);
		// With the first group open, its two questions stand between it and the second group.
		list.expandGroup(0);
		idle();
		// With group 0 open, rows 1 and 2 are its questions, so row 3 is category 2's header. A
		// long click on it starts delete selection.
		list.getChildAt(3).performLongClick();
		// The action mode is read by reflection from the action bar's field.
		ActionMode mode = ReflectionHelpers.getField(bookmarks.getActionBar(), "mActionMode");
		mode.getMenu().performIdentifierAction(R.id.deleteBookmarks, 0);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertFalse(bookmarkFile(2).exists());
		assertTrue(bookmarkFile(0).exists() && bookmarkFile(5).exists());
		assertEquals(2, list.getExpandableListAdapter().getGroupCount());
		menu(bookmarks, R.id.clearAll);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Clear all runs in the background, so the looper is polled up to 100 times at 20 ms each,
		// about 2 s in all, until the empty view shows.
		for (int i = 0; i < 100 && bookmarks.findViewById(android.R.id.empty).getVisibility() != View.VISIBLE; i++) {
			Thread.sleep(20);
			idle();
		}
		assertFalse(bookmarkFile(0).exists() || bookmarkFile(5).exists());
		assertEquals(0, list.getExpandableListAdapter().getGroupCount());

		// A null slot counts as a group, and delete mode builds its row too.
		Bookmarks.deleteActionMode = true;
		// The adapter is built directly with a null middle slot to check that it still counts that
		// slot and returns a GONE row for it.
		BookmarkExpandableListAdapter adapter = new BookmarkExpandableListAdapter(bookmarks,
				new String[] {"1 - Anatomy", null, "3 - Cardiology"}, new String[][] {{"1-A"}, null, {"3-C"}}, new int[][] {{1}, null, {3}});
		assertEquals(3, adapter.getGroupCount());
		assertEquals(View.GONE, adapter.getGroupView(1, false, null, list).getVisibility());
	}
}
