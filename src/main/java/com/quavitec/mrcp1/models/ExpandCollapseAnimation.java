/*
 * Animates a view's layout height frame by frame by writing params.height and requesting layout.
 * The constructor records the height to reach and the original layout height. For an expand it
 * first measures the view against its parent's width, then sets the height to 0 and makes the view
 * visible before the first frame.
 */
package com.quavitec.mrcp1.models;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import com.quavitec.mrcp1.util.Util;

/**
 * Type Util.EXPAND (0) shows the view and grows it from nothing to its full height; type
 * Util.COLLAPSE (1) shrinks it to nothing and hides it. The layout height is restored at the end.
 */
public class ExpandCollapseAnimation extends Animation {

	private View view;
	private ViewGroup.LayoutParams params;
	private int type, fullHeight, layoutHeight;

	public ExpandCollapseAnimation(View view, int duration, int type) {
		this.view = view;
		this.type = type;
		setDuration(duration);
		params = view.getLayoutParams();
		layoutHeight = params.height;
		if (type == Util.EXPAND) {
			// Measured at no more than the parent's width with unlimited height, which gives the
			// height the content needs. The parent must already be laid out for its width to be
			// known.
			int width = ((View) view.getParent()).getWidth();
			view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.AT_MOST),
					View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
			fullHeight = view.getMeasuredHeight();
			params.height = 0;
			view.setVisibility(View.VISIBLE);
		} else {
			fullHeight = view.getHeight();
		}
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		// Example: with fullHeight 200, an expand at time 0.25 gives a height of 50, and a
		// collapse at 0.25 gives 150. The last frame restores the saved layout height instead of a
		// computed one.
		if (interpolatedTime < 1f) {
			float shown = (type == Util.EXPAND) ? interpolatedTime : 1f - interpolatedTime;
			params.height = (int) (fullHeight * shown);
		} else {
			params.height = layoutHeight;
			if (type == Util.COLLAPSE)
				view.setVisibility(View.GONE);
		}
		view.requestLayout();
	}
}
