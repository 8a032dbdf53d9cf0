/*
 * Signs a user in with email and password. The form is validated locally, and every failure is
 * listed in one dialog that focuses the first bad field when closed. Valid input goes to a
 * LoginFlow through submitForm, with an anonymous ResultCallback that drives the inherited
 * progress dialog and alerts on the UI thread. On success, that callback hands the OnboardingHost
 * an Intent with account name, type, token and id. The controller and callback are created in
 * onCreateView and cleared in onDestroyView, so submits only reach the network while a view
 * exists. The email is saved to preferences between views, while the password is kept only in
 * memory.
 */
package com.obvono.common.fragment;

import android.accounts.AccountManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Patterns;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvono.common.activity.VtAccountAuthenticatorActivity;
import com.obvono.common.control.EditTextValidate;

import unnamed.AccountStore;
import unnamed.ApiClient;
import com.obvono.learningtools.apbiology.R;
import unnamed.AlertHelper;
import unnamed.BitmapCache;
import unnamed.FormSubmitter;
import unnamed.LoginFlow;
import timber.log.Timber;
import unnamed.NetworkUtils;
import unnamed.OnboardingHost;
import unnamed.RequestQueueHolder;
import unnamed.TextSpanUtils;
import unnamed.User;

public class SignInFragment extends ConnectFragment {

