/*
 * Draws a row of equal-width segments inside a rounded outline, fills the selected segment and
 * tints each segment's icon with the selected or unselected colour. Segment names come from the
 * svgNames attribute, split on '|'. onDraw computes itemWidth from the current width, and
 * onTouchEvent reuses that width to map a touch x to a segment, so taps are ignored until the view
 * has drawn once. A selection changes only when the press and the release fall on the same
 * segment, and the listener is called after the redraw is requested.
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
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import com.obvono.learningtools.apbiology.R;
import unnamed.BitmapUtils;

/**
 * Renders a set of toggle buttons that allow a single selection.
 */
@SuppressWarnings("unused")
public class SvgSegmentedButtons extends View {
	/**
	 * Called only for selections made by touch; setSelectedItem does not call it.
	 */
	public interface OnSegmentItemChangedListener {
		void onSegmentSelected(SvgSegmentedButtons buttons, int selectedItem);
	}
	private OnSegmentItemChangedListener listener;

	public void setOnSegmentItemChanged(OnSegmentItemChangedListener listener) {
		this.listener = listener;
	}

	/**
	 * Pairs an icon name with its bitmap, which is rendered on the first draw and then kept at
	 * that size.
	 */
	class Segment {
		public String svgName;
		public Bitmap bitmap;
		public Segment(final String svgName) {
			this.svgName = svgName;
		}
	}
	private List<Segment> segments;

	private int backgroundSelectedColor = 0xFFFFFFFF;
	private int svgForegroundColor = 0xFFFFFFFF;
	private int svgForegroundSelectedColor = Color.parseColor("#415978");
	private Paint strokePaint = new Paint();
	private Paint fillPaint = new Paint();
	private Paint foregroundPaint = new Paint();
	private Paint selectedForegroundPaint = new Paint();
	private RectF bounds = new RectF();
	private int selectedItem = 0;
	/**
	 * Used when no svgNames attribute was given; otherwise it is replaced by the number of names.
	 */
	private int itemCount = 2;
	/**
	 * Set by onDraw and -1 until then, which makes onTouchEvent skip hit testing.
	 */
	private int itemWidth = -1;
	/**
	 * Segment under the finger at ACTION_DOWN, or -1 when no press is pending.
	 */
	private int pressedItem = -1;

	public SvgSegmentedButtons(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		initPaints();
		loadAttributes(context, attrs, 0);
	}

	public SvgSegmentedButtons(final Context context, final AttributeSet attrs, final int defStyle) {
		super(context, attrs, defStyle);
		initPaints();
		loadAttributes(context, attrs, defStyle);
	}

	private void loadAttributes(final Context context, final AttributeSet attrs, final int defStyle) {
		if (attrs != null) {
			TypedArray array = context.getTheme().obtainStyledAttributes(attrs, R.styleable.SvgSegmentedButtons, defStyle, 0);
			final String svgNameList = array.getString(R.styleable.SvgSegmentedButtons_svgNames);
			if (svgNameList != null) {
				// split takes a regex, so the bar is escaped; "a|b|c" yields three segments.
				final String[] names = svgNameList.split("\\|");
				segments = new ArrayList<Segment>();
				for (final String name : names) {
					segments.add(new Segment(name));
				}
				itemCount = names.length;
			}
			array.recycle();
		}
	}

	private void initPaints() {
		// One colour serves both the outline and the selected fill.
		strokePaint.setColor(backgroundSelectedColor);
		strokePaint.setAntiAlias(true);
		strokePaint.setStrokeWidth(2.0f);
		strokePaint.setStyle(Paint.Style.STROKE);

		fillPaint.setColor(backgroundSelectedColor);
		fillPaint.setAntiAlias(true);
		fillPaint.setStyle(Paint.Style.FILL);

		foregroundPaint.setAntiAlias(true);
		// SRC_IN keeps the icon's alpha and replaces its colour with the tint, so only the icon's
		// shape matters.
		PorterDuffColorFilter cf = new PorterDuffColorFilter(svgForegroundColor, PorterDuff.Mode.SRC_IN);
		foregroundPaint.setColorFilter(cf);

		selectedForegroundPaint.setAntiAlias(true);
		cf = new PorterDuffColorFilter(svgForegroundSelectedColor, PorterDuff.Mode.SRC_IN);
		selectedForegroundPaint.setColorFilter(cf);

		setClickable(true);
	}

