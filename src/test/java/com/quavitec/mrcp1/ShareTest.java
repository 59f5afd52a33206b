/*
 * Tests, under Robolectric, sharing a quiz question to Facebook, Google+, a chooser and Twitter,
 * the About screen's Tell a Friend dialog, and the Facebook and Twitter account preferences in
 * Settings. Before each test, reset logs Facebook out, empties the published-feed and tweet lists,
 * clears Util's Twitter sign-in statics and starts a new TwitterStubServer, which stopTwitter
 * stops afterwards. The tests reach their screens through openQuiz, openShare and openSettings.
 * Twitter sign-in always runs through signInThroughBrowser and then waitForToast, because the
 * app's Twitter work finishes off the main thread.
 */
package com.quavitec.mrcp1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.preference.Preference;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.quavitec.mrcp1.models.Question;
import com.quavitec.mrcp1.util.Preferences;
import com.quavitec.mrcp1.util.Prefs;
import com.quavitec.mrcp1.util.Util;
import com.sromku.simple.fb.SimpleFacebook;
import com.sromku.simple.fb.listeners.OnLogoutListener;

import twitterstub.TwitterStubServer;

/** Sharing a question, tell a friend, Twitter, and the Facebook and Twitter accounts in Settings. */
public class ShareTest extends AppTest {

	/**
	 * The server for the current test only: reset creates and starts a new one, and stopTwitter
	 * stops it.
	 */
	private TwitterStubServer twitter;

	@Before
	public void reset() throws Exception {
		// Every test starts logged out, which is why the first Facebook share asks to log in and
		// why the first Settings click logs in rather than out.
		SimpleFacebook.getInstance().logout(new OnLogoutListener() {
			public void onLogout() {}
			public void onFail(String reason) {}
			public void onException(Throwable throwable) {}
		});
		// Both lists are static, so they are emptied here; otherwise get(0) could return a post or
		// tweet left by an earlier test.
		SimpleFacebook.getPublishedFeeds().clear();
		TwitterStubServer.tweets.clear();
		// Static fields outlive the Activities, so a sign-in left pending by an earlier test in
		// the same process would otherwise carry into this one.
		Util.twitterSignInPending = false;
		Util.twitterCallBackUri = null;
		twitter = new TwitterStubServer();
		// The server is started and configured before any screen opens, so that every Twitter call
		// the app makes later in the test happens after this setup.
		twitter.start(0);
		twitter.setTwitter4jProperties();
	}

	@After
	public void stopTwitter() {
		twitter.stop();
	}

	@Test
	public void shareQuestionToFacebookGplusAndMoreOptions() {
		QuizPager quiz = openQuiz();
		Question q = Util.questionsArray.get(Util.questionPosition);
		// The expected post is the question, a blank line, then one line per choice. For example,
		// question "Q?" with choices "A~B~C" gives "Q?\n\nA\nB\nC\n".
		String text = q.getQuestion() + "\n\n" + q.getChoices().replace("~", "\n") + "\n";
		AlertDialog share = openShare(quiz);
		assertEquals("Share Question", ((TextView) share.findViewById(R.id.dialog_title)).getText().toString());

		// Logged out: asks to log in, then posts the question.
		share.findViewById(R.id.btnShareFacebook).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Runs the queued main-thread work of the login and the post before the feed is read.
		idle();
		// The answer checkbox is still unticked at this point, so the posted message has no answer
		// line.
		assertEquals(text, SimpleFacebook.getPublishedFeeds().get(0).getBundle().getString("message"));
		assertEquals("Shared on Facebook.", ShadowToast.getTextOfLatestToast());

		// Registers a com.google.android.gms package with Robolectric's package manager, so the
		// Google+ click sees that package as installed.
		PackageInfo gms = new PackageInfo();
		gms.packageName = "com.google.android.gms";
		shadowOf(quiz.getPackageManager()).installPackage(gms);
		((CheckBox) share.findViewById(R.id.checkBoxAnswer)).setChecked(true);
		// Takes the second "~"-separated field of the answer. For example, an answer "x~B" appends
		// "\nCorrect Answer: B" to the expected text.
		text += "\nCorrect Answer: " + q.getAnswer().split("~")[1];
		share.findViewById(R.id.btnShareGplus).performClick();
		// getNextStartedActivity removes the intent from the queue, so the sentText call below
		// reads the chooser started after it.
		Intent gplus = shadowOf(quiz).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, gplus.getAction());
		// Google+ gets the store link after one more newline. The Facebook post above has no link.
		assertEquals(text + "\n" + quiz.getString(R.string.app_link_store), gplus.getStringExtra(Intent.EXTRA_TEXT));

