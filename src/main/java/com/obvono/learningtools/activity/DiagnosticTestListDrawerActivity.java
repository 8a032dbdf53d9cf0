/*
 * Drawer screen that lists the diagnostic tests for one chosen subject inside a
 * ProblemItemListFragment. onCreate injects the repository, item store and two syncers, then
 * registers listeners on all of them. onPostCreate wires subject choice through either a
 * FragmentComponent (targeted app) or a SubjectLoader. Every reload goes through returnToMain,
 * which syncs test results if needed, then syncs the subject if needed, then asks the item store
 * to reload. The store's onRemoved callback hands the list to the fragment. EventBus events and
 * onResume start the same chain again when the subject changes or a practice test has reported
 * results.
 */
package com.obvono.learningtools.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.Menu;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.obvono.learningtools.LearningToolsApplication;
import com.obvono.learningtools.apbiology.R;
import com.obvono.learningtools.fragment.PracticeTestFragment;
import com.obvono.learningtools.fragment.ProblemItemListFragment;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import unnamed.AccountStore;
import unnamed.AlertHelper;
import unnamed.AnalyticsEvent;
import unnamed.AppModule;
import unnamed.DateUtils;
import unnamed.EmptyListener;
import unnamed.FragmentComponent;
import unnamed.ItemStore;
import unnamed.ObjectEvent;
import unnamed.ComponentProvider;
import unnamed.ProblemQuestion;
import unnamed.ProblemRepository;
import unnamed.ProblemSetProblem;
import unnamed.ProblemSubjectMapper;
import unnamed.QuestionGroup;
import unnamed.QuestionScoredItem;
import unnamed.SubjectLoader;
import unnamed.Syncable;
import unnamed.TextSpanUtils;
import unnamed.Topic;
import unnamed.UiInjector;
import unnamed.User;
import unnamed.UserCursorMapper;
import unnamed.Navigator2;
import timber.log.Timber;

/**
 * Lists the diagnostic tests of the selected subject.
 */
