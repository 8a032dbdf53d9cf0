package com.obvono.common.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.CountDownTimer;
import android.support.v4.app.Fragment;
import android.widget.EditText;

import unnamed.AlertHelper;
import unnamed.OnboardingHost;

/**
 * Base {@link Fragment} for the onboarding screens which handles progress dialogs, saved input and event logging
 */
public class ConnectFragment extends Fragment {
    protected CountDownTimer showDelayTimer;
    /**
     * Cancelled and cleared together with showDelayTimer in hideProgress and onDestroy.
     */
    protected CountDownTimer pendingTimer;
    /**
     * Created lazily on the first show and reused until onDestroy.
     */
    private ProgressDialog progressDialog;

    /**
     * Log a screen that has been viewed
     */
    protected void logView(OnboardingHost.Screen screen) {
        // This is a no-op when detached or when the host is not an OnboardingHost, since
        // instanceof is false for null. The same holds for the other two log methods.
        if(getActivity() instanceof OnboardingHost) {
            ((OnboardingHost)getActivity()).logView(screen, OnboardingHost.Action.View);
        }
    }

    /**
     * Log a specific action on a screen
     */
    protected void logAction(OnboardingHost.Screen screen, OnboardingHost.Action action, OnboardingHost.Target target) {
        if(getActivity() instanceof OnboardingHost) {
            ((OnboardingHost)getActivity()).logAction(screen, action, target);
        }
    }

    /**
     * Log the outcome of an action on a screen
     */
    protected void logResult(OnboardingHost.Screen screen, OnboardingHost.Action action, OnboardingHost.Outcome outcome, String detail) {
        if(getActivity() instanceof OnboardingHost) {
            ((OnboardingHost)getActivity()).logResult(screen, action, outcome, detail);
        }
    }

    /**
     * Save a value to preferences
     */
    protected void saveOnboardingValue(String key, String value) {
        if(getActivity() != null) {
            // Mode 0 is the private mode. apply writes asynchronously, and a null value removes
            // the key. Nothing is saved while detached.
            getActivity().getSharedPreferences("VTOnboarding", Context.MODE_PRIVATE).edit()
                    .putString(key, value)
                    .apply();
        }
    }

    /**
     * Load a value from preferences
     */
    protected String loadOnboardingValue(String key) {
        if(getActivity() != null) {
            return getActivity().getSharedPreferences("VTOnboarding", Context.MODE_PRIVATE).getString(key, null);
        }
        // Null is returned both when detached and when the key was never saved, so callers cannot
        // tell the two apart.
        return null;
    }

    /**
     * Restore text from a saved value in preferences
     */
    protected void restoreText(EditText text, String key) {
        String savedText = loadOnboardingValue(key);
        // Only a missing value is skipped. A saved empty string still overwrites the field.
        if(savedText != null) {
            text.setText(savedText);
        }
    }

    protected void showProgress(int message) {
        showProgressWithDelay(message, 0L);
    }

    /**
     * Shows a progress with given message
     * @param message the display message
     * @param delayMilliSec dialog will only be shown after this many milliseconds
     */
    protected void showProgressWithDelay(int message, long delayMilliSec) {
        if (progressDialog == null && getActivity() != null) {
            progressDialog = AlertHelper.createProgressDialog(getContext());
        }

        if (progressDialog != null) {
            // The message is set before the visibility check, so calling again while the dialog is
            // visible changes its text.
            progressDialog.setMessage(getString(message));
            boolean isShown = progressDialog.isShowing();

            //any issues showing the dialog (like activity state) should really just be ignored
            try {
                if (isShown) {
                    return;
                }

                //Start dialog timer if the dialog should be shown after a delay
                if (delayMilliSec != 0) {
                    // While a delayed show is pending, further calls keep the first delay and only
                    // update the message.
                    if (showDelayTimer == null) {
                        // The interval is one millisecond longer than the total, so no tick is due
                        // before the end and only onFinish matters. For example, a 500 ms delay
                        // gives a 501 ms interval.
                        showDelayTimer = new CountDownTimer(delayMilliSec, delayMilliSec + 1) {
                            public void onTick(long ms) { }

                            public void onFinish() {
                                // The timer is cleared before showing, so a later call can
                                // schedule a new delayed show.
                                showDelayTimer.cancel();
                                showDelayTimer = null;

                                progressDialog.show();
                            }
                        };
                        showDelayTimer.start();
                    }
                }

                //Show the dialog if delay time is not set
                else {
                    progressDialog.show();
                }
            } catch (Exception e) {
                // ignore
            }
        }
    }

    protected void hideProgress() {
        // Timers are cancelled before dismissing, so a pending delayed show cannot bring the
        // dialog back after it was hidden.
        if (pendingTimer != null) {
            pendingTimer.cancel();
            pendingTimer = null;
        }

        if (showDelayTimer != null) {
            showDelayTimer.cancel();
            showDelayTimer = null;
        }

        if (progressDialog != null && progressDialog.isShowing()) {
            //any issues dismissing the dialog (like activity state) should really just be ignored
            try {
                progressDialog.dismiss();
            } catch (Exception e) {
                // ignore
            }
        }
    }

    protected void showAlert(String title, String body) {
        if (getActivity()==null){
            return;
        }
        AlertHelper.showAlert(getActivity(),title,body);
    }

    @Override
    public void onDestroy() {
        if(pendingTimer != null) {
            pendingTimer.cancel();
            pendingTimer = null;
        }

        if(showDelayTimer != null) {
            showDelayTimer.cancel();
            showDelayTimer = null;
        }

        if (progressDialog != null) {
            try {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                // Dropping the dialog means a fresh one is created if progress is shown again. It
                // stays set if dismiss throws.
                progressDialog = null;
            } catch (Exception e) {
                // ignore
            }
        }

        super.onDestroy();
    }
}
