/*
 * Validates the field's trimmed text as an email, an optional email, a phone number or a length
 * range, and shows the result as a status icon in the right compound drawable slot. The
 * constructors turn every rule off, then loadAttributes reads XML overrides, builds the three
 * icons at one size, and installs a touch listener and a text watcher. Every setter and every text
 * change goes through updateIcon, which calls isValid only once showStatus is set. The first edit
 * sets it, so a fresh field shows the neutral icon. Tapping the icon shows the tooltip text, if
 * any, as a toast below the field.
 */
package com.obvono.common.control;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Patterns;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import unnamed.AlertHelper;
import com.obvono.learningtools.apbiology.R;
import unnamed.BitmapUtils;
import unnamed.TextSpanUtils;

/**
 * An EditText that can handle validation
 */
public class EditTextValidate extends AppCompatEditText {

    private boolean checkEmail;
    private boolean checkEmailOptional;    // valid when blank or a well-formed email

    private boolean checkPhone;
    /**
     * A value of -1 on either limit means no bound. The limits are only checked when no email or
     * phone rule is on.
     */
    private int minLength;
    private int maxLength;

    private String toolTip;


    /**
     * Stays false until the first text change or setShowStatus(true); while it is false, the
     * neutral icon is shown whatever the text.
     */
    private boolean showStatus;

    private Drawable neutralIcon;
    private Drawable validIcon;
    private Drawable invalidIcon;


    public EditTextValidate(Context context) {
        super(context);
        this.showStatus = false;
        this.checkEmail = false;
        this.checkEmailOptional = false;
        this.checkPhone = false;

        this.minLength = -1;
        this.maxLength = -1;

        this.loadAttributes(context, null, 0);
    }

    public EditTextValidate(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.showStatus = false;
        this.checkEmail = false;
        this.checkEmailOptional = false;
        this.checkPhone = false;

        this.minLength = -1;
        this.maxLength = -1;

        this.loadAttributes(context, attrs, 0);
    }

    public EditTextValidate(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.showStatus = false;
        this.checkEmail = false;
        this.checkEmailOptional = false;
        this.checkPhone = false;

        this.minLength = -1;
        this.maxLength = -1;

        this.loadAttributes(context, attrs, defStyleAttr);
    }

    public void setCheckPhone(boolean checkPhone) {
        this.checkPhone = checkPhone;
        this.updateIcon();
    }

    public void setCheckEmail(boolean checkEmail) {
        this.checkEmail = checkEmail;
        this.updateIcon();
    }

    public int getMinLength() {
        return this.minLength;
    }

    public void setMinLength(int minLength) {
        this.minLength = minLength;
        this.updateIcon();
    }

