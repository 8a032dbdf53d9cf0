/*
 * Collects a free tutoring trial request from a signed-in user and sends it to the server.
 * onCreate leaves at once when no user is signed in. Otherwise it injects the service fields,
 * wires up the form, registers with apiService and asks searchApi for the subjects, with a
 * progress indicator shown until a DataEvent or ErrorEvent for this activity arrives. The subject
 * list fills the spinner and the subjects field in the same order, which is how submit maps the
 * spinner position to a subject id. Submit checks the form and calls syncStore.saveRecord, whose
 * PayloadEvent or ErrorEvent ends the progress and shows an alert.
 */
package com.obvono.learningtools.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Spinner;

import com.obvono.common.control.EditTextValidate;
import com.obvono.learningtools.LearningToolsApplication;
import com.obvono.learningtools.apbiology.R;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import unnamed.AccountStore;
import unnamed.AlertHelper;
import unnamed.AnalyticsEvent;
import unnamed.ApiService;
import unnamed.AppModule;
import unnamed.AppPreferences;
import unnamed.Payload;
import unnamed.SearchApi;
import unnamed.Subject;
import unnamed.SyncStore;

/**
 * Request form for a free tutoring trial. The subjects offered are the promo-enabled ones from
 * searchApi; the filled form goes to the server through syncStore.saveRecord, and a confirmed
 * request is remembered per user in appPreferences.
 */
public class FreeTrialActivity extends VTActivity {
  /**
   * Filled by inject in onCreate.
   */
  public SearchApi searchApi;
  public SyncStore syncStore;
  public ApiService apiService;
  public AppPreferences appPreferences;

  private EditTextValidate firstNameText;
  private EditTextValidate lastNameText;
  private EditTextValidate emailText;
  private EditTextValidate phoneText;
  private EditTextValidate zipCodeText;
  private Spinner subjectSpinner;
  private CheckBox ageCheckBox;

  /**
   * Empty until the DataEvent arrives, so a submit before then fails the subject check instead of
   * indexing past the end of the list.
   */
  private List<Subject> subjects = new ArrayList<>();

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    setTrackedScreen(AnalyticsEvent.ScreenName.FreeTrial);
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_free_trial);

    // Returns before inject, so every injected service stays null; onDestroy still runs and checks
    // apiService for null because of this.
    if (AccountStore.getCurrentUser() == null) {
      finish();
      return;
    }

    LearningToolsApplication.getInstance().getAppComponent()
        .createSubcomponent(new AppModule(LearningToolsApplication.getSessionInfo())).inject(this);

    if (getSupportActionBar() != null) {
      getSupportActionBar().setDisplayHomeAsUpEnabled(true);
      getSupportActionBar().setHomeButtonEnabled(true);
    }
    initActionBar();
    setTitle2(getString(R.string.title_activity_free_trial));

    firstNameText = (EditTextValidate) findViewById(R.id.free_trial_first_name);
    lastNameText = (EditTextValidate) findViewById(R.id.free_trial_last_name);
    emailText = (EditTextValidate) findViewById(R.id.free_trial_email);
    phoneText = (EditTextValidate) findViewById(R.id.free_trial_phone);
    zipCodeText = (EditTextValidate) findViewById(R.id.free_trial_zip_code);
    subjectSpinner = (Spinner) findViewById(R.id.free_trial_subject);
    ageCheckBox = (CheckBox) findViewById(R.id.free_trial_age);
    Button submitButton = (Button) findViewById(R.id.free_trial_submit);
    submitButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        onSubmitClicked();
      }
    });

    // Registered before the subject request is made, so the reply events have a subscriber when
    // they arrive.
    apiService.register(this);

    // The subject list comes back as a DataEvent for this activity.
    showProgress(R.string.progress_loading);
    searchApi.onEvent(this);
  }

  @Override
  protected void onDestroy() {
    // Null when onCreate finished early because no user was signed in.
    if (apiService != null) {
      apiService.unregister(this);
    }
    super.onDestroy();
  }

  void onSubmitClicked() {
    String firstName = firstNameText.getText().toString().trim();
    String lastName = lastNameText.getText().toString().trim();
    String email = emailText.getText().toString().trim();
    String phone = phoneText.getText().toString().trim();
    String zipCode = zipCodeText.getText().toString().trim();
    // AdapterView returns INVALID_POSITION (-1) when nothing is selected, for example while the
    // spinner has no adapter or an empty list.
    int subjectIndex = subjectSpinner.getSelectedItemPosition();

    // One line per invalid field, in form order.
    StringBuilder errors = new StringBuilder();
    if (firstName.length() < 1) {
      errors.append('\n').append(getString(R.string.profile_error_first_name_required));
    }
    if (lastName.length() < 1) {
      errors.append('\n').append(getString(R.string.profile_error_last_name_required));
    }
    if (email.length() < 1 || !emailText.isValid()) {
      errors.append('\n').append(getString(R.string.profile_error_email_not_valid));
    }
    if (phone.length() < 1 || !phoneText.isValid()) {
      errors.append('\n').append(getString(R.string.request_error_phone_required));
    }
    if (zipCode.length() < 1 || !zipCodeText.isValid()) {
      errors.append('\n').append(getString(R.string.request_error_zip_code_required));
    }
    // Covers both -1 (no selection) and a position past the list, so subjects.get below always
    // stays in range.
    if (subjectIndex < 0 || subjectIndex >= subjects.size()) {
      errors.append('\n').append(getString(R.string.free_trial_error_subject_required));
    }

    if (errors.length() != 0) {
      // substring(1) drops the newline in front of the first message; for example, missing first
      // and last names give "\nA\nB", which is shown as "A\nB".
      AlertHelper.showAlert(this, getString(R.string.title_activity_free_trial), errors.substring(1));
    } else {
      showProgress(R.string.progress_sending_request);
      syncStore.saveRecord(new Payload(firstName, lastName, email, ageCheckBox.isChecked(),
          subjects.get(subjectIndex).getId(), phone, zipCode));
    }
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onEvent(SearchApi.DataEvent event) {
    // isFor skips subject results that were requested by some other screen.
    if (event.isFor(this)) {
      hideProgress();
      // The list is replaced rather than appended to, so each spinner position stays equal to its
      // index in subjects.
      subjects = event.subjects;
      List<String> names = new ArrayList<>();
      for (Subject subject : subjects) {
        names.add(subject.getName());
      }
      ArrayAdapter<String> adapter = new ArrayAdapter<>(this, R.layout.spinner_simple, names);
      adapter.setDropDownViewResource(R.layout.spinner_simple_dropdown);
      subjectSpinner.setAdapter(adapter);
    }
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onEvent(SearchApi.ErrorEvent error) {
    if (error.isFor(this)) {
      hideProgress();
      AlertHelper.showAlert(this, getString(R.string.title_activity_free_trial), error.message, true);
    }
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onEvent(SyncStore.PayloadEvent event) {
    hideProgress();
    // The flag is keyed by the current user's id, so it applies only to the account that sent the
    // request.
    appPreferences.setHasRequestedFreeTrial(AccountStore.getCurrentUser().getId(), true);
    AlertHelper.showAlert(this, getString(R.string.title_activity_free_trial),
        getString(R.string.free_trial_request_sent), true);
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onEvent(SyncStore.ErrorEvent error) {
    // Only the progress indicator ends; the form keeps its values, so the user can submit again.
    hideProgress();
    AlertHelper.showAlert(this, getString(R.string.title_activity_free_trial), error.message);
  }
}
