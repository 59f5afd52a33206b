/*
 * Shows the current book's bookmarked questions as an expandable list grouped by category, and
 * opens a quiz, review or flash-card pager over one category or over all of them. onCreate reads
 * the mode from the intent extras, sets the static Util flags and calls init. init rebuilds the
 * parallel arrays categories, categoryIndexes, questions and questionIndexes from
 * Util.getBookmarks, and the click and menu handlers index into those arrays, so all of them must
 * be rebuilt together after bookmarks change. A long press opens a contextual action mode whose
 * choices live in the static selectedCategories array, and both deleting and clearing all go
 * through a confirmation dialog before the list is refreshed.
 */
package com.quavitec.mrcp1;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.ActionMode;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ExpandableListView;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.quavitec.mrcp1.adapters.AnimatedExpandableListView;
import com.quavitec.mrcp1.adapters.BookmarkExpandableListAdapter;
import com.quavitec.mrcp1.models.Bookmark;
import com.quavitec.mrcp1.util.Prefs;
import com.quavitec.mrcp1.util.Util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * onClick handles taps on views whose id is txtQuestion and whose tag is a string of the form
 * "oneBasedCategory-questionIndex".
 */
public class Bookmarks extends SherlockActivity implements View.OnClickListener
{
	private AnimatedExpandableListView listView = null;
	private BookmarkExpandableListAdapter adapter;
	/**
	 * Group labels of the form "N - name", where N is the one-based category number; init sorts
	 * them by N, and that order is the list's group order.
	 */
	private String[] categories;
	/**
	 * Zero-based category numbers in the hash's key order; the allCategories menu item sorts them
	 * ascending before use, which lines them up with categories.
	 */
	int [] categoryIndexes;
	/**
	 * One row per group holding "questionIndex-text" child labels, sorted by their leading
	 * question index.
	 */
	private String[][] questions;
	/**
	 * One row per group, in categories order, holding bookmarked question indexes in bookmark-list
	 * order; rows are sorted in place by sort() before they are handed to Util.
	 */
	int [][] questionIndexes;
	/**
	 * Book number used as the prefix of bookmarksHash keys ("book-category"); stays 1 unless the
	 * intent carries bookNo.
	 */
	private int selectedBook = 1;
	private TextView textEmpty;
	boolean reviewMode = false;
	boolean flashCardsMode = false;
	private PieChart pieChart;
	/**
	 * Set by the randomize checkbox in the pie dialog and cleared once the questions have been
	 * shuffled.
	 */
	private boolean shuffleChecked = false;
	/**
	 * Used both as the activity title and as the label of the pie dialog's start button.
	 */
	private String action;
	private Hashtable<String, ArrayList<Bookmark>> bookmarksHash;
	/**
	 * Decides whether the expand/collapse menu item shows the collapse or the expand icon.
	 */
	private boolean expanded = false;
	/**
	 * Indexed by zero-based category number and passed to Util.removeSelectedBookmarks; null
	 * whenever the delete action mode is not open.
	 */
	public static boolean selectedCategories[] = null;
	ActionMode actionMode;
	/**
	 * Read by init to choose where the group indicator is drawn.
	 */
	public static boolean deleteActionMode= false;

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		Util.getInstance(getApplicationContext());
		setContentView(R.layout.bookmarks);
		ActionBar actionbar = getSupportActionBar();
		// Util.updateActionBar runs only on Honeycomb or later.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
			Util.updateActionBar(getApplicationContext(), actionbar);

