// Stand-in for Simple Facebook's OnLoginListener (not the library's code).
package com.sromku.simple.fb.listeners;

import com.sromku.simple.fb.Permission;

public abstract class OnLoginListener {

	public abstract void onLogin();

	public abstract void onNotAcceptingPermissions(Permission.Type type);

	public abstract void onFail(String reason);

	public abstract void onException(Throwable throwable);

	/** Called while the log in is under way. */
	public void onThinking() {
	}
}
