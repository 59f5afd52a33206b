/*
 * Tests the two mail paths, feedback from About and error reports from a quiz page, against a
 * GreenMail SMTP server on this machine. Before each test the server starts on a free port, and
 * the mail.smtp system properties point the app's sender at it; the server stops after the test.
 * Sending runs off the main thread, so received() waits for the message and then idles the looper
 * until the result toast appears.
 */
package com.quavitec.mrcp1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;
import com.quavitec.mrcp1.models.Question;
import com.quavitec.mrcp1.util.Util;

import jakarta.mail.internet.MimeMessage;

/** Feedback and error reports mailed over SMTP to GreenMail on this machine. */
public class MailTest extends AppTest {

	private GreenMail mail;

	@Before
	public void startMail() {
		// The accounts log in with the password of the setting, not one written in the app.
		mail = new GreenMail(new ServerSetup(0, "127.0.0.1", "smtp"));
		mail.start();
		mail.setUser("support@mailer.example", "support@mailer.example", "s3cret");
		mail.setUser("errors@mail.example", "errors@mail.example", "s3cret");
		System.setProperty("mail.smtp.password", "s3cret");
		System.setProperty("mail.smtp.host", "127.0.0.1");
		System.setProperty("mail.smtp.port", "" + mail.getSmtp().getPort());
		// SSL is turned off because the local server speaks plain SMTP.
		System.setProperty("mail.smtp.ssl.enable", "false");
	}

	@After
	public void stopMail() {
		mail.stop();
	}

	/** Waits up to 10 s for the mail, then for the sending thread's toast. */
	private MimeMessage received() {
		// The wait returns quietly on timeout. In that case the length check below fails.
		mail.waitForIncomingEmail(10000, 1);
		resultToast();
		MimeMessage[] messages = mail.getReceivedMessages();
		assertEquals(1, messages.length);
		return messages[0];
	}

	private static String resultToast() {
		// Up to 100 rounds of 100 ms, about 10 s in all. If no toast appears, null is returned.
		for (int i = 0; i < 100 && ShadowToast.getTextOfLatestToast() == null; i++) {
			idle();
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
			}
		}
		return ShadowToast.getTextOfLatestToast();
	}

	private Feedback openFeedback() {
		Home home = startHome();
		click(home, R.id.btn_about);
		About about = follow(home, About.class);
		click(about, R.id.btn_feedback);
		return follow(about, Feedback.class);
	}

	@Test
	public void feedbackIsMailedWithUserDetails() throws Exception {
		Feedback feedback = openFeedback();
		EditText message = (EditText) feedback.findViewById(R.id.editText_feedback_message);

		// Blank text is refused and nothing is sent.
		message.setText("   ");
		click(feedback, R.id.btnSubmitFeedback);
		assertEquals("Please type in some message", ShadowToast.getTextOfLatestToast());
		assertNull(ShadowDialog.getLatestDialog());
		// The toast record is reset so later checks see only the send result.
		ShadowToast.reset();

		((EditText) feedback.findViewById(R.id.editText_name)).setText("Ann");
		((EditText) feedback.findViewById(R.id.editText_e_mail)).setText("ann@example.org");
		message.setText("Great quiz");
		click(feedback, R.id.btnSubmitFeedback);
		ProgressDialog sending = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertEquals("Sending...", shadowOf(sending).getMessage());
		MimeMessage sent = received();
		// The progress dialog must already be dismissed by the time the mail and its toast have
		// arrived.
		assertFalse(sending.isShowing());
		// Line ends in the MIME body are turned from CRLF to LF before matching.
		String body = ((String) sent.getContent()).replace("\r\n", "\n");
		assertEquals(feedback.getString(R.string.app_name) + " (Feedback)", sent.getSubject());
		assertTrue(body, body.contains("Name: Ann\nE-Mail: ann@example.org\n\nMessage:\nGreat quiz"));
		assertTrue(body, body.contains("Android: "));
		assertEquals("Thank you for your feedback.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void failedSendIsReported() throws Exception {
		Feedback feedback = openFeedback();
		// With the server stopped before the send, the connection fails and the toast shows a
		// fixed prefix followed by details.
		mail.stop();
		((EditText) feedback.findViewById(R.id.editText_feedback_message)).setText("Hello");
		click(feedback, R.id.btnSubmitFeedback);
		String toast = resultToast();
		assertTrue(toast, toast.startsWith("Sending failed: "));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void errorReportIsMailedWithQuestionDump() throws Exception {
		Home home = startHome();
		click(home, R.id.btn_categories);
		CategoryList categories = follow(home, CategoryList.class);
		((ListView) categories.findViewById(R.id.lstBooks)).performItemClick(null, 0, 0);
		Dialog sets = ShadowDialog.getLatestDialog();
		((ListView) sets.findViewById(R.id.question_set_list)).performItemClick(null, 0, 0);
		idle();
		QuizPager quiz = follow(categories, QuizPager.class);
		// The question on screen when the flag is tapped, taken from Util's current list and
		// position.
		Question question = Util.questionsArray.get(Util.questionPosition);

		click(quiz, R.id.report_error_flag);
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		((RadioButton) dialog.findViewById(R.id.rBtn_error_answer)).setChecked(true);
		((EditText) dialog.findViewById(R.id.editText_error_comments)).setText("Two right answers");
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		MimeMessage sent = received();
		String body = ((String) sent.getContent()).replace("\r\n", "\n");
		assertEquals(quiz.getString(R.string.app_name) + " (ID: " + question.getID() + ")", sent.getSubject());
		// The body starts with two empty lines, then the error type and the comments, each in
		// brackets.
		assertTrue(body, body.startsWith("\n\nError Type: [ Error in answer ]\nComments: [ Two right answers ]"));
		assertTrue(body, body.contains("ID: " + question.getID() + "\nCategory: " + question.getCategory()));
		assertTrue(body, body.contains("Question:\n" + question.getQuestion() + "\n"));
		assertTrue(body, body.contains("Answer: " + question.getAnswer()));
		assertTrue(body, body.contains("Android: "));
		assertEquals("Thank you! This issue will be fixed soon.", ShadowToast.getTextOfLatestToast());
	}
}
