/*
 * Draws the ruled lines first and then lets EditText draw the text over them.
 */
package com.quavitec.mrcp1.models;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * The notes field: an EditText ruled like a notepad, one line under each row of text and on down
 * to the bottom of the field.
 */
public class LinedEditText extends EditText {

	private Paint paint = new Paint();

	public LinedEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(0x800000FF);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int lineHeight = getLineHeight();
		// Takes the larger of the text's line count and the number of rows that fit in the field.
		// Example: a height of 400, a line height of 40 and three lines of text give 10 rows. The
		// inner max avoids dividing by zero.
		int rows = Math.max(getLineCount(), getHeight() / Math.max(lineHeight, 1));
		// Starts at the first line's baseline; each rule sits one pixel below a baseline.
		int baseline = getLineBounds(0, null);
		for (int i = 0; i < rows; i++) {
			canvas.drawLine(0, baseline + 1, getWidth(), baseline + 1, paint);
			baseline += lineHeight;
		}
		super.onDraw(canvas);
	}
}
