/*
 * Shows a rate-the-app dialog with three buttons and, on a press, plays a chain of animations
 * before acting on the choice. The constructor reads a stored counter from Prefs into ratedOnce,
 * which picks the negative button's label and the smiley text, then builds and shows the dialog.
 * Each button calls uRock with its own code. uRock expands a hidden panel, updateText fills it,
 * and a fade-in and a pause follow. When the pause ends, the choice is saved to Prefs, the store
 * page may open, and the activity is finished. The shared expanded flag makes a later press
 * collapse and re-expand the panel instead.
 */
package com.quavitec.mrcp1.models;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quavitec.mrcp1.R;
import com.quavitec.mrcp1.util.Prefs;
import com.quavitec.mrcp1.util.Util;

public class DialogRateMe {	
	private Context context;
	private Activity activity;	
	private AlertDialog dialog;	
	private TextView text_smiley, text_you_rock;	
	/**
	 * True when the stored counter is above zero. It decides the negative button's label, whether
	 * the negative choice shows the happy text, and whether Sure adds to the counter again.
	 */
	private Boolean ratedOnce = false;	
	/**
	 * Holds whichever expand or collapse animation uRock started last; each call resets it before
	 * building a new one.
	 */
	private ExpandCollapseAnimation slideAnimation = null;
	/**
	 * Private codes passed to uRock and updateText, not the DialogInterface button ids. As final
	 * int fields with constant values, they can serve as switch case labels.
	 */
	private final int BUTTON_NEGATIVE = 1;
	private final int BUTTON_NEUTRAL= 2;
	private final int BUTTON_POSITIVE = 3;
	/**
	 * Shared across presses: it is set true once an expand animation finishes, and uRock reads it
	 * to choose between a first expand and a collapse-then-expand.
	 */
	private boolean expanded = false;
	
	public DialogRateMe(Activity mActivity){ 
		activity = mActivity;
		context = activity.getApplicationContext();
		
		if(Prefs.getRatedApp() > 0)
			ratedOnce = true;
		else
			ratedOnce = false;
		rateMeDialog();
	}		

	private void rateMeDialog() {
		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity);
		View dialogLayout = activity.getLayoutInflater().inflate(R.layout.dialog_rate_me, null);
		
		final RelativeLayout uRock_layout = (RelativeLayout) dialogLayout.findViewById(R.id.uRock_layout);
		final LinearLayout uRock = (LinearLayout)dialogLayout.findViewById(R.id.uRock);
		TextView dialog_title = (TextView) dialogLayout.findViewById(R.id.dialog_title);
		TextView text_rate_me = (TextView) dialogLayout.findViewById(R.id.text_rate_me);
		text_smiley = (TextView) dialogLayout.findViewById(R.id.text_smiley);
		text_you_rock = (TextView) dialogLayout.findViewById(R.id.text_you_rock);
		
		dialog_title.setTypeface(Util.getFont(Util.FONT_REGULAR));
		text_rate_me.setTypeface(Util.getFont(Util.FONT_REGULAR));
		
