/*
 * Shows a share dialog that works in one of two modes. "Tell a Friend" mode offers an editable
 * message with a character counter. Question mode shares the current question from
 * Util.questionsArray, with checkboxes that pick which parts go into the text. The constructors
 * build and show the dialog at once. Button handlers then send the text to the Facebook, Twitter
 * or Google+ helpers, or to a system chooser. The shared flag gathers whether a share was started
 * and is reported to the listener only when Cancel is pressed.
 */
package com.quavitec.mrcp1.models;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.quavitec.mrcp1.R;
import com.quavitec.mrcp1.listeners.DialogSharedListener;
import com.quavitec.mrcp1.util.Prefs;
import com.quavitec.mrcp1.util.Util;

public class DialogShare {

	/**
	 * Kept so the Twitter and Cancel handlers, which run after creation, can dismiss the dialog.
	 */
	private AlertDialog shareDialog;
	private Activity activity;

	/**
	 * These flags mirror the checkboxes that getShareString reads. No flag exists for the
	 * question, because the question text is always included.
	 */
	private boolean isCheckedChoices = false;
	private boolean isCheckedAnswer = false;
	private boolean isCheckedExplanation = false;
	private boolean isCheckedCategory = false;
	
	/**
	 * This stays null when the three-argument constructor is used, so the resume-Twitter step at
	 * the end of showShareDialog never runs in that case.
	 */
	private Uri twitterCallBackUri = null;

	private boolean tellAFriendMode = false ;
	/**
	 * Set to true by the Facebook and Google+ buttons, by More options in tell-a-friend mode, and
	 * by getShareText in tell-a-friend mode. Question-mode shares through Facebook or More options
	 * leave it unchanged.
	 */
	private boolean shared = false;
	private EditText editText_tellAFriend;
	private TextView textStoreLink_desc;

	private DialogSharedListener sharedListener;


	/**
	 * Both constructors show the dialog as a side effect, so building the object is enough to
	 * display it.
	 */
	public DialogShare(Activity activity, Uri twitterCallBackUri ,boolean isTellAFriendModeOn, DialogSharedListener sharedListener){
		this.sharedListener = sharedListener;
		this.tellAFriendMode = isTellAFriendModeOn;
		this.activity = activity;
		this.twitterCallBackUri = twitterCallBackUri ;
		showShareDialog();
	}
	
	public DialogShare(Activity activity, boolean isTellAFriendModeOn, DialogSharedListener sharedListener){
		this.sharedListener = sharedListener;
		this.tellAFriendMode = isTellAFriendModeOn;
		this.activity = activity;
		showShareDialog();
	}

	private void showShareDialog() {

		final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity);
		LayoutInflater inflater = activity.getLayoutInflater();

		final View dialoglayout = inflater.inflate(R.layout.dialog_share, null);

		TextView dialog_title = (TextView)dialoglayout.findViewById(R.id.dialog_title);
		final LinearLayout share_checkBoxes_layout = (LinearLayout)dialoglayout.findViewById(R.id.share_checkBoxes_layout);
		TextView textViewChoose = (TextView)dialoglayout.findViewById(R.id.textViewChoose);
		final CheckBox checkBoxQuestion = (CheckBox)dialoglayout.findViewById(R.id.checkBoxQuestion);
		CheckBox checkBoxChoices = (CheckBox)dialoglayout.findViewById(R.id.checkBoxChoices);
		CheckBox checkBoxAnswer = (CheckBox)dialoglayout.findViewById(R.id.checkBoxAnswer);
		CheckBox checkBoxCategory = (CheckBox)dialoglayout.findViewById(R.id.checkBoxCategory);
		CheckBox checkBoxExplanation = (CheckBox)dialoglayout.findViewById(R.id.checkBoxExplanation);
		TextView btnShareFacebook = (TextView)dialoglayout.findViewById(R.id.btnShareFacebook);
		TextView btnShareTwitter = (TextView)dialoglayout.findViewById(R.id.btnShareTwitter);
		TextView btnShareGplus = (TextView)dialoglayout.findViewById(R.id.btnShareGplus);
		dialog_title.setTypeface(Util.getFont(Util.FONT_BOLD));
		
