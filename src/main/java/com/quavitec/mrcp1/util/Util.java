/*
 * Static helpers and shared state for the app, built around one application Context that
 * getInstance stores and that the resource, asset and system-service helpers read, so getInstance
 * has to run before any of them. Bookmarks are kept per topic as text files "<book>_<topic>.bkm"
 * under getBookmarksPath(), one question index per line, and mirrored in the static BOOKMARKS
 * table under keys "<book>-<topic>". Question content for a category comes from five parallel
 * string-array resources picked by category index 0 to 21, which getQuestionsData and
 * getBookmarkedQuestionsData combine index by index into Question objects. Scores pass through
 * Prefs as encoded strings: a rolling list of percentages per category, question-set labels
 * "prefix#best/total~history~", and recent tests "set#correct/total~". The remaining members are
 * mutable static flags and constants that screens share, plus font, toast, vibration, dialog and
 * network helpers.
 */
package com.quavitec.mrcp1.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Vibrator;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.quavitec.mrcp1.R;
import com.quavitec.mrcp1.models.AppBilling;
import com.quavitec.mrcp1.models.Bookmark;
import com.quavitec.mrcp1.models.Question;
import com.quavitec.mrcp1.models.QuestionSet;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;

public class Util {

	public static final String TAG = "QuaviTec";
	public static final int COLLAPSE = 1;
	public static final int EXPAND = 0;
	public static final int FLAG_SIGN_IN = 1;
	public static final int FLAG_SIGN_OUT = 0;
	public static final int FLAG_FB_DIALOG = 2;
	public static final String EXTRA_IS_GOOGLE_SIGNED_IN = "isSignedIn";
	public static final int FONT_LIGHT = 0;
	public static final int FONT_REGULAR = 1;
	public static final int FONT_BOLD = 2;
	/**
	 * Same value as FONT_REGULAR, so getFont(FONT_BUTTON) loads the regular Roboto Slab face.
	 */
	public static final int FONT_BUTTON = 1;
	public static final int FONT_SEGOE_UI = 5;
	/**
	 * Null until the first getInstance call; getRoot, showToast and isNetworkAvailable check for
	 * null, while the resource loaders, getFont, vibrate and getCategoriesCount dereference it
	 * directly.
	 */
	private static Context context;
	public static int questionPosition;
	public static int catPosition;
	public static final String KEY_ORIGINAL_INDEX = "originalIndex";
	public static final String KEY_SET_CURRENT_PAGE = "setCurrentPage";
	public static final String KEY_IS_NEW_QUESTION_SET = "isNewQuesionSet";
	public static final String KEY_SELECTED_CHOICES = "selectedChoices";
	public static final String KEY_CORRECT_ANSWERS = "correctAnswers";
	public static final String KEY_QUESTION_INDEXES = "questionIndexes";
	public static final String KEY_CATEGORY_INDEXES = "categoryIndexes";
	public static final String KEY_QUIZ_TIME_ELAPSED = "quizTimeElapsed";
	public static final String KEY_FLASH_CARDS_MODE = "flashCardsMode";
	public static final String KEY_QUICK_REVIEW_MODE = "quickReviewMode";
	public static final String KEY_MULTI_CATEGORIES_MODE = "multiCategoriesMode";
	public static final String KEY_QUESTION_SET_INDEX = "questionSetIndex";
	public static final String KEY_QUESTION_SET_COUNT = "questionSetCount";
	public static final String LINE_SEPARATOR = "\n=========================================================================================\n";
	/**
	 * Mutable static flags and lists shared between screens; no method of this class writes them,
	 * and nothing synchronizes access.
	 */
	public static int positionCounter = 0;
	public static boolean reviewMode = false;
	public static boolean checkAnswerMode = false;
	public static ArrayList<Question> questionsArray = null;
	public static boolean bookmarkedQuiz = false;
	public static final int FREE_CATS = 2;
	public static final String TEMP_PLAYER = "temp_player";
	public static boolean refreshBookmarksAdapter = false;

	/**
	 * Returns null if getInstance has not yet been called.
	 */
	public static Context getContext() {
		return context;
	}

	/**
	 * Reads the whole file in 4096-byte chunks, decoding each chunk with the platform default
	 * charset. Any failure is printed and whatever was read so far is returned, so the result is
	 * never null and is "" for a missing or unreadable file.
	 */
	public static String readFile(File file) {
		FileInputStream stream = null;
		StringBuilder sb = new StringBuilder("");
		byte[] buffer = new byte[4096];

		try {
			stream = new FileInputStream(file);
			int read;
			while ((read = stream.read(buffer)) != -1) {
				sb.append(new String(buffer, 0, read));
			}
		} catch (Exception exc) {
			exc.printStackTrace();
		} finally {
			if (stream != null) {
				try {
					stream.close();
				} catch (Exception stre) {
					stre.printStackTrace();
				}
			}
		}

		return sb.toString();
	}

	/**
	 * Singleton holder; creating it is what sets the static context, nothing reads it otherwise.
	 */
	private static Util instance = null;
	/**
	 * Not final, so a new value changes every path computed by getRoot afterwards.
	 */
	public static String ROOT_DIRECTORY = "QuaviTec";

	/**
	 * The returned path always ends with a separator, so callers append names directly, for
	 * example "<dir>/QuaviTec/bookmarks/". Returns null when context is unset or no storage
	 * is usable.
	 */
	public static String getRoot() {
		String path = null;
		if (context != null) {
			// this should end with a file separator
			File root = null;
			// The app-specific external files directory; it can be null when shared storage is not
			// available.
			File defaultFilesDir = context.getExternalFilesDir(null);
			// if there is an error here, we will fall back to the SD card
			if (defaultFilesDir == null || !defaultFilesDir.canRead() || !defaultFilesDir.canWrite()) {
				String state = Environment.getExternalStorageState();
				if (Environment.MEDIA_MOUNTED.equals(state)) {
					root = Environment.getExternalStorageDirectory();
				}
			} else {
				root = defaultFilesDir;
			}
			if (root != null) {
				// For example a root of "/x/files" gives "/x/files/QuaviTec/".
				path = root + File.separator + ROOT_DIRECTORY + File.separator;
			}
		}
		return path;
	}

	/**
	 * Creates the root directory but not the bookmarks subdirectory; getBookmarks() and
	 * saveBookmarks create that themselves. Returns "<root>bookmarks/" or null when getRoot has no
	 * path.
	 */
	public static String getBookmarksPath() {
		String path = getRoot();
		if (path != null) {
			File f = new File(path);
			if (!f.exists()) {
				f.mkdirs();
			}
			path += "bookmarks" + File.separator;
		} else {
			Log.e("QuaviTecUtil", "Bookmarks Path is null " + path);
		}
		return path;
	}

	/**
	 * In-memory bookmark cache keyed "bookID-topicID", for example "1-7"; getBookmarks() rebuilds
	 * it from disk and both saveBookmarks overloads update single keys.
	 */
	public static Hashtable<String, ArrayList<Bookmark>> BOOKMARKS = null;

