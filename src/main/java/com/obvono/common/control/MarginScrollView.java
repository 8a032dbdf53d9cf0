package com.obvono.common.control;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * A ScrollView that only handles touches that start within a margin along its right edge.
 */
public class MarginScrollView extends ScrollView {

    public int scrollMargin;

    public MarginScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.initMargin(context, attrs, 0);
    }

    public MarginScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.initMargin(context, attrs, defStyle);
    }

    private void initMargin(Context context, AttributeSet attrs, int defStyle) {
        final float scale = this.getContext().getResources().getDisplayMetrics().density;
        // 40dp in pixels, e.g. 80px at density 2.0.
        this.scrollMargin = (int) (40 * scale);

    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean result = false;

        switch (ev.getAction()) {
            // Only handle a touch down inside the right margin, let others use the rest
            case MotionEvent.ACTION_DOWN:
                // A down outside the margin returns false, so the scroll view does not claim the
                // gesture.
                if (ev.getX() > (this.getWidth() - this.scrollMargin)) {
                    result = super.onTouchEvent(ev);
                }
                break;
            default:
                // Moves and ups pass through, so a drag begun in the margin keeps scrolling
                // wherever it goes.
                result = super.onTouchEvent(ev);
                break;
        }


        return result;
    }

    // Intercept only touches inside the right margin.
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Short-circuit: outside the margin the parent intercept is never called, so children keep
        // those touches.
        return (ev.getX() >= this.getWidth() - this.scrollMargin) && super.onInterceptTouchEvent(ev);
    }
}
