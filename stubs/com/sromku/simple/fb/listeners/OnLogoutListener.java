// Stand-in for Simple Facebook's OnLogoutListener (not the library's code).
package com.sromku.simple.fb.listeners;

public abstract class OnLogoutListener {

	public abstract void onLogout();

	public abstract void onFail(String reason);

	public abstract void onException(Throwable throwable);

	/** Called while the log out is under way. */
	public void onThinking() {
	}
}
