// Stand-in for the RadialProgressWidget library: a ring filled to the current value (0-100) with
// the value and a secondary text in its middle (not the library's code).
package com.touchmenotapps.widget.radialmenu.progress.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class RadialProgressWidget extends View {

	private int mCurrentValue;
	private String mSecondaryText = "";
	private boolean mTouchEnabled = true;
	private final Paint mRingPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF mRing = new RectF();

	public RadialProgressWidget(Context context) {
		this(context, null);
	}

	public RadialProgressWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
		mRingPaint.setStyle(Paint.Style.STROKE);
		mTextPaint.setTextAlign(Paint.Align.CENTER);
		mTextPaint.setColor(Color.DKGRAY);
	}

	/** 0 to 100. */
	public void setCurrentValue(int value) {
		mCurrentValue = value;
		invalidate();
	}

	public int getCurrentValue() {
		return mCurrentValue;
	}

	public void setSecondaryText(String text) {
		mSecondaryText = text;
		invalidate();
	}

	public String getSecondaryText() {
		return mSecondaryText;
	}

	/** While enabled, touching the ring sets the value to the touched angle, clockwise from the top. */
	public void setTouchEnabled(boolean enabled) {
		mTouchEnabled = enabled;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!mTouchEnabled)
			return super.onTouchEvent(ev);
		double angle = Math.toDegrees(Math.atan2(ev.getX() - getWidth() / 2f, getHeight() / 2f - ev.getY()));
		setCurrentValue((int) ((angle + 360) % 360 / 3.6));
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float size = Math.min(getWidth(), getHeight()), stroke = size / 10;
		float cx = getWidth() / 2f, cy = getHeight() / 2f, r = size / 2 - stroke;
		mRing.set(cx - r, cy - r, cx + r, cy + r);
		mRingPaint.setStrokeWidth(stroke);
		mRingPaint.setColor(Color.LTGRAY);
		canvas.drawOval(mRing, mRingPaint);
		mRingPaint.setColor(Color.rgb(51, 181, 229));
		canvas.drawArc(mRing, -90, mCurrentValue * 3.6f, false, mRingPaint);
		mTextPaint.setTextSize(r / 2);
		canvas.drawText(mCurrentValue + "%", cx, cy, mTextPaint);
		mTextPaint.setTextSize(r / 4);
		canvas.drawText(mSecondaryText, cx, cy + r / 3, mTextPaint);
	}
}
