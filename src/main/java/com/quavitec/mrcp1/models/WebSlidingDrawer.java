/*
 * Moves the whole layout sideways with translationX: 0 is open, and the closed offset pushes it
 * off its edge by its width minus the shadow width. openLayer and closeLayer update the opened
 * flag first and tell the listener onOpen or onClose. They then slide, and onOpened or onClosed
 * follows when the slide settles. Touches are judged only on ACTION_UP, by comparing the raw X
 * with the one saved at ACTION_DOWN. The shadow is drawn over the children at the edge that stays
 * on screen.
 */
package com.quavitec.mrcp1.models;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.RelativeLayout;

/**
 * The review-mode layer holding the Notes and Web tabs. Closed, it lies off its screen edge with
 * only its shadow strip showing; open, it covers the quiz. While sliding is enabled a swipe over
 * it opens or closes it, and with close-on-tap a tap on the open layer closes it.
 */
public class WebSlidingDrawer extends RelativeLayout {

	/** setStickTo value: the layer comes in from the right edge. Any other value: the left edge. */
	public static final int STICK_TO_RIGHT = -1;

	public interface OnInteractListener {
		public void onOpen();
		public void onOpened();
		public void onClose();
		public void onClosed();
	}

	private OnInteractListener listener;
	private Drawable shadow;
	/**
	 * The shadow width is 0 until setShadowWidthRes is called. It is both the strip left showing
	 * when closed and the swipe distance to exceed.
	 */
	private int shadowWidth, stickTo = STICK_TO_RIGHT;
	/**
	 * Starts closed; onSizeChanged places the layer at the closed offset once its width is known.
	 */
	private boolean opened = false, slidingEnabled = true, closeOnTap = true;
	private float downX;

	public WebSlidingDrawer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setShadowWidthRes(int resId) {
		shadowWidth = getResources().getDimensionPixelSize(resId);
	}

	public void setShadowDrawable(int resId) {
		shadow = getResources().getDrawable(resId);
		invalidate();
	}

	public void setStickTo(int stickTo) {
		this.stickTo = stickTo;
	}

	public void setCloseOnTapEnabled(boolean enabled) {
		closeOnTap = enabled;
	}

	public void setSlidingEnabled(boolean enabled) {
		slidingEnabled = enabled;
	}

	public void setOnInteractListener(OnInteractListener listener) {
		this.listener = listener;
	}

	public boolean isOpened() {
		return opened;
	}

	public void openLayer(boolean smoothAnimation) {
		// Repeated calls do nothing, so the listener hears onOpen only once per change.
		if (opened)
			return;
		opened = true;
		if (listener != null)
			listener.onOpen();
		slideTo(0, smoothAnimation);
	}

	public void closeLayer(boolean smoothAnimation) {
		if (!opened)
			return;
		opened = false;
		if (listener != null)
			listener.onClose();
		slideTo(closedOffset(), smoothAnimation);
	}

	/** 1 when the layer sits on the right edge, -1 on the left. */
	private int side() {
		return (stickTo == STICK_TO_RIGHT) ? 1 : -1;
	}

	private float closedOffset() {
		// Example: a width of 600 and a shadow of 40 on the right edge give 560, leaving the
		// layer's first 40 pixels on screen. On the left edge the offset is -560.
		return side() * (getWidth() - shadowWidth);
	}

	private void slideTo(float x, boolean smoothAnimation) {
		// A slide still running is stopped first; a cancelled animation does not run its end
		// action, so no stale state is reported.
		animate().cancel();
		if (smoothAnimation) {
			// The slide lasts 300 ms, and settled() runs from the end action, so onOpened and
			// onClosed come when the motion stops.
			animate().translationX(x).setDuration(300).withEndAction(new Runnable() {
				@Override
				public void run() {
					settled();
				}
			});
		} else {
			setTranslationX(x);
			settled();
		}
	}

	private void settled() {
		if (listener == null)
			return;
		if (opened)
			listener.onOpened();
		else
			listener.onClosed();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Keeps a closed layer off screen when its width changes; an open layer stays at 0.
		if (!opened)
			setTranslationX(closedOffset());
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
			// Raw coordinates are used because the layer's own translation would shift
			// view-relative X during a slide.
			downX = event.getRawX();
		} else if (event.getActionMasked() == MotionEvent.ACTION_UP) {
			// positive when the finger moved toward the open position
			float moved = side() * (downX - event.getRawX());
			// Example on the right edge: the finger moves from 500 to 300, giving a move of 200,
			// which is over a 40-pixel shadow, so the layer opens. On an open layer, a move below
			// the touch slop counts as a tap and closes it when close-on-tap is on.
			if (slidingEnabled && Math.abs(moved) > shadowWidth) {
				if (moved > 0)
					openLayer(true);
				else
					closeLayer(true);
			} else if (opened && closeOnTap && Math.abs(moved) < ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
				closeLayer(true);
			}
		}
		// The children still get every event. With sliding enabled, the drawer also claims the
		// gesture, so the gesture's later events keep coming here.
		return super.dispatchTouchEvent(event) || slidingEnabled;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (shadow != null) {
			// The strip sits on the side that faces the screen when closed: the left edge of a
			// right-stuck layer and the right edge of a left-stuck one.
			int left = (side() == 1) ? 0 : getWidth() - shadowWidth;
			shadow.setBounds(left, 0, left + shadowWidth, getHeight());
			shadow.draw(canvas);
		}
	}
}
