/*
 * Persists the app's settings, quiz progress, scores and account flags in Android
 * SharedPreferences through static getter and setter pairs. All of them share one Context that is
 * taken from Util when the class loads. Values go to two private files: PREFS_PRIVATE holds quiz
 * state that clearAllPreferences wipes, and PREFS_PRIVATE_PERMANENT holds display options, the
 * player, scores, purchase and sign-in flags, which that method leaves alone. Every write calls
 * commit(), so it finishes on disk before returning. Lists are flattened before storage: category
 * percentages become Gson JSON, overall progress becomes a "~"-joined string, and question set
 * labels become a string set.
 */
package com.quavitec.mrcp1.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The context field is fixed when the class initialises. If it is null then, it stays null, so
 * every setter does nothing and every getter returns its in-code starting value. That value can
 * differ from the stored default: getFontSize gives 0 rather than 15, and getQuizSize gives 0
 * rather than 10.
 */
public class Prefs {
	
	// Master key prefix
	private static final String PACKAGE = "com.quavitec.mrcp1";
	
	// Stores the (private) shared preferences file name
	public static final String PREFS_PRIVATE = "PREFS_PRIVATE";

	// Stores the (private, permanent) shared preferences file name
	public static final String PREFS_PRIVATE_PERMANENT = "PREFS_PRIVATE_PERMANENT";
	
	// Current Context
	private static final Context context = Util.getContext();
	
	// Defines the keys
	public static final String KEY_FONT_SIZE = PACKAGE + ".KEY_FONT_SIZE";
	/**
	 * saveProgressEntry and getProgressEntries use the bare string "KEY_OVERALL_PROGRESS" as their
	 * key, not this prefixed constant, so progress is not stored under this value.
	 */
	public static final String KEY_OVERALL_PROGRESS = PACKAGE + ".KEY_OVERALL_PROGRESS";
	/**
	 * Keys ending in "_" are prefixes to which a category index or player name is appended. For
	 * example, KEY_CATEGORY_AVERAGE + 3 gives "com.quavitec.mrcp1.KEY_CATEGORY_AVERAGE_3".
	 */
	public static final String KEY_CATEGORY_AVERAGE = PACKAGE + ".KEY_CATEGORY_AVERAGE_";
	/**
	 * The stored value is a Gson JSON array for one category, for example "[80,65]" under
	 * "com.quavitec.mrcp1.KEY_PERCENTAGES_2". The name of the constant and the text of its value
	 * differ.
	 */
	public static final String KEY_CATEGORY_PERCENTAGES = PACKAGE + ".KEY_PERCENTAGES_";
	/**
	 * Each category index gets its own string set, written by saveQuestionSetLabels and removed by
	 * resetQuestionSetLabels.
	 */
	public static final String KEY_CATEGORY_QUESTION_SET_LABELS = PACKAGE + ".KEY_CATEGORY_QUESTION_SET_LABELS_";
	/**
	 * The stored value is one opaque string per category index, kept exactly as the caller passed
	 * it.
	 */
	public static final String KEY_RECENT_TESTS = PACKAGE + ".KEY_RECENT_TESTS_";
	public static final String KEY_TOGGLE_CHECK_ANSWERS = PACKAGE + ".KEY_TOGGLE_CHECK_ANSWERS";
	public static final String KEY_QUIZ_SIZE = PACKAGE + ".KEY_QUIZ_SIZE";
	/**
	 * Holds a single int, which the tempPendingScore overloads write and read.
	 */
	public static final String KEY_TEMP_PENDING_SCORE = PACKAGE + ".KEY_TEMP_PENDING_SCORE";
	public static final String KEY_FULL_SCREEN = PACKAGE + ".KEY_FULL_SCREEN";
	public static final String KEY_CATEGORY_PROGRESS_BAR = PACKAGE + ".KEY_CATEGORY_PROGRESS_BAR";
	public static final String KEY_SPLASH_SCREEN = PACKAGE + ".KEY_SPLASH_SCREEN";
	public static final String KEY_WEB_DRAWER_NOTES_TEXT = PACKAGE + ".KEY_WEB_DRAWER_NOTES_TEXT";
	public static final String KEY_WEB_DRAWER_CURRENT_TAB = PACKAGE + ".KEY_WEB_DRAWER_CURRENT_TAB";
	public static final String KEY_PLAYER_NAME = PACKAGE + ".KEY_PLAYER_NAME";
	/**
	 * The suffix is a player name, so each player keeps a separate score entry in the permanent
	 * file.
	 */
	public static final String KEY_SCORE = PACKAGE + ".KEY_SCORE_";
	public static final String KEY_PURCHASE_VERIFIED = PACKAGE + ".KEY_PURCHASE_VERIFIED";
	public static final String KEY_PURCHASE_DETAILS = PACKAGE + ".KEY_PURCHASE_DETAILS";
	public static final String KEY_IS_FB_SIGNED_IN = PACKAGE + ".KEY_IS_FB_SIGNED_IN";
	public static final String KEY_IS_TW_SIGNED_IN = PACKAGE + ".KEY_IS_TW_SIGNED_IN";
	public static final String KEY_RATE_APP = PACKAGE + ".KEY_RATE_APP";
	public static final String KEY_APP_LAUNCH_COUNTER = PACKAGE + ".KEY_APP_LAUNCH_COUNTER";

	
	
	
	