		// The positive button sends the same text, with the answer line but without the link,
		// through a chooser.
		share.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertEquals(text, sentText(quiz));
	}

	@Test
	public void tellAFriendFromAbout() throws Exception {
		Home home = startHome();
		click(home, R.id.btn_about);
		About about = follow(home, About.class);
		click(about, R.id.btn_tell_a_friend);
		// The banner plays before the dialog opens.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		// The newest dialog is the one the Tell a Friend click opened, once the wait above has let
		// the banner finish.
		AlertDialog share = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("Tell a Friend", ((TextView) share.findViewById(R.id.dialog_title)).getText().toString());
		// The app appends two newlines and the store link to whatever text is sent.
		String link = "\n\n" + about.getString(R.string.app_link_store);
		EditText message = (EditText) share.findViewById(R.id.editText_tellAFriend);
		// Saved before the edit, because the Twitter path below tweets the prefilled text and not
		// "Try this".
		String prefilled = message.getText().toString();
		message.setText("Try this");
		// Sends the edited text through a chooser, followed by the link.
		share.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertEquals("Try this" + link, sentText(about));

		// Twitter signs in first; About then reopens the dialog, whose (prefilled) text is tweeted.
		share.findViewById(R.id.btnShareTwitter).performClick();
		signInThroughBrowser(about);
		waitForToast("Shared on Twitter.");
		// Index 0 is this test's tweet, because reset emptied the list.
		assertEquals(prefilled + link, TwitterStubServer.tweets.get(0));
	}

	@Test
	public void facebookLogInAndOutInSettings() {
		Preferences settings = openSettings();
		// The test starts logged out, so this first click logs in and the title changes to "Log
		// out".
		Preference facebook = clickPreference(settings, "sign_out_facebook_preference");
		assertEquals("Log out", facebook.getTitle());
		// The app's stored flag and the SDK must agree that the user is logged in.
		assertTrue(Prefs.isFacebookSignedIn() && SimpleFacebook.getInstance().isLogin());

		// A second click asks for confirmation, and the dialog's positive button confirms the
		// logout.
		clickPreference(settings, "sign_out_facebook_preference");
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals("Log in", facebook.getTitle());
		assertFalse(Prefs.isFacebookSignedIn() || SimpleFacebook.getInstance().isLogin());
	}

	@Test
	public void twitterSignInAndOutInSettings() throws Exception {
		Preferences settings = openSettings();
		// The click starts the Twitter sign-in, which signInThroughBrowser then completes.
		Preference twitterPref = clickPreference(settings, "sign_out_twitter_preference");
		signInThroughBrowser(settings);
		waitForToast("Signed in to Twitter.");
		assertEquals("Sign out", twitterPref.getTitle());
		// Being signed in means both the preference flag and a stored token.
		assertTrue(Prefs.isTwitterSignedIn() && token(settings));

		clickPreference(settings, "sign_out_twitter_preference");
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		// The Twitter sign-out, unlike the Facebook one, shows a toast.
		assertEquals("Signed out!", ShadowToast.getTextOfLatestToast());
		assertEquals("Sign in", twitterPref.getTitle());
		assertFalse(Prefs.isTwitterSignedIn() || token(settings));
	}

	@Test
	public void shareQuestionToTwitter() throws Exception {
		QuizPager quiz = openQuiz();
		Question q = Util.questionsArray.get(Util.questionPosition);
		openShare(quiz).findViewById(R.id.btnShareTwitter).performClick();
		// Not signed in yet: the sign-in comes first, then the tweet.
		signInThroughBrowser(quiz);
		waitForToast("Shared on Twitter.");
		// The expected tweet uses the same format as the Facebook post, with no answer line.
		assertEquals(q.getQuestion() + "\n\n" + q.getChoices().replace("~", "\n") + "\n", TwitterStubServer.tweets.get(0));

		// Signed in now: the kept token tweets at once.
		ShadowToast.reset();
		openShare(quiz).findViewById(R.id.btnShareTwitter).performClick();
		waitForToast("Shared on Twitter.");
		// The second share leads to no sign-in, yet a second tweet is recorded.
		assertEquals(2, TwitterStubServer.tweets.size());
	}

	/**
	 * Only checks that the token key exists in the app's permanent private preferences, whatever
	 * its value. Mode 0 is Context.MODE_PRIVATE.
	 */
	private static boolean token(Activity activity) {
		return activity.getSharedPreferences(Prefs.PREFS_PRIVATE_PERMANENT, 0).contains("com.quavitec.mrcp1.KEY_TW_TOKEN");
	}

	/**
	 * Goes Home, then Categories, then the first book, then the first question set in the dialog
	 * that opens, and returns the QuizPager started from CategoryList.
	 */
	private QuizPager openQuiz() {
		Home home = startHome();
		click(home, R.id.btn_categories);
		CategoryList categories = follow(home, CategoryList.class);
		((ListView) categories.findViewById(R.id.lstBooks)).performItemClick(null, 0, 0);
		((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.question_set_list)).performItemClick(null, 0, 0);
		// Lets the set click's queued work start QuizPager before follow looks for it.
		idle();
		return follow(categories, QuizPager.class);
	}

	/**
	 * Assumes the share menu item opens an AlertDialog and that it is the newest dialog.
	 */
	private static AlertDialog openShare(QuizPager quiz) {
		shadowOf(quiz).clickMenuItem(R.id.share);
		idle();
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	private Preferences openSettings() {
		Home home = startHome();
		shadowOf(home).clickMenuItem(R.id.preferences);
		Preferences settings = follow(home, Preferences.class);
		idle();
		return settings;
	}

	/**
	 * Finds the preference by key rather than by position, clicks its row and returns the
	 * Preference itself. Callers read its title after later clicks, which change that same object.
	 */
	private static Preference clickPreference(Preferences settings, String key) {
		ListView list = settings.getListView();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Preference p = (Preference) list.getAdapter().getItem(i);
			if (key.equals(p.getKey())) {
				// The clicked row is passed as both position and id, with no view.
				list.performItemClick(null, i, i);
				idle();
				return p;
			}
		}
		// A key missing from the list fails the test with its name instead of a null error later.
		throw new AssertionError("no preference " + key);
	}

	/** The text of the ACTION_SEND inside the chooser the screen started last. */
	private static String sentText(Activity activity) {
		// Removes the next started intent, which must be a chooser wrapping the ACTION_SEND in
		// EXTRA_INTENT.
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		return ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
	}

	/** Plays the browser: fetches the stand-in's authorise redirect and hands it to TwitterLogin, whose result goes back to the caller. */
	private static void signInThroughBrowser(Activity caller) throws Exception {
		// The app can launch TwitterLogin only after work off the main thread, so this polls up to
		// 100 times 100 ms, about 10 s, idling the looper each time.
		for (int i = 0; i < 100 && shadowOf(caller).peekNextStartedActivity() == null; i++) {
			Thread.sleep(100);
			idle();
		}
		// peek leaves the intent queued for follow, and keeps it so the result can be matched to
		// that request.
		Intent loginIntent = shadowOf(caller).peekNextStartedActivity();
		TwitterLogin login = follow(caller, TwitterLogin.class);
		// TwitterLogin opens the authorisation URL as an ACTION_VIEW, the step a browser would
		// take.
		Intent browser = shadowOf(login).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		HttpURLConnection connection = (HttpURLConnection) new URL(browser.getDataString()).openConnection();
		// Keeps the 3xx response so its Location header can be read instead of followed.
		connection.setInstanceFollowRedirects(false);
		String location = connection.getHeaderField("Location");
		assertTrue(location, location.startsWith(Util.TWITTER_CALLBACK_URL));
		// A second TwitterLogin gets the callback URL as its VIEW intent, as if the browser had
		// returned to the app, and its result code is handed to the caller.
		TwitterLogin back = Robolectric.buildActivity(TwitterLogin.class,
				new Intent(Intent.ACTION_VIEW, Uri.parse(location))).setup().get();
		// Delivers the caller's onActivityResult for the original login intent, with no data.
		shadowOf(caller).receiveResult(loginIntent, shadowOf(back).getResultCode(), null);
	}

	/** Waits up to 10 s for the network thread's toast. */
	private static void waitForToast(String expected) throws InterruptedException {
		// Polls up to 100 times 100 ms. Each idle runs the main-thread tasks that the network
		// thread posted, which is where the toast appears.
		for (int i = 0; i < 100 && !expected.equals(ShadowToast.getTextOfLatestToast()); i++) {
			Thread.sleep(100);
			idle();
		}
		// After a timeout, this reports the toast that actually appeared last.
		assertEquals(expected, ShadowToast.getTextOfLatestToast());
	}
}
