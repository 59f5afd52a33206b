/*
 * Shows a welcome screen whose animations run as a chain of listener callbacks, then hands over to
 * Home. The background fade-in starts the title slide and the logo pause together. The end of the
 * pause starts the subject image slide, and the end of that slide schedules Home. With the splash
 * disabled in Prefs, Home opens at once and this activity stays open until onActivityResult closes
 * it.
 */
package com.quavitec.mrcp1;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.quavitec.mrcp1.util.Prefs;
import com.quavitec.mrcp1.util.Util;

/**
 * A splash screen displayed when application is just accessed and welcomes the user
 */
public class SplashScreen extends Activity {
	
	/**
	 * Request code for both launches of Home; onActivityResult ignores it.
	 */
	final int REQUEST_SCR_CODE=1111;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Called with the application context before the Prefs read and the Util lookups that
		// follow.
		Util.getInstance(getApplicationContext());
		if (Prefs.getSplashScreenEnabled()) {
			setContentView(R.layout.splash_screen);

			final Context context = this.getApplication();

			final ImageView splash_logo = (ImageView) findViewById(R.id.splash_logo);
			final ImageView rapid_revision = (ImageView) findViewById(R.id.txtQuaviTec);
			final ImageView subject_text_img = (ImageView) findViewById(R.id.subject_text_img);

			RelativeLayout rel = (RelativeLayout) findViewById(R.id.background);

			Animation animFade_in = AnimationUtils.loadAnimation(context, R.anim.fade_in);
			final Animation anim_move_rapid_revision = AnimationUtils.loadAnimation(context, R.anim.move_rapid_revision);
			final Animation animPause = AnimationUtils.loadAnimation(context, R.anim.pause_splash);
			final Animation anim_move_subject_text_img = AnimationUtils.loadAnimation(context, R.anim.move_subject_text_img);

			// The listener is set just after the animation is started, and it still receives
			// onAnimationStart, because animation callbacks arrive as frames are drawn after
			// onCreate returns.
			rel.startAnimation(animFade_in);

			animFade_in.setAnimationListener(new AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {
					// The title slide begins together with the fade, not after it.
					rapid_revision.startAnimation(anim_move_rapid_revision);
					anim_move_rapid_revision.setAnimationListener(new AnimationListener() {

						public void onAnimationStart(Animation animation) {
						}

						public void onAnimationRepeat(Animation animation) {
						}

						public void onAnimationEnd(Animation animation) {
							rapid_revision.setVisibility(View.VISIBLE);
						}
					});

					// animPause acts only as a timer: its end, not the end of the fade, starts the
					// subject image slide.
					splash_logo.startAnimation(animPause);
					animPause.setAnimationListener(new AnimationListener() {
						public void onAnimationStart(Animation animation) {

						}

						public void onAnimationRepeat(Animation animation) {

						}

						public void onAnimationEnd(Animation animation) {

							subject_text_img.startAnimation(anim_move_subject_text_img);
							anim_move_subject_text_img.setAnimationListener(new AnimationListener() {

								public void onAnimationStart(Animation animation) {
									// Shows the title here as well as at the end of its own slide,
									// so it is visible whichever animation ends first.
									rapid_revision.setVisibility(View.VISIBLE);
								}

								public void onAnimationRepeat(Animation animation) {
								}

								public void onAnimationEnd(Animation animation) {
									subject_text_img.setVisibility(View.VISIBLE);
									// Holds the finished screen for 2000 ms before Home opens, with
									// the UI thread free meanwhile.
									subject_text_img.postDelayed(new Runnable() {
									public void run() {
										Intent intent = new Intent(SplashScreen.this, Home.class);
										startActivityForResult(intent, REQUEST_SCR_CODE);
										// Called right after the launch so that this pair of
										// animations replaces the default transition.
										overridePendingTransition(R.anim.move_right_in_activity,
												R.anim.move_left_out_activity);

										// Removes the splash from the back stack, so Back from
										// Home does not return to it.
										SplashScreen.this.finish();
									}
									}, 2000);
								}
							});
						}
					});

				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					splash_logo.setVisibility(View.VISIBLE);
				}
			});
		} else {
			Intent intent = new Intent(SplashScreen.this, Home.class);
			// The activity is not finished on this path; it stays beneath Home until
			// onActivityResult.
			startActivityForResult(intent, REQUEST_SCR_CODE);
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Closes the splash when Home returns, whatever the request or result code.
		finish();
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	
	

}
