/*
 * Lets a signed-in user pick a subject when looking for a tutor. onCreate finishes at once if
 * there is no current user. Otherwise it builds a UiInjector subcomponent, exposed through
 * getComponent, and shows SelectSubjectFragment with the intent extras. When navigate is asked for
 * the TutorList screen, it opens TutorListActivity with the given bundle plus the remembered
 * zipCode. onResume finishes the activity if the user has since gone.
 */
package com.obvono.learningtools.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.MenuItem;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.obvono.learningtools.LearningToolsApplication;
import com.obvono.learningtools.apbiology.R;
import com.obvono.learningtools.fragment.SelectSubjectFragment;

import unnamed.AccountStore;
import unnamed.AnalyticsEvent;
import unnamed.AppModule;
import unnamed.ComponentProvider;
import timber.log.Timber;
import unnamed.Navigator2;
import unnamed.NavigationListener;
import unnamed.UiInjector;

public class SelectTutorSubjectActivity extends VTActivity implements ComponentProvider, NavigationListener {

  /**
   * Null until onCreate passes the user check, and stays null if onCreate finished early.
   */
  private UiInjector component;
  private SelectSubjectFragment subjectFragment;
  /**
   * Read from the extras only inside the action bar check, so it stays null when there is no
   * action bar.
   */
  private String zipCode;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    setTrackedScreen(AnalyticsEvent.ScreenName.TutorSubject);
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_select_tutor_subject);
    ButterKnife.bind(this);
    // finish() does not end onCreate, so it returns here when there is no user.
    if (AccountStore.getCurrentUser() == null) {
      finish();
      return;
    }
    // Built before the fragment is added, so getComponent already returns it when the fragment
    // attaches.
    component = LearningToolsApplication.getInstance().getAppComponent().createSubcomponent(
        new AppModule(LearningToolsApplication.getSessionInfo()));
    component.inject(this);

    initActionBar();
    onSubtitleChanged("find_a_tutor.svg");
    if (getSupportActionBar() != null) {
      getSupportActionBar().setDisplayHomeAsUpEnabled(true);
      getSupportActionBar().setHomeButtonEnabled(true);
      zipCode = getIntent().getStringExtra("zipCode");
      String subjectName = getIntent().getStringExtra("subjectName");
      if (subjectName != null) {
        setSubtitle2(subjectName);
      }
    }
    FragmentManager fragmentManager = getSupportFragmentManager();
    subjectFragment = new SelectSubjectFragment();
    subjectFragment.setArguments(getIntent().getExtras());
    // Unlike TutorDetailActivity, this replaces the fragment on every onCreate, including after
    // recreation.
    fragmentManager.beginTransaction().replace(R.id.fragment, subjectFragment).commit();

  }

  @Override
  public void onResume() {
    super.onResume();
    LearningToolsApplication.appStore = null;

    Timber.d("OnResume and user is %s", AccountStore.getCurrentUser() == null ? "null" : "valid");
    // Catches the user being cleared after onCreate, for example while another activity was in
    // front.
    if (AccountStore.getCurrentUser() == null) {
      finish();
    }
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      case android.R.id.home:
        // The fragment handles Up first. Only when navigateBack returns false does the activity
        // finish, and the base handler still runs after finish.
        if (subjectFragment.navigateBack()) {
          return true;
        }
        finish();
        break;
    }
    return super.onOptionsItemSelected(item);
  }

  @OnClick(R.id.call_tutoring)
  public void callTutoringClicked() {
    onResult(AnalyticsEvent.ScreenName.TutorSubject);
  }

  @Override
  public void navigate(Navigator2.Screen currentScreen, Bundle bundle) {
    // Any other screen is ignored.
    if (currentScreen == Navigator2.Screen.TutorList) {
      Intent intent = new Intent(this, TutorListActivity.class);
      // The bundle is attached whenever present; zipCode is added to it only when known.
      // Otherwise TutorListActivity starts with no extras at all.
      if (bundle != null) {
        if (zipCode != null) bundle.putString("zipCode", zipCode);
        intent.putExtras(bundle);
      }
      startActivity(intent);
    }
  }

  @Override
  public UiInjector getComponent() {
    // Null before onCreate injects, or when onCreate finished for lack of a user.
    return component;
  }
}
