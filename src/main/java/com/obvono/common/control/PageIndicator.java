/*
 * Draws one dot per page in a centered row, with the current page's dot opaque and the rest faint.
 * Each dot takes a slot two diameters wide, so onMeasure asks for pageCount × 2 × dotSize in width
 * and one dot in height, and onDraw lays out the row the same way. The setters redraw only when
 * the new value is in range.
 */
package com.obvono.common.control;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import unnamed.AlertHelper;

public class PageIndicator extends View {

    private int currentPage;
    private int pageCount;
    /**
     * Dot diameter in pixels, converted from 8 dp in initPaint.
     */
    private float dotSize;
    private Paint paint;

    // Custom view that draws a row of page indicator dots
    public PageIndicator(Context context) {
        super(context);
        this.currentPage = 0;
        this.pageCount = 2;
        this.paint = new Paint();
        this.initPaint();
    }

    public PageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.currentPage = 0;
        this.pageCount = 2;
        this.paint = new Paint();
        this.initPaint();
    }

    public PageIndicator(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.currentPage = 0;
        this.pageCount = 2;
        this.paint = new Paint();
        this.initPaint();
    }

    private void initPaint() {
        this.dotSize = AlertHelper.dpToPx(this.getContext(), 8.0f);
        this.paint.setAntiAlias(true);
        this.paint.setStyle(Paint.Style.FILL);
        this.paint.setColor(Color.WHITE);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // For example, 3 pages with 16 px dots asks for 96 × 16 px; the spec modes below decide
        // how much of that is granted.
        final int desiredWidth = (int) (this.pageCount * 2 * this.dotSize);
        final int desiredHeight = (int) this.dotSize;
        final int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        final int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        final int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        final int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        int width;
        int height;

        //Measure Width
        if (widthMode == MeasureSpec.EXACTLY) {
            //Must be this size
            width = widthSize;
        }
        else if (widthMode == MeasureSpec.AT_MOST) {
            //Can't be bigger than...
            width = Math.min(desiredWidth, widthSize);
        }
        else {
            //Be whatever you want
            width = desiredWidth;
        }

        //Measure Height
        if (heightMode == MeasureSpec.EXACTLY) {
            //Must be this size
            height = heightSize;
        }
        else if (heightMode == MeasureSpec.AT_MOST) {
            //Can't be bigger than...
            height = Math.min(desiredHeight, heightSize);
        }
        else {
            //Be whatever you want
            height = desiredHeight;
        }

        //MUST CALL THIS
        this.setMeasuredDimension(width, height);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        float dotTotal = this.pageCount * 2 * this.dotSize;
        // Centers the row. In a 200 px view, a 96 px row starts at 52, and the first dot's center
        // sits one dotSize further in, at 68, the middle of its slot.
        float dotLeft = this.getWidth() / 2 - (dotTotal / 2);

        float dotX = dotLeft + this.dotSize;

        for (int i = 0; i < this.pageCount; i++) {
            // Alpha 255 marks the current page and 64 dims the others; the paint color stays
            // white.
            this.paint.setAlpha(i == this.currentPage ? 255 : 64);
            // The y center is half a dot, so the dots sit along the top edge whatever the view's
            // height.
            canvas.drawCircle(dotX, this.dotSize / 2f, this.dotSize / 2.0f, this.paint);

            dotX += this.dotSize * 2;
        }
    }

    public int getCurrentPage() {
        return this.currentPage;
    }

    public void setCurrentPage(int currentPage) {
        if (currentPage != this.currentPage) {
            // Out-of-range pages are ignored rather than clamped.
            if ((currentPage >= 0) && (currentPage < this.pageCount)) {
                this.currentPage = currentPage;
                this.invalidate();
            }
        }
    }

    public int getPageCount() {
        return this.pageCount;
    }

    public void setPageCount(int pageCount) {
        if (this.pageCount != pageCount) {
            // Zero or negative counts are ignored. currentPage is not adjusted, so if it is now at
            // or past the new count, no dot is drawn opaque.
            if (pageCount > 0) {
                this.pageCount = pageCount;
                this.invalidate();
            }
        }
    }
}
