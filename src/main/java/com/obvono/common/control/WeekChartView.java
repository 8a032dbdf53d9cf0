/*
 * Draws a week as seven day columns under short weekday names, with one row per hour from
 * startHour to endHour, and fills each half-hour slot whose start second falls in one of that
 * day's ranges. init reads colors, the hour span and read-only mode from attributes.
 * computeDimensions then derives cell and column sizes from measured label text, and both
 * onMeasure and onDraw depend on those sizes. Touches and the ExploreByTouchHelper both map an x
 * position or a virtual id to a day index from 0 to 6 and report it through
 * OnWeekChartClickListener. pressedDay and currentDay carry a press from ACTION_DOWN to ACTION_UP
 * and drive the highlight drawn in onDraw.
 */
package com.obvono.common.control;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.accessibility.AccessibilityNodeInfoCompat;
import android.support.v4.widget.ExploreByTouchHelper;
import android.text.TextPaint;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;

import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import com.obvono.learningtools.apbiology.R;
import unnamed.IntRange;

public class WeekChartView extends View {

	class WeekChartAccessibilityHelper extends ExploreByTouchHelper {

		WeekChartAccessibilityHelper(final View forView) {
			super(forView);
		}

		@Override
		protected int getVirtualViewAt(final float x, final float y) {
			final int ans = dayIndexAt((int) x);
			// Virtual ids 100 to 106 stand for day columns 0 to 6. A point outside every column
			// gives INVALID_ID, which matches no day.
			return ans == -1 ? ExploreByTouchHelper.INVALID_ID : ans + 100;
		}

		@Override
		protected void getVisibleVirtualViews(final List<Integer> virtualViewIds) {
			// Every column is reported in order, whether or not it has data, using the same ids
			// that getVirtualViewAt returns.
			for (int i = 0; i < 7; ++i) {
				virtualViewIds.add(i + 100);
			}
		}

		@Override
		protected void onPopulateEventForVirtualView(final int virtualViewId, final AccessibilityEvent event) {
			final int index = virtualViewId - 100;
			if (index >= 0 && index <= 6) {
				// getShortWeekdays is indexed from 1 (Calendar.SUNDAY) and leaves element 0 empty,
				// so day index 0 reads element 1.
				event.setContentDescription(weekdayNames[index + 1]);
			}
		}

		@Override
		protected void onPopulateNodeForVirtualView(final int virtualViewId,
													final AccessibilityNodeInfoCompat node) {
			final int index = virtualViewId - 100;
			if (index >= 0 && index <= 6) {
				node.setText(weekdayNames[index + 1]);
				node.setContentDescription(weekdayNames[index + 1]);
				node.setClassName(String.class.getName());
				// The bounds cover the full grid height of one column, shifted right by index
				// columns, and exclude the weekday header row. For example, with columnWidth 60,
				// index 2 spans gridBounds.left + 120 to + 180.
				final Rect bounds = new Rect(gridBounds);
				bounds.left += index * columnWidth;
				bounds.right = bounds.left + columnWidth;
				node.setBoundsInParent(bounds);
			}
		}

		@Override
		protected boolean onPerformActionForVirtualView(final int virtualViewId, final int action,
														final Bundle arguments) {
			if (action == AccessibilityNodeInfoCompat.ACTION_CLICK) {
				final int index = virtualViewId - 100;
				if (index >= 0 && index <= 6) {
					if (clickListener != null) {
						clickListener.onDayClick(index);
					}
					// A click on a valid day is reported as handled even when no listener is set.
					return true;
				}
			}
			return false;
		}
	}

	public interface OnWeekChartClickListener {
		void onDayClick(int day);
	}

	// static configuration
	private boolean is24Hour;
	private Paint backgroundPaint;

	private final Paint borderPaint = new Paint();
	private final Paint dividerPaint = new Paint();
	private final TextPaint textPaint = new TextPaint();
	private final Paint availablePaint = new Paint();
	private final Paint highlightPaint = new Paint();
	private String[] weekdayNames;
	/**
	 * The initial -1 never equals a real size, so the first onDraw always runs computeDimensions.
	 */
	private int lastWidth = -1;
	private int lastHeight = -1;

	// computed dimensions
	private final Rect gridBounds = new Rect();
	private final Rect textBounds = new Rect();
	private int padding;
	private int cellHeight;
	private int columnWidth;
	private int labelBaseline;

	/**
	 * Each hour is one grid row, so the grid shows endHour - startHour rows, which is 17 with
	 * these defaults.
	 */
	private int startHour = 6;
	private int endHour = 23;

