// Stand-in for Google Play services' PlusShare: builds a share intent, ACTION_SEND of the text
// followed by the content URL (not the library's code).
package com.google.android.gms.plus;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public class PlusShare {

	public static class Builder {
		private final Intent mIntent = new Intent(Intent.ACTION_SEND);
		private CharSequence mText = "";
		private Uri mContentUrl;

		public Builder(Activity activity) {
		}

		public Builder setType(String mimeType) {
			mIntent.setType(mimeType);
			return this;
		}

		public Builder setText(CharSequence text) {
			mText = text;
			return this;
		}

		public Builder setContentUrl(Uri url) {
			mContentUrl = url;
			return this;
		}

		/** EXTRA_TEXT holds the text, then the content URL on a line of its own. */
		public Intent getIntent() {
			return mIntent.putExtra(Intent.EXTRA_TEXT, mContentUrl == null ? mText.toString() : mText + "\n" + mContentUrl);
		}
	}
}
