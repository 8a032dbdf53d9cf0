/*
 * Caps the button's measured width at a maxWidth dimension that is read from the ButtonMaxWidth
 * styleable attributes when the button is inflated. A zero or negative value, including the -1
 * used when the attribute is absent, leaves normal measurement untouched.
 */
package com.obvono.common.control;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.Button;

import com.obvono.learningtools.apbiology.R;

/**
 * A button whose measured width is capped at a maximum width
 */
public class ButtonMaxWidth extends Button {
	private int maxWidth;

	public ButtonMaxWidth(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.maxWidth = 0;
		this.loadAttributes(context, attrs, 0);
	}

	public ButtonMaxWidth(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		this.maxWidth = 0;
		this.loadAttributes(context, attrs, defStyleAttr);
	}

	private void loadAttributes(Context context, AttributeSet attrs, int defStyleAttr) {
		if (attrs != null) {
            // Read style attributes
            TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.ButtonMaxWidth, defStyleAttr, 0);
			if (typedArray != null) {
				// Defaults to -1 when the attribute is missing, and onMeasure treats that as no
				// limit.
				this.maxWidth = typedArray.getDimensionPixelSize(R.styleable.ButtonMaxWidth_maxWidth, -1);
				typedArray.recycle();
			}
		}
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int measuredWidth = this.getMeasuredWidth();
		// Runs after the normal measure, so the cap can only shrink the width. With maxWidth 200
		// px, a 260 px result becomes 200 px at the same height, while a 150 px result is kept.
		if ((measuredWidth > this.maxWidth) && (this.maxWidth > 0)) {
			this.setMeasuredDimension(this.maxWidth, this.getMeasuredHeight());

			this.invalidate();
		}
	}

}
