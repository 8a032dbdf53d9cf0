/*
 * Draws a grid of half-hour time slots, one row per hour from minHour to maxHour in two columns,
 * with a plain strip down the right side. A press toggles one slot and a drag paints that new
 * state over a contiguous run of slots around it, auto-scrolling an enclosing ScrollView when the
 * finger nears its top or bottom edge. Selection lives in each TimeSlot's selected flag:
 * setTimeRanges marks slots from ranges given in seconds of the day (deferred to onDraw until the
 * slots exist), and getTimeRanges turns runs of selected slots back into ranges. An
 * ExploreByTouchHelper exposes each slot as a virtual view whose id is its index plus 100.
 */
package com.obvono.common.control;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.accessibility.AccessibilityNodeInfoCompat;
import android.support.v4.widget.ExploreByTouchHelper;
import android.text.TextPaint;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.view.accessibility.AccessibilityEvent;
import android.widget.ScrollView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import com.obvono.learningtools.apbiology.R;
import unnamed.IntRange;

public class TimeRangePicker extends View {
	
	/**
	 * Ordered by start time, two per row, so even indices are the left (:00) column and odd
	 * indices the right (:30) column; drawRange and the accessibility ids rely on this order.
	 */
	private List<TimeSlot> slots = new ArrayList<>();

	private int viewportHeight;
	private ScrollView scrollView;
	
	/**
	 * Each hour from minHour up to, but not including, maxHour gets one row, so the defaults give
	 * 17 rows.
	 */
	private int minHour = 6, maxHour = 23;
	
	/**
	 * Last finger position that hit a slot, kept so auto-scroll ticks can keep extending the
	 * selection while the finger stays still.
	 */
	private int touchX, touchY;
	private final TextPaint unselectedTextPaint = new TextPaint();
	private final Paint borderPaint = new Paint();
	private final TextPaint selectedTextPaint = new TextPaint();
	private final Paint selectedPaint = new Paint();
	private final Paint selectionPaint = new Paint();
	private final TextPaint selectionTextPaint = new TextPaint();
	private final Paint stripPaint = new Paint();
	private final Paint unselectedPaint = new Paint();

	/**
	 * Start at -1 so the first onDraw always sees a size change and builds the slots.
	 */
	private int lastWidth = -1, lastHeight = -1;
	private final Rect textBounds = new Rect();
	private SimpleDateFormat timeFormat;
	private float topIndent, sideIndent, cornerRadius;
	/**
	 * Computed by layoutSlots: text offsets centre the label in a cell, cellHeight is one row's
	 * height and stripWidth is the right-hand strip that cells do not cover.
	 */
	private int textOffsetX, textOffsetY, cellHeight, stripWidth;
	
	/**
	 * Slot indices for the current drag: anchor is the pressed slot and rangeStart..rangeEnd
	 * always includes it; all are -1 before the first press.
	 */
	private int rangeStart = -1, rangeEnd = -1, anchor = -1;
	/**
	 * selecting is the state (selected or not) that the current drag writes onto every slot in its
	 * range.
	 */
	private boolean dragging = false, selecting;
	
	/**
	 * Timer for auto-scrolling while dragging
	 */
	private CountDownTimer scrollTimer;
	
	/**
	 * Auto-scroll step - positive for downward, negative for upward auto-scroll
	 */
	private int scrollStep;
	
	/**
	 * In pixels (20dp): both the height of the edge band that starts auto-scrolling and the
	 * distance moved per scroll tick.
	 */
	private int scrollEdgeSize; 
	
	private AccessibilityHelper accessibilityHelper;
	
	/**
	 * Time slot ranges to edit. Written by outside code and cleared once
	 * they are applied when the view is drawn
	 */
	private List<IntRange> timeRanges;

