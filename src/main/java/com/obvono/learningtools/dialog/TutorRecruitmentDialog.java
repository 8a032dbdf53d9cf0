/*
 * Shows a non-cancelable three-button alert whose title, message and labels come from setup, not
 * from fragment arguments. Each button calls the matching RecruitmentListener method. It then logs
 * a Submit analytics event tagged "Tutor Recruitment" with the given screen type and the chosen
 * action. The instance is retained so these fields and the listener survive configuration changes.
 */
package com.obvono.learningtools.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;

import unnamed.AnalyticsEvent;

/**
 * Dialog offering tutor recruitment, with options to be recruited now, be reminded later or decline.
 */
public class TutorRecruitmentDialog extends VTDialogFragment implements DialogInterface.OnCancelListener, DialogInterface.OnClickListener {

  private AnalyticsEvent.ScreenName type;
  private String title;
  private String message;
  private String positiveLabel, neutralLabel, negativeLabel;
  private RecruitmentListener listener;

  /**
   * Nothing is written to the arguments Bundle; the values and listener live only in the fields
   * that setup fills.
   */
  public static TutorRecruitmentDialog newInstance(AnalyticsEvent.ScreenName type, String title, String message,
      String positiveLabel, String neutralLabel, String negativeLabel, RecruitmentListener listener) {
    TutorRecruitmentDialog dialog = new TutorRecruitmentDialog();
    dialog.setup(type, title, message, positiveLabel, neutralLabel, negativeLabel, listener);
    return dialog;
  }

  public interface RecruitmentListener {
    void onRecruitMeNow();

    void onRemindMeLater();

    void onNoThanks();
  }

  public void setup(AnalyticsEvent.ScreenName type, String title, String message, String positiveLabel, String neutralLabel,
      String negativeLabel, RecruitmentListener listener) {
    this.type = type;
    this.title = title;
    this.message = message;
    this.positiveLabel = positiveLabel;
    this.neutralLabel = neutralLabel;
    this.negativeLabel = negativeLabel;
    this.listener = listener;
  }

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setRetainInstance(true);
    // The fragment and the built dialog are both non-cancelable, so back and outside taps are
    // ignored and only a button closes it.
    setCancelable(false);
    // Restored after the process was gone, without the values and the listener given to setup:
    // it closes, and the results screen offers a new one when its result loads again.
    if (listener == null) {
      dismiss();
    }
  }

  @Override public Dialog onCreateDialog(Bundle savedInstanceState) {
    AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
    dialogBuilder.setTitle(title);
    dialogBuilder.setMessage(message);
    dialogBuilder.setPositiveButton(positiveLabel, this);
    dialogBuilder.setNeutralButton(neutralLabel, this);
    dialogBuilder.setNegativeButton(negativeLabel, this);
    dialogBuilder.setCancelable(false);

    return dialogBuilder.create();
  }

  @Override public void onClick(DialogInterface dialog, int button) {
    // A button code outside the three cases leaves action null, and the analytics event below is
    // still sent with it.
    AnalyticsEvent.ActionType action = null;
    switch (button) {
      case DialogInterface.BUTTON_POSITIVE:
        listener.onRecruitMeNow();
        action = AnalyticsEvent.ActionType.RecruitMeNow;
        break;

      case DialogInterface.BUTTON_NEUTRAL:
        listener.onRemindMeLater();
        action = AnalyticsEvent.ActionType.RemindMeLater;
        break;

      case DialogInterface.BUTTON_NEGATIVE:
        listener.onNoThanks();
        action = AnalyticsEvent.ActionType.NoThanks;
        break;
    }
    analyticsTracker.sendEvent(new AnalyticsEvent.AnalyticsEventBuilder()
        .putParam(AnalyticsEvent.ParamKey.Type, "Tutor Recruitment")
        .setScreen(type)
        .setEventType(AnalyticsEvent.EventType.Submit)
        .setAction(action)
        .build());
  }

  @Override public void onDestroyView() {
    Dialog dialog = getDialog();
    // Clearing the dismiss message keeps teardown during a configuration change from dismissing
    // the retained fragment.
    if ((dialog != null) && getRetainInstance()) {
      dialog.setDismissMessage(null);
    }
    super.onDestroyView();
  }

}
