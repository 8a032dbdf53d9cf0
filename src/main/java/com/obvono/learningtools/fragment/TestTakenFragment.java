/*
 * Shows the signed-in user's taken tests in a list, with a search filter and buttons that lead to
 * test results, tutors and the test lists. On each resume with a current user, the syncer is
 * initialised and then either synced or skipped; a successful sync and the skip path both call
 * loadTests. The repository listener's onTests then stores allTests, sets the empty message and
 * rebuilds the adapter. allTests, filteredTests and searchQuery are shared by onTests, onSearch
 * and onClearSearch, and a non-null filteredTests marks an active search that refreshList shows in
 * place of allTests. Both listeners are added in onCreateView and removed in onDestroyView.
 */
package com.obvono.learningtools.fragment;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnItemClick;
import butterknife.Unbinder;

import com.obvono.learningtools.LearningToolsApplication;
import com.obvono.learningtools.activity.SearchableDrawerActivity;
import com.obvono.learningtools.activity.VTActivity;
import com.obvono.learningtools.adapter.TestTakenAdapter;
import com.obvono.learningtools.apbiology.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.AccountStore;
import unnamed.AlertHelper;
import unnamed.AnalyticsEvent;
import unnamed.AppModule;
import timber.log.Timber;
import unnamed.Navigator2;
import unnamed.ProblemRespondent;
import unnamed.ProblemSet;
import unnamed.ResultCallback;
import unnamed.ResultCallback2;
import unnamed.StringSimilarity;
import unnamed.SubjectNodeTreeItem;
import unnamed.Syncable;
import unnamed.TestRepository;
import unnamed.TextSpanUtils;
import unnamed.User;
import unnamed.UserCursorMapper;

public class TestTakenFragment extends VTFragment implements ResultCallback {
  /**
   * Must be set before onCreateView registers syncListener on it; the inject call there is the
   * only place this class could fill it.
   */
  public Syncable<User> testResultsSyncer;

  public TestRepository testResultsLoader;

  @BindView(R.id.tests_taken_list) ListView listView;
  @BindView(R.id.empty_message) TextView emptyText;
  @BindView(android.R.id.empty) View emptyView;

  private TestTakenAdapter adapter;

  /**
   * Last list delivered by onTests; while it is null, onSearch records the query but filters
   * nothing and onClearSearch keeps the current adapter.
   */
  private List<ProblemRespondent> allTests;
  /**
   * Non-null only while a search is in force; onClearSearch sets it back to null, which also stops
   * onTests from rerunning the search.
   */
  private List<ProblemRespondent> filteredTests;
  /**
   * Kept so onTests can apply the same query again to a newly loaded list.
   */
  private String searchQuery;
  /**
   * The no-tests message, spans included, saved by onTests so onClearSearch can put it back after
   * onSearch swapped in the no-match text.
   */
  private CharSequence emptyMessage;

  /**
   * Both listener instances are kept in fields so onDestroyView removes exactly the objects that
   * onCreateView added.
   */
  private TestRepository.Listener testResultsListener;

  private Syncable.SyncListener<User> syncListener;

  /**
   * Captured when the view is created, because onSearch overwrites the activity title and
   * onClearSearch must restore it.
   */
  private String originalTitle;

  /**
   * Passed to the syncer's init on every resume.
   */
  private final UserCursorMapper userCursorMapper = new UserCursorMapper();

  private Unbinder unbinder;

  @Override public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    super.onCreateView(inflater, container, savedInstanceState);

    View view = inflater.inflate(R.layout.fragment_tests_taken, container, false);
    unbinder = ButterKnife.bind(this, view);
    LearningToolsApplication.getInstance().getAppComponent()
        .createSubcomponent(new AppModule(LearningToolsApplication.getSessionInfo())).inject(this);