	/**
	 * The font size goes to the clearable file, so clearAllPreferences resets it to the 15
	 * default.
	 */
	public static void saveFontSize(float size) {
		if (context != null) {
			SharedPreferences prefsPrivate = context.getSharedPreferences(PREFS_PRIVATE, Context.MODE_PRIVATE);
			SharedPreferences.Editor prefsPrivateEditor = prefsPrivate.edit();
			prefsPrivateEditor.putFloat(KEY_FONT_SIZE, size);
			prefsPrivateEditor.commit();
		}
	}
	
	
	public static float getFontSize() {
		float result = 0;
		if (context != null) {
			SharedPreferences prefsPrivate = context.getSharedPreferences(PREFS_PRIVATE, Context.MODE_PRIVATE);
			// The default of 15 applies only when nothing has been saved. Without a context, the
			// method returns 0.
			result = prefsPrivate.getFloat(KEY_FONT_SIZE, 15);
		}
		return result;
	}
	
	
	
	
	public static void setToggleCheckAnswers(boolean check) {
		if (context != null) {
			SharedPreferences prefsPrivate = context.getSharedPreferences(PREFS_PRIVATE, Context.MODE_PRIVATE);
			SharedPreferences.Editor prefsPrivateEditor = prefsPrivate.edit();
			prefsPrivateEditor.putBoolean(KEY_TOGGLE_CHECK_ANSWERS, check);
			prefsPrivateEditor.commit();
		}
	}
	
	
	public static boolean getToggleCheckAnswers() {
		boolean result = false;
		if (context != null) {
			SharedPreferences prefsPrivate = context.getSharedPreferences(PREFS_PRIVATE, Context.MODE_PRIVATE);
			result = prefsPrivate.getBoolean(KEY_TOGGLE_CHECK_ANSWERS, false);
		}
		return result;
	}

	
	

	/**
	 * The list is serialised to JSON before the context check, and the result is stored under the
	 * category's suffixed key.
	 */
	public static void saveCategoryPercentages(int categoryIndex, List<Integer> categoryPercentages) {
		Gson gson = new Gson();
		String percentages = gson.toJson(categoryPercentages);
		
		if (context != null) {
			SharedPreferences prefsPrivate = context.getSharedPreferences(PREFS_PRIVATE, Context.MODE_PRIVATE);
			
			SharedPreferences.Editor prefsPrivateEditor = prefsPrivate.edit();
			prefsPrivateEditor.putString(KEY_CATEGORY_PERCENTAGES + categoryIndex, percentages);
			prefsPrivateEditor.commit();
		}
	}
	
	
	public static List<Integer> getCategoryPercentages(int categoryIndex) {
		List<Integer> list = null;
		String percentages = "";
		
		if (context != null) {
			SharedPreferences prefsPrivate = context.getSharedPreferences(PREFS_PRIVATE, Context.MODE_PRIVATE);
			// A category that has never been saved yields null, and the method then returns null.
			percentages = prefsPrivate.getString(KEY_CATEGORY_PERCENTAGES + categoryIndex, null);
		}
		
		if (percentages != null) {
			Gson gson = new Gson();
			// The TypeToken keeps the generic element type, so Gson builds a List of Integer
			// rather than its default numeric type.
			Type type = new TypeToken<List<Integer>>() {}.getType();
			list = gson.fromJson(percentages, type);			
		}
		
		return list;
	}

	
	
