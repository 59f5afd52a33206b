// Stand-in for Simple Facebook's SimpleFacebookConfiguration: the app id, namespace, permissions
// and audience the sign-in uses (not the library's code).
package com.sromku.simple.fb;

import com.facebook.SessionDefaultAudience;

public class SimpleFacebookConfiguration {

	final String mAppId, mNamespace;
	final Permission[] mPermissions;
	final SessionDefaultAudience mDefaultAudience;
	final boolean mAllAtOnce;

	private SimpleFacebookConfiguration(Builder b) {
		mAppId = b.mAppId;
		mNamespace = b.mNamespace;
		mPermissions = b.mPermissions;
		mDefaultAudience = b.mDefaultAudience;
		mAllAtOnce = b.mAllAtOnce;
	}

	public static class Builder {
		private String mAppId, mNamespace;
		private Permission[] mPermissions = new Permission[0];
		private SessionDefaultAudience mDefaultAudience = SessionDefaultAudience.FRIENDS;
		private boolean mAllAtOnce = true;

		public Builder setAppId(String appId) {
			mAppId = appId;
			return this;
		}

		public Builder setNamespace(String namespace) {
			mNamespace = namespace;
			return this;
		}

		public Builder setPermissions(Permission[] permissions) {
			mPermissions = permissions;
			return this;
		}

		public Builder setDefaultAudience(SessionDefaultAudience audience) {
			mDefaultAudience = audience;
			return this;
		}

		/** false: publish permissions are asked for when first publishing, not at log in. */
		public Builder setAskForAllPermissionsAtOnce(boolean allAtOnce) {
			mAllAtOnce = allAtOnce;
			return this;
		}

		public SimpleFacebookConfiguration build() {
			return new SimpleFacebookConfiguration(this);
		}
	}
}
