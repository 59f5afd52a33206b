/*
 * Wraps the SimpleFacebook library for this app's sign-in, sign-out and posting. Each constructor
 * first installs the app configuration, then gets the library instance and acts right away. The
 * mode constructor signs out, signs in, or opens the feed dialog. The text constructor posts a
 * question, asking for login first if needed. After a successful login, the flow continues with
 * the pending post, the caller's LaunchListener, or the feed dialog. Sign-in state is written to
 * Prefs.
 */
package com.quavitec.mrcp1.models;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.Toast;

import com.facebook.SessionDefaultAudience;
import com.quavitec.mrcp1.R;
import com.quavitec.mrcp1.listeners.LaunchListener;
import com.quavitec.mrcp1.util.Prefs;
import com.quavitec.mrcp1.util.Util;
import com.sromku.simple.fb.Permission;
import com.sromku.simple.fb.SimpleFacebook;
import com.sromku.simple.fb.SimpleFacebookConfiguration;
import com.sromku.simple.fb.entities.Feed;
import com.sromku.simple.fb.listeners.OnLoginListener;
import com.sromku.simple.fb.listeners.OnLogoutListener;
import com.sromku.simple.fb.listeners.OnPublishListener;
import com.sromku.simple.fb.utils.Logger;

public class ShareOnFacebook {

	private SimpleFacebook mSimpleFacebook;
	private Activity activity;
	private LaunchListener listener;


	/**
	 * Unknown mode values fall through the switch and do nothing beyond configuring and getting
	 * the instance.
	 */
	public ShareOnFacebook(Activity activity,int mode, LaunchListener listener){
		this.activity = activity;
		this.listener = listener;
		// The configuration must be set before getInstance, so the instance is built with this app
		// ID and these permissions.
		configureApp(activity);
		mSimpleFacebook = SimpleFacebook.getInstance(activity);
		switch(mode){
		case Util.FLAG_SIGN_OUT: 
			logoutFacebook();
			break;
		case Util.FLAG_SIGN_IN: 
			setLogin(null);
			break;
		case Util.FLAG_FB_DIALOG:
			if(mSimpleFacebook != null) {
				if(mSimpleFacebook.isLogin())
					shareViaDialog();
				else
					setLogin(null);
			}
			else
				Util.showToast("Failed to share, try again.",Toast.LENGTH_SHORT);
			break;

		}
	}

	/**
	 * Posts shareString at once if logged in. Otherwise it asks the user to log in and then posts.
	 * No LaunchListener is held on this path.
	 */
	public ShareOnFacebook(String shareString,Activity activity){
		configureApp(activity);
		this.activity = activity;
		mSimpleFacebook = SimpleFacebook.getInstance(activity);
		share(shareString);
	}


	private void share(String shareString) {
		if(mSimpleFacebook != null) {
			if(mSimpleFacebook.isLogin()){
				shareQuestion(shareString);
			}
			else{
				showLoginDialog(shareString);
			}
		}
		else
			Util.showToast("Failed to share, try again.",Toast.LENGTH_SHORT);
	}

	/**
	 * Publishes a feed post whose message is the question text, with the app name, caption,
	 * description, picture, store link and an action link attached.
	 */
	private void shareQuestion(String shareString) {
		Feed feed = new Feed.Builder()
		.setMessage(shareString)
		.setName(activity.getResources().getString(R.string.app_name))
		.setCaption(activity.getString(R.string.app_tag_store))
		.setDescription(activity.getResources().getString(R.string.app_description_short))
		.setPicture("http://www.famfamfam.com/lab/icons/mini/icons/icon_accept.gif")
		.setLink(activity.getResources().getString(R.string.app_link_store))
		.addAction("Rapid Revision",activity.getResources().getString(R.string.rapid_revision_link_facebook_page))
		.build();


		// This publish call has no dialog flag, so the post is sent straight from the feed without
		// a Facebook dialog.
		SimpleFacebook.getInstance().publish(feed, new OnPublishListener() {
			@Override
			public void onException(Throwable throwable) {
				Util.showToast("Error occured, try again: "+throwable.getMessage(), Toast.LENGTH_SHORT);
			}
			@Override
			public void onFail(String reason) {
				Util.showToast("Failed! : "+reason, Toast.LENGTH_SHORT);
			}
			@Override
			public void onThinking() {
			}
			@Override
			public void onComplete(String response) {
				Util.showToast("Shared on Facebook.", Toast.LENGTH_SHORT);	
				// A successful post also records the user as signed in.
				Prefs.isFacebookSignedIn(true);
			}
		});
	}