	/**
	 * Replaces BOOKMARKS with a fresh table on every call that finds a path, dropping entries
	 * whose files are gone; when the path is null the previous table, possibly null, is returned
	 * unchanged.
	 */
	public static Hashtable<String, ArrayList<Bookmark>> getBookmarks() {
		String path = getBookmarksPath();
		if (path != null) {
			BOOKMARKS = new Hashtable<String, ArrayList<Bookmark>>();
			File f = new File(path);
			if (!f.exists()) {
				f.mkdirs();
			}
			File[] allFiles = f.listFiles();
			if (allFiles != null && allFiles.length > 0) {
				for (int i = 0; i < allFiles.length; i++) {
					File temp = allFiles[i];
					if (temp != null) {
						String fileName = temp.getName();
						// Only names starting "1_" and having a dot are read, e.g. "1_7.bkm" gives
						// "1_7", parts ["1","7"] and key "1-7". A name such as "1_x.bkm" throws
						// NumberFormatException, which the catch logs before moving to the next
						// file.
						if (fileName != null && fileName.startsWith("1_") && fileName.indexOf(".") != -1) {
							try {
								String nameWithoutExtension = fileName.substring(0, fileName.lastIndexOf("."));
								String[] nameParts = nameWithoutExtension.split("_");
								int bookID = Integer.parseInt(nameParts[0]);
								if (bookID == 1) {
									int topicID = Integer.parseInt(nameParts[1]);
									// getBookmarks(topicID) returns null for a file with no valid
									// lines; Hashtable rejects a null value with
									// NullPointerException, which the catch absorbs, so such a
									// topic gets no key.
									BOOKMARKS.put("" + bookID + "-" + topicID, getBookmarks(topicID));
								}
							} catch (Exception e) {
								e.printStackTrace();
								if (e.getMessage() != null) {
									Log.i("Util", e.getMessage());
								}
							}
						}
					}
				}
			}
		}

		return BOOKMARKS;
	}

	/**
	 * Parses "1_<topicID>.bkm" line by line, e.g. "4\n12\n" gives bookmarks for question indexes 4
	 * and 12. Lines that are not integers are skipped silently and duplicates are kept. Returns
	 * null, not an empty list, when the file is missing, empty or has no valid line.
	 */
	public static ArrayList<Bookmark> getBookmarks(int topicID) {
		ArrayList<Bookmark> topicBookmarks = null;
		// The book ID is fixed at 1 here, matching the "1_" filter in getBookmarks().
		int BOOK_ID = 1;
		String bookmarks = null;
		File f = new File(getBookmarksPath() + BOOK_ID + "_" + topicID + ".bkm");
		if (f.exists()) {
			bookmarks = readFile(f);
		}
		if (bookmarks != null && bookmarks.length() > 0) {
			String[] indexesArray = bookmarks.split("\n");
			if (indexesArray != null && indexesArray.length > 0) {
				for (int j = 0; j < indexesArray.length; j++) {
					String data = indexesArray[j];
					if (data != null && data.length() > 0) {
						Bookmark b = new Bookmark();
						try {
							int questionIndex = Integer.parseInt(data);
							b.setQuestionIndex(questionIndex);
							if (topicBookmarks == null) {
								topicBookmarks = new ArrayList<Bookmark>();
							}
							topicBookmarks.add(b);
						} catch (Exception e) {
						}
					}
				}
			}
		}
		return topicBookmarks;
	}

	/**
	 * A non-empty list overwrites the file with one index per line, skipping null entries, then
	 * stores the caller's own list object in BOOKMARKS. An empty or null list deletes the file
	 * instead, so a later getBookmarks(topicID) returns null.
	 */
	public static void saveBookmarks(int bookID, int topicID, ArrayList<Bookmark> bookmarks) {
		File f = new File(getBookmarksPath() + bookID + "_" + topicID + ".bkm");
		File parent = f.getParentFile();
		if (parent != null) {
			if (!parent.exists()) {
				parent.mkdirs();
			}
		}
		if (bookmarks != null && bookmarks.size() > 0) {
			FileOutputStream fos = null;
			try {
				// Opening the stream truncates any existing file, so the written lines replace the
				// old set entirely.
				fos = new FileOutputStream(f);
				for (int index = 0; index < bookmarks.size(); index++) {
					Bookmark bookmark = bookmarks.get(index);
					if (bookmark != null) {
						int bookmarkQuestionIndex = bookmark.getQuestionIndex();

						String modelData = "" + bookmarkQuestionIndex + "\n";
						fos.write(modelData.getBytes());
					}
				}
				// Runs only after every line was written; if a write throws, the cache keeps its
				// previous entry for this topic.
				if (BOOKMARKS == null) {
					BOOKMARKS = new Hashtable<String, ArrayList<Bookmark>>();
				}
				BOOKMARKS.put("" + bookID + "-" + topicID, bookmarks);
			} catch (Exception e) {
				Log.e("Util", e.getMessage());
			} finally {
				if (fos != null) {
					try {
						fos.close();
					} catch (IOException e) {
						Log.e("Util", e.getMessage());
					}

				}
			}
		} else {
			if (f.exists()) {
				f.delete();
			}
			if (BOOKMARKS == null) {
				BOOKMARKS = new Hashtable<String, ArrayList<Bookmark>>();
			}
			// A Hashtable takes no null value: a null list leaves the topic out.
			if (bookmarks == null)
				BOOKMARKS.remove("" + bookID + "-" + topicID);
			else
				BOOKMARKS.put("" + bookID + "-" + topicID, bookmarks);
		}
	}

	/**
	 * Returns one entry per topic ID, with null for topics without bookmarks since HashMap takes
	 * null values. A null array gives an empty map, and a repeated ID just overwrites its own key.
	 */
	public static HashMap<Integer, ArrayList<Bookmark>> getBookmarks(int[] topicIDs) {
		HashMap<Integer, ArrayList<Bookmark>> allBookmarks = new HashMap<Integer, ArrayList<Bookmark>>();
		if (topicIDs != null) {
			for (int i = 0; i < topicIDs.length; i++) {
				allBookmarks.put(topicIDs[i], getBookmarks(topicIDs[i]));
			}
		}
		return allBookmarks;
	}

	/**
	 * Behaves as saveBookmarks(1, topicID, bookmarks): writes or deletes "1_<topicID>.bkm" and
	 * updates the "1-<topicID>" cache key.
	 */
	public static void saveBookmarks(int topicID, ArrayList<Bookmark> bookmarks) {
		int BOOK_ID = 1;
		File f = new File(getBookmarksPath() + BOOK_ID + "_" + topicID + ".bkm");
		File parent = f.getParentFile();
		if (parent != null) {
			if (!parent.exists()) {
				parent.mkdirs();
			}
		}
		if (bookmarks != null && bookmarks.size() > 0) {
			FileOutputStream fos = null;
			try {
				fos = new FileOutputStream(f);
				for (int index = 0; index < bookmarks.size(); index++) {
					Bookmark bookmark = bookmarks.get(index);
					if (bookmark != null) {
						int bookmarkQuestionIndex = bookmark.getQuestionIndex();

						String modelData = "" + bookmarkQuestionIndex + "\n";
						fos.write(modelData.getBytes());
					}
				}
				if (BOOKMARKS == null) {
					BOOKMARKS = new Hashtable<String, ArrayList<Bookmark>>();
				}
				BOOKMARKS.put("" + BOOK_ID + "-" + topicID, bookmarks);
			} catch (Exception e) {
				Log.e("Util", e.getMessage());
			} finally {
				if (fos != null) {
					try {
						fos.close();
					} catch (IOException e) {
						Log.e("Util", e.getMessage());
					}

				}
			}
		} else {
			if (f.exists()) {
				f.delete();
			}
			if (BOOKMARKS == null) {
				BOOKMARKS = new Hashtable<String, ArrayList<Bookmark>>();
			}
			// A Hashtable takes no null value: a null list leaves the topic out.
			if (bookmarks == null)
				BOOKMARKS.remove("" + BOOK_ID + "-" + topicID);
			else
				BOOKMARKS.put("" + BOOK_ID + "-" + topicID, bookmarks);
		}
	}

