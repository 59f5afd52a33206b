/*
 * Opens a sign-in URL received in the launching intent's data in a browser, then handles the
 * callback intent that relaunches this activity and shows the result on screen. Static flags
 * shared between instances track the stage. While callBackPending is true, the launch data is
 * taken as the URL to open. initiatecallBackProcess opens it, clears that flag and sets
 * Util.twitterSignInPending. A later launch whose data starts with Util.TWITTER_CALLBACK_URL and
 * carries an oauth_verifier stores the URI in Util, shows success and sets RESULT_OK. The retry
 * button reruns the opening step once its animation ends, if the network is up.
 */
package com.quavitec.mrcp1;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.quavitec.mrcp1.util.Prefs;
import com.quavitec.mrcp1.util.Util;

public class TwitterLogin extends Activity {

	private Window window;

	// UI references.
	private TextView text_twitter_sign_in_success;

	private TextView btn_retry;

	public static Uri twitterCallBackUri = null;
	/**
	 * This flag is static, so the stage carries over to the instance created by the callback; it
	 * becomes true again on success or on back.
	 */
	private static boolean callBackPending = true;
	private static Uri twitterAuthenticationURL = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_twitter_login);
		getActionBar().hide();
		Util.getInstance(getApplicationContext());
		window = getWindow();

		// initialize UI components here
		text_twitter_sign_in_success = (TextView) findViewById(R.id.text_twitter_sign_in_success);
		btn_retry = (TextView) findViewById(R.id.btn_retry);
		btn_retry.setVisibility(View.GONE);// make it invisible from the
											// beginning.

		if (Util.isNetworkAvailable()) {
			if (callBackPending) {
				initiatecallBackProcess();
			}
		} else {
			updateUI(false);
		}


		// This also runs in the same onCreate right after a successful launch, because that
		// sets both flags. The prefix test then decides whether the data is a callback.
		if (Util.twitterSignInPending && !callBackPending) {
			// If there is no data, initiatecallBackProcess runs with callBackPending false, so it
			// reopens the URL stored from the first launch.
			twitterCallBackUri = getIntent().getData();
			if (twitterCallBackUri != null) {
				// Data that does not start with the callback prefix changes neither the UI nor the
				// flags.
				if (twitterCallBackUri.toString().startsWith(
						Util.TWITTER_CALLBACK_URL)) {
					String verifier = twitterCallBackUri
							.getQueryParameter("oauth_verifier");
					if (verifier != null) {
						Util.twitterCallBackUri = twitterCallBackUri;
						updateUI(true);
						setResult(Activity.RESULT_OK);
						// Resetting the flag makes the next launch treat its data as a new sign-in
						// URL.
						callBackPending = true;
					} else {
						updateUI(false);
					}
				}
			} else {
				initiatecallBackProcess();
			}
		}

		btn_retry.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				btn_retry.clearAnimation();

				Animation animRotate = AnimationUtils.loadAnimation(
						TwitterLogin.this, R.anim.rotate_btn_retry);
				btn_retry.startAnimation(animRotate);

				animRotate.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {
						// disable the button
						btn_retry.setEnabled(false);
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}

					@Override
					public void onAnimationEnd(Animation animation) {
						btn_retry.setEnabled(true);
						if (Util.isNetworkAvailable()) {
							initiatecallBackProcess();
						}
					}
				});
			}
		});
	}

	private void updateUI(boolean resultOK) {
		// The network check comes first, so even a successful result shows the network message
		// while offline.
		if (!Util.isNetworkAvailable()) {
			text_twitter_sign_in_success
					.setText("Please check your network connection and try again.");
			btn_retry.setVisibility(View.VISIBLE);
		} else if (resultOK) {
			text_twitter_sign_in_success
					.setText("Twitter authentication complete.\nGo back to continue.");
			btn_retry.setVisibility(View.GONE);
		} else {
			text_twitter_sign_in_success
					.setText("Something went wrong with the authentication process, please try again.");
			btn_retry.setVisibility(View.VISIBLE);
		}
	}

	private void initiatecallBackProcess() {
		// The intent data is read only while a callback is pending; after that, the static URL
		// from the first launch is reused, so retry reopens the same page. With no URL, nothing is
		// started.
		if (callBackPending) {
			twitterAuthenticationURL = getIntent().getData();
		}
		if (twitterAuthenticationURL != null) {
			Intent oauthIntent = new Intent(Intent.ACTION_VIEW, twitterAuthenticationURL);
			oauthIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			// Don't keep the activity in history.
			oauthIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
			oauthIntent.addFlags(Intent.FLAG_FROM_BACKGROUND);
			// Clear any existing task before the activity is started.
			oauthIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(oauthIntent);
			// These flags change only after startActivity returns normally; if it throws, the
			// stage stays as it was.
			callBackPending = false;
			Util.twitterSignInPending = true;
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Fullscreen is applied again on every resume, so a preference changed in another screen
		// takes effect here.
		if(Prefs.getToggleFullScreen()){
			window.setFlags(LayoutParams.FLAG_FULLSCREEN, LayoutParams.FLAG_FULLSCREEN);
		} else {
			window.clearFlags(LayoutParams.FLAG_FULLSCREEN);
		}
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Going back resets the stage, so the next launch treats its data as a sign-in URL again.
		callBackPending = true;
	}
}
