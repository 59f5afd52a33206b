/*
 * Signs in to Twitter with OAuth and posts tweets through twitter4j. Both constructors lead to
 * start(), whose worker thread takes one of three paths. It either trades a returned verifier for
 * an access token and saves it, or asks for a request token and opens TwitterLogin on the main
 * thread, or loads the saved token. After a sign-in, or with saved tokens, any given text is
 * tweeted. Every result reaches the user as a toast through post().
 */
package com.quavitec.mrcp1.models;

import twitter4j.Twitter;
import twitter4j.TwitterFactory;
import twitter4j.auth.AccessToken;
import twitter4j.auth.RequestToken;
import twitter4j.conf.Configuration;
import twitter4j.conf.ConfigurationBuilder;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.quavitec.mrcp1.R;
import com.quavitec.mrcp1.TwitterLogin;
import com.quavitec.mrcp1.listeners.LaunchListener;
import com.quavitec.mrcp1.util.Prefs;
import com.quavitec.mrcp1.util.Util;

/**
 * All work starts in the constructors; the network part runs on its own thread. Without a
 * pending callback a sign-in opens TwitterLogin with the authorisation URL; the callback it
 * leaves in Util.twitterCallBackUri is then traded here for an access token. Twitter's URLs and
 * the consumer key come from twitter4j's settings (twitter4j.properties or system properties).
 */
public class ShareOnTwitter {

	/**
	 * Preference keys for the saved access token and its secret; sign-out removes both.
	 */
	private static final String KEY_TW_TOKEN = "com.quavitec.mrcp1.KEY_TW_TOKEN";
	private static final String KEY_TW_TOKEN_SECRET = "com.quavitec.mrcp1.KEY_TW_TOKEN_SECRET";

	/** Kept from the authorisation request until its callback comes back. */
	private static RequestToken requestToken;

	private Activity activity;
	private LaunchListener listener;
	/**
	 * A main-looper handler, through which the worker thread posts every toast, the listener call
	 * and the start of TwitterLogin.
	 */
	private Handler handler = new Handler(Looper.getMainLooper());

	/**
	 * Tweets the text, signing in first if needed. Tell-a-friend text gets the store link.
	 */
	public ShareOnTwitter(String text, Activity activity, boolean tellAFriendMode, Uri callback) {
		this.activity = activity;
		// The store link is appended after a blank line, before any signing in or tweeting.
		if (tellAFriendMode)
			text += "\n\n" + activity.getString(R.string.app_link_store);
		start(callback, text);
	}

	/**
	 * Mode Util.FLAG_SIGN_OUT or FLAG_SIGN_IN; the listener runs once that is done.
	 */
	public ShareOnTwitter(Activity activity, int mode, Uri callback, LaunchListener listener) {
		this.activity = activity;
		this.listener = listener;
		if (mode == Util.FLAG_SIGN_OUT) {
			// Removing the tokens and clearing the flag together leaves the next start() without a
			// saved sign-in, so that call begins a new authorisation.
			prefs().edit().remove(KEY_TW_TOKEN).remove(KEY_TW_TOKEN_SECRET).commit();
			Prefs.isTwitterSignedIn(false);
			Util.showToast("Signed out!", Toast.LENGTH_SHORT);
			if (listener != null)
				listener.launch();
		} else
			start(callback, null);
	}

	/**
	 * A null text only signs in.
	 */
	private void start(Uri callback, final String text) {
		// A verifier counts only while Util.twitterSignInPending is set, so a callback URI that
		// has already been used is ignored. The flag is cleared here, on the calling thread,
		// before the worker starts.
		final String verifier = callback != null && Util.twitterSignInPending
				? callback.getQueryParameter("oauth_verifier") : null;
		if (verifier != null)
			Util.twitterSignInPending = false;
		// Read before the thread starts, so the path taken depends on the state at call time.
		final boolean signedIn = Prefs.isTwitterSignedIn();
		new Thread(new Runnable() {
			public void run() {
				try {
					// An empty builder, so every setting comes from twitter4j's own sources.
					Configuration conf = new ConfigurationBuilder().build();
					Twitter twitter = new TwitterFactory(conf).getInstance();
					if (verifier != null) {
						// Uses the request token kept from the earlier authorisation request, and
						// drops it right after.
						AccessToken token = twitter.getOAuthAccessToken(requestToken, verifier);
						requestToken = null;
						prefs().edit().putString(KEY_TW_TOKEN, token.getToken())
								.putString(KEY_TW_TOKEN_SECRET, token.getTokenSecret()).commit();
						Prefs.isTwitterSignedIn(true);
						// For a sign-in only (null text) the listener runs here. For a tweet the
						// listener is not run, and the text is tweeted below.
						post("Signed in to Twitter.", text == null);
					} else if (text == null || !signedIn) {
						requestToken = twitter.getOAuthRequestToken(Util.TWITTER_CALLBACK_URL);
						// From this configuration: RequestToken's own URL uses twitter4j's first one.
						final Uri url = Uri.parse(conf.getOAuthAuthorizationURL()).buildUpon()
								.appendQueryParameter("oauth_token", requestToken.getToken()).build();
						handler.post(new Runnable() {
							public void run() {
								// Started for a result, with request code
								// Util.INTENT_TWITTER_LOGIN.
								activity.startActivityForResult(new Intent(activity, TwitterLogin.class).setData(url),
										Util.INTENT_TWITTER_LOGIN);
							}
						});
						// Returns without tweeting; this call keeps no text for after the sign-in.
						return;
					} else {
						// The saved token pair authorises this instance for the tweet below.
						twitter.setOAuthAccessToken(new AccessToken(prefs().getString(KEY_TW_TOKEN, null),
								prefs().getString(KEY_TW_TOKEN_SECRET, null)));
					}
					if (text != null) {
						twitter.updateStatus(text);
						post("Shared on Twitter.", false);
					}
				} catch (Exception e) {
					// A failure on any path ends in a single toast carrying the exception message,
					// and the listener is not run.
					post("Error occured, try again: " + e.getMessage(), false);
				}
			}
		}).start();
	}

	/**
	 * Shows the toast on the main thread, then runs the listener if asked.
	 */
	private void post(final String message, final boolean launch) {
		handler.post(new Runnable() {
			public void run() {
				// Runs on the main thread, so the listener may touch views.
				Util.showToast(message, Toast.LENGTH_SHORT);
				if (launch && listener != null)
					listener.launch();
			}
		});
	}

	private SharedPreferences prefs() {
		// Reads the activity's private preferences file named Prefs.PREFS_PRIVATE_PERMANENT on
		// every call.
		return activity.getSharedPreferences(Prefs.PREFS_PRIVATE_PERMANENT, Context.MODE_PRIVATE);
	}
}
