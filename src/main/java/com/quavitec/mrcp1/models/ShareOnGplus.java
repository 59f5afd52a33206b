/*
 * Opens Google+ sharing for a given text. The text constructor builds a PlusShare intent with the
 * store link as content URL and starts it for a result.
 */
package com.quavitec.mrcp1.models;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.google.android.gms.plus.PlusShare;
import com.quavitec.mrcp1.R;

public class ShareOnGplus {
	private Activity activity;

	public ShareOnGplus(Activity activity, boolean logOut) {}

	public ShareOnGplus(String shareString,Activity activity){
		this.activity = activity;
		share(shareString);
	}


	private void share(String shareString) {

		// The content URL is taken from the store link string resource. The intent is started with
		// request code 0.
		Intent shareIntent = new PlusShare.Builder(activity).setType("text/plain").
				setText(shareString).setContentUrl(Uri.parse(activity.getResources().getString(R.string.app_link_store))).getIntent();
		activity.startActivityForResult(shareIntent, 0);

	}

}
