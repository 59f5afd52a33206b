// Stand-in for Simple Facebook's Permission: the permissions the app asks for (not the library's
// code).
package com.sromku.simple.fb;

public enum Permission {
	PUBLIC_PROFILE, PUBLISH_ACTION;

	/** The kinds of permission a user may refuse. */
	public enum Type {
		READ, PUBLISH
	}
}