	/**
	 * Linear scan over the list, skipping null entries; a null or empty list means no question is
	 * bookmarked.
	 */
	public static boolean isBookmark(int questionIndex, ArrayList<Bookmark> topicBookmarks) {
		if (topicBookmarks != null && topicBookmarks.size() > 0) {
			for (int index = 0; index < topicBookmarks.size(); index++) {
				Bookmark bookmark = topicBookmarks.get(index);
				if (bookmark != null) {
					int bookmarkQuestionIndex = bookmark.getQuestionIndex();
					if (bookmarkQuestionIndex == questionIndex) {
						return true;
					}
				}
			}
		}
		return false;
	}

	/**
	 * Removes only the first bookmark with this question index and changes the list in place;
	 * nothing reaches the file until a saveBookmarks call.
	 */
	public static void removeBookmark(int questionIndex, ArrayList<Bookmark> topicBookmarks) {
		int index = -1;
		if (topicBookmarks != null && topicBookmarks.size() > 0) {
			for (int i = 0; i < topicBookmarks.size(); i++) {
				Bookmark bookmark = topicBookmarks.get(i);
				if (bookmark != null) {
					int bookmarkQuestionIndex = bookmark.getQuestionIndex();
					if (bookmarkQuestionIndex == questionIndex) {
						index = i;
						break;
					}
				}
			}
		}
		if (index != -1) {
			topicBookmarks.remove(index);
		}
	}

	/**
	 * The loop runs from 0 through categoriesCount inclusive, so with 22 categories it clears
	 * topics 0 to 22. Each call deletes that topic's file and caches an empty list.
	 */
	public static void removeAllBookmarks() {
		int categoriesCount = getCategoriesCount();
		ArrayList<Bookmark> emptyList = new ArrayList<Bookmark>();
		for (int i = 0; i <= categoriesCount; i++) {
			saveBookmarks(i, emptyList);
		}
	}

	/**
	 * Does nothing unless checked has exactly one flag per category; checked[i] true clears topic
	 * i on disk and caches an empty list for it.
	 */
	public static void removeSelectedBookmarks(boolean[] checked) {
		int categoriesCount = getCategoriesCount();
		if (checked.length == categoriesCount) {
			ArrayList<Bookmark> emptyList = new ArrayList<Bookmark>();
			for (int i = 0; i < categoriesCount; i++) {
				if (checked[i]) {
					saveBookmarks(i, emptyList);
				}
			}
		}
	}

	/**
	 * Receives the application context from getInstance, so the stored reference is not tied to
	 * one Activity.
	 */
	private Util(Context context) {
		Util.context = context;
		if (BOOKMARKS == null) {
			BOOKMARKS = new Hashtable<String, ArrayList<Bookmark>>();
		}
	}

	/**
	 * The first call fixes the context for the whole process; later calls return the same instance
	 * and ignore their argument.
	 */
	public static Util getInstance(Context context) {

		if (instance == null) {
			instance = new Util(context.getApplicationContext());
		}
		return instance;
	}

	/**
	 * questionIndex must lie within the category's question-text array, otherwise
	 * ArrayIndexOutOfBoundsException is thrown.
	 */
	public static String loadQuestion(int category, int questionIndex) {
		String question = null;
		String[] categoryQuestions = Util.loadDataQuestions(category);
		if (categoryQuestions != null && categoryQuestions.length > 0) {
			question = categoryQuestions[questionIndex];
		}
		return question;
	}

	/**
	 * The same index selects the name here and the resource arrays in the loadData methods, so
	 * R.array.categories has to follow the order of the switch cases there.
	 */
	public static String getCategoryName(int category) {
		String[] categories = context.getResources().getStringArray(R.array.categories);
		return categories[category];
	}

	/**
	 * Category 0 to 21 selects that category's ID array; any other value returns the
	 * book_not_available array.
	 */
	public static String[] loadDataQuestionIDs(int category) {
		String ids[] = null;
		switch (category) {
		case 0:
			ids = context.getResources().getStringArray(R.array.ids_anatomy);
			break;

		case 1:
			ids = context.getResources().getStringArray(R.array.ids_biochemistry);
			break;

		case 2:
			ids = context.getResources().getStringArray(R.array.ids_cardiology);
			break;

		case 3:
			ids = context.getResources().getStringArray(R.array.ids_cellular_biology);
			break;

		case 4:
			ids = context.getResources().getStringArray(R.array.ids_dermatology);
			break;

		case 5:
			ids = context.getResources().getStringArray(R.array.ids_endocrinology);
			break;

		case 6:
			ids = context.getResources().getStringArray(R.array.ids_gastroenterology);
			break;

		case 7:
			ids = context.getResources().getStringArray(R.array.ids_genetic_medicine);
			break;

		case 8:
			ids = context.getResources().getStringArray(R.array.ids_haematology);
			break;

		case 9:
			ids = context.getResources().getStringArray(R.array.ids_immunology);
			break;

		case 10:
			ids = context.getResources().getStringArray(R.array.ids_infectious_diseases);
			break;

		case 11:
			ids = context.getResources().getStringArray(R.array.ids_nephrology);
			break;

		case 12:
			ids = context.getResources().getStringArray(R.array.ids_neurology);
			break;

		case 13:
			ids = context.getResources().getStringArray(R.array.ids_ophthalmology);
			break;

		case 14:
			ids = context.getResources().getStringArray(R.array.ids_pharmacology);
			break;

		case 15:
			ids = context.getResources().getStringArray(R.array.ids_physiology);
			break;

		case 16:
			ids = context.getResources().getStringArray(R.array.ids_psychiatry);
			break;

		case 17:
			ids = context.getResources().getStringArray(R.array.ids_respiratory);
			break;

		case 18:
			ids = context.getResources().getStringArray(R.array.ids_rheumatology);
			break;

		case 19:
			ids = context.getResources().getStringArray(R.array.ids_statistics);
			break;

		case 20:
			ids = context.getResources().getStringArray(R.array.ids_tropical_medicine);
			break;

		case 21:
			ids = context.getResources().getStringArray(R.array.ids_uncategorized);
			break;
		default:
			ids = context.getResources().getStringArray(R.array.book_not_available);
			break;
		}
		return ids;
	}