	/**
	 * The method appends one entry to the "~"-separated history, for example "50~70~" plus 90
	 * gives "50~70~90~". It rebuilds the string from getProgressEntries, so a stored token that
	 * does not parse as an int makes that read throw before anything is written.
	 */
	public static void saveProgressEntry(int newEntry) {
		String overallPercentage = "";
		int[] entries = getProgressEntries();
		
		if (entries != null) {
			int index;
			// If more than 20 entries are stored, the oldest is skipped. A history of 20 entries
			// grows to 21. A history of 21 drops its first entry and adds the new one, so the
			// length stays at 21.
			if (entries.length > 20) {
				index = 1;
			} else {
				index = 0;
			}
		
			for (; index < entries.length; index++) {
				overallPercentage += entries[index] + "~";				
			}
			overallPercentage += newEntry + "~";
		} else {
			// With no readable history, the string restarts with just the new entry, for example
			// "90~".
			overallPercentage += newEntry + "~";
		}
		
		if (context != null) {
			SharedPreferences prefsPrivate = context.getSharedPreferences(PREFS_PRIVATE, Context.MODE_PRIVATE);
			SharedPreferences.Editor prefsPrivateEditor = prefsPrivate.edit();
			// This key must match the literal read in getProgressEntries.
			prefsPrivateEditor.putString("KEY_OVERALL_PROGRESS", overallPercentage);
			prefsPrivateEditor.commit();
		}

	}
	
	
	/**
	 * Returns the stored history oldest first, or null when nothing has been saved, when the
	 * string is empty or has no "~", or when there is no context.
	 */
	public static int[] getProgressEntries() {
		String result = null;
		
		if (context != null) {
			SharedPreferences prefsPrivate = context.getSharedPreferences(PREFS_PRIVATE, Context.MODE_PRIVATE);
			result = prefsPrivate.getString("KEY_OVERALL_PROGRESS", "");			
		}
		
		if (result != null && result.length() > 0 && result.contains("~")) {
			// String.split drops the trailing empty token, so "50~70~" gives two entries and not
			// three.
			String[] strEntries = result.split("~");
			int[] entries = new int[strEntries.length];
			
			for (int i = 0; i < strEntries.length; i++) {
				// parseInt throws NumberFormatException if any token is not an int.
				entries[i] = Integer.parseInt(strEntries[i]);
			}
			
			return entries;
		} else {
			return null;
		}
	}

	
	
	
	/**
	 * Copying into a HashSet drops duplicate labels and loses their order. getQuestionSetLabels
	 * sorts them again when reading.
	 */
	public static void saveQuestionSetLabels(int categoryIndex, ArrayList<String> labelsArray) {
		Set<String> set = new HashSet<String>();
		set.addAll(labelsArray);
		if (context != null) {
			SharedPreferences prefsPrivate = context.getSharedPreferences(PREFS_PRIVATE, Context.MODE_PRIVATE);
			SharedPreferences.Editor prefsPrivateEditor = prefsPrivate.edit();
			prefsPrivateEditor.putStringSet(KEY_CATEGORY_QUESTION_SET_LABELS + categoryIndex, set);
			prefsPrivateEditor.commit();				
		}
	}

	
	
	
	/**
	 * Returns the category's labels in sorted order. If none are stored, it builds default labels
	 * for questionSetCount sets.
	 */
	public static ArrayList<String> getQuestionSetLabels(int categoryIndex, int questionSetCount) {
		ArrayList<String> label = new ArrayList<String>();
		
		Set<String> result = new HashSet<String>();
		
		// When there is no context, result stays an empty set rather than null. The method then
		// returns an empty list, not the defaults.
		if (context != null) {
			SharedPreferences prefsPrivate = context.getSharedPreferences(PREFS_PRIVATE, Context.MODE_PRIVATE);
			result = prefsPrivate.getStringSet(KEY_CATEGORY_QUESTION_SET_LABELS + categoryIndex, null);			
		}
		if (result == null) {
			ArrayList<String> newLabelsArray = new ArrayList<String>();
			for (int i = 0; i < questionSetCount; i++) {
				// Indexes below 10 get a leading zero, so 3 gives "03#" and 12 gives "12#". This
				// keeps string order equal to numeric order for indexes 0 to 99.
				if (i < 10) {
					newLabelsArray.add(i, "0" + i + '#');
				} else {
					newLabelsArray.add(i, i + "#");
				}
			}
			label = newLabelsArray;
		} else {
			// The stored set is copied into a new list, so the sort below never touches the set
			// that SharedPreferences returned.
			label.addAll(result);
		}
		// A subList over the whole range is a view of the list, so this sorts label in place.
		Collections.sort(label.subList(0, label.size()));
		return label;
	}
	
	
	
