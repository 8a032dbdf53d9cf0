package com.obvono.learningtools.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.obvono.common.control.EditTextValidate;
import com.obvono.learningtools.LearningToolsApplication;
import com.obvono.learningtools.apbiology.R;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import unnamed.AccountStore;
import unnamed.AlertHelper;
import unnamed.AnalyticsEvent;
import unnamed.ApiService;
import unnamed.AppModule;
import unnamed.ContactRequest;
import unnamed.NoteRepository;
import unnamed.TutorRequestStore;

/**
 * Contact form asking a tutor for tutoring in one subject. It is prefilled from the last request
 * the user sent, saves what is sent for the next time, and opens ThankYouActivity once the server
 * has taken the request. Name, phone and zip code are required; the email may be left blank.
 */
public class RequestTutorActivity extends VTActivity {
  public static final String tutorIdExtra = "tutorId";
  public static final String subjectIdExtra = "subjectId";

  /**
   * Filled by inject in onCreate.
   */
  public NoteRepository requestPresenter;
  public TutorRequestStore profileStore;
  public ApiService eventRegistrar;

  private EditTextValidate nameText;
  private EditTextValidate emailText;
  private EditTextValidate phoneText;
  private EditTextValidate zipCodeText;

  private long tutorId;
  private long subjectId;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    setTrackedScreen(AnalyticsEvent.ScreenName.TutorRequest);
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_request_tutor);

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
    setTitle2(getString(R.string.title_activity_request_tutor));
    // The tutor list and details screens leave the chosen tutor here before opening this screen.
    if (LearningToolsApplication.appStore != null) {
      setSubtitle2(LearningToolsApplication.appStore.getFirstName());
    }

    tutorId = getIntent().getLongExtra(tutorIdExtra, 0);
    subjectId = getIntent().getLongExtra(subjectIdExtra, 0);

    nameText = (EditTextValidate) findViewById(R.id.request_name);
    emailText = (EditTextValidate) findViewById(R.id.request_email);
    phoneText = (EditTextValidate) findViewById(R.id.request_phone);
    zipCodeText = (EditTextValidate) findViewById(R.id.request_zip_code);
    Button sendButton = (Button) findViewById(R.id.request_send);
    sendButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        onSendClicked();
      }
    });

    if (profileStore.hasSavedData()) {
      nameText.setText(profileStore.getFirstName());
      emailText.setText(profileStore.getEmail());
      phoneText.setText(profileStore.getPhone());
      zipCodeText.setText(profileStore.getZipCode());
    }

    eventRegistrar.register(this);
  }

  @Override
  protected void onDestroy() {
    if (eventRegistrar != null) {
      eventRegistrar.unregister(this);
    }
    super.onDestroy();
  }

  void onSendClicked() {
    String name = nameText.getText().toString().trim();
    String email = emailText.getText().toString().trim();
    String phone = phoneText.getText().toString().trim();
    String zipCode = zipCodeText.getText().toString().trim();

    // One line per invalid field, in form order.
    StringBuilder errors = new StringBuilder();
    if (name.length() < 1) {
      errors.append('\n').append(getString(R.string.request_error_name_required));
    }
    if (!emailText.isValid()) {
      errors.append('\n').append(getString(R.string.request_error_email_not_valid));
    }
    if (phone.length() < 1 || !phoneText.isValid()) {
      errors.append('\n').append(getString(R.string.request_error_phone_required));
    }
    if (zipCode.length() < 1 || !zipCodeText.isValid()) {
      errors.append('\n').append(getString(R.string.request_error_zip_code_required));
    }

    if (errors.length() != 0) {
      AlertHelper.showAlert(this, getString(R.string.title_activity_request_tutor), errors.substring(1));
    } else {
      // Remembered for the next request, whether or not this one goes through.
      profileStore.save(name, null, email, phone, zipCode, null);

      ContactRequest request = new ContactRequest();
      request.setSubjectId(subjectId);
      request.setFullName(name);
      // A blank email is left out of the request.
      request.setEmail(email.length() == 0 ? null : email);
      request.setPhone(phone);
      request.setZipCode(zipCode);

      showProgress(R.string.progress_sending_request);
      requestPresenter.saveNote(tutorId, request);
    }
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onEvent(NoteRepository.ValueEvent event) {
    hideProgress();
    startActivity(new Intent(this, ThankYouActivity.class));
    finish();
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onEvent(NoteRepository.ErrorEvent event) {
    hideProgress();
    AlertHelper.showAlert(this, getString(R.string.title_activity_request_tutor), event.message);
  }
}
