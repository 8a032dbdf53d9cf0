package com.obvono.learningtools.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;

import com.obvono.learningtools.apbiology.R;

import unnamed.AnalyticsEvent;

/**
 * The rate us dialog for determining if users want to support the app
 */
public class RateUsDialog extends VTDialogFragment implements DialogInterface.OnClickListener {

    /**
     * Exactly one callback runs per button press, and listener must be non-null by the time a
     * button is tapped.
     */
    public interface RateListener {
        void onRateMe();
        void onRemindLater();
        void onNoThanks();
    }
    private String title;
    private String message;

    private String positiveText;
    private String neutralText;
    private String negativeText;

    private RateListener listener;
    private AnalyticsEvent.ScreenName category;

    /**
     * Values go into fields, not arguments. They survive configuration changes only through
     * setRetainInstance, not through process recreation.
     */
    public static RateUsDialog newInstance(
            AnalyticsEvent.ScreenName category, String title, String message,
            String positiveText, String neutralText, String negativeText, RateListener listener) {
        RateUsDialog dialog =  new RateUsDialog();
        dialog.configure(category, title, message, positiveText, neutralText, negativeText, listener);
        return dialog;
    }

    public void configure(AnalyticsEvent.ScreenName category, String title, String message,
                          String positiveText, String neutralText, String negativeText,
                          RateListener listener) {

        this.category = category;
        this.title = title;
        this.message = message;
        this.positiveText = positiveText;
        this.neutralText = neutralText;
        this.negativeText = negativeText;
        this.listener = listener;
    }

    /**
     * setup the styles
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Specify the desired dialog style (i.e. dialog vs. fullscreen)
        setStyle(STYLE_NORMAL, R.style.vt_dialog);
        // Retain the dialog's instance across configuration changes
        setRetainInstance(true);
        // Restored after the process was gone, without the values and the listener given to
        // configure: it closes, and its screen shows a new one when it asks again.
        if (listener == null)
            dismiss();
    }

    /**
     * use a simple dialog builder for the standard dialog
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // All text and button labels come from the configured fields. A null label leaves that
        // button out.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton(positiveText, this);
        builder.setNeutralButton(neutralText, this);
        builder.setNegativeButton(negativeText, this);
        return builder.create();

    }

    /**
     * handle the selected click
     */
    @Override
    public void onClick(DialogInterface dialog, int button) {
        // Any other button value skips the listener and is tracked as Cancelled.
        AnalyticsEvent.ActionType action = AnalyticsEvent.ActionType.Cancelled;
        switch (button) {
            case DialogInterface.BUTTON_POSITIVE:
                listener.onRateMe();
                action = AnalyticsEvent.ActionType.RateMe;
                break;
            case DialogInterface.BUTTON_NEUTRAL:
                listener.onRemindLater();
                action = AnalyticsEvent.ActionType.RemindMeLater;
                break;

            case DialogInterface.BUTTON_NEGATIVE:
                listener.onNoThanks();
                action = AnalyticsEvent.ActionType.NoThanks;
                break;

            default:
                break;
        }

        // Tracked after the listener call, using category as the screen.
        analyticsTracker.track(new AnalyticsEvent.AnalyticsEventBuilder()
                .setScreen(category)
                .setEventType(AnalyticsEvent.EventType.Submit)
                .setAction(action)
                .build());
    }

    /**
     * clean up the view
     */
    @Override
    public void onDestroyView() {
        Dialog dialog = getDialog();
        // With a retained instance, clearing the dismiss message keeps the dialog from being
        // dismissed when its view is torn down on a configuration change.
        if (dialog != null && getRetainInstance())
            dialog.setDismissMessage(null);
        super.onDestroyView();
    }
}
