/*
 * An about screen that shows the app name, version and long description, and wires buttons to
 * help, feedback, social pages, the developer's store page, rating, sharing and, until a purchase
 * is verified, unlocking the full version. The rate, share and unlock clicks first play the uRock
 * banner sequence: the banner expands, fades in and pauses, then the passed LaunchListener runs,
 * and the banner collapses. The fields expanded, dismissed and canLaunch are shared by these
 * nested animation callbacks and decide whether a click starts a sequence and whether the callback
 * runs. A cancelled share, from the dialog or after a Twitter sign-in return in onActivityResult,
 * replays the banner with the NOT face and no callback.
 */
package com.quavitec.mrcp1;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.quavitec.mrcp1.listeners.DialogSharedListener;
import com.quavitec.mrcp1.listeners.LaunchListener;
import com.quavitec.mrcp1.models.DialogShare;
import com.quavitec.mrcp1.models.ExpandCollapseAnimation;
import com.quavitec.mrcp1.util.Prefs;
import com.quavitec.mrcp1.util.Util;
import com.sromku.simple.fb.SimpleFacebook;

public class About extends SherlockActivity {

	private LinearLayout uRock;
	private RelativeLayout uRock_layout;
	private TextView text_smiley, text_you_rock;
	private Context context;
	private ExpandCollapseAnimation slideAnimation = null;
	/**
	 * Selectors for updateText: ROCK shows ":D" with the "you rock" line, NOT shows ":/" without
	 * it; any other value leaves the text as it was.
	 */
	private final int ROCK = 1, NOT = 2;
	private SimpleFacebook mSimpleFacebook;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);

		ActionBar					actionbar							=		getSupportActionBar();
		Util.getInstance(getApplicationContext());
		mSimpleFacebook 			= 		SimpleFacebook.getInstance(this);

		context = getApplicationContext();

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
			Util.updateActionBar(getApplicationContext(), actionbar);
		actionbar.setDisplayHomeAsUpEnabled(true);
		actionbar.setHomeButtonEnabled(true);

		TextView	text_about_app								=		(TextView) findViewById(R.id.text_about_app),
				copyrights									=		(TextView) findViewById(R.id.copyrights);
		LinearLayout btn_help									=		(LinearLayout) findViewById(R.id.btn_help),
				btn_feedback									=		(LinearLayout) findViewById(R.id.btn_feedback),
				btn_rate_me										=		(LinearLayout) findViewById(R.id.btn_rate_me),
				btn_tell_a_friend								=		(LinearLayout) findViewById(R.id.btn_tell_a_friend),
				btn_unlock_full_version							=		(LinearLayout) findViewById(R.id.btn_unlock_full_version);

		ImageButton developer_icon								=		(ImageButton) findViewById(R.id.developer_icon),
				btn_social_facebook								=		(ImageButton) findViewById(R.id.btn_social_facebook),
				btn_social_twitter								=		(ImageButton) findViewById(R.id.btn_social_twitter),
				btn_social_google								=		(ImageButton) findViewById(R.id.btn_social_google);
		uRock_layout											=		(RelativeLayout) findViewById(R.id.uRock_layout);
		uRock													=		(LinearLayout) findViewById(R.id.uRock);
		text_smiley												=		(TextView) findViewById(R.id.text_smiley);
		text_you_rock											= 		(TextView) findViewById(R.id.text_you_rock);


		final String app_name = getResources().getString(R.string.app_name);

		// For example, name "Quiz" and version "1.2" give "Quiz    V1.2", then a blank line, then
		// the long description; if the version lookup fails it reads "Quiz    V".
		text_about_app.setText(app_name + "    V" + getAppVersion() + "\n\n" + getResources().getString(R.string.app_description_long));
		// A verified purchase hides the unlock row, so no listener is attached to it.
		if(Prefs.purchaseVerified())
			btn_unlock_full_version.setVisibility(Button.GONE);
		else{
			btn_unlock_full_version.setVisibility(Button.VISIBLE);
			btn_unlock_full_version.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// expanded becomes true only once the expand step finishes and false once the
					// collapse finishes, so clicks made while the banner is open start no second
					// sequence.
					if(!expanded)
						uRock(ROCK, new LaunchListener() {
							public void launch() {
								Util.goProDialog(About.this);
							}
						});
				}		
			});
		}

		btn_social_facebook.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				About.this.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getResources().getString(R.string.rapid_revision_link_facebook_page))));
			}
		});
		btn_social_twitter.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				About.this.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getResources().getString(R.string.rapid_revision_link_twitter_page))));				
			}
		});
		btn_social_google.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				About.this.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getResources().getString(R.string.rapid_revision_link_gplus_page))));
			}
		});
		btn_help.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				About.this.startActivity(new Intent(About.this, Help.class));
			}
		});
		btn_feedback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				About.this.startActivity(new Intent(About.this, Feedback.class));
			}
		});
		btn_rate_me.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!expanded)
					uRock(ROCK, new LaunchListener() {
						public void launch() {
							launchMarket();
						}
					});
			}
		});
		btn_tell_a_friend.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!expanded)
					uRock(ROCK, new LaunchListener() {
						public void launch() {
							new DialogShare(About.this,true, new DialogSharedListener() {
								@Override
								public void shared(boolean shared) {
									// Only a cancelled share reacts, replaying the banner with the
									// NOT face and no follow-up action.
									if(!shared)
										uRock(NOT, null);
								}
							});
						}
					});
			}
		});
		developer_icon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				About.this.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getResources().getString(R.string.rapid_revision_link_play_store_developer_page))));
			}
		});

		copyrights.setMovementMethod(LinkMovementMethod.getInstance());
		copyrights.setText(Html.fromHtml(getResources().getString(R.string.copyrights)));
	}

	/**
	 * Returns the versionName from the package manager, or "" when the package lookup throws,
	 * after printing the stack trace.
	 */
	private String getAppVersion(){
		PackageInfo pInfo;
		String version = "";
		try {
			pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
			version = pInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return version;
	}
	private boolean expanded=false, dismissed =false;
	private boolean canLaunch = true;
	/**
	 * Runs expand, fade in, pause, optional launch and collapse, each step started from the end
	 * callback of the one before; the listener, if not null, runs at the end of the pause, before
	 * the collapse starts.
	 */
	private void uRock(int rock, final LaunchListener listener) {
		slideAnimation = null;
		// The face is only changed while the banner is closed, so it is not swapped on a banner
		// that is already shown.
		if(!expanded)
			updateText(rock);

		final Animation animFade_in = AnimationUtils.loadAnimation(context, R.anim.fade_in_foreground);
		final Animation animPause = AnimationUtils.loadAnimation(context, R.anim.pause);
		slideAnimation = new ExpandCollapseAnimation(uRock_layout, 400, Util.EXPAND);



		uRock_layout.startAnimation(slideAnimation);
		slideAnimation.setAnimationListener(new AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {}
			@Override
			public void onAnimationRepeat(Animation animation) {}
			@Override
			public void onAnimationEnd(Animation animation) {
				uRock.startAnimation(animFade_in);
				// Set here, at the end of the expand, not when the sequence starts.
				expanded=true;
			}
		});
		animFade_in.setAnimationListener(new AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				// The layout becomes visible as the fade starts, after the expand step has
				// finished.
				uRock_layout.setVisibility(RelativeLayout.VISIBLE);
			}
			@Override
			public void onAnimationRepeat(Animation animation) {}
			@Override
			public void onAnimationEnd(Animation animation) {
				uRock_layout.clearAnimation();
				uRock.startAnimation(animPause);
				animPause.setAnimationListener(new AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {}
					@Override
					public void onAnimationRepeat(Animation animation) {}
					@Override
					public void onAnimationEnd(Animation animation) {
						// When canLaunch is false the listener is skipped and canLaunch is reset
						// to true, so only this one pass is blocked; the collapse below runs in
						// both cases.
						if(canLaunch && !dismissed){
							if(listener!=null)
								listener.launch();
							uRock_layout.clearAnimation();
						}else
							canLaunch=true;
						slideAnimation = new ExpandCollapseAnimation(uRock_layout, 300, Util.COLLAPSE);
						uRock_layout.startAnimation(slideAnimation);
						slideAnimation.setAnimationListener(new AnimationListener() {
							@Override
							public void onAnimationStart(Animation animation) {}
							@Override
							public void onAnimationRepeat(Animation animation) {}
							@Override
							public void onAnimationEnd(Animation animation) {
								// Returns both views to hidden and clears expanded, so the next
								// click can start a new sequence.
								uRock_layout.clearAnimation();
								uRock_layout.setVisibility(RelativeLayout.GONE);
								uRock.clearAnimation();
								uRock.setVisibility(LinearLayout.INVISIBLE);
								expanded=false;
								// When dismissed is set, a NOT banner is chained with canLaunch
								// false, so its pause end launches nothing and restores canLaunch;
								// dismissed is cleared after that call.
								if(dismissed){
									canLaunch=false;
									uRock(NOT, null);
									dismissed = false;
								}
							}
						});
					}
				});
			}
		});
	}
	private void updateText(int rock) {
		switch (rock) {
		case ROCK:
			text_smiley.setText(":D");
			text_you_rock.setVisibility(TextView.VISIBLE);
			break;

		case NOT:
			text_smiley.setText(":/");
			text_you_rock.setVisibility(TextView.GONE);
			break;

		default:
			break;
		}
	}

	public void launchMarket(){
		Uri uri = Uri.parse("market://details?id=" + getPackageName());
		Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, uri);
		try {
			startActivity(myAppLinkToMarket);
			Util.showToast("Launching PlayStore.", Toast.LENGTH_SHORT);
		} catch (ActivityNotFoundException e) {
			Util.showToast("Aw, Snap! Couldn't open PlayStore!", Toast.LENGTH_LONG);
		}
	}

	/**
	 * The full-screen flag is applied again on each resume from the stored preference, so a toggle
	 * made on another screen carries over here.
	 */
	protected void onResume() {
		mSimpleFacebook = SimpleFacebook.getInstance(this);
		if (Prefs.getToggleFullScreen()) {
			getWindow().setFlags(
					WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
		} else {
			getWindow().clearFlags(
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		super.onResume();
	}

	public boolean onCreateOptionsMenu(Menu menu) {
		// Uses the bookmarks home menu, whose toggleFullscreen item is handled below.
		getSupportMenuInflater().inflate(R.menu.menu_bookmarks_home, menu);
		return true;

	}

	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			onBackPressed();
			break;
		case R.id.toggleFullscreen:
			// The window flag and the stored preference are flipped together, so onResume restores
			// the same state later.
			if (Prefs.getToggleFullScreen()) {
				getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
				Prefs.setToggleFullScreen(false);
			} else {
				getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
						WindowManager.LayoutParams.FLAG_FULLSCREEN);
				Prefs.setToggleFullScreen(true);
			}
			break;
		default:
			break;
		}
		return true;
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// SimpleFacebook gets the result first; then, if a Twitter sign-in is pending and the
		// stored callback URI starts with the callback URL, the share dialog is reopened with that
		// URI.
		mSimpleFacebook.onActivityResult(this, requestCode, resultCode, data);
		if(Util.twitterSignInPending && Util.twitterCallBackUri!=null
				&& Util.twitterCallBackUri.toString().startsWith(Util.TWITTER_CALLBACK_URL)){//If pending for sign In confirmation.
			new DialogShare(About.this, Util.twitterCallBackUri, true, new DialogSharedListener() {
				@Override
				public void shared(boolean shared) {
					if(!shared)
						uRock(NOT, null);
				}
			});
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
