/*
 * An activity that shows three pages in a swipeable pager: a score page, a line chart and a bar
 * chart. It keeps the window's fullscreen flag, the action bar, the title strip and the options
 * menu in step with the fullscreen preference stored in Prefs. Selecting a page sets the activity
 * title and stores the position in a static field, so a reopened activity returns to that page
 * until back resets it. The fullscreen menu item flips the preference, updates the window and asks
 * the pager and menu to rebuild. A switch to landscape or portrait finishes the activity with
 * RESULT_OK.
 */
package com.quavitec.mrcp1;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerTitleStrip;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.View;
import android.view.WindowManager.LayoutParams;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.quavitec.mrcp1.util.Prefs;
import com.quavitec.mrcp1.util.Util;

import java.util.ArrayList;

public class TrackProgressViewPager extends SherlockFragmentActivity {
	private ViewPager viewPager;
	/**
	 * Static, so it outlives the activity instance: init restores it with setCurrentItem,
	 * onBackPressed resets it to 0, and onConfigurationChanged leaves it as it is.
	 */
	public static int previousPosition = 0;
	private FragmentStatePagerAdapter adapter;
	private PagerTitleStrip pager_title_strip;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The theme is set before super.onCreate and before any layout is inflated, so the views
		// pick up the Sherlock light theme.
		setTheme(R.style.Theme_Sherlock_Light);
		super.onCreate(savedInstanceState);
		Util.getInstance(getApplicationContext());

		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
			Util.updateActionBar(getApplicationContext(), getSupportActionBar());
		}

		// In fullscreen the action bar is hidden, and with it the title set in onPageSelected;
		// init shows the title strip in its place.
		if (Prefs.getToggleFullScreen()) {// enable fullscreen
			getWindow().setFlags(LayoutParams.FLAG_FULLSCREEN,
					LayoutParams.FLAG_FULLSCREEN);

			getSupportActionBar().hide();
		} else {
			getWindow().clearFlags(LayoutParams.FLAG_FULLSCREEN);

			getSupportActionBar().show();

		}
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);
		init();
	}

	private void init() {
		setContentView(R.layout.track_progress_view_pager);
		viewPager = (ViewPager) findViewById(R.id.viewPager);
		pager_title_strip = (PagerTitleStrip) findViewById(R.id.pager_title_strip);

		// The title strip is shown only in fullscreen, where it is the only place page titles
		// appear.
		if (Prefs.getToggleFullScreen()) {
			pager_title_strip.setVisibility(View.VISIBLE);
		} else {
			pager_title_strip.setVisibility(View.GONE);
		}

		adapter = new DetailPagerAdapter(getSupportFragmentManager());

		viewPager.setAdapter(adapter);

		// The titles here must match getPageTitle in the adapter so that the action bar title and
		// the strip agree.
		viewPager.setOnPageChangeListener(new OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {

				previousPosition = position;
				String title;
				switch (position) {
				case 0:
					title = "Score";
					setTitle(title);
					break;
				case 1:
					title = "Stats";
					setTitle(title);
					break;
				case 2:
					// The count is read each time the page is selected; for example, a value of 5
					// gives "Your Top 5".
					title = "Your Top " + Util.topCategoriesCount;
					setTitle(title);
					break;
				default:
					title = "";
					setTitle(title);
					break;
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		viewPager.setCurrentItem(previousPosition);
	}

	/**
	 * This runs again after each invalidateOptionsMenu call. The preferences item is removed, and
	 * bookmarks moves to the overflow in fullscreen because the action bar is hidden there.
	 */
	public boolean onCreateOptionsMenu(Menu menu) {
		getSupportMenuInflater().inflate(R.menu.menu_home, menu);
		menu.removeItem(R.id.preferences);
		MenuItem item = menu.findItem(R.id.bookmarks);
		if (Prefs.getToggleFullScreen()) {
			item.setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_NEVER);
		} else {
			item.setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_ALWAYS);
		}
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// The Up button goes through onBackPressed, so it also hides Home.tempForeground and
		// resets previousPosition.
		case android.R.id.home:
			onBackPressed();
			break;
		// The two branches mirror each other. The preference is saved before invalidateOptionsMenu
		// so that the rebuilt menu reads the new value.
		case R.id.toggleFullscreen:
			if (Prefs.getToggleFullScreen()) { // disable
				getWindow().clearFlags(LayoutParams.FLAG_FULLSCREEN);
				getSupportActionBar().show();
				Prefs.setToggleFullScreen(false);
				pager_title_strip.setVisibility(View.GONE);
				refreshPager();// refresh viewpager + its fragments
				invalidateOptionsMenu();// refresh the options menu whenever its
										// content is going to change
			} else {// enable
				getWindow().setFlags(LayoutParams.FLAG_FULLSCREEN,
						LayoutParams.FLAG_FULLSCREEN);
				getSupportActionBar().hide();
				Prefs.setToggleFullScreen(true);
				pager_title_strip.setVisibility(View.VISIBLE);
				refreshPager();// refresh viewpager + its fragments
				invalidateOptionsMenu();// refresh the options menu whenever its
										// content is going to change
			}
			break;
		case R.id.bookmarks:
			Intent bookmarks = new Intent(Util.getContext(), BookmarkHome.class);
			startActivity(bookmarks);
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	/*this method is fired upon orientation change*/
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Both orientations make Home.tempForeground visible and finish with RESULT_OK; any other
		// orientation value leaves the activity running.
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			Home.tempForeground.setVisibility(View.VISIBLE);
			setResult(Activity.RESULT_OK);
			finish();

		} else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			Home.tempForeground.setVisibility(View.VISIBLE);
			setResult(Activity.RESULT_OK);
			finish();
		}
	}

	private void refreshPager() {
		// Because getItemPosition always returns POSITION_NONE, this makes the pager drop every
		// page and ask getItem for it again.
		adapter.notifyDataSetChanged();
		viewPager.invalidate();
	}

	public class DetailPagerAdapter extends FragmentStatePagerAdapter {

		/**
		 * Three fragments are created once per adapter, and getItem hands back these same
		 * instances, so getCount is always 3.
		 */
		private ArrayList<Fragment> mFragments = new ArrayList<Fragment>();

		public DetailPagerAdapter(FragmentManager fm) {
			super(fm);
			mFragments.add(new TrackProgressFragment());
			mFragments.add(new TrackLineChartFragment(
					getApplicationContext()));
			mFragments.add(new TrackBarChartFragment(
				getApplicationContext()));
		}

		@Override
		public int getCount() {
			return mFragments.size();
		}

		public Fragment getItem(int position) {
			return mFragments.get(position);
		}

		@Override
		public int getItemPosition(Object object) {
			// Each page is reported as no longer in place, which is what lets refreshPager force a
			// full reload.
			return POSITION_NONE;
		}
		
		@Override
		public CharSequence getPageTitle(int position) {
			String title;
			switch (position) {
			case 0:
				title = "Score";
				break;
			case 1:
				title = "Stats";
				break;
			case 2:
				title = "Your Top " + Util.topCategoriesCount;
				break;
			default:
				title = "";
				break;
			}
			return title;//PagerTitleStrip uses this method to build its tabs
		}
	}
	
	@Override
	public void onBackPressed() {
			// The animation is cleared before hiding, and previousPosition is reset so that the
			// next launch opens on the Score page.
			Home.tempForeground.clearAnimation();
			Home.tempForeground.setVisibility(View.GONE);
			previousPosition = 0;
		super.onBackPressed();
	}
}
