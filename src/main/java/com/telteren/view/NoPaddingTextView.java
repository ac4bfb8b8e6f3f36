/*
 * Draws its text so the glyphs' tight bounding box is the view's whole size, leaving no room for
 * ascent, descent or padding. onMeasure and onDraw both refill the shared textBounds through
 * measureText before reading it.
 */
package com.telteren.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 *距离计算
 */

@SuppressLint("AppCompatCustomView")
public class NoPaddingTextView extends TextView {

	private final Paint textPaint = new Paint();
	private final Rect textBounds = new Rect();



	public NoPaddingTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}



	private String measureText() {
		String text = getText().toString();
		int textLength = text.length();
		textPaint.setTextSize(getTextSize());
		textPaint.getTextBounds(text, 0, textLength, textBounds);
		// For empty text, setting right to left makes the measured width zero.
		if (textLength == 0) {
			textBounds.right = textBounds.left;
		}
	return text;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		String text = measureText();
		int left = textBounds.left;
		int bottom = textBounds.bottom;
		// With bounds left 2, top -30 and bottom 8, the shift makes bottom 38, so the baseline y
		// is 38 - 8 = 30 and the glyph tops land at y 0.
		textBounds.offset(-textBounds.left, -textBounds.top);
		textPaint.setAntiAlias(true);
		textPaint.setColor(getCurrentTextColor());
		canvas.drawText(text, -left, textBounds.bottom - bottom, textPaint);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		measureText();
		// This replaces whatever super measured and ignores the measure specs and padding.
		setMeasuredDimension(textBounds.right - textBounds.left, -textBounds.top + textBounds.bottom);
	}
}
