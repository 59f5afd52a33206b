/*
 * Checks the settings screen, the About screen, the purchase gate and the bundled question data
 * under Robolectric. Private helpers wrap the repeated steps: pref taps a preference by key, press
 * taps a dialog button, goPro checks and can buy from the go-pro dialog, and banner moves the
 * clock past About's banner. Each step is followed by a looper run so dialogs and callbacks exist
 * before the next assert. Purchases are only ever verified by setting the flag directly; a real
 * buy leaves the app locked.
 */
package com.quavitec.mrcp1;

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
import android.os.AsyncTask;
import android.os.Looper;
import android.preference.PreferenceActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.google.android.gms.games.GamesClient;
import com.quavitec.mrcp1.models.Bookmark;
import com.quavitec.mrcp1.util.Preferences;
import com.quavitec.mrcp1.util.Prefs;
import com.quavitec.mrcp1.util.Util;

/** Settings, About, buying the full version and the question data. */
public class SettingsTest extends AppTest {

	/**
	 * Each test starts with the games client signed out.
	 */
	@Before
	public void signedOut() {
		new GamesClient().signOut();
	}

	/** Switches, reset with bookmarks and the Google sign-out that Home acts on. */
	@Test
	public void settingsFromHomeMenu() {
		Home home = startHome();
		click(home, R.id.btn_leaderboard);
		// Takes the activity the leaderboard button started off the queue, so the next one read is
		// the one the menu starts.
		shadowOf(home).getNextStartedActivity();
		// Enabled first, so the switch click below turns it off.
		Prefs.setSplashScreenEnabled(true);
		Preferences settings = openSettings(home);

		pref(settings, "toggle_fullscreen");
		assertTrue(Prefs.getToggleFullScreen());
		// The full-screen switch applies the window flag to the settings screen itself.
		assertTrue((settings.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
		pref(settings, "category_progress");
		assertFalse(Prefs.getProgressBarEnabled());
		// A changed setting leaves a result of OK, which Home receives at the end.
		assertEquals(Activity.RESULT_OK, shadowOf(settings).getResultCode());
		pref(settings, "splash_screen");
		assertFalse(Prefs.getSplashScreenEnabled());
		// With the splash screen off, SplashScreen goes straight on to Home.
		follow(Robolectric.buildActivity(SplashScreen.class).setup().get(), Home.class);

		// A category average and a bookmark give the reset something to clear.
		Prefs.saveCategoryAverage(0, 80);
		Util.saveBookmarks(0, bookmark(4));
		assertNotNull(Util.getBookmarks(0));
		pref(settings, "reset_dialog_preference");
		AlertDialog reset = ShadowAlertDialog.getLatestAlertDialog();
		((CheckBox) reset.findViewById(R.id.bookmarksResetCheckbox)).setChecked(true);
		press(reset, DialogInterface.BUTTON_POSITIVE);
		assertEquals(0, Prefs.getCategoryAverage(0));
		assertNull(Util.getBookmarks(0));
		// Opened again, the box is unticked and the bookmarks stay.
		Util.saveBookmarks(0, bookmark(4));
		pref(settings, "reset_dialog_preference");
		press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
		assertNotNull(Util.getBookmarks(0));

		pref(settings, "sign_out_google_preference");
		press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
		// After sign-out its preference is disabled.
		assertFalse(settings.findPreference("sign_out_google_preference").isEnabled());
		// Home acts on the settings result: the client stays disconnected and the player falls
		// back to TEMP_PLAYER.
		shadowOf(home).receiveResult(new Intent(home, Preferences.class), shadowOf(settings).getResultCode(),
				shadowOf(settings).getResultIntent());
		assertFalse(new GamesClient().isConnected());
		assertEquals(Util.TEMP_PLAYER, Prefs.getPlayer());
	}

	/** Quiz size: the go-pro dialog while unpaid; once the test buys, Set and the warning's Reset change it. */
	@Test
	public void quizSizeLockedUntilPurchased() throws InterruptedException {
		Preferences settings = openSettings(startHome());
		// The quiz-size preference carries an icon while unpaid.
		assertNotNull(settings.findPreference("quiz_size_preference").getIcon());
		pref(settings, "quiz_size_preference");
		// Unpaid, the tap opens the go-pro dialog, which is closed without buying.
		goPro(false);

		Prefs.setPurchaseVerified(true);
		// Slider step 4 shows 50, but the warning's negative button leaves the stored size at 10.
		assertEquals(50, pickQuizSize(settings, 4, DialogInterface.BUTTON_NEGATIVE));
		assertEquals(10, Prefs.getQuizSize());
		// Step 3 is 30; the positive button stores it.
		pickQuizSize(settings, 3, DialogInterface.BUTTON_POSITIVE);
		assertEquals(30, Prefs.getQuizSize());
	}

	/** Version, unlock entry, links, Help, Feedback, Rate me, Tell a friend, developer page. */
	@Test
	public void aboutFromHome() throws InterruptedException {
		Home home = startHome();
		click(home, R.id.btn_about);
		About about = follow(home, About.class);
		TextView text = (TextView) about.findViewById(R.id.text_about_app);
		// The about text includes the app's version string.
		assertTrue(text.getText().toString().contains("V1.0"));

		unlock(about, false);
		int[] links = {R.id.btn_social_facebook, R.id.btn_social_twitter, R.id.btn_social_google, R.id.developer_icon};
		int[] urls = {R.string.rapid_revision_link_facebook_page, R.string.rapid_revision_link_twitter_page,
				R.string.rapid_revision_link_gplus_page, R.string.rapid_revision_link_play_store_developer_page};
		// Each social and developer button starts a VIEW intent whose data is its string resource.
		for (int i = 0; i < links.length; i++) {
			click(about, links[i]);
			Intent view = shadowOf(about).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, view.getAction());
			assertEquals(about.getString(urls[i]), view.getDataString());
		}
		click(about, R.id.btn_help);
		follow(about, Help.class);
		click(about, R.id.btn_feedback);
		follow(about, Feedback.class);
		click(about, R.id.btn_rate_me);
		// Rate me plays the banner first, then starts the store intent.
		banner();
		assertEquals("market://details?id=com.quavitec.mrcp1", shadowOf(about).getNextStartedActivity().getDataString());
		click(about, R.id.btn_tell_a_friend);
		banner();
		// Tell a friend opens a dialog with an editable message field.
		assertEquals(View.VISIBLE, ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.editText_tellAFriend).getVisibility());
	}

