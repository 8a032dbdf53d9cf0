/*
 * Connects an ImageOverlayActivity to its layout: the constructor looks up the content frame and
 * two image views in the source view and stores them in the activity's fields. It also sends
 * debounced clicks on the frame to onContentClicked. unbind reverses all of this once and throws
 * if called again.
 */
package com.obvono.learningtools.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;

import com.obvono.learningtools.apbiology.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

/**
 * implements view binding for the ImageOverlayActivity class
 */
public class ImageOverlayActivity_ViewBinding<T extends ImageOverlayActivity> implements Unbinder {

    /**
     * Set to null by unbind, which is how a second unbind call is detected.
     */
    protected T target;

    /**
     * The frame is kept here so unbind can detach its click listener after the activity's own
     * field has been cleared.
     */
    private View contentFrameView;

    public ImageOverlayActivity_ViewBinding(final T target, View source) {
        this.target = target;

        // A missing view or a view of another type makes the required-view lookups throw, with the
        // field named in the message.
        View fieldContentFrame = Utils.findRequiredView(source, R.id.content_frame, "field 'contentFrame' and method 'onContentClicked'");
        target.contentFrame = Utils.castView(fieldContentFrame, R.id.content_frame, "field 'contentFrame'", RelativeLayout.class);
        contentFrameView = fieldContentFrame;
        fieldContentFrame.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onContentClicked();
            }
        });
        target.growImage = Utils.findRequiredViewAsType(source, R.id.tutor_image_grow, "field 'growImage'", ImageView.class);
        target.largeImage = Utils.findRequiredViewAsType(source, R.id.tutor_image_large, "field 'largeImage'", ImageView.class);
    }

    @Override
    public void unbind() {
        final T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.contentFrame = null;
        target.growImage = null;
        target.largeImage = null;

        contentFrameView.setOnClickListener(null);
        contentFrameView = null;

        this.target = null;
    }
}
