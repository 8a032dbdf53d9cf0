/*
 * Shows a clear icon at the right end of the text field while it holds text, and clears the text
 * when a finger is lifted over that icon. init loads both icons, then installs a touch listener
 * and a text watcher that both route through updateIcon, which swaps only the right compound
 * drawable. When the text is empty, a blank image sized like the clear icon fills that slot.
 */
package com.obvono.common.control;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.obvono.learningtools.apbiology.R;

public class EditTextClear extends EditText {

    private Drawable clearIcon;
    private Drawable emptyIcon;

    public EditTextClear(Context context) {
        super(context);
        this.init();
    }

    public EditTextClear(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.init();
    }

    public EditTextClear(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.init();
    }

    void init() {
        if (!this.isInEditMode()) {
            this.clearIcon = ContextCompat.getDrawable(this.getContext(), R.drawable.ic_clear_text);
            this.clearIcon.setBounds(0, 0, this.clearIcon.getIntrinsicWidth(), this.clearIcon.getIntrinsicHeight());

            this.emptyIcon = ContextCompat.getDrawable(this.getContext(), R.drawable.empty_pixel);
            // Sized from the clear icon, so swapping the two icons never changes the right-hand
            // inset of the text.
            this.emptyIcon.setBounds(0, 0, this.clearIcon.getIntrinsicWidth(), this.clearIcon.getIntrinsicHeight());
        }

        this.updateIcon();

        this.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                EditTextClear et = EditTextClear.this;

                // In the layout editor the icons are never loaded and this slot is null, so this
                // return also keeps clearIcon from being read while it is null.
                if (et.getCompoundDrawables()[2] == null) {
                    return false;
                }
                if (event.getAction() != MotionEvent.ACTION_UP) {
                    return false;
                }
                // The hit area is the strip from the icon's left edge to the view's right edge,
                // measured inside the right padding.
                if (event.getX() > et.getWidth() - et.getPaddingRight() - EditTextClear.this.clearIcon.getIntrinsicWidth()) {
                    et.setText("");
                    EditTextClear.this.updateIcon();
                }
                // Always returns false, so the EditText still gets the event and places the cursor
                // as usual.
                return false;
            }

        });

        this.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                EditTextClear.this.updateIcon();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable key) {
            }
        });
    }

    void updateIcon() {
        if (this.getText().toString().length() == 0) {
            // setCompoundDrawables uses each drawable's existing bounds, which is why init sets
            // them; the other three slots are read back and kept.
            this.setCompoundDrawables(this.getCompoundDrawables()[0], this.getCompoundDrawables()[1], this.emptyIcon, this.getCompoundDrawables()[3]);
        }
        else {
            this.setCompoundDrawables(this.getCompoundDrawables()[0], this.getCompoundDrawables()[1], this.clearIcon, this.getCompoundDrawables()[3]);
        }
    }

}
