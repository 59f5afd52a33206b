/*
 * Tests Home's start-up and navigation: the splash chain, each button and menu item with its
 * request code, the leaderboard with its pending-score submission and Settings' sign-out, Track
 * progress reopening after a rotation, and the rate-me dialog on Back. When a screen finishes, its
 * result is handed back to Home with receiveResult, standing in for the framework's delivery.
 * GamesClient is signed out and the preferences these tests touch are reset before each one,
 * because their state carries over between tests.
 */
package com.quavitec.mrcp1;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Looper;
import android.preference.Preference;
import android.view.View;
import android.view.WindowManager;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

import com.google.android.gms.games.GamesClient;
import com.quavitec.mrcp1.util.Preferences;
import com.quavitec.mrcp1.util.Prefs;
import com.quavitec.mrcp1.util.Util;

/** The start, Home's menu, the leaderboard, Track progress reopening and the rate-me dialog. */
public class HomeTest extends AppTest {

	/** Prefs keeps the first test's context, so its values outlive a test: reset those used here. */
	@Before
	public void signedOut() {
		// A new GamesClient is created for each call here and below, so its sign-in and scores are
		// shared across instances.
		new GamesClient().signOut();
		Util.scoreSubmissionPending = false;
		// The splash is switched on for splashThenHome. startHome switches it off again.
		Prefs.setSplashScreenEnabled(true);
		Prefs.setToggleFullScreen(false);
		Prefs.setLaunchCounter(0);
		Prefs.setRatedApp(0);
		Prefs.setPlayer(Util.TEMP_PLAYER);
	}

	/** The splash plays its animation chain, then opens Home; with it off, Home opens at once. */
	@Test
	public void splashThenHome() {
		Activity splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
		// Five seconds of looper time cover the whole animation chain.
		idleFor(5);
		follow(splash, Home.class);
		// Only the end of the animation chain finishes the splash.
		assertTrue(splash.isFinishing());
		assertNotNull(startHome());
	}

