/*
 * Builds a dialog for reporting an error in one question from a list and mails the report through
 * BackgroundMail. The constructor stores the list, the index and the activity, then builds and
 * shows the dialog at once. The radio group sets the error-type text and enables Send, and the
 * comment box toggles Send through its watcher. The header icon shows the question ID after a
 * press held over five seconds. Send checks the network, joins the error type, the comment, the
 * getQuestionContent output and the user details into a mail body, starts the mail and closes the
 * dialog.
 */
package com.quavitec.mrcp1.models;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager.LayoutParams;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.quavitec.mrcp1.R;
import com.quavitec.mrcp1.mailservice.BackgroundMail;
import com.quavitec.mrcp1.mailservice.Utils;
import com.quavitec.mrcp1.util.Util;

import java.util.ArrayList;

public class DialogReportError {
	
	private Context context;
	private Activity activity;	
	/**
	 * reportErrorType starts empty, so a report sent with only a comment carries an Error Type
	 * line with nothing after it; the radio listener overwrites it on each choice.
	 */
	private String reportErrorType = "", bodyText, error_comments;	
	private ArrayList<Question> questionsArray;

	private int questionPosition;
	
	/**
	 * then holds the time of the last press on the header icon; a release more than
	 * longClickDuration later counts as a long press.
	 */
	long then = 0; int longClickDuration = 5000; //(in milliseconds)
	
	public DialogReportError(ArrayList<Question> mQuestionArray, int mQuestionNumber, Activity mActivity){ 
		activity = mActivity;
		context = activity.getApplicationContext();
		questionsArray = mQuestionArray;
		// Must be a valid index into mQuestionArray, since the question is read from it with get
		// while the dialog is built.
		questionPosition = mQuestionNumber;
		showReportErrorDialog();
	}

	private void showReportErrorDialog() {
		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity);
		View dialoglayout = activity.getLayoutInflater().inflate(R.layout.dialog_report_error, null);
		TextView dialog_title = (TextView)dialoglayout.findViewById(R.id.dialog_title);
		RadioGroup rBtn_group_error_type_choices = (RadioGroup)dialoglayout.findViewById(R.id.rBtn_group_error_type_choices);
		RadioButton rBtn_error_question = (RadioButton) dialoglayout.findViewById(R.id.rBtn_error_question);
		RadioButton rBtn_error_answer = (RadioButton) dialoglayout.findViewById(R.id.rBtn_error_answer);
		RadioButton rBtn_error_typograpical = (RadioButton) dialoglayout.findViewById(R.id.rBtn_error_typograpical);
		RadioButton rBtn_error_other = (RadioButton) dialoglayout.findViewById(R.id.rBtn_error_other);
		final EditText editText_error_comments = (EditText) dialoglayout.findViewById(R.id.editText_error_comments);
		ImageView dialog_header_icon = (ImageView) dialoglayout.findViewById(R.id.dialog_header_icon);
		
		dialog_title.setTypeface(Util.getFont(Util.FONT_BOLD));
		rBtn_error_question.setTypeface(Util.getFont(Util.FONT_REGULAR));
		rBtn_error_answer.setTypeface(Util.getFont(Util.FONT_REGULAR));
		rBtn_error_typograpical.setTypeface(Util.getFont(Util.FONT_REGULAR));
		rBtn_error_other.setTypeface(Util.getFont(Util.FONT_REGULAR));
		editText_error_comments.setTypeface(Util.getFont(Util.FONT_REGULAR));

		dialogBuilder.setView(dialoglayout);
		
		final Question questionObj = questionsArray.get(questionPosition);
		// Also goes into the mail subject; for question 42 the subject is the app name followed by
		// (ID: 42).
		final String questionID = "ID: " + questionObj.getID();
	
		dialogBuilder.setPositiveButton("Send", null);
		dialogBuilder.setNegativeButton("Cancel", null);	

		final AlertDialog reportErrorDialog = dialogBuilder.create();
		reportErrorDialog.show();
		
