/*
 * Collects a name, an e-mail and a feedback message, and sends them with BackgroundMail together
 * with the text returned by User.getUserDetails. The submit button is enabled only while the
 * message field holds text. The e-mail field is prefilled from the stored player unless that value
 * is the temporary player. The screen also mirrors the fullscreen toggle used elsewhere and, on
 * back, reports RESULT_OK once when Util.refreshCategoryList is set.
 */
package com.quavitec.mrcp1;

import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.quavitec.mrcp1.mailservice.BackgroundMail;
import com.quavitec.mrcp1.models.User;
import com.quavitec.mrcp1.util.Prefs;
import com.quavitec.mrcp1.util.Util;

public class Feedback extends SherlockActivity {
	
	String name, e_mail, feedbackMessage, bodyText;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.feedback_layout);
		
		ActionBar actionbar = getSupportActionBar();
		Util.getInstance(getApplicationContext());
		
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			Util.updateActionBar(getApplicationContext(), actionbar);
		}
		
		actionbar.setDisplayHomeAsUpEnabled(true);
		actionbar.setHomeButtonEnabled(true);
		
		final EditText editText_name = (EditText) findViewById(R.id.editText_name);
		final EditText editText_e_mail = (EditText) findViewById(R.id.editText_e_mail);
		final EditText editText_feedback_message = (EditText) findViewById(R.id.editText_feedback_message);
		final Button btnSubmitFeedback = (Button) findViewById(R.id.btnSubmitFeedback);
		
		// Starts disabled because the message is empty; the watcher below enables it once text is
		// typed.
		btnSubmitFeedback.setEnabled(false);
		
		if (Prefs.getPlayer() != null && !Prefs.getPlayer().equals(Util.TEMP_PLAYER)) {
			editText_e_mail.setText(Prefs.getPlayer());
		}
		
		editText_feedback_message.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				}
			@Override
			public void afterTextChanged(Editable s) {
				// Rechecked after every edit, so clearing the field disables the button again.
				if (TextUtils.isEmpty(s)) { 
					btnSubmitFeedback.setEnabled(false); 
				}else {
					btnSubmitFeedback.setEnabled(true);
				}
			}		
		 });
		
		btnSubmitFeedback.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {

				
				// Still needed because a message made only of spaces enables the button but trims
				// to nothing.
				if (editText_feedback_message.getText().toString().trim().length() < 1) {
					Util.showToast("Please type in some message", Toast.LENGTH_LONG);
				} else {
				
				// The body is laid out as the line separator, a "Name:" line, an "E-Mail:" line, a
				// blank line, "Message:" and the text, followed by the user details.
				name = Util.LINE_SEPARATOR;
				name += "Name: "+editText_name.getText().toString()+"\n";
				e_mail = "E-Mail: "+editText_e_mail.getText().toString()+"\n";
				feedbackMessage = "\nMessage:\n"+editText_feedback_message.getText().toString();
				bodyText = name + e_mail + feedbackMessage + new User().getUserDetails(Feedback.this);
	            BackgroundMail bm = new BackgroundMail(Feedback.this);
	            bm.setGmailUserName("support@mailer.example");
				bm.setGmailPassword(System.getProperty("mail.smtp.password"));
				bm.setMailTo("support@mailer.example");
				bm.setFormSubject(getResources().getString(R.string.app_name)+" (Feedback)");
				bm.setFormBody(bodyText);
				bm.send();
				bm.setSendingMessage("Sending...");
				bm.setSendingMessageSuccess("Thank you for your feedback.");
			
				}
			}
		});
		
	}
	
	@Override
	protected void onResume() {
		// Reapplies the stored fullscreen preference on each return, matching the other screens.
		if (Prefs.getToggleFullScreen()) {
			getWindow().setFlags(
					WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
		} else {
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		super.onResume();
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getSupportMenuInflater().inflate(R.menu.menu_bookmarks_home, menu);
		return true;
	} 
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {
		
		case android.R.id.home:
			onBackPressed();
			break;
			
		case R.id.toggleFullscreen:
			if (Prefs.getToggleFullScreen()) {
				getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
				Prefs.setToggleFullScreen(false);
			} else {
				getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
						WindowManager.LayoutParams.FLAG_FULLSCREEN);
				Prefs.setToggleFullScreen(true);
			}
			break;
		}
		
		return true;
	}
	
	@Override
	public void onBackPressed() {
		
		// Returns RESULT_OK only when the flag is set and then clears it, so one refresh request
		// is reported just once.
		if(Util.refreshCategoryList){
			setResult(RESULT_OK);
			Util.refreshCategoryList = false;
		}
		
		super.onBackPressed();
		
	}

}
