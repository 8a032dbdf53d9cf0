/*
 * Draws a vertical list of titled sections, each followed by its items as rounded cells in a grid,
 * and reports taps on cells to a SectionClickListener. Data enters through setHeaders or
 * applyFilter, which replace filteredHeaders. onMeasure then derives columnCount and the total
 * height. onDraw paints from filteredHeaders and records each section's vertical extent in
 * cellPoints, and findCellAt reads those extents back for touch and accessibility hit-testing, so
 * hit-testing reflects the last completed draw. The nested AccessibilityHelper exposes each cell
 * as a numbered virtual view, and LayoutCache reuses text layouts per display string.
 */
package com.obvono.common.control;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.accessibility.AccessibilityNodeInfoCompat;
import android.support.v4.widget.ExploreByTouchHelper;
import android.text.Layout.Alignment;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import com.obvono.learningtools.apbiology.R;
import unnamed.DocumentInfo;
import unnamed.UploadBatch;
import unnamed.AlertHelper;
import unnamed.StringSimilarity;

public class SectionGridView extends View {
	/**
	 * Unfiltered sections as passed to setHeaders. applyFilter builds its result from this list,
	 * so it must be set before a non-blank filter is applied.
	 */
	private List<UploadBatch> headers;
	/**
	 * One entry per section of filteredHeaders, in the same order. resetCellPoints recreates them
	 * zeroed whenever the section list changes, and onDraw fills them, so findCellAt sees real
	 * extents only after a draw.
	 */
	private List<Point> cellPoints;
	/**
	 * What is measured, drawn and hit-tested. With no active filter it is the same list object as
	 * headers. A filtered result holds the original batches that matched by label, plus new
	 * batches holding copies of only the matching items.
	 */
	private List<UploadBatch> filteredHeaders;
	private String filterString;
	
	/**
	 * Font sizes are kept in dp and converted to pixels with dpToPx whenever a paint is
	 * configured.
	 */
	private float headerFontSize = 16f;
	private int headerTextColor = Color.WHITE;
	private float headerHeight;
	private Paint fillPaint;
	private Paint strokePaint;
	private float headerPadding;
	private float headerChildPadding;
	private float childPadding;
	private float childWidth;
	private float childHeight;
	private float textInset;

	
	private float childFontSize = 12f;
	private int childTextColor = Color.WHITE;
	private int childBackgroundColor = Color.parseColor("#00A4E4");

	private boolean fuzzySearch = true;
	/**
	 * A word must score strictly above this with StringSimilarity to count as a fuzzy match.
	 */
	private float fuzzyLimit = 0.8f;

	/**
	 * Recomputed in every measure pass from the available width. onDraw and findCellAt wrap rows
	 * at this count.
	 */
	private int columnCount = 2;
	private TextPaint headerPaint = new TextPaint();
	private TextPaint childPaint = new TextPaint();

	/**
	 * Cell under the finger between ACTION_DOWN and ACTION_UP, as indexes into filteredHeaders and
	 * that section's items; -1 means nothing is pressed.
	 */
	private int pressedSection = -1;
	private int pressedChild = -1;

	private AccessibilityHelper accessibilityHelper;
	private SectionClickListener sectionClickListener;

	/**
	 * String resource shown when the filtered list is empty, formatted with the filter string as
	 * its argument; -1 disables the message.
	 */
	private int noResultsStringResId = -1;

	private LayoutCache layoutCache = new LayoutCache();
	
	public SectionGridView(Context context) {
		super(context);
		initFromAttributes(context, null, 0);
	}