		dialogBuilder.setView(dialogLayout);	
		// Null listeners here because the real handlers are attached after show. A handler set
		// directly on the button keeps the dialog from closing on the press, so the animations can
		// play inside it.
		dialogBuilder.setPositiveButton("Sure", null);
		dialogBuilder.setNeutralButton("Not now", null);
		if(ratedOnce)
        {
			dialogBuilder.setNegativeButton("I have already rated", null);
            
        }else{
        	dialogBuilder.setNegativeButton("Never ask again", null);
        }
		dialog = dialogBuilder.create();
		// getButton only returns the buttons once the dialog is shown, so the fonts and click
		// handlers below must come after show.
		dialog.show();
			
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTypeface(Util.getFont(Util.FONT_BUTTON));
		dialog.getButton(DialogInterface.BUTTON_NEUTRAL).setTypeface(Util.getFont(Util.FONT_BUTTON));
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTypeface(Util.getFont(Util.FONT_BUTTON));
		
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {				
				uRock(uRock_layout, uRock, text_smiley, text_you_rock, BUTTON_NEGATIVE); //RELAXED
			}
		});
		dialog.getButton(DialogInterface.BUTTON_NEUTRAL).setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {				
				uRock(uRock_layout, uRock, text_smiley, text_you_rock, BUTTON_NEUTRAL); //NOT-NOW
			}
		});	
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {				
				uRock(uRock_layout, uRock, text_smiley, text_you_rock, BUTTON_POSITIVE); //RATE-AND-LAUNCH-MARKET
			}
		});	
	}
	
	public void launchMarket() {
		// The market scheme asks an installed store app to open this package's page. With no app
		// to handle it, startActivity throws ActivityNotFoundException and a toast is shown
		// instead.
		Uri uri = Uri.parse("market://details?id=" + activity.getPackageName());
		Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, uri);
		try {
			activity.startActivity(myAppLinkToMarket);
		} catch (ActivityNotFoundException e) {
			Util.showToast("Aw, Snap! Couldn't open PlayStore!",Toast.LENGTH_LONG);
		}
	}	

	private void uRock(final RelativeLayout uRock_layout,
			final LinearLayout uRock, TextView text_smiley,
			TextView text_you_rock, final int rock) {		
		slideAnimation = null;
		
		// On a first press the text is set before the panel expands, so it appears already filled.
		if(!expanded){
			updateText(rock);
		}

		final Animation animFade_in = AnimationUtils.loadAnimation(context, R.anim.fade_in_foreground);        
        final Animation animPause = AnimationUtils.loadAnimation(context, R.anim.pause);
        
        // A press after the panel has fully expanded collapses it in 300 ms, swaps the text, and
        // expands it again in 400 ms; this path starts no fade-in or pause.
        if(expanded){
        	slideAnimation = new ExpandCollapseAnimation(uRock_layout, 300, Util.COLLAPSE);		
    		uRock_layout.startAnimation(slideAnimation);
    		
    		// After slideUp ends, change text and slideDown
    		slideAnimation.setAnimationListener(new AnimationListener() {				
    			@Override
    			public void onAnimationStart(Animation animation) { }				
    			@Override
    			public void onAnimationRepeat(Animation animation) { }
    			@Override
    			public void onAnimationEnd(Animation animation) {
    				updateText(rock);
    				// Cleared while re-expanding, so a press during this expand is handled as a
    				// first press; it is set true again when the expand ends.
    				expanded = false;
    				
    				slideAnimation = new ExpandCollapseAnimation(uRock_layout, 400, Util.EXPAND);		
    	    		uRock_layout.startAnimation(slideAnimation);
    	    		
    	    		slideAnimation.setAnimationListener(new AnimationListener() {				
    	    			@Override
    	    			public void onAnimationStart(Animation animation) { }				
    	    			@Override
    	    			public void onAnimationRepeat(Animation animation) { }
    	    			@Override
    	    			public void onAnimationEnd(Animation animation) {
    	    				expanded = true;
    	    			}
    	    		});
    				
    			}
    		});    		
    		   	
        }else{
        	// If not expanded, slideDown and then startFadeIn
        	
        	// slideDown
        	slideAnimation = new ExpandCollapseAnimation(uRock_layout, 400, Util.EXPAND);		
    		uRock_layout.startAnimation(slideAnimation);  
    		
    		// After slideDown ends, startFadeIn
    		slideAnimation.setAnimationListener(new AnimationListener() {				
    			@Override
    			public void onAnimationStart(Animation animation) { }				
    			@Override
    			public void onAnimationRepeat(Animation animation) { }
    			@Override
    			public void onAnimationEnd(Animation animation) {
    				// The fade-in starts only after the panel has fully expanded, and its start
    				// handler is what makes the panel visible.
    				uRock.startAnimation(animFade_in);
    				expanded =true;
    			}
    		});    				
        }
        
        // The fade is only started from an expand's end handler, which runs later, so this
        // listener is in place before the fade begins.
        animFade_in.setAnimationListener(new AnimationListener() {			
			@Override
			public void onAnimationStart(Animation animation) {
				uRock_layout.setVisibility(View.VISIBLE); // MAKE VISIBLE TO SEE THE ANIMATION, ELSE INVISIBLE
			}			
			@Override
			public void onAnimationRepeat(Animation animation) { }			
			@Override
			public void onAnimationEnd(Animation animation) {
				uRock_layout.clearAnimation();
				// The chosen action waits for the end of this second animation, not for the end of
				// the fade.
				uRock.startAnimation(animPause);
   
		        animPause.setAnimationListener(new AnimationListener() {			
					@Override
					public void onAnimationStart(Animation animation) {}			
					@Override
					public void onAnimationRepeat(Animation animation) { }			
					@Override
					public void onAnimationEnd(Animation animation) {
						uRock_layout.clearAnimation();					
						
						switch (rock) {
						case BUTTON_NEGATIVE: // RELAXED
							// Adding 2 marks the prompt as answered without a rating, so ratedOnce
							// is true from the next dialog on.
							Prefs.setRatedApp(Prefs.getRatedApp()+2);
			                activity.finish();                    			                 					
							break;
						case BUTTON_NEUTRAL: // NOT-NOW							
			                activity.finish();                    			                    
							break;
						case BUTTON_POSITIVE: // RATE-AND-MARKET	
							if(!ratedOnce)
								Prefs.setRatedApp(Prefs.getRatedApp()+1);
			                launchMarket();
			                activity.finish();                    
							break;
						}							
			
					}
				});        
			}
		});
	}

	/**
	 * Fills the panel for a button code: a happy face with the extra text shown, or an unhappy
	 * face with that text set GONE so it takes no space. Codes other than the three change
	 * nothing.
	 */
	private void updateText(int identifier) {
		switch (identifier) {
		case BUTTON_NEGATIVE: // RELAXED
			if(ratedOnce){
				text_smiley.setText(":D");
				text_you_rock.setVisibility(View.VISIBLE);				
			}				
			else{
				text_smiley.setText(":/");
				text_you_rock.setVisibility(View.GONE);
			}				
			break;
		case BUTTON_NEUTRAL: // NOT-NOW	
			text_smiley.setText(":/");
			text_you_rock.setVisibility(View.GONE);
			break;
		case BUTTON_POSITIVE: // RATE-AND-MARKET
			text_smiley.setText(":D");
			text_you_rock.setVisibility(View.VISIBLE);
			break;	
		}
	}
}