	/**
	 * Same mapping as loadDataQuestionIDs. For each category the ID, question, choice, answer and
	 * explanation arrays are read at the same index i, so they must line up one to one.
	 */
	public static String[] loadDataQuestions(int category) {
		String arr[] = null;

		switch (category) {
		case 0:
			arr = context.getResources().getStringArray(R.array.questions_anatomy);
			break;

		case 1:
			arr = context.getResources().getStringArray(R.array.questions_biochemistry);
			break;

		case 2:
			arr = context.getResources().getStringArray(R.array.questions_cardiology);
			break;

		case 3:
			arr = context.getResources().getStringArray(R.array.questions_cellular_biology);
			break;

		case 4:
			arr = context.getResources().getStringArray(R.array.questions_dermatology);
			break;

		case 5:
			arr = context.getResources().getStringArray(R.array.questions_endocrinology);
			break;

		case 6:
			arr = context.getResources().getStringArray(R.array.questions_gastroenterology);
			break;

		case 7:
			arr = context.getResources().getStringArray(R.array.questions_genetic_medicine);
			break;

		case 8:
			arr = context.getResources().getStringArray(R.array.questions_haematology);
			break;

		case 9:
			arr = context.getResources().getStringArray(R.array.questions_immunology);
			break;

		case 10:
			arr = context.getResources().getStringArray(R.array.questions_infectious_diseases);
			break;

		case 11:
			arr = context.getResources().getStringArray(R.array.questions_nephrology);
			break;

		case 12:
			arr = context.getResources().getStringArray(R.array.questions_neurology);
			break;

		case 13:
			arr = context.getResources().getStringArray(R.array.questions_ophthalmology);
			break;

		case 14:
			arr = context.getResources().getStringArray(R.array.questions_pharmacology);
			break;

		case 15:
			arr = context.getResources().getStringArray(R.array.questions_physiology);
			break;

		case 16:
			arr = context.getResources().getStringArray(R.array.questions_psychiatry);
			break;

		case 17:
			arr = context.getResources().getStringArray(R.array.questions_respiratory);
			break;

		case 18:
			arr = context.getResources().getStringArray(R.array.questions_rheumatology);
			break;

		case 19:
			arr = context.getResources().getStringArray(R.array.questions_statistics);
			break;

		case 20:
			arr = context.getResources().getStringArray(R.array.questions_tropical_medicine);
			break;

		case 21:
			arr = context.getResources().getStringArray(R.array.questions_uncategorized);
			break;
		default:
			arr = context.getResources().getStringArray(R.array.book_not_available);
			break;
		}
		return arr;
	}

	/**
	 * One entry per question, at the same position as its text in loadDataQuestions; other
	 * category values return book_not_available.
	 */
	public static String[] loadDataChoices(int category) {
		String arr[] = null;

		switch (category) {
		case 0:
			arr = context.getResources().getStringArray(R.array.choices_anatomy);
			break;

		case 1:
			arr = context.getResources().getStringArray(R.array.choices_biochemistry);
			break;

		case 2:
			arr = context.getResources().getStringArray(R.array.choices_cardiology);
			break;

		case 3:
			arr = context.getResources().getStringArray(R.array.choices_cellular_biology);
			break;

		case 4:
			arr = context.getResources().getStringArray(R.array.choices_dermatology);
			break;

		case 5:
			arr = context.getResources().getStringArray(R.array.choices_endocrinology);
			break;

		case 6:
			arr = context.getResources().getStringArray(R.array.choices_gastroenterology);
			break;

		case 7:
			arr = context.getResources().getStringArray(R.array.choices_genetic_medicine);
			break;

		case 8:
			arr = context.getResources().getStringArray(R.array.choices_haematology);
			break;

		case 9:
			arr = context.getResources().getStringArray(R.array.choices_immunology);
			break;

		case 10:
			arr = context.getResources().getStringArray(R.array.choices_infectious_diseases);
			break;

		case 11:
			arr = context.getResources().getStringArray(R.array.choices_nephrology);
			break;

		case 12:
			arr = context.getResources().getStringArray(R.array.choices_neurology);
			break;

		case 13:
			arr = context.getResources().getStringArray(R.array.choices_ophthalmology);
			break;

		case 14:
			arr = context.getResources().getStringArray(R.array.choices_pharmacology);
			break;

		case 15:
			arr = context.getResources().getStringArray(R.array.choices_physiology);
			break;

		case 16:
			arr = context.getResources().getStringArray(R.array.choices_psychiatry);
			break;

		case 17:
			arr = context.getResources().getStringArray(R.array.choices_respiratory);
			break;

		case 18:
			arr = context.getResources().getStringArray(R.array.choices_rheumatology);
			break;

		case 19:
			arr = context.getResources().getStringArray(R.array.choices_statistics);
			break;

		case 20:
			arr = context.getResources().getStringArray(R.array.choices_tropical_medicine);
			break;

		case 21:
			arr = context.getResources().getStringArray(R.array.choices_uncategorized);
			break;
		default:
			arr = context.getResources().getStringArray(R.array.book_not_available);
			break;
		}
		return arr;
	}

	/**
	 * One answer entry per question, aligned with loadDataQuestions by index.
	 */
	public static String[] loadDataAnswers(int category) {
		String arr[] = null;

		switch (category) {
		case 0:
			arr = context.getResources().getStringArray(R.array.answers_anatomy);
			break;

		case 1:
			arr = context.getResources().getStringArray(R.array.answers_biochemistry);
			break;

		case 2:
			arr = context.getResources().getStringArray(R.array.answers_cardiology);
			break;

		case 3:
			arr = context.getResources().getStringArray(R.array.answers_cellular_biology);
			break;

		case 4:
			arr = context.getResources().getStringArray(R.array.answers_dermatology);
			break;

		case 5:
			arr = context.getResources().getStringArray(R.array.answers_endocrinology);
			break;

		case 6:
			arr = context.getResources().getStringArray(R.array.answers_gastroenterology);
			break;

		case 7:
			arr = context.getResources().getStringArray(R.array.answers_genetic_medicine);
			break;

		case 8:
			arr = context.getResources().getStringArray(R.array.answers_haematology);
			break;

		case 9:
			arr = context.getResources().getStringArray(R.array.answers_immunology);
			break;

		case 10:
			arr = context.getResources().getStringArray(R.array.answers_infectious_diseases);
			break;

		case 11:
			arr = context.getResources().getStringArray(R.array.answers_nephrology);
			break;

		case 12:
			arr = context.getResources().getStringArray(R.array.answers_neurology);
			break;

		case 13:
			arr = context.getResources().getStringArray(R.array.answers_ophthalmology);
			break;

		case 14:
			arr = context.getResources().getStringArray(R.array.answers_pharmacology);
			break;

		case 15:
			arr = context.getResources().getStringArray(R.array.answers_physiology);
			break;

		case 16:
			arr = context.getResources().getStringArray(R.array.answers_psychiatry);
			break;

		case 17:
			arr = context.getResources().getStringArray(R.array.answers_respiratory);
			break;

		case 18:
			arr = context.getResources().getStringArray(R.array.answers_rheumatology);
			break;

		case 19:
			arr = context.getResources().getStringArray(R.array.answers_statistics);
			break;

		case 20:
			arr = context.getResources().getStringArray(R.array.answers_tropical_medicine);
			break;

		case 21:
			arr = context.getResources().getStringArray(R.array.answers_uncategorized);
			break;
		default:
			arr = context.getResources().getStringArray(R.array.book_not_available);
			break;
		}
		return arr;
	}

