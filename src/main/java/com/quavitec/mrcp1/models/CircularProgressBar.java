/*
 * Draws the ring itself in onDraw: a light grey full circle first, then a blue arc clockwise from
 * the top for the progress share, then the title and subtitle in the centre. Every size scales
 * with the smaller side of the view. Setting either text triggers a redraw.
 */
package com.quavitec.mrcp1.models;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * A score ring: progress 0-100 drawn as an arc, with a title and a smaller subtitle in the middle.
 */
public class CircularProgressBar extends ProgressBar {

	private String title = "", subTitle = "";
	private Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private RectF ring = new RectF();

	public CircularProgressBar(Context context, AttributeSet attrs) {
		// Built on the horizontal style, so progress and max work as they do for a determinate
		// bar.
		super(context, attrs, android.R.attr.progressBarStyleHorizontal);
		setMax(100);
		ringPaint.setStyle(Paint.Style.STROKE);
		textPaint.setTextAlign(Paint.Align.CENTER);
	}

	public void setTitle(String title) {
		this.title = title;
		invalidate();
	}

	public void setSubTitle(String subTitle) {
		this.subTitle = subTitle;
		invalidate();
	}

	@Override
	protected synchronized void onDraw(Canvas canvas) {
		float size = Math.min(getWidth(), getHeight());
		// Example: a 200-pixel square gives a 20-pixel stroke, a ring inset by 10 pixels, a
		// 40-pixel title and a 20-pixel subtitle.
		float stroke = size / 10;
		ringPaint.setStrokeWidth(stroke);
		ring.set(stroke / 2, stroke / 2, size - stroke / 2, size - stroke / 2);
		ringPaint.setColor(Color.LTGRAY);
		canvas.drawArc(ring, 0, 360, false, ringPaint);
		ringPaint.setColor(Color.parseColor("#33b5e5"));
		// The arc starts at -90 degrees, which is the top. A progress of 75 out of 100 sweeps 270
		// degrees.
		canvas.drawArc(ring, -90, 360f * getProgress() / getMax(), false, ringPaint);

		textPaint.setColor(Color.DKGRAY);
		textPaint.setTextSize(size / 5);
		// Both texts are centred horizontally. The title's baseline is the centre, and the
		// subtitle sits a sixth of the size lower.
		canvas.drawText(title, size / 2, size / 2, textPaint);
		textPaint.setTextSize(size / 10);
		canvas.drawText(subTitle, size / 2, size / 2 + size / 6, textPaint);
	}
}
