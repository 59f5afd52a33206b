/*
 * Fades a group's child rows in on expand and out on collapse. Expanding marks the group in the
 * adapter's animatedGroup. The adapter's getChildView then starts a fade-in on every child row it
 * returns for that group, until the last child clears the mark. Collapsing starts a fade-out on
 * the group's child rows that are on screen, and collapses only when the fade ends, or at once
 * when none of them are on screen.
 */
package com.quavitec.mrcp1.adapters;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;

/**
 * An ExpandableListView whose groups can open and close with their child rows fading in or out.
 * Its adapter must extend AnimatedExpandableListAdapter.
 */
public class AnimatedExpandableListView extends ExpandableListView {

	/**
	 * In milliseconds, for fade-in and fade-out alike.
	 */
	private static final int ANIMATION_DURATION = 250;

	public AnimatedExpandableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Expands the group at once; its child rows fade in as they are shown.
	 */
	public boolean expandGroupWithAnimation(int groupPos) {
		((AnimatedExpandableListAdapter) getExpandableListAdapter()).animatedGroup = groupPos;
		// The mark is set before expandGroup, so the child views built during the expand already
		// see it.
		return expandGroup(groupPos);
	}

	/**
	 * The group's child rows on screen fade out, then the group collapses. Returns whether the
	 * group was expanded.
	 */
	public boolean collapseGroupWithAnimation(final int groupPos) {
		// Stays null when no child row of the group is on screen, and then the collapse runs
		// immediately.
		Animation fade = null;
		for (int i = 0; i < getChildCount(); i++) {
			// getChildAt(i) sits at flat position first-visible + i, which is turned into a packed
			// group/child position for the test.
			long packed = getExpandableListPosition(getFirstVisiblePosition() + i);
			if (getPackedPositionType(packed) == PACKED_POSITION_TYPE_CHILD
					&& getPackedPositionGroup(packed) == groupPos) {
				fade = fade(1f, 0f);
				getChildAt(i).startAnimation(fade);
			}
		}
		if (fade == null)
			return collapseGroup(groupPos);
		// Only the last fade started gets the listener. All the fades start in the same pass with
		// the same duration, so it ends together with the others.
		fade.setAnimationListener(new Animation.AnimationListener() {
			public void onAnimationStart(Animation animation) {}
			public void onAnimationRepeat(Animation animation) {}
			public void onAnimationEnd(Animation animation) {
				collapseGroup(groupPos);
			}
		});
		// The collapse is still waiting for the fade here, so this returns true for a group that
		// was open.
		return isGroupExpanded(groupPos);
	}

	private static Animation fade(float from, float to) {
		Animation fade = new AlphaAnimation(from, to);
		fade.setDuration(ANIMATION_DURATION);
		return fade;
	}

	/**
	 * Subclasses give their child rows through getRealChildView and getRealChildrenCount.
	 */
	public static abstract class AnimatedExpandableListAdapter extends BaseExpandableListAdapter {

		/** The group being expanded with animation, -1 when none. */
		private int animatedGroup = -1;

		public abstract View getRealChildView(int groupPosition, int childPosition, boolean isLastChild,
				View convertView, ViewGroup parent);

		public abstract int getRealChildrenCount(int groupPosition);

		@Override
		public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
				View convertView, ViewGroup parent) {
			View view = getRealChildView(groupPosition, childPosition, isLastChild, convertView, parent);
			// Each child of the marked group fades in as it is built. The mark is cleared at the
			// last child, so rows built later for scrolling or re-layout appear without a fade.
			if (groupPosition == animatedGroup) {
				view.startAnimation(fade(0f, 1f));
				if (isLastChild)
					animatedGroup = -1;
			}
			return view;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			// Passes straight through to the subclass's real count.
			return getRealChildrenCount(groupPosition);
		}
	}
}
