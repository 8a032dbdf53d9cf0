/*
 * Lets a user create an account from first name, last name, email, password and a terms checkbox.
 * A submit first checks the network, then validates every field locally. All failures are shown
 * together in one dialog, and closing it focuses the first bad field. Valid input goes to an
 * AccountFlow, which either registers a new user or upgrades the user whose id the host activity
 * supplies. Results come back through the Navigator.ItemCallback methods, which switch to the UI
 * thread to drive the inherited progress dialog and alerts and to hand the OnboardingHost an
 * Intent with account name, type, token and id. Field text is saved to onboarding preferences when
 * the view is destroyed and restored when it is rebuilt; the password is kept only in memory.
 */
package com.obvono.common.fragment;

import android.accounts.AccountManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.Patterns;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvono.common.activity.VtAccountAuthenticatorActivity;
import com.obvono.common.control.EditTextValidate;

import unnamed.AccountFlow;
import unnamed.AccountStore;
import unnamed.ApiClient;
import com.obvono.learningtools.apbiology.R;
import unnamed.AlertHelper;
import unnamed.BitmapCache;
import timber.log.Timber;
import unnamed.Navigator;
import unnamed.NetworkUtils;
import unnamed.OnboardingHost;
import unnamed.RequestQueueHolder;
import unnamed.TextSpanUtils;
import unnamed.User;

public class RegisterFragment extends ConnectFragment implements Navigator.ItemCallback {