		// onResume applies the same preference again, so a change made while this screen was
		// hidden takes effect on return.
		if (Prefs.getToggleFullScreen())
		{
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		else
		{
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}

		actionbar.setDisplayHomeAsUpEnabled(true);
		actionbar.setHomeButtonEnabled(true);
		textEmpty = (TextView) findViewById(android.R.id.empty);
		listView = (AnimatedExpandableListView) findViewById(R.id.animatedExpandableListView);
		// Returning true marks the click as handled, so the list's default expand or collapse does
		// not run on top of the animated one.
		listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // We call collapseGroupWithAnimation(int) and
                // expandGroupWithAnimation(int) to animate group
                // expansion/collapse.
                if (listView.isGroupExpanded(groupPosition)) {
                    listView.collapseGroupWithAnimation(groupPosition);
                } else {
                    listView.expandGroupWithAnimation(groupPosition);
                }
                return true;
            }
        });
		
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			public boolean onItemLongClick(AdapterView<?> parent, View view,int position,long id) {
				// The label's leading number is one-based, so subtracting one gives the zero-based
				// slot in selectedCategories. That array has one slot for every category, not just
				// the bookmarked ones.
				// position counts the rows of open groups too; the group's own index picks the label.
				int group = ExpandableListView.getPackedPositionGroup(listView.getExpandableListPosition(position));
				int categoryIndex = Integer.parseInt(categories[group].split("-")[0].trim()) - 1;
				// A new array on every long press, so any earlier selection is dropped and only
				// the pressed group's category starts checked.
				selectedCategories = new boolean[Util.getCategoriesCount()];
				selectedCategories[categoryIndex] = true;
				startActionMode(new BookmarksActionMode());	
				// init runs after the flag is set so the group indicator moves for the action
				// mode.
				deleteActionMode = true;
				init();
				return false;
			}
		});

		// Each extra is read only when present, so missing extras keep the defaults: book 1, not
		// review, not flash cards.
		Intent intent = getIntent();
		if (intent != null && intent.hasExtra("bookNo")) {
			selectedBook = intent.getIntExtra("bookNo", 1);
		}
		if (intent != null && intent.hasExtra("quickReviewMode")) {
			reviewMode = intent.getBooleanExtra("quickReviewMode", false);
		}
		if (intent != null && intent.hasExtra("flashCardsMode")) {
			flashCardsMode = intent.getBooleanExtra("flashCardsMode", false);
		}
		// Both flags give Flash Cards and reviewMode alone gives Review; any other mix, including
		// flashCardsMode alone, gives Take Quiz and sets Util.bookmarkedQuiz instead of
		// Util.reviewMode. onBackPressed clears both static flags.
		if(reviewMode && flashCardsMode){
			Util.reviewMode = true;
			action = "Flash Cards";
			setTitle(action);
		}
		else if(reviewMode && !flashCardsMode)
		{
			Util.reviewMode = true;
			action = "Review";
			setTitle(action);
		}
		else
		{
			Util.bookmarkedQuiz = true;
			action = "Take Quiz";
			setTitle(action);
		}
		init();
	}

	private void init()
	{
		// In delete mode the indicator spans from 400 to 200 pixels left of the list's left edge,
		// outside its area; otherwise it takes the first 70 pixels.
		if(deleteActionMode)
			listView.setIndicatorBounds(listView.getLeft()- 400, listView.getLeft() - 200);
		else
			listView.setIndicatorBounds(listView.getLeft(), listView.getLeft() + 70);
		
		// Reset because a freshly built adapter is set on the list below, so the menu icon should
		// offer expand.
		expanded = false;
		bookmarksHash = Util.getBookmarks();
		if (bookmarksHash != null && bookmarksHash.size() > 0)
		{
			categories = new String[bookmarksHash.size()];
			categoryIndexes = new int[bookmarksHash.size()];
			questions = new String[bookmarksHash.size()][];
			questionIndexes = new int[bookmarksHash.size()][];
			int count = 0;
			int category;
			Enumeration<String> keys = bookmarksHash.keys();
			while (keys.hasMoreElements()) 
			{
				String key = keys.nextElement();				
				// Keys have the form "book-category" with a zero-based category; for example key
				// "1-4" gives category 4 and the label "5 - " followed by that category's name.
				category = Integer.parseInt(key.split("-")[1]);
				categories[count] = (category + 1) + " - " + Util.getCategoryName(category);
				categoryIndexes[count] = category;
				count++;
			}
			// Sorted by the leading number as an integer, so "10 - …" comes after "9 - …" rather
			// than straight after "1 - …" as plain string order would put it.
			if (categories != null && categories.length > 1)
			{
				Arrays.sort(categories, new Comparator<String>(){

					public int compare(String entry1, String entry2)
					{
						int result = 0;
						String[] split = entry1.split("-");
						String id1 = split[0].trim();
						int version1 = Integer.parseInt(id1);

						split = entry2.split("-");
						String id2 = split[0].trim();
						int version2 = Integer.parseInt(id2);

						if (version1 > version2)
							result = 1;
						if (version1 < version2)
							result = -1;
						return result;
					}
				});
			}

			// Each array holds one category's question indexes and becomes a row of
			// questionIndexes, while the field categoryIndexes keeps the zero-based category numbers.
			int[] categoryQuestionIndexes;
			ArrayList<Bookmark> bookmarks; 
			String[] dataQuestions; 
			for (int j = 0; j < categories.length; j++)
			{
				// Gets the zero-based category back from the sorted label: "5 - name" gives 4,
				// which with selectedBook 1 looks up key "1-4".
				category = Integer.parseInt(categories[j].split("-")[0].trim()) - 1;
				bookmarks = bookmarksHash.get(selectedBook + "-" + category);

				// Both arrays match the bookmark list's length; a null bookmark leaves a null
				// label and a zero index in its slot.
				String[] children = new String[bookmarks.size()];
				categoryQuestionIndexes = new int[bookmarks.size()];
				questions[j] = children;
				questionIndexes [j] = categoryQuestionIndexes;

				count++;
				Bookmark bookmark;
				for (int i = 0; i < bookmarks.size(); i++)
				{
					bookmark = bookmarks.get(i);
					if (bookmark != null)
					{
						// Child label is the question index, a hyphen, then the question text; for
						// index 12 it reads "12-" followed by the text. If the text array is null
						// the label stays null but the index is still stored.
						dataQuestions = Util.loadDataQuestions(category);
						if (dataQuestions != null)
						{
							children[i] = bookmark.getQuestionIndex() + "-" + dataQuestions[bookmark.getQuestionIndex()];
						}
						categoryQuestionIndexes[i] = bookmark.getQuestionIndex() ;
					}
				}

				// Only the labels are sorted here; the matching row of questionIndexes keeps
				// bookmark-list order until sort() is applied to it in onClick or in the
				// allCategories menu item.
				if (children != null && children.length > 1)
				{
					Arrays.sort(children, new Comparator<String>(){

						public int compare(String entry1, String entry2)
						{
							int result = 0;
							String[] split = entry1.split("-");
							String id1 = split[0].trim();
							int version1 = Integer.parseInt(id1);

							split = entry2.split("-");
							String id2 = split[0].trim();
							int version2 = Integer.parseInt(id2);

							if (version1 > version2)
								result = 1;
							if (version1 < version2)
								result = -1;
							return result;
						}
					});
				}
			}
		}
		else
		{
			// A null or empty hash leaves an empty list and shows the empty-state text.
			refreshListAdapter();
		}

		if (categories != null && categories.length > 0)
		{
			checkEmpty();
			adapter = new BookmarkExpandableListAdapter(this, categories, questions, questionIndexes);
			listView.setAdapter(adapter);
		}
		else
			checkEmpty();

	}
	
	/**
	 * Empties the groups in place without reloading from Util; used after bookmarks are removed.
	 */
	private void refreshListAdapter()
	{
		categories = new String[0];
		questions = new String[0][];
		checkEmpty();
		adapter = new BookmarkExpandableListAdapter(this, categories, questions, questionIndexes);
		listView.setAdapter(adapter);
	}

	/**
	 * Shows the empty-state text when there are no groups and hides it otherwise, returning true
	 * in the empty case.
	 */
	private boolean checkEmpty()
	{
		boolean empty = false;
		if (categories != null && categories.length > 0)
		{
			textEmpty.setVisibility(View.GONE);
		}
		else
		{
			textEmpty.setVisibility(View.VISIBLE);
			empty = true;
		}
		return empty;
	}

	public void onClick(View v) 
	{
		if (v.getId() == R.id.txtQuestion)
		{
			int [] categoryIndex;
			int question, bookmarkedCategoryIndex;
			int questionPosition;
			// Example: tag "5-12" gives label number 5 and question 12; the group labelled "5 - …"
			// is found, its indexes are sorted, the category becomes 4 for Util, and the position
			// of 12 among the sorted indexes becomes the pager's first page.
			String [] split = ((String)v.getTag()).split("-");
			categoryIndex = new int[]{Integer.parseInt(split[0].trim())};
			question= Integer.parseInt(split[1].trim());
			bookmarkedCategoryIndex = getBookmarkedCategoryIndex(categories, categoryIndex[0]);
			// Sorting before both getBookmarkedQuestionsData and getQuestionPosition keeps the
			// page order and the start position in agreement.
			sort(questionIndexes[bookmarkedCategoryIndex]);
			categoryIndex[0]--;
			Util.questionsArray = Util.getBookmarkedQuestionsData(categoryIndex[0], questionIndexes[bookmarkedCategoryIndex]);
			questionPosition = getQuestionPosition(questionIndexes[bookmarkedCategoryIndex], question);
			// A quiz needs at least 5 bookmarked questions in the category; review and flash-card
			// modes start with any number.
			if(!Util.reviewMode)
			{
				if(Util.questionsArray.size() >= 5)
				{
					launchQuestionsActivity(categoryIndex, questionPosition, false);
				}
				else
					Toast.makeText(this, "There needs to be alteast 5 bookmarked questions to start a quiz.", Toast.LENGTH_LONG).show();
			}
			else
				launchQuestionsActivity(categoryIndex, questionPosition, false);	

		}
	}

	/**
	 * Linear search on each label's leading number; returns 0, the first group, when no label
	 * matches.
	 */
	private int getBookmarkedCategoryIndex(String[] bookmarkedCategories, int categoryIndex) 
	{
		int index = 0; 
		for(int i = 0; i < bookmarkedCategories.length; i++)
		{
			if(Integer.parseInt(bookmarkedCategories[i].split("-")[0].trim()) == categoryIndex)
			{
				index = i;
				break;
			}
		}
		return index;
	}

	/**
	 * In-place ascending insertion sort; for example [7, 3, 5] becomes [3, 5, 7]. Equal values
	 * keep their order.
	 */
	private static void sort(int[] arrayIndex) 
	{
		int n = arrayIndex.length;
		for (int i = 1; i < n; ++i) 
		{
			int j = i;
			int key = arrayIndex[i];
			while ((j > 0) && (arrayIndex[j-1] > key)) 
			{
				arrayIndex[j] = arrayIndex[j-1];
				j--;
			}
			arrayIndex[j] = key;
		}
	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu) 
	{
		com.actionbarsherlock.view.MenuInflater inflater = getSupportMenuInflater();
		inflater.inflate(R.menu.menu_bookmarks, menu);
		MenuItem dropDownMenuItem = menu.findItem(R.id.toggleExpandAll);
		// expandAll and collapseAll call invalidateOptionsMenu, which rebuilds this menu so the
		// icon follows expanded.
		if (expanded)
		{
			dropDownMenuItem.setIcon(R.drawable.actionbar_collapse_icon);
		}
		else
		{
			dropDownMenuItem.setIcon(R.drawable.actionbar_expand_icon);
		}
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// Every item, including unknown ones, is reported as handled.
		switch (item.getItemId()) 
		{
		case android.R.id.home:
			onBackPressed();
			break;
		case R.id.toggleExpandAll:
			if (categories != null && categories.length > 0)
				if (expanded)
					collapseAll();
				else
					expandAll();
			break;
		case R.id.allCategories:
			if (categories != null && categories.length > 0) 
			{
				// questionIndexes rows are already in categories order, so sorting categoryIndexes
				// ascending makes all three line up; for example [4, 0] becomes [0, 4], matching
				// "1 - …" and "5 - …". The dialog opens only if Util returns at least one
				// question.
				int[] questionsCount = new int[questionIndexes.length];
				sort(categoryIndexes);
				for(int i = 0; i < questionIndexes.length; i++)
				{
					sort(questionIndexes[i]);
					questionsCount[i] = questionIndexes[i].length;
				}
				Util.questionsArray = Util.getAllBookmarkedQuestionsData(categoryIndexes, questionIndexes);
				if (Util.questionsArray.size() > 0) 
				{
					showPieDialog(categories, questionsCount, categoryIndexes);
				}
			} 
			else 
			{
				Util.showToast("No bookmarks found!", Toast.LENGTH_SHORT);
			}
			break;
		case R.id.clearAll:
			if (categories != null && categories.length > 0) 
				clearAll();
			else
				Toast.makeText(this, "No bookmarks were found!", Toast.LENGTH_SHORT).show();
				
			break;
		// Flips both the window flag and the saved preference so they stay the same.
		case R.id.toggleFullscreen:
			if (Prefs.getToggleFullScreen()) 
			{
				getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
				Prefs.setToggleFullScreen(false);
			} 
			else 
			{
				getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
				Prefs.setToggleFullScreen(true);
			}
			
			break;
		default:
			break;
		}
		return true;
	}

	/**
	 * Uses expandGroup without animation, unlike the group click handler.
	 */
	private void expandAll() 
	{
		if(adapter != null)
		{
			int count = adapter.getGroupCount();
			for (int i = 0; i < count; i++) 
				listView.expandGroup(i);
			expanded = true;
			invalidateOptionsMenu();
		}
	}


	private void collapseAll() 
	{
		if(adapter != null)
		{
			int count = adapter.getGroupCount();
			for (int i = 0; i < count; i++) 
				listView.collapseGroup(i);
			expanded = false;
			invalidateOptionsMenu();
		}
	}


	/**
	 * OK deletes every bookmark in the background; Cancel closes the dialog and changes nothing.
	 */
	private void clearAll()
	{
		AlertDialog.Builder adb = new AlertDialog.Builder(this);
		adb.setTitle("Confirm clear all.");
		adb.setIcon(android.R.drawable.ic_dialog_alert);
		adb.setMessage("Are you sure you want to clear all bookmarks?");
		adb.setPositiveButton("OK", new DialogInterface.OnClickListener() 
		{
			public void onClick(DialogInterface dialog, int which)
			{
				AsyncClass bookmarksResetTask = new AsyncClass(Bookmarks.this);
				bookmarksResetTask.execute();
			}
		});
		adb.setNegativeButton("Cancel", new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which) 
			{
				return;
			}
		});
		adb.show();
	}

	/**
	 * The progress dialog is shown on the UI thread, Util.removeAllBookmarks runs on a background
	 * thread, and then the UI thread empties the list and dismisses the dialog.
	 */
	public class AsyncClass extends AsyncTask<Void, String, Void>
	{
		private Context context;
		ProgressDialog dialog;

		public AsyncClass(Context cxt)
		{
			context = cxt;
			dialog = new ProgressDialog(context);
		}

		@Override
		protected void onPreExecute()
		{
			dialog.setTitle("Please wait");
			dialog.setMessage("Deleting Bookmarks...");
			dialog.show();
		}

		protected Void doInBackground(Void... unused)
		{
			Util.removeAllBookmarks();
			return null;
		}

		@Override
		protected void onPostExecute(Void unused)
		{
			refreshListAdapter();
			dialog.dismiss();
		}
	}

	/**
	 * Returns the first position holding originalIndex, or 0 when it is absent, so the pager then
	 * opens on its first page.
	 */
	private int getQuestionPosition(int[] array, int originalIndex)
	{
		int index = 0;
		for (int i = 0; i < array.length; i++)
		{
			if (originalIndex == array[i])
			{
				index = i;
				break;
			}
		}
		return index;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Util.reviewMode is set back from this activity's own field whenever any result arrives,
		// before the result code is checked.
		Util.reviewMode = reviewMode;
		if (resultCode == RESULT_OK) 
		{
			switch (requestCode) 
			{
			// INTENT_DETAIL_VIEWPAGER is the request code used by launchQuestionsActivity. The list
			// is rebuilt only when the quiz reports OK and has set the refresh flag, and the flag is
			// cleared afterwards so it fires once.
			case Util.INTENT_DETAIL_VIEWPAGER:
				if (Util.refreshBookmarksAdapter) 
				{
					Util.questionsArray = null;
					init();
					invalidateOptionsMenu();
					Util.refreshBookmarksAdapter = false;
				}
				break;
			default:
				break;
			}
		}
	}


	@Override
	protected void onResume() 
	{
		// The window flags are applied before super.onResume.
		if (Prefs.getToggleFullScreen()) 
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		else
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		super.onResume();
	}


	@Override
	public void onBackPressed() 
	{
		// Clears the static flags that onCreate set.
		Util.reviewMode = false;
		Util.bookmarkedQuiz = false;
		super.onBackPressed();
	}

	/**
	 * The whole questionIndexes table is sent in both the single-category and the all-categories
	 * case; the result comes back to onActivityResult under INTENT_DETAIL_VIEWPAGER.
	 */
	private void launchQuestionsActivity(int[] categoryIndexes, int questionPosition, boolean multiCategoriesMode) 
	{
		Intent detailViewPagerIntent = new Intent(getApplicationContext(), QuizPager.class);
		detailViewPagerIntent.putExtra("categoryIndexes", categoryIndexes);
		detailViewPagerIntent.putExtra("questionIndexes", questionIndexes);
		detailViewPagerIntent.putExtra("setCurrentPage", questionPosition);
		detailViewPagerIntent.putExtra("flashCardsMode", flashCardsMode);
		detailViewPagerIntent.putExtra("multiCategoriesMode", multiCategoriesMode);
		startActivityForResult(detailViewPagerIntent, Util.INTENT_DETAIL_VIEWPAGER);
	}

	/**
	 * The count text is the sum of questionsCount, and the pie chart is drawn only for more than
	 * one category. The start button shuffles the already built Util.questionsArray if the
	 * checkbox is checked, then opens the pager at page 0 in multi-category mode.
	 */
	private void showPieDialog(String[] categories, int[] questionsCount, final int [] categoryIndexes) 
	{
			AlertDialog.Builder categoriesDialog = new AlertDialog.Builder(this);
			View dialogLayout = getLayoutInflater().inflate(R.layout.dialog_multiple_categories, null);
			TextView dialog_title = (TextView) dialogLayout.findViewById(R.id.dialog_title);
			TextView txtQuestionCount = (TextView) dialogLayout.findViewById(R.id.txtQuestionCount);
			CheckBox checkBoxRandomize = (CheckBox)dialogLayout.findViewById(R.id.checkBoxRandomize);

			dialog_title.setTypeface(Util.getFont(Util.FONT_BOLD));
			txtQuestionCount.setTypeface(Util.getFont(Util.FONT_REGULAR));
			checkBoxRandomize.setTypeface(Util.getFont(Util.FONT_REGULAR));
			txtQuestionCount.setText(""+ getCount(questionsCount));
			pieChart =(PieChart)dialogLayout.findViewById(R.id.bookmarksPieChart);

			if (categories.length > 1) 
			{
				pieChart.setVisibility(View.VISIBLE);
				drawPieChart(categories, questionsCount);
			} 
			else 
			{
				pieChart.setVisibility(View.GONE);
			}

			categoriesDialog.setView(dialogLayout);
			checkBoxRandomize.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() 
			{
				
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) 
				{
					shuffleChecked = isChecked;
				}
			});
			categoriesDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() 
			{
				public void onClick(DialogInterface dialog, int which) {}
			});
			categoriesDialog.setPositiveButton(action, new DialogInterface.OnClickListener() 
			{
				
				public void onClick(DialogInterface dialog, int which) 
				{
					if (shuffleChecked) 
					{
						Collections.shuffle(Util.questionsArray);
						shuffleChecked = false;
					}
					launchQuestionsActivity(categoryIndexes, 0, true);
				}
			});
			categoriesDialog.show();
	}
		
	/**
	 * Plain sum; for example [3, 4] gives 7.
	 */
	private int getCount(int[] questionsCount)
	{
		int counter = 0;
		for(int i = 0; i < questionsCount.length; i++)
			counter = counter + questionsCount[i];
		return counter;
	}
	
	/**
	 * Values are shown as percentages in black, with a hole in the middle and no legend.
	 */
	private void drawPieChart(String[] categories, int[] questionsCount)
	{
		ColorTemplate ct = new ColorTemplate();
		ct.addDataSetColors(ColorTemplate.COLORFUL_COLORS, Bookmarks.this);
		pieChart.setColorTemplate(ct);
		pieChart.setDrawYValues(true);
		pieChart.setDrawCenterText(true);
		pieChart.setDescription("");
		pieChart.setDrawHoleEnabled(true);
		pieChart.setDrawXValues(true);
		pieChart.setTouchEnabled(true);
		pieChart.setDrawYValues(true);
		pieChart.setUsePercentValues(true);
		pieChart.setDrawLegend(false);
		pieChart.setValuePaintColor(Color.parseColor("#000000"));
		pieChart.setValueTypeface(Util.getFont(Util.FONT_REGULAR));
		setData(categories, questionsCount);
		pieChart.invalidate();
	}
	
	private void setData(String[] categories, int[] questionsCount) 
	{
	    // One entry per group, with the group's position as its x index and its question count as
	    // its value, in the same order as the labels below.
	    ArrayList<Entry> yVals1 = new ArrayList<Entry>();
	    
        for (int index = 0; index < questionsCount.length; index++) 
        {
            yVals1.add(new Entry(questionsCount[index], index));
        }

	    ArrayList<String> categoriesArray = new ArrayList<String>();
      
        for (int index = 0; index < categories.length; index++) 
        {
            categoriesArray.add(splitCat(categories[index]));
        }

	    DataSet set1 = new DataSet(yVals1, "Categories");

	    ArrayList<DataSet> dataSets = new ArrayList<DataSet>();
	    dataSets.add(set1);

	    ChartData data = new ChartData(categoriesArray, dataSets);

	    pieChart.setData(data);
	    pieChart.highlightValues(null);
	    if(categories.length>1)
	    {
	    	pieChart.setCenterText("");
	    }
	    pieChart.invalidate();
	}
	
	/**
	 * Returns the text between the first and second hyphens, trimmed: "5 - Name" gives "Name", and
	 * "5 - A-B" gives "A".
	 */
	private String splitCat(String cat) 
	{
		return cat.split("-")[1].trim();
		
	}
	
	private class BookmarksActionMode implements ActionMode.Callback
	{
		/**
		 * Vibrates and inflates the delete menu when the action mode opens.
		 */
		public boolean onCreateActionMode(ActionMode mode, android.view.Menu menu) 
		{
			Util.vibrate();
			android.view.MenuInflater inflater = mode.getMenuInflater();
			inflater.inflate(R.menu.menu_delete_bookmarks, menu);
			return true;
		}

		public boolean onPrepareActionMode(ActionMode mode, android.view.Menu menu) 
		{
			// Removes the framework's cut item from the action mode's menu.
			menu.removeItem(android.R.id.cut);
			return false;
		}

		public boolean onActionItemClicked(ActionMode mode, android.view.MenuItem item) 
		{
			boolean consumed = true;
			switch (item.getItemId())
			{
			// Marks every category, including those with no bookmarks, then init redraws the list.
			case R.id.selectAllBookmarks:
				if(selectedCategories != null)
				{
					for(int i = 0; i < selectedCategories.length; i++)
						selectedCategories[i] = true;
					Bookmarks.this.init();
				}
				break;
			case R.id.deselectAllBookmarks:
				if(selectedCategories != null)
				{
					for(int i = 0; i < selectedCategories.length; i++)
						selectedCategories[i] = false;
					Bookmarks.this.init();
				}
				break;
			case R.id.deleteBookmarks:
				if(selectedCategories != null)
				{
					// Kept so the delete dialog can end the action mode after deleting.
					actionMode = mode;
					if (checkSelected())
						showDeleteDialog();
				    else
					    Util.showToast("No category selected", Toast.LENGTH_SHORT);
				}
				break;
			default:
				mode.finish();
				consumed = false;
				break;
		    }
			
			return consumed;
		}
		
		/**
		 * Only categories shown in the list count: true if any entry of categoryIndexes has its
		 * slot checked, for example 4 with selectedCategories[4] true.
		 */
		private boolean checkSelected()
		{
			for(int i = 0; i< categoryIndexes.length; i++)
			{
				if(selectedCategories[categoryIndexes[i]])
				{
					return true;
				}
			}
			return false;
		}

		/**
		 * Clears the selection and the flag, then init reloads the remaining bookmarks and moves
		 * the indicator back.
		 */
		public void onDestroyActionMode(ActionMode mode) 
		{
			selectedCategories = null;
			deleteActionMode = false;
			Bookmarks.this.init();
		}
		
	}
	
	private void showDeleteDialog()
	{
		AlertDialog.Builder deleteDialog = new AlertDialog.Builder(this);
		deleteDialog.setTitle("Delete selected bookmarks?");
		deleteDialog.setIcon(android.R.drawable.ic_dialog_alert);
		deleteDialog.setPositiveButton("Delete", new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which) 
			{
				// After deleting, the list is emptied at once; finishing the action mode then
				// triggers onDestroyActionMode, whose init reloads whatever bookmarks remain.
				Util.removeSelectedBookmarks(selectedCategories);
				deleteActionMode = false;
				refreshListAdapter();
				selectedCategories = null;
				if(actionMode != null)
					actionMode.finish();
			}
		});

		deleteDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which)
			{
				return;
			}
		});

		deleteDialog.show();
	}

}