    private EditTextValidate emailField;
    private EditTextValidate passwordField;
    private ImageView welcomeImage;
    private VtAccountAuthenticatorActivity authActivity;
    private FormSubmitter signInController;
    private FormSubmitter.ResultCallback authListener;
    private boolean submittedViaKeyboard = false;
    /**
     * Holds the password typed before the view was last destroyed, in this field only, so a view
     * rebuild refills it while this fragment instance lives.
     */
    private String enteredPassword;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_onboard_common_sign_in, container, false);

        logView(OnboardingHost.Screen.SignIn);

        // The host must be a VtAccountAuthenticatorActivity and, further down, an OnboardingHost. Any
        // other host fails with a ClassCastException.
        authActivity = ((VtAccountAuthenticatorActivity)getActivity());
        welcomeImage = (ImageView) view.findViewById(R.id.welcome_image);

        emailField = (EditTextValidate)view.findViewById(R.id.email);
        passwordField = (EditTextValidate)view.findViewById(R.id.password);

        // These limits mirror submitSignIn: an email format check, and at least eight characters
        // for the password, the same 8 used in its tooltip.
        emailField.setCheckEmail(true);
        emailField.setToolTip(getString(R.string.required_email));
        passwordField.setMinLength(8);
        passwordField.setToolTip(getString(R.string.password_length_invalid, 8));

        // The saved email comes from onDestroyView; with no stored value, the field keeps its
        // layout text.
        restoreText(emailField, "signInName");
        if (enteredPassword != null) {
            passwordField.setText(enteredPassword);
        }

        if(welcomeImage != null) {
            Point size = ((OnboardingHost)getActivity()).getContainerSize();

            // The background is sized to the host's container. A width of zero or less gives no
            // usable size, so the lookup is retried once 100 ms later, after checking that the
            // fragment is still attached.
            if (size.x > 0) {
                welcomeImage.setImageBitmap(BitmapCache.getInstance().getOrCreateBitmap(getActivity(), R.drawable.authentication_background, size.x, size.y));
            } else {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (getActivity() != null) {
                            Point size = ((OnboardingHost)getActivity()).getContainerSize();
                            welcomeImage.setImageBitmap(BitmapCache.getInstance().getOrCreateBitmap(getActivity(), R.drawable.authentication_background, size.x, size.y));
                        }
                    }
                }, 100);
            }
        }

        passwordField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent keyEvent) {
                // IME_NULL is the plain Enter key. A soft keyboard action has no key event and
                // submits directly. Of key events only the down event submits, so the matching up
                // event does not send a second request, and returning true consumes it.
                if (actionId == EditorInfo.IME_NULL || actionId == EditorInfo.IME_ACTION_NEXT) {
                    if (keyEvent == null || keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                        submittedViaKeyboard = true;
                        submitSignIn();
                        return true;
                    }
                }
                return false;
            }
        });
        TextView welcomeLink = (TextView)view.findViewById(R.id.welcome_link);
        welcomeLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (getActivity() != null && getActivity() instanceof OnboardingHost) {
                    ((OnboardingHost) getActivity()).showWelcome();
                }
            }
        });

        TextView registerLink = (TextView)view.findViewById(R.id.register_link);
        registerLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(getActivity() != null && getActivity() instanceof OnboardingHost) {
                    ((OnboardingHost) getActivity()).showRegister();
                }
            }
        });

        final TextView continueGuestLink = (TextView)view.findViewById(R.id.continue_guest_link);

        // Unlike the register screen, this layout may lack the link, hence the null check. When
        // the host asks for no return option, the link is INVISIBLE, so it keeps its space in the
        // layout.
        if(continueGuestLink!=null) {
            if (authActivity.isShowReturnLink()) {
                if (AccountStore.getCurrentUser() != null && !AccountStore.getCurrentUser().isAnonymous()) {
                    continueGuestLink.setText(R.string.link_continue_current);
                }
                continueGuestLink.setVisibility(View.VISIBLE);
                continueGuestLink.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (getActivity() != null && getActivity() instanceof OnboardingHost) {
                            ((OnboardingHost) getActivity()).onContinueAsGuest(OnboardingHost.Screen.SignIn);
                        }
                    }
                });
            } else {
                continueGuestLink.setVisibility(View.INVISIBLE);
            }
        }

        TextView forgotPasswordLink = (TextView)view.findViewById(R.id.forgot_password);
        // OR-ing in the underline flag keeps the paint flags already set on the view.
        forgotPasswordLink.setPaintFlags(forgotPasswordLink.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        forgotPasswordLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no request queue there is no base URL, so the tap does nothing. Otherwise
                // the tap is logged and the browser opens the forgot-password path under the
                // queue's base URL.
                if (RequestQueueHolder.getInstance() != null) {
                    logAction(OnboardingHost.Screen.SignIn, OnboardingHost.Action.Selected, OnboardingHost.Target.ForgotPassword);
                    Intent browser = new Intent(Intent.ACTION_VIEW, Uri.parse(RequestQueueHolder.getInstance().getBaseUrl() + "/passwords/forgot"));
                    startActivity(browser);
                }
            }
        });

        // Both are rebuilt on each onCreateView and nulled in onDestroyView. submitSignIn checks
        // the controller for null, so a submit without a view sends nothing.
        signInController = new LoginFlow(new ApiClient(RequestQueueHolder.getInstance()), getString(R.string.error_unauthorized));
        authListener = new FormSubmitter.ResultCallback() {
            @Override
            public void onProgress(final int message) {
                if (getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showProgress(message);
                        }
                    });
                }
            }

            @Override
            public void onComplete() {
                if (getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            hideProgress();
                        }
                    });
                }
            }

            @Override
            public void onError(final int status, final String detail) {
                if (getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showAlert(getString(status), detail);
                            logResult(OnboardingHost.Screen.SignIn, OnboardingHost.Action.Submit, OnboardingHost.Outcome.Error, detail);
                        }
                    });
                }
            }

            @Override
            public void onResult(final User user) {
                // Unlike the other callbacks, this one does not switch to the UI thread. Success
                // is logged before the host check, and logResult itself skips logging when the
                // activity is not an OnboardingHost. A detached fragment gives a null host, and
                // only a warning is written.
                final OnboardingHost host=((OnboardingHost) getActivity());
                logResult(OnboardingHost.Screen.SignIn, OnboardingHost.Action.Submit, OnboardingHost.Outcome.Success, null);

                if (host != null) {
                    final Intent res = new Intent();
                    res.putExtra(AccountManager.KEY_ACCOUNT_NAME, user.getEmail());
                    res.putExtra(AccountManager.KEY_ACCOUNT_TYPE, "com.obvono.mobile");
                    res.putExtra(AccountManager.KEY_AUTHTOKEN, user.getToken());
                    res.putExtra("user_id", user.getId());
                    host.onAuthSuccess(res);
                } else
                    Timber.w("Cannot raise onFinishedLogin event, listener is now null.");
            }
        };

        Button signInButton = (Button)view.findViewById(R.id.sign_in_button);
        signInButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submitSignIn();
            }
        });

        return view;
    }

    @Override
    public void onDestroyView() {
        // Writing null for the password key removes any stored password from preferences; the
        // typed value is held only in enteredPassword.
        saveOnboardingValue("signInName", emailField.getText().toString());
        enteredPassword = passwordField.getText().toString();
        saveOnboardingValue("signInPassword", null);

        TextSpanUtils.clearTextLineCache();

        // Dropping these means a callback from an earlier view cannot be reused, and submitSignIn
        // sends nothing until onCreateView builds new ones.
        signInController = null;
        authListener = null;

        super.onDestroyView();
    }

    private void submitSignIn() {
        // When the fragment is detached, the network check is skipped and validation still runs.
        // Any open alert is dismissed first.
        if(getActivity() != null && !NetworkUtils.isNetworkAvailable((Context)getActivity())) {
            NetworkUtils.showNoNetworkDialog(getActivity());
        } else {
            if(getActivity() != null) {
                AlertHelper.dismissAlert(getActivity());
            }

            submittedViaKeyboard=false;
            String email = emailField.getText().toString().trim();
            String password = passwordField.getText().toString().trim();
            int focusOn = -1;
            String errorMessage;
            StringBuilder messageBuffer = new StringBuilder();

            // Email is checked first, so it takes focus without testing focusOn. An empty email
            // gets only the required message, and the format check runs only on non-empty text.
            if (email.length()<1){
                messageBuffer.append('\n').append(getString(R.string.required_email));
                focusOn=R.id.email;
            }else
            if(!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
                messageBuffer.append('\n').append(getString(R.string.invalid_email));
                focusOn=R.id.email;
            }

            if (password.length()<1){
                messageBuffer.append('\n').append(getString(R.string.required_password));
                if (focusOn == -1)
                    focusOn = R.id.password;
            }

            // Both password checks run. An empty password fails each one, so the dialog shows the
            // required message and the length message; "abcdefg" fails only the length check.
            if (password.length()<8){
                messageBuffer.append('\n').append(getString(R.string.password_length_invalid, 8));
                if (focusOn == -1) {
                    focusOn = R.id.password;
                }
            }

            if (messageBuffer.length()==0){
                if (signInController!=null)signInController.submitForm(email, password, authListener);
            }else {
                // Each message starts with a newline, so removing the first character joins them
                // with line breaks. Example: a bad email and a short password give "\nA\nB", shown
                // as A and B on two lines.
                messageBuffer.deleteCharAt(0);
                errorMessage = messageBuffer.toString();

                AlertDialog.Builder alert = AlertHelper.createAlertDialogBuilder(getContext());
                alert.setTitle(getString(R.string.title_sign_in));

                // Copied into a final local for the listener. Closing the dialog focuses the first
                // failing field, and setFocusableInTouchMode lets it take focus in touch mode.
                final int focusTarget=focusOn;
                alert.setCancelable(false)
                        .setPositiveButton(getString(R.string.button_close), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                                if (focusTarget != -1 && getView() != null) {
                                    TextView toFocus = (TextView) getView().findViewById(focusTarget);
                                    if (toFocus != null) {
                                        toFocus.setFocusableInTouchMode(true);
                                        toFocus.requestFocus();
                                    }
                                }
                            }
                        });

                AlertDialog dialog = alert.create();

                /* Show the message in a wrapping text view */
                View view = dialog.getLayoutInflater().inflate(R.layout.dialog_wrap_text, null);
                ((TextView)view.findViewById(R.id.wrap_text)).setText(errorMessage);
                dialog.setView(view);
                dialog.show();

                // The joined message text is logged as the detail of a user-error result.
                logResult(OnboardingHost.Screen.SignIn, OnboardingHost.Action.Submit, OnboardingHost.Outcome.UserError, errorMessage);
            }
        }
    }
}
