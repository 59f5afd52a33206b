// Stand-in for MPAndroidChart (old API): a pie chart, a slice per entry with its x label and value,
// an optional hole and centre text (not the library's code).
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;

public class PieChart extends Chart {

	private boolean mDrawCenterText = true, mDrawHole = true, mDrawXValues = true, mUsePercentValues;
	private String mCenterText;
	private final RectF mCircle = new RectF();

	public PieChart(Context context) {
		super(context);
	}

	public PieChart(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setDrawCenterText(boolean enabled) {
		mDrawCenterText = enabled;
	}

	public void setCenterText(String text) {
		mCenterText = text;
	}

	public String getCenterText() {
		return mCenterText;
	}

	public void setDrawHoleEnabled(boolean enabled) {
		mDrawHole = enabled;
	}

	/** Whether each slice shows its x label. */
	public void setDrawXValues(boolean enabled) {
		mDrawXValues = enabled;
	}

	/** Whether slice values are shown as percentages of the sum. */
	public void setUsePercentValues(boolean enabled) {
		mUsePercentValues = enabled;
	}

	@Override
	protected void drawChart(Canvas c) {
		float sum = getYValueSum(), h = getHeight() - legendSpace();
		float r = Math.min(getWidth(), h) / 2f - 8 * mDensity, cx = getWidth() / 2f, cy = h / 2f;
		mCircle.set(cx - r, cy - r, cx + r, cy + r);
		mRenderPaint.setStyle(Paint.Style.FILL);
		float angle = 270;
		for (int d = 0; d < mData.getDataSets().size(); d++) {
			DataSet set = mData.getDataSets().get(d);
			for (int i = 0; i < set.getYVals().size(); i++) {
				float sweep = sum == 0 ? 0 : set.getYVals().get(i).getVal() / sum * 360;
				mRenderPaint.setColor(mColorTemplate.getColor(d, i));
				c.drawArc(mCircle, angle, sweep, true, mRenderPaint);
				angle += sweep;
			}
		}
		if (mDrawHole) {
			mRenderPaint.setColor(Color.WHITE);
			c.drawCircle(cx, cy, r / 2, mRenderPaint);
		}
		for (DataSet set : mData.getDataSets()) {
			for (Entry e : set.getYVals()) {
				float sweep = sum == 0 ? 0 : e.getVal() / sum * 360;
				double mid = Math.toRadians(angle + sweep / 2);
				float x = cx + (float) Math.cos(mid) * r * 0.75f, y = cy + (float) Math.sin(mid) * r * 0.75f;
				if (mDrawXValues)
					c.drawText(mData.getXVals().get(e.getXIndex()), x, y, mValuePaint);
				if (mDrawYValues)
					c.drawText(mUsePercentValues ? formatValue(e.getVal() / sum * 100) + " %" : formatValue(e.getVal()), x,
							y + mValuePaint.getTextSize(), mValuePaint);
				angle += sweep;
			}
		}
		mTextPaint.setTextAlign(Paint.Align.CENTER);
		String[] lines = mDrawCenterText && mCenterText != null ? mCenterText.split("\n") : new String[0];
		for (int i = 0; i < lines.length; i++)
			c.drawText(lines[i], cx, cy + (i - (lines.length - 1) / 2f) * mTextPaint.getTextSize() * 1.2f, mTextPaint);
	}
}