	/**
	 * Returns "" when nothing is stored for the category or there is no context.
	 */
	public static String getRecentTests(int categoryIndex) {
		String result = "";
		if (context != null) {
			SharedPreferences prefsPrivate = context.getSharedPreferences(PREFS_PRIVATE, Context.MODE_PRIVATE);
			result = prefsPrivate.getString(KEY_RECENT_TESTS + categoryIndex, "");			
		}
		return result;
	}

	
	
	public static void saveRecentTests(int categoryIndex, String recentTests) {
		if (context != null) {
			SharedPreferences prefsPrivate = context.getSharedPreferences(PREFS_PRIVATE, Context.MODE_PRIVATE);
			SharedPreferences.Editor prefsPrivateEditor = prefsPrivate.edit();
			prefsPrivateEditor.putString(KEY_RECENT_TESTS + categoryIndex, recentTests);
			prefsPrivateEditor.commit();	
		}
	}

	
	
	
	/**
	 * Stores one int per category, under KEY_CATEGORY_AVERAGE plus the index.
	 */
	public static void saveCategoryAverage(int categoryIndex, int value) {
		if (context != null) {
			SharedPreferences prefsPrivate = context.getSharedPreferences(PREFS_PRIVATE, Context.MODE_PRIVATE);
			SharedPreferences.Editor prefsPrivateEditor = prefsPrivate.edit();
			prefsPrivateEditor.putInt(KEY_CATEGORY_AVERAGE + categoryIndex, value);
			prefsPrivateEditor.commit();	
		}
	}
	
	
	/**
	 * Returns 0 both for a category that was never saved and when there is no context.
	 */
	public static int getCategoryAverage(int categoryIndex) {
		int result = 0;
		if (context != null) {
			SharedPreferences prefsPrivate = context.getSharedPreferences(PREFS_PRIVATE, Context.MODE_PRIVATE);
			result = prefsPrivate.getInt(KEY_CATEGORY_AVERAGE + categoryIndex, 0);			
		}
		return result;
	}
	
	
	
	
	/**
	 * The method clears only PREFS_PRIVATE, which holds font size, check-answers, percentages,
	 * progress, labels, recent tests, averages, quiz size and pending score. Everything in
	 * PREFS_PRIVATE_PERMANENT is kept.
	 */
	public static void clearAllPreferences(boolean resetBookmarks) {
		if (context != null) {
			SharedPreferences prefsPrivate = context.getSharedPreferences(PREFS_PRIVATE, Context.MODE_PRIVATE);
			prefsPrivate.edit().clear().commit();
			
			// Bookmarks are removed through Util only when the flag is set and a context exists.
			if (resetBookmarks) {
				Util.removeAllBookmarks();
			}
		}
	}
	
	
	public static void saveQuizSize(int value) {
		if (context != null) {
			SharedPreferences prefsPrivate = context.getSharedPreferences(PREFS_PRIVATE, Context.MODE_PRIVATE);
			SharedPreferences.Editor prefsPrivateEditor = prefsPrivate.edit();
			prefsPrivateEditor.putInt(KEY_QUIZ_SIZE, value);
			prefsPrivateEditor.commit();	
		}
	}
	
	
	/**
	 * The default of 10 applies only when nothing has been saved. Without a context, the method
	 * returns 0.
	 */
	public static int getQuizSize() {
		int result = 0;
		if (context != null) {
			SharedPreferences prefsPrivate = context.getSharedPreferences(PREFS_PRIVATE, Context.MODE_PRIVATE);
			result = prefsPrivate.getInt(KEY_QUIZ_SIZE, 10);			
		}
		return result;
	}
	
	
	/**
	 * Removes label sets only for indexes 0 to Util.getCategoriesCount() minus 1. It writes one
	 * commit per category, so an interruption can leave some categories reset and others not.
	 */
	public static void resetQuestionSetLabels() {
		if (context != null) {
			SharedPreferences prefsPrivate = context.getSharedPreferences(PREFS_PRIVATE, Context.MODE_PRIVATE);
			int categoriesCount = Util.getCategoriesCount();
			for (int categoryIndex = 0; categoryIndex < categoriesCount; categoryIndex++) {
				prefsPrivate.edit().remove(KEY_CATEGORY_QUESTION_SET_LABELS + categoryIndex).commit();
			}
		}		
	}
	
	
	/**
	 * Setter overload: it shares its name with the no-argument getter below and differs only in
	 * taking the value.
	 */
	public static void tempPendingScore(int value) {
		if (context != null) {
			SharedPreferences prefsPrivate = context.getSharedPreferences(PREFS_PRIVATE, Context.MODE_PRIVATE);
			SharedPreferences.Editor prefsPrivateEditor = prefsPrivate.edit();
			prefsPrivateEditor.putInt(KEY_TEMP_PENDING_SCORE, value);
			prefsPrivateEditor.commit();	
		}
	}
	
	
	/**
	 * Returns 0 when no pending score has been stored.
	 */
	public static int tempPendingScore() {
		int result = 0;
		if (context != null) {
			SharedPreferences prefsPrivate = context.getSharedPreferences(PREFS_PRIVATE, Context.MODE_PRIVATE);
			result = prefsPrivate.getInt(KEY_TEMP_PENDING_SCORE, 0);			
		}
		return result;
	}	
	
	
	/**
	 * This and every method below use PREFS_PRIVATE_PERMANENT, so clearAllPreferences does not
	 * reset them.
	 */
	public static void setToggleFullScreen(boolean fullScreen) {
		if (context != null) {
			SharedPreferences prefsPrivate = context.getSharedPreferences(PREFS_PRIVATE_PERMANENT, Context.MODE_PRIVATE);
			SharedPreferences.Editor prefsPrivateEditor = prefsPrivate.edit();
			prefsPrivateEditor.putBoolean(KEY_FULL_SCREEN, fullScreen);
			prefsPrivateEditor.commit();				
		}
	}
	
	
	public static boolean getToggleFullScreen() {
		boolean result = false;
		if (context != null) {
			SharedPreferences prefsPrivate = context.getSharedPreferences(PREFS_PRIVATE_PERMANENT, Context.MODE_PRIVATE);
			result = prefsPrivate.getBoolean(KEY_FULL_SCREEN, false);
		}
		return result;
	}

	
	
