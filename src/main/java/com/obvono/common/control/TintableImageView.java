package com.obvono.common.control;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.obvono.learningtools.apbiology.R;

/**
 * Image View that allows change tint on the fly based on the drawable state
 * name.
 */
public class TintableImageView extends ImageView {

    /**
     * ColorStateList that contain the states of the drawable that will be
     * colored differently.
     */
    private ColorStateList tintList;

    /**
     * No attributes are read here, so tintList stays null until setColorFilter(ColorStateList) is
     * called.
     */
    public TintableImageView(Context context) {
        super(context);
    }

    /**
     * @param context
     *            The Context this view is running in, through which it can
     *            access the current theme, resources, etc.
     * @param attrs
     *            The attributes of the XML tag that is inflating the view.
     */
    public TintableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);

        readAttributes(context, attrs, 0);
    }

    /**
     * 
     * @param context
     *            The Context the view is running in, through which it can
     *            access the current theme, resources, etc.
     * @param attrs
     *            The attributes of the XML tag that is inflating the view.
     * @param defStyle
     *            An attribute in the current theme that contains a reference to
     *            a style resource that supplies default values for the view.
     *            Can be 0 to not look for defaults.
     */
    public TintableImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        readAttributes(context, attrs, defStyle);
    }

    private void readAttributes(final Context context, final AttributeSet attrs, final int defStyle) {
        final TypedArray obtainedAttributes = context.obtainStyledAttributes(attrs,
            R.styleable.TintableImageView, defStyle, 0);

        // Null when the tint attribute is not set, and then state changes tint nothing.
        tintList = obtainedAttributes.getColorStateList(R.styleable.TintableImageView_tint);

        obtainedAttributes.recycle();

        if (tintList != null) applyTint();
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();

        // A list that is not stateful is applied only once, when it is read from attributes or
        // setColorFilter(ColorStateList) is called.
        if (tintList != null && tintList.isStateful()) applyTint();
    }

    public void setColorFilter(final ColorStateList color) {
        tintList = color;

        // Uses 0 when the list has no color for the current state.
        super.setColorFilter(color.getColorForState(getDrawableState(), 0));
    }

    /**
     * Apply the tint based on the current state of the view
     */
    private void applyTint() {
        // Resolves to the int overload of setColorFilter, so tintList is left as it is.
        setColorFilter(tintList.getColorForState(getDrawableState(), 0));
    }
}
