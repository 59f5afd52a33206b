/*
 * Builds a text block with the device maker and model, the Android release and SDK level, and the
 * app's version name.
 */
package com.quavitec.mrcp1.models;

import android.content.Context;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Build;

/**
 * Device, Android and app version details appended to the mails sent from the app.
 */
public class User {

	public String getUserDetails(Context context) {
		String versionName = "";
		try {
			// If the package lookup fails, the version stays empty and the rest of the text is
			// still built.
			versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (NameNotFoundException e) {
		}
		return "\n\n----------\nDevice: " + Build.MANUFACTURER + " " + Build.MODEL
				+ "\nAndroid: " + Build.VERSION.RELEASE + " (SDK " + Build.VERSION.SDK_INT + ")"
				+ "\nApp version: " + versionName + "\n";
	}
}
