// Stand-in for Simple Facebook's Feed: a post to publish, its fields kept in a Bundle (not the
// library's code).
package com.sromku.simple.fb.entities;

import android.os.Bundle;

public class Feed {

	private final Bundle mBundle;

	private Feed(Bundle bundle) {
		mBundle = bundle;
	}

	/** message, name, caption, description, picture, link, and actions (a Bundle of name to link). */
	public Bundle getBundle() {
		return mBundle;
	}

	public static class Builder {
		private final Bundle mBundle = new Bundle();
		private final Bundle mActions = new Bundle();

		public Builder setMessage(String message) {
			mBundle.putString("message", message);
			return this;
		}

		public Builder setName(String name) {
			mBundle.putString("name", name);
			return this;
		}

		public Builder setCaption(String caption) {
			mBundle.putString("caption", caption);
			return this;
		}

		public Builder setDescription(String description) {
			mBundle.putString("description", description);
			return this;
		}

		public Builder setPicture(String picture) {
			mBundle.putString("picture", picture);
			return this;
		}

		public Builder setLink(String link) {
			mBundle.putString("link", link);
			return this;
		}

		public Builder addAction(String name, String link) {
			mActions.putString(name, link);
			return this;
		}

		public Feed build() {
			mBundle.putBundle("actions", mActions);
			return new Feed(mBundle);
		}
	}
}