    private EditTextValidate firstNameField;
    private EditTextValidate lastNameField;
    private EditTextValidate emailField;
    private EditTextValidate passwordField;
    private CheckBox termsCheckBox;
    private ImageView welcomeImage;
    /**
     * Set from the host in onCreateView. It supplies isShowReturnLink, which controls the guest
     * link, and getUserIdToUpgrade, which chooses between a plain registration and an upgrade.
     */
    VtAccountAuthenticatorActivity authActivity;
    private Navigator registerController;
    private boolean submittedViaKeyboard = false;
    /**
     * Holds the password typed before the view was last destroyed, in this field only and never in
     * preferences. It survives a view rebuild while this fragment instance lives and is lost with
     * it.
     */
    private String enteredPassword;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_onboard_common_register, container, false);

        logView(OnboardingHost.Screen.Register);

        // The host must be a VtAccountAuthenticatorActivity and, further down, an OnboardingHost. Any
        // other host fails here with a ClassCastException.
        authActivity = (VtAccountAuthenticatorActivity)getActivity();
        // Built fresh for each view, with the shared request queue and the unauthorized-error
        // text. Setting this fragment as the callback routes progress, completion, errors and
        // results back to the methods at the bottom.
        registerController = new AccountFlow(new ApiClient(RequestQueueHolder.getInstance()), getString(R.string.error_unauthorized));
        registerController.setCallback(this);

        welcomeImage = (ImageView) view.findViewById(R.id.welcome_image);

        firstNameField = (EditTextValidate) view.findViewById(R.id.first_name);
        lastNameField = (EditTextValidate) view.findViewById(R.id.last_name);
        emailField = (EditTextValidate) view.findViewById(R.id.email);
        passwordField = (EditTextValidate) view.findViewById(R.id.password);
        termsCheckBox = (CheckBox) view.findViewById(R.id.terms_agree);
        TextView termsLinks = (TextView) view.findViewById(R.id.term_links);

        // The saved values are written in onDestroyView. restoreText leaves a field untouched when
        // no value is stored, so the layout's default text stays.
        restoreText(emailField, "registerName");
        if (enteredPassword != null) {
            passwordField.setText(enteredPassword);
        }
        restoreText(firstNameField, "registerFirstName");
        restoreText(lastNameField, "registerLastName");

        // These limits mirror the checks in submitRegistration: one character for each name, an
        // email format check, and eight characters for the password. The password tooltip is
        // formatted with the same 8.
        firstNameField.setMinLength(1);
        lastNameField.setMinLength(1);
        emailField.setCheckEmail(true);
        passwordField.setMinLength(8);

        firstNameField.setToolTip(getString(R.string.required_first_name));
        lastNameField.setToolTip(getString(R.string.required_last_name));
        emailField.setToolTip(getString(R.string.required_email));
        passwordField.setToolTip(getString(R.string.password_length_invalid, 8));

        passwordField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent keyEvent) {
                // IME_NULL is the plain Enter key. When a key event is present only the down event
                // submits, so the matching up event does not send a second request, and returning
                // true consumes it.
                if (actionId == EditorInfo.IME_NULL || actionId == EditorInfo.IME_ACTION_NEXT) {
                    if (keyEvent == null || keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                        submittedViaKeyboard = true;
                        submitRegistration();
                        return true;
                    }
                }
                return false;
            }
        });

        if (welcomeImage != null) {
            // The background bitmap is sized to the host's container. A width of zero or less
            // gives no usable size, so the lookup is retried once, 100 ms later, instead of
            // decoding at that size.
            Point size = ((OnboardingHost) getActivity()).getContainerSize();

            if (size.x > 0) {
                welcomeImage.setImageBitmap(BitmapCache.getInstance().getOrCreateBitmap(getActivity(), R.drawable.authentication_background, size.x, size.y));
            } else {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The fragment may have been detached during the delay, which makes
                        // getActivity null. The retry reads the size again but does not recheck
                        // that it is positive.
                        if (getActivity() != null) {
                            Point size = ((OnboardingHost) getActivity()).getContainerSize();
                            welcomeImage.setImageBitmap(BitmapCache.getInstance().getOrCreateBitmap(getActivity(), R.drawable.authentication_background, size.x, size.y));
                        }
                    }
                }, 100);
            }
        }

        // fromHtml turns the two anchors into link spans. LinkMovementMethod is what makes them
        // open on tap; without it the text would render but not react.
        termsLinks.setText(Html.fromHtml("<a href=\"http://www.learning.example/terms-of-use\">Terms of Use</a> and <a href=\"http://www.learning.example/privacy\">Privacy Policy</a>."));
        termsLinks.setMovementMethod(LinkMovementMethod.getInstance());

        TextView welcomeLink = (TextView) view.findViewById(R.id.welcome_link);
        welcomeLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (getActivity() != null && getActivity() instanceof OnboardingHost) {
                    ((OnboardingHost) getActivity()).showWelcome();
                }
            }
        });

        TextView signInLink = (TextView) view.findViewById(R.id.sign_in_link);
        signInLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() != null && getActivity() instanceof OnboardingHost) {
                    ((OnboardingHost) getActivity()).showSignIn();
                }
            }
        });

        final TextView continueGuestLink = (TextView)view.findViewById(R.id.continue_guest_link);
        // The link appears only when the host asks for a return option. When a signed-in,
        // non-anonymous user exists, its text switches to the continue-as-current wording;
        // otherwise the layout's guest wording stays. When hidden it is GONE, so it takes no
        // space.
        if(authActivity.isShowReturnLink()) {
            if (AccountStore.getCurrentUser() != null && !AccountStore.getCurrentUser().isAnonymous()) {
                continueGuestLink.setText(R.string.link_continue_current);
            }
            continueGuestLink.setVisibility(View.VISIBLE);
            continueGuestLink.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getActivity() != null && getActivity() instanceof OnboardingHost) {
                        ((OnboardingHost) getActivity()).onContinueAsGuest(OnboardingHost.Screen.Register);
                    }
                }
            });
        } else {
            continueGuestLink.setVisibility(View.GONE);
        }

        Button registerButton = (Button)view.findViewById(R.id.register_button);
        registerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitRegistration();
            }
        });

        return view;
    }

    @Override
    public void onDestroyView() {
        // Runs before the views go away, so the next onCreateView can restore them. Writing null
        // for the password key removes any stored password, because SharedPreferences treats a
        // null putString as a removal; the typed password lives only in enteredPassword.
        saveOnboardingValue("registerName", emailField.getText().toString());
        enteredPassword = passwordField.getText().toString();
        saveOnboardingValue("registerPassword", null);
        saveOnboardingValue("registerFirstName", firstNameField.getText().toString());
        saveOnboardingValue("registerLastName", lastNameField.getText().toString());

        // Clears the shared text line cache as the views are torn down.
        TextSpanUtils.clearTextLineCache();

        super.onDestroyView();
    }

    private void submitRegistration() {
        // When the fragment is detached, the network check is skipped and validation still runs.
        // Any open alert is dismissed first, so only the result of this submit is visible.
        if(getActivity() != null && !NetworkUtils.isNetworkAvailable((Context)getActivity())) {
            NetworkUtils.showNoNetworkDialog(getActivity());
        } else {
            if(getActivity() != null) {
                AlertHelper.dismissAlert(getActivity());
            }

            submittedViaKeyboard=false;

            // focusOn keeps the id of the first field that fails, in form order: first name, last
            // name, email, password. A value of -1 means none failed. The terms box adds a message
            // but never sets focus.
            int focusOn = -1;
            String errorMessage;
            StringBuilder messageBuffer = new StringBuilder();
            String firstName = firstNameField.getText().toString().trim();
            String lastName = lastNameField.getText().toString().trim();
            String email = emailField.getText().toString().trim();
            String password = passwordField.getText().toString().trim();

            if (firstName.length() < 1) {
                messageBuffer.append('\n').append(getString(R.string.required_first_name));
                if (focusOn == -1) {
                    focusOn = R.id.first_name;
                }
            }

            if (lastName.length() < 1) {
                messageBuffer.append('\n').append(getString(R.string.required_last_name));
                if (focusOn == -1) {
                    focusOn = R.id.last_name;
                }
            }

            // An empty email gets only the required message. The format check runs only on
            // non-empty text.
            if (email.length() < 1) {
                messageBuffer.append('\n').append(getString(R.string.required_email));
                if (focusOn == -1) {
                    focusOn = R.id.email;
                }
            } else if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
                messageBuffer.append('\n').append(getString(R.string.invalid_email));
                if (focusOn == -1) {
                    focusOn = R.id.email;
                }
            }

            // Both password checks run. An empty password fails each one, so the dialog lists the
            // required message and the length message; "abc" fails only the length check.
            if (password.length() < 1) {
                messageBuffer.append('\n').append(getString(R.string.required_password));
                if (focusOn == -1) {
                    focusOn = R.id.password;
                }
            }

            if (password.length() < 8) {
                messageBuffer.append('\n').append(getString(R.string.password_length_invalid, 8));
                if (focusOn == -1) {
                    focusOn = R.id.password;
                }
            }

            if (!termsCheckBox.isChecked()) {
                messageBuffer.append('\n').append(getString(R.string.agree_terms_required));
            }

            // Each message starts with a newline, so dropping the first character leaves the
            // messages joined by line breaks. Example: a missing last name and unchecked terms
            // build "\nA\nB", which is shown as A and B on two lines.
            if (messageBuffer.length() != 0) {
                messageBuffer.deleteCharAt(0);
                errorMessage = messageBuffer.toString();

                AlertDialog.Builder alert = AlertHelper.createAlertDialogBuilder(getActivity());
                alert.setTitle(getString(R.string.title_register));

                // Copied into a final local so the button listener can read it. Closing the dialog
                // moves focus to the first failing field; setFocusableInTouchMode lets the field
                // take focus while in touch mode.
                final int focusTarget = focusOn;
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
                logResult(OnboardingHost.Screen.Register, OnboardingHost.Action.Submit, OnboardingHost.Outcome.UserError, errorMessage);
            } else {
                // A positive id from the host means that existing user is upgraded with these
                // details; zero or less starts a new registration. Progress and the outcome arrive
                // through the callbacks below.
                long idToUpgrade = authActivity.getUserIdToUpgrade();
                if(idToUpgrade > 0) {
                    registerController.registerUpgrade(idToUpgrade, email, firstName, lastName, password);
                } else {
                    registerController.register(email, firstName, lastName, password);
                }
            }
        }
    }

    @Override
    public void onResult(final User user) {
        // Success is logged first, and then the Intent is built on the UI thread. runOnUiThread
        // runs the code at once when already on that thread and posts it otherwise. The host is
        // fetched again inside, because the fragment may detach before the post runs; a null host
        // then only logs a warning.
        if(getActivity() != null) {
            logResult(OnboardingHost.Screen.Register, OnboardingHost.Action.Submit, OnboardingHost.Outcome.Success, null);
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    OnboardingHost host = ((OnboardingHost) getActivity());
                    if (host!=null) {
                        final Intent res = new Intent();
                        res.putExtra(AccountManager.KEY_ACCOUNT_NAME,user.getEmail());
                        // The extras use the AccountManager keys for account name, account type
                        // and auth token, plus the user id under a separate key, and onAuthSuccess
                        // receives them.
                        res.putExtra(AccountManager.KEY_ACCOUNT_TYPE, "com.obvono.mobile");
                        res.putExtra(AccountManager.KEY_AUTHTOKEN,user.getToken());
                        res.putExtra("user_id",user.getId());
                        host.onAuthSuccess(res);
                    }else
                        Timber.w("Cannot raise onFinishedLogin event, listener is now null.");
                }
            });
        }
    }

    @Override
    public void onSelect(final User user) {
        // Works like onResult, but the Intent also carries the id under user_id_upgraded and goes
        // to onRegisterSuccess instead of onAuthSuccess.
        if(getActivity() != null) {
            logResult(OnboardingHost.Screen.Register, OnboardingHost.Action.Submit, OnboardingHost.Outcome.Success, null);
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    OnboardingHost host = ((OnboardingHost) getActivity());
                    if (host!=null) {
                        final Intent res = new Intent();
                        res.putExtra(AccountManager.KEY_ACCOUNT_NAME,user.getEmail());
                        res.putExtra(AccountManager.KEY_ACCOUNT_TYPE, "com.obvono.mobile");
                        res.putExtra(AccountManager.KEY_AUTHTOKEN,user.getToken());
                        res.putExtra("user_id",user.getId());
                        res.putExtra("user_id_upgraded", user.getId());
                        host.onRegisterSuccess(res);
                    }else
                        Timber.w("Cannot raise onFinishUpgrade event, listener is now null.");
                }
            });
        }
    }

    /**
     * status is a string resource id. showProgress looks it up and shows the inherited progress
     * dialog at once, reusing the same dialog across calls.
     */
    @Override
    public void onProgress(final int status) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showProgress(status);
                }
            });
        }
    }

    @Override
    public void onComplete() {
        // hideProgress also cancels any pending delay timer, so a late onComplete still stops the
        // dialog from appearing.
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
        // status is a string resource id used as the alert title, and detail is used as the body;
        // the same detail is logged as an error result.
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showAlert(getString(status), detail);
                    logResult(OnboardingHost.Screen.Register, OnboardingHost.Action.Submit, OnboardingHost.Outcome.Error, detail);
                }
            });
        }
    }
}