	public static void setProgressBarEnabled(boolean enabled) {
		if (context != null) {
			SharedPreferences prefsPrivate = context.getSharedPreferences(PREFS_PRIVATE_PERMANENT, Context.MODE_PRIVATE);
			SharedPreferences.Editor prefsPrivateEditor = prefsPrivate.edit();
			prefsPrivateEditor.putBoolean(KEY_CATEGORY_PROGRESS_BAR, enabled);
			prefsPrivateEditor.commit();				
		}
	}
	

	/**
	 * Both the default and the no-context value are true, so the progress bar shows unless it was
	 * turned off.
	 */
	public static boolean getProgressBarEnabled() {
		boolean result = true;
		if (context != null) {
			SharedPreferences prefsPrivate = context.getSharedPreferences(PREFS_PRIVATE_PERMANENT, Context.MODE_PRIVATE);
			result = prefsPrivate.getBoolean(KEY_CATEGORY_PROGRESS_BAR, true);
		}
		return result;
	}

	
	public static void setSplashScreenEnabled(boolean enabled) {
		if (context != null) {
			SharedPreferences prefsPrivate = context.getSharedPreferences(PREFS_PRIVATE_PERMANENT, Context.MODE_PRIVATE);
			SharedPreferences.Editor prefsPrivateEditor = prefsPrivate.edit();
			prefsPrivateEditor.putBoolean(KEY_SPLASH_SCREEN, enabled);
			prefsPrivateEditor.commit();				
		}
	}
	

