package com.obvono.learningtools.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.Toast;

import com.obvono.learningtools.LearningToolsApplication;
import com.obvono.learningtools.apbiology.R;
import com.obvono.learningtools.fragment.PracticeTestFragment;

import unnamed.AccountStore;
import unnamed.AnalyticsEvent;
import unnamed.AppModule;
import unnamed.ComponentProvider;
import timber.log.Timber;
import unnamed.Navigator2;
import unnamed.NavigationListener;
import unnamed.UiInjector;

/**
 * Hosts a PracticeTestFragment, supplies its component through getComponent, and opens the results
 * screen on request.
 */
public class PracticeTestActivity extends VTActivity implements ComponentProvider, NavigationListener {

  private AnalyticsEvent.ScreenName analyticsScreen = AnalyticsEvent.ScreenName.PracticeTest;
  private AnalyticsEvent.ScreenName analyticsListScreen = AnalyticsEvent.ScreenName.PracticeTestList;
  private PracticeTestFragment testFragment;
  private UiInjector testSession;
  /**
   * Carried forward to the results screen in navigate.
   */
  private String titleSvgName;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_practice_test);

    // slap out here if our user doesn't exist
    if (AccountStore.getCurrentUser() == null) {
      finish();
      return;
    }

    // get our analytics header which will be constants to most practice test (review by course, subject, topic)
    if (getIntent().hasExtra("analyticsScreen")) {
      // These extras replace the PracticeTest and PracticeTestList defaults only when present.
      analyticsScreen = (AnalyticsEvent.ScreenName) getIntent().getSerializableExtra("analyticsScreen");
    }

    if (getIntent().hasExtra("analyticsListScreen")) {
      analyticsListScreen = (AnalyticsEvent.ScreenName) getIntent().getSerializableExtra("analyticsListScreen");
    }

    setTrackedScreen(analyticsScreen);
    homeAsUpEnabled = true;

    if (getSupportActionBar() != null) {
      getSupportActionBar().setDisplayHomeAsUpEnabled(true);
      getSupportActionBar().setHomeButtonEnabled(true);
    }
    titleSvgName = getIntent().getStringExtra("titleSvgName");

    // let the base class do rest of it on our special title view resource
    initActionBar();
    setTitleResource(R.string.drawer_practice_test);

    // request that third level component be built
    testSession = LearningToolsApplication.getInstance().getAppComponent()
        .createSubcomponent(new AppModule(LearningToolsApplication.getSessionInfo()));
    testSession.inject(this);

    // the fragment receives its arguments through the intent extras
    testFragment = new PracticeTestFragment();
    // we'll get the bundle extras straight through to the fragment
    testFragment.setArguments(getIntent().getExtras());
    // finalize with a replace operation
    getSupportFragmentManager().beginTransaction()
        .replace(R.id.fragment, testFragment)
        .commit();
  }

  @Override
  public void onResume() {
    super.onResume();

    // slap out here if our user doesn't exist
    if (AccountStore.getCurrentUser() == null) {
      finish();
    }
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // release the memory for the component
    testSession = null;
  }

  private void showQuitDialog() {
    AlertDialog.Builder builder = new AlertDialog.Builder(this);
    // The dialog cannot be cancelled, so one of the options must be picked. Indexes 0, 1 and 2
    // follow the order of test_confirm_quit_options: quit, quit and see results, continue. Each
    // records a Quit event with the matching Value.
    builder.setTitle(R.string.test_confirm_quit_title)
        .setCancelable(false)
        .setItems(R.array.test_confirm_quit_options, new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {

            if (which == 0) {
              analytics.record(new AnalyticsEvent.AnalyticsEventBuilder().setScreen(analyticsScreen)
                  .setEventType(AnalyticsEvent.EventType.Quit)
                  .putParam(AnalyticsEvent.ParamKey.TestId, testFragment.getProblemId())
                  .putParam(AnalyticsEvent.ParamKey.TestName, testFragment.getAnalyticsProblemName())
                  .putParam(AnalyticsEvent.ParamKey.Value, "Quit Now")
                  .putParam(AnalyticsEvent.ParamKey.TestTime, testFragment.getTotalTime())
                  .build()
              );
              // quit operation means we just terminate and finish
              Timber.i("quit now");
              Toast.makeText(PracticeTestActivity.this, "Test ended.", Toast.LENGTH_SHORT).show();
              testFragment.terminateProgress();
              finish();
            } else if (which == 1) {
              analytics.record(new AnalyticsEvent.AnalyticsEventBuilder().setScreen(analyticsScreen)
                  .setEventType(AnalyticsEvent.EventType.Quit)
                  .putParam(AnalyticsEvent.ParamKey.TestId, testFragment.getProblemId())
                  .putParam(AnalyticsEvent.ParamKey.TestName, testFragment.getAnalyticsProblemName())
                  .putParam(AnalyticsEvent.ParamKey.Value, "Quit and See Results")
                  .putParam(AnalyticsEvent.ParamKey.TestTime, testFragment.getTotalTime())
                  .build()
              );

              // quit and see results means we just shell over to the fragment and ask to see results
              Timber.i("quit and see results");
              testFragment.showResults(null);
            } else if (which == 2) {
              analytics.record(new AnalyticsEvent.AnalyticsEventBuilder().setScreen(analyticsScreen)
                  .setEventType(AnalyticsEvent.EventType.Quit)
                  .putParam(AnalyticsEvent.ParamKey.TestId, testFragment.getProblemId())
                  .putParam(AnalyticsEvent.ParamKey.TestName, testFragment.getAnalyticsProblemName())
                  .putParam(AnalyticsEvent.ParamKey.Value, "Continue")
                  .putParam(AnalyticsEvent.ParamKey.TestTime, testFragment.getTotalTime())
                  .build()
              );

              // continue the test
              dialog.dismiss();
              testFragment.resumeProgress();
            }
          }
        });

    AlertDialog dialog = builder.create();
    // pause any and all progress activity until dialog is done
    testFragment.pauseProgress();
    // then pop it up
    dialog.show();
  }

  @Override
  public void onBackPressed() {
    // Back and the home button both go through the quit dialog, so the test is never left without
    // a choice.
    showQuitDialog();
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    boolean rc = false;
    if (item.getItemId() == android.R.id.home) {
      showQuitDialog();
      rc = true;
    } else {
      rc = super.onOptionsItemSelected(item);
    }
    return rc;
  }

  // the test session serves as the component for the fragment
  @Override
  public UiInjector getComponent() {
    return testSession;
  }

  // Abstract handling of a navigation request
  @Override
  public void navigate(Navigator2.Screen s, Bundle extra) {
    // Only TestResults is handled; other screens are ignored.
    if (s == Navigator2.Screen.TestResults) {

      Intent resultsIntent = new Intent(PracticeTestActivity.this, ResultsViewActivity.class);
      if (extra == null) {
        // A null bundle is replaced so titleSvgName can still be added.
        extra = new Bundle();
      }

      // stuff the image path in
      extra.putString("titleSvgName", titleSvgName);

      // put whatever is in the bundle into the intent
      resultsIntent.putExtras(extra);
      startActivity(resultsIntent);
      // done with this session
      finish();
    }
  }
}
