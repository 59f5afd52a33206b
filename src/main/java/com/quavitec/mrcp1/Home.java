/*
 * Runs the main menu, where each button and menu item starts another screen, except the
 * leaderboard button. That button connects the games client, sends any pending score, records the
 * player and opens the leaderboard. The full-screen choice and the launch count live in Prefs and
 * are read again on every resume and back press. onActivityResult reopens Track progress whenever
 * it ends with RESULT_OK, and resets the player when Preferences reports a Google sign-out. The
 * pending score is tried on every resume and on every leaderboard tap, so it goes out at the first
 * of those moments when the client is connected.
 */
package com.quavitec.mrcp1;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.google.android.gms.games.GamesClient;
import com.quavitec.mrcp1.models.DialogRateMe;
import com.quavitec.mrcp1.util.Preferences;
import com.quavitec.mrcp1.util.Prefs;
import com.quavitec.mrcp1.util.Util;

/**
 * The main menu, started by SplashScreen. tempForeground covers it while Track progress is open;
 * TrackProgressViewPager shows and hides it.
 */
public class Home extends SherlockActivity implements View.OnClickListener {

	private static final String LEADERBOARD_ID = "leaderboard_score";
	/**
	 * Static so TrackProgressViewPager can reach it without an instance. Every onCreate sets it
	 * again, so it points at the view of the latest Home.
	 */
	public static View tempForeground;
	private GamesClient gamesClient = new GamesClient();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home);
		Util.getInstance(getApplicationContext());
		// The action bar is restyled only from Honeycomb on; earlier versions keep the default
		// bar.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
			Util.updateActionBar(getApplicationContext(), getSupportActionBar());
		// A recreation (rotation) is not a launch.
		if (savedInstanceState == null)
			Prefs.setLaunchCounter(Prefs.getLaunchCounter() + 1);

		tempForeground = findViewById(R.id.tempForeground);
		// All five buttons share this activity as their listener, and onClick tells them apart by
		// view id.
		int[] buttons = {R.id.btn_categories, R.id.btn_bookmarks, R.id.btn_track_progress, R.id.btn_leaderboard, R.id.btn_about};
		for (int id : buttons)
			findViewById(id).setOnClickListener(this);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_categories:
			startActivity(new Intent(this, CategoryList.class));
			break;
		case R.id.btn_bookmarks:
			startActivity(new Intent(this, BookmarkHome.class));
			break;
		case R.id.btn_track_progress:
			openTrackProgress();
			break;
		case R.id.btn_leaderboard:
			if (!gamesClient.isConnected())
				gamesClient.connect();
			// Submitted before the player changes, so the score kept under the player so far is sent.
			submitPendingScore();
			// The player kept in Prefs is replaced by the account the client now reports.
			Prefs.setPlayer(gamesClient.getCurrentAccountName());
			// The result comes back to onActivityResult under Util.INTENT_LEADERBOARD, which that
			// method does not act on.
			startActivityForResult(gamesClient.getLeaderboardIntent(LEADERBOARD_ID), Util.INTENT_LEADERBOARD);
			break;
		case R.id.btn_about:
			startActivity(new Intent(this, About.class));
			break;
		}
	}

	private void openTrackProgress() {
		// The cover is made visible before the fade starts, because an animation on a hidden view
		// would not be seen.
		tempForeground.setVisibility(View.VISIBLE);
		tempForeground.startAnimation(AnimationUtils.loadAnimation(this, R.anim.fade_in_foreground));
		startActivityForResult(new Intent(this, TrackProgressViewPager.class), Util.INTENT_TRACK_PROGRESS);
	}

	/**
	 * ScoreProgressFragment sets the flag and adds to the pending score; once signed in, the
	 * player's total goes to the leaderboard and both are cleared.
	 */
	private void submitPendingScore() {
		// Both conditions are needed. Example: the flag is set and the client is connected, so
		// Prefs.getScore() is submitted and then the flag and the pending score are cleared. If
		// the client is not connected, both stay for the next resume or leaderboard tap.
		if (gamesClient.isConnected() && Util.scoreSubmissionPending) {
			gamesClient.submitScore(LEADERBOARD_ID, Prefs.getScore());
			Util.scoreSubmissionPending = false;
			Prefs.tempPendingScore(0);
		}
	}

	protected void onResume() {
		// Applied on every resume, so the stored choice holds again on returning from any other
		// screen.
		if (Prefs.getToggleFullScreen()) {
			getWindow().setFlags(
					WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
		} else {
			getWindow().clearFlags(
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		// Each return to the menu retries the pending score.
		submitPendingScore();
		super.onResume();
	}

	public boolean onCreateOptionsMenu(Menu menu) {
		getSupportMenuInflater().inflate(R.menu.menu_home, menu);
		return true;
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.bookmarks:
			startActivity(new Intent(this, BookmarkHome.class));
			break;
		case R.id.preferences:
			// Preferences reads its extras unconditionally, so the sign-in state is always sent.
			Intent preferences = new Intent(this, Preferences.class);
			preferences.putExtra(Util.EXTRA_IS_GOOGLE_SIGNED_IN, gamesClient.isConnected());
			startActivityForResult(preferences, Util.INTENT_PREFERENCES);
			break;
		case R.id.toggleFullscreen:
			// Flips the window flag and the stored choice together, so onResume later restores the
			// same state.
			if (Prefs.getToggleFullScreen()) {
				getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
				Prefs.setToggleFullScreen(false);
			} else {
				getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
						WindowManager.LayoutParams.FLAG_FULLSCREEN);
				Prefs.setToggleFullScreen(true);
			}
			break;
		}
		// Returns true for every item, including those not handled above.
		return true;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// TrackProgressViewPager closes with RESULT_OK when rotated; it is opened again.
		if (requestCode == Util.INTENT_TRACK_PROGRESS && resultCode == RESULT_OK) {
			openTrackProgress();
		// Google sign-out in Preferences; its other RESULT_OK carries no data.
		} else if (requestCode == Util.INTENT_PREFERENCES && resultCode == RESULT_OK && data != null
				&& !data.getBooleanExtra(Util.EXTRA_IS_GOOGLE_SIGNED_IN, true)) {
			// Reached only when the extra is present and false; its default of true keeps a
			// missing extra from counting as a sign-out. Prefs.setPlayer gets Util.TEMP_PLAYER in
			// place of the account name set by the leaderboard button.
			gamesClient.signOut();
			Prefs.setPlayer(Util.TEMP_PLAYER);
		}
	}

	/**
	 * DialogRateMe finishes Home after any of its buttons. It is shown from the third launch on
	 * until "Never ask again" (which adds 2) has been pressed.
	 */
	@Override
	public void onBackPressed() {
		// Example: on launch 2 with getRatedApp() 0, back leaves. On launch 3 with getRatedApp()
		// 1, the dialog shows. Once getRatedApp() is 2, back leaves again.
		if (Prefs.getRatedApp() < 2 && Prefs.getLaunchCounter() >= 3)
			new DialogRateMe(this);
		else
			super.onBackPressed();
	}
}
