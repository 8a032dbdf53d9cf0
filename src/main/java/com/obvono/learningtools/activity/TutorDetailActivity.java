/*
 * Shows a tutor's details to a signed-in user and acts on the fragment's requests. It builds a
 * UiInjector subcomponent, exposes it through getComponent and releases it in onDestroy.
 * TutorDetailsFragment is added with the intent extras on first creation only. onMessage calls set
 * the subtitle, and navigate opens RequestTutorActivity for the TutorRequest screen.
 */
package com.obvono.learningtools.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.obvono.learningtools.LearningToolsApplication;
import com.obvono.learningtools.apbiology.R;
import com.obvono.learningtools.fragment.TutorDetailsFragment;

import unnamed.AccountStore;
import unnamed.AnalyticsEvent;
import unnamed.AppModule;
import unnamed.ComponentProvider;
import unnamed.ErrorCallback;
import unnamed.Navigator2;
import unnamed.NavigationListener;
import unnamed.UiInjector;

public class TutorDetailActivity extends VTActivity implements ComponentProvider, NavigationListener, ErrorCallback {

  /**
   * Null before injection, after onDestroy, and when onCreate finished early.
   */
  private UiInjector component;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    setTrackedScreen(AnalyticsEvent.ScreenName.TutorProfile);
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_tutor_details);

    // finish() does not end onCreate, so it returns here when there is no user.
    if (AccountStore.getCurrentUser() == null) {
      finish();
      return;
    }
    // Views are bound only once the user check has passed.
    ButterKnife.bind(this);

    if (getSupportActionBar() != null) {
      getSupportActionBar().setDisplayHomeAsUpEnabled(true);
      getSupportActionBar().setHomeButtonEnabled(true);
    }
    initActionBar();
    onSubtitleChanged("find_a_tutor.svg");

    component = LearningToolsApplication.getInstance().getAppComponent().createSubcomponent(
        new AppModule(LearningToolsApplication.getSessionInfo()));
    component.inject(this);


    // After recreation the fragment manager restores the existing fragment, so adding one again
    // would stack a duplicate.
    if (savedInstanceState == null) {
      Fragment tutorListFragment = new TutorDetailsFragment();
      tutorListFragment.setArguments(getIntent().getExtras());
      getSupportFragmentManager().beginTransaction().replace(R.id.fragment, tutorListFragment).commit();
    }

  }

  @Override
  protected void onDestroy() {
    // Released before super; getComponent returns null from here on.
    component = null;
    super.onDestroy();
  }

  @Override
  public UiInjector getComponent() {
    return component;
  }

  @OnClick(R.id.call_tutoring)
  public void callVtClicked() {
    onResult(AnalyticsEvent.ScreenName.TutorProfile);
  }

  @Override
  public void onMessage(int stringId, String message) {
    setSubtitle2(message);
  }

  @Override
  public void navigate(Navigator2.Screen currentScreen, Bundle bundle) {
   // Other screens are ignored; a null bundle starts RequestTutorActivity without extras.
   if (currentScreen == Navigator2.Screen.TutorRequest) {
      Intent intent = new Intent(this, RequestTutorActivity.class);
      if (bundle != null) {
        intent.putExtras(bundle);
      }
      startActivity(intent);
    }
  }
}
