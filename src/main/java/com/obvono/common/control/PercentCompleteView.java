/*
 * Draws a "current/max" label on the left and, to its right, an outlined rounded bar. The bar
 * fills by (currentValue - 1) / maxValue, with the matching whole percent printed at its right
 * end. The setters store a new value and call updateLayout, which recomputes the percent and the
 * label width and then redraws. onMeasure sets the height from the text height, and onDraw places
 * everything from those cached sizes.
 */
package com.obvono.common.control;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import unnamed.AlertHelper;

/**
 * A <View> that shows progress as a count label and a percentage bar
 */
public class PercentCompleteView extends View {

	private int padding;
	private int textHeight;
	/**
	 * Width of the widest label, taken from "max/max", so the bar's left edge does not move as
	 * currentValue changes.
	 */
	private int labelWidth;

	private int percentWidth;


	private int percent;
	private int textColor;
	private int dimTextColor;
	private int textSizeDp;
	private int maxValue;
	private int currentValue;
	private int progressColor;
	private TextPaint textPaint;
	private TextPaint percentPaint;
	private Paint progressPaint;
	private Paint outlinePaint;
	private RectF progressRect;
	private Rect textBounds;

	public PercentCompleteView(Context context) {
		super(context);
		this.textColor = Color.WHITE;
		this.dimTextColor = Color.DKGRAY;
		this.progressColor = Color.rgb(254, 203, 47);
		this.textSizeDp = 12;
		this.maxValue = 10;
		// Starts at 1, which updateLayout and onDraw treat as 0% and an empty bar.
		this.currentValue = 1;
		this.textPaint = new TextPaint();
		this.percentPaint = new TextPaint();
		this.progressPaint = new Paint();
		this.outlinePaint = new Paint();
		this.progressRect = new RectF();
		this.textBounds = new Rect();

		this.initPaints();
	}

	public PercentCompleteView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.textColor = Color.WHITE;
		this.dimTextColor = Color.DKGRAY;
		this.progressColor = Color.rgb(254, 203, 47);
		this.textSizeDp = 12;
		this.maxValue = 10;
		this.currentValue = 1;
		this.textPaint = new TextPaint();
		this.percentPaint = new TextPaint();
		this.progressPaint = new Paint();
		this.outlinePaint = new Paint();
		this.progressRect = new RectF();
		this.textBounds = new Rect();

