// Stand-in for Simple Facebook: a local sign-in service. Log in and log out switch one state kept
// for the life of the process, and published feeds are kept in order (not the library's code).
package com.sromku.simple.fb;

import android.app.Activity;
import android.content.Intent;

import com.sromku.simple.fb.entities.Feed;
import com.sromku.simple.fb.listeners.OnLoginListener;
import com.sromku.simple.fb.listeners.OnLogoutListener;
import com.sromku.simple.fb.listeners.OnPublishListener;
import com.sromku.simple.fb.utils.Logger;

import java.util.ArrayList;

public class SimpleFacebook {

	private static final SimpleFacebook sInstance = new SimpleFacebook();
	private static SimpleFacebookConfiguration sConfiguration;
	private static boolean sLoggedIn;
	private static final ArrayList<Feed> sPublished = new ArrayList<Feed>();

	public static SimpleFacebook getInstance(Activity activity) {
		return sInstance;
	}

	public static SimpleFacebook getInstance() {
		return sInstance;
	}

	public static void setConfiguration(SimpleFacebookConfiguration configuration) {
		sConfiguration = configuration;
	}

	/** The feeds published so far, oldest first. */
	public static ArrayList<Feed> getPublishedFeeds() {
		return sPublished;
	}

	public boolean isLogin() {
		return sLoggedIn;
	}

	/** Logs in at once, to the app of the configuration set last. */
	public void login(OnLoginListener listener) {
		listener.onThinking();
		sLoggedIn = true;
		Logger.logInfo("Logged in to app " + sConfiguration.mAppId);
		listener.onLogin();
	}

	public void logout(OnLogoutListener listener) {
		listener.onThinking();
		sLoggedIn = false;
		Logger.logInfo("Logged out");
		listener.onLogout();
	}

	public void publish(Feed feed, OnPublishListener listener) {
		publish(feed, false, listener);
	}

	/** Posts the feed (with or without the dialog alike) and passes the new post's id, its number, to onComplete. Fails while logged out. */
	public void publish(Feed feed, boolean withDialog, OnPublishListener listener) {
		if (!sLoggedIn) {
			listener.onFail("Not logged in");
			return;
		}
		listener.onThinking();
		sPublished.add(feed);
		Logger.logInfo("Published: " + feed.getBundle().getString("message"));
		listener.onComplete(String.valueOf(sPublished.size()));
	}

	/** Nothing to finish: this stand-in logs in without another activity. */
	public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
	}
}
