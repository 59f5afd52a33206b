// Stand-in for Simple Facebook's Logger: logs the stand-in's actions, with stack traces when asked
// (not the library's code).
package com.sromku.simple.fb.utils;

import android.util.Log;

public class Logger {

	public static boolean DEBUG_WITH_STACKTRACE = false;

	public static void logInfo(String message) {
		if (DEBUG_WITH_STACKTRACE)
			Log.i("SimpleFacebook", message, new Throwable());
		else
			Log.i("SimpleFacebook", message);
	}
}