		this.initPaints();
	}

	public PercentCompleteView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.textColor = Color.WHITE;
		this.dimTextColor = Color.DKGRAY;
		this.progressColor = Color.rgb(254, 203, 47);
		this.textSizeDp = 12;
		this.maxValue = 10;
		this.currentValue = 1;
		this.textPaint = new TextPaint();
		this.percentPaint = new TextPaint();
		this.progressPaint = new Paint();
		this.outlinePaint = new Paint();
		this.progressRect = new RectF();
		this.textBounds = new Rect();

		this.initPaints();
	}

	private void initPaints() {
		this.textPaint.setAntiAlias(true);
		this.textPaint.setColor(this.textColor);
		// The text size is 12 dp in pixels; both text paints use it, so the shadow drawn in onDraw
		// lines up with the label.
		this.textPaint.setTextSize(AlertHelper.dpToPx(this.getContext(), this.textSizeDp));


		this.percentPaint.setAntiAlias(true);
		this.percentPaint.setColor(this.dimTextColor);
		this.percentPaint.setTextSize(AlertHelper.dpToPx(this.getContext(), this.textSizeDp));

		this.progressPaint.setAntiAlias(true);
		this.progressPaint.setColor(this.progressColor);
		this.progressPaint.setStyle(Paint.Style.FILL);

		this.outlinePaint.setAntiAlias(true);
		this.outlinePaint.setColor(this.progressColor);
		this.outlinePaint.setStyle(Paint.Style.STROKE);
		this.updateLayout();
	}

	public void setMaxValue(int maxValue) {
		if (this.maxValue != maxValue) {
			if (maxValue > 0) {
				this.maxValue = maxValue;
				this.updateLayout();
			}
		}
	}

	public int getMaxValue() {
		return this.maxValue;
	}

	public void setCurrentValue(int currentValue) {
		if (this.currentValue != currentValue) {
			// Zero and negative values are ignored. There is no upper check, so a value above
			// maxValue + 1 gives more than 100%.
			if (currentValue > 0) {
				this.currentValue = currentValue;
				this.updateLayout();
			}
		}
	}

	public int getCurrentValue() {
		return this.currentValue;
	}

	private void updateLayout() {
		//Get padding size
		this.padding = (int) AlertHelper.dpToPx(this.getContext(), 4.0f);

		if (this.currentValue == 1) {
			this.percent = 0;
		}
		else {
			// For example, currentValue 6 and maxValue 10 give round(5 / 10 × 100) = 50.
			this.percent = Math.round((((float) this.currentValue - 1) / this.maxValue) * 100.0f);
		}

		// With maxValue 10, this measures "10/10", the widest label; labelWidth adds one padding
		// to it.
		final String maxValueStr = this.maxValue + "/" + this.maxValue;
		this.textPaint.getTextBounds(maxValueStr, 0, maxValueStr.length(), this.textBounds);

		this.labelWidth = this.textBounds.width() + this.padding;

		final String maxPercent = "50%";
		this.textPaint.getTextBounds(maxPercent, 0, maxPercent.length(), this.textBounds);
		this.percentWidth = this.textBounds.width();

		this.invalidate();
	}

	@Override
	protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// "Ay" spans both ascent and descent, so textHeight covers tall letters and descenders.
		this.textPaint.getTextBounds("Ay", 0, 2, this.textBounds);
		this.textHeight = this.textBounds.height();
		// The height is the text plus four paddings; the width takes the given spec size whatever
		// its mode.
		final int desiredHeight = this.textHeight + (this.padding * 4);

		final int width = MeasureSpec.getSize(widthMeasureSpec);
		final int height = desiredHeight;

		//MUST CALL THIS
		this.setMeasuredDimension(width, height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		//Draw the text label on the left
		canvas.drawText(this.currentValue + "/" + this.maxValue, this.padding, this.padding + this.textHeight + this.textPaint.descent(), this.textPaint);

		//Draw outline
		this.progressRect.set(this.labelWidth + this.padding, this.padding, canvas.getWidth() - this.padding, canvas.getHeight() - this.padding);

		// The outline spans from after the label to the view's right edge, inset by padding on all
		// sides, with a 4 px corner radius.
		canvas.drawRoundRect(this.progressRect, 4, 4, this.outlinePaint);

		//Draw Percent (on top)
		String percentStr = Integer.toString(this.percent) + "%";
		this.textPaint.getTextBounds(percentStr, 0, percentStr.length(), this.textBounds);

		// Right-aligns the percent text one padding inside the bar's right end, measured while
		// progressRect still holds the full outline.
		float percentX = this.progressRect.right - this.textBounds.width() - this.padding;
		float percentY = this.padding + this.textHeight + this.textPaint.descent();

		//Draw current progress
		final int actual = this.currentValue == 1 ? 0 : (int) (this.progressRect.width() * (((float) this.currentValue - 1) / this.maxValue));
		// The fill width comes from the outline width, computed before progressRect is reused
		// here; a 200 px bar at 6 of 10 fills 100 px.
		this.progressRect.set(this.labelWidth + this.padding, this.padding, this.labelWidth + this.padding + actual, canvas.getHeight() - this.padding);
		canvas.drawRoundRect(this.progressRect, 4, 4, this.progressPaint);

		// Drawn first in the dim color, one pixel down and right, so the text drawn next in the
		// main color gets a shadow.
		canvas.drawText(percentStr, percentX + 1, percentY + 1, this.percentPaint);

		canvas.drawText(percentStr, percentX, percentY, this.textPaint);

	}
}
