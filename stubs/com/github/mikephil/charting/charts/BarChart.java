// Stand-in for MPAndroidChart (old API): a bar chart, one bar per entry in its data set's colour,
// with a darker back face when 3D (not the library's code).
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.Entry;

import java.util.ArrayList;

public class BarChart extends BarLineChartBase {

	private boolean m3DEnabled = true;

	public BarChart(Context context) {
		super(context);
	}

	public BarChart(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void set3DEnabled(boolean enabled) {
		m3DEnabled = enabled;
	}

	@Override
	protected void drawData(Canvas c) {
		float half = slotWidth() * 0.35f, depth = m3DEnabled ? slotWidth() * 0.1f : 0;
		float base = yPx(Math.max(mDrawnMin, Math.min(0, mDrawnMax)));
		mRenderPaint.setStyle(Paint.Style.FILL);
		for (int d = 0; d < mData.getDataSets().size(); d++) {
			ArrayList<Entry> vals = mData.getDataSets().get(d).getYVals();
			for (int i = 0; i < vals.size(); i++) {
				float x = xPx(vals.get(i).getXIndex()), top = yPx(vals.get(i).getVal());
				int color = mColorTemplate.getColor(d, i);
				if (depth > 0) {
					mRenderPaint.setColor(Color.rgb(Color.red(color) * 7 / 10, Color.green(color) * 7 / 10,
							Color.blue(color) * 7 / 10));
					c.drawRect(x - half + depth, Math.min(top, base) - depth, x + half + depth, Math.max(top, base) - depth,
							mRenderPaint);
				}
				mRenderPaint.setColor(color);
				c.drawRect(x - half, Math.min(top, base), x + half, Math.max(top, base), mRenderPaint);
			}
		}
	}
}
