/*
 * Base for the app's dialog fragments. It supplies an analytics tracker on attach, string
 * arguments with an empty default, a width cap on tablets, duplicate-show protection by tag, and a
 * progress dialog that can appear after a delay. showProgressDelayed and hideProgress share
 * progressDialog and countDownTimer. A delayed progress dialog only appears when its pending timer
 * finishes, so cancelling that timer in hideProgress or onDestroyView stops it from appearing
 * late.
 */
package com.obvono.learningtools.dialog;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.CountDownTimer;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.Window;

import com.obvono.learningtools.LearningToolsApplication;
import com.obvono.learningtools.activity.VTActivity;
import com.obvono.learningtools.apbiology.R;

import unnamed.AlertHelper;
import unnamed.AnalyticsTracker;

@SuppressWarnings({"HardCodedStringLiteral"})
public class VTDialogFragment extends DialogFragment {

  // Non-null only while a delayed progress show is pending here; cleared by onFinish, hideProgress
  // and onDestroyView.
  protected CountDownTimer countDownTimer;
  // Created once and reused across show and hide calls; nulled only in onDestroyView.
  private ProgressDialog progressDialog;

  protected AnalyticsTracker analyticsTracker;

  @Override
  public void onAttach(Context context) {
    // Set on attach so subclasses can use it from onCreate onwards.
    analyticsTracker = LearningToolsApplication.getInstance().getAppComponent().getAnalytics();

    super.onAttach(context);
  }

  protected String getArgumentOrEmpty(String key) {
    String value = null;
    if (getArguments() != null) {
      value = getArguments().getString(key);
    }
    // A missing Bundle, missing key or null value all come back as the empty string.
    return value == null ? "" : value;
  }

  protected void applyMaxWidth() {
    applyDimenWidth(R.dimen.max_dialog_fragment_width);
  }

  protected void applyDimenWidth(int dimen) {
    // Phones keep the default width. On tablets the dimen applies only when it is narrower than
    // the parsed RawWidth, e.g. 600px is applied on a 1200px screen but not on a 500px one.
    if (AlertHelper.isTablet(getContext())) {
      Window window = getDialog().getWindow();
      int oldWidth = window.getAttributes().height;
      int newWidth = getResources().getDimensionPixelSize(dimen);
      int screenWidth = Integer.parseInt((String) AlertHelper.getDeviceInfo(getContext()).get("RawWidth"));
      if (newWidth < screenWidth) {
        // The second argument is the window's current height attribute, so only the width changes.
        window.setLayout(newWidth, oldWidth);
        window.setGravity(Gravity.CENTER);
      }
    }
  }

  @Override
  public void show(FragmentManager manager, String tag) {
    // If the manager already holds a fragment with this tag, nothing happens, so repeated calls
    // with one tag show one dialog.
    if (manager.findFragmentByTag(tag) == null) {
      super.show(manager, tag);
    }
  }

  @Override
  public void onDestroyView() {
    if (countDownTimer != null) {
      countDownTimer.cancel();
      countDownTimer = null;
    }
    if (progressDialog != null) {
      try {
        if (progressDialog.isShowing()) {
          progressDialog.dismiss();
        }
        progressDialog = null;
      } catch (Exception e) {
        // ignored
      }
    }
    super.onDestroyView();
  }

  protected void showProgress(final int messageResId) {
    showProgressDelayed(messageResId, 0);
  }

  protected void showProgressDelayed(final int messageResId, long delayMillis) {
    FragmentActivity activity = getActivity();
    // A detached or destroyed activity skips the whole method.
    if ((activity != null) && !VTActivity.isActivityDestroyed(activity)) {
      if (progressDialog == null) {
        progressDialog = AlertHelper.createProgressDialog(getContext());
      }
      // Rechecked after creation; a null result skips showing.
      if (progressDialog != null) {
        progressDialog.setMessage(getString(messageResId));
        if (!progressDialog.isShowing()) {
          try {
            // For a delay, the timer's tick interval exceeds its length, so only onFinish fires;
            // e.g. 500 ms gives a 501 ms interval and a show at about 500 ms. If a timer is
            // already pending, a repeat call only updates the message.
            if (delayMillis != 0) {
              if (countDownTimer == null) {
                countDownTimer = new CountDownTimer(delayMillis, delayMillis + 1) {
                  @Override
                  public void onTick(long bounds) {
                  }

                  @Override
                  public void onFinish() {
                    countDownTimer.cancel();
                    countDownTimer = null;
                    // Checked again because the activity may have been destroyed during the delay.
                    if ((getActivity() != null) && !VTActivity.isActivityDestroyed(getActivity())) {
                      progressDialog.show();
                    }
                  }
                };
                countDownTimer.start();
              }
            } else {
              progressDialog.show();
            }
          } catch (Exception ignored) {
          }
        }
      }
    }
  }

  protected void hideProgress() {
    // Cancelling the pending timer keeps a delayed dialog from appearing after it was meant to be
    // hidden.
    if (countDownTimer != null) {
      countDownTimer.cancel();
      countDownTimer = null;
    }
    if ((progressDialog != null) && progressDialog.isShowing()) {
      try {
        progressDialog.dismiss();
      } catch (Exception ignored) {
      }
    }
  }
}
