/*
 * Shows a subject picker for choosing a problem's subject, with search over it. onCreate fills the
 * titles from intent extras and passes all extras to SelectProblemSubjectFragment.
 * onSubjectSelected posts an ObjectEvent holding a Topic through the injected ApiService and
 * finishes, and back or Up posts an ObjectEvent with null. search swaps the subtitle icon for a
 * clear icon, and clearSearch puts the original icon and a title back before notifying fragments.
 */
package com.obvono.learningtools.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.obvono.learningtools.LearningToolsApplication;
import com.obvono.learningtools.apbiology.R;
import com.obvono.learningtools.fragment.SelectProblemSubjectFragment;

import javax.inject.Inject;

import unnamed.AnalyticsEvent;
import unnamed.ApiService;
import unnamed.AppModule;
import unnamed.ObjectEvent;
import unnamed.Topic;

public class SelectProblemSubjectActivity extends SearchableVTActivity {

  /**
   * Stores the svg name for the subhead of the activity when not searching
   */
  private String titleSvgName;

  /**
   * Filled by the inject call in onCreate, so it is null until that line runs.
   */
  @Inject
  public ApiService navigator;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    setTrackedScreen(AnalyticsEvent.ScreenName.SelectSubject);
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_select_problem_subject);
    ButterKnife.bind(this);
    // Must run before anything is posted through navigator.
    LearningToolsApplication.getInstance().getAppComponent().createSubcomponent(new AppModule(LearningToolsApplication.getSessionInfo())).inject(this);

    if (getSupportActionBar() != null) {
      getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    initActionBar();
    // Icon name from the launching intent, kept so clearSearch can restore it after search
    // replaces it.
    titleSvgName = getIntent().getStringExtra("titleSvgName");
    if (titleSvgName != null) {
      onSubtitleChanged(titleSvgName);
    }

    // Without the titleText extra the title is left unchanged here, whereas clearSearch later
    // falls back to the select-subject string.
    String extraTitle = getIntent().getStringExtra("titleText");
    if (extraTitle != null) {
      setTitle2(extraTitle);
    }
    setSubtitle2(getString(R.string.title_activity_select_subject));
    SelectProblemSubjectFragment selectProblemSubjectFragment = new SelectProblemSubjectFragment();
    // Passes every extra through, including titleSvgName and titleText.
    selectProblemSubjectFragment.setArguments(getIntent().getExtras());
    // Runs on every onCreate, including after recreation, replacing whatever fragment was restored
    // into that container.
    getSupportFragmentManager().beginTransaction().replace(R.id.fragment, selectProblemSubjectFragment).commit();
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    // Inflated before super so SearchableVTActivity can find action_search in this menu.
    getMenuInflater().inflate(R.menu.menu_search_only, menu);
    return super.onCreateOptionsMenu(menu);
  }


  @Override
  protected void onBackNavigation() {
    // Routes onBackNavigation to clearSearch, which resets the titles and the fragments' results.
    clearSearch();
  }

  @Override
  protected void clearSearch() {
    if (titleSvgName != null) {
      onSubtitleChanged(titleSvgName);
    }
    String extraTitle = getIntent().getStringExtra("titleText");
    // Unlike onCreate, this always sets a title, using the select-subject string when titleText is
    // absent.
    setTitle2(extraTitle != null ? extraTitle : getString(R.string.title_activity_select_subject));
    // Titles are reset before the fragments are told to clear.
    super.clearSearch();
  }

  @Override
  protected void search(final String query) {
    super.search(query);
    // Shows the clear icon while a search is active; clearSearch swaps it back only when
    // titleSvgName was given.
    onSubtitleChanged("x_in_circle.svg");
  }


  @Override
  public void onBackPressed() {
    super.onBackPressed();
    // Posted after super.onBackPressed, so listeners receive an event with no topic.
    navigator.post(new ObjectEvent(null));
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    if (item.getItemId() == android.R.id.home) {
      // Up also posts an event with no topic, then the base handling runs.
      navigator.post(new ObjectEvent(null));
    }
    return super.onOptionsItemSelected(item);
  }


  public void onSubjectSelected(String subjectName, long subjectId) {
    Topic topic = new Topic();
    topic.setId(subjectId);
    topic.setSubject(subjectName);
    // The Topic carries only the id and subject name given here.
    navigator.post(new ObjectEvent(topic));
    finish();
  }


  @OnClick(R.id.find_tutor)
  void onFindTutorClicked() {
    analytics.track(new AnalyticsEvent.AnalyticsEventBuilder()
        .setScreen(AnalyticsEvent.ScreenName.SelectSubject)
        .setEventType(AnalyticsEvent.EventType.Selected)
        .setAction(AnalyticsEvent.ActionType.FindTutor)
        .build());
    Intent findATutorIntent = new Intent(this, MainActivity.class);
    // CLEAR_TOP with SINGLE_TOP finishes the activities above an existing MainActivity and hands
    // this intent to that instance instead of creating another.
    findATutorIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
    findATutorIntent.putExtra("targetName", "FindTutor");
    startActivity(findATutorIntent);
  }

  @OnClick(R.id.call_vt)
  public void callVtClicked() {
    onResult(AnalyticsEvent.ScreenName.SelectSubject);
  }
}