	/**
	 * Like the progress bar, the splash screen counts as enabled unless false was saved.
	 */
	public static boolean getSplashScreenEnabled() {
		boolean result = true;
		if (context != null) {
			SharedPreferences prefsPrivate = context.getSharedPreferences(PREFS_PRIVATE_PERMANENT, Context.MODE_PRIVATE);
			result = prefsPrivate.getBoolean(KEY_SPLASH_SCREEN, true);
		}
		return result;
	}

	
	public static void saveWebDrawerNotesText(String value) {
		if (context != null) {
			SharedPreferences prefsPrivate = context.getSharedPreferences(PREFS_PRIVATE_PERMANENT, Context.MODE_PRIVATE);
			SharedPreferences.Editor prefsPrivateEditor = prefsPrivate.edit();
			prefsPrivateEditor.putString(KEY_WEB_DRAWER_NOTES_TEXT, value);
			prefsPrivateEditor.commit();	
		}
	}
	
	
	/**
	 * Returns "" when no notes have been saved.
	 */
	public static String getWebDrawerNotesText() {
		String result = "";
		if (context != null) {
			SharedPreferences prefsPrivate = context.getSharedPreferences(PREFS_PRIVATE_PERMANENT, Context.MODE_PRIVATE);
			result = prefsPrivate.getString(KEY_WEB_DRAWER_NOTES_TEXT, "");
		}
		return result;
	}
	
	
	public static void setWebDrawerCurrentTab(int value) {
		if (context != null) {
			SharedPreferences prefsPrivate = context.getSharedPreferences(PREFS_PRIVATE_PERMANENT, Context.MODE_PRIVATE);
			SharedPreferences.Editor prefsPrivateEditor = prefsPrivate.edit();
			prefsPrivateEditor.putInt(KEY_WEB_DRAWER_CURRENT_TAB, value);
			prefsPrivateEditor.commit();	
		}
	}
	
	
	/**
	 * Returns 0 when no tab has been saved, so the first tab is the default.
	 */
	public static int getWebDrawerCurrentTab() {
		int result = 0;
		if (context != null) {
			SharedPreferences prefsPrivate = context.getSharedPreferences(PREFS_PRIVATE_PERMANENT, Context.MODE_PRIVATE);
			result = prefsPrivate.getInt(KEY_WEB_DRAWER_CURRENT_TAB, 0);
		}
		return result;
	}

	
	public static void setPlayer(String player) {
		if (context != null) {
			SharedPreferences prefsPrivate = context.getSharedPreferences(PREFS_PRIVATE_PERMANENT, Context.MODE_PRIVATE);
			SharedPreferences.Editor prefsPrivateEditor = prefsPrivate.edit();
			prefsPrivateEditor.putString(KEY_PLAYER_NAME, player);
			prefsPrivateEditor.commit();				
		}		
	}
	
	
	/**
	 * Falls back to Util.TEMP_PLAYER when no name has been saved, but returns null when there is
	 * no context.
	 */
	public static String getPlayer() {
		String result = null;
		if (context != null) {
			SharedPreferences prefsPrivate = context.getSharedPreferences(PREFS_PRIVATE_PERMANENT, Context.MODE_PRIVATE);
			result = prefsPrivate.getString(KEY_PLAYER_NAME, Util.TEMP_PLAYER); 
		}
		return result;
	}
	
	
	public static void saveScore(int score) {
		if (context != null) {
			SharedPreferences prefsPrivate = context.getSharedPreferences(PREFS_PRIVATE_PERMANENT, Context.MODE_PRIVATE);
			SharedPreferences.Editor prefsPrivateEditor = prefsPrivate.edit();
			// The key depends on the player returned at this moment, so calling setPlayer first
			// moves the score to that player's entry.
			prefsPrivateEditor.putInt(KEY_SCORE + getPlayer(), score);
			prefsPrivateEditor.commit();				
		}
	}
	
	
	/**
	 * Reads the score of whichever player getPlayer currently returns, and 0 if that player has
	 * none.
	 */
	public static int getScore() {
		int result = 0;
		if (context != null) {
			SharedPreferences prefsPrivate = context.getSharedPreferences(PREFS_PRIVATE_PERMANENT, Context.MODE_PRIVATE);
			result = prefsPrivate.getInt(KEY_SCORE + getPlayer(), 0);
		}
		return result;
	}

	
	/**
	 * This overload and getScore(String) name the player directly instead of reading the current
	 * one.
	 */
	public static void saveScore(int score, String player) {
		if (context != null) {
			SharedPreferences prefsPrivate = context.getSharedPreferences(PREFS_PRIVATE_PERMANENT, Context.MODE_PRIVATE);
			SharedPreferences.Editor prefsPrivateEditor = prefsPrivate.edit();
			prefsPrivateEditor.putInt(KEY_SCORE + player, score);
			prefsPrivateEditor.commit();				
		}
	}
	
	
	public static int getScore(String player) {
		int result = 0;
		if (context != null) {
			SharedPreferences prefsPrivate = context.getSharedPreferences(PREFS_PRIVATE_PERMANENT, Context.MODE_PRIVATE);
			result = prefsPrivate.getInt(KEY_SCORE + player, 0);
		}
		return result;
	}

	
	public static void setPurchaseVerified(boolean isVerified) {
		if (context != null) {
			SharedPreferences prefsPrivate = context.getSharedPreferences(PREFS_PRIVATE_PERMANENT, Context.MODE_PRIVATE);
			SharedPreferences.Editor prefsPrivateEditor = prefsPrivate.edit();
			prefsPrivateEditor.putBoolean(KEY_PURCHASE_VERIFIED, isVerified);
			prefsPrivateEditor.commit();				
		}
	}
	
	
	/**
	 * Returns false until setPurchaseVerified(true) has been stored.
	 */
	public static boolean purchaseVerified() {
		boolean result = false;
		if (context != null) {
			SharedPreferences prefsPrivate = context.getSharedPreferences(PREFS_PRIVATE_PERMANENT, Context.MODE_PRIVATE);
			result = prefsPrivate.getBoolean(KEY_PURCHASE_VERIFIED, false);
		}
		return result;
	}
	