	public SectionGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initFromAttributes(context, attrs, 0);
	}

	public SectionGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initFromAttributes(context, attrs, defStyle);
	}

	public void setOnSectionClickedListener(SectionClickListener sectionClickListener) {
		this.sectionClickListener = sectionClickListener;
	}
	
	/**
	 * Shows every section of the new list. filterString keeps its old value but is not reapplied
	 * to the new list.
	 */
	public void setHeaders(List<UploadBatch> headers) {
		this.headers = headers;
		this.filteredHeaders = headers;
		// Cell extents must be recreated before the next draw, because onDraw indexes cellPoints
		// by section position. Invalidating the root makes the accessibility helper query its
		// virtual views again.
		resetCellPoints();

		requestLayout();
		invalidate();
		if (accessibilityHelper != null) {
			accessibilityHelper.invalidateRoot();
		}
	}

	public boolean hasHeaders() {
		return headers != null;
	}
	

	public String getFilterString() {
		return filterString;
	}
	
	/**
	 * Matching is case-insensitive. A section is kept whole if its label contains the filter or if
	 * one of its space-separated words scores above fuzzyLimit. Otherwise each item name is tested
	 * the same way, and a new section with the same label and timestamp collects copies of only
	 * the matching items; sections with no match are dropped. Example: filter "cell" keeps a
	 * section "Cell Biology" with all its items, while a section "Genetics" survives only with
	 * items such as "Cell division".
	 */
	public void applyFilter(String filter) {
		this.filterString = filter;
		// A null or whitespace-only filter restores the full list, but filterString still records
		// the value passed in.
		if (filter == null || filter.trim().length() == 0) {
			filteredHeaders = headers;
		}
		else {
			StringSimilarity similarity = new StringSimilarity();
			// Only the filter is lowercased here; each label and name is lowercased when it is
			// compared.
			filter = filter.toLowerCase();
			filteredHeaders = new ArrayList<UploadBatch>();
			for (UploadBatch uploadBatch : headers) {
				boolean headerMatches = uploadBatch.getLabel().toLowerCase().contains(filter);
				if (!headerMatches && fuzzySearch) {
					// The whole filter, spaces included, is compared against each single word of
					// the label.
					String[] words = uploadBatch.getLabel().toLowerCase().split(" ");
					for (String word : words) {
						if (similarity.similarity(word, filter) > fuzzyLimit) {
							headerMatches = true;
							break;
						}
					}
				}
				if (headerMatches) {
					filteredHeaders.add(uploadBatch);
				}
				else {
					UploadBatch foundHeaderInfo = null;

					for (DocumentInfo documentInfo : uploadBatch.getItems()) {
						boolean docMatches = false;

						if (documentInfo.getName().toLowerCase().contains(filter)) {
							docMatches = true;
						}
						else if (fuzzySearch) {
							String[] words = documentInfo.getName().toLowerCase().split(" ");
							for (String word : words) {
								if (similarity.similarity(word, filter) > fuzzyLimit) {
									docMatches = true;
									break;
								}
							}
						}
						
						if (docMatches) {
							if (foundHeaderInfo == null) {
								// The copy is created on the first matching item. A section
								// therefore appears at most once in the result, and only if
								// something in it matched.
								foundHeaderInfo = new UploadBatch(uploadBatch.getLabel(), uploadBatch.getTimestamp());
								filteredHeaders.add(foundHeaderInfo);
							}
							// Matching items are added as new DocumentInfo objects built from the
							// display text, name and id, so the original batch is not modified.
							foundHeaderInfo.addItem(new DocumentInfo(documentInfo.getDisplayText(), documentInfo.getName(), documentInfo.getId()));
						}
					}
				}
			}
		}

		resetCellPoints();
		requestLayout();
		invalidate();
		if (accessibilityHelper != null) {
			accessibilityHelper.invalidateRoot();
		}
	}

	public int getNoResultsStringResId() {
		return noResultsStringResId;
	}

	public void setNoResultsStringResId(int noResultsStringResId) {
		this.noResultsStringResId = noResultsStringResId;
	}

	public float getHeaderFontSize() {
		return headerFontSize;
	}
	
	/**
	 * The header paint is given the pixel size right away, because onDraw never resets the header
	 * paint's size.
	 */
	public void setHeaderFontSize(float headerFontSize) {
		this.headerFontSize = headerFontSize;
		headerPaint.setTextSize(AlertHelper.dpToPx(getContext(), headerFontSize));
		invalidate();
	}

	public int getHeaderTextColor() {
		return headerTextColor;
	}

	public void setHeaderTextColor(int headerTextColor) {
		this.headerTextColor = headerTextColor;
		headerPaint.setColor(headerTextColor);
		invalidate();
	}

	public float getChildFontSize() {
		return childFontSize;
	}

	public void setChildFontSize(float childFontSize) {
		this.childFontSize = childFontSize;
		childPaint.setTextSize(AlertHelper.dpToPx(getContext(), childFontSize));
		// Cached layouts were measured with the old size, and the cache is keyed only by text, so
		// it has to be emptied here or cells would keep the old text size.
		layoutCache.layoutsByText.clear();
		invalidate();
	}

	public int getChildTextColor() {
		return childTextColor;
	}

	/**
	 * childPaint is not updated here because onDraw sets its color for every cell.
	 */
	public void setChildTextColor(int childTextColor) {
		this.childTextColor = childTextColor;
		invalidate();
	}

	public int getChildBackgroundColor() {
		return childBackgroundColor;
	}

	/**
	 * fillPaint is likewise recolored per cell in onDraw.
	 */
	public void setChildBackgroundColor(int childBackgroundColor) {
		this.childBackgroundColor = childBackgroundColor;
		invalidate();
	}

	public float getHeaderHeight() {
		return headerHeight;
	}

	/**
	 * This and the other geometry setters call requestLayout because the height computed in
	 * onMeasure depends on these values.
	 */
	public void setHeaderHeight(float headerHeight) {
		this.headerHeight = headerHeight;
		requestLayout();
		invalidate();
	}

	public float getHeaderPadding() {
		return headerPadding;
	}

	public void setHeaderPadding(float headerPadding) {
		this.headerPadding = headerPadding;
		requestLayout();
		invalidate();
	}

	public float getChildPadding() {
		return childPadding;
	}

	public void setChildPadding(float childPadding) {
		this.childPadding = childPadding;
		requestLayout();
		invalidate();
	}

	public float getChildWidth() {
		return childWidth;
	}

	public void setChildWidth(float childWidth) {
		this.childWidth = childWidth;
		requestLayout();
		invalidate();
	}

	public float getChildHeight() {
		return childHeight;
	}

	public void setChildHeight(float childHeight) {
		this.childHeight = childHeight;
		requestLayout();
		invalidate();
	}

	public float getTextInset() {
		return textInset;
	}

	public void setTextInset(float textInset) {
		this.textInset = textInset;
		requestLayout();
		invalidate();
	}

	public void setFuzzySearch(boolean fuzzySearch) {
		this.fuzzySearch = fuzzySearch;
	}
	
	public float getFuzzyLimit() {
		return fuzzyLimit;
	}

	/**
	 * No range check is done here, unlike initFromAttributes, which falls back to 0.8 for values
	 * outside 0.2..1.
	 */
	public void setFuzzyLimit(float fuzzyLimit) {
		this.fuzzyLimit = fuzzyLimit;
	}

	/**
	 * filteredHeaders is null until setHeaders receives a list. In that case cellPoints keeps its
	 * previous value.
	 */
	private void resetCellPoints() {
		if (filteredHeaders == null) {
			// view is not bound yet
		}
		else {
			cellPoints = new ArrayList<Point>(filteredHeaders.size());
			for (int i = 0; i < filteredHeaders.size(); i++) {
				Point point = new Point();
				cellPoints.add(point);
			}
		}
	}



	/**
	 * Hover events go to the helper first so that touch exploration can report virtual cells.
	 * Events it does not handle fall through to normal dispatch.
	 */
	@Override
	public boolean dispatchHoverEvent(MotionEvent event) {
		if (accessibilityHelper != null) {
			if (accessibilityHelper.dispatchHoverEvent(event)) {
				return true;
			}
		}
		return super.dispatchHoverEvent(event);
	}

	private void initFromAttributes(Context context, AttributeSet attrs, int defStyle) {
		// The helper is created before any attribute parsing, so every constructor gets one.
		accessibilityHelper = new AccessibilityHelper(SectionGridView.this);
		ViewCompat.setAccessibilityDelegate(this, accessibilityHelper);


		boolean parsed = false;
		if (attrs != null) {
			TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.SectionGridView, defStyle, 0);
			if (a != null) {

				// Text sizes are read as pixel dimensions and divided by density so they are
				// stored in dp. The dp default is multiplied by density, so a missing attribute
				// comes back unchanged. Example: with density 2 and no attribute, 16 * 2 = 32 px
				// is stored as 32 / 2 = 16.
				float density = context.getResources().getDisplayMetrics().density;
				headerFontSize = a.getDimension(R.styleable.SectionGridView_sectionHeaderTextSize, headerFontSize * density) / density;
				headerTextColor = a.getColor(R.styleable.SectionGridView_sectionHeaderTextColor, headerTextColor);
				childFontSize = a.getDimension(R.styleable.SectionGridView_sectionChildTextSize, childFontSize * density) / density;
				childTextColor = a.getColor(R.styleable.SectionGridView_sectionChildTextColor, childTextColor);
				childBackgroundColor = a.getColor(R.styleable.SectionGridView_sectionChildBackgroundColor, childBackgroundColor);
				// Dimensions come back in whole pixels. The defaults are dp values converted by
				// dpToPx and truncated to int.
				headerHeight = a.getDimensionPixelSize(R.styleable.SectionGridView_sectionHeaderHeight, (int) AlertHelper.dpToPx(getContext(), 18));
				headerPadding = a.getDimensionPixelSize(R.styleable.SectionGridView_sectionHeaderPadding, (int) AlertHelper.dpToPx(getContext(), 18));
				headerChildPadding = a.getDimensionPixelSize(R.styleable.SectionGridView_sectionHeaderChildPadding, (int) AlertHelper.dpToPx(getContext(), 10));
				childPadding = a.getDimensionPixelSize(R.styleable.SectionGridView_sectionChildPadding, (int) AlertHelper.dpToPx(getContext(), 10));
				childWidth = a.getDimensionPixelSize(R.styleable.SectionGridView_sectionChildWidth, (int) AlertHelper.dpToPx(getContext(), 140));
				childHeight = a.getDimensionPixelSize(R.styleable.SectionGridView_sectionChildHeight, (int) AlertHelper.dpToPx(getContext(), 36));
				textInset = a.getDimensionPixelSize(R.styleable.SectionGridView_sectionTextInset, (int) AlertHelper.dpToPx(getContext(), 8));

				fuzzySearch = a.getBoolean(R.styleable.SectionGridView_sectionFuzzySearch, true);
				fuzzyLimit = a.getFloat(R.styleable.SectionGridView_sectionFuzzyLimit, 0.8f);
				// Values outside 0.2..1 are logged and replaced by 0.8.
				if (fuzzyLimit < 0.2 || fuzzyLimit > 1) {
					Log.e("SectionGridView", "Section grid view fuzzyLimit attribute of " + fuzzyLimit + " out of range 0.2 < value < 1.0. Will use 0.8");
					fuzzyLimit = 0.8f;
				}
				
				
				parsed = true;
				a.recycle();
			}
		}
		// Without attributes the same dp defaults are applied, here without truncation to whole
		// pixels. Colors and font sizes keep their field initial values.
		if (!parsed) {
			headerHeight = AlertHelper.dpToPx(getContext(), 18);
			headerPadding = AlertHelper.dpToPx(getContext(), 18);
			headerChildPadding = AlertHelper.dpToPx(getContext(), 10);
			childPadding = AlertHelper.dpToPx(getContext(), 10);
			childWidth = AlertHelper.dpToPx(getContext(), 140);
			childHeight = AlertHelper.dpToPx(getContext(), 36);
			textInset = AlertHelper.dpToPx(getContext(), 8);
		}
		

		
		// The paints are configured last so they pick up the parsed or default values.
		headerPaint.setAntiAlias(true);
		headerPaint.setTypeface(Typeface.create(Typeface.DEFAULT_BOLD, Typeface.BOLD));
		headerPaint.setColor(headerTextColor);
		headerPaint.setTextSize(AlertHelper.dpToPx(getContext(), headerFontSize));

		childPaint.setAntiAlias(true);
		childPaint.setTextSize(AlertHelper.dpToPx(getContext(), childFontSize));
		childPaint.setColor(childTextColor);
		
		fillPaint = new Paint();
		fillPaint.setAntiAlias(true);
		fillPaint.setStyle(Style.FILL);
		fillPaint.setColor(childBackgroundColor);

		// Outlines a pressed cell. Its color is set only here.
		strokePaint = new Paint();
		strokePaint.setAntiAlias(true);
		strokePaint.setStyle(Style.STROKE);
		strokePaint.setColor(childBackgroundColor);

	}

	@Override
	protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Width always takes the full size the spec offers; only the height is computed.
		int desiredWidth = MeasureSpec.getSize(widthMeasureSpec);
		int desiredHeight = 0;
		
		// In the layout editor, or before setHeaders, the height is whatever the parent offers.
		if (isInEditMode() || filteredHeaders == null) {
			desiredHeight = MeasureSpec.getSize(heightMeasureSpec);
		}
		else {
			// Fits as many cells as possible, each childWidth wide plus padding on both sides.
			// Example: a width of 400 px with childWidth 140 and childPadding 10 gives 400 / 160 =
			// 2.5, truncated to 2. At least one column is kept, even when a cell is wider than the
			// view.
			columnCount = Math.max(1, (int) (desiredWidth / (childWidth + childPadding*2)));
			
			float y = (int) headerPadding;
			for (UploadBatch uploadBatch : filteredHeaders) {
				y = (int) (y + (headerHeight + headerPadding + headerChildPadding));
				int childCount = uploadBatch.getItems().size();
				// Integer division counts the full rows, and a partial last row adds one more.
				// Example: 5 items in 2 columns give 2 full rows plus 1 partial, so 3 rows of
				// childHeight + childPadding.
				y = (int) (y + childCount / columnCount * (childHeight + childPadding));
				if (childCount % columnCount != 0) {
					y += childHeight + childPadding;
				}
				y = (int) y;
			}
			
			// An empty list measures 100 px past the top padding, which is the space where onDraw
			// may draw the no-results text.
			if (filteredHeaders.isEmpty()) {
				y += 100;	
			}
			else {
				// A section's last row needs no trailing childPadding, so one padding is taken
				// back per section. For sections with items, this matches how far onDraw advances
				// per section.
				y -= childPadding * filteredHeaders.size();
			}

			desiredHeight = (int) y;
		}

		setMeasuredDimension(desiredWidth, desiredHeight);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			Point pt = findCellAt(event.getX(), event.getY());
			// The result is stored even when nothing was hit; the -1s then clear any earlier
			// press.
			pressedSection  = pt.y;
			pressedChild = pt.x;
			if (pressedSection != -1 && pressedChild != -1) {
				invalidate();
			}
		}
		else if (event.getAction() == MotionEvent.ACTION_UP) {
			Point pt = findCellAt(event.getX(), event.getY());
			// The listener fires only when the finger is released over the same cell it went down
			// on. The item is looked up in filteredHeaders, the list being shown.
			if (pressedSection != -1 && pressedChild != -1 && pt.y == pressedSection && pt.x == pressedChild && sectionClickListener != null) {
				UploadBatch uploadBatch = filteredHeaders.get(pressedSection);
				sectionClickListener.onSectionClicked(this, uploadBatch, uploadBatch.getItems().get(pressedChild));
			}
			pressedSection = -1;
			pressedChild = -1;
			invalidate();
		}
		else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
			pressedSection  = -1;
			pressedChild = -1;
			invalidate();
		}
		
		// Returns true for every action, so after ACTION_DOWN the view keeps receiving the rest of
		// the gesture.
		return true;
	}
	
	// returns the header index in y and the child index in x, -1 where nothing was hit
	private Point findCellAt(float x, float y) {
		// First finds the section whose recorded extent contains y. It then replays that section's
		// items with the same column wrapping as onDraw to find the cell under the point. A point
		// in the padding between cells yields a section index but a child index of -1.
		Point pt = new Point(-1, -1);
		if (cellPoints == null) {
			return pt;
		}
		float top = 0;
		Iterator<Point> it = cellPoints.iterator();
		int headerIndex = 0;
		while (it.hasNext()) {
			Point cellPoint = it.next();
			top = 0;
			// The range runs from the first item row to the section's recorded bottom, so a touch
			// on a header label hits no section.
			if (y >= cellPoint.y && y <= cellPoint.x) {
				pt.y = headerIndex;
				top = cellPoint.y;
				break;
			}

			headerIndex++;
		}
		
		if (pt.y == -1) {
			return pt;
		}
		
		UploadBatch uploadBatch = filteredHeaders.get(pt.y);
		RectF rect = new RectF();
		List<DocumentInfo> children = uploadBatch.getItems();
		
		// Cells are replayed from the top of the section's first row, starting childPadding from
		// the left edge, matching the positions onDraw used.
		float childX  = childPadding;
		float childY = top ;
		int column = 0;
		for (int i = 0; i < children.size(); i++) {
			rect.set(childX, childY, childX + childWidth, childY + childHeight);
			if (rect.contains(x, y)) {
				pt.x = i;
				break;
			}
			
			column++;
			
			// Wrapping after the increment gives the same rows as onDraw's wrap before drawing:
			// both start a new row once columnCount cells are placed.
			if (column == columnCount) {
				childX = childPadding;
				childY += childPadding + childHeight;
				column = 0;
			}
			else {
				childX += childWidth + childPadding;
			}
		}
		
		return pt;
	}

	/**
	 * A single rectangle is reused for every cell so onDraw does not allocate one per cell.
	 */
	private RectF cellRect = new RectF();
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Layout starts headerPadding from the top, the same starting point onMeasure uses.
		float y = headerPadding;
		
		if (filteredHeaders != null && !filteredHeaders.isEmpty()) {
			int headerIndex = 0;
			int cellPointIndex = 0;
			while (headerIndex < filteredHeaders.size()) {
				UploadBatch uploadBatch = filteredHeaders.get(headerIndex);
				
				float childX  = childPadding;
				// The baseline sits headerHeight below the section's top, so the label occupies
				// the header band above it.
				canvas.drawText(uploadBatch.getLabel(), childX, headerHeight + y, headerPaint);


				y += headerHeight + headerChildPadding;
				
				// cell points hold the vertical range of each section: top in y, bottom in x
				Point cellPoint = cellPoints.get(cellPointIndex++);
				cellPoint.y = (int) y;
				
				List<DocumentInfo> children = uploadBatch.getItems();
				
				int childIndex = 0;
				int column = 0;
				while (childIndex < children.size()) {
					DocumentInfo child = children.get(childIndex);
					// The wrap happens before a cell is placed, so once the loop ends y is the top
					// of the last row.
					if (column == columnCount) {
						childX  = childPadding;
						y += childPadding + childHeight;
						column = 0;
					}
					
					cellRect.set(childX, y, childX + childWidth, y + childHeight);

					// The pressed cell has its colors swapped: the fill takes the text color, the
					// text takes the background color, and the outline is drawn afterwards with
					// strokePaint.
					boolean pressed = headerIndex != -1 && headerIndex == pressedSection && childIndex == pressedChild;
					fillPaint.setColor(pressed ? childTextColor : childBackgroundColor);
					childPaint.setColor(pressed ? childBackgroundColor : childTextColor);
					// The corner radius of 8 is in pixels, not dp.
					canvas.drawRoundRect(cellRect, 8, 8, fillPaint);
					if (pressed) {
						canvas.drawRoundRect(cellRect, 8, 8, strokePaint);
					}
					
					// Stores the drawn rectangle on the item; the accessibility helper reads it
					// back for node bounds.
					child.setBounds(cellRect);

					StaticLayout textLayout = null;
					// The pressed cell gets a freshly built layout, while other cells reuse the
					// cached one. Either way, the wrap width is the cell width minus textInset on
					// both sides.
					if (pressed) {
						textLayout = new StaticLayout(child.getDisplayText(), childPaint, (int) (childWidth - textInset * 2), Alignment.ALIGN_NORMAL, 1, 0, true);
					}
					else {
						textLayout = layoutCache.getOrCreateLayout(child.getDisplayText(), childPaint, (int) (childWidth - textInset * 2));
					}
					
					canvas.save();
					float textX = childX + textInset;
					float textY = y;
					// Single-line text is pushed down a quarter of the cell height, while
					// multi-line text starts at the cell top. Example: a childHeight of 36 dp
					// gives a 9 dp offset.
					if (textLayout.getLineCount() == 1) {
						textY += childHeight / 4;
					}
					
					canvas.translate(textX, textY);
					// The clip is in translated coordinates and keeps overflowing text within
					// roughly the cell's area.
					canvas.clipRect(0, 0, childWidth - textInset, childHeight - textInset / 2);
					textLayout.draw(canvas);
					canvas.restore();

					childX += childPadding + childWidth;
					childIndex++;
					column++;
				}
				
				// The next section starts below the last row plus headerPadding, and this position
				// is also recorded as this section's bottom.
				y += headerPadding + childHeight;
				cellPoint.x = (int) y;

				headerIndex++;
			}
		}
		else if (noResultsStringResId != -1 && filterString != null) {
			canvas.drawText(getContext().getString(noResultsStringResId, filterString), AlertHelper.dpToPx(getContext(), 16), AlertHelper.dpToPx(getContext(), 32), headerPaint);
		}
	}

	/**
	 * Keyed by text alone, so a layout keeps the paint and width it was built with until
	 * layoutsByText is cleared, which only setChildFontSize does.
	 */
	class LayoutCache {
		Map<String, StaticLayout> layoutsByText = new HashMap<String, StaticLayout>();
		public StaticLayout getOrCreateLayout(String text, TextPaint paint, int width) {
			StaticLayout layout = layoutsByText.get(text);
			if (layout == null) {
				layout = new StaticLayout(text, paint, width, Alignment.ALIGN_NORMAL, 1, 0, true);
				layoutsByText.put(text, layout);
			}
			return layout;
		}
	}
	
	/**
	 * Virtual ids are assigned in getVisibleVirtualViews and mapped both ways. The other callbacks
	 * can only resolve ids numbered by the most recent call.
	 */
	class AccessibilityHelper extends ExploreByTouchHelper {
		Map<Long, Integer> idToVirtualId = new HashMap<Long, Integer>();
		Map<Integer, DocumentInfo> virtualIdToCell = new HashMap<Integer, DocumentInfo>();
		public AccessibilityHelper(View forView) {
			super(forView);
		}

		@Override
		protected int getVirtualViewAt(float x, float y) {
			// Hit-tests through findCellAt and translates the item's id into its virtual id. It
			// returns INVALID_ID when the item was not numbered by the last
			// getVisibleVirtualViews.
			Point pt = findCellAt(x, y);
			if (pt.y == -1 || pt.x == -1) {
				// No cell here, so no virtual view.
				return INVALID_ID;
			}
			
			UploadBatch header = filteredHeaders.get(pt.y);
			DocumentInfo cell = header.getItems().get(pt.x);
			if (idToVirtualId.containsKey(cell.getId())) {
				return idToVirtualId.get(cell.getId());
			}
			
			return INVALID_ID;
		}

		@Override
		protected void getVisibleVirtualViews(List<Integer> outVirtualViews) {
			
			// The maps are rebuilt on each call so the ids follow the current filteredHeaders.
			idToVirtualId.clear();
			virtualIdToCell.clear();
			
			if (filteredHeaders == null) {
				return;
			}
			
			
			// Ids start at 1 and run through every section's items in display order. If two items
			// share an id, idToVirtualId keeps the later one.
			int virtualId = 1;
			for (UploadBatch uploadBatch : filteredHeaders) {
				
				if (uploadBatch.getItems() == null) {
					continue;
				}
				
				for (DocumentInfo cell : uploadBatch.getItems()) {
					outVirtualViews.add(virtualId);
					virtualIdToCell.put(virtualId, cell);
					idToVirtualId.put(cell.getId(), virtualId);
					virtualId++;
				}
			}
		}

		@Override
		protected void onPopulateEventForVirtualView(int virtualViewId,	AccessibilityEvent event) {
			DocumentInfo cell = virtualIdToCell.get(virtualViewId);
			if (cell != null) {
				event.setContentDescription(cell.getName());
			}
		}

		@Override
		protected void onPopulateNodeForVirtualView(int virtualViewId, AccessibilityNodeInfoCompat node) {
			DocumentInfo cell = virtualIdToCell.get(virtualViewId);

			if (cell != null) {
				node.setText(cell.getName());
				node.setContentDescription(cell.getName());
				node.setClassName(DocumentInfo.class.getName());
				// The position comes from the rectangle onDraw stored on the item, and the size
				// from the current cell width and height.
				RectF r = cell.getBounds();
				Rect parentRect = new Rect((int)r.left, (int)r.top, (int)(r.left + childWidth), (int)(r.top + childHeight));
				node.setBoundsInParent(parentRect);
			}
		}

		@Override
		protected boolean onPerformActionForVirtualView(int virtualViewId, int action, Bundle arguments) {
			// Only clicks are handled. The owning section is found by searching filteredHeaders
			// for an item with the same id, and the action counts as handled even when no listener
			// is set.
			if (action == AccessibilityNodeInfoCompat.ACTION_CLICK) {
				DocumentInfo cell = virtualIdToCell.get(virtualViewId);
				if (cell != null) {
					
					UploadBatch selectedHeader = null;
					for (UploadBatch header : filteredHeaders) {
						for (DocumentInfo testCell : header.getItems()) {
							if (testCell.getId() == cell.getId()) {
								selectedHeader = header;
								break;
							}
						}

						if (selectedHeader != null) {
							break;
						}
					}
					
					if (sectionClickListener != null) {
						sectionClickListener.onSectionClicked(SectionGridView.this, selectedHeader, cell);
					}
					
					return true;
				}
			}
			return false;
		}
	}

	/**
	 * Receives the section and item of a completed tap or an accessibility click.
	 */
	public interface SectionClickListener {
		public void onSectionClicked(SectionGridView view, UploadBatch header, DocumentInfo cell);
	}
}
