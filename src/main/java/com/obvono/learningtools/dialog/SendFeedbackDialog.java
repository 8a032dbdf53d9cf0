/*
 * Collects a sender, subject and message and sends them as feedback. The subject is either fixed
 * text from the "staticSubject" argument or a spinner choice. In spinner mode, send stays disabled
 * behind a progress dialog until a DataEvent or ErrorEvent for this dialog fills the spinner. On
 * send, missing fields are listed in an alert that then focuses the first bad field. If there is
 * no request queue, the user is told the feedback was not sent. Otherwise feedbackService sends
 * it, a toast confirms, and the dialog closes. A View analytics event is logged in onCreate, and a
 * Submit event in each send callback.
 */
package com.obvono.learningtools.dialog;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.obvono.common.control.EditTextValidate;
import com.obvono.learningtools.LearningToolsApplication;
import com.obvono.learningtools.apbiology.R;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import unnamed.ActivityCallbacks;
import unnamed.AlertHelper;
import unnamed.AnalyticsEvent;
import unnamed.ApiService;
import unnamed.AppModule;
import unnamed.BitmapUtils;
import unnamed.EventListener;
import unnamed.ListUtils;
import timber.log.Timber;
import unnamed.ProblemApi;
import unnamed.RequestQueueHolder;
import unnamed.SubjectName;
import unnamed.TextSpanUtils;
import unnamed.User;

/**
 * Sends user feedback.  A subject can be provided through the "staticSubject" argument; if not provided,
 * a spinner with the application's subjects is shown.
 */
@SuppressWarnings({"HardCodedStringLiteral"})
public class SendFeedbackDialog extends VTDialogFragment implements ActivityCallbacks {

  // Registered with this dialog in onCreateView and unregistered in onDestroyView, so it holds the
  // dialog only while its views exist.
  @Inject
  public ApiService feedbackPresenter;
  // Carries the submitted feedback; its callbacks only log and record analytics.
  @Inject
  public ProblemApi feedbackService;
  // Given this dialog in spinner mode; the replies are handled by the two onEvent methods.
  @Inject
  public EventListener subjectLoader;

  // Bound in onCreateView and cleared by unbinder.unbind in onDestroyView, so these views are null
  // outside that span.
  @BindView(R.id.from_text) EditTextValidate fromText;
  @BindView(R.id.subject_text) TextView subjectText;
  @BindView(R.id.message_text) EditText messageText;
  @BindView(R.id.subject_spinner) Spinner subjectSpinner;
  @BindView(R.id.send_button) Button sendButton;

  private Unbinder unbinder;

  private String title;
  // Prefilled from the "from" argument, then replaced with the trimmed sender text on each send
  // click.
  private String from;
  private String subject;
  // Spinner entries built by whichever load event arrives; never set in static-subject mode.
  private List<String> subjects;
  private String message;
  private String analyticValue;

