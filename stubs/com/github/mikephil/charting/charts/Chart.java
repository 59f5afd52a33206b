// Stand-in for MPAndroidChart (old API): the base of the chart views, holding the data, colours,
// value labels, legend and description (not the library's code).
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.github.mikephil.charting.utils.Legend;

import java.util.ArrayList;

public abstract class Chart extends View {

	protected ChartData mData;
	protected ColorTemplate mColorTemplate = new ColorTemplate();
	protected final Legend mLegend = new Legend();
	protected String mDescription = "";
	protected boolean mDrawYValues = true, mDrawLegend = true;
	/**
	 * mTouchEnabled is stored but never read, and this stub has no touch handling, unlike
	 * MPAndroidChart, whose charts react to taps and gestures while touch is enabled.
	 */
	protected boolean mTouchEnabled = true, mHighlightEnabled = true;
	protected Entry[] mHighlighted;
	protected int mValueDigits = 1;
	protected final float mDensity;
	protected final Paint mRenderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	protected final Paint mValuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	protected final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public Chart(Context context) {
		this(context, null);
	}

	public Chart(Context context, AttributeSet attrs) {
		super(context, attrs);
		mDensity = getResources().getDisplayMetrics().density;
		mValuePaint.setTextSize(10 * mDensity);
		mValuePaint.setTextAlign(Paint.Align.CENTER);
		mValuePaint.setColor(Color.DKGRAY);
		mTextPaint.setTextSize(10 * mDensity);
		mTextPaint.setColor(Color.DKGRAY);
	}

	public void setData(ChartData data) {
		mData = data;
		invalidate();
	}

	public ChartData getData() {
		return mData;
	}

	/** The sum of all values of the data set. */
	public float getYValueSum() {
		return mData.getYValueSum();
	}

	public void setColorTemplate(ColorTemplate ct) {
		mColorTemplate = ct;
	}

	public void setDescription(String desc) {
		mDescription = desc;
	}

	public void setDrawYValues(boolean enabled) {
		mDrawYValues = enabled;
	}

	public void setDrawLegend(boolean enabled) {
		mDrawLegend = enabled;
	}

	public Legend getLegend() {
		return mLegend;
	}

	public void setTouchEnabled(boolean enabled) {
		mTouchEnabled = enabled;
	}

	public void setHighlightEnabled(boolean enabled) {
		mHighlightEnabled = enabled;
	}

	/** The values shown highlighted; null for none. */
	public void highlightValues(Entry[] values) {
		mHighlighted = values;
		invalidate();
	}

	/** The number of decimals of the value labels. */
	public void setValueDigits(int digits) {
		mValueDigits = digits;
	}

	public void setValuePaintColor(int color) {
		mValuePaint.setColor(color);
	}

	public void setValueTypeface(Typeface t) {
		mValuePaint.setTypeface(t);
	}

	protected String formatValue(float value) {
		return String.format("%." + mValueDigits + "f", value);
	}

	/** The height kept free at the bottom for the legend and description. */
	protected float legendSpace() {
		return 18 * mDensity;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float pad = 4 * mDensity;
		if (mData == null) {
			mTextPaint.setTextAlign(Paint.Align.CENTER);
			canvas.drawText("No chart data available.", getWidth() / 2f, getHeight() / 2f, mTextPaint);
			return;
		}
		drawChart(canvas);
		float y = getHeight() - pad, s = 8 * mDensity, x = pad;
		mTextPaint.setTextAlign(Paint.Align.LEFT);
		ArrayList<DataSet> sets = mData.getDataSets();
		for (int i = 0; mDrawLegend && i < sets.size(); i++) {
			mRenderPaint.setStyle(Paint.Style.FILL);
			mRenderPaint.setStrokeWidth(2 * mDensity);
			mRenderPaint.setColor(mColorTemplate.getColor(i, 0));
			switch (mLegend.getForm()) {
			case LINE:
				canvas.drawLine(x, y - s / 2, x + s, y - s / 2, mRenderPaint);
				break;
			case CIRCLE:
				canvas.drawCircle(x + s / 2, y - s / 2, s / 2, mRenderPaint);
				break;
			default:
				canvas.drawRect(x, y - s, x + s, y, mRenderPaint);
			}
			x += s + pad;
			canvas.drawText(sets.get(i).getLabel(), x, y, mTextPaint);
			x += mTextPaint.measureText(sets.get(i).getLabel()) + 2 * pad;
		}
		mTextPaint.setTextAlign(Paint.Align.RIGHT);
		canvas.drawText(mDescription, getWidth() - pad, y, mTextPaint);
	}

	/** Draws the data, above the legend. */
	protected abstract void drawChart(Canvas canvas);
}