	/** Buy from a locked row and from About runs the billing library and leaves every lock. */
	@Test
	public void buyLeavesAppUnpaid() throws InterruptedException {
		Home home = startHome();
		click(home, R.id.btn_categories);
		CategoryList list = follow(home, CategoryList.class);
		// lstBooks is the category list's ListView.
		ListView rows = (ListView) list.findViewById(R.id.lstBooks);
		rows.performItemClick(null, 3, 3);
		goPro(true);
		// getView with no recycled view builds a new row, so it reads the lock state after the
		// buy; the lock is still shown.
		assertEquals(View.VISIBLE, rows.getAdapter().getView(3, null, rows).findViewById(R.id.lockedItem).getVisibility());
		// Row 3 and locked set 3 of category 0 both still lead to the go-pro dialog.
		rows.performItemClick(null, 3, 3);
		goPro(false);
		rows.performItemClick(null, 0, 0);
		ListView sets = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.question_set_list);
		sets.performItemClick(null, 3, 3);
		goPro(false);

		click(home, R.id.btn_about);
		About about = follow(home, About.class);
		// Buying from About also leaves the unlock entry visible.
		unlock(about, true);
		assertEquals(View.VISIBLE, about.findViewById(R.id.btn_unlock_full_version).getVisibility());
	}

	/** With the purchase set by the test, locked rows, sets and the About entry open up. */
	@Test
	public void purchaseOpensLocks() {
		Prefs.setPurchaseVerified(true);
		Home home = startHome();
		click(home, R.id.btn_categories);
		CategoryList list = follow(home, CategoryList.class);
		ListView rows = (ListView) list.findViewById(R.id.lstBooks);
		// A newly built row 3 shows no lock.
		assertEquals(View.GONE, rows.getAdapter().getView(3, null, rows).findViewById(R.id.lockedItem).getVisibility());
		rows.performItemClick(null, 0, 0);
		ListView sets = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.question_set_list);
		sets.performItemClick(null, 3, 3);
		// The set at position 3 now starts a quiz, carrying category 0's count of 5.
		assertEquals(5, follow(list, QuizPager.class).getIntent().getIntExtra("questionSetCount", 0));
		// Row 5 opens its set dialog instead of the go-pro one.
		rows.performItemClick(null, 5, 5);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.question_set_list));

		click(home, R.id.btn_about);
		assertEquals(View.GONE, follow(home, About.class).findViewById(R.id.btn_unlock_full_version).getVisibility());
	}

	/** Every category's five arrays, read through Util, line up and hold well-formed choices and answers. */
	@Test
	public void categoryDataWellFormed() {
		// 22 categories; category 0 holds 35 questions.
		assertEquals(22, Util.getCategoriesCount());
		assertEquals(35, Util.getCategoryQuestionCount(0));
		for (int c = 0; c < 22; c++) {
			// Five parallel arrays per category, all indexed by question.
			String[] questions = Util.loadDataQuestions(c), choices = Util.loadDataChoices(c),
					answers = Util.loadDataAnswers(c);
			int n = Util.loadDataQuestionIDs(c).length;
			// Every category holds at least 12 questions; a failure names the category.
			assertTrue(Util.getCategoryName(c), n >= 12);
			assertEquals(n, questions.length);
			assertEquals(n, choices.length);
			assertEquals(n, answers.length);
			assertEquals(n, Util.loadDataExplanations(c).length);
			for (int q = 0; q < n; q++) {
				// String.split drops trailing empty strings, so a choice string ending in "~" must
				// still give exactly 5 parts; an answer is "number~text".
				String[] choice = choices[q].split("~"), answer = answers[q].split("~");
				assertEquals(c + "/" + q, 5, choice.length);
				assertEquals(c + "/" + q, 2, answer.length);
				int right = Integer.parseInt(answer[0]);
				assertTrue(c + "/" + q, right >= 1 && right <= 5);
				// The answer text must match the choice at its 1-based number; the message c/q
				// points at the failing question.
				assertEquals(c + "/" + q, choice[right - 1], answer[1]);
			}
		}
	}

	private Preferences openSettings(Home home) {
		// clickMenuItem returns true only when Home handled the Settings item.
		assertTrue(shadowOf(home).clickMenuItem(R.id.preferences));
		return follow(home, Preferences.class);
	}

	private static void pref(PreferenceActivity settings, String key) {
		// A preference click needs its screen; the idle lets any dialog it opens show.
		settings.findPreference(key).performClick(settings.getPreferenceScreen());
		idle();
	}

	private static void press(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		idle();
	}

	/** Moves the quiz-size slider, presses Set and then the warning's button; returns the size shown. */
	private static int pickQuizSize(Preferences settings, int position, int warningButton) {
		pref(settings, "quiz_size_preference");
		AlertDialog sizeDialog = ShadowAlertDialog.getLatestAlertDialog();
		// Set stays disabled until the slider is moved.
		assertFalse(sizeDialog.getButton(DialogInterface.BUTTON_POSITIVE).isEnabled());
		((SeekBar) sizeDialog.findViewById(R.id.questionCountSlider)).setProgress(position);
		press(sizeDialog, DialogInterface.BUTTON_POSITIVE);
		// Set opens a warning dialog, answered with the caller's button.
		press(ShadowAlertDialog.getLatestAlertDialog(), warningButton);
		// The count is read from the first dialog after both close; it shows the slider's size
		// whether or not it was stored.
		return Integer.parseInt(((TextView) sizeDialog.findViewById(R.id.text_questions_count)).getText().toString());
	}

	/** Asserts the go-pro dialog shows; with buy, presses Buy and waits for the billing library. Closes it. */
	private static void goPro(boolean buy) throws InterruptedException {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertNotNull(dialog.findViewById(R.id.text_feature_categories));
		if (buy) {
			press(dialog, DialogInterface.BUTTON_POSITIVE);
			assertEquals("Please wait...", ShadowToast.getTextOfLatestToast());
			Intent bind = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
			assertEquals("com.android.vending.billing.InAppBillingService.BIND", bind.getAction());
			// The library's history task runs on AsyncTask's serial executor, then calls back on the main looper.
			CountDownLatch done = new CountDownLatch(1);
			AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
			assertTrue(done.await(5, TimeUnit.SECONDS));
			// Runs the library's callback that the task posted to the main looper.
			idle();
			// The purchase stays unverified and the go-pro dialog stays open.
			assertFalse(Prefs.purchaseVerified());
			assertTrue(dialog.isShowing());
		}
		// Dismissed in either case, so a later dialog check sees a new one.
		dialog.dismiss();
	}

	/** About's unlock entry: the banner runs its course, then the go-pro dialog opens. */
	private static void unlock(About about, boolean buy) throws InterruptedException {
		click(about, R.id.btn_unlock_full_version);
		banner();
		goPro(buy);
	}

	/** Runs About's banner to its end (expand, fade in, pause, collapse). */
	private static void banner() {
		// Two seconds of looper time cover the banner's whole sequence.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
	}

	private static ArrayList<Bookmark> bookmark(int questionIndex) {
		// A one-item list holding a bookmark for the given question index.
		ArrayList<Bookmark> bookmarks = new ArrayList<Bookmark>();
		Bookmark bookmark = new Bookmark();
		bookmark.setQuestionIndex(questionIndex);
		bookmarks.add(bookmark);
		return bookmarks;
	}
}
