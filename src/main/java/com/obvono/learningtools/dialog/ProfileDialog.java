/*
 * Shows the account profile as a retained dialog whose fields start from the firstName, lastName
 * and email arguments. Each button sends one result code and then dismisses. Sign-in-other,
 * refresh and cancel send no data. Save first validates the fields and either shows an alert
 * listing every problem or sends the trimmed values. Results go to the hosting activity when it
 * implements ResultListener, and otherwise to the target fragment's onActivityResult; with
 * neither, nothing receives them.
 */
package com.obvono.learningtools.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.obvono.common.control.EditTextValidate;
import com.obvono.learningtools.apbiology.R;

import unnamed.AnalyticsEvent;
import unnamed.BitmapUtils;
import unnamed.TextSpanUtils;

/**
 * the profile dialog for reviewing account information
 */
public class ProfileDialog extends VTDialogFragment {

    /**
     * custom result listener used to communicate closing
     */
    public interface ResultListener {
        /**
         * results is null for every code except RESULT_SAVE, which carries the firstName,
         * lastName, email and password strings.
         */
        void onResult(int resultCode, Bundle results);
    }

    /**
     * These values are sent as the result code. RESULT_OK here is 1, not Activity.RESULT_OK (-1),
     * so a target fragment must compare against these constants.
     */
    public static final int RESULT_CANCELED   = 0;
    public static final int RESULT_OK         = 1;
    public static final int RESULT_SIGN_OUT   = 2;
    public static final int RESULT_SAVE       = 3;

    @BindView(R.id.first_name_text)
    EditTextValidate firstName;
    @BindView(R.id.last_name_text)
    EditTextValidate lastName;
    @BindView(R.id.email_text)
    EditTextValidate email;
    @BindView(R.id.password_text)
    EditTextValidate password;

    /**
     * Set only in onAttach when the activity implements ResultListener; while it stays null,
     * results go to the target fragment.
     */
    private ResultListener listener;

    private Unbinder unbinder;