    // setEmptyView can show the empty view while no adapter is set, so it is hidden and blanked
    // after that call to keep a no-tests message from appearing before the first load ends.
    listView.setEmptyView(emptyView);
    emptyView.setVisibility(View.GONE);
    emptyText.setText("");

    listView.addOnLayoutChangeListener(getLayoutChangeListener());

    // Only onTests and onMessage act. Both post their work through runOnUiThread and check the
    // activity again inside the runnable, because the fragment may detach between posting and
    // running.
    testResultsListener = new TestRepository.Listener() {

      @Override public void onTestLoaded(ProblemRespondent test, List<SubjectNodeTreeItem> items) {
      }

      @Override public void onTestUpdated(ProblemRespondent test, List<SubjectNodeTreeItem> items) {
      }

      @Override public void onTests(final List<ProblemRespondent> tests) {
        if (getActivity() != null) {
          getActivity().runOnUiThread(new Runnable() {
            @Override public void run() {
              if (getActivity() != null && getContext() != null) {
                hideProgressDialog();
                // allTests is replaced, and a search still in force is run again over it below,
                // so the list shows the fresh data rather than the old matches.
                allTests = tests;

                if (LearningToolsApplication.isTargetedApp()) {
                  // highlight the target subject inside the message
                  SpannableString targetedMessage = TextSpanUtils.applySpans(
                      getString(R.string.message_no_test_taken_targeted),
                      new TextSpanUtils.SpanMarker("%s",
                          getString(R.string.app_var_targetSubject), new StyleSpan(Typeface.ITALIC),
                          new ForegroundColorSpan(
                              ContextCompat.getColor(getContext(), R.color.ListItemDetailText)))
                  );
                  emptyText.setText(targetedMessage);
                } else {
                  emptyText.setText(R.string.message_no_test_taken);
                }
                // Read back from the view so the saved copy keeps the italic, coloured subject of
                // the targeted variant.
                emptyMessage = emptyText.getText();

                // Made visible before refreshList, so the list's own empty check in setAdapter
                // decides whether it stays shown.
                emptyView.setVisibility(View.VISIBLE);

                // Search is offered only when there is at least one test; a null or empty list
                // disables it.
                if (getActivity() instanceof SearchableDrawerActivity) {
                  ((SearchableDrawerActivity) getActivity()).setSearchEnabled(tests != null && !tests.isEmpty());
                }

                refreshList();
                // refreshList has just shown the old filtered list; onSearch recomputes the
                // matches from the new allTests and installs a fresh adapter.
                if (filteredTests != null) {
                  onSearch(searchQuery);
                }
              }
            }
          });
        }
      }

      @Override public void onMessage(final String response) {
        Timber.e("testResultsServiceError: %s", response);
        if (getActivity() != null) {
          getActivity().runOnUiThread(new Runnable() {
            @Override public void run() {
              if (getActivity() == null || getContext() == null) {
                return;
              }
              hideProgressDialog();
              // The repository's response text is shown to the user as the alert body.
              AlertHelper.showAlert(getActivity(), getString(R.string.title_activity_tests_taken),
                  response, true);
            }
          });
        }
      }
    };

    testResultsLoader.addListener(testResultsListener);

    syncListener = new Syncable.SyncListener<User>() {
      @Override public void onError(int responseCode) {
        // no-op
      }

      @Override public void onSuccess(User item) {
        if (getActivity() != null) {
          getActivity().runOnUiThread(new Runnable() {
            @Override public void run() {
              Timber.i("user test results sync complete.  load data...");
              showProgressDialog(R.string.progress_loading);
              // Loading only after a successful sync means onTests receives the synced results;
              // the dialog shown here is hidden again in onTests or onMessage.
              testResultsLoader.loadTests(AccountStore.getCurrentUser().getId());
            }
          });
        }
      }

      @Override public void onFailure(User entity, final String message) {
        if (getActivity() != null) {
          getActivity().runOnUiThread(new Runnable() {
            @Override public void run() {
              hideProgressDialog();

              Timber.e("user test result sync error: %s", message);
            }
          });
        }
      }

      @Override public void onComplete() {
        if (getActivity() != null) {
          getActivity().runOnUiThread(new Runnable() {
            @Override public void run() {
              hideProgressDialog();

              Timber.e("user test result sync unauthorized error");
            }
          });
        }
      }
    };