	@Override
	public boolean onTouchEvent(final MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if (itemWidth > 0) {
				// Integer division maps x to a segment. With width 300 and three items, itemWidth
				// is 100, so x = 250 gives 2. In a 301-wide view, x = 300 gives 3, and the min
				// clamps it to the last segment.
				pressedItem = Math.min(((int) event.getX()) / itemWidth, itemCount - 1);
			}
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			// Releases past the right or bottom edge change nothing.
			if (itemWidth > 0 && event.getX() < getWidth() && event.getY() < getHeight()) {
				final int item = Math.min(((int) event.getX()) / itemWidth, itemCount - 1);
				// Requiring the same segment as the press lets the user cancel by sliding to
				// another segment before lifting.
				if (item == pressedItem && item != selectedItem) {
					selectedItem = item;
					invalidate();
					if (listener != null) {
						listener.onSegmentSelected(this, selectedItem);
					}
				}
				pressedItem = -1;
			}
		}
		// Consuming every event keeps the MOVE and UP events coming after DOWN.
		return true;
	}

	public int getSelectedItem() {
		return selectedItem;
	}

	/**
	 * No range check and no listener call; the value is only used for drawing and comparison.
	 */
	public void setSelectedItem(int selectedItem) {
		this.selectedItem = selectedItem;
		invalidate();
	}

	public int getBackgroundSelectedColor() {
		return backgroundSelectedColor;
	}

	public void setBackgroundSelectedColor(int backgroundSelectedColor) {
		this.backgroundSelectedColor = backgroundSelectedColor;
		strokePaint.setColor(backgroundSelectedColor);
		fillPaint.setColor(backgroundSelectedColor);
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

	@Override
	protected void onDraw(final Canvas canvas) {
		super.onDraw(canvas);
		// Prefers the size of the segment list over the default count.
		final int itemCount = (segments == null ? this.itemCount : segments.size());
		itemWidth = getWidth() / itemCount;
		bounds.set(0, 0, getWidth() - 1, getHeight() - 1);
		canvas.drawRoundRect(bounds, 8, 8, strokePaint);
		// Dividers are drawn only for three or more segments; two segments are told apart by the
		// selected fill alone.
		if (itemCount > 2) {
			for (int i = 1; i < itemCount; i++) {
				canvas.drawLine(itemWidth * i, 0, itemWidth * i, getHeight(), strokePaint);
			}
		}
		canvas.save();
		final int left = (selectedItem == 0 ? 0 : selectedItem * itemWidth);
		// The clip limits the rounded fill to the selected segment, so only the end segments show
		// rounded corners. The last segment runs to the full width to take the pixels lost to
		// integer division: in a 301-wide view with three items it spans 200 to 301.
		canvas.clipRect(left, 0, selectedItem == itemCount - 1 ? getWidth() : left + itemWidth, getHeight());
		canvas.drawRoundRect(bounds, 8, 8, fillPaint);
		canvas.restore();
		if (segments != null) {
			// Icons are square and fit the smaller of segment width and height with a 1 px margin;
			// each is centred horizontally and drawn at y = 1.
			int size = Math.min(itemWidth - 2, getHeight() - 2);
			final int offset = (itemWidth - size) / 2;
			int x = 0;
			for (int i = 0; i < segments.size(); i++) {
				final Segment segment = segments.get(i);
				// A null result leaves the bitmap unset, so rendering is tried again on the next
				// draw; a cached bitmap is not re-rendered if the size later changes.
				if (segment.bitmap == null) {
					segment.bitmap = BitmapUtils.renderAssetSquare(getContext(), segment.svgName, size);
				}
				if (segment.bitmap != null) {
					canvas.drawBitmap(segment.bitmap, x + offset, 1, (i == selectedItem ? selectedForegroundPaint : foregroundPaint));
				}
				x += itemWidth;
			}
		}
	}
}
