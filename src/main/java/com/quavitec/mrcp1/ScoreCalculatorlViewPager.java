/*
 * Shows the results of a finished quiz as a swipeable pager with a score page and, unless several
 * categories were quizzed together, a stats page. The quiz data arrives in the launching Intent's
 * extras and is copied into fields that the inner adapter reads when it builds its fragments, so
 * the extras must be read before the adapter is made. The finish, back, up and review paths each
 * reset flags on Util and QuizPager and return RESULT_OK. Full screen is a saved preference
 * toggled from the menu, and the title strip shows only in full screen, when the action bar that
 * carries the page title is hidden.
 */
package com.quavitec.mrcp1;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerTitleStrip;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.quavitec.mrcp1.util.Prefs;
import com.quavitec.mrcp1.util.Util;

import java.util.ArrayList;

public class ScoreCalculatorlViewPager extends SherlockFragmentActivity
{

	View customActionBarView;
	/**
	 * These are static, so each new instance of this screen replaces the views and adapter stored
	 * by the one before it.
	 */
	public static ViewPager viewPager;
	public static ActionBar actionBar;
	public static FragmentStatePagerAdapter adapter;
	private PagerTitleStrip pager_title_strip;

	private TextView finish;
	private Button reviewAnswers;
	/**
	 * Quiz results are kept statically and read by DetailPagerAdapter's constructor.
	 */
	private static int[] selectedChoices;
	private static int[] correctAnswers;
	private static int questionSetIndex = 0;
	private static int questionSetCount;
	private int[] categoryIndexes = null;
	private boolean isNewQuestionSet = false;
	private long quizTimeElapsed = 0;

	private boolean multiCategoriesMode = false;

	int previousPosition;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		// The theme is set before super.onCreate so that it applies to every view created
		// afterwards.
		setTheme(R.style.Theme_Sherlock_Light);

		super.onCreate(savedInstanceState);
		Util.getInstance(getApplicationContext());
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
		{
			Util.updateActionBar(getApplicationContext(), getSupportActionBar());
		}

