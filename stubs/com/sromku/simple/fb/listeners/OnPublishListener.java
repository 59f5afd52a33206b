// Stand-in for Simple Facebook's OnPublishListener (not the library's code).
package com.sromku.simple.fb.listeners;

public abstract class OnPublishListener {

	/** response: the id of the new post. */
	public abstract void onComplete(String response);

	public abstract void onFail(String reason);

	public abstract void onException(Throwable throwable);

	/** Called while the post is under way. */
	public void onThinking() {
	}
}
