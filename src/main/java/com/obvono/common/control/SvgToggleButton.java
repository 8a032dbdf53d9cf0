/*
 * Draws a single SVG-named icon as a toggle. A tap released inside the view flips a selection flag
 * kept in this class. onDraw paints a rounded selected background, or a grey pressed background
 * while the finger stays inside, then draws the icon tinted by the selection. Touch handling reads
 * the bounds that onDraw last set, so hit testing depends on the view having been drawn. The icon
 * bitmap is rendered once and cached until setSvgName clears it.
 */
package com.obvono.common.control;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Button;

import com.obvono.learningtools.apbiology.R;
import unnamed.BitmapUtils;

/**
 * Button that toggles its selected state when tapped and draws an SVG icon,
 * tinted according to the selected state, over a rounded background.
 */
@SuppressWarnings("unused")
public class SvgToggleButton extends Button {

	private int backgroundSelectedColor = 0xFFFFFFFF;
	private int svgForegroundColor = 0xFFFFFFFF;
	private int svgForegroundSelectedColor = Color.parseColor("#415978");
	private int backgroundColor = Color.parseColor("#AAAAAA");
	private String svgName;
	private Paint selectedBackgroundPaint = new Paint();
	private Paint backgroundPaint = new Paint();
	private Paint foregroundPaint = new Paint();
	private Paint selectedForegroundPaint = new Paint();
	private Bitmap bitmap;
	private RectF bounds = new RectF();
	/**
	 * pressed is true from DOWN until UP or CANCEL; pressedInside tracks whether the finger is
	 * currently within bounds during that press.
	 */
	private boolean pressed;
	private boolean pressedInside;
	/**
	 * This class's own selection flag; the setSelected and isSelected overrides use it instead of
	 * the View state.
	 */
	private boolean selected;

	public SvgToggleButton(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		initPaints();
		loadAttributes(context, attrs, 0);
	}

	public SvgToggleButton(final Context context, final AttributeSet attrs, final int defStyle) {
		super(context, attrs, defStyle);
		initPaints();
		loadAttributes(context, attrs, defStyle);
	}

	private void loadAttributes(final Context context, final AttributeSet attrs, final int defStyle) {
		if (attrs != null) {
			TypedArray array = context.getTheme().obtainStyledAttributes(attrs, R.styleable.SvgToggleButton, defStyle, 0);
			svgName = array.getString(R.styleable.SvgToggleButton_svgName);
			array.recycle();
		}
	}

	private void initPaints() {
		selectedBackgroundPaint.setColor(backgroundSelectedColor);
		selectedBackgroundPaint.setAntiAlias(true);
		selectedBackgroundPaint.setStyle(Paint.Style.FILL);

		backgroundPaint.setColor(backgroundColor);
		backgroundPaint.setAntiAlias(true);
		backgroundPaint.setStyle(Paint.Style.FILL);

		foregroundPaint.setAntiAlias(true);
		PorterDuffColorFilter cf = new PorterDuffColorFilter(svgForegroundColor, PorterDuff.Mode.SRC_IN);
		foregroundPaint.setColorFilter(cf);

		selectedForegroundPaint.setAntiAlias(true);
		cf = new PorterDuffColorFilter(svgForegroundSelectedColor, PorterDuff.Mode.SRC_IN);
		selectedForegroundPaint.setColorFilter(cf);

		// Clears Button's standard background so that only the shapes from onDraw appear.
		setBackgroundColor(0);
	}

	@Override
	public void setSelected(final boolean selected) {
		// Redraws only on a real change.
		if (this.selected != selected) {
			this.selected = selected;
			invalidate();
		}
	}

	@Override
	public boolean isSelected() {
		return selected;
	}

	@Override
	public boolean onTouchEvent(final MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			pressedInside = true;
			pressed = true;
			invalidate();
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			pressedInside = false;
			pressed = false;
			// bounds is empty before the first draw, so a release before then toggles nothing.
			if (bounds.contains(event.getX(), event.getY())) {
				setSelected(!selected);
				// Click listeners run after the selection flips, so isSelected already returns the
				// new state.
				if (hasOnClickListeners()) {
					performClick();
				}
			}
		} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
			// Flips pressedInside only when the finger crosses the edge during a press, so the
			// view redraws once per crossing rather than on every move.
			if (pressedInside != bounds.contains(event.getX(), event.getY()) && pressed) {
				pressedInside = !pressedInside;
				invalidate();
			}
		} else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
			pressedInside = false;
			pressed = false;
			invalidate();
		}
		// Returning true keeps MOVE, UP and CANCEL events coming.
		return true;
	}

	public int getBackgroundSelectedColor() {
		return backgroundSelectedColor;
	}

	public void setBackgroundSelectedColor(int backgroundSelectedColor) {
		this.backgroundSelectedColor = backgroundSelectedColor;
		selectedBackgroundPaint.setColor(backgroundSelectedColor);
		invalidate();
	}

	public int getSvgForegroundColor() {
		return svgForegroundColor;
	}

	public void setSvgForegroundColor(int svgForegroundColor) {
		this.svgForegroundColor = svgForegroundColor;
		final PorterDuffColorFilter cf = new PorterDuffColorFilter(svgForegroundColor, PorterDuff.Mode.SRC_IN);
		foregroundPaint.setColorFilter(cf);
		invalidate();
	}

	public int getSvgForegroundSelectedColor() {
		return svgForegroundSelectedColor;
	}

	public void setSvgForegroundSelectedColor(int svgForegroundSelectedColor) {
		this.svgForegroundSelectedColor = svgForegroundSelectedColor;
		final PorterDuffColorFilter cf = new PorterDuffColorFilter(svgForegroundSelectedColor, PorterDuff.Mode.SRC_IN);
		selectedForegroundPaint.setColorFilter(cf);
		invalidate();
	}

	public void setSvgName(final String svgName) {
		this.svgName = svgName;
		// Dropping the cached bitmap makes the new icon render on the next draw.
		bitmap = null;
		invalidate();
	}

	@Override
	protected void onDraw(final Canvas canvas) {
		super.onDraw(canvas);
		// The square icon size is the shorter side minus 2 px, leaving a 1 px margin; the icon is
		// centred horizontally and drawn at y = 1.
		final int size = Math.min(getWidth(), getHeight()) - 2;
		bounds.set(0, 0, getWidth() - 1, getHeight() - 1);
		// In edit mode the selected background is always drawn.
		if (selected || isInEditMode()) {
			canvas.drawRoundRect(bounds, 8, 8, selectedBackgroundPaint);
		} else if (pressedInside) {
			canvas.drawRoundRect(bounds, 8, 8, backgroundPaint);
		}
		if (svgName != null) {
			final int offset = (getWidth() - size) / 2;
			if (bitmap == null) {
				// Rendered once at the first size seen; a later size change keeps the old bitmap,
				// and a null result is retried on the next draw.
				bitmap = BitmapUtils.renderAssetSquare(getContext(), svgName, size);
			}
			if (bitmap != null) {
				canvas.drawBitmap(bitmap, offset, 1, (selected ? selectedForegroundPaint : foregroundPaint));
			}
		}
	}
}
