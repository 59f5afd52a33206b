/*
 * Sends one plain-text mail with SMTP authentication while keeping the UI informed. The setters
 * fill fields on the instance. send() posts a progress dialog to the main thread and starts a
 * worker thread that builds and sends the message. The worker then posts back to dismiss the
 * dialog and toast either the success text or the error. The worker thread reads the addresses,
 * credentials, subject and body, so they need to be set before send().
 */
package com.quavitec.mrcp1.mailservice;

import java.util.Properties;

import javax.mail.Message;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Sends a form by SMTP on its own thread. The server is read from the system properties
 * mail.smtp.host, mail.smtp.port and mail.smtp.ssl.enable, defaulting to Gmail over SSL.
 * The sending and success messages are read when shown, so they may be set after send().
 */
public class BackgroundMail {

	private Activity activity;
	/**
	 * The user name serves both as the sender address and as the SMTP login.
	 */
	private String gmailUserName, gmailPassword, mailTo, formSubject, formBody;
	private String sendingMessage, sendingMessageSuccess;
	private ProgressDialog progressDialog;

	public BackgroundMail(Activity activity) {
		this.activity = activity;
	}

	public void setGmailUserName(String gmailUserName) {
		this.gmailUserName = gmailUserName;
	}

	public void setGmailPassword(String gmailPassword) {
		this.gmailPassword = gmailPassword;
	}

	public void setMailTo(String mailTo) {
		this.mailTo = mailTo;
	}

	public void setFormSubject(String formSubject) {
		this.formSubject = formSubject;
	}

	public void setFormBody(String formBody) {
		this.formBody = formBody;
	}

	public void setSendingMessage(String sendingMessage) {
		this.sendingMessage = sendingMessage;
	}

	public void setSendingMessageSuccess(String sendingMessageSuccess) {
		this.sendingMessageSuccess = sendingMessageSuccess;
	}

	public void send() {
		// Bound to the main looper, so the dialog and the toast run on the UI thread whichever
		// thread calls send().
		final Handler handler = new Handler(Looper.getMainLooper());
		// Posted, so it runs after the caller has set the messages.
		handler.post(new Runnable() {
			public void run() {
				progressDialog = ProgressDialog.show(activity, null, sendingMessage);
			}
		});
		new Thread(new Runnable() {
			public void run() {
				String result;
				try {
					sendMail();
					// null marks success. Any exception, including an address parse or
					// authentication error, becomes the failure text.
					result = null;
				} catch (Exception e) {
					result = "Sending failed: " + e.getMessage();
				}
				// A final copy is needed so the inner Runnable can use it.
				final String failure = result;
				handler.post(new Runnable() {
					public void run() {
						// The dialog was posted earlier to the same main handler, so it has
						// already been shown when this runs.
						progressDialog.dismiss();
						Toast.makeText(activity, failure == null ? sendingMessageSuccess : failure, Toast.LENGTH_LONG).show();
					}
				});
			}
		}).start();
	}

	private void sendMail() throws Exception {
		Properties props = new Properties();
		// Each setting can be overridden by a system property of the same name; unset ones fall
		// back to the defaults given here.
		props.put("mail.smtp.host", System.getProperty("mail.smtp.host", "smtp.gmail.com"));
		props.put("mail.smtp.port", System.getProperty("mail.smtp.port", "465"));
		props.put("mail.smtp.ssl.enable", System.getProperty("mail.smtp.ssl.enable", "true"));
		// Authentication is always on; Transport.send below supplies the user name and password.
		props.put("mail.smtp.auth", "true");
		// A new Session is built from these properties on every send, rather than using the shared
		// default session.
		MimeMessage message = new MimeMessage(Session.getInstance(props));
		message.setFrom(new InternetAddress(gmailUserName));
		// InternetAddress.parse accepts a comma-separated list, so mailTo may name several
		// recipients.
		message.setRecipients(Message.RecipientType.TO, InternetAddress.parse(mailTo));
		message.setSubject(formSubject);
		message.setText(formBody);
		Transport.send(message, gmailUserName, gmailPassword);
	}
}