	/**
	 * One explanation per question, aligned with loadDataQuestions by index.
	 */
	public static String[] loadDataExplanations(int category) {
		String arr[] = null;

		switch (category) {
		case 0:
			arr = context.getResources().getStringArray(R.array.explanations_anatomy);
			break;

		case 1:
			arr = context.getResources().getStringArray(R.array.explanations_biochemistry);
			break;

		case 2:
			arr = context.getResources().getStringArray(R.array.explanations_cardiology);
			break;

		case 3:
			arr = context.getResources().getStringArray(R.array.explanations_cellular_biology);
			break;

		case 4:
			arr = context.getResources().getStringArray(R.array.explanations_dermatology);
			break;

		case 5:
			arr = context.getResources().getStringArray(R.array.explanations_endocrinology);
			break;

		case 6:
			arr = context.getResources().getStringArray(R.array.explanations_gastroenterology);
			break;

		case 7:
			arr = context.getResources().getStringArray(R.array.explanations_genetic_medicine);
			break;

		case 8:
			arr = context.getResources().getStringArray(R.array.explanations_haematology);
			break;

		case 9:
			arr = context.getResources().getStringArray(R.array.explanations_immunology);
			break;

		case 10:
			arr = context.getResources().getStringArray(R.array.explanations_infectious_diseases);
			break;

		case 11:
			arr = context.getResources().getStringArray(R.array.explanations_nephrology);
			break;

		case 12:
			arr = context.getResources().getStringArray(R.array.explanations_neurology);
			break;

		case 13:
			arr = context.getResources().getStringArray(R.array.explanations_ophthalmology);
			break;

		case 14:
			arr = context.getResources().getStringArray(R.array.explanations_pharmacology);
			break;

		case 15:
			arr = context.getResources().getStringArray(R.array.explanations_physiology);
			break;

		case 16:
			arr = context.getResources().getStringArray(R.array.explanations_psychiatry);
			break;

		case 17:
			arr = context.getResources().getStringArray(R.array.explanations_respiratory);
			break;

		case 18:
			arr = context.getResources().getStringArray(R.array.explanations_rheumatology);
			break;

		case 19:
			arr = context.getResources().getStringArray(R.array.explanations_statistics);
			break;

		case 20:
			arr = context.getResources().getStringArray(R.array.explanations_tropical_medicine);
			break;

		case 21:
			arr = context.getResources().getStringArray(R.array.explanations_uncategorized);
			break;
		default:
			arr = context.getResources().getStringArray(R.array.book_not_available);
			break;
		}
		return arr;
	}

	public static String[] loadCategories() {
		return context.getResources().getStringArray(R.array.categories);
	}

	/**
	 * Positions 0 to 4 select a help section; any other value falls back to des_general, the same
	 * array as position 1.
	 */
	public static String[] loadHelpDescriptions(int position) {
		String data[] = null;

		switch (position) {
		case 0:
			data = context.getResources().getStringArray(R.array.des_description);
			break;

		case 1:
			data = context.getResources().getStringArray(R.array.des_general);
			break;

		case 2:
			data = context.getResources().getStringArray(R.array.des_icons);
			break;

		case 3:
			data = context.getResources().getStringArray(R.array.des_features);
			break;

		case 4:
			data = context.getResources().getStringArray(R.array.des_dictionary);
			break;

		default:
			data = context.getResources().getStringArray(R.array.des_general);
			break;
		}
		return data;
	}

	/**
	 * Size of the rolling score window kept per category by saveCategoryPercentage.
	 */
	public static final int graphEntries = 15;

	/**
	 * Question count: loadAll with a verified purchase takes every question; loadAll without one
	 * takes at most 30, e.g. 45 questions give 30 and 20 give 20; loadAll false takes every
	 * question regardless of purchase. Each Question keeps its position i as its question index.
	 */
	public static ArrayList<Question> getQuestionsData(int category, boolean loadAll) {
		ArrayList<Question> questions = new ArrayList<Question>();
		String[] ids = Util.loadDataQuestionIDs(category);
		String questionTexts[] = Util.loadDataQuestions(category);
		String choices[] = Util.loadDataChoices(category);
		String answers[] = Util.loadDataAnswers(category);
		String explanations[] = Util.loadDataExplanations(category);
		int limit = 30;
		if (loadAll) {
			if (Prefs.purchaseVerified()) {
				limit = questionTexts.length;
			} else {
				// free version is limited to the first 30 questions
				if (questionTexts.length > 29) {
					limit = 30;
				} else {
					limit = questionTexts.length;
				}
			}
		} else {
			limit = questionTexts.length;
		}
		for (int i = 0; i < limit; i++) {
			Question q = new Question();
			q.setQuestionIndex(i);
			q.setCategoryIndex(category);
			// ids, choices, answers and explanations are read at i, so each must be at least as
			// long as questionTexts.
			q.setID(ids[i]);
			q.setCategory(Util.getCategoryName(category));
			q.setQuestion(questionTexts[i]);
			q.setChoices(choices[i]);
			q.setAnswer(answers[i]);
			q.setExplanation(explanations[i]);
			questions.add(q);
		}

		return questions;
	}

	/**
	 * Counts the ID array, not the question texts; an unknown category counts the
	 * book_not_available entries.
	 */
	public static int getCategoryQuestionCount(int category) {
		int questionsCount = 0;
		String categoryIDs[] = Util.loadDataQuestionIDs(category);
		if (categoryIDs != null && categoryIDs.length > 0) {
			questionsCount = categoryIDs.length;
		}
		return questionsCount;
	}

	/**
	 * Walks all question positions while stepping through questionIndexes, so the indexes must be
	 * ascending, free of duplicates and in range. For {2,5} with 8 questions, i=2 matches and the
	 * pointer moves to 5, then i=5 matches; for {5,2}, only question 5 is returned because 2 has
	 * already passed.
	 */
	public static ArrayList<Question> getBookmarkedQuestionsData(int category, int[] questionIndexes) {
		ArrayList<Question> questions = new ArrayList<Question>();
		String[] ids = Util.loadDataQuestionIDs(category);
		String questionTexts[] = Util.loadDataQuestions(category);
		String choices[] = Util.loadDataChoices(category);
		String answers[] = Util.loadDataAnswers(category);
		String explanations[] = Util.loadDataExplanations(category);
		int limit = questionTexts.length;
		int index = 0;
		for (int i = 0; i < limit; i++) {
			Question q = new Question();
			if (i == questionIndexes[index]) {
				q.setCategoryIndex(category);
				q.setQuestionIndex(i);
				q.setID(ids[i]);
				q.setCategory(Util.getCategoryName(category));
				q.setQuestion(questionTexts[i]);
				q.setChoices(choices[i]);
				q.setAnswer(answers[i]);
				q.setExplanation(explanations[i]);
				questions.add(q);
				// The pointer stops at the last element instead of running past the end; with
				// ascending input no later i equals it again.
				if (index < questionIndexes.length - 1) {
					index++;
				}
			}

		}

		return questions;
	}

	/**
	 * category[i] is paired with questionIndexes[i], so both arrays need the same length; results
	 * are appended in category order.
	 */
	public static ArrayList<Question> getAllBookmarkedQuestionsData(int[] category, int[][] questionIndexes) {
		ArrayList<Question> allQuestions = new ArrayList<Question>();
		for (int i = 0; i < category.length; i++) {
			ArrayList<Question> questions = Util.getBookmarkedQuestionsData(category[i], questionIndexes[i]);
			allQuestions.addAll(questions);
		}
		return allQuestions;
	}