	public static void savePurchaseDetails(String value) {
		if (context != null) {
			SharedPreferences prefsPrivate = context.getSharedPreferences(PREFS_PRIVATE_PERMANENT, Context.MODE_PRIVATE);
			SharedPreferences.Editor prefsPrivateEditor = prefsPrivate.edit();
			prefsPrivateEditor.putString(KEY_PURCHASE_DETAILS, value);
			prefsPrivateEditor.commit();				
		}		
	}
	
	
	public static String getPurchaseDetails() {
		String result = "";
		if (context != null) {
			SharedPreferences prefsPrivate = context.getSharedPreferences(PREFS_PRIVATE_PERMANENT, Context.MODE_PRIVATE);
			// The stored default is "Free". Without a context, the method returns "".
			result = prefsPrivate.getString(KEY_PURCHASE_DETAILS, "Free");
		}		
		return result;
	}
	
	
	/**
	 * Despite its name, this overload is a setter: it stores the flag the caller passes.
	 */
	public static void isFacebookSignedIn(boolean isSignedIn) {
		if (context != null) {
			SharedPreferences prefsPrivate = context.getSharedPreferences(PREFS_PRIVATE_PERMANENT, Context.MODE_PRIVATE);
			SharedPreferences.Editor prefsPrivateEditor = prefsPrivate.edit();
			prefsPrivateEditor.putBoolean(KEY_IS_FB_SIGNED_IN, isSignedIn);
			prefsPrivateEditor.commit();				
		}		
	}
	
	
	public static boolean isFacebookSignedIn() {
		boolean result = false;
		if (context != null) {
			SharedPreferences prefsPrivate = context.getSharedPreferences(PREFS_PRIVATE_PERMANENT, Context.MODE_PRIVATE);
			result = prefsPrivate.getBoolean(KEY_IS_FB_SIGNED_IN, false);
		}		
		return result;
	}
	

