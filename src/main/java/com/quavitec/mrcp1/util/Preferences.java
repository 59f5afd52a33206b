/*
 * A settings screen built from an XML preference resource, where each switch or entry gets a
 * listener that writes the choice through Prefs or opens a dialog for the quiz size, full reset,
 * Google sign-out, or Facebook and Twitter log-in and log-out. The quizSize and resetBookmarks
 * fields carry values from the slider and checkbox listeners to the dialog buttons that act on
 * them later. Where a change matters to the caller, setResult(RESULT_OK) is set, with an extra
 * Intent for Google sign-out. onResume re-applies the full-screen flag and refreshes the Facebook
 * and Twitter titles. onActivityResult hands results to SimpleFacebook and may complete a pending
 * Twitter sign-in.
 */
package com.quavitec.mrcp1.util;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.SwitchPreference;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.quavitec.mrcp1.R;
import com.quavitec.mrcp1.listeners.LaunchListener;
import com.quavitec.mrcp1.models.ShareOnFacebook;
import com.quavitec.mrcp1.models.ShareOnTwitter;
import com.sromku.simple.fb.SimpleFacebook;

public class Preferences extends PreferenceActivity{

    /**
     * Set from the reset dialog's checkbox and read by its Reset button, which passes it to
     * Prefs.clearAllPreferences.
     */
    boolean resetBookmarks=false;
    /**
     * The quiz size picked on the slider but not yet saved; it starts at 10, is written only by
     * onProgressChanged, and is saved only when the user confirms the warning dialog.
     */
    private int quizSize=10;
    private CheckBox checkBox;
    /**
     * Kept as a field so each reset dialog can reuse it; it is re-inflated when it still belongs
     * to an earlier dialog, because a View can have only one parent.
     */
    private View checkBoxView;
    /**
     * Held as fields, not locals, because updateLoginStatus and onActivityResult change these
     * titles outside onCreate.
     */
    private Preference sign_out_facebook_preference;
    private Preference sign_out_twitter_preference;

    /**
     * Fetched again in onResume and used in onActivityResult to forward login results.
     */
    private SimpleFacebook mSimpleFacebook;

    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Must run before the findPreference calls below, which look up keys in this inflated
        // hierarchy and return null for any key not found.
        addPreferencesFromResource(R.xml.preferences);

        // Called before any of the Prefs and Util calls that follow.
        Util.getInstance(getApplicationContext());

        mSimpleFacebook = SimpleFacebook.getInstance(this);

