// Stand-in for the SlidingMenu library: a frame holding the menu behind the content, which slides
// right to show it (not the library's code).
package com.jeremyfeinstein.slidingmenu.lib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {

	public static final int TOUCHMODE_MARGIN = 0;
	public static final int TOUCHMODE_FULLSCREEN = 1;
	public static final int TOUCHMODE_NONE = 2;

	public interface OnOpenListener {
		void onOpen();
	}

	private final FrameLayout mBehind, mContent;
	private boolean mMenuShowing;
	private int mTouchMode = TOUCHMODE_MARGIN;
	private int mBehindOffset, mShadowWidth;
	private Drawable mShadow;
	private float mFadeDegree;
	private final Paint mFadePaint = new Paint();
	private OnOpenListener mOpenListener;
	private float mDownX;
	private boolean mDragged;
	private final int mTouchSlop, mMarginWidth;

	public SlidingMenu(Context context) {
		this(context, null);
	}

	public SlidingMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
		mBehind = new FrameLayout(context);
		mBehind.setVisibility(INVISIBLE);
		mContent = new FrameLayout(context);
		addView(mBehind);
		addView(mContent);
		mFadePaint.setColor(Color.BLACK);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mMarginWidth = (int) (48 * getResources().getDisplayMetrics().density);
	}

	/** Puts the view shown above the menu. */
	public void setContent(View view) {
		mContent.removeAllViews();
		mContent.addView(view);
	}

	/** Puts the menu view that lies behind the content. */
	public void setMenu(View view) {
		mBehind.removeAllViews();
		mBehind.addView(view);
	}

	public void setShadowWidthRes(int resId) {
		mShadowWidth = getResources().getDimensionPixelSize(resId);
		invalidate();
	}

	@SuppressWarnings("deprecation")
	public void setShadowDrawable(int resId) {
		mShadow = getResources().getDrawable(resId);
		invalidate();
	}

	/** The width of content left in view while the menu is open. */
	public void setBehindOffsetRes(int resId) {
		mBehindOffset = getResources().getDimensionPixelSize(resId);
		((LayoutParams) mBehind.getLayoutParams()).rightMargin = mBehindOffset;
		mBehind.requestLayout();
	}

	/** How dark the menu is while still covered: 0 none, 1 black. */
	public void setFadeDegree(float degree) {
		mFadeDegree = degree;
	}

	public void setTouchModeAbove(int mode) {
		mTouchMode = mode;
	}

	public void setOnOpenListener(OnOpenListener listener) {
		mOpenListener = listener;
	}

	public boolean isMenuShowing() {
		return mMenuShowing;
	}

	public void showMenu() {
		slide(true);
	}

	public void showContent() {
		slide(false);
	}

	public void toggle() {
		slide(!mMenuShowing);
	}

	private int openedX() {
		return Math.max(0, getWidth() - mBehindOffset);
	}

	private void slide(boolean open) {
		if (open == mMenuShowing)
			return;
		mMenuShowing = open;
		if (open)
			mBehind.setVisibility(VISIBLE);
		mContent.animate().translationX(open ? openedX() : 0).setDuration(250).withEndAction(new Runnable() {
			public void run() {
				if (!mMenuShowing)
					mBehind.setVisibility(INVISIBLE);
			}
		});
		if (open && mOpenListener != null)
			mOpenListener.onOpen();
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (changed && mMenuShowing) {
			mContent.animate().cancel();
			mContent.setTranslationX(openedX());
		}
	}

	/** Swipes right open the menu (from anywhere or from the left margin, per touch mode); swipes left or a tap on the content close it. */
	private boolean track(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			mDragged = false;
			return mMenuShowing && mDownX >= mContent.getTranslationX();
		case MotionEvent.ACTION_MOVE:
			float dx = ev.getX() - mDownX;
			mDragged |= Math.abs(dx) > mTouchSlop;
			if (!mMenuShowing && dx > mTouchSlop && (mTouchMode == TOUCHMODE_FULLSCREEN
					|| mTouchMode == TOUCHMODE_MARGIN && mDownX < mMarginWidth)) {
				showMenu();
				return true;
			}
			if (mMenuShowing && dx < -mTouchSlop) {
				showContent();
				return true;
			}
		}
		return false;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return track(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		track(ev);
		if (ev.getActionMasked() == MotionEvent.ACTION_UP && !mDragged && mMenuShowing && ev.getX() >= mContent.getTranslationX())
			showContent();
		return true;
	}

	/** Dims the uncovered menu by the fade degree and draws the shadow at the content's left edge. */
	@Override
	protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
		boolean more = super.drawChild(canvas, child, drawingTime);
		int x = (int) mContent.getTranslationX();
		if (child == mBehind && mFadeDegree > 0 && openedX() > 0) {
			mFadePaint.setAlpha((int) (255 * mFadeDegree * (1 - (float) x / openedX())));
			canvas.drawRect(0, 0, x, getHeight(), mFadePaint);
		}
		if (child == mContent && mShadow != null && x > 0) {
			mShadow.setBounds(x - mShadowWidth, 0, x, getHeight());
			mShadow.draw(canvas);
		}
		return more;
	}
}
