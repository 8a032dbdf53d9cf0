/*
 * Lets a ListView report the height of all its rows, so it can sit at full size inside a scrolling
 * parent. Calling setForceSize(false) restores normal measurement.
 */
package com.obvono.common.control;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

public class ListViewAutoExpand extends ListView {

    private boolean forceSize;

    public ListViewAutoExpand(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.forceSize = true;
    }

    public ListViewAutoExpand(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.forceSize = true;
    }

    public void setForceSize(boolean forceSize) {
        this.forceSize = forceSize;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (this.forceSize) {
            // Works for lists that are scrollable but should display the full list size.
            int heightSpec = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 4, View.MeasureSpec.AT_MOST);
            // MeasureSpec keeps its mode in the top two bits, so the size is shifted right by 4 to
            // fit in the remaining bits. ListView then measures its rows under this AT_MOST
            // height.
            super.onMeasure(widthMeasureSpec, heightSpec);
        }
        else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
