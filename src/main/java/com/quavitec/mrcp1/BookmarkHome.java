/*
 * A bookmarks menu screen whose three buttons all open Bookmarks, each with its own intent extras
 * and its own settings of the static flags Util.reviewMode, Util.bookmarkedQuiz and
 * QuizPager.quizFinished, which the opened screens read. The full-screen preference is applied on
 * resume and toggled from the menu. Leaving by the up button or by back returns RESULT_OK to the
 * caller only when Util.refreshCategoryList is set, and clears that flag.
 */
package com.quavitec.mrcp1;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.quavitec.mrcp1.models.Bookmark;
import com.quavitec.mrcp1.util.Prefs;
import com.quavitec.mrcp1.util.Util;

import java.util.ArrayList;
import java.util.Hashtable;

public class BookmarkHome extends SherlockActivity {

	Hashtable<String, ArrayList<Bookmark>> bookmarksHash;

	Button review, flashCards, takeQuiz;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bookmarks_home);
		Util.getInstance(getApplicationContext());
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
			Util.updateActionBar(getApplicationContext(), getSupportActionBar());
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);
		review = (Button)findViewById(R.id.review);
		flashCards = (Button)findViewById(R.id.flashCards);
		takeQuiz = (Button)findViewById(R.id.takeQuiz);

		review.setTypeface(Util.getFont(Util.FONT_BUTTON));
		flashCards.setTypeface(Util.getFont(Util.FONT_BUTTON));
		takeQuiz.setTypeface(Util.getFont(Util.FONT_BUTTON));

		// Quick review: the quickReviewMode extra, reviewMode on, bookmarkedQuiz off, and
		// quizFinished reset so a quiz finished earlier does not carry into this session.
		review.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(BookmarkHome.this , Bookmarks.class);
				intent.putExtra("quickReviewMode", true);
				Util.reviewMode = true;
				Util.bookmarkedQuiz = false;
				QuizPager.	quizFinished = false;
				startActivity(intent);
			}
		});
		// Same setup as review plus the flashCardsMode extra, so Bookmarks gets both extras.
		flashCards.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(BookmarkHome.this , Bookmarks.class);
				intent.putExtra("quickReviewMode", true);
				intent.putExtra("flashCardsMode", true);
				Util.reviewMode = true;
				Util.bookmarkedQuiz = false;
				QuizPager.	quizFinished = false;
				startActivity(intent);
			}
		});
		// Quiz on bookmarks: the reviewMode extra is false and bookmarkedQuiz is on; unlike the
		// other two buttons, quizFinished is left as it is.
		takeQuiz.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(BookmarkHome.this,
						Bookmarks.class);
				intent.putExtra("reviewMode", false);
				Util.bookmarkedQuiz = true;
				Util.reviewMode = false;
				startActivity(intent);
			}
		});


	}

	/**
	 * The full-screen state is read from the preference on each resume, so a change made on
	 * another screen shows here.
	 */
	protected void onResume() {
		if (Prefs.getToggleFullScreen()) {
			getWindow().setFlags(
					WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
		} else {
			getWindow().clearFlags(
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		super.onResume();
	}
	public boolean onCreateOptionsMenu(Menu menu) {
		getSupportMenuInflater().inflate(R.menu.menu_bookmarks_home, menu);
		return true;

	}

	public boolean onOptionsItemSelected(MenuItem item) {
		Log.d("item ID : ","onOptionsItemSelected Item ID"+item.getItemId());
		switch (item.getItemId()) {
		case android.R.id.home:
			// The flag is cleared once reported, so the onBackPressed call below does not report it
			// again.
			if(Util.refreshCategoryList){
				setResult(RESULT_OK);
				Util.refreshCategoryList = false;
			}
			onBackPressed();
			break;
		case R.id.toggleFullscreen:
			// The window flag and the stored preference change together, so they stay the same on
			// the next resume.
			if (Prefs.getToggleFullScreen()) {
				getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
				Prefs.setToggleFullScreen(false);
			} else {
				getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
						WindowManager.LayoutParams.FLAG_FULLSCREEN);
				Prefs.setToggleFullScreen(true);
			}
			break;
		default:
			break;
		}
		return true;
	}

	/**
	 * The result is set before super.onBackPressed() finishes the activity; when the flag is not
	 * set, no result is set here.
	 */
	@Override
	public void onBackPressed() {
		if(Util.refreshCategoryList){
			setResult(RESULT_OK);
			Util.refreshCategoryList = false;
		}
		super.onBackPressed();
	}
}