		// ADJUST_RESIZE shrinks the dialog window when the soft keyboard opens, keeping the
		// comment box and buttons reachable.
		reportErrorDialog.getWindow().setSoftInputMode(LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		reportErrorDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTypeface(Util.getFont(Util.FONT_BUTTON));
		reportErrorDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTypeface(Util.getFont(Util.FONT_BUTTON));
		// Send starts disabled until a radio choice or a nonempty comment enables it.
		reportErrorDialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
		
		// Set on the button itself, so the dialog stays open unless dismiss is called; the offline
		// return below leaves it open for another try.
		reportErrorDialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				// IF INTERNET CONNECTION ISN'T AVAILABLE
				if(!Utils.isNetworkAvailable(context)){
					Util.showToast("You need an active internet connection",Toast.LENGTH_LONG);
					return;
				}else{
			
					// The field is overwritten with its prefixed form, so [ Other ] becomes two
					// newlines followed by Error Type: [ Other ].
					reportErrorType = "\n\nError Type: " + reportErrorType;			
					error_comments = "\nComments: [ " + editText_error_comments.getText().toString() + " ]\n\n\n";		
					
					// The comment is wrapped in brackets, so a comment of typo yields Comments: [
					// typo ], followed by the question block and the details from User.
					bodyText = reportErrorType + error_comments + getQuestionContent(questionObj) + new User().getUserDetails(activity);
				
					
					BackgroundMail bm = new BackgroundMail(activity);
					bm.setGmailUserName("errors@mail.example");
			        bm.setGmailPassword(System.getProperty("mail.smtp.password"));
			        bm.setMailTo("errors@mail.example");
			        bm.setFormSubject(activity.getResources().getString(R.string.app_name) + " (" + questionID + ")");
			        bm.setFormBody(bodyText);
			       	        
			        bm.send();  
			        bm.setSendingMessage("Sending...");
			        bm.setSendingMessageSuccess("Thank you! This issue will be fixed soon.");			           
					// Resets the field that was just overwritten with its prefixed form.
					reportErrorType = "";
					reportErrorDialog.dismiss();
			       
				}				
			}
		});	
		
		// IF USER LONG-PRESSES THE HEADER-ICON, SHOW THE QUESTION-ID
		dialog_header_icon.setOnTouchListener(new View.OnTouchListener() {			
			@Override
			public boolean onTouch(View v, MotionEvent event) {			
				// Returning true for the down event keeps this view receiving the rest of the
				// gesture, including the release checked below.
				if(event.getAction() == MotionEvent.ACTION_DOWN){
					then = System.currentTimeMillis();					
				}else if(event.getAction() == MotionEvent.ACTION_UP) {
				    long now = System.currentTimeMillis();
				    
				    // The test is strictly greater: a press held 5500 ms shows the ID, and one of
				    // exactly 5000 ms does not.
				    if((now-then)>longClickDuration){
	            		Util.vibrate();
	            		Util.showToast(questionObj.getID() + "", Toast.LENGTH_SHORT);
	            	}		        				        
				    // Only the release returns false; the down event and every other action return
				    // true.
				    return false;
				}
				return true;					
			}
		});
		
		rBtn_group_error_type_choices.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Each choice stores a bracketed label that Send later puts into the mail body.
				switch (checkedId) {
				case R.id.rBtn_error_question:
					reportErrorType = "[ Error in question ]";					
					break;
				case R.id.rBtn_error_answer:
					reportErrorType = "[ Error in answer ]";					
					break;
				case R.id.rBtn_error_typograpical:
					reportErrorType = "[ Typographical error ]";					
					break;
				case R.id.rBtn_error_other:
					reportErrorType = "[ Other ]";					
					break;			
				// Any other id, such as -1 when the group's checks are cleared, gets the
				// placeholder [----].
				default:
					reportErrorType = "[----]";					
					break;
				}	
				// Any change of choice enables Send, whatever the comment box holds.
				reportErrorDialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(true);
			}
		});
		
		editText_error_comments.addTextChangedListener(new TextWatcher() {			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}			
			@Override
			public void afterTextChanged(Editable s) {
				 // Emptying the comment box disables Send again, unless an error type is chosen.
				 if (TextUtils.isEmpty(s) && rBtn_group_error_type_choices.getCheckedRadioButtonId() == -1) {
			           // DISABLE OK BUTTON
					 reportErrorDialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
		         } else {
		            // ENABLE OK BUTTON
		        	 reportErrorDialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(true);
		         }				
			}
		});
	}

	/**
	 * Builds the question block of the mail body: ID, category, question text, the raw choices
	 * line, the choices split one per line, the answer and the explanation.
	 */
	private String getQuestionContent(Question q) {
		String questionID = null, questionCategory = null, question = null,
				choices = null, choicesString = null, answer = null, explanation = null;
		if (q != null) {
			questionID = "ID: " + q.getID() + "\n";
			questionCategory = "Category: " + q.getCategory() + "\n\n";
			question = "Question:\n" + q.getQuestion() + "\n\n";
			choicesString = q.getChoices() + "\n\n";

			choices = q.getChoices();
			if (choices != null) {
				// Choices are stored as one string split on ~, so A~B~C becomes A, B and C on
				// separate lines, each ended by a newline.
				String[] choicesData = choices.split("~");
				choices = "";
				for (String choice : choicesData)
					choices += choice + "\n";
			}

			answer = "\nAnswer: " + q.getAnswer() + "\n\n";
			explanation = "Explanation:\n" + q.getExplanation() + "\n\n";
		}
		// The raw choices string and the split list are both included, so the choices appear twice
		// in the body.
		return questionID + questionCategory
				+ question + choicesString + choices + answer + explanation;
	}

	
}
