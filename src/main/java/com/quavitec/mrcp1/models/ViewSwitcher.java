/*
 * Works on visibility alone, with an optional scale animation.
 */
package com.quavitec.mrcp1.models;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

/**
 * Flips a container between its two faces, its first and second child: swap() hides the shown
 * one and shows the other. With flip set, the face coming up turns in like a card.
 */
public class ViewSwitcher {

	private ViewGroup container;
	private boolean flip;

	public ViewSwitcher(ViewGroup container, boolean flip) {
		this.container = container;
		this.flip = flip;
	}

	public void swap() {
		View first = container.getChildAt(0), second = container.getChildAt(1);
		// Whether the first face is visible decides the direction; if both faces are hidden, the
		// first one is shown.
		boolean showSecond = first.getVisibility() == View.VISIBLE;
		first.setVisibility(showSecond ? View.GONE : View.VISIBLE);
		second.setVisibility(showSecond ? View.VISIBLE : View.GONE);
		if (flip) {
			// Scales X from 0 to 1 about the centre over 300 ms while Y stays at 1, so the new
			// face widens out from a vertical line like a card turning.
			Animation turn = new ScaleAnimation(0f, 1f, 1f, 1f,
					Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
			turn.setDuration(300);
			(showSecond ? second : first).startAnimation(turn);
		}
	}
}