	public TimeRangePicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs, 0);
	}

	public TimeRangePicker(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs, defStyle);
	}
	
	/**
	 * Specifies time ranges that are currently selected. The ranges
	 * will be applied when calling {@link #applyTimeRanges()} or when the view is drawn next time.
	 * A time slot is rendered as selected if its start time lies in one of the ranges
	 * @param ranges Time slots as ranges of seconds of the day
	 */
	public void setTimeRanges(List<IntRange> ranges) {
		timeRanges = ranges;
		// Slots are empty until the first onDraw has laid them out, so the ranges stay in
		// timeRanges and are applied there.
		if (slots.isEmpty())
			// Draw routine will call applyTimeRanges() when it is run next time
			return;
		
		applyTimeRanges();
		invalidate();
	}
	
	/**
	 * Called by TimeRangePicker to apply {@link #timeRanges} to time slots.
	 * The method will clear the currently selected ranges, if any
	 */
	private void applyTimeRanges() {
		// Clearing first makes the given ranges replace the selection rather than add to it.
		for (TimeSlot slot : slots)
			slot.selected = false;

		if (timeRanges == null)
			return;

		for (IntRange timeRange : timeRanges)
			for (TimeSlot slot : slots)
				if (timeRange.contains(slot.startTime))
					slot.selected = true;
	}
	
	/**
	 * Returns the time ranges created by the user
	 * @return Non-null list of time slot ranges. May be empty if nothing is selected. The ranges are accurate
	 * at minute level, 1-hour range might end at {@code x*3600+59*60} seconds
	 */
	public List<IntRange> getTimeRanges() {
		// Walks the slots in order, opening a range at the first selected slot of a run and
		// closing it one minute before the next unselected slot starts; e.g. 9:00 and 9:30
		// selected, 10:00 not, gives 32400..35940.
		List<IntRange> ranges = new ArrayList<IntRange>();
		int start = -1;
		for (TimeSlot slot : slots)
			if (slot.selected && start == -1)
				start = slot.startTime;
			else if (!slot.selected && start != -1) {
				ranges.add(new IntRange(start, slot.startTime - 60));
				start = -1;
			}
		
		// A run that reaches the last slot is closed at 86340 (23:59), the last minute of the day,
		// whatever maxHour is.
		if (start != -1) 
			ranges.add(new IntRange(start, 86400 - 60));
		
		return ranges;
	}

	private void init(Context context, AttributeSet attrs, int defStyle) {
		
		// Converts 20dp to pixels with the display density; e.g. density 2 gives 40 px.
		scrollEdgeSize = (int) (20 * getContext().getResources().getDisplayMetrics().density);

		accessibilityHelper = new AccessibilityHelper(this);
		// Set delegate for this view
		ViewCompat.setAccessibilityDelegate(this, accessibilityHelper);

		// Labels follow the device's 12/24-hour setting; the same format is used in layoutSlots to
		// size the text.
		timeFormat = new SimpleDateFormat(DateFormat.is24HourFormat(getContext()) ? "HHmm" : "hh:mm a", Locale.getDefault());
		
		sideIndent = getContext().getResources().getDimension(R.dimen.time_range_side_indent);
		topIndent = getContext().getResources().getDimension(R.dimen.time_range_top_indent);
		cornerRadius = getContext().getResources().getDimension(R.dimen.time_range_corner_radius);

		unselectedTextPaint.setAntiAlias(true);

		borderPaint.setAntiAlias(true);
		borderPaint.setStrokeWidth(3);
		borderPaint.setStyle(Paint.Style.STROKE);
		
		unselectedPaint.setAntiAlias(true);
		unselectedPaint.setStyle(Paint.Style.FILL);

		selectedTextPaint.setAntiAlias(true);

		selectedPaint.setAntiAlias(true);
		selectedPaint.setStyle(Paint.Style.FILL);

		selectionTextPaint.setAntiAlias(true);

		selectionPaint.setAntiAlias(true);
		selectionPaint.setStyle(Paint.Style.FILL);

		stripPaint.setAntiAlias(true);
		stripPaint.setStyle(Paint.Style.FILL);
		stripPaint.setColor(Color.rgb(0xe1, 0xe1, 0xe1));

		int borderColor = Color.rgb(0xc0, 0xc0, 0xc0);
		int unselectedColor = Color.WHITE;
		int selectedColor = ContextCompat.getColor(getContext(), R.color
                .time_range_selected);
		int selectionColor = Color.rgb(0, 0, 0xc0);
		int textColor = Color.BLACK;
		int selectedTextColor = Color.BLACK;
		int selectionTextColor = Color.WHITE;

		// Colours and hours keep their defaults above when there are no XML attributes.
		if (attrs != null) {
			TypedArray obtainedAttributes = context.getTheme().obtainStyledAttributes(attrs, R.styleable.TimeRangePicker, defStyle, 0);
			if (obtainedAttributes != null) {
				borderColor = obtainedAttributes.getColor(R.styleable.TimeRangePicker_borderColor, borderColor);
				unselectedColor = obtainedAttributes.getColor(R.styleable.TimeRangePicker_unselectedBackground, unselectedColor);
				selectedColor = obtainedAttributes.getColor(R.styleable.TimeRangePicker_selectedBackground, selectedColor);
				selectionColor = obtainedAttributes.getColor(R.styleable.TimeRangePicker_selectionBackground, selectionColor);
				textColor = obtainedAttributes.getColor(R.styleable.TimeRangePicker_textColor, textColor);
				selectedTextColor = obtainedAttributes.getColor(R.styleable.TimeRangePicker_selectedTextColor, selectedTextColor);
				selectionTextColor = obtainedAttributes.getColor(R.styleable.TimeRangePicker_selectionTextColor, selectionTextColor);
				
				minHour = obtainedAttributes.getInt(R.styleable.TimeRangePicker_minHour, minHour);
				maxHour = obtainedAttributes.getInt(R.styleable.TimeRangePicker_maxHour, maxHour);
				
				// Out-of-range hours fall back to the full day (0 or 24), so a row count never
				// exceeds 24.
				if (minHour < 0 || minHour > 24)
					minHour = 0;
				if (maxHour > 24 || maxHour < 0)
					maxHour = 24;
				// Swapping keeps maxHour - minHour non-negative; e.g. minHour 20 and maxHour 8
				// become 8 and 20.
				if (minHour > maxHour) {
					int e = minHour;
					minHour = maxHour;
					maxHour = e;
				}

				obtainedAttributes.recycle();
			}
		}

		borderPaint.setColor(borderColor);
		unselectedPaint.setColor(unselectedColor);
		selectedPaint.setColor(selectedColor);
		selectionPaint.setColor(selectionColor);
		unselectedTextPaint.setColor(textColor);
		selectedTextPaint.setColor(selectedTextColor);
		selectionTextPaint.setColor(selectionTextColor);
	}
	
	/**
	 * Starts auto-scrolling to either up or down direction depending on 
	 * the {@link #scrollStep} field.
	 */
	private void startAutoScroll() {
		// Ticks every 100 ms for up to 8 s; each tick moves the ScrollView by scrollStep and grows
		// the selection as content moves under the finger.
		scrollTimer = new CountDownTimer(8000, 100) {
			
			@Override
			public void onTick(long millisUntilFinished) {
				// A tick that fires after the drag ended or with no ScrollView found does nothing.
				if (scrollView == null || !dragging)
					return;
				
				int scroll = scrollView.getScrollY();
				
				int newScroll;
				boolean canScroll;
				// The new scroll position is clamped to 0 when going up and to getHeight() -
				// viewportHeight, the part of this view below the viewport, when going down;
				// canScroll is false once that limit is reached.
				if (scrollStep < 0) {
					// scrolling up
					if (scroll > 0) {
						newScroll = Math.max(0, scrollStep + scroll);
						canScroll = true;
					} else {
						canScroll = false;
						newScroll = 0;
					}
				} else {
					// scrolling down
					if (scroll < getHeight() - viewportHeight) {
						newScroll = Math.min(getHeight() - viewportHeight, scrollStep + scroll);
						canScroll = true;
					} else {
						canScroll = false;
						newScroll = 0;
					}
				}
				
				if (canScroll) {
					// The finger stays put on screen while content moves by delta, so touchY is
					// shifted by the same amount to point at the slot now under the finger before
					// the selection is updated.
					int delta = newScroll - scroll;
					// scroll if there are more pixels left if and only if the user hasn't released the touch
					scrollView.smoothScrollBy(0, delta);
					touchY += delta;
					updateSelection(touchX, touchY);
				}
			}
			
			@Override
			public void onFinish() {
			}
		}.start();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		
		// One 40dp cell per half hour across and per hour down gives the size used when the parent
		// does not fix it; e.g. density 2 with hours 6..23 gives 80*17 = 1360 px tall and 165 px
		// wide.
		int cellSize = (int) (40 * getContext().getResources().getDisplayMetrics().density);
		int unspecifiedWidth = cellSize*2+5;
		int unspecifiedHeight = cellSize*(maxHour - minHour);
		
		int widthMode = View.MeasureSpec.getMode(widthMeasureSpec);
		int widthSize = View.MeasureSpec.getSize(widthMeasureSpec);
		
		int heightMode = View.MeasureSpec.getMode(heightMeasureSpec);
		int heightSize = View.MeasureSpec.getSize(heightMeasureSpec);
		
		int width, height;
		
		if (widthMode == View.MeasureSpec.EXACTLY) {
			//Must be this size
			width = widthSize;
		} else if (widthMode == View.MeasureSpec.AT_MOST) {
			//Can't be bigger than...
			width = Math.min(unspecifiedWidth, widthSize);
		} else {
			//Be whatever you want
			width = unspecifiedWidth;
		}
		
		if (heightMode == View.MeasureSpec.EXACTLY) {
			//Must be this size
			height = heightSize;
		} else if (heightMode == View.MeasureSpec.AT_MOST) {
			//Can't be bigger than...
			height = Math.min(unspecifiedHeight, heightSize);
		} else {
			//Be whatever you want
			height = unspecifiedHeight;
		}
		
		setMeasuredDimension(width, height);
	}
	
	private void layoutSlots() {
		
		{
			// Get scrollview
			ViewParent parent = getParent();
			// Walks up the parent chain to the nearest ScrollView; its height at layout time is
			// the viewport used for auto-scroll limits and edge detection.
			while (parent != null) {
				if (parent instanceof ScrollView) {
					scrollView = (ScrollView) parent;
					viewportHeight = scrollView.getHeight();
					break;
				}
				parent = parent.getParent();
			}
		}

		Calendar startDate = Calendar.getInstance();
		startDate.set(Calendar.HOUR_OF_DAY, minHour);
		startDate.set(Calendar.MINUTE, 0);

		// One row per hour; cell height is the view height split evenly across the rows.
		final int rows = maxHour - minHour;

		stripWidth = (int) (40 * getContext().getResources().getDisplayMetrics().density);
		// The two columns share the width left after the right-hand strip; e.g. 400 px wide with
		// an 80 px strip gives 160 px cells.
		int width = (getWidth() - stripWidth) / 2;
		int height = getHeight() / rows;
		this.cellHeight = height;

		String t = timeFormat.format(startDate.getTime());

		final int textPadding = (int) (24 * getContext().getResources().getDisplayMetrics().density);
		
		// Tries text sizes 12 to 49 px on the first slot's label and keeps the largest that still
		// leaves 24dp of padding in the cell both ways; 12 is used even if it does not fit.
		float textSize = 12;
		for (float s = 12; s < 50; s++) {
			unselectedTextPaint.setTextSize(s);
			unselectedTextPaint.getTextBounds(t, 0, t.length(), textBounds);

			if (textBounds.height() > (height - textPadding) || textBounds.width() > (width - textPadding))
				break;
			textSize = s;
		}
		unselectedTextPaint.setTextSize(textSize);
		selectedTextPaint.setTextSize(textSize);
		selectionTextPaint.setTextSize(textSize);

		slots.clear();
		unselectedTextPaint.getTextBounds(t, 0, t.length(), textBounds);
		// Offsets centre the label; onDraw draws from bottom - textOffsetY because text is drawn
		// from its baseline.
		textOffsetX = (width - textBounds.width()) / 2;
		textOffsetY = (height - textBounds.height()) / 2;

		// x and i are the cell's left and top in pixels, st the slot's start in seconds of the
		// day, advanced by 1800 per cell; e.g. minHour 6 gives 21600 then 23400.
		int x = 0, i = 0, st = minHour * 3600;
		int row = 0;
		while (row++ < rows) {
			for (int cell = 0; cell < 2; cell++) {
				// Adds a slot only when its hour is below maxHour.
				if ((startDate.get(Calendar.HOUR_OF_DAY) <= maxHour - 1))
					slots.add(new TimeSlot(timeFormat.format(startDate.getTime()), st, x, i, x + width, i + height));
				startDate.add(Calendar.MINUTE, 30);
				st += 30 * 60;
				x += width;
			}
			x = 0;
			i += height;
		}
		
		if (accessibilityHelper != null)
			accessibilityHelper.invalidateRoot();
	}
	
	/**
	 * Hover event from accessibility manager
	 */
	@Override
	public boolean dispatchHoverEvent(MotionEvent event) {
		if (accessibilityHelper != null && accessibilityHelper.dispatchHoverEvent(event))
			return true;
		
		return super.dispatchHoverEvent(event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			// A press outside every slot is consumed but starts no drag.
			int touchIndex = slotIndexAt((int) event.getX(), (int) event.getY());
			if (touchIndex == -1)
				return true;

			dragging = true;

			// The drag range starts as the pressed slot alone.
			rangeEnd = rangeStart = anchor = touchIndex;

			for (TimeSlot slot : slots) {
				// Snapshot of the selection before this drag, so slots that leave the drag range
				// go back to their old state.
				slot.previouslySelected = slot.selected;
			}

			boolean anchorSelected = slots.get(touchIndex).selected;

			slots.get(touchIndex).selected = !anchorSelected;
			// The pressed slot's new state decides the whole drag: starting on a selected slot
			// clears, starting on an unselected one selects.
			selecting = !anchorSelected;
			
			invalidate();
		} else if (event.getAction() == MotionEvent.ACTION_MOVE) {

			// Moves that land outside any slot change neither the stored touch position nor the
			// auto-scroll state.
			if (dragging && updateSelection((int) event.getX(), (int) event.getY()) != -1) {
				// store touch position when scrolling
				touchX = (int) event.getX();
				touchY = (int) event.getY();
				
				if (scrollView != null) {
					// The touch Y is compared against the visible window, scrollY plus the edge
					// band, as if this view's top were the scroll content's top.
					if (event.getY() < (scrollView.getScrollY() + scrollEdgeSize)) {
						// top edge
						if (scrollTimer == null || scrollStep >= 0) {
							// A new timer starts only when none runs or the running one scrolls
							// the other way, so staying inside a band does not restart it.
							if (scrollTimer != null)
								scrollTimer.cancel();
							// start auto-scroll timer if needed
							scrollStep = -scrollEdgeSize;
							startAutoScroll();
						}
					} else if (event.getY() > (scrollView.getScrollY() + viewportHeight - scrollEdgeSize)) {
						// bottom edge
						if (scrollTimer == null || scrollStep <= 0) {
							// start auto-scroll timer if needed
							if (scrollTimer != null)
								scrollTimer.cancel();
							scrollStep = scrollEdgeSize;
							startAutoScroll();
						}
					} else if (scrollTimer != null) {
						// cancel auto-scrolling
						scrollTimer.cancel();
						scrollTimer = null;
					}
				}
			}
		} else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
			// A parent such as the ScrollView that takes over the gesture sends a cancel, which
			// ends the drag as a release does.
			dragging = false;
			// Stopping the timer ends auto-scroll at release; the drag highlight disappears on the
			// redraw below.
			if (scrollTimer != null) {
				scrollTimer.cancel(); 
				scrollTimer = null;
			}
			invalidate();
		}
		return true;
	}

	/**
	 * Finds the time slot index at one of the coordinates
	 * @param x X-coordinate
	 * @param y Y-coordinate
	 * @return Found index or -1 if none found
	 */
	private int slotIndexAt(int x, int y) {
		// Linear scan; the first slot whose bounds contain the point wins.
		int i = 0;
		for (TimeSlot slot : slots)
			if (slot.bounds.contains(x, y))
				return i;
			else
				i++;
		
		return -1;
	}
	
	private int updateSelection(int x, int y) {
		int touchIndex = slotIndexAt(x, y);
		if (touchIndex == -1)
			return -1;

		int previousRangeStart = rangeStart, previousRangeEnd = rangeEnd;

		// Moving back toward the anchor shrinks the range from that side; e.g. anchor 4, range
		// 4..7, touch 6 gives 4..6.
		if (touchIndex > rangeStart && touchIndex < anchor)
			rangeStart = touchIndex;
		else if (touchIndex < rangeEnd && touchIndex > anchor)
			rangeEnd = touchIndex;

		if (touchIndex == anchor)
			rangeEnd = rangeStart = anchor;

		// Moving past the current range on either side makes it span from the touched slot to the
		// anchor; e.g. anchor 4, range 4..6, touch 2 gives 2..4.
		if (touchIndex < rangeStart) {
			rangeStart = touchIndex;
			rangeEnd = anchor;
		} else if (touchIndex > rangeEnd) {
			rangeStart = anchor;
			rangeEnd = touchIndex;
		}

		// Slots inside the range take the drag's state and all others their pre-drag state; this
		// runs and redraws only when the range changed.
		if (previousRangeStart != rangeStart || previousRangeEnd != rangeEnd) {
			for (int i = 0; i < slots.size(); i++) {
				TimeSlot slot = slots.get(i);
				if (i >= rangeStart && i <= rangeEnd)
					slot.selected = selecting;
				else
					slot.selected = slot.previouslySelected;
			}

			invalidate();
		}
		
		return touchIndex;
	}
	
	/**
	 * @param canvas Canvas to draw on
	 * @param from Start index
	 * @param to End index
	 * @param paint Paint to use
	 */
	private void drawRange(Canvas canvas, int from, int to, Paint paint) {
		TimeSlot firstSlot = slots.get(from);
		TimeSlot lastSlot = slots.get(to);
		// One rounded rectangle covers a single slot or a run from a left-column slot to a
		// right-column slot, which fills whole rows.
		if (from == to || (firstSlot.bounds.left == 0 && lastSlot.bounds.left != 0)) {
			// single rectangle
			tempRect.set(firstSlot.bounds.left + sideIndent, firstSlot.bounds.top + topIndent, lastSlot.bounds.right
				- sideIndent, lastSlot.bounds.bottom - topIndent);
			canvas.drawRoundRect(tempRect, cornerRadius, cornerRadius, paint);
		} else if (firstSlot.bounds.left > 0) {
			// A run starting in the right column crosses to the next row, so its shape is split
			// into pieces; insets are dropped on the edges where pieces meet so they join into one
			// shape.
			if (to == from + 1) {
				// two slots: the right column slot and the left column slot of the next row
				tempRect.set(firstSlot.bounds.left, firstSlot.bounds.top + topIndent,
					firstSlot.bounds.right - sideIndent, firstSlot.bounds.bottom - topIndent);
				canvas.drawRoundRect(tempRect, cornerRadius, cornerRadius, paint);
				tempRect.set(lastSlot.bounds.left + sideIndent, lastSlot.bounds.top + topIndent, lastSlot.bounds.right,
					lastSlot.bounds.bottom - topIndent);
				canvas.drawRoundRect(tempRect, cornerRadius, cornerRadius, paint);
				// A narrow bar spanning the column boundary joins the right-column piece above to
				// the left-column piece below.
				tempRect.set(lastSlot.bounds.right - sideIndent, firstSlot.bounds.top + topIndent, firstSlot.bounds.left
					+ sideIndent, lastSlot.bounds.bottom - topIndent);
				canvas.drawRoundRect(tempRect, cornerRadius, cornerRadius, paint);
			} else {
				// second column
				TimeSlot nextFirstSlot = slots.get(from + 1);

				// Ending in the right column: full rows from the next row down, plus the right
				// column from the first row to the last.
				if (lastSlot.bounds.left > 0) {
					// rows below the first slot
					tempRect.set(nextFirstSlot.bounds.left + sideIndent, nextFirstSlot.bounds.top,
						lastSlot.bounds.right - sideIndent, lastSlot.bounds.bottom - topIndent);
					canvas.drawRoundRect(tempRect, cornerRadius, cornerRadius, paint);
					// right column
					tempRect.set(firstSlot.bounds.left + sideIndent, firstSlot.bounds.top + topIndent,
						firstSlot.bounds.right - sideIndent, lastSlot.bounds.bottom - topIndent);
					canvas.drawRoundRect(tempRect, cornerRadius, cornerRadius, paint);
				} else {
					// top
					TimeSlot nextLastSlot = slots.get(to - 1);
					tempRect.set(firstSlot.bounds.left + sideIndent, firstSlot.bounds.top + topIndent,
						nextLastSlot.bounds.right - sideIndent, nextLastSlot.bounds.bottom - topIndent);
					canvas.drawRoundRect(tempRect, cornerRadius, cornerRadius, paint);

					// bottom
					tempRect.set(lastSlot.bounds.left + sideIndent, nextFirstSlot.bounds.top, lastSlot.bounds.right
						- sideIndent, lastSlot.bounds.bottom - topIndent);
					canvas.drawRoundRect(tempRect, cornerRadius, cornerRadius, paint);

					// middle
					tempRect.set(nextFirstSlot.bounds.left + sideIndent, nextFirstSlot.bounds.top, nextLastSlot.bounds.right
						- sideIndent, nextLastSlot.bounds.bottom);
					canvas.drawRoundRect(tempRect, cornerRadius, cornerRadius, paint);
				}
			}
		} else {
			// Starting in the left column and ending in the left column: full-width rows up to the
			// row above the last slot, plus the left column down to the last slot.
			TimeSlot nextLastSlot = slots.get(to - 1);
			tempRect.set(firstSlot.bounds.left + sideIndent, firstSlot.bounds.top + topIndent, lastSlot.bounds.right
				- sideIndent, lastSlot.bounds.bottom - topIndent);
			canvas.drawRoundRect(tempRect, cornerRadius, cornerRadius, paint);
			tempRect.set(firstSlot.bounds.left + sideIndent, firstSlot.bounds.top + topIndent, nextLastSlot.bounds.right
				- sideIndent, nextLastSlot.bounds.bottom);
			canvas.drawRoundRect(tempRect, cornerRadius, cornerRadius, paint);
		}
	}
	
	/**
	 * Reused for every rounded rectangle so drawing allocates nothing.
	 */
	private RectF tempRect = new RectF();

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		// Lay out the slots if size has changed
		if (lastWidth != getWidth() || lastHeight != getHeight()) {
			layoutSlots();
			lastWidth = getWidth();
			lastHeight = getHeight();
		}
		
		// Apply time ranges if needed
		if (timeRanges != null) {
			applyTimeRanges();
			timeRanges = null;
		}
		
		int start = -1;

		// Each run of consecutive selected slots is filled as one shape by drawRange.
		for (int i = 0; i < slots.size(); i++) {
		
			TimeSlot slot = slots.get(i);
			
			if (slot.selected && start == -1)
				start = i;
			else if (!slot.selected && start != -1) {
				drawRange(canvas, start, i - 1, selectedPaint);
				start = -1;
			}
		}
		
		if (start != -1)
			drawRange(canvas, start, slots.size() - 1, selectedPaint);

		// The drag range is drawn over the selection fill so the range being changed stands out.
		if (dragging)
			drawRange(canvas, rangeStart, rangeEnd, selectionPaint);

		for (int i = 0; i < slots.size(); i++) {
			TimeSlot slot = slots.get(i);

			canvas.drawRect(slot.bounds, borderPaint);
			// Labels inside the drag range use the selection text colour to stay readable on its
			// fill.
			if (dragging && i >= rangeStart && i <= rangeEnd)
				canvas.drawText(slot.label, slot.bounds.left + textOffsetX, slot.bounds.bottom - textOffsetY, selectionTextPaint);
			else
				canvas.drawText(slot.label, slot.bounds.left + textOffsetX, slot.bounds.bottom - textOffsetY, slot.selected
					? selectedTextPaint : unselectedTextPaint);
		}

		// The strip is drawn last, over anything in the area the slot columns do not reach.
		canvas.drawRect(getWidth() - stripWidth, 0, getWidth(), getHeight(), stripPaint);
	}
	
	/**
	 * One half-hour cell: label text, start in seconds of the day, its pixel bounds and its
	 * selection state with the pre-drag snapshot.
	 */
	class TimeSlot {
		String label;
		int startTime;
		Rect bounds = new Rect();
		boolean selected = false, previouslySelected = false;

		TimeSlot(String label, int startTime, int left, int top, int right, int bottom) {
			this.label = label;
			this.startTime = startTime;
			this.bounds.set(left, top, right, bottom);
		}
	}
	
	/**
	 * A helper for accessibility support for screen readers
	 */
	class AccessibilityHelper extends ExploreByTouchHelper {

		AccessibilityHelper(View forView) {
			super(forView);
		}

		@Override
		protected int getVirtualViewAt(float x, float y) {
			
			int index = slotIndexAt((int) x, (int) y);
			if (index == -1)
				return INVALID_ID;

			// Ids are slot index plus 100, and every helper method below subtracts 100 and checks
			// the bounds before reading a slot.
			return index + 100;
		}

		@Override
		protected void getVisibleVirtualViews(List<Integer> virtualViewIds) {
			
			for (int i = 0; i < slots.size(); i++)
				virtualViewIds.add(i + 100);
		}

		@Override
		protected void onPopulateEventForVirtualView(int virtualViewId, AccessibilityEvent event) {
			
			// Ids outside the slot list give no slot and leave the event unchanged.
			TimeSlot slot = virtualViewId - 100 >= 0 && virtualViewId - 100 < slots.size() ? slots.get(virtualViewId - 100) : null;

			// Set general content description for the virtual view
			if (slot != null)
				event.setContentDescription(slot.label);
		}

		@Override
		protected void onPopulateNodeForVirtualView(int virtualViewId, AccessibilityNodeInfoCompat node) {
			
			TimeSlot slot = virtualViewId - 100 >= 0 && virtualViewId - 100 < slots.size() ? slots.get(virtualViewId - 100) : null;

			// If time slot is found then set its description on the node
			if (slot != null) {
				// Set content text
				node.setText(slot.label);
				node.setContentDescription(slot.label);
				node.setClassName(TimeSlot.class.getName());
				node.setBoundsInParent(slot.bounds);
			}

		}

		@Override
		protected boolean onPerformActionForVirtualView(int virtualViewId, int action, Bundle arguments) {

			//Return false unless action is handled
			boolean handled = false;

			TimeSlot slot = null;

			// Toggle selection when the items is clicked
			if (action == AccessibilityNodeInfoCompat.ACTION_CLICK) {
				slot = virtualViewId - 100 >= 0 && virtualViewId - 100 < slots.size() ? slots.get(virtualViewId - 100) : null;
				if (slot != null) {
					// A screen-reader click toggles one slot directly, without the drag range or
					// its snapshot.
					slot.selected = !slot.selected;
					handled = true;
					invalidate();
					sendEventForVirtualView(virtualViewId, AccessibilityEvent.TYPE_VIEW_CLICKED);
				}
			}

			return handled;
		}
	}
}