		final TextView charCounter = (TextView)dialoglayout.findViewById(R.id.charCounter);
		editText_tellAFriend = (EditText)dialoglayout.findViewById(R.id.editText_tellAFriend);
		textStoreLink_desc = (TextView)dialoglayout.findViewById(R.id.textStoreLink_desc);
		if(tellAFriendMode){

			dialog_title.setText("Tell a Friend");
			// Puts the cursor after any text the layout already fills in, so typing appends to the
			// preset message.
			editText_tellAFriend.setSelection(editText_tellAFriend.getText().length());

			share_checkBoxes_layout.setVisibility(View.GONE);
			charCounter.setVisibility(View.VISIBLE);
			editText_tellAFriend.setVisibility(View.VISIBLE);
			textStoreLink_desc.setVisibility(View.VISIBLE);
			// Seeds the counter with the preset text length, because the TextWatcher only fires on
			// later edits.
			charCounter.setText(""+editText_tellAFriend.getText().toString().length());

			editText_tellAFriend.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				@Override
				public void afterTextChanged(Editable s) {
					// Shows the raw character count, with no limit applied, on every edit.
					charCounter.setText(""+s.length());
				}
			});


		}else{

			dialog_title.setText("Share Question");

			//Toggle textPromo and checkBox layouts
			charCounter.setVisibility(View.GONE);
			editText_tellAFriend.setVisibility(View.GONE);
			textStoreLink_desc.setVisibility(View.GONE);
			share_checkBoxes_layout.setVisibility(View.VISIBLE);


			textViewChoose.setTypeface(Util.getFont(Util.FONT_REGULAR));
			checkBoxQuestion.setTypeface(Util.getFont(Util.FONT_REGULAR));
			checkBoxChoices.setTypeface(Util.getFont(Util.FONT_REGULAR));
			checkBoxAnswer.setTypeface(Util.getFont(Util.FONT_REGULAR));
			checkBoxCategory.setTypeface(Util.getFont(Util.FONT_REGULAR));
			checkBoxExplanation.setTypeface(Util.getFont(Util.FONT_REGULAR));

			// The field is set by hand because the listener is attached later, so this setChecked
			// call does not reach it. Choices therefore start included.
			isCheckedChoices=true;
			checkBoxChoices.setChecked(true);

			checkBoxQuestion.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					// Forces the box back to checked on any change, so the user cannot exclude the
					// question.
					checkBoxQuestion.setChecked(true);
					Util.showToast("Question cannot be excluded!", Toast.LENGTH_SHORT);
				}
			});

			checkBoxChoices.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					isCheckedChoices = isChecked;
				}
			});

			checkBoxAnswer.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					isCheckedAnswer = isChecked;
				}
			});

			checkBoxCategory.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					isCheckedCategory = isChecked;
				}
			});

			checkBoxExplanation.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					isCheckedExplanation = isChecked;
				}
			});

		}//end else

		dialogBuilder.setView(dialoglayout);
		btnShareFacebook.setOnClickListener(new View.OnClickListener() {@Override public void onClick(View v) {
			if(Util.isNetworkAvailable()){
				if(tellAFriendMode){
					// Tell-a-friend mode opens the Facebook feed dialog with a fixed promo. It
					// ignores the typed message.
					new ShareOnFacebook(activity,Util.FLAG_FB_DIALOG,null);
					shared = true;
				}
				else
					new ShareOnFacebook(getShareText(),activity);
			}
		}
		});

		btnShareTwitter.setOnClickListener(new View.OnClickListener() {@Override public void onClick(View v) {
			if(Util.isNetworkAvailable()){
				// When Twitter is not signed in, the dialog is dismissed after the sign-in flow
				// starts. When it is signed in, the dialog stays open.
				if(!Prefs.isTwitterSignedIn()){
					new ShareOnTwitter(getShareText(),activity, tellAFriendMode, twitterCallBackUri);
					shareDialog.dismiss();
				}
				else{
					new ShareOnTwitter(getShareText(),activity, tellAFriendMode, twitterCallBackUri);
				}
			}
		}
		});

		btnShareGplus.setOnClickListener(new View.OnClickListener() {@Override public void onClick(View v) {
			if(Util.isNetworkAvailable()){
				// Google+ sharing needs Google Play services. Any status other than SUCCESS leads
				// to the install prompt instead.
				int connectionStatusCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(activity);
				if (connectionStatusCode == ConnectionResult.SUCCESS) {
					new ShareOnGplus(getShareText(), activity);
					shared = true;
				} else {
					showPlayServicesMissingDialog();
				}
			}
		}
		});


		// Null listeners are placeholders. The real handlers are attached below through getButton.
		dialogBuilder.setPositiveButton("More options", null);
		dialogBuilder.setNegativeButton("Cancel", null);

		shareDialog = dialogBuilder.create();
		shareDialog.show();

		// getButton returns the buttons only after show(), which is why this styling and the
		// listeners come after the show call.
		shareDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTypeface(Util.getFont(Util.FONT_BUTTON));
		shareDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTypeface(Util.getFont(Util.FONT_BUTTON));
		shareDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The listener learns of the share outcome only on Cancel. Dismissing the dialog
				// any other way reports nothing.
				if(sharedListener!=null)
					sharedListener.shared(shared);
				shareDialog.dismiss();
			}
		});


		// A listener set on the button itself replaces the builder's default, so More options
		// opens the chooser without closing this dialog.
		shareDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(tellAFriendMode){
					shareChooser(getTextMessage());
					shared = true;
				}
				else
					shareChooser(getShareString());
			}
		});

		// If a Twitter sign-in is pending and a callback URI was supplied, the Twitter share is
		// resumed as soon as the dialog reappears.
		if(twitterCallBackUri!=null && Util.twitterSignInPending)
			new ShareOnTwitter(getShareText(),activity, tellAFriendMode, twitterCallBackUri);

	}

	/**
	 * Picks the typed message or the built question text based on the mode. In tell-a-friend mode
	 * it also marks shared, so every caller that fetches text counts as a share.
	 */
	private String getShareText() {
		String shareText ="" ;
		if(tellAFriendMode){
			shareText = getTextMessage();
			shared = true;
		}else{
			shareText  = getShareString();
		}
		return shareText ;
	}

	private String getTextMessage() {
		return editText_tellAFriend.getText().toString();
	}

	/**
	 * Builds the text from the question at Util.questionPosition in this order: question, choices,
	 * answer, category, explanation. It returns an empty string when that entry is null.
	 */
	private String getShareString() {
		String shareText = "";
		if(Util.questionsArray.get(Util.questionPosition)!=null){
			Question question = Util.questionsArray.get(Util.questionPosition);

			shareText += (question.getQuestion()+"\n");
			if(isCheckedChoices){
				// Choices are stored as one "~"-separated string. Each one goes on its own line.
				String choicesData [] = question.getChoices().split("~");
				for (int i = 0 ; i<choicesData.length ; i++ ){
					shareText += ("\n"+choicesData[i]);
				}
				shareText +="\n";
			}
			if(isCheckedAnswer){
				if(isCheckedChoices){ // First part of the answer is the 1-based index of the correct choice
					String choicesData [] = question.getChoices().split("~");
					// The answer's first "~" part is a 1-based choice number. For example, answer
					// "2~Paris" with choices "London~Paris~Rome" gives index 1, so "Correct
					// Answer: Paris".
					int choiceIndex = Integer.parseInt(question.getAnswer().split("~")[0]) - 1;
					shareText +=("\nCorrect Answer: "+choicesData[choiceIndex]);
				}else
					shareText +=("\nAnswer: "+question.getAnswer().split("~")[1]);
			}
			if(isCheckedCategory){
				shareText += ("\nCategory: "+question.getCategory()+"\n");
			}
			if(isCheckedExplanation){
				shareText += ("\nExplanation: "+question.getExplanation()+"\n");
			}


		}
		return shareText;
	}


	/**
	 * Sends the text through a system share chooser. Tell-a-friend text gets the store link
	 * appended after a blank line.
	 */
	public void shareChooser(String textMessage){
		if(tellAFriendMode){
			textMessage +="\n\n"+activity.getResources().getString(R.string.app_link_store);
		}
		Intent sendIntent = new Intent();
		sendIntent.setAction(Intent.ACTION_SEND);
		sendIntent.putExtra(Intent.EXTRA_TEXT, textMessage);
		sendIntent.setType("text/plain");
		activity.setResult(Activity.RESULT_OK);
		// The chooser is started for a result with request code 123, so the activity's
		// onActivityResult sees that code when the user returns.
		activity.startActivityForResult(Intent.createChooser(sendIntent, "Share Question"), 123);
	}

	/**
	 * Asks the user to install Google Play services. There is no negative button, so it is closed
	 * by back or an outside touch.
	 */
	private void showPlayServicesMissingDialog() {
		AlertDialog.Builder playServicesDialog = new AlertDialog.Builder(activity);
		playServicesDialog.setTitle("Get Google Play services");
		playServicesDialog.setMessage("You need Google Play services to perform this action.");

		playServicesDialog.setPositiveButton("Get Google Play services", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				launchMarket();
			}
		});
		playServicesDialog.show();
	}

	private void launchMarket() {
		Uri uri = Uri.parse("market://details?id=com.google.android.gms");
		Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, uri);
		try {
			activity.startActivity(myAppLinkToMarket);
			Util.showToast("Launching Google PlayStore.",Toast.LENGTH_SHORT);
		} catch (ActivityNotFoundException e) {
			Util.showToast("Aw, Snap! Couldn't open PlayStore!", Toast.LENGTH_LONG);
		}
	}


}