		// Full screen is applied from the saved preference before the layout is set, so the screen
		// opens in the last chosen mode.
		if (Prefs.getToggleFullScreen())
		{
			getWindow().setFlags(LayoutParams.FLAG_FULLSCREEN, LayoutParams.FLAG_FULLSCREEN);
			getSupportActionBar().hide();

		}
		else
		{
			getWindow().clearFlags(LayoutParams.FLAG_FULLSCREEN);
			getSupportActionBar().show();
		}
		actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);

		// The launching Intent must carry extras, and categoryIndexes needs at least one element
		// because the adapter reads index 0. Missing int and long keys read as 0 and missing
		// booleans as false.
		Bundle extras = getIntent().getExtras();
		ScoreCalculatorlViewPager.selectedChoices = extras.getIntArray("selectedChoices");
		ScoreCalculatorlViewPager.correctAnswers = extras.getIntArray("correctAnswers");
		categoryIndexes = extras.getIntArray("categoryIndexes");
		ScoreCalculatorlViewPager.questionSetIndex = extras.getInt("questionSetIndex");
		ScoreCalculatorlViewPager.questionSetCount = extras.getInt("questionSetCount");
		// This key must match, letter for letter, the one the launching code uses, or the flag
		// silently reads as false.
		isNewQuestionSet = extras.getBoolean("isNewQuesionSet");
		quizTimeElapsed = extras.getLong("quizTimeElapsed");
		multiCategoriesMode = extras.getBoolean("multiCategoriesMode");

		 setContentView(R.layout.score_calculator_viewpager);
		viewPager = (ViewPager)findViewById(R.id.viewPager);
		pager_title_strip = (PagerTitleStrip)findViewById(R.id.pager_title_strip);

		// The strip stands in for the page title only while the action bar is hidden, so it is
		// shown only in full screen.
		if (Prefs.getToggleFullScreen())
		{
			pager_title_strip.setVisibility(View.VISIBLE);
		}
		else
		{
			pager_title_strip.setVisibility(View.GONE);
		}
		finish = (TextView)findViewById(R.id.finish);
		reviewAnswers = (Button)findViewById(R.id.reviewAnswers);
		finish.setTypeface(Util.getFont(Util.FONT_BUTTON));
		reviewAnswers.setTypeface(Util.getFont(Util.FONT_BUTTON));

		// This must come after the extras are read, because the constructor passes those fields
		// straight into the fragments.
		adapter = new DetailPagerAdapter(getSupportFragmentManager());
		viewPager.setAdapter(adapter);
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener()
		{

			@Override
			public void onPageScrollStateChanged(int state)
			{

			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
			{

			}

			@Override
			public void onPageSelected(int position)
			{
				// The page is saved in QuizPager so that the next time this screen opens,
				// setCurrentItem below returns to it; the exit paths reset it to 0.
				QuizPager.scoreCalculatorCurrentPage = position;
				switch (position)
				{
					case 0:
						setTitle("Score");
						break;
					case 1:
						setTitle("Stats");
						break;
					default:
						setTitle("");
						break;
				}
			}
		});
		viewPager.setCurrentItem(QuizPager.scoreCalculatorCurrentPage);
		viewPager.setEnabled(true);

		finish.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{

				finishActivity();
			}
		});
		reviewAnswers.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// Unlike finishActivity, this path turns reviewMode on and updates the question
				// results in the sliding menu before closing.
				Util.reviewMode = true;
				QuizPager.quizFinished = true;
				QuizPager.dataAlreadySet = false;
				QuizPager.scoreCalculatorCurrentPage = 0;
				ScoreProgressFragment.UpdateQuestionResultsinSlidingMenu();
				Util.checkAnswerMode=false;
				Util.bookmarkedQuiz = false;
				Util.refreshCategoryList = true;
				setResult(Activity.RESULT_OK);
				finish();
			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		com.actionbarsherlock.view.MenuInflater inflater = getSupportMenuInflater();
		inflater.inflate(R.menu.menu_score_calculator, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		Intent intent = null;
		// Handle item selection
		switch (item.getItemId())
		{
			case android.R.id.home:
				finishActivity();
				break;
			case R.id.toggleFullscreen:
				// Each branch flips the window flag, the action bar, the title strip and the saved
				// preference together, then rebuilds the pages so they lay out for the new size.
				if (Prefs.getToggleFullScreen())
				{

					getWindow().clearFlags(LayoutParams.FLAG_FULLSCREEN);
					getSupportActionBar().show();
					pager_title_strip.setVisibility(View.GONE);
					Prefs.setToggleFullScreen(false);
					refreshPager();

				}
				else
				{
					getWindow().setFlags(LayoutParams.FLAG_FULLSCREEN, LayoutParams.FLAG_FULLSCREEN);
					getSupportActionBar().hide();
					pager_title_strip.setVisibility(View.VISIBLE);
					Prefs.setToggleFullScreen(true);
					refreshPager();

				}
				break;

			case R.id.bookmarks:
				intent = new Intent(Util.getContext(), BookmarkHome.class);
				// With CLEAR_TOP and SINGLE_TOP, an existing BookmarkHome on the back stack is
				// reused and the activities above it are closed.
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(intent);
				break;

		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onBackPressed()
	{
		// Unlike finishActivity, this leaves QuizPager.quizFinished unchanged.
		Util.refreshCategoryList = true;
		Util.reviewMode = false;
		Util.bookmarkedQuiz = false;
		QuizPager.dataAlreadySet = false;
		QuizPager.scoreCalculatorCurrentPage = 0;

		setResult(Activity.RESULT_OK);
		super.onBackPressed();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		// Both orientations take the same path: show QuizPager.tempForeground, raise
		// SCORE_CALCULATOR_REFRESH and close with RESULT_OK, instead of laying out again here.
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE)
		{
			QuizPager.tempForeground.setVisibility(View.VISIBLE);
			Util.SCORE_CALCULATOR_REFRESH = true;
		  setResult(Activity.RESULT_OK);
			this.finish();

		}
		else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT)
		{
			QuizPager.tempForeground.setVisibility(View.VISIBLE);
			Util.SCORE_CALCULATOR_REFRESH = true;
			 setResult(Activity.RESULT_OK);
			this.finish();

		}
	}

	public class DetailPagerAdapter extends FragmentStatePagerAdapter
	{
		/**
		 * The fragments are made once, in the constructor, so getItem hands the pager the same
		 * instances each time.
		 */
		private ArrayList<Fragment> mFragments = new ArrayList<Fragment>();

		public DetailPagerAdapter(FragmentManager fragmentManager)
		{
			super(fragmentManager);
			mFragments.add(new ScoreProgressFragment(categoryIndexes[0], questionSetIndex, questionSetCount, selectedChoices, correctAnswers, isNewQuestionSet, quizTimeElapsed,
					multiCategoriesMode));

			// In multi-category mode the list holds only the score page, so getCount returns 1 and
			// the pager cannot swipe.
			if (!multiCategoriesMode)
			{
				mFragments.add(new ScoreStatsFragment(getApplicationContext(), categoryIndexes[0], questionSetCount));
			}
		}

		@Override
		public int getCount()
		{
			return mFragments.size();
		}

		@Override
		public Fragment getItem(int position)
		{

			return mFragments.get(position);
		}

		/**
		 * Refresh the pager page when notify data is called.
		 */
		@Override
		public int getItemPosition(Object object)
		{
			return POSITION_NONE;
		}

		@Override
		public CharSequence getPageTitle(int position)
		{
			 // Positions beyond the two known pages get an empty title.
			 CharSequence title ="";
			switch (position)
			{
				case 0:
					return "Score";
				case 1:
					return "Stats";
			}
			return title;
		}
	}
	
	
	/**
	 * Shared by the Finish button and the up button; it clears review and bookmark mode and marks
	 * the quiz finished before closing.
	 */
	private void finishActivity()
	{
		Util.reviewMode = false;
		QuizPager.quizFinished = true;
		QuizPager.dataAlreadySet = false;
		Util.bookmarkedQuiz = false;
		QuizPager.scoreCalculatorCurrentPage = 0;
		setResult(Activity.RESULT_OK);
		Util.refreshCategoryList = true;
		finish();
	}
	
	private void refreshPager()
	{
		// Because getItemPosition returns POSITION_NONE, this makes the pager drop and re-add both
		// pages instead of keeping their current layout.
		adapter.notifyDataSetChanged();
		viewPager.invalidate();
	}
}