  // Set in onCreateView from the "staticSubject" argument; an empty string there selects spinner
  // mode.
  private String staticSubject = null;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState); 

    setStyle(STYLE_NORMAL, R.style.vt_dialog);

    // Because the instance is retained, onCreate runs once per dialog, so the View event and the
    // injection below are not repeated after rotation.
    setRetainInstance(true);
    if (getArguments() != null) {
      title = getArguments().getString("title");
      from = getArguments().getString("from");
      analyticValue = getArguments().getString("analyticValue");
    }
    // analyticsTracker is already set here, because the base class assigns it in onAttach, which
    // comes before onCreate.
    analyticsTracker.sendEvent(new AnalyticsEvent.AnalyticsEventBuilder()
        .setScreen(AnalyticsEvent.ScreenName.SendFeedback).setEventType(AnalyticsEvent.EventType.View)
        .putParam(AnalyticsEvent.ParamKey.Value, analyticValue).build());
    // Fills the @Inject fields, which onCreateView needs for register and the subject request.
    LearningToolsApplication.getInstance().getAppComponent().createSubcomponent(new AppModule(LearningToolsApplication.getSessionInfo())).inject(this);
  }

  @Override @SuppressLint("InflateParams")
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // Window features must be requested before the dialog's content is set, so this comes ahead of
    // inflation; onStart supplies the icon for it.
    getDialog().requestWindowFeature(Window.FEATURE_LEFT_ICON);

    View view = inflater.inflate(R.layout.dialog_send_feedback, container);
    unbinder = ButterKnife.bind(this, view);

    feedbackPresenter.register(this);

    if (title == null) {
      getDialog().setTitle(R.string.title_activity_send_feedback);
    } else {
      getDialog().setTitle(title);
    }

    if (from != null) {
      fromText.setText(from);
    }

    messageText.setFocusableInTouchMode(true);
    messageText.requestFocus();

    staticSubject = getArgumentOrEmpty("staticSubject");

    // A non-blank static subject is shown as fixed text. Otherwise the spinner is shown and send
    // is disabled until a load event for this dialog fills the spinner.
    if (!TextSpanUtils.isBlank(staticSubject)) {
      subjectText.setText(staticSubject.trim());
      subjectText.setVisibility(View.VISIBLE);
      subjectSpinner.setVisibility(View.GONE);
    } else {
      sendButton.setEnabled(false);
      subjectText.setVisibility(View.GONE);
      subjectSpinner.setVisibility(View.VISIBLE);
      showProgress(R.string.progress_loading);
      subjectLoader.onEvent(this);
    }

    return view;
  }

  @SuppressWarnings("deprecation")
  @Override
  public void onStart() {
    // Set before super.onStart, where DialogFragment shows the dialog, so the icon is in place
    // when the window appears.
    Drawable icon = BitmapUtils.tintedDrawableAssetSquare(getContext(), ContextCompat.getColor(getContext(), R.color.DialogTitleText),
        "vt_icon_white.svg", 96);
    getDialog().setFeatureDrawable(Window.FEATURE_LEFT_ICON, icon);

    super.onStart();
  }

  @Override
  public void onResume() {
    super.onResume();
    // Reapplied on every resume so the tablet width cap holds whenever the dialog returns to the
    // foreground.
    applyMaxWidth();
  }

  @Override
  public void onDestroyView() {
    feedbackPresenter.unregister(this);

    unbinder.unbind();
    // With a retained instance, clearing the dismiss message keeps the dialog's teardown in a
    // configuration change from dismissing the fragment.
    if ((getDialog() != null) && getRetainInstance()) {
      getDialog().setDismissMessage(null);
    }
    super.onDestroyView();
  }

  @Override
  public void onDestroy() {
    TextSpanUtils.clearTextLineCache();
    super.onDestroy();
  }

  private String getSubject() {
    // Spinner mode relies on send staying disabled until an adapter with at least one entry is
    // set, so getSelectedItem has a value here.
    return !TextSpanUtils.isBlank(staticSubject) ? staticSubject.trim() : subjectSpinner.getSelectedItem().toString().trim();
  }

  @OnClick(R.id.send_button) public void onSendFeedbackClicked() {
    from = fromText.getText().toString().trim();
    subject = getSubject();
    message = messageText.getText().toString().trim();

    EditText nextFocus = null;
    StringBuilder sb = new StringBuilder();
    // Both checks run so one alert can list every problem; nextFocus keeps the first failing
    // field, the sender ahead of the message.
    if ((from.length() < 1) || !fromText.isValid()) {
      sb.append('\n').append(getString(R.string.feedback_missing_email));
      nextFocus = fromText;
    }
    if (message.length() < 1) {
      sb.append('\n').append(getString(R.string.feedback_missing_message));
      if (nextFocus == null) {
        nextFocus = messageText;
      }
    }

    if (sb.length() != 0) {
      // Each message was added with a leading newline; dropping the first leaves them
      // newline-separated, e.g. both missing gives "\nE\nM", then "E\nM".
      sb.deleteCharAt(0);

      final EditText focusView = nextFocus;
      // The alert ignores back and outside taps; its Close button closes it and moves focus to the
      // first failing field.
      AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
      builder.setTitle(getString(R.string.title_activity_send_feedback));
      builder.setCancelable(false).setIcon(R.mipmap.ic_launcher)
          .setPositiveButton(getString(R.string.button_close), new DialogInterface.OnClickListener() {
            @Override public void onClick(DialogInterface dialog, int id) {
              dialog.cancel();
              if (focusView != null) {
                focusView.setFocusableInTouchMode(true);
                focusView.requestFocus();
              }
            }
          });
      AlertDialog alert = builder.create();

      LayoutInflater inflater = alert.getLayoutInflater();
      @SuppressLint("InflateParams") View dialogView = inflater.inflate(R.layout.dialog_wrap_text, null);
      ((TextView)dialogView.findViewById(R.id.wrap_text)).setText(sb.toString());

      alert.setView(dialogView);
      alert.show();

    } else if (RequestQueueHolder.getRequestQueue() == null) {
      // With no request queue the feedback is not attempted.
      AlertHelper.showAlert(getActivity(), getString(R.string.title_activity_send_feedback),
          getString(R.string.feedback_not_sent));

    } else {
      submitFeedback();
    }
  }

  private void submitFeedback() {
    // A blank subject is sent as the subject_empty string instead.
    String subj = TextSpanUtils.isBlank(subject) ? getString(R.string.subject_empty) : subject;
    feedbackService.sendFeedback(subj, message, from, new ProblemApi.ResultCallback<User>() {
      @Override
      public void onResult(User ignored) {
        Timber.d("Feedback call successful");
        // Success and error each log a Submit event with the same analyticValue as the View event,
        // one marked with a success result and the other with the error text.
        analyticsTracker.sendEvent(new AnalyticsEvent.AnalyticsEventBuilder()
            .setScreen(AnalyticsEvent.ScreenName.SendFeedback).setEventType(AnalyticsEvent.EventType.Submit)
            .putParam(AnalyticsEvent.ParamKey.Value, analyticValue).setResult(AnalyticsEvent.ResultType.Success).build());
      }
    }, new ProblemApi.CompletionCallback() {
      @Override
      public void onError(String errorMessage) {
        analyticsTracker.sendEvent(new AnalyticsEvent.AnalyticsEventBuilder()
            .setScreen(AnalyticsEvent.ScreenName.SendFeedback).setEventType(AnalyticsEvent.EventType.Submit)
            .putParam(AnalyticsEvent.ParamKey.Value, analyticValue).setError(errorMessage).build());
      }

      @Override
      public void onSuccess() {
        Timber.w("Unauthorized.  Feedback not sent.");
      }
    });

    // The toast and dismiss follow the sendFeedback call directly rather than sitting in a
    // callback, so they run whatever the callbacks later report.
    AlertHelper.showToast(null, getContext(), getString(R.string.toast_feedback_submitted), Toast.LENGTH_LONG);

    dismiss();
  }

  // ---------------------------------------------------------------------------
  // Events
  // ---------------------------------------------------------------------------

  @SuppressWarnings("unused")
  @Subscribe(threadMode = ThreadMode.MAIN) public void onEvent(EventListener.DataEvent event) {
    // Only events for which isFor(this) holds are handled; all others pass through unchanged.
    if (event.isFor(this)) {
      hideProgress();

      subjects = ListUtils.map(event.items, new ListUtils.Mapper<SubjectName, String>() {
        @Override
        public String map(SubjectName item) {

          return item.getName();
        }
      });

      // An empty subject list gets the general-feedback entry, so the spinner always has something
      // to select.
      if (subjects.size() < 1) {
        subjects.add(getString(R.string.subject_general_feedback));
      }
      ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(), R.layout.spinner_simple, subjects);
      adapter.setDropDownViewResource(R.layout.spinner_simple_dropdown);
      subjectSpinner.setAdapter(adapter);
      sendButton.setEnabled(true);
    }
  }

  @SuppressWarnings("unused")
  @Subscribe(threadMode = ThreadMode.MAIN) public void onEvent(EventListener.ErrorEvent event) {
    if (event.isFor(this)) {
      // The list is still null if no DataEvent came first; the general-feedback entry is appended
      // to whatever it already holds.
      if (subjects == null) {
        subjects = new ArrayList<>();
      }
      subjects.add(getString(R.string.subject_general_feedback));
      ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(), R.layout.spinner_simple, subjects);
      adapter.setDropDownViewResource(R.layout.spinner_simple_dropdown);
      subjectSpinner.setAdapter(adapter);
      sendButton.setEnabled(true);

      hideProgress();
    }
  }
}
