package com.obvono.learningtools.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.obvono.learningtools.LearningToolsApplication;
import com.obvono.learningtools.apbiology.R;
import com.obvono.learningtools.fragment.ResultsViewFragment;

import unnamed.AccountStore;
import unnamed.AnalyticsEvent;
import unnamed.AppModule;
import unnamed.ComponentProvider;
import unnamed.Navigator2;
import unnamed.UiInjector;

/**
 * Shows one test result. It hosts ResultsViewFragment with the intent extras as its arguments
 * (problemRespondentId), shows titleSvgName as the title icon and subtitleText as the subtitle,
 * and offers a retake of the test when showRetake is set.
 */
public class ResultsViewActivity extends VTActivity implements ComponentProvider, Navigator2 {

  private UiInjector component;
  private ResultsViewFragment resultsFragment;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    setTrackedScreen(AnalyticsEvent.ScreenName.TestResults);
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_results_view);

    if (AccountStore.getCurrentUser() == null) {
      finish();
      return;
    }

    if (getSupportActionBar() != null) {
      getSupportActionBar().setDisplayHomeAsUpEnabled(true);
      getSupportActionBar().setHomeButtonEnabled(true);
    }
    initActionBar();
    setTitle2(getString(R.string.title_activity_results_view));
    setSubtitle2(getIntent().getStringExtra("subtitleText"));
    String titleSvgName = getIntent().getStringExtra("titleSvgName");
    if (titleSvgName != null && actionBarIcon != null) {
      actionBarIcon.setSvgName(titleSvgName);
      actionBarIcon.setVisibility(View.VISIBLE);
    }

    // The fragment injects itself from getComponent in onCreateView, so the component comes
    // first.
    component = LearningToolsApplication.getInstance().getAppComponent().createSubcomponent(
        new AppModule(LearningToolsApplication.getSessionInfo()));
    component.inject(this);

    if (savedInstanceState == null) {
      resultsFragment = new ResultsViewFragment();
      resultsFragment.setArguments(getIntent().getExtras());
      getSupportFragmentManager().beginTransaction().replace(R.id.fragment, resultsFragment).commit();
    } else {
      resultsFragment = (ResultsViewFragment) getSupportFragmentManager().findFragmentById(R.id.fragment);
    }
  }

  @Override
  protected void onDestroy() {
    component = null;
    super.onDestroy();
  }

  @Override
  public UiInjector getComponent() {
    return component;
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    getMenuInflater().inflate(R.menu.menu_results_view, menu);
    // Retake needs the test's id, which only the callers that offer it pass.
    menu.findItem(R.id.action_retake).setVisible(getIntent().getBooleanExtra("showRetake", false));
    return super.onCreateOptionsMenu(menu);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    boolean handled = true;
    if (item.getItemId() == R.id.action_retake) {
      retakeTest();
    } else if (item.getItemId() == R.id.action_share) {
      if (resultsFragment != null) {
        resultsFragment.shareResults(false);
      }
    } else {
      handled = super.onOptionsItemSelected(item);
    }
    return handled;
  }

  /**
   * Starts the same test again and closes the results, so back from the new test does not return
   * to them.
   */
  private void retakeTest() {
    Intent source = getIntent();
    Bundle args = new Bundle();
    args.putLong("problemId", source.getLongExtra("problemId", -1));
    args.putString("problemName", source.getStringExtra("problemName"));
    args.putString("titleSvgName", source.getStringExtra("titleSvgName"));
    args.putBoolean("isRetake", true);
    if (source.hasExtra("analyticsScreen")) {
      args.putSerializable("analyticsScreen", source.getSerializableExtra("analyticsScreen"));
    }
    // PracticeTestFragment logs the retake against this screen.
    args.putSerializable("analyticsListScreen", AnalyticsEvent.ScreenName.TestResults);

    navigate2(Screen.PracticeTest, args);
    finish();
  }

  /**
   * The results page links to the subject's resource lists; the retake opens the test.
   */
  @Override
  public void navigate2(Screen screen, Bundle bundle) {
    Class activityClass = null;
    switch (screen) {
      case DiagnosticTestList:
        activityClass = DiagnosticTestListDrawerActivity.class;
        break;
      case PracticeTestList:
        activityClass = PracticeTestListDrawerActivity.class;
        break;
      case QuestionDay:
        activityClass = QuestionDayActivity.class;
        break;
      case FlashcardConceptList:
        activityClass = FlashcardConceptListDrawerActivity.class;
        break;
      case LearnConceptList:
        activityClass = LearnConceptListDrawerActivity.class;
        break;
      case PracticeTest:
        activityClass = PracticeTestActivity.class;
        break;
    }
    if (activityClass != null) {
      Intent intent = new Intent(this, activityClass);
      if (bundle != null) {
        intent.putExtras(bundle);
      }
      startActivity(intent);
    }
  }
}