	/**
	 * Keeps at most graphEntries scores: once the stored list holds 15 or more, the oldest at
	 * index 0 is dropped before appending, so 15 stays 15. With no stored list a new one holding
	 * just this score is saved.
	 */
	public static void saveCategoryPercentage(int category, int percentage) {
		List<Integer> percentages = Prefs.getCategoryPercentages(category);
		if (percentages != null) {
			if (percentages.size() > (graphEntries - 1)) {
				percentages.remove(0);
				percentages.add(percentage);
			} else {
				percentages.add(percentage);
			}

			Prefs.saveCategoryPercentages(category, percentages);
		} else {
			percentages = new ArrayList<Integer>();
			percentages.add(percentage);
			Prefs.saveCategoryPercentages(category, percentages);
		}

	}

	/**
	 * Indexes the list by category position; a null list gives null.
	 */
	public static String getPercentage(int category, ArrayList<String> percentages) {
		if (percentages != null) {
			return percentages.get(category);
		} else {
			return null;
		}
	}

	/**
	 * Null when Prefs holds no scores for the category.
	 */
	public static int[] getCategoryPercentages(int category) {
		List<Integer> intPercentages = Prefs.getCategoryPercentages(category);
		return Util.convertArray(intPercentages);
	}

	private static int[] convertArray(List<Integer> intPercentages) {
		if (intPercentages != null) {
			int[] data = new int[intPercentages.size()];
			int counter = 0;
			for (int percentage : intPercentages) {
				data[counter++] = percentage;
			}
			return data;
		} else {
			return null;
		}
	}

	/**
	 * Truncated integer mean, e.g. {70, 85, 90} gives 245/3 = 81; no stored history gives 0.
	 */
	public static int getCategoryAverage(int category) {
		int total = 0;
		int[] data = getCategoryPercentages(category);
		if (data != null) {
			for (int i = 0; i < data.length; i++) {
				total += data[i];
			}
			total /= data.length;
		}
		return total;
	}

	/**
	 * Averages the per-category averages, each truncated, over only the categories that have
	 * history. For example {60, 81} averages 70, {90} gives 90, and the rest are null, so the
	 * result is (70+90)/2 = 80.
	 */
	public static int getOverallScore() {
		int total = 0;
		int subTotal = 0;
		int categoriesCount = Util.getCategoriesCount();
		int[][] data = new int[categoriesCount][];
		for (int i = 0; i < categoriesCount; i++) {
			data[i] = Util.getCategoryPercentages(i);
		}

		int catCounter = 0;
		for (int i = 0; i < categoriesCount; i++) {
			if (data[i] != null) {
				for (int j = 0; j < data[i].length; j++) {
					subTotal += data[i][j];
				}
				// subTotal is reset after each category so one category's sum never leaks into the
				// next.
				subTotal /= data[i].length;

				total += subTotal;
				catCounter++;
				subTotal = 0;
			}
		}
		if (catCounter > 0) {
			total /= catCounter;
		} else {
			total = 0;
		}
		return total;
	}