	/**
	 * -1 means no press. pressedDay is the column under ACTION_DOWN, and currentDay is the column
	 * under the finger now.
	 */
	private int pressedDay = -1;
	private int currentDay = -1;

	/**
	 * Holds the x at which each weekday name starts so that the name is centred in its column.
	 */
	private int[] labelX = new int[7];

	private Map<Integer, List<IntRange>> weekData = new HashMap<Integer, List<IntRange>>(); // day index -> time ranges

	private OnWeekChartClickListener clickListener;

	private boolean readOnly;
	private WeekChartAccessibilityHelper accessibilityHelper;

	public WeekChartView(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs, 0);
	}

	public WeekChartView(final Context context, final AttributeSet attrs, final int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs, defStyle);
	}

	public void setWeekData(Map<Integer, List<IntRange>> weekData) {
		// Keeps the caller's map itself. null is allowed and draws no availability, and keys
		// outside 0 to 6 are never read.
		this.weekData = weekData;
		invalidate();
	}

	public void setOnWeekChartClickListener(OnWeekChartClickListener listener) {
		this.clickListener = listener;
	}

	private void init(final Context context, final AttributeSet attrs, final int defStyle) {
		accessibilityHelper = new WeekChartAccessibilityHelper(this);
		ViewCompat.setAccessibilityDelegate(this, accessibilityHelper);

		is24Hour = DateFormat.is24HourFormat(context);
		weekdayNames = new DateFormatSymbols(Locale.getDefault()).getShortWeekdays();
		int border = Color.BLACK;
		int divider = Color.rgb(192, 192, 192);
        int available = ContextCompat.getColor(getContext(), R.color.time_range_selected);
		int text = Color.BLACK;
		if (attrs != null) {
			final TypedArray array = context.getTheme().obtainStyledAttributes(attrs, R.styleable.WeekChartView, defStyle, 0);
			if (array != null) {
				border = array.getColor(R.styleable.WeekChartView_weekBorderColor, border);
				divider = array.getColor(R.styleable.WeekChartView_weekDividerColor, divider);
				available = array.getColor(R.styleable.WeekChartView_weekAvailableColor, available);
				text = array.getColor(R.styleable.WeekChartView_weekTextColor, text);
				startHour = array.getInt(R.styleable.WeekChartView_weekStartHour, startHour);
				endHour = array.getInt(R.styleable.WeekChartView_weekEndHour, endHour);
				readOnly = array.getBoolean(R.styleable.WeekChartView_weekReadOnly, false);
				// The swap keeps endHour - startHour non-negative, and the row counts in
				// onMeasure, computeDimensions and onDraw rely on that.
				if (startHour > endHour) {
					int tmp = startHour;
					startHour = endHour;
					endHour = tmp;
				}
				// Without this attribute backgroundPaint stays null, and onDraw skips the fill.
				final boolean hasBackground = array.hasValue(R.styleable.WeekChartView_weekChartBackground);
				if (hasBackground) {
					final int background = array.getColor(R.styleable.WeekChartView_weekChartBackground, Color.WHITE);
					backgroundPaint = new Paint();
					backgroundPaint.setAntiAlias(true);
					backgroundPaint.setStyle(Paint.Style.FILL);
					backgroundPaint.setColor(background);
				}
				array.recycle();
			}
		}

		borderPaint.setColor(border);
		borderPaint.setAntiAlias(true);
		borderPaint.setStyle(Paint.Style.STROKE);
		borderPaint.setStrokeWidth(1);

		dividerPaint.setColor(divider);
		dividerPaint.setAntiAlias(true);
		dividerPaint.setStyle(Paint.Style.STROKE);
		dividerPaint.setStrokeWidth(1);

		textPaint.setColor(text);
		textPaint.setAntiAlias(true);

		availablePaint.setAntiAlias(true);
		availablePaint.setColor(available);
		availablePaint.setStyle(Paint.Style.FILL);

		highlightPaint.setAntiAlias(true);
		highlightPaint.setStyle(Paint.Style.FILL);
		// Uses the same hue as the available color at alpha 64 of 255, so cells under the pressed
		// column still show through.
		highlightPaint.setColor(Color.argb(64, Color.red(available), Color.green(available), Color.blue(available)));

        final float size = (16 * getContext().getResources().getDisplayMetrics().density);
		textPaint.setTextSize(size);

		// The preview widens the span to -2 through 26, so ranges before midnight or past 86400
		// seconds can appear, since onDraw compares against hour * 3600.
		if (isInEditMode()) {
			// preview the widget in visual editor
			startHour = -2;
			endHour = 26;
			List<IntRange> data = new ArrayList<IntRange>();
			data.add(new IntRange(-3600, 0));
			data.add(new IntRange(21600, 25140));
			data.add(new IntRange(28800, 35940));
			data.add(new IntRange(43200, 50340));
			data.add(new IntRange(61200, 64740));
			weekData.put(0, data);
			data = new ArrayList<IntRange>();
			data.add(new IntRange(43200, 57540));
			data.add(new IntRange(86400, 90000));
			weekData.put(2, data);
			data = new ArrayList<IntRange>();
			data.add(new IntRange(32400, 43140));
			data.add(new IntRange(50400, 57540));
			data.add(new IntRange(70200, 71940));
			weekData.put(5, data);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// cellHeight stays 0 until computeDimensions has run, so the first measure computes sizes
		// before any draw.
		if (cellHeight <= 0) {
			computeDimensions();
		}
		int canvasWidth = gridBounds.right + 5;
		// Counts one header row plus endHour + 1 - startHour rows. With 6 to 23 that is 19 *
		// cellHeight, and padding is added below.
		int canvasHeight = ((endHour + 1 - startHour) + 1) * cellHeight; // add padding
		canvasHeight += padding;

		// Measure Width
		final int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);

		// Measure Height
		final int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);

		if (widthMode == MeasureSpec.EXACTLY) {
			// Must be this size
		} else if (widthMode == MeasureSpec.AT_MOST) {
			// Can't be bigger than...
			widthSize = Math.min(canvasWidth, widthSize);
		} else {
			// Be whatever you want
			widthSize = canvasWidth;
		}

		if (heightMode == MeasureSpec.EXACTLY) {
			// Must be this size
		} else if (heightMode == MeasureSpec.AT_MOST) {
			// Can't be bigger than...
			heightSize = Math.min(canvasHeight, heightSize);
		} else {
			// Be whatever you want
			heightSize = canvasHeight;
		}

		setMeasuredDimension(widthSize, heightSize);
	}

	private void computeDimensions() {
		// The widest expected hour label sets every cell size, so the hour labels drawn in onDraw
		// fit the left margin.
		String maxHour = is24Hour ? "1200" : "12a";
		textPaint.getTextBounds(maxHour, 0, maxHour.length(), textBounds);
		padding = (int) ((8 * getContext().getResources().getDisplayMetrics().density));
		cellHeight = textBounds.height() + padding;
		int maxHourWidth = textBounds.width() + padding;
		// 12-hour columns are 1.2 times wider, and the int cast truncates, e.g. 55 * 1.2 gives 66.
		columnWidth = is24Hour ? maxHourWidth : (int) (maxHourWidth * 1.2);
		// The left margin holds the hour labels and the top row holds the weekday names. bottom =
		// cellHeight * (endHour - startHour + 1), e.g. 18 * cellHeight for 6 to 23, which leaves
		// endHour - startHour hour rows.
		gridBounds.set(maxHourWidth, cellHeight, maxHourWidth + columnWidth * 7, cellHeight
				* (endHour - startHour + 1));
		int xx = gridBounds.left;
		for (int i = 0; i < labelX.length; ++i) {
			textPaint.getTextBounds(weekdayNames[i + 1], 0, weekdayNames[i + 1].length(), textBounds);
			labelX[i] = xx + (columnWidth - textBounds.width()) / 2;
			xx += columnWidth;
		}
		// textBounds still holds the last weekday name measured in the loop, so that name's height
		// sets the offset applied to the hour labels.
		labelBaseline = (cellHeight - textBounds.height()) / 2;
		// Refreshing the root makes the virtual-view bounds follow the new columnWidth and
		// gridBounds.
		if (accessibilityHelper != null) {
			accessibilityHelper.invalidateRoot();
		}
	}

	private int dayIndexAt(int x) {
		int xx = gridBounds.left;
		for (int i = 0; i < 7; ++i) {
			// Both edges are inclusive, so an x on a shared edge belongs to the left column. An x
			// left of the grid or past its right edge gives -1.
			if (x >= xx && x <= xx + columnWidth) {
				return i;
			}
			xx += columnWidth;
		}
		return -1;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Read-only mode consumes every event without tracking a press or clicking.
		if (readOnly) {
			return true;
		}
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			// Gives -1 outside the grid, in which case later MOVE events are ignored and no click
			// can follow.
			pressedDay = dayIndexAt((int) event.getX());
			currentDay = pressedDay;
			invalidate();
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			int day = dayIndexAt((int) event.getX());
			// A click needs the release to land in the pressed column, so moving out and back in
			// still counts.
			if (day == pressedDay && day != -1 && clickListener != null) {
				clickListener.onDayClick(day);
			}
			pressedDay = -1;
			currentDay = -1;
			invalidate();
		} else if (event.getAction() == MotionEvent.ACTION_MOVE && pressedDay != -1) {
			currentDay = dayIndexAt((int) event.getX());
			invalidate();
		} else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
			pressedDay = -1;
			currentDay = -1;
			invalidate();
		}
		// Returning true keeps the later events of the gesture coming to this view.
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Sizes are recomputed whenever the view's size has changed since the last draw.
		if (lastHeight != getHeight() || lastWidth != getWidth()) {
			lastWidth = getWidth();
			lastHeight = getHeight();
			computeDimensions();
		}

		if (backgroundPaint != null) {
			canvas.drawRect(gridBounds, backgroundPaint);
		}
		canvas.drawRect(gridBounds, borderPaint);

		// draw availability
		if (weekData != null) {
			for (int day = 0; day < 7; ++day) {
				List<IntRange> availableTime = weekData.get(day);
				if (availableTime == null) {
					continue;
				}
				// Start of the first slot in seconds from midnight. With startHour 6 this is
				// 21600, and slot i starts 1800 * i later, e.g. i = 3 at 27000.
				int sec = startHour * 3600;
				int xx = gridBounds.left + columnWidth * day;
				int yy = gridBounds.top;
				// Gives two half-hour slots per hour row, 34 slots for 6 to 23.
				for (int i = 0; i < (endHour - startHour) * 2; ++i, sec += 1800) {
					// fill the half-hour slot if a range covers its start
					for (IntRange range : availableTime) {
						if (range.contains(sec)) {
							canvas.drawRect(xx, yy, xx + columnWidth, yy + (cellHeight / 2), availablePaint);
						}
					}
					// Alternating the floor half with the remainder keeps each hour exactly
					// cellHeight tall. With cellHeight 41, the slots are 20 and then 21.
					if (i % 2 == 0) {
						yy += cellHeight / 2;
					} else {
						yy += (cellHeight - (cellHeight / 2));
					}
				}
			}
		}

		int x = gridBounds.left;
		// getShortWeekdays returns an empty element 0 followed by seven names, so this loop draws
		// each column's left edge, its name and its half-hour dividers.
		for (int day = 1; day < weekdayNames.length; ++day) {
			canvas.drawLine(x, gridBounds.top, x, gridBounds.bottom, borderPaint);
			canvas.drawText(weekdayNames[day], labelX[day - 1], cellHeight - padding / 2, textPaint);
			int y = gridBounds.top + cellHeight;
			for (int hour = startHour; hour < endHour; ++hour) {
				// The divider sits halfway down each hour row, one for every hour from startHour
				// to endHour - 1.
				canvas.drawLine(x, y - cellHeight / 2, x + columnWidth, y - cellHeight / 2, dividerPaint);
				y += cellHeight;
			}
			x += columnWidth;
		}

		// Starts at the line under the first hour row. Each label is right-aligned one padding
		// left of the grid, just above its line.
		int y = cellHeight * 2;
		x = gridBounds.left - padding;
		for (int hour = startHour; hour < endHour; ++hour) {
			int hh = hour;
			// Wraps the preview's -2 to 26 span into 0 to 23, e.g. 26 becomes 2 and -1 becomes 23.
			if (hh < 0) {
				hh = 24 + hh;
			} else if (hh >= 24) {
				hh = hh - 24;
			}
			// In 24-hour mode, hour 6 gives 0600. In 12-hour mode, 0 gives 12a, 12 gives 12p and
			// 15 gives 3p.
			String maxHour = is24Hour ? ((hh < 10 ? "0" : "") + Integer.toString(hh) + "00") : hh < 12 ? (Integer
					.toString(hh == 0 ? 12 : hh) + "a") : Integer.toString(hh == 12 ? 12 : hh - 12) + "p";
			textPaint.getTextBounds(maxHour, 0, maxHour.length(), textBounds);
			canvas.drawText(maxHour, x - textBounds.width(), y - labelBaseline, textPaint);
			// The last of these lines falls on gridBounds.bottom.
			canvas.drawLine(gridBounds.left, y, gridBounds.right, y, borderPaint);
			y += cellHeight;
		}

		// The highlight shows only while the finger stays in the pressed column. It covers that
		// column's header and its rows down to gridBounds.bottom.
		if (pressedDay != -1 && pressedDay == currentDay) {
			x = gridBounds.left + pressedDay * columnWidth;
			canvas.drawRect(x, 0, x + columnWidth, cellHeight * (endHour + 1 - startHour), highlightPaint); // adjusted for label
		}
	}
}
