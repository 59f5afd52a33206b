// Stand-in for MPAndroidChart (old API): a line chart, each data set a line through circles at
// its values (not the library's code).
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.Entry;

import java.util.ArrayList;

public class LineChart extends BarLineChartBase {

	private float mLineWidth = 1, mCircleSize = 4;

	public LineChart(Context context) {
		super(context);
	}

	public LineChart(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** In dp. */
	public void setLineWidth(float width) {
		mLineWidth = width;
	}

	/** The circles' radius in dp. */
	public void setCircleSize(float size) {
		mCircleSize = size;
	}

	@Override
	protected void drawData(Canvas c) {
		mRenderPaint.setStyle(Paint.Style.FILL);
		mRenderPaint.setStrokeCap(Paint.Cap.ROUND);
		mRenderPaint.setStrokeWidth(mLineWidth * mDensity);
		for (int d = 0; d < mData.getDataSets().size(); d++) {
			ArrayList<Entry> vals = mData.getDataSets().get(d).getYVals();
			mRenderPaint.setColor(mColorTemplate.getColor(d, 0));
			for (int i = 1; i < vals.size(); i++)
				c.drawLine(xPx(vals.get(i - 1).getXIndex()), yPx(vals.get(i - 1).getVal()),
						xPx(vals.get(i).getXIndex()), yPx(vals.get(i).getVal()), mRenderPaint);
			for (Entry e : vals)
				c.drawCircle(xPx(e.getXIndex()), yPx(e.getVal()), mCircleSize * mDensity, mRenderPaint);
		}
	}
}