	/**
	 * Sets the blue background only on API 11 and later; older versions keep the default, and the
	 * given context is used rather than the static one.
	 */
	public static void updateActionBar(Context context, ActionBar actionBar) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			actionBar.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.action_bar_blue));
		}
	}

	/**
	 * correctAnswers is the new correct-answer count. Removing and re-adding at selectSet keeps the
	 * other sets at their positions. Nothing is saved when the stored list is null or empty.
	 */
	public static void saveQuestionSetLabel(int categoryIndex, int selectSet, int count, int correctAnswers, int totalQuestions) {
		ArrayList<String> labelsArray = Prefs.getQuestionSetLabels(categoryIndex, count);
		String label = Util.getSetLabel(selectSet, labelsArray);
		if (label != null) {
			String newLabel = addNewSetEntry(selectSet, label, correctAnswers, totalQuestions);
			// Removing and inserting at the same index replaces the label in place, since
			// ArrayList has no direct swap here.
			labelsArray.remove(selectSet);
			labelsArray.add(selectSet, newLabel);
			Prefs.saveQuestionSetLabels(categoryIndex, labelsArray);
		}
	}

	/**
	 * Puts the best score first and then the history. From "P#9/10~" with 7 of 10: data[1] becomes
	 * "9/10~7/10", parsed as [9,7], best 9 at index 0, result "P#9/10~9/10~7/10~". When more than
	 * six scores are parsed, element 0, the previous best, is left out and replaced by the new
	 * best. A label without "#" yields only "7/10~", without its prefix.
	 */
	private static String addNewSetEntry(int setIndex, String label, int correctAnswers, int questionsTotal) {
		String newLabelData = "";
		if (label.contains("#")) {
			String data[] = label.split("#");
			newLabelData = data[0] + "#";
			// A label ending in "#", such as "P#", splits to one part because trailing empty
			// strings are dropped, so the first score is written.
			if (data == null || data.length < 2) {
				newLabelData += correctAnswers + "/" + questionsTotal + "~";
			} else {
				if (data[1].contains("~")) {
					data[1] = data[1] + correctAnswers + "/" + questionsTotal;
					String[] allPercentages = data[1].split("~");
					int[] labelsArray = new int[allPercentages.length];
					int[] totalQuestionsArray = new int[allPercentages.length];
					for (int i = 0; i < allPercentages.length; i++) {
						String[] labeltextarray = allPercentages[i].split("/");
						labelsArray[i] = Integer.parseInt(labeltextarray[0]);
						totalQuestionsArray[i] = Integer.parseInt(labeltextarray[1]);
					}
					// the best score goes first, followed by the score history
					int maxlabel[] = getMaxValue(labelsArray);
					// The best correct count is paired with the total of the same attempt, found
					// through the index getMaxValue returns.
					newLabelData += maxlabel[0] + "/" + totalQuestionsArray[maxlabel[1]] + "~";
					if (labelsArray.length > 6) {
						for (int j = 1; j < labelsArray.length; j++) {
							newLabelData += labelsArray[j] + "/" + totalQuestionsArray[j] + "~";
						}
					} else {
						for (int j = 0; j < labelsArray.length; j++) {
							newLabelData += labelsArray[j] + "/" + totalQuestionsArray[j] + "~";
						}
					}
				} else {
					newLabelData += correctAnswers + "/" + questionsTotal + "~";
				}
			}
		} else {
			newLabelData += correctAnswers + "/" + questionsTotal + "~";
		}

		return newLabelData;
	}

	/**
	 * Returns {largest value, its index}; on ties the earliest index wins because only a strictly
	 * greater value replaces it.
	 */
	private static int[] getMaxValue(int[] array) {
		int largestIndex = 0;
		int largest = array[0];
		for (int index = 1; index < array.length; index++) {
			if (array[index] > largest) {
				largest = array[index];
				largestIndex = index;
			}
		}

		return new int[] { largest, largestIndex };
	}

	/**
	 * A null or empty list gives null; otherwise selectedSet must be a valid position in the list.
	 */
	public static String getSetLabel(int selectedSet, ArrayList<String> labelsArray) {
		String label = null;
		if (labelsArray != null) {
			if (labelsArray.size() > 0) {
				label = labelsArray.get(selectedSet);
			}
		}
		return label;
	}

	/**
	 * Returns int[2][labelsArray.size()]: the first row has the number of
	 * correct answers and the second row the total questions of each set, -1
	 * where a set has no score yet. Returns null if a label has no "#".
	 */
	public static int[][] getQuestionSetLabels(int categoryIndex, int count, boolean bookmarkedQuizIndexIncluded) {
		int[][] labels = null;
		ArrayList<String> labelsArray = Prefs.getQuestionSetLabels(categoryIndex, count);
		// Dropping index 0 shifts every later label down, so row position i then refers to stored
		// label i+1.
		if (!bookmarkedQuizIndexIncluded) {
			labelsArray.remove(0);
		}
		int[] intCorrect = new int[labelsArray.size()];
		int[] intTotalQuestions = new int[labelsArray.size()];
		labels = new int[2][labelsArray.size()];
		for (int i = 0; i < labelsArray.size(); i++) {
			String label = labelsArray.get(i);
			if (label.contains("#")) {
				String data[] = label.split("#");
				if (data == null || data.length < 2) {
					intCorrect[i] = -1;
					intTotalQuestions[i] = -1;
				} else {
					String percentage = data[1];
					String recentData[] = percentage.split("~");
					// Only the first entry after "#" is read, which addNewSetEntry keeps as the
					// best score, e.g. "P#9/10~8/10~" gives 9 and 10.
					String correctAndTotal[] = recentData[0].split("/");
					intCorrect[i] = Integer.parseInt(correctAndTotal[0]);
					intTotalQuestions[i] = Integer.parseInt(correctAndTotal[1]);
				}
			} else {
				return null;
			}
		}
		labels[0] = intCorrect;
		labels[1] = intTotalQuestions;

		return labels;
	}

	/**
	 * Loads a new Typeface from assets on every call, with no caching. Types 3 and 4 have no named
	 * constants; any unknown type gets the same face as 4.
	 */
	public static Typeface getFont(int type) {
		Typeface typeface;
		switch (type) {
		case FONT_LIGHT:
			typeface = Typeface.createFromAsset(context.getAssets(), "RobotoSlab-Light.ttf");
			break;
		case FONT_REGULAR:
			typeface = Typeface.createFromAsset(context.getAssets(), "RobotoSlab-Regular.ttf");
			break;
		case FONT_BOLD:
			typeface = Typeface.createFromAsset(context.getAssets(), "RobotoSlab-Bold.ttf");
			break;
		case 3:
			typeface = Typeface.createFromAsset(context.getAssets(), "Roboto-Condensed.ttf");
			break;
		case 4:
			typeface = Typeface.createFromAsset(context.getAssets(), "Audiowide-Regular.ttf");
			break;
		case FONT_SEGOE_UI:
			typeface = Typeface.createFromAsset(context.getAssets(), "Segoe_UI.ttf");
			break;
		default:
			typeface = Typeface.createFromAsset(context.getAssets(), "Audiowide-Regular.ttf");
			break;
		}
		return typeface;
	}

	/**
	 * Nothing is saved when Prefs returns null for the category.
	 */
	public static void saveRecentTestEntry(int categoryIndex, int selectedSetIndex, int correctAnswers, int totalQuestions) {
		String data = Prefs.getRecentTests(categoryIndex);
		if (data != null) {
			data = addNewRecentEntry(selectedSetIndex, data, correctAnswers, totalQuestions);
			Prefs.saveRecentTests(categoryIndex, data);
		}
	}

	/**
	 * Appends "set#correct/total~" to the stored list, e.g. "1#7/10~3#5/10~" plus set 2 at 8/10
	 * gives "1#7/10~3#5/10~2#8/10~". Stored data lacking "#" or "~" is discarded and replaced by
	 * the new entry alone.
	 */
	private static String addNewRecentEntry(int setIndex, String recentTestsData, int newCount, int questionsTotal) {
		String newData = "";

		if (recentTestsData.contains("#") && recentTestsData.contains("~")) {
			String labels[] = recentTestsData.split("~");
			int[] recentTestsIndexes = new int[labels.length];
			String[] labelsArray = new String[labels.length];
			for (int i = 0; i < labels.length; i++) {
				String data[] = labels[i].split("#");
				recentTestsIndexes[i] = Integer.parseInt(data[0]);
				labelsArray[i] = data[1];
			}
			int[] correctAnswers = new int[recentTestsIndexes.length];
			int[] totalQuestions = new int[recentTestsIndexes.length];
			for (int i = 0; i < recentTestsIndexes.length; i++) {
				String data[] = labelsArray[i].split("/");
				correctAnswers[i] = Integer.parseInt(data[0]);
				totalQuestions[i] = Integer.parseInt(data[1]);
			}
			newData = "";
			// keep at most five entries, dropping the oldest one
			if (correctAnswers.length > 4) {
				for (int i = 1; i < correctAnswers.length; i++) {
					newData += recentTestsIndexes[i] + "#" + correctAnswers[i] + "/" + totalQuestions[i] + "~";
				}
				newData += setIndex + "#" + newCount + "/" + questionsTotal + "~";
			} else {
				for (int i = 0; i < correctAnswers.length; i++) {
					newData += recentTestsIndexes[i] + "#" + correctAnswers[i] + "/" + totalQuestions[i] + "~";
				}
				newData += setIndex + "#" + newCount + "/" + questionsTotal + "~";
			}
		} else {
			newData = setIndex + "#" + newCount + "/" + questionsTotal + "~";
		}
		return newData;
	}

	/**
	 * For "1#7/10~0#4/5~" returns {1, 0}, oldest first; returns null when the stored string has no
	 * "#" or no "~". The Prefs value itself must be non-null.
	 */
	public static int[] getCategoryRecentTests(int categoryIndex) {
		int[] intTests = null;
		String allRecentTestsIndxes = Prefs.getRecentTests(categoryIndex);
		if (allRecentTestsIndxes.contains("#") && allRecentTestsIndxes.contains("~")) {
			// Entries are "setIndex#correct/total~"; the set index is the part before "#".
			String[] data = allRecentTestsIndxes.split("~");
			intTests = new int[data.length];
			for (int i = 0; i < data.length; i++) {
				intTests[i] = Integer.parseInt(data[i].split("#")[0]);
			}
		}
		return intTests;
	}

	/**
	 * Index 0 is named as the bookmarked quiz and every other index as a numbered question set.
	 */
	public static ArrayList<String> getRecentTestsNames(int categoryIndex, int count) {
		int[] recentTestsIndexes = Util.getCategoryRecentTests(categoryIndex);
		ArrayList<String> questionSetArray = new ArrayList<String>();
		// No recent tests stored gives an empty list.
		for (int i = 0; recentTestsIndexes != null && i < recentTestsIndexes.length; i++) {
			if (recentTestsIndexes[i] == 0) {
				questionSetArray.add("Bookmarked Quiz");
			} else {
				questionSetArray.add("Question Set - " + recentTestsIndexes[i]);
			}
		}
		return questionSetArray;
	}

	/**
	 * Builds one QuestionSet per stored entry, oldest first, storing the correct-answer count as
	 * its label and the total separately; null when nothing is stored.
	 */
	public static ArrayList<QuestionSet> getRecentTestsLables(int categoryIndex) {
		ArrayList<QuestionSet> questionSetsArray = null;
		String data = Prefs.getRecentTests(categoryIndex);
		if (data.contains("#") && data.contains("~")) {
			String labels[] = data.split("~");
			int[] indexes = new int[labels.length];
			String[] labelsArray = new String[labels.length];
			for (int i = 0; i < labels.length; i++) {
				String labelsData[] = labels[i].split("#");
				indexes[i] = Integer.parseInt(labelsData[0]);
				labelsArray[i] = labelsData[1];
			}
			ArrayList<String> recentTestsNamesArray = Util.getRecentTestsNames(indexes);
			int[] correctAnswers = new int[indexes.length];
			questionSetsArray = new ArrayList<QuestionSet>();
			int[] totalQuestions = new int[indexes.length];
			for (int i = 0; i < indexes.length; i++) {
				String labelsData[] = labelsArray[i].split("/");
				correctAnswers[i] = Integer.parseInt(labelsData[0]);
				totalQuestions[i] = Integer.parseInt(labelsData[1]);
				QuestionSet qs = new QuestionSet();
				qs.setQuestionSetName(recentTestsNamesArray.get(i));
				qs.setQuestionSetLabel(correctAnswers[i]);
				qs.setTotalQuestions(totalQuestions[i]);
				questionSetsArray.add(qs);
			}
		}
		return questionSetsArray;
	}

	/**
	 * Number of entries in R.array.categories, the bound used by the bookmark-clearing and
	 * overall-score loops.
	 */
	public static int getCategoriesCount() {
		String[] data = context.getResources().getStringArray(R.array.categories);
		int count = 0;
		if (data != null) {
			count = data.length;
		}
		return count;
	}

	/**
	 * Same naming rule as the public overload, but from already-parsed indexes; a null array
	 * throws.
	 */
	private static ArrayList<String> getRecentTestsNames(int[] recentTestsIndexes) {
		ArrayList<String> questionSetArray = new ArrayList<String>();
		for (int i = 0; i < recentTestsIndexes.length; i++) {
			if (recentTestsIndexes[i] == 0) {
				questionSetArray.add("Bookmarked Quiz");
			} else {
				questionSetArray.add("Question Set - " + recentTestsIndexes[i]);
			}
		}
		return questionSetArray;
	}

	/**
	 * getDimension applies the display's scaling for dp or sp units and the cast truncates the
	 * fraction, so the limit can differ between devices.
	 */
	public static int getCharacterLimit() {
		return (int) context.getResources().getDimension(R.dimen.slider_questions_char_limit);
	}

	/**
	 * Any toastType other than Toast.LENGTH_SHORT shows a long toast; with no context set nothing
	 * is shown.
	 */
	public static void showToast(String msg, int toastType) {
		if (context != null) {
			if (toastType == Toast.LENGTH_SHORT) {
				Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
			}
		}

	}

	/**
	 * Vibrates for 25 ms; this needs the VIBRATE permission and a context already set by
	 * getInstance.
	 */
	public static void vibrate() {
		Vibrator v = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
		v.vibrate(25);
	}

	/**
	 * The button listener is attached after show() because AlertDialog creates its buttons only
	 * when shown. Setting it on the button directly replaces the builder's dismissing click, so
	 * tapping Buy leaves the dialog open while it constructs an AppBilling and shows a toast;
	 * Cancel, with a null listener, just dismisses.
	 */
	public static void goProDialog(final Activity activity) {

		AlertDialog.Builder lockedDialogBuilder = new AlertDialog.Builder(activity);
		LayoutInflater inflater = activity.getLayoutInflater();
		View dialog_layout_go_pro = inflater.inflate(R.layout.dialog_go_pro, null);
		TextView text_heading_key_features = (TextView) dialog_layout_go_pro.findViewById(R.id.text_heading_key_features);
		TextView dialog_title = (TextView) dialog_layout_go_pro.findViewById(R.id.dialog_title);
		TextView text_heading_full_version = (TextView) dialog_layout_go_pro.findViewById(R.id.text_heading_full_version);
		TextView text_premium_features = (TextView) dialog_layout_go_pro.findViewById(R.id.text_premium_features);
		// The premium-features line is hidden in this dialog while the other feature lines stay
		// visible.
		text_premium_features.setVisibility(View.GONE);
		TextView text_feature_mcqs = (TextView) dialog_layout_go_pro.findViewById(R.id.text_feature_mcqs);
		TextView text_feature_categories = (TextView) dialog_layout_go_pro.findViewById(R.id.text_feature_categories);
		TextView text_feature_quiz = (TextView) dialog_layout_go_pro.findViewById(R.id.text_feature_quiz);
		TextView text_feature_bookmarks = (TextView) dialog_layout_go_pro.findViewById(R.id.text_feature_bookmarks);

		dialog_title.setTypeface(Util.getFont(Util.FONT_BOLD));
		text_heading_full_version.setTypeface(Util.getFont(Util.FONT_REGULAR));
		text_heading_key_features.setTypeface(Util.getFont(Util.FONT_BOLD));

		text_feature_mcqs.setTypeface(Util.getFont(Util.FONT_LIGHT));
		text_feature_categories.setTypeface(Util.getFont(Util.FONT_LIGHT));
		text_feature_quiz.setTypeface(Util.getFont(Util.FONT_LIGHT));
		text_feature_bookmarks.setTypeface(Util.getFont(Util.FONT_LIGHT));

		lockedDialogBuilder.setView(dialog_layout_go_pro);
		lockedDialogBuilder.setPositiveButton("Buy", null);
		lockedDialogBuilder.setNegativeButton("Cancel", null);
		final AlertDialog goProDialog = lockedDialogBuilder.create();

		goProDialog.show();
		goProDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTypeface(Util.getFont(Util.FONT_BUTTON));
		goProDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTypeface(Util.getFont(Util.FONT_BUTTON));

		goProDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new AppBilling(activity, null, null);
				Util.showToast("Please wait...", Toast.LENGTH_SHORT);
			}
		});
	}

	/**
	 * Counts any non-null active network as available without checking its connected state, and
	 * shows a toast when there is none. Without a context it returns false and shows nothing;
	 * getActiveNetworkInfo needs the ACCESS_NETWORK_STATE permission.
	 */
	public static boolean isNetworkAvailable() {
		boolean networkAvailable = false;
		if (context != null) {
			ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
			networkAvailable = activeNetwork != null;
			if (!networkAvailable) {
				showToast("You need an active Internet connection.",Toast.LENGTH_SHORT);
			}
		}
		return networkAvailable;
	}

	/**
	 * Mutable static flags shared across screens; no method of this class reads or writes them.
	 */
	public static boolean scoreSubmissionPending;
	public static boolean twitterSignInPending;
	public static Uri twitterCallBackUri;
	public static final String TWITTER_CALLBACK_URL = "oauth://quavitec";
	public static boolean SCORE_CALCULATOR_REFRESH = false;
	public static int topCategoriesCount = 5;
	public static boolean refreshCategoryList = false;
	public static final int TAB_NOTES = 0;
	public static final int TAB_WEB = 1;
	public static final int INTENT_DETAIL_VIEWPAGER = 111;
	public static final int INTENT_SCORE_CALCULATOR = 222;
	public static final int INTENT_BOOKMARKS = 333;
	public static final int INTENT_PREFERENCES = 444;
	public static final int INTENT_TRACK_PROGRESS  = 555;
	public static final int INTENT_TWITTER_LOGIN = 666;
	public static final int INTENT_LEADERBOARD = 777;
	
	public static String tempURL = "https://m.facebook.example/pages/Sample-Page/0000000000000000?ref=hl";
}