public class DiagnosticTestListDrawerActivity extends SearchableDrawerActivity implements
    ComponentProvider, Navigator2 {
  /**
   * Filled by component.inject(this) in onCreate. Its onRemoved callback is where the loaded test
   * list arrives.
   */
  public ItemStore problemLoader;

  public ProblemRepository subjectManager;

  public Syncable<Topic> subjectSyncer;

  public Syncable<User> testResultSyncer;
  /**
   * The two sync listeners are kept as fields so onDestroy can remove exactly the instances
   * initListeners registered.
   */
  Syncable.SyncListener<User> testResultSyncListener;
  Syncable.SyncListener<Topic> subjectSyncListener;

  @BindView(R.id.no_subject_selected)
  LinearLayout noSubjectSelectedZone;

  @BindView(R.id.select_subject_text)
  TextView selectSubjectText;

  private UiInjector component;
  private ItemStore.Listener problemsListener;
  private ProblemRepository.Listener subjectListener;
  private FragmentComponent subjectComponent;
  private SubjectLoader subjectPicker;
  private ProblemItemListFragment problemListFragment;
  private List<QuestionScoredItem> problems;
  private final UserCursorMapper testResultRequest = new UserCursorMapper();
  /**
   * -1 means no subject. Only positive ids let showEraseContentDialog and the repository's onItems
   * callback start a load.
   */
  private long problemSubjectId = -1;
  private Topic selectedSubject;
  private final ProblemSubjectMapper subjectRequest = new ProblemSubjectMapper();
  /**
   * Lets a search typed before the first list arrived be replayed once, on the first delivery
   * only.
   */
  private boolean firstLoad;
  /**
   * Set when an ObjectEvent arrives without a topic. It makes the next showProfileDialog call
   * return without opening the picker, and is then cleared.
   */
  private boolean skipSubjectPrompt = false;
  /**
   * Set by TestResultsEvent and consumed in onResume, so the list reloads once after returning
   * from a practice test.
   */
  private boolean testsStale = false;

  //region Lifecycle
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    setTrackedScreen(AnalyticsEvent.ScreenName.DiagnosticTestList);
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_diagnostic_list);
    ButterKnife.bind(this);
    // Returning here leaves the injected fields and listeners unset, which is why onDestroy checks
    // each for null.
    if (AccountStore.getCurrentUser() == null) {
      finish();
      return;
    }

    setupDrawer(DrawerActivity.Destination.DiagnosticTestList);

    setTitleResAndSubtitle(R.string.title_activity_diagnostic_test, "diagnostic_tests.svg");

    // Injection must come before initListeners, because that method registers on the injected
    // fields.
    component = LearningToolsApplication.getInstance().getAppComponent().createSubcomponent(new AppModule(LearningToolsApplication.getSessionInfo()));
    component.inject(this);
    firstLoad = true;

    initListeners();

    if (LearningToolsApplication.isTargetedApp()) {
      final Intent intent = getIntent();
      // In the targeted app, the intent's subject id wins, and the repository's current subject is
      // the fallback.
      problemSubjectId = intent.getLongExtra("problemSubjectId", subjectManager.getCurrentSubjectId());
    }

    if (getSupportActionBar() != null) {
      getSupportActionBar().setDisplayHomeAsUpEnabled(true);//show back button
      getSupportActionBar().setHomeButtonEnabled(true);
    }
    FragmentManager manager = getSupportFragmentManager();
    problemListFragment = new ProblemItemListFragment();
    problemListFragment.setFuzzySearchEnabled(false);
    Bundle args = new Bundle();
    args.putString("emptyText", getString(R.string.message_no_diagnostic_test));
    problemListFragment.setArguments(args);
    // Each onCreate creates a new fragment and replaces whatever is in the container. Search is
    // exact rather than fuzzy.
    manager.beginTransaction().replace(R.id.fragment, problemListFragment).commit();
  }

  @Override
  protected void onPostCreate(Bundle savedInstanceState) {
    super.onPostCreate(savedInstanceState);
    // Skips all subject setup when no user is signed in.
    if (AccountStore.getCurrentUser() != null) {
      if (LearningToolsApplication.isTargetedApp()) {
        // Fills the %s marker in the prompt with the target subject name, styled italic and in the
        // list detail color.
        SpannableString message = TextSpanUtils.applySpans(getString(R.string.message_select_subject),
            new TextSpanUtils.SpanMarker("%s",
                getString(R.string.app_var_targetSubject),
                new StyleSpan(android.graphics.Typeface.ITALIC),
                new ForegroundColorSpan(ContextCompat.getColor(this, R.color.ListItemDetailText))
            ));
    selectSubjectText.setText(message);
        subjectComponent = new FragmentComponent(this, 2, getSpinner(), selectSubjectText,
            new FragmentComponent.Listener() {
              @Override
              public void onSubjectsLoaded() {
                // Moves the refresh onto the UI thread and skips it if the activity is already
                // finishing.
                runOnUiThread(new Runnable() {
                  @Override
                  public void run() {
                    if (!isFinishing()) {
                      subjectComponent.refresh();
                    }
                  }
                });
              }

              @Override
              public void onInitialSubject(final Topic subject) {
                if (subject != null) {
                  selectedSubject = subject;
                }
                // A null initial subject keeps the previous selection. The load starts only once
                // the component has finished loading.
                if (!subjectComponent.isLoading()) {
                  returnToMain();
                }
              }

              @Override
              public void onSubjectSelected(final Topic subject) {
                if (subject != null) {
                  // The selection is logged before the search is cleared and the reload begins.
                  analytics.logEvent(new AnalyticsEvent.AnalyticsEventBuilder()
                      .setScreen(AnalyticsEvent.ScreenName.DiagnosticTestList)
                      .setEventType(AnalyticsEvent.EventType.Selected)
                      .setAction(AnalyticsEvent.ActionType.Subject)
                      .putParam(AnalyticsEvent.ParamKey.SubjectName, subject.getSubject())
                      .build());
                  clearSearch();
                  selectedSubject = subject;
                  returnToMain();
                }
              }
            });
        subjectComponent.start();
      } else {
        // A subject reported on load and one picked by the user both go through applySubject.
        subjectPicker = new SubjectLoader(this, getSpinner(), null, new SubjectLoader.Listener() {
          @Override
          public void onSubjectLoaded(Topic subject) {
            applySubject(subject);
          }

          @Override
          public void onSubjectSelected(Topic subject) {
            applySubject(subject);
          }
        });
        Topic selected = null;
        final Intent intent = getIntent();
        // An id passed in the intent overrides the stored selection. Without one, pollEvent
        // supplies it.
        long subjectId = intent.getLongExtra("problemSubjectId", -1);
        if (subjectId != -1) {
          final Topic topic = subjectManager.getProblem(subjectId);

          if (topic != null) {
            LearningToolsApplication.enqueueEvent(topic);
            LearningToolsApplication.removeEvent(topic);
            if (subjectPicker != null) {
              subjectPicker.refresh();
            }
          }
          selected = topic;
          if (selected != null) {
            Timber.v("Override for last problem subject %d - %s", selected.getId(), selected.getSubject());
          }
        } else {
          selected = LearningToolsApplication.pollEvent();
        }
        if (selected != null) {
          problemSubjectId = selected.getId();
        }
        if (selected == null || selected.getId() < 0) {
          showEraseContentDialog();
        }
      }
    }
  }

  /**
   * An id of -1 opens the subject selection screen. A real subject clears the search, re-arms the
   * prompt and starts the removeProblem step, whose repository callback leads to the reload.
   */
  private void applySubject(Topic subject) {
        if (subject.getId() == -1) {//allow user to select another subject
          showProfileDialog();
        } else {
          clearSearch();
          skipSubjectPrompt = false;
          problemSubjectId = subject.getId();
          LearningToolsApplication.removeEvent(subject);
          showEraseContentDialog();
        }
  }

  /**
   * Consumes skipSubjectPrompt once, so one suppressed prompt does not block later ones.
   */
  private void showProfileDialog() {
      if (skipSubjectPrompt) {
        skipSubjectPrompt = false;
        return;
      }
      Intent intent = new Intent(DiagnosticTestListDrawerActivity.this, SelectProblemSubjectActivity.class);
      intent.putExtra("sectionId", 2);
      intent.putExtra("titleText", getString(R.string.drawer_diagnostic_test));
      intent.putExtra("titleSvgName", getTitleSvgName());
      startActivity(intent);
  }

  @Override
  public void onResume() {
    super.onResume();
    if (AccountStore.getCurrentUser() == null) {
      finish();
    } else if (testsStale) {
      Timber.v("should reload tests!");
      testsStale = false;
      returnToMain();
    }
  }

  /**
   * Acts only for a positive subject id. It shows progress, then calls removeProblem 500 ms later,
   * and the repository's onItems listener continues to returnToMain.
   */
  private void showEraseContentDialog()
  {
    if (problemSubjectId > 0) {
      Timber.v("problemSubjectId: %d",problemSubjectId);
      showProgress(R.string.progress_loading);
      new Handler().postDelayed(new Runnable() {
        @Override
        public void run() {
          subjectManager.removeProblem(problemSubjectId);
        }
      }, 500);
    }
  }

  /**
   * Reached from onProblemUpdated. The targeted app calls recordEvent on the repository and
   * otherwise reloads directly.
   */
  private void signInAsOther() {
    if (LearningToolsApplication.isTargetedApp()) {
      Timber.v("isTargetedApp fetch spinner data");
      subjectManager.recordEvent(2, "");
    } else {
      returnToMain();
    }
  }
  /**
   * Second step of the reload chain. The subject syncer is initialized with the current
   * selectedSubject. If a sync is needed, its success listener reloads the items; if not, items
   * reload right away. When no sync is needed and there is no subject, nothing is loaded.
   */
  private void refreshUserData() {
    subjectSyncer.init(subjectRequest, selectedSubject);
    if (subjectSyncer.isSyncNeeded(3600)) {
      Timber.v("%s sync required. showing dialog loading tests...", DateUtils.formatCurrentTime());
      runOnUiThread(new Runnable() {
        @Override
        public void run() {
          // The sync waits until runWhenConnected runs it, with the progress shown just before.
          runWhenConnected(new Runnable() {
            @Override
            public void run() {
              showProgress(R.string.progress_sync_subject);
              subjectSyncer.sync();
            }
          });
        }
      });
    } else {
      if (selectedSubject != null) {
        Timber.v("%s No sync required. Do something with data", DateUtils.formatCurrentTime());
        runOnUiThread(new Runnable() {
          @Override
          public void run() {
            showProgress(R.string.progress_loading_tests);
          }
        });
        // Runs on the calling thread, which can be the test-result sync callback. The result comes
        // back through problemsListener.onRemoved.
        problemLoader.reloadItems(AccountStore.getUserId(), selectedSubject, "");
      }
    }
  }

  /**
   * First step of the reload chain. It syncs test results for the current user when
   * isSyncNeeded(3600) says so, and otherwise moves straight to refreshUserData.
   */
  private void convertToFullUser() {
    testResultSyncer.init(testResultRequest, AccountStore.getCurrentUser());
    if (testResultSyncer.isSyncNeeded(3600)) {
      Timber.v("sync required. showing dialog loading tests...");
      runOnUiThread(new Runnable() {
        @Override
        public void run() {
          showProgress(R.string.progress_sync_test_results);
          testResultSyncer.sync();
        }
      });
    } else {
      refreshUserData();
    }
  }

  /**
   * Single entry point that callbacks and onResume use to rebuild the list.
   */
  private void returnToMain() {
    convertToFullUser();
  }

  /**
   * Each field is null-checked because onCreate can finish before injection or listener setup.
   */
  @Override
  protected void onDestroy() {
    if (testResultSyncer != null) {
      testResultSyncer.removeListener(testResultSyncListener);
    }
    if (subjectManager != null) {
      subjectManager.removeListener(subjectListener);
    }
    if (subjectSyncer != null) {
      subjectSyncer.removeListener(subjectSyncListener);
    }
    if (problemLoader != null) {
      problemLoader.removeListener(problemsListener);
    }
    if (subjectComponent != null) {
      subjectComponent.release();
    }
    if (subjectPicker != null) {
      subjectPicker.release();
    }
    super.onDestroy();
  }
  //endregion

  private void initListeners() {
    // Success reloads the list on the UI thread. Failure and onComplete both hide progress and
    // show an alert, with onComplete always reporting an unauthorized user.
    subjectSyncListener = new Syncable.SyncListener<Topic>() {
      @Override
      public void onSuccess(Topic result) {
        runOnUiThread(new Runnable() {
          @Override
          public void run() {
            Timber.v("%s sync complete", DateUtils.formatCurrentTime());
            Timber.v("%s load problems from db", DateUtils.formatCurrentTime());
            problemLoader.reloadItems(AccountStore.getUserId(), selectedSubject, "");
          }
        });
      }

      @Override
      public void onFailure(Topic request, final String responseMessage) {
        Timber.e("ProblemSubject sync error: %s", responseMessage);
        runOnUiThread(new Runnable() {
          @Override
          public void run() {
            hideProgress();
            AlertHelper.showAlert(DiagnosticTestListDrawerActivity.this,
                getString(R.string.title_activity_diagnostic_test),
                responseMessage, true);
          }
        });
      }

      @Override
      public void onError(int code) {
      }

      @Override
      public void onComplete() {
        runOnUiThread(new Runnable() {
          @Override
          public void run() {
            hideProgress();
            AlertHelper.showAlert(DiagnosticTestListDrawerActivity.this,
                getString(R.string.title_activity_diagnostic_test),
                "User unauthorized", true);
          }
        });
      }
    };
    subjectSyncer.addListener(subjectSyncListener);

    problemsListener = new ItemStore.Listener() {

      @Override
      public void onItems(List<ProblemSetProblem> results) {

      }

      // Handled as the load result: the list is stored and passed to the fragment. On the first
      // delivery, a pending search is re-run 500 ms later.
      @Override
      public void onRemoved(final List<QuestionScoredItem> removed) {
        runOnUiThread(new Runnable() {
          @Override
          public void run() {
            Timber.v("%s problems loaded from db", DateUtils.formatCurrentTime());
            problems = removed;
            problemListFragment.setProblems(problems);
            if (firstLoad) {
              firstLoad = false;
              if (searchInvoked) {
                new Handler().postDelayed(new Runnable() {
                  @Override
                  public void run() {
                    search(searchQuery);
                  }
                }, 500);
              }
            }
          }
        });
      }

      @Override
      public void onChanged(List<QuestionScoredItem> changed, List<QuestionScoredItem> results) {

      }

      @Override
      public void onLoaded(ProblemQuestion problem) {
      }
    };

    problemLoader.addListener(problemsListener);

    subjectListener = new EmptyListener() {
      @Override
      public void onItems(final List<QuestionGroup> lessons) {
        // Only the SubjectLoader path (no FragmentComponent) with a chosen subject reloads here.
        // The targeted path reloads through its own callbacks.
        if (subjectComponent == null && problemSubjectId > 0) {
          returnToMain();
        }
      }

      @Override
      public void onProblemUpdated(final Topic updated) {
        runOnUiThread(new Runnable() {
          @Override
          public void run() {
            // The updated subject is stored before signInAsOther, so a later refreshUserData syncs
            // and loads that subject.
            selectedSubject = updated;
            signInAsOther();
          }
        });
      }

      @Override
      public void onMessage(final String message) {
        runOnUiThread(new Runnable() {
          @Override
          public void run() {
            hideProgress();
            AlertHelper.showAlert(DiagnosticTestListDrawerActivity.this,
                getString(R.string.title_activity_diagnostic_test),
                message, true);
          }
        });
      }
    };
    subjectManager.addListener(subjectListener);

    testResultSyncListener = new Syncable.SyncListener<User>() {
      @Override
      public void onSuccess(User result) {
        // Continues the chain on the callback's thread. refreshUserData moves its own UI work onto
        // the UI thread.
        refreshUserData();
      }

      @Override
      public void onFailure(User request, final String responseMessage) {
        runOnUiThread(new Runnable() {
          @Override
          public void run() {
            hideProgress();
            AlertHelper.showAlert(DiagnosticTestListDrawerActivity.this,
                getString(R.string.title_activity_diagnostic_test),
                responseMessage, true);
          }
        });
      }

      @Override
      public void onError(int code) {
      }

      @Override
      public void onComplete() {
        runOnUiThread(new Runnable() {
          @Override
          public void run() {
            hideProgress();
            AlertHelper.showAlert(DiagnosticTestListDrawerActivity.this,
                getString(R.string.title_activity_diagnostic_test),
                getString(R.string.error_unauthorized), true);
          }
        });
      }
    };
    testResultSyncer.addListener(testResultSyncListener);
  }

  //region Add search in ActionBar
  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    // Inflate the menu; this adds items to the action bar if it is present.
    getMenuInflater().inflate(R.menu.menu_search_only, menu);
    return super.onCreateOptionsMenu(menu);
  }
  //endregion

  @OnClick(R.id.find_tutor)
  void onFindTutorClicked() {
    openMainForTarget(screen);
  }

  @OnClick(R.id.call_vt)
  public void callVtClicked() {
    onResult(AnalyticsEvent.ScreenName.DiagnosticTestList);
  }

  //region DI
  @Override
  public UiInjector getComponent() {
    return component;
  }
  //endregion

  //region SearchableDrawerActivity overrides
  @Override
  protected void onBackNavigation() {
    clearSearch();
  }

  @Override
  protected void clearSearch() {
    // Restores the title, subtitle icon and subject spinner only when a title icon name is set.
    // Otherwise nothing is reset.
    if (getTitleSvgName() != null) {
      setTitle2(getString(R.string.title_activity_diagnostic_test));
      onSubtitleChanged(getTitleSvgName());
      super.clearSearch();
      if (subjectComponent != null && subjectComponent.isActive()) {
        getSpinner().setVisibility(View.VISIBLE);
      }
    }
  }

  @Override
  protected void search(String query) {
    super.search(query);
    // The spinner is hidden while searching, and clearSearch shows it again.
    if (subjectComponent != null && subjectComponent.isActive()) {
        getSpinner().setVisibility(View.GONE);
    }
    // A search is logged only once a subject is selected, and the logged value is the query text.
    if (selectedSubject != null) {
      analytics.logEvent(new AnalyticsEvent.AnalyticsEventBuilder()
          .setScreen(AnalyticsEvent.ScreenName.DiagnosticTestList)
          .setEventType(AnalyticsEvent.EventType.Search)
          .putParam(AnalyticsEvent.ParamKey.SubjectName, selectedSubject.getSubject())
          .putParam(AnalyticsEvent.ParamKey.Value, query)
          .build());
    }
    // Swaps the subtitle icon while a search is active. clearSearch puts back the title icon.
    onSubtitleChanged("x_in_circle.svg");
  }
  //endregion

  //region Navigator2 overrides
  @Override
  public void navigate2(Screen destination, Bundle args) {
    // Practice tests opened from here are marked as diagnostic, and their analytics screens are
    // set. A null args bundle is replaced so the extras can be added.
    if (destination == Screen.PracticeTest) {
      if (args == null) {
        args = new Bundle();
      }
      args.putBoolean("fromDiagnostic", true);
      args.putString("titleSvgName", getTitleSvgName());
      args.putSerializable("analyticsListScreen", AnalyticsEvent.ScreenName.DiagnosticTestList);
      args.putSerializable("analyticsScreen", AnalyticsEvent.ScreenName.DiagnosticTest);
    }
    super.navigate2(destination, args);
  }
  //endregion

  @OnClick(R.id.button_select_subject)
  void onSelectSubjectClicked() {
    skipSubjectPrompt = false;
    showProfileDialog();
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onEvent(ObjectEvent event) {
    // A chosen topic enables search, hides the no-subject panel, records the id and refreshes the
    // picker. A null topic suppresses the next prompt. In the non-targeted app with no queued
    // events, it also disables search and shows the no-subject panel.
    if (event.topic != null) {
      clearSearch();
      setSearchEnabled(true);
      noSubjectSelectedZone.setVisibility(View.GONE);
      Topic topic = event.topic;
      problemSubjectId = topic.getId();
      LearningToolsApplication.enqueueEvent(topic);
      LearningToolsApplication.removeEvent(topic);
      if (subjectPicker != null) {
        subjectPicker.refresh();
      }
    } else {
      skipSubjectPrompt = true;
      if (!LearningToolsApplication.isTargetedApp() &&
          LearningToolsApplication.getEventCount() == 0) {
        setSearchEnabled(false);
        noSubjectSelectedZone.setVisibility(View.VISIBLE);
      } else if (subjectPicker != null) {
        subjectPicker.refresh();
      }
    }
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onEvent(PracticeTestFragment.TestResultsEvent event) {
    // Only marks the list; the reload happens in onResume.
    testsStale = true;//reload tests in onResume
  }
}
