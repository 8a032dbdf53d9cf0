/*
 * Binds a ProfileDialog's four EditTextValidate fields by id and attaches debounced click
 * listeners to its four buttons, each forwarding to the matching handler on the dialog. The button
 * views are kept only so unbind can remove their listeners. unbind nulls the fields and listeners
 * and throws if called a second time.
 */
package com.obvono.learningtools.dialog;

import android.view.View;

import butterknife.Unbinder;

import com.obvono.common.control.EditTextValidate;
import com.obvono.learningtools.apbiology.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class ProfileDialog_ViewBinding<T extends ProfileDialog> implements Unbinder {

    protected T target;
    private View signInButton;
    private View refreshButton;
    private View saveButton;
    private View cancelButton;

    public ProfileDialog_ViewBinding(T target, View view) {
        this.target = target;

        View view1;
        // findRequiredViewAsType both finds and type-checks, throwing if a view is missing or is
        // not an EditTextValidate; the buttons need only findRequiredView because no field holds
        // them.
        target.firstName = Utils.findRequiredViewAsType(view, R.id.first_name_text, "field 'firstName'", EditTextValidate.class);
        target.lastName = Utils.findRequiredViewAsType(view, R.id.last_name_text, "field 'lastName'", EditTextValidate.class);
        target.email = Utils.findRequiredViewAsType(view, R.id.email_text, "field 'email'", EditTextValidate.class);
        target.password = Utils.findRequiredViewAsType(view, R.id.password_text, "field 'password'", EditTextValidate.class);
        view1 = Utils.findRequiredView(view, R.id.button_sign_in_other, "method 'onSignInClicked'");
        signInButton = view1;
        // Debounced, so a quick double tap on save, for example, runs onSaveClicked once rather
        // than sending RESULT_SAVE twice.
        view1.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onSignInClicked();
            }
        });
        view1 = Utils.findRequiredView(view, R.id.button_refresh_data, "method 'onRefreshClicked'");
        refreshButton = view1;
        view1.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onRefreshClicked();
            }
        });
        view1 = Utils.findRequiredView(view, R.id.button_save, "method 'onSaveClicked'");
        saveButton = view1;
        view1.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onSaveClicked();
            }
        });
        view1 = Utils.findRequiredView(view, R.id.button_cancel, "method 'onCancelClicked'");
        cancelButton = view1;
        view1.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onCancelClicked();
            }
        });
    }

    @Override
    public void unbind() {
        T target = this.target;
        // Guards against a second unbind; ProfileDialog calls unbind once per onDestroyView.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        target.firstName = null;
        target.lastName = null;
        target.email = null;
        target.password = null;

        signInButton.setOnClickListener(null);
        signInButton = null;
        refreshButton.setOnClickListener(null);
        refreshButton = null;
        saveButton.setOnClickListener(null);
        saveButton = null;
        cancelButton.setOnClickListener(null);
        cancelButton = null;

        // Cleared last, so the guard catches any later call.
        this.target = null;
    }
}