	/** Each button and menu item opens its screen; full screen is toggled. */
	@Test
	public void menuOpensEachScreen() {
		Home home = startHome();
		click(home, R.id.btn_categories);
		follow(home, CategoryList.class);
		click(home, R.id.btn_bookmarks);
		follow(home, BookmarkHome.class);
		click(home, R.id.btn_about);
		follow(home, About.class);
		click(home, R.id.btn_track_progress);
		// Track progress is started for a result, unlike the three screens before it, so it is
		// read through getNextStartedActivityForResult.
		assertStartedForResult(home, TrackProgressViewPager.class, Util.INTENT_TRACK_PROGRESS);
		shadowOf(home).clickMenuItem(R.id.bookmarks);
		assertEquals(BookmarkHome.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

		shadowOf(home).clickMenuItem(R.id.preferences);
		Intent settings = assertStartedForResult(home, Preferences.class, Util.INTENT_PREFERENCES);
		// Nobody is signed in yet. The default of true makes a missing extra fail the check.
		assertFalse(settings.getBooleanExtra(Util.EXTRA_IS_GOOGLE_SIGNED_IN, true));

		shadowOf(home).clickMenuItem(R.id.toggleFullscreen);
		assertTrue(Prefs.getToggleFullScreen());
		assertTrue((home.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
		shadowOf(home).clickMenuItem(R.id.toggleFullscreen);
		assertFalse(Prefs.getToggleFullScreen());
		assertEquals(0, home.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}

	/**
	 * Leaderboard signs in, sends the pending score once and names the player; Settings'
	 * sign-out signs out and the player goes back to the temporary one.
	 */
	@Test
	public void leaderboardSubmitsPendingScoreOnceAndSignsOut() {
		Home home = startHome();
		// As ScoreProgressFragment leaves them after 7 correct answers on a total of 1500.
		Prefs.saveScore(2200);
		Prefs.tempPendingScore(700);
		Util.scoreSubmissionPending = true;
		// The scores already held are counted first, so the check below sees only the score this
		// tap adds.
		long[] before = new GamesClient().getLeaderboardIntent("leaderboard_score").getLongArrayExtra(GamesClient.EXTRA_SCORES);

		click(home, R.id.btn_leaderboard);
		long[] scores = assertStartedForResult(home, null, Util.INTENT_LEADERBOARD).getLongArrayExtra(GamesClient.EXTRA_SCORES);
		// The score sent is the saved total of 2200, not the pending 700.
		assertEquals(before.length + 1, scores.length);
		assertEquals(2200, scores[before.length]);
		assertEquals("player@localhost", Prefs.getPlayer());
		assertFalse(Util.scoreSubmissionPending);
		assertEquals(0, Prefs.tempPendingScore());
		click(home, R.id.btn_leaderboard);
		// The pending flag is cleared now, so a second tap sends nothing new.
		assertArrayEquals(scores, assertStartedForResult(home, null, Util.INTENT_LEADERBOARD).getLongArrayExtra(GamesClient.EXTRA_SCORES));

		shadowOf(home).clickMenuItem(R.id.preferences);
		Intent settings = assertStartedForResult(home, Preferences.class, Util.INTENT_PREFERENCES);
		assertTrue(settings.getBooleanExtra(Util.EXTRA_IS_GOOGLE_SIGNED_IN, false));
		Preferences preferences = Robolectric.buildActivity(Preferences.class, settings).setup().get();
		Preference signOut = preferences.findPreference("sign_out_google_preference");
		// The preference's listener is called directly and opens a confirmation dialog.
		signOut.getOnPreferenceClickListener().onPreferenceClick(signOut);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		preferences.finish();
		// Home learns of the sign-out only through Settings' result, so that result is delivered
		// by hand.
		shadowOf(home).receiveResult(settings, shadowOf(preferences).getResultCode(), shadowOf(preferences).getResultIntent());
		assertFalse(new GamesClient().isConnected());
		assertEquals(Util.TEMP_PLAYER, Prefs.getPlayer());
	}

	/** Track progress, rotated, comes back with RESULT_OK and Home opens it again. */
	@Test
	public void rotatedTrackProgressReopens() {
		Home home = startHome();
		click(home, R.id.btn_track_progress);
		assertEquals(View.VISIBLE, Home.tempForeground.getVisibility());
		Intent track = assertStartedForResult(home, TrackProgressViewPager.class, Util.INTENT_TRACK_PROGRESS);
		ActivityController<TrackProgressViewPager> controller = Robolectric.buildActivity(TrackProgressViewPager.class, track).setup();
		Configuration landscape = new Configuration(controller.get().getResources().getConfiguration());
		landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
		// After the rotation Track progress finishes with a result, and Home answers that result
		// by starting it again.
		controller.configurationChange(landscape);
		assertTrue(controller.get().isFinishing());
		shadowOf(home).receiveResult(track, shadowOf(controller.get()).getResultCode(), shadowOf(controller.get()).getResultIntent());
		assertStartedForResult(home, TrackProgressViewPager.class, Util.INTENT_TRACK_PROGRESS);
		assertEquals(View.VISIBLE, Home.tempForeground.getVisibility());
	}

	/**
	 * Back shows the rate-me dialog from the third launch on; Not now, Sure and
	 * Never ask again change the count as DialogRateMe says, each finishing Home.
	 */
	@Test
	public void rateMeOnBackFromThirdLaunch() {
		// Each startHome counts a launch, so launches 1 and 2 finish on Back without a dialog.
		for (int launch = 1; launch <= 2; launch++) {
			Home home = startHome();
			home.onBackPressed();
			assertTrue(home.isFinishing());
			assertNull(ShadowDialog.getLatestDialog());
		}
		rateMe(DialogInterface.BUTTON_NEUTRAL, "Never ask again");
		assertEquals(0, Prefs.getRatedApp());
		Home home = rateMe(DialogInterface.BUTTON_POSITIVE, "Never ask again");
		assertEquals(1, Prefs.getRatedApp());
		assertEquals("market://details?id=com.quavitec.mrcp1", shadowOf(home).getNextStartedActivity().getDataString());
		rateMe(DialogInterface.BUTTON_NEGATIVE, "I have already rated");
		assertEquals(3, Prefs.getRatedApp());
		home = startHome();
		// The dialog record is reset so that the null check sees only this Back press.
		ShadowDialog.reset();
		home.onBackPressed();
		assertTrue(home.isFinishing());
		assertNull(ShadowDialog.getLatestDialog());
	}

	/** Starts Home, goes back and presses that rate-me button, which finishes Home once its animations end. */
	private Home rateMe(int button, String negativeLabel) {
		Home home = startHome();
		home.onBackPressed();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(negativeLabel, dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
		dialog.getButton(button).performClick();
		// Home finishes only after its animations end, so it is checked before and after two
		// seconds of looper time.
		assertFalse(home.isFinishing());
		idleFor(2);
		assertTrue(home.isFinishing());
		return home;
	}

	/** Checks the last screen started for a result from {@code from}: its request code and, if given, its class. */
	private static Intent assertStartedForResult(Activity from, Class<?> type, int requestCode) {
		IntentForResult started = shadowOf(from).getNextStartedActivityForResult();
		assertNotNull(started);
		assertEquals(requestCode, started.requestCode);
		if (type != null)
			assertEquals(type.getName(), started.intent.getComponent().getClassName());
		return started.intent;
	}

	private static void idleFor(int seconds) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
	}
}