	/**
	 * The rating state is stored as an int, and its meaning lies with the callers.
	 */
	public static void setRatedApp(int value) {
		if (context != null) {
			SharedPreferences prefsPrivate = context.getSharedPreferences(PREFS_PRIVATE_PERMANENT, Context.MODE_PRIVATE);
			SharedPreferences.Editor prefsPrivateEditor = prefsPrivate.edit();
			prefsPrivateEditor.putInt(KEY_RATE_APP, value);
			prefsPrivateEditor.commit();				
		}		
	}
	
	
	public static int getRatedApp() {
		int result = 0;
		if (context != null) {
			SharedPreferences prefsPrivate = context.getSharedPreferences(PREFS_PRIVATE_PERMANENT, Context.MODE_PRIVATE);
			result = prefsPrivate.getInt(KEY_RATE_APP, 0);
		}		
		return result;
	}
	
	
	/**
	 * Callers must read with getLaunchCounter and write back, for example 4 becomes 5. Nothing
	 * here makes that read and write a single step.
	 */
	public static void setLaunchCounter(int value) {
		if (context != null) {
			SharedPreferences prefsPrivate = context.getSharedPreferences(PREFS_PRIVATE_PERMANENT, Context.MODE_PRIVATE);
			SharedPreferences.Editor prefsPrivateEditor = prefsPrivate.edit();
			prefsPrivateEditor.putInt(KEY_APP_LAUNCH_COUNTER, value);
			prefsPrivateEditor.commit();				
		}		
	}
	
	
	public static int getLaunchCounter() {
		int result = 0;
		if (context != null) {
			SharedPreferences prefsPrivate = context.getSharedPreferences(PREFS_PRIVATE_PERMANENT, Context.MODE_PRIVATE);
			result = prefsPrivate.getInt(KEY_APP_LAUNCH_COUNTER, 0);
		}		
		return result;
	}
	
	
	/**
	 * Setter overload: it pairs with the no-argument isTwitterSignedIn, which returns false until
	 * true has been stored.
	 */
	public static void isTwitterSignedIn(boolean isSignedIn) {
		if (context != null) {
			SharedPreferences prefsPrivate = context.getSharedPreferences(PREFS_PRIVATE_PERMANENT, Context.MODE_PRIVATE);
			SharedPreferences.Editor prefsPrivateEditor = prefsPrivate.edit();
			prefsPrivateEditor.putBoolean(KEY_IS_TW_SIGNED_IN, isSignedIn);
			prefsPrivateEditor.commit();				
		}		
	}
	
	
	public static boolean isTwitterSignedIn() {
		boolean result = false;
		if (context != null) {
			SharedPreferences prefsPrivate = context.getSharedPreferences(PREFS_PRIVATE_PERMANENT, Context.MODE_PRIVATE);
			result = prefsPrivate.getBoolean(KEY_IS_TW_SIGNED_IN, false);
		}		
		return result;
	}
	
}
