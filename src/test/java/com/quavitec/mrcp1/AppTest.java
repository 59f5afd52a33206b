/*
 * Shared Robolectric base for the screen tests: before each test it resets Util's static flags and
 * clears both preference files, then drives the app from the launcher through real activity
 * starts. startHome builds SplashScreen with the splash turned off and follows the Intent it fires
 * to Home. follow takes the next started Intent off a screen's shadow, asserts its target class
 * and builds that activity, so calls must come in the order the screens were started. click and
 * idle run the main looper after each action, so posted work has finished before anything is
 * asserted.
 */
package com.quavitec.mrcp1;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import com.quavitec.mrcp1.util.Prefs;
import com.quavitec.mrcp1.util.Util;

/** Runs the app from its launcher, SplashScreen, and follows the screens it starts. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	@Before
	public void resetAppState() {
		// Called first so Util is set up with the test application before its flags are reset and
		// its context is used for the preference clears below.
		Util.getInstance(RuntimeEnvironment.getApplication());
		Util.reviewMode = false;
		Util.checkAnswerMode = false;
		Util.bookmarkedQuiz = false;
		// BOOKMARKS is static, so it is nulled to keep one test from seeing another test's
		// bookmark list.
		Util.BOOKMARKS = null;
		// Prefs keeps the first test's context for the whole run: its preferences are cleared here.
		Util.getContext().getSharedPreferences(Prefs.PREFS_PRIVATE, 0).edit().clear().commit();
		Util.getContext().getSharedPreferences(Prefs.PREFS_PRIVATE_PERMANENT, 0).edit().clear().commit();
	}

	/** The launcher with the splash turned off in Settings, which opens Home at once. */
	protected Home startHome() {
		Util.getInstance(RuntimeEnvironment.getApplication());
		Prefs.setSplashScreenEnabled(false);
		Activity splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
		return follow(splash, Home.class);
	}

	/** Builds the screen that {@code from} started last, checking that it is {@code type}. */
	protected static <T extends Activity> T follow(Activity from, Class<T> type) {
		// getNextStartedActivity consumes the Intent, so each started screen can be followed only
		// once; a second call on the same screen returns the screen started after it.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull("no screen started from " + from.getClass().getSimpleName(), intent);
		assertEquals(type.getName(), intent.getComponent().getClassName());
		// The activity is built from the captured Intent, so it receives the extras its caller
		// set.
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Clicks the view of that id and lets the main looper run. */
	protected static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		idle();
	}

	protected static void idle() {
		ShadowLooper.idleMainLooper();
	}
}