        // The action bar background is set only from Honeycomb (API 11) on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            getActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.action_bar_blue));
        }
        // Applies the stored full-screen choice on creation; onResume repeats this so the window
        // follows the setting after returning.
        if (Prefs.getToggleFullScreen()) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        getActionBar().setDisplayHomeAsUpEnabled(true);

        final SwitchPreference toggle_fullscreen = (SwitchPreference)findPreference("toggle_fullscreen");
        final SwitchPreference category_progress = (SwitchPreference)findPreference("category_progress");
        final SwitchPreference splash_screen = (SwitchPreference)findPreference("splash_screen");
        final Preference quiz_size_preference = findPreference("quiz_size_preference");
        final Preference reset_dialog_preference = findPreference("reset_dialog_preference");
        final Preference sign_out_google_preference = findPreference("sign_out_google_preference");
        this.sign_out_facebook_preference = findPreference("sign_out_facebook_preference");
        this.sign_out_twitter_preference = findPreference("sign_out_twitter_preference");

        // The launching Intent must carry an extras Bundle; the Google entry is enabled only when
        // it holds true for EXTRA_IS_GOOGLE_SIGNED_IN, and a missing key gives false.
        sign_out_google_preference.setEnabled(getIntent().getExtras().getBoolean(Util.EXTRA_IS_GOOGLE_SIGNED_IN,false));

        // Run only after both fields above are assigned, since updateLoginStatus skips its work
        // while either is null.
        updateLoginStatus();

        // Sets the switches from the values stored through Prefs so the screen shows the current
        // settings.
        toggle_fullscreen.setChecked(Prefs.getToggleFullScreen());
        category_progress.setChecked(Prefs.getProgressBarEnabled());
        splash_screen.setChecked(Prefs.getSplashScreenEnabled());

        // Without a verified purchase the quiz size entry shows a lock, and clicking it opens the
        // pro dialog instead of the slider.
        if (!Prefs.purchaseVerified()) {
            quiz_size_preference.setIcon(R.drawable.ic_lock_mini);
        }

        toggle_fullscreen.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

            public boolean onPreferenceChange(Preference preference, Object newValue) {
                // A SwitchPreference passes a Boolean, so toString then parseBoolean yields the
                // new state.
                boolean enabled = Boolean.parseBoolean(newValue.toString());
                // The branch uses the stored flag before it is updated: fullscreen stored true
                // means the switch is turning off, so the flag is cleared; otherwise it is set.
                // Both branches then store the new value, and returning true lets the switch
                // accept the change.
                if(Prefs.getToggleFullScreen())
                {
                    Preferences.this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    Prefs.setToggleFullScreen(enabled);
                }
                else
                {
                    Preferences.this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    Prefs.setToggleFullScreen(enabled);
                }
                return true;
            }
        });

        category_progress.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                boolean enabled = Boolean.parseBoolean(newValue.toString());
                Prefs.setProgressBarEnabled(enabled);
                // Reports RESULT_OK to the launching activity so it can tell that the progress bar
                // setting changed.
                Preferences.this.setResult(RESULT_OK);
                return true;
            }
        });

        splash_screen.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                boolean enabled = Boolean.parseBoolean(newValue.toString());
                Prefs.setSplashScreenEnabled(enabled);
                return true;
            }
        });

        quiz_size_preference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            public boolean onPreferenceClick(Preference preference) {
                if(!Prefs.purchaseVerified()) {
                    Util.goProDialog(Preferences.this); //unlock dialog
                } else {
                    final AlertDialog.Builder quizSizeDialogBuilder = new AlertDialog.Builder(Preferences.this);
                    quizSizeDialogBuilder.setIcon(android.R.drawable.ic_dialog_info);
                    View quizSizeDialoglayout = (Preferences.this.getLayoutInflater()).inflate(R.layout.dialog_quiz_size, null);
                    quizSizeDialogBuilder.setView(quizSizeDialoglayout);
                    ((TextView) quizSizeDialoglayout.findViewById(R.id.dialog_title)).setText("Questions per quiz");
                    final TextView text_questions_count = (TextView) quizSizeDialoglayout.findViewById(R.id.text_questions_count);
                    text_questions_count.setTypeface(Util.getFont(Util.FONT_SEGOE_UI));
                    SeekBar questionCountSlider = (SeekBar) quizSizeDialoglayout.findViewById(R.id.questionCountSlider);
                    // Max 4 gives five slider positions, 0 to 4, mapped to 10, 15, 20, 30 and 50
                    // questions.
                    questionCountSlider.setMax(4);
                    // Places the slider at the stored size; for example a stored 30 gives position
                    // 3 and label "30", and any size outside the five choices shows position 0 and
                    // "10".
                    switch (Prefs.getQuizSize()) {
                        case 10:
                            questionCountSlider.setProgress(0);
                            text_questions_count.setText("10");
                            break;
                        case 15:
                            questionCountSlider.setProgress(1);
                            text_questions_count.setText("15");
                            break;
                        case 20:
                            questionCountSlider.setProgress(2);
                            text_questions_count.setText("20");
                            break;
                        case 30:
                            questionCountSlider.setProgress(3);
                            text_questions_count.setText("30");
                            break;
                        case 50:
                            questionCountSlider.setProgress(4);
                            text_questions_count.setText("50");
                            break;
                        default:
                            questionCountSlider.setProgress(0);
                            text_questions_count.setText("10");
                            break;
                    }
                    quizSizeDialogBuilder.setPositiveButton("Set", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            // Nothing happens when the chosen size equals the stored one;
                            // otherwise a warning must be confirmed before saving.
                            if (quizSize != Prefs.getQuizSize()) {
                                AlertDialog.Builder quizSizeConfirmDialog = new AlertDialog.Builder(Preferences.this);
                                quizSizeConfirmDialog.setIcon(android.R.drawable.ic_dialog_alert);
                                quizSizeConfirmDialog.setTitle("Warning!");
                                quizSizeConfirmDialog.setMessage("Changing Quiz size will reset question set labels and categories' progress.");
                                quizSizeConfirmDialog.setPositiveButton("Reset",
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int id) {
                                                // Labels are reset before the new size is saved; for
                                                // example moving from 10 to 20 and pressing Reset
                                                // clears the labels and then stores 20. Cancel
                                                // leaves the stored size unchanged.
                                                Prefs.resetQuestionSetLabels();
                                                Prefs.saveQuizSize(quizSize);
                                                Util.showToast("Quiz size: " + quizSize, Toast.LENGTH_SHORT);
                                            }
                                        });
                                quizSizeConfirmDialog.setNegativeButton("Cancel",
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int id) {
                                            }
                                        });
                                quizSizeConfirmDialog.show();
                            }
                        }
                    });
                    quizSizeDialogBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            // Only the builder's view is cleared; the dialog is dismissed by the
                            // button press itself.
                            quizSizeDialogBuilder.setView(null);
                        }
                    });

                    final AlertDialog quizSizeDialog = quizSizeDialogBuilder.create();
                    quizSizeDialog.show();
                    // getButton returns the button only after show(), so Set is disabled here and
                    // turns on once the slider picks a size different from the stored one.
                    quizSizeDialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);

                    // The listener is attached after setProgress above, so placing the slider at
                    // the stored size does not touch quizSize or the Set button.
                    questionCountSlider.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                        @Override
                        public void onStopTrackingTouch(SeekBar seekBar) {
                        }

                        @Override
                        public void onStartTrackingTouch(SeekBar seekBar) {
                        }

                        @Override
                        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                            // Maps the position to a size, for example position 3 sets the label
                            // to "30" and quizSize to 30.
                            switch (progress) {
                                case 0:     text_questions_count.setText("10");
                                    quizSize = 10;
                                    break;
                                case 1:     text_questions_count.setText("15");
                                    quizSize = 15;
                                    break;
                                case 2:     text_questions_count.setText("20");
                                    quizSize = 20;
                                    break;
                                case 3:     text_questions_count.setText("30");
                                    quizSize = 30;
                                    break;
                                case 4:     text_questions_count.setText("50");
                                    quizSize = 50;
                                    break;
                                default:    text_questions_count.setText("10");
                                    quizSize = 10;
                                    break;
                            }
                            // Moving the slider back to the stored size disables Set again, so Set
                            // can only be pressed for a real change.
                            if (quizSize != Prefs.getQuizSize()) {
                                quizSizeDialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(true);
                            } else {
                                quizSizeDialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
                            }
                        }
                    });
                }
                return true;
            }
        });

        // Inflated once here; the reset dialog below reuses it or re-inflates it as needed.
        checkBoxView = View.inflate(this, R.layout.checkbox, null);
        checkBox = (CheckBox) checkBoxView.findViewById(R.id.bookmarksResetCheckbox);
        reset_dialog_preference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            public boolean onPreferenceClick(Preference preference) {

                final AlertDialog.Builder clearAllDialog = new AlertDialog.Builder(Preferences.this);
                clearAllDialog.setIcon(android.R.drawable.ic_dialog_alert);
                clearAllDialog.setTitle("Warning!");
                clearAllDialog.setMessage("This will reset all your progress");

                // re-inflate the checkbox view if it is still attached to an earlier dialog
                if (checkBoxView.getParent() == null) {
                    clearAllDialog.setView(checkBoxView);
                }
                else {
                    checkBoxView = null;
                    // A fresh view means a fresh CheckBox, so the field is re-pointed to it before
                    // the listener below is attached.
                    checkBoxView = View.inflate(Preferences.this, R.layout.checkbox, null);
                    checkBox = (CheckBox) checkBoxView.findViewById(R.id.bookmarksResetCheckbox);
                    clearAllDialog.setView(checkBoxView);
                }

                // The listener is attached on every opening because checkBox may have just been
                // replaced, and resetBookmarks starts from the box shown. It is read when Reset is
                // pressed.
                resetBookmarks = checkBox.isChecked();
                checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (isChecked) {
                            resetBookmarks = true;
                        }
                        else {
                            resetBookmarks = false;
                        }
                    }
                });

                clearAllDialog.setPositiveButton("Reset",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // Passes the checkbox state, so the checkbox decides whether
                                // bookmarks are reset along with the progress.
                                Prefs.clearAllPreferences(resetBookmarks);
                                Util.showToast("Reset successful", Toast.LENGTH_SHORT);
                                // Tells the launching activity that stored progress changed.
                                Preferences.this.setResult(RESULT_OK);
                            }
                        });

                clearAllDialog.setNegativeButton("Cancel",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // Clears the view from the builder, which this click handler keeps
                                // a reference to.
                                clearAllDialog.setView(null);
                            }
                        });
                clearAllDialog.show();
                return true;
            }
        });

        sign_out_google_preference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            public boolean onPreferenceClick(Preference preference) {
                AlertDialog.Builder signOutDialog = new AlertDialog.Builder(Preferences.this);
                signOutDialog.setTitle("Sign out!");
                signOutDialog.setIcon(R.drawable.ic_google);
                signOutDialog.setMessage("Leaderboard will not be available, sign out anyway?");

                signOutDialog.setPositiveButton("Yes",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // No sign-out call is made here; the only effects are the result
                                // extra telling the caller Google is signed out, the disabled
                                // entry and the toast.
                                Intent resultIntent = new Intent();
                                resultIntent.putExtra(Util.EXTRA_IS_GOOGLE_SIGNED_IN,false);
                                Preferences.this.setResult(RESULT_OK, resultIntent);

                                sign_out_google_preference.setEnabled(false);
                                Util.showToast("Signed out!", Toast.LENGTH_SHORT);
                            }
                        });

                signOutDialog.setNegativeButton("Cancel",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        });
                signOutDialog.show();

                return true;
            }
        });

        this.sign_out_facebook_preference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                // Branches on the stored Facebook state: when signed in, a confirmation runs
                // ShareOnFacebook with FLAG_SIGN_OUT; otherwise it runs FLAG_SIGN_IN. Each path
                // retitles the entry only inside the launch callback.
                if(Prefs.isFacebookSignedIn()) {
                    final AlertDialog.Builder signOutDialog = new AlertDialog.Builder(Preferences.this);
                    signOutDialog.setTitle("Log out!");
                    signOutDialog.setIcon(R.drawable.ic_facebook);
                    signOutDialog.setMessage("Facebook sharing will not be available, log out anyway?");

                    signOutDialog.setPositiveButton("Yes",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    new ShareOnFacebook(Preferences.this, Util.FLAG_SIGN_OUT, new LaunchListener() {
                                        @Override
                                        public void launch() {
                                            sign_out_facebook_preference.setTitle("Log in");
                                        }
                                    });
                                }
                            });
                    signOutDialog.setNegativeButton("Cancel",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            });
                    signOutDialog.show();
                }
                else {
                    // With no network, the click does nothing and no message is shown.
                    if(Util.isNetworkAvailable()) new ShareOnFacebook(Preferences.this, Util.FLAG_SIGN_IN, new LaunchListener() {
                        @Override
                        public void launch() {
                            sign_out_facebook_preference.setTitle("Log out");
                        }
                    });
                }
                return true;
            }
        });

        sign_out_twitter_preference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                // Same flow as Facebook; the null argument means no callback Uri is given on a
                // direct click, unlike the call in onActivityResult.
                if(Prefs.isTwitterSignedIn()) {
                    AlertDialog.Builder signOutDialog = new AlertDialog.Builder(Preferences.this);
                    signOutDialog.setTitle("Sign out!");
                    signOutDialog.setIcon(R.drawable.ic_twitter);
                    signOutDialog.setMessage("Twitter sharing will not be available, sign out anyway?");

                    signOutDialog.setPositiveButton("Yes",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    new ShareOnTwitter(Preferences.this, Util.FLAG_SIGN_OUT, null, new LaunchListener() {
                                        @Override
                                        public void launch() {
                                            sign_out_twitter_preference.setTitle("Sign in");
                                        }
                                    });
                                }
                            });
                    signOutDialog.setNegativeButton("Cancel",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            });
                    signOutDialog.show();
                }
                else {
                    // With no network, the click does nothing and no message is shown.
                    if(Util.isNetworkAvailable()) new ShareOnTwitter(Preferences.this, Util.FLAG_SIGN_IN, null, new LaunchListener() {
                        @Override
                        public void launch() {
                            sign_out_twitter_preference.setTitle("Sign out");
                        }
                    });
                }
                return true;
            }
        });

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Adds no items of its own and defers to the superclass.
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // The home item, shown by setDisplayHomeAsUpEnabled in onCreate, acts as Back; true is
        // returned for every item, handled or not.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
        }
        return true;
    }

    @Override
    protected void onResume()
    {
        // Fetches SimpleFacebook for this activity again and refreshes the titles, since the
        // sign-in state may have changed while the screen was paused.
        mSimpleFacebook = SimpleFacebook.getInstance(this);

        updateLoginStatus();

        if(Prefs.getToggleFullScreen()) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        // Called after the window flags are set.
        super.onResume();
    }

    private void updateLoginStatus() {
        // Both fields come from findPreference in onCreate; if either key is missing from the XML
        // the field is null, and the check skips both updates.
        if(sign_out_facebook_preference !=null && sign_out_twitter_preference !=null) {
            if (Prefs.isFacebookSignedIn()) {
                sign_out_facebook_preference.setTitle("Log out");
            } else {
                sign_out_facebook_preference.setTitle("Log in");
            }

            if (Prefs.isTwitterSignedIn()) {
                sign_out_twitter_preference.setTitle("Sign out");
            } else {
                sign_out_twitter_preference.setTitle("Sign in");
            }
        }
    }

    /**
     * Forwards results to SimpleFacebook and completes a pending Twitter sign-in.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwarded first so SimpleFacebook sees every result. Twitter sign-in finishes only when
        // Util.twitterSignInPending is set and Util.twitterCallBackUri is non-null and begins with
        // TWITTER_CALLBACK_URL.
        mSimpleFacebook.onActivityResult(this, requestCode, resultCode, data);
        if(Util.twitterSignInPending && Util.twitterCallBackUri != null && Util.twitterCallBackUri.toString().startsWith(Util.TWITTER_CALLBACK_URL)) {
            new ShareOnTwitter(Preferences.this, Util.FLAG_SIGN_IN, Util.twitterCallBackUri, new LaunchListener() {
                @Override
                public void launch() {
                    sign_out_twitter_preference.setTitle("Sign out");
                }
            });
        }
        // Passed to the superclass last, after both login checks.
        super.onActivityResult(requestCode, resultCode, data);
    }
}