    testResultsSyncer.addListener(syncListener);

    // The host must be a VTActivity; any other activity makes this cast throw.
    originalTitle = ((VTActivity) getActivity()).getTitleText();

    return view;
  }

  @Override public void onResume() {
    super.onResume();
    Timber.i("onResume");

    // Without a current user nothing is loaded and the empty view stays hidden.
    if (AccountStore.getCurrentUser() != null) {
      testResultsSyncer.init(userCursorMapper, AccountStore.getCurrentUser());

      // When the syncer reports a sync is due, onSuccess triggers the load; otherwise the
      // repository loads at once. Either path ends in onTests or onMessage.
      if (testResultsSyncer.isSyncNeeded(3600L)) {
        Timber.i("User test results sync...");

        showProgressDialog(R.string.progress_loading_test_results);

        testResultsSyncer.sync();
      } else {
        Timber.i("No user test results sync required");

        showProgressDialog(R.string.progress_loading);
        testResultsLoader.loadTests(AccountStore.getCurrentUser().getId());
      }
    }
  }

  /**
   * Shows the filtered list during a search and the full list otherwise. With zero rows, the
   * dialog is hidden here directly instead of being left to the pending flag.
   */
  private void refreshList() {
    showProgressDialog(R.string.progress_loading);
    hideProgressPending = true;
    adapter = new TestTakenAdapter(getContext(), R.layout.row_test_taken, filteredTests != null ? filteredTests : allTests);
    listView.setAdapter(adapter);
    if (adapter.getCount() == 0) {
      hideProgressDialog();
    }
  }

  @Override public void onDestroyView() {
    // Listeners are removed before the views are unbound, so a late callback cannot reach views
    // that are already cleared.
    testResultsSyncer.removeListener(syncListener);
    testResultsLoader.removeListener(testResultsListener);
    unbinder.unbind();

    super.onDestroyView();
  }

  @OnItemClick(R.id.tests_taken_list) void onTestTakenListClicked(int position) {
    // The position refers to the adapter currently installed, which is the filtered one while a
    // search is in force.
    ProblemRespondent item = adapter.getItem(position);

    if (item != null && item.getProblemSet() != null) {
      long id = item.getId();
      Bundle extras = new Bundle();
      extras.putString("subtitleText", adapter.getTestTimeText(position));
      extras.putBoolean("showRetake", true);
      extras.putLong("problemId", item.getProblemId());
      extras.putString("problemName", item.getProblemSet().getDisplayName());
      extras.putLong("problemRespondentId", id);
      extras.putString("titleSvgName", "tests_taken.svg");
      // A problem set of type 2 is reported as the DiagnosticTest screen; any other type is
      // reported as PracticeTest.
      extras.putSerializable("analyticsScreen", item.getProblemSet().getProblemSetType() == 2L ? AnalyticsEvent.ScreenName.DiagnosticTest : AnalyticsEvent.ScreenName.PracticeTest);

      // If the host does not implement Navigator2, the click is neither tracked nor navigated.
      if (getActivity() instanceof Navigator2) {

        component.track(new AnalyticsEvent.AnalyticsEventBuilder()
            .setScreen(AnalyticsEvent.ScreenName.TestTakenList)
            .setEventType(AnalyticsEvent.EventType.Selected)
            .setAction(AnalyticsEvent.ActionType.Test)
            .putParam(AnalyticsEvent.ParamKey.TestId, item.getProblemId())
            .putParam(AnalyticsEvent.ParamKey.TestName, item.getProblemSet().getDisplayName())
            .build());

        ((Navigator2) getActivity()).navigate2(Navigator2.Screen.TestResults, extras);
      }
    }
  }

  @OnClick(R.id.find_tutor) public void findTutorClicked() {
    if (getActivity() instanceof Navigator2) {
      component.track(new AnalyticsEvent.AnalyticsEventBuilder()
          .setScreen(AnalyticsEvent.ScreenName.TestTakenList)
          .setEventType(AnalyticsEvent.EventType.Selected)
          .setAction(AnalyticsEvent.ActionType.FindTutor)
          .build());

      ((Navigator2) getActivity()).navigate2(Navigator2.Screen.FindTutor, null);
    }
  }

  @OnClick(R.id.button_practice) void onPracticeClicked() {
    if (getActivity() instanceof Navigator2) {
      ((Navigator2) getActivity()).navigate2(Navigator2.Screen.PracticeTestList, null);
    }
  }

  @OnClick(R.id.button_diagnostic) void onDiagnosticClicked() {
    if (getActivity() instanceof Navigator2) {
      ((Navigator2) getActivity()).navigate2(Navigator2.Screen.DiagnosticTestList, null);
    }
  }

  /**
   * The activity receives the screen name, so it knows the request came from this list.
   */
  @OnClick(R.id.call_vt) public void callVtClicked() {
    if (getActivity() instanceof ResultCallback2) {
      ((ResultCallback2) getActivity()).onResult(AnalyticsEvent.ScreenName.TestTakenList);
    }
  }

  @Override public void onSearch(String query) {
    Timber.i("Performing search for %s", query);
    // The query is stored even when allTests is still null, but filtering happens only once tests
    // have loaded.
    searchQuery = query;

    if (allTests != null) {

      component.track(new AnalyticsEvent.AnalyticsEventBuilder()
          .setScreen(AnalyticsEvent.ScreenName.TestTakenList)
          .setEventType(AnalyticsEvent.EventType.Search)
          .putParam(AnalyticsEvent.ParamKey.Value, query)
          .build());

      ((VTActivity) getActivity()).setTitle(getString(R.string.title_searched, query));

      filteredTests = new ArrayList<>();

      String lowerQuery = query.toLowerCase();
      StringSimilarity stringSimilarity = new StringSimilarity();

      // A test matches when its lowercased display name contains the lowercased query, for example
      // "cell" in "Cell Biology". Failing that, it matches when any space-separated word scores
      // above 0.7 similarity to the whole query. Tests without a problem set never match.
      for (ProblemRespondent obj : allTests) {
        ProblemSet problemSet = obj.getProblemSet();
        if (problemSet != null) {
          String value = problemSet.getDisplayName().toLowerCase();

          if (value.contains(lowerQuery)) {
            filteredTests.add(obj);

          } else {
            // match on close matches
            String[] words = value.split(" ");
            for (String word : words) {
              if (stringSimilarity.similarity(word, lowerQuery) > 0.7) {
                filteredTests.add(obj);
                // Stops after the first similar word, so each test is added at most once.
                break;
              }
            }
          }
        }
      }

      // Shown only if no test matched; onClearSearch restores the saved no-tests message.
      emptyText.setText(getString(R.string.message_no_test_filter, query));
      adapter = new TestTakenAdapter(getContext(), R.layout.row_test_taken, filteredTests);
      listView.setAdapter(adapter);
    }
  }

  @Override public void onClearSearch() {
    if (getActivity() != null) {
      ((VTActivity) getActivity()).setTitle(originalTitle);
    }

    // Clearing this ends the search, so later onTests results show the full list.
    filteredTests = null;

    emptyText.setText(emptyMessage);

    if (allTests != null) {
      adapter = new TestTakenAdapter(getContext(), R.layout.row_test_taken, allTests);
      listView.setAdapter(adapter);
    }
  }
}