	/**
	 * Share the text by introducing Facebook dialog
	 */
	private void shareViaDialog() {
		// The message is fixed, so the user's own text is not part of this post. The dialog form
		// of publish lets the user edit it before sending.
		Feed feed = new Feed.Builder()
		.setMessage("Check this app out...")
		.setName(activity.getString(R.string.app_name))
		.setCaption(activity.getString(R.string.app_tag_store))
		.setDescription(activity.getString(R.string.app_description_short))
		.setPicture(activity.getString(R.string.app_link_banner_fb))
		.setLink(activity.getString(R.string.app_link_store))
		.build();



		// Publishing with Facebook Dialog
		SimpleFacebook.getInstance().publish(feed, true, new OnPublishListener() {
			@Override
			public void onException(Throwable throwable) {
				Util.showToast("Error occured, try again: "+throwable.getMessage(), Toast.LENGTH_SHORT);
			}
			@Override
			public void onFail(String reason) {
				Util.showToast("Failed! : "+reason, Toast.LENGTH_SHORT);
			}
			@Override
			public void onComplete(String response) {
				Util.showToast("Shared on Facebook.", Toast.LENGTH_SHORT);	
				Prefs.isFacebookSignedIn(true);
			}
		});
	}


	/**
	 * Cancel does nothing, so the share is dropped without a message.
	 */
	private void showLoginDialog(final String shareString) {
		AlertDialog.Builder loginDialog 
		= new AlertDialog.Builder(activity);
		loginDialog.setTitle("Facebook authentication");
		loginDialog.setIcon(R.drawable.ic_facebook);
		loginDialog.setMessage("You need to log in to Facebook to use this feature. Log in now?");

		loginDialog.setPositiveButton("Yes", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				setLogin(shareString);
			}
		});

		loginDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {}
		});

		loginDialog.show();
	}

	/**
	 * A null shareString means no pending post. onLogin then falls back to the listener or the
	 * feed dialog.
	 */
	private void setLogin(final String shareString) {
		mSimpleFacebook.login(new OnLoginListener() {
			@Override
			public void onFail(String reason) {
				Util.showToast("Login failed! :  "+reason, Toast.LENGTH_SHORT);
			}

			@Override
			public void onException(Throwable throwable) {
				Util.showToast("Error occured, try again: "+throwable.getMessage(), Toast.LENGTH_SHORT);	
			}

			@Override
			public void onThinking() {
			}

			@Override
			public void onLogin() {
				Prefs.isFacebookSignedIn(true);
				Util.showToast("Logged in", Toast.LENGTH_SHORT);
				// A plain sign-in with no listener still ends in the feed dialog, because
				// shareViaDialog is the last fallback.
				if(shareString!=null)
					shareQuestion(shareString);
				else 
					if(listener!=null) 
						listener.launch();
					else
						shareViaDialog();

			}

			@Override
			public void onNotAcceptingPermissions(Permission.Type type) {
				Util.showToast(String.format("You didn't accept %s permissions", type.name()), Toast.LENGTH_SHORT);
			}
		});

	}



	/**
	 * Logs out and, on success, runs the listener before clearing the signed-in flag in Prefs.
	 */
	public void logoutFacebook() {
		mSimpleFacebook.logout(new OnLogoutListener() {
			@Override
			public void onFail(String reason) {
				Util.showToast("Log out failed! :  "+reason, Toast.LENGTH_SHORT);

			}

			@Override
			public void onException(Throwable throwable) {
				Util.showToast("Error occured, try again: "+throwable.getMessage(), Toast.LENGTH_SHORT);
			}

			@Override
			public void onThinking() {
			}

			@Override
			public void onLogout() {
				Util.showToast("Logged out!", Toast.LENGTH_SHORT);
				if(listener!=null)
					listener.launch();
				Prefs.isFacebookSignedIn(false);
			}
		});
	}

	/**
	 * Builds the configuration with public profile and publish permissions, friends as the default
	 * audience, and permissions requested one at a time rather than all together.
	 */
	@SuppressWarnings("deprecation")
	private void configureApp(Activity activity) {

		// Here we create a configuration for the app.

		String APP_ID = activity.getString(R.string.app_id_facebook_app);
		// This turns on stack-trace debug logging for the whole library, since it is a static
		// setting.
		Logger.DEBUG_WITH_STACKTRACE = true;

		// Set permissions
		Permission[] permissions = new Permission[] {
				Permission.PUBLIC_PROFILE,
				Permission.PUBLISH_ACTION
		};

		SimpleFacebookConfiguration configuration = new SimpleFacebookConfiguration.Builder()
		.setAppId(APP_ID)
		.setNamespace("rapid_revision")
		.setPermissions(permissions)
		.setDefaultAudience(SessionDefaultAudience.FRIENDS)
		.setAskForAllPermissionsAtOnce(false)
		.build();

		SimpleFacebook.setConfiguration(configuration);
	}
}
