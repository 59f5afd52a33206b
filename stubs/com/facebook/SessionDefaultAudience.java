// Stand-in for the Facebook SDK's SessionDefaultAudience: who sees what the app posts (not the
// library's code).
package com.facebook;

public enum SessionDefaultAudience {
	/**
	 * Only FRIENDS is defined in this stub, while the Facebook SDK also has NONE, ONLY_ME and
	 * EVERYONE.
	 */
	FRIENDS
}
