// Stand-in for MPAndroidChart (old API): the base of the charts with x and y axes, drawing the
// grid, axis labels, border and value labels (not the library's code).
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.utils.YLabels;

public abstract class BarLineChartBase extends Chart {

	/** The sides of the chart area that get a border line. */
	public enum BorderStyle {
		LEFT, TOP, RIGHT, BOTTOM
	}

	protected boolean mStartAtZero = true, mDrawBorder = true, mDrawVerticalGrid = true, mDrawGridBackground = true;
	/**
	 * mDragEnabled and mPinchZoom are stored but never read, so this stub neither drags nor zooms,
	 * unlike MPAndroidChart, where these flags control touch dragging and pinch zooming.
	 */
	protected boolean mDragEnabled = true, mPinchZoom, mHighlightIndicatorEnabled = true;
	protected BorderStyle[] mBorderStyles = { BorderStyle.BOTTOM };
	protected int mYLabelCount = 6, mMaxVisibleValueCount = 100;
	protected boolean mFixedYRange;
	protected float mYMin, mYMax;
	protected final YLabels mYLabels = new YLabels();
	/** The chart area and the y range of the last drawing. */
	protected final RectF mContentRect = new RectF();
	protected float mDrawnMin, mDrawnMax;
	protected final Paint mGridPaint = new Paint();
	protected final Paint mHighlightPaint = new Paint();

	public BarLineChartBase(Context context) {
		this(context, null);
	}

	public BarLineChartBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		mGridPaint.setStrokeWidth(mDensity);
		mHighlightPaint.setStrokeWidth(mDensity);
		mHighlightPaint.setColor(Color.rgb(255, 187, 115));
		mHighlightPaint.setPathEffect(new DashPathEffect(new float[] { 10 * mDensity, 5 * mDensity }, 0));
	}

	/** Whether the y axis starts at 0 rather than at the smallest value. */
	public void setStartAtZero(boolean enabled) {
		mStartAtZero = enabled;
	}

	public void setDrawBorder(boolean enabled) {
		mDrawBorder = enabled;
	}

	public void setBorderStyles(BorderStyle[] styles) {
		mBorderStyles = styles;
	}

	public void setDrawVerticalGrid(boolean enabled) {
		mDrawVerticalGrid = enabled;
	}

	public void setDrawGridBackground(boolean enabled) {
		mDrawGridBackground = enabled;
	}

	public void setYLabelCount(int count) {
		mYLabelCount = count;
	}

	/** Fixes the y axis to run from minY to maxY whatever the data. */
	public void setYRange(float minY, float maxY, boolean invalidate) {
		mFixedYRange = true;
		mYMin = minY;
		mYMax = maxY;
		if (invalidate)
			invalidate();
	}

	/** Value labels are drawn only while the chart holds no more values than this. */
	public void setMaxVisibleValueCount(int count) {
		mMaxVisibleValueCount = count;
	}

	public YLabels getYLabels() {
		return mYLabels;
	}

	public void setDragEnabled(boolean enabled) {
		mDragEnabled = enabled;
	}

	public void setPinchZoom(boolean enabled) {
		mPinchZoom = enabled;
	}

	public void setHighlightIndicatorEnabled(boolean enabled) {
		mHighlightIndicatorEnabled = enabled;
	}

	/** Highlight indicators are drawn as solid lines from now on. */
	public void disableDashedLine() {
		mHighlightPaint.setPathEffect(null);
	}

	protected float slotWidth() {
		return mContentRect.width() / Math.max(1, mData.getXVals().size());
	}

	/** The middle of the x index's slot. */
	protected float xPx(int xIndex) {
		return mContentRect.left + (xIndex + 0.5f) * slotWidth();
	}

	protected float yPx(float value) {
		return mContentRect.bottom - (value - mDrawnMin) / (mDrawnMax - mDrawnMin) * mContentRect.height();
	}

	@Override
	protected void drawChart(Canvas c) {
		mDrawnMin = mFixedYRange ? mYMin : mStartAtZero ? Math.min(0, mData.getYMin()) : mData.getYMin();
		mDrawnMax = mFixedYRange ? mYMax : mData.getYMax();
		if (mDrawnMax <= mDrawnMin)
			mDrawnMax = mDrawnMin + 1;
		float pad = 8 * mDensity, labels = 30 * mDensity;
		boolean left = mYLabels.getPosition() == YLabels.YLabelPosition.LEFT;
		mContentRect.set(left ? labels : pad, pad, getWidth() - (left ? pad : labels),
				getHeight() - legendSpace() - 14 * mDensity);
		RectF r = mContentRect;
		if (mDrawGridBackground) {
			mGridPaint.setColor(Color.rgb(240, 240, 240));
			c.drawRect(r, mGridPaint);
		}
		mGridPaint.setColor(Color.LTGRAY);
		mTextPaint.setTextAlign(left ? Paint.Align.RIGHT : Paint.Align.LEFT);
		for (int i = 0; i < mYLabelCount; i++) {
			float v = mDrawnMin + (mDrawnMax - mDrawnMin) * i / Math.max(1, mYLabelCount - 1);
			float y = yPx(v);
			c.drawLine(r.left, y, r.right, y, mGridPaint);
			c.drawText(String.format("%.0f", v), left ? r.left - 4 * mDensity : r.right + 4 * mDensity,
					y + mTextPaint.getTextSize() / 3, mTextPaint);
		}
		mTextPaint.setTextAlign(Paint.Align.CENTER);
		for (int i = 0; i < mData.getXVals().size(); i++) {
			if (mDrawVerticalGrid)
				c.drawLine(xPx(i), r.top, xPx(i), r.bottom, mGridPaint);
			c.drawText(mData.getXVals().get(i), xPx(i), r.bottom + 12 * mDensity, mTextPaint);
		}
		mGridPaint.setColor(Color.DKGRAY);
		for (int i = 0; mDrawBorder && i < mBorderStyles.length; i++) {
			switch (mBorderStyles[i]) {
			case LEFT:
				c.drawLine(r.left, r.top, r.left, r.bottom, mGridPaint);
				break;
			case TOP:
				c.drawLine(r.left, r.top, r.right, r.top, mGridPaint);
				break;
			case RIGHT:
				c.drawLine(r.right, r.top, r.right, r.bottom, mGridPaint);
				break;
			case BOTTOM:
				c.drawLine(r.left, r.bottom, r.right, r.bottom, mGridPaint);
			}
		}
		drawData(c);
		for (int i = 0; mHighlightEnabled && mHighlightIndicatorEnabled && mHighlighted != null && i < mHighlighted.length; i++)
			c.drawLine(xPx(mHighlighted[i].getXIndex()), r.top, xPx(mHighlighted[i].getXIndex()), r.bottom, mHighlightPaint);
		int count = 0;
		for (DataSet set : mData.getDataSets())
			count += set.getYVals().size();
		if (mDrawYValues && count <= mMaxVisibleValueCount)
			for (DataSet set : mData.getDataSets())
				for (Entry e : set.getYVals())
					c.drawText(formatValue(e.getVal()), xPx(e.getXIndex()), yPx(e.getVal()) - 6 * mDensity, mValuePaint);
	}

	/** Draws the entries inside mContentRect, using xPx and yPx. */
	protected abstract void drawData(Canvas c);
}