    /**
     * Copied from the arguments once in onCreate and kept with the retained instance across
     * configuration changes.
     */
    private String initialFirstName;
    private String initialLastName;
    private String initialEmail;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Any other host leaves listener null, so results fall through to the target fragment.
        if (activity instanceof ResultListener) {
            this.listener = (ResultListener) activity;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        analyticsTracker.track(new AnalyticsEvent.AnalyticsEventBuilder()
            .setScreen(AnalyticsEvent.ScreenName.Profile)
            .setEventType(AnalyticsEvent.EventType.View)
            .build());
        // Specify the desired dialog style (i.e. dialog vs. fullscreen)
        setStyle(STYLE_NORMAL, R.style.vt_dialog);
        // Retain the dialog's instance across configuration changes
        setRetainInstance(true);

        // Without arguments, all three stay null and the fields keep whatever the layout gives
        // them.
        if (getArguments() != null) {
            initialFirstName = getArguments().getString("firstName");
            initialLastName = getArguments().getString("lastName");
            initialEmail = getArguments().getString("email");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Dialog dialog = getDialog();
        // Enable the icon left of the title
        dialog.requestWindowFeature(Window.FEATURE_LEFT_ICON);

        // Inflate the dialog layout
        View view = inflater.inflate(R.layout.dialog_my_profile, container);

        // Bind to our views
        unbinder = ButterKnife.bind(this, view);
        // Set the dialog title
        dialog.setTitle(R.string.profile_title);

        // Runs on each view creation, including after a configuration change, because the retained
        // instance keeps these values while the view is rebuilt.
        if (initialFirstName != null) {
            firstName.setText(initialFirstName);
        }

        if (initialLastName != null) {
            lastName.setText(initialLastName);
        }

        if (initialEmail != null) {
            email.setText(initialEmail);
        }

        return view;
    }

    @Override
    public void onStart() {
        Drawable dialogIcon = BitmapUtils.tintedDrawableAssetSquare(
            getContext(),
            ContextCompat.getColor(getContext(), R.color.DialogTitleText),
            "profile.svg",
            96);
        // Relies on the FEATURE_LEFT_ICON request made in onCreateView; it is set before
        // super.onStart, which shows the dialog.
        getDialog().setFeatureDrawable(Window.FEATURE_LEFT_ICON, dialogIcon);
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        applyMaxWidth();
    }

    @Override
    public void onDestroyView() {
        // As in the About dialog, clearing the dismiss message keeps a retained dialog from being
        // dismissed when its view is destroyed on rotation.
        unbinder.unbind();
        if (getDialog() != null && getRetainInstance())
            getDialog().setDismissMessage(null);
        super.onDestroyView();
    }

    /**
     * clear the shared text cache
     */
    @Override
    public void onDestroy() {
        TextSpanUtils.clearTextLineCache();
        super.onDestroy();
    }

    /**
     * send the result without extra values
     * @param result the result value
     */
    private void finishWithResult(int result) {
        sendResult(result, null);
    }

    /**
     * send result value to listener
     * @param result the result value
     */
    private void sendResult(int result, Bundle results) {
        // The Intent is used only on the target-fragment path, and its extras are the same bundle
        // the listener gets; when results is null, the target receives an empty Intent, not null.
        Intent intent = new Intent();
        if (results != null) {
            intent.putExtras(results);
        }
        // The listener takes priority; when it is set, the target fragment is never called.
        if (listener != null) {
            listener.onResult(result, results);
        }
        else if (getTargetFragment() != null) {
           // getTargetRequestCode is the code passed with setTargetFragment.
           getTargetFragment().onActivityResult(getTargetRequestCode(), result, intent);
        }
    }

    @OnClick(R.id.button_sign_in_other)
    void onSignInClicked() {
        // The result is sent before dismiss, so the receiver handles it while this dialog is still
        // showing.
        finishWithResult(RESULT_SIGN_OUT);
        dismiss();
    }

    @OnClick(R.id.button_refresh_data)
    void onRefreshClicked() {
        finishWithResult(RESULT_OK);
        dismiss();
    }

    @OnClick(R.id.button_save)
    void onSaveClicked() {
        EditText editTextFocused = null;
        StringBuilder errorMessage = new StringBuilder();
        // These trimmed strings are what gets sent; the isValid checks below are made by the
        // fields themselves.
        final String firstNameStr = firstName.getText().toString().trim();
        final String lastNameStr = lastName.getText().toString().trim();
        final String emailStr = email.getText().toString().trim();
        final String passwordStr = password.getText().toString().trim();

        // Every check runs, so one alert lists all problems, and focus goes to the last invalid
        // name or email field. Example: an invalid first name and an invalid email give two lines
        // and focus on email.
        if (!firstName.isValid()) {
            errorMessage.append(getString(R.string.profile_error_first_name_required)).append('\n');
            editTextFocused = this.firstName;
        }

        if (!lastName.isValid()) {
            errorMessage.append(getString(R.string.profile_error_last_name_required)).append('\n');
            editTextFocused = this.lastName;
        }

        if (!email.isValid()) {
            errorMessage.append(getString(R.string.profile_error_email_not_valid)).append('\n');
            editTextFocused = this.email;
        }

        // The password is optional: a blank one skips its check and is sent as an empty string,
        // while a non-blank one must pass. Its message takes 8 as the length argument, and a
        // password error alone leaves focus null.
        if (!TextSpanUtils.isBlank(passwordStr) && !password.isValid()) {
            errorMessage.append(getString(R.string.password_length_invalid, 8)).append('\n');
        }

        // Any message means nothing is sent and the profile dialog stays open.
        if (errorMessage.length() != 0) {
            final EditText focus = editTextFocused;
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            builder.setTitle(getString(R.string.profile_title));
            // Not cancelable, so the alert closes only through its button, which is also where
            // focus is moved.
            builder.setCancelable(false)
                .setIcon(R.mipmap.ic_launcher)
                .setPositiveButton(getString(R.string.button_close), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                        if (focus != null) {
                            focus.setFocusableInTouchMode(true);
                            focus.requestFocus();
                        }
                    }
                });

            AlertDialog alert = builder.create();
            // Inflated with a null parent and then set as the alert's view; the layout must
            // contain wrap_text.
            View content = alert.getLayoutInflater().inflate(R.layout.dialog_wrap_text, null);
            ((TextView) content.findViewById(R.id.wrap_text)).setText(errorMessage.toString());
            alert.setView(content);
            alert.show();

        } else {
            // send results
            Bundle results = new Bundle();
            // Uses the same keys as the arguments read in onCreate, plus password.
            results.putString("firstName", firstNameStr);
            results.putString("lastName", lastNameStr);
            results.putString("email", emailStr);
            results.putString("password", passwordStr);
            sendResult(RESULT_SAVE, results);
            dismiss();
        }
    }

    @OnClick(R.id.button_cancel)
    void onCancelClicked() {
        // Sent before dismiss, with no data.
        finishWithResult(RESULT_CANCELED);
        dismiss();
    }
}
