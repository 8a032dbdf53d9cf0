package com.obvono.common.control;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.accessibility.AccessibilityNodeInfoCompat;
import android.support.v4.widget.ExploreByTouchHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;

import java.util.List;

import unnamed.AlertHelper;
import com.obvono.learningtools.apbiology.R;
import unnamed.BitmapUtils;

/**
 * Represents a UI that editable rating value can be drawn
 */
public class RatingView
        extends View {
    /**
     * Represents an entity that can receive the updated rating
     */
    public interface RatingChangedListener {
        /**
         * Notifies that the user modified the rating value
         *
         * @param ratingView   {@link RatingView} that the ratings changed
         * @param ratingStars  the new rating value
         */
        void onRatingChanged(RatingView ratingView, int ratingStars);
    }

    /**
     * An {@link ExploreByTouchHelper} for {@link RatingView}.
     */
    class RatingAccessibilityHelper
            extends ExploreByTouchHelper {
        public RatingAccessibilityHelper(View forView) {
            super(forView);
        }

        @Override
        protected int getVirtualViewAt(float x, float y) {
            // Virtual view ids are the icon index plus 100, so icons map to ids from 100 up; a
            // miss returns INVALID_ID, outside that range.
            int index = indexAt((int) x);
            if (index == -1) {
                // Represent the virtual parent view
                return INVALID_ID;
            }

            return index + 100;
        }

        @Override
        protected void getVisibleVirtualViews(List<Integer> virtualViewIds) {
            // There is one virtual child per rating icon
            for (short i = 0; i < ratingCount; i++) {
                // These ids match the 0..ratingCount-1 range checked when events and nodes are
                // filled in below.
                virtualViewIds.add(i + 100);
            }
        }

        @Override
        protected void onPopulateEventForVirtualView(int virtualViewId, AccessibilityEvent event) {
            int childIndex = virtualViewId - 100;
            // Populate event info for the rating elements
            if (childIndex >= 0 && childIndex < ratingCount) {
                event.setContentDescription(getContext().getString(R.string.cd_rating, childIndex + 1));
            }
        }

        @Override
        protected void onPopulateNodeForVirtualView(int virtualViewId, AccessibilityNodeInfoCompat node) {
            int childIndex = virtualViewId - 100;
            // Populate node info for the rating elements
            if (childIndex >= 0 && childIndex < ratingCount) {
                String ratingReport = getContext().getString(R.string.cd_rating, childIndex + 1);
                node.setText(ratingReport);
                node.setContentDescription(ratingReport);
                node.setClassName(String.class.getName());

                // Mirrors the layout in onDraw: with a 32 px icon and a 4 px gap, index 2 starts
                // at 2*32 + 2*4 = 72.
                int leftX = childIndex * ratingSvgSize + (childIndex * ratingSvgGap);
                // Uses the offset from the last draw, so bounds follow the vertical centring;
                // onDraw refreshes the tree when that offset changes.
                Rect bounds = new Rect(leftX, verticalOffset, leftX + ratingSvgSize,
                        verticalOffset + ratingSvgSize);
                node.setBoundsInParent(bounds);
            }
        }

        @Override
        protected boolean onPerformActionForVirtualView(int virtualViewId, int action, Bundle arguments) {
            boolean handled = false;

            if (action == AccessibilityNodeInfoCompat.ACTION_CLICK) {
                int childIndex = virtualViewId - 100;
                // Out-of-range ratings are also ignored by setCurrentRating, so this check only
                // decides whether the click is reported as handled.
                if (childIndex + 1 >= minRating && childIndex + 1 <= ratingCount) {
                    // Selecting a rating element sets the current rating to its position
                    setCurrentRating(childIndex + 1);
                    handled = true;
                }
            }

            return handled;
        }
    }

    // The interface instance to notify the user modified the rating value
    private RatingChangedListener changedListener;

    private Bitmap emptyBitmap;
    private Bitmap filledBitmap;
    private String emptySvgFileName;
    private String filledSvgFileName;
    private int emptySvgColor;
    private int filledSvgColor;
    private int ratingSvgSize;
    private int ratingSvgGap;

    // The total rating icons count
    private int ratingCount = 5;
    // The minimum rating
    private int minRating = 0;
    // The initial rating
    private int initialRating = 5;
    // The selected rating value
    private int currentRating = 3;
    // the rating is editable or not
    private boolean ratingEditable = true;

    private final Paint emptyPaint = new Paint();
    private final Paint filledPaint = new Paint();
    // The rendering area
    private final RectF bounds = new RectF();
    private RatingAccessibilityHelper accessibilityHelper;

    // The last calculated height value
    private int lastHeight = -1;
    // Top offset that centers the icons vertically
    private int verticalOffset = 0;
    // The pressed icon index
    private int pressedIndex = -1;

    /**
     * Handles construction and initialization
     */
    public RatingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context, attrs, 0);
    }

    /**
     * Handles construction and initialization
     */
    public RatingView(Context context, AttributeSet attrs, int styleRef) {
        super(context, attrs, styleRef);
        initialize(context, attrs, styleRef);
    }

    public void setChangedListener(RatingChangedListener changedListener) {
        this.changedListener = changedListener;
    }

    /**
     * Returns the current rating value.
     */
    public int getCurrentRating() {
        return currentRating;
    }

    /**
     * Changes current rating. Value should be between minRating and ratingCount, both included.
     *
     * @param rating Rating that consumer wants to assign. Function ignores values out of the defined bounds.
     */
    public void setCurrentRating(int rating) {
        // Out-of-range values leave the rating unchanged without error. This path never notifies
        // changedListener; only a touch gesture does.
        if (rating < minRating || rating > ratingCount) {
            return;
        }

        currentRating = rating;
        invalidate();
    }

    /**
     * Initializes the view
     */
    private void initialize(Context context, AttributeSet attrs, int styleRef) {
        this.accessibilityHelper = new RatingAccessibilityHelper(this);
        ViewCompat.setAccessibilityDelegate(this, accessibilityHelper);

        // These dp defaults are converted before the attributes are read, so styled values
        // override them.
        ratingSvgSize = (int) AlertHelper.dpToPx(getContext(), 32.0f);
        ratingSvgGap = (int) AlertHelper.dpToPx(getContext(), 4.0f);

        if (attrs != null) {
            TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.RatingView, styleRef, 0);
            if (a != null) {
                emptySvgFileName = a.getString(R.styleable.RatingView_emptySvgFileName);
                filledSvgFileName = a.getString(R.styleable.RatingView_filledSvgFilename);
                emptySvgColor = a.getColor(R.styleable.RatingView_emptySvgColor, 0xFF00FF00);
                filledSvgColor = a.getColor(R.styleable.RatingView_filledSvgColor, 0xFF00FF00);
                ratingSvgSize = a.getDimensionPixelSize(R.styleable.RatingView_ratingSvgSize, ratingSvgSize);
                ratingSvgGap = a.getDimensionPixelOffset(R.styleable.RatingView_ratingSvgGap, ratingSvgGap);
                ratingCount = a.getInt(R.styleable.RatingView_ratingCount, ratingCount);
                initialRating = a.getInt(R.styleable.RatingView_ratingValue, initialRating);
                minRating = a.getInt(R.styleable.RatingView_minRating, minRating);
                ratingEditable = a.getBoolean(R.styleable.RatingView_ratingEditable, true);
                a.recycle();
            }
        }

        // Assigned directly, so the range check in setCurrentRating does not apply to the initial
        // value.
        currentRating = initialRating;
        emptyPaint.setAntiAlias(true);
        emptyPaint.setStyle(Paint.Style.FILL);
        emptyPaint.setColor(emptySvgColor);

        filledPaint.setAntiAlias(true);
        filledPaint.setStyle(Paint.Style.FILL);
        filledPaint.setColor(filledSvgColor);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Desired width with no trailing gap: 5 icons of 32 px with 4 px gaps gives 5*32 + 4*4 =
        // 176. UNSPECIFIED keeps this value.
        int width = ratingCount * ratingSvgSize + (ratingCount - 1) * ratingSvgGap;
        int height = ratingSvgSize;

        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        if (widthMode == MeasureSpec.EXACTLY) {
            width = widthSize;
        } else if (widthMode == MeasureSpec.AT_MOST) {
            width = Math.min(width, widthSize);
        }

        if (heightMode == MeasureSpec.EXACTLY) {
            height = heightSize;
        } else if (heightMode == MeasureSpec.AT_MOST) {
            height = Math.min(height, heightSize);
        }

        setMeasuredDimension(width, height);
    }

    /**
     * Returns the index of the rating icon at the given x coordinate, or -1 if there is none
     */
    private int indexAt(int x) {
        // Each slot is one icon plus the gap after it, so a touch in a gap selects the icon to its
        // left: with 32 px icons and 4 px gaps, x = 40 gives 40 / 36 = 1.
        int calculatedIndex = x / (ratingSvgSize + ratingSvgGap);
        if (calculatedIndex < 0 || calculatedIndex >= ratingCount) {
            return -1;
        }
        return calculatedIndex;
    }

    /**
     * Handles current rating changes
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (ratingEditable) {
            // A rating is chosen only when the press and release land on the same icon, so
            // dragging off an icon cancels the selection.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                pressedIndex = indexAt((int) event.getX());
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                int up = indexAt((int) event.getX());

                if (up == pressedIndex && up != -1) {
                    // Index 0 means a rating of 1; the listener is told only about ratings changed
                    // by touch.
                    currentRating = up + 1;
                    if (changedListener != null) {
                        changedListener.onRatingChanged(this, currentRating);
                    }
                }
                pressedIndex = -1;
                invalidate();
            }
        }

        // Touches are consumed even when the rating is not editable, so the view keeps receiving
        // the gesture.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int x = 0;

        // Bitmaps are rendered once, on the first draw at ratingSvgSize, and skipped in the layout
        // editor; until they exist, rounded rectangles in the same colours are drawn.
        if (emptyBitmap == null && !isInEditMode()) {
            emptyBitmap = BitmapUtils.renderTintedAssetSquare(getContext(), emptySvgColor, emptySvgFileName,ratingSvgSize);
            filledBitmap = BitmapUtils.renderTintedAssetSquare(getContext(), filledSvgColor, filledSvgFileName, ratingSvgSize);
        }

        // Recalculate the vertical offset whenever the height changes

        if (lastHeight != getHeight()) {
            lastHeight = getHeight();
            // With a 48 px height and 32 px icons the offset is 8; a height below the icon size
            // makes it negative.
            verticalOffset = (lastHeight - ratingSvgSize) / 2;

            if (accessibilityHelper != null) {
                // Virtual node bounds depend on verticalOffset, so the accessibility tree is
                // rebuilt.
                accessibilityHelper.invalidateRoot();
            }
        }

        for (int i = 0; i < ratingCount; i++) {
            // The first currentRating icons are filled: a rating of 3 fills indices 0, 1 and 2.
            boolean filled = i < currentRating;
            Bitmap bitmap = filled ? filledBitmap : emptyBitmap;
            if (bitmap == null) {
                bounds.set(x, verticalOffset, x + ratingSvgSize, verticalOffset + ratingSvgSize);
                canvas.drawRoundRect(bounds, 8, 8, filled ? filledPaint : emptyPaint);
            } else {
                canvas.drawBitmap(bitmap, x, verticalOffset, null);
            }

            x += ratingSvgSize + ratingSvgGap;
        }
    }
}