    public int getMaxLength() {
        return this.maxLength;
    }

    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
        this.updateIcon();
    }

    public String getToolTip() {
        return toolTip;
    }

    public void setToolTip(String toolTip) {
        this.toolTip = toolTip;
    }

    public void setShowStatus(boolean showStatus) {
        this.showStatus = showStatus;
        this.updateIcon();
    }

    public void setValidImageFilterColor(int filterColor) {
        // Does nothing while the icons are unbuilt, as in the layout editor. Otherwise it rebuilds
        // the tinted icon at the size of the current one, so all icons stay the same size.
        if (this.validIcon != null) {
            final int iconSize = this.validIcon.getIntrinsicHeight();
            this.validIcon = BitmapUtils.tintedDrawableAssetSquare(this.getContext(), filterColor, "status_good.svg", iconSize);
            this.updateIcon();
        }
    }

    public void setInvalidImageFilterColor(int filterColor) {
        if (this.invalidIcon != null) {
            final int iconSize = this.invalidIcon.getIntrinsicHeight();
            this.invalidIcon = BitmapUtils.tintedDrawableAssetSquare(this.getContext(), filterColor, "status_bad.svg", iconSize);
            this.updateIcon();
        }
    }

    void loadAttributes(Context context, AttributeSet attrs, int defStyleAttr) {
        if (!this.isInEditMode()) {

            //Get height of control, icons will be on size less than this
            this.measure(View.MeasureSpec.makeMeasureSpec(999, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(999, View.MeasureSpec.AT_MOST));
            // The measure before layout, with a 999 px ceiling, only serves to learn the natural
            // height. Icons are that height minus 16 dp; for example, a 48 px field at density 1
            // gives 32 px icons.
            final int iconSize = this.getMeasuredHeight() - (int) AlertHelper.dpToPx(this.getContext(), 16.0f);

            // Read style attributes
            if (attrs != null) {
                TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.EditTextValidate, defStyleAttr, 0);
                if (typedArray != null) {
                    // Tinted icons are built only for colors given in XML; the untinted assets
                    // below fill any slot that is still null.
                    if (typedArray.hasValue(R.styleable.EditTextValidate_validIconColor)) {
                        int filterColor = typedArray.getColor(R.styleable.EditTextValidate_validIconColor, 0);
                        this.validIcon = BitmapUtils.tintedDrawableAssetSquare(this.getContext(), filterColor, "status_good.svg", iconSize);
                    }
                    if (typedArray.hasValue(R.styleable.EditTextValidate_invalidIconColor)) {
                        int filterColor = typedArray.getColor(R.styleable.EditTextValidate_invalidIconColor, 0);
                        this.invalidIcon = BitmapUtils.tintedDrawableAssetSquare(this.getContext(), filterColor, "status_bad.svg", iconSize);
                    }

                    // These override the constructor defaults only when an AttributeSet is
                    // present; with none, all rules stay off and both limits stay -1.
                    this.checkEmail = typedArray.getBoolean(R.styleable.EditTextValidate_validateEmail, false);
                    this.checkPhone = typedArray.getBoolean(R.styleable.EditTextValidate_validatePhone, false);
                    this.checkEmailOptional = typedArray.getBoolean(R.styleable.EditTextValidate_validateEmailOptional, false);

                    this.minLength = typedArray.getInt(R.styleable.EditTextValidate_validateMinLength, -1);
                    this.maxLength = typedArray.getInt(R.styleable.EditTextValidate_validateMaxLength, -1);
                    typedArray.recycle();

                }
            }
            // The neutral icon is never tinted. All three icons share iconSize, which the touch
            // test relies on when it sizes the hit area from validIcon's width.
            this.neutralIcon = BitmapUtils.drawableAssetSquare(this.getContext(), "status_none.svg", iconSize);

            if (this.validIcon == null) {
                this.validIcon = BitmapUtils.drawableAssetSquare(this.getContext(), "status_good.svg", iconSize);
            }
            if (this.invalidIcon == null) {
                this.invalidIcon = BitmapUtils.drawableAssetSquare(this.getContext(), "status_bad.svg", iconSize);
            }
        }
        // Runs outside the edit-mode check, so in the layout editor it sets a null right drawable.
        this.updateIcon();

        this.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if (EditTextValidate.this.toolTip != null) {
                    EditTextValidate et = EditTextValidate.this;

                    // In the layout editor this slot is null, so this return keeps validIcon from
                    // being read while it is null.
                    if (et.getCompoundDrawables()[2] == null) {
                        return false;
                    }
                    if (event.getAction() != MotionEvent.ACTION_UP) {
                        return false;
                    }

                    if (event.getX() > et.getWidth() - et.getPaddingRight() - EditTextValidate.this.validIcon.getIntrinsicWidth()) {
                        // The offsets come from the field's left edge and its bottom edge within
                        // its parent.
                        final int xOffset = EditTextValidate.this.getLeft();
                        final int yOffset = EditTextValidate.this.getTop() + EditTextValidate.this.getHeight();
                        final Toast tip = Toast.makeText(EditTextValidate.this.getContext(), EditTextValidate.this.toolTip, Toast.LENGTH_SHORT);
                        tip.setGravity(Gravity.TOP | Gravity.LEFT, xOffset, yOffset);
                        tip.show();
                    }
                }
                // Always returns false, so the EditText still handles the touch normally.
                return false;
            }

        });

        this.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any change, including one made by setText in code, turns status display on.
                EditTextValidate.this.showStatus = true;
                EditTextValidate.this.updateIcon();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable key) {
            }
        });
    }

    public boolean isValid() {
        boolean valid = true;
        String str = this.getText().toString().trim();
        // Only the first rule that is on is applied, in the order email, optional email, phone,
        // length; setting two rules does not combine them.
        if (this.checkEmail) {
            Pattern pattern = Patterns.EMAIL_ADDRESS;
            Matcher matcher = pattern.matcher(str);
            valid = matcher.matches();
        }
        else if (this.checkEmailOptional) {
            Pattern pattern = Patterns.EMAIL_ADDRESS;
            Matcher matcher = pattern.matcher(str);
            // A blank value passes here, while the required-email branch above rejects it because
            // EMAIL_ADDRESS does not match an empty string.
            valid = TextSpanUtils.isBlank(str) || matcher.matches();
        }
        else if (this.checkPhone) {
            // Valid only for exactly 14 characters with either '(' at index 0 and ')' at index 4,
            // or '-' at indexes 5 and 9; for example, "(123) 456-7890" passes. The length test
            // comes first, so charAt never reads past the end.
            if (str.length() != 14 || ((str.charAt(0) != '(' || str.charAt(4) != ')') && (str.charAt(5) != '-' || str.charAt(9) != '-'))) {
                valid = false;
            }
        }
        else {
            // With minLength 3 and maxLength 10, "ab" fails and "abc" passes; a limit of -1 is
            // skipped.
            if (((this.minLength != -1) && (str.length() < this.minLength)) ||
                    ((this.maxLength != -1) && (str.length() > this.maxLength))) {
                valid = false;
            }
        }
        return valid;
    }

    void updateIcon() {
        if (this.showStatus) {
            // The left, top and bottom drawables are read back and passed through unchanged.
            this.setCompoundDrawables(this.getCompoundDrawables()[0], this.getCompoundDrawables()[1], this.isValid() ? this.validIcon : this.invalidIcon, this.getCompoundDrawables()[3]);
        }
        else {
            this.setCompoundDrawables(this.getCompoundDrawables()[0], this.getCompoundDrawables()[1], this.neutralIcon, this.getCompoundDrawables()[3]);
        }
    }


}
