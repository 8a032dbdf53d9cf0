/*
 * Shows the signed-in user's practice tests for one subject, split into a concept list and a quiz
 * list that appear either in two tabs or in a single frame. A subject arrives through a picker
 * (targeted app), a loader spinner, an intent extra, the application's subject queue or an
 * event-bus ObjectEvent, and each path records problemSubjectId or selectedSubject. refreshData
 * starts a chain: the test-result sync, then the subject sync, then
 * practiceTestRepository.loadItems, with the listeners built in setupListeners carrying each stage
 * on to the next. The last stage, onChanged, feeds updateContent. The listeners are registered in
 * onCreate before any subject work begins and are removed in onDestroy.
 */
package com.obvono.learningtools.activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.Menu;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.obvono.learningtools.LearningToolsApplication;
import com.obvono.learningtools.adapter.TestPagerAdapter;
import com.obvono.learningtools.apbiology.R;
import com.obvono.learningtools.fragment.PracticeTestFragment;
import com.obvono.learningtools.fragment.ProblemItemListFragment;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import unnamed.AccountStore;
import unnamed.ProblemSetProblem;
import unnamed.ProblemQuestion;
import unnamed.Topic;
import unnamed.User;
import unnamed.AlertHelper;
import unnamed.DateUtils;
import unnamed.TextSpanUtils;
import unnamed.ObjectEvent;
import unnamed.AnalyticsEvent;
import unnamed.QuestionScoredItem;
import unnamed.ProblemSubjectMapper;
import unnamed.UserCursorMapper;
import unnamed.UiInjector;
import unnamed.AppModule;
import unnamed.ComponentProvider;
import unnamed.ApiService;
import unnamed.ActivityCallbacks;
import unnamed.SubjectLoader;
import unnamed.FragmentComponent;
import unnamed.Navigator2;
import unnamed.ItemStore;
import unnamed.ProblemRepository;
import unnamed.EmptyListener;
import unnamed.Syncable;
import timber.log.Timber;

/**
 * getComponent hands out the subcomponent built in onCreate, and navigate2 adds practice-test
 * extras before the base navigation runs.
 */
public class PracticeTestListDrawerActivity extends SearchableDrawerActivity implements ComponentProvider, ActivityCallbacks, Navigator2 {
    @BindView(R.id.sliding_tabs) TabLayout tabLayout;
    @BindView(R.id.viewpager) ViewPager viewPager;
    @BindView(R.id.fragment) FrameLayout frameLayout;
    @BindView(R.id.select_subject_text) TextView selectSubjectText;
    @BindView(R.id.no_subject_selected) LinearLayout noSubjectSelectedZone;

    /**
     * Handles the per-user test-result sync; its listener's onSuccess moves the refresh chain on
     * to loadTests.
     */
    @Inject public Syncable<User> testResultSyncManager;
    /**
     * Handles the sync for selectedSubject; its listener's onSuccess asks practiceTestRepository
     * for the subject's items.
     */
    @Inject public Syncable<Topic> subjectSyncManager;

    /**
     * Kept in fields so onDestroy removes the same instances that setupListeners added.
     */
    Syncable.SyncListener<User> testResultSyncListener;
    Syncable.SyncListener<Topic> subjectSyncListener;

    private ProblemItemListFragment conceptFragment;
    private ProblemItemListFragment quizFragment;
    private ProblemItemListFragment emptyFragment;
    /**
     * Consumed by the next onTabSelected call, which then skips the analytics event once.
     */
    private boolean ignoreTabSelection;

    private TestPagerAdapter pagerAdapter;
    /**
     * Replaced wholesale by onChanged; it starts empty so updateContent and updateTabTitles work
     * before the first load.
     */
    private List<QuestionScoredItem> conceptProblems = new ArrayList<>();
    private List<QuestionScoredItem> quizProblems = new ArrayList<>();

    /**
     * Used in this class only to unregister the activity from events in onDestroy.
     */
    @Inject public ApiService eventBusRegistrar;
    @Inject public ProblemRepository subjectRepository;
    @Inject public ItemStore practiceTestRepository;

    /**
     * Passed with the current user to testResultSyncManager.init before each sync check.
     */
    private final UserCursorMapper userCursorMapper = new UserCursorMapper();
    /**
     * A value of 0 or below counts as no subject: loadSelectedSubject then opens the selection
     * screen instead of loading.
     */
    private long problemSubjectId = 0;
    /**
     * Passed with selectedSubject to subjectSyncManager.init in loadTests.
     */
    private final ProblemSubjectMapper syncRequest = new ProblemSubjectMapper();

    private UiInjector activityComponent;
    private ItemStore.Listener problemsCallback;
    private ProblemRepository.Listener subjectListener;

    private Topic selectedSubject;
    /**
     * Set by an ObjectEvent without a topic; while set, the next openSelectSubject call only
     * clears it instead of starting the selection activity.
     */
    private boolean subjectSelectionPending = false;
    /**
     * True until the first onChanged delivery, which re-applies any search already active.
     */
    private boolean firstLoad;
    private FragmentComponent subjectPicker;
    private SubjectLoader subjectLoader;
    /**
     * Set by TestResultsEvent and consumed once in onResume, so results saved in another screen
     * trigger a reload on return.
     */
    private boolean shouldReloadTests = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTrackedScreen(AnalyticsEvent.ScreenName.PracticeTestList);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_practice_test_list);
        ButterKnife.bind(this);
        // Without a signed-in user the activity closes before injection and listener setup, so
        // those fields stay null.
        if (AccountStore.getCurrentUser() == null) {
            finish();
            return;
        }
        setupDrawer(DrawerActivity.Destination.PracticeTestList);
        setTitleResAndSubtitle(R.string.title_activity_practice_test, "practice_tests.svg");

        // Builds a subcomponent from the current session info; inject must run before
        // setupListeners, which uses the injected managers and repositories.
        activityComponent = LearningToolsApplication.getInstance().getAppComponent().createSubcomponent(new AppModule(LearningToolsApplication.getSessionInfo()));
        activityComponent.inject(this);


        firstLoad = true;
        // Listeners are registered before any subject selection starts, so callbacks from that
        // work reach this activity.
        setupListeners();
        if (LearningToolsApplication.isTargetedApp()) {
            // In the targeted app an intent extra can choose the subject; otherwise the
            // repository's current subject id is used.
            problemSubjectId = getIntent().getLongExtra("problemSubjectId", subjectRepository.getCurrentSubjectId());
        }

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
        }

        setupViews();
    }

    private void setupViews() {
        // Starts in single-frame mode showing emptyFragment; updateContent switches to tabs once
        // data arrives.
        tabLayout.setVisibility(View.GONE);
        viewPager.setVisibility(View.GONE);
        frameLayout.setVisibility(View.VISIBLE);
        conceptFragment = new ProblemItemListFragment();
        quizFragment = new ProblemItemListFragment();
        emptyFragment =  new ProblemItemListFragment();
        Bundle bundle = new Bundle();
        // Only emptyFragment receives the emptyText argument.
        bundle.putString("emptyText", getString(R.string.message_no_practice_test));
        emptyFragment.setArguments(bundle);

        // Index 0 is the concept list and index 1 the quiz list, matching the tab titles in
        // updateTabTitles and the analytics TabName below.
        List<Fragment> fragments = new ArrayList<>(2);
        fragments.add(conceptFragment);
        fragments.add(quizFragment);

        // With only two pages, a limit of 4 keeps both fragments attached, so setProblems can
        // reach either one while the other page is showing.
        viewPager.setOffscreenPageLimit(4);
        pagerAdapter = new TestPagerAdapter(getSupportFragmentManager(), this, fragments);
        viewPager.setAdapter(pagerAdapter);

        // The first selection comes from setupWithViewPager and is not tracked
        ignoreTabSelection = true;
        tabLayout.setupWithViewPager(viewPager);

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override public void onTabSelected(TabLayout.Tab tab) {
                if (ignoreTabSelection) {
                    ignoreTabSelection = false;
                } else {
                    // Records the chosen tab: position 0 is sent as "Concept" and any other
                    // position as "Quiz".
                    analytics.track(new AnalyticsEvent.AnalyticsEventBuilder()
                            .setScreen(AnalyticsEvent.ScreenName.PracticeTestList)
                            .setEventType(AnalyticsEvent.EventType.Selected)
                            .setAction(AnalyticsEvent.ActionType.Tab)
                            .putParam(AnalyticsEvent.ParamKey.TabName, tab.getPosition() == 0 ? "Concept" : "Quiz")
                            .build());
                }
            }

            @Override public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        // Places emptyFragment in the frame that is visible until updateContent decides otherwise.
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment, emptyFragment).commit();

    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        // Skips all subject setup when no user is signed in, matching the early return in
        // onCreate.
        if (AccountStore.getCurrentUser() != null) {
            if (LearningToolsApplication.isTargetedApp()) {
                // Builds the prompt from message_select_subject and applies italic and
                // list-detail-colour spans through a SpanMarker built on "%s" and the
                // target-subject string.
                SpannableString selectSubjectMessage = TextSpanUtils.applySpans(getString(R.string.message_select_subject),
                        new TextSpanUtils.SpanMarker("%s", getString(R.string.app_var_targetSubject), new StyleSpan(Typeface.ITALIC),
                                new ForegroundColorSpan(ContextCompat.getColor(PracticeTestListDrawerActivity.this, R.color.ListItemDetailText))));
                selectSubjectText.setText(selectSubjectMessage);

                subjectPicker = new FragmentComponent(this, 1, getSpinner(), selectSubjectText, new FragmentComponent.Listener() {
                    @Override
                    public void retrySubjectLoad() {
                        PracticeTestListDrawerActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // A retry reloads the picker only while no search is shown.
                                if (!PracticeTestListDrawerActivity.this.searchInvoked) {
                                    subjectPicker.reload();
                                }
                            }
                        });
                    }

                    @Override
                    public void onSubjectLoaded(Topic subject) {
                        // Remembers any loaded subject but refreshes only when the picker has
                        // finished loading, so loads still in progress do not each start the sync
                        // chain.
                        if (subject != null) {
                            selectedSubject = subject;
                        }
                        if (subject != null && !subjectPicker.isLoading()) {
                            refreshData();
                        }
                    }

                    @Override
                    public void onSubjectSelected(final Topic subject) {
                        // Picking the subject that is already shown does nothing; a different one
                        // is tracked, clears any search, becomes the current subject and restarts
                        // the refresh chain.
                        if (subject != null && subject.getId() != problemSubjectId) {
                            analytics.track(new AnalyticsEvent.AnalyticsEventBuilder()
                                    .setScreen(AnalyticsEvent.ScreenName.PracticeTestList)
                                    .setEventType(AnalyticsEvent.EventType.Selected)
                                    .setAction(AnalyticsEvent.ActionType.Subject)
                                    .putParam(AnalyticsEvent.ParamKey.SubjectName, subject.getSubject())
                                    .build());
                            clearSearch();
                            selectedSubject = subject;
                            problemSubjectId = subject.getId();
                            refreshData();
                        }
                    }
                });
                subjectPicker.start();
            } else {
                // In the non-targeted app both loader callbacks go through selectSubject.
                subjectLoader = new SubjectLoader(this,
                        this.getSpinner(), null, new SubjectLoader.Callback() {
                    @Override
                    public void onSubjectLoaded(Topic subject) {
                        selectSubject(subject);
                    }

                    @Override
                    public void onSubjectSelected(Topic subject) {
                        selectSubject(subject);
                    }
                });


                Topic subject;
                // -1 means the intent carries no subject id.
                long selectedSubjectId = getIntent().getLongExtra("problemSubjectId", -1);
                if (selectedSubjectId != -1) {
                    // A subject found for the intent id is queued and removed on the application,
                    // as in onEvent, and the spinner is reloaded.
                    subject = subjectRepository.getProblem(selectedSubjectId);
                    if (subject != null) {
                        LearningToolsApplication.enqueueEvent(subject);
                        LearningToolsApplication.removeEvent(subject);
                        if (subjectLoader != null) {
                            subjectLoader.load();
                        }                    }

                    if (subject != null) {
                        Timber.i("Override for last problem subject %d - %s", subject.getId(), subject.getSubject());
                    }
                } else {
                    // Without an intent id, the subject comes from the application's queue
                    // instead.
                    subject = LearningToolsApplication.pollEvent();
                }

                if (subject != null) {
                    problemSubjectId = subject.getId();
                }
                // Example: no extra and an empty queue leave problemSubjectId at 0, so
                // loadSelectedSubject opens the selection screen; a subject with id -3 does the
                // same, while a subject with id 5 skips this call.
                if (subject == null || subject.getId() < 0) {
                    loadSelectedSubject();
                }
            }
        }
    }

    /**
     * An id of -1 opens the selection screen; any other id clears the search and the pending flag,
     * records the id, removes the subject from the application queue and loads it.
     */
    private void selectSubject(Topic subject) {
        if (subject.getId() == -1) {
            openSelectSubject();
        } else {
            clearSearch();
            subjectSelectionPending = false;
            problemSubjectId = subject.getId();
            LearningToolsApplication.removeEvent(subject);
            loadSelectedSubject();
        }
    }

    /**
     * When subjectSelectionPending is set, this call only consumes the flag. For example, an
     * ObjectEvent without a topic sets it, the next call here does nothing, and the call after
     * that launches the selection activity.
     */
    private void openSelectSubject() {
        if (subjectSelectionPending) {
            subjectSelectionPending = false;
        } else {
            Intent intent = new Intent(PracticeTestListDrawerActivity.this, SelectProblemSubjectActivity.class);
            // sectionId 1 matches the value given to the FragmentComponent picker in onPostCreate.
            intent.putExtra("sectionId", 1);
            intent.putExtra("titleText", getString(R.string.drawer_practice_test));
            intent.putExtra("titleSvgName", getTitleSvgName());
            startActivity(intent);
        }
    }

    /**
     * An id of 0 or below opens the selection screen. Any other id shows a progress dialog, then
     * after 500 ms asks the repository to removeProblem for problemSubjectId.
     */
    private void loadSelectedSubject() {
        if (problemSubjectId <= 0) {
            openSelectSubject();
        } else {
            Timber.i("problemSubjectId: %d", problemSubjectId);
            Timber.i("LPS: showProgressDialog");
            showProgress(R.string.progress_loading);
            // The Handler is tied to the calling thread's looper, and problemSubjectId is read
            // when the runnable runs, so a change made within the 500 ms is the id used.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (subjectRepository != null) {
                        subjectRepository.removeProblem(problemSubjectId);
                    }
                }
            }, 500);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // A user who signed out while the activity was in the background closes it here.
        if (AccountStore.getCurrentUser() == null) {
            finish();
        } else {
            if (viewPager != null) {
                viewPager.invalidate();
                // The flag is cleared before refreshData, so each TestResultsEvent causes at most
                // one reload, and only while the view pager is bound.
                if (shouldReloadTests) {
                    Timber.i("should reload tests!");
                    shouldReloadTests = false;
                    refreshData();
                }
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_search_only, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        // Every listener registered in onCreate is removed here, so the managers and repositories
        // stop calling into this activity.
        // Not injected or registered when onCreate returned early without a user.
        if (eventBusRegistrar != null) {
            eventBusRegistrar.unregister(this);
        }
        if (testResultSyncManager != null) {
            testResultSyncManager.removeListener(testResultSyncListener);
        }
        if(subjectRepository != null) {
            subjectRepository.removeListener(subjectListener);
        }

        if (subjectSyncManager != null) {
            subjectSyncManager.removeListener(subjectSyncListener);
        }

        if (practiceTestRepository != null) {
            practiceTestRepository.removeListener(problemsCallback);
        }
        if (subjectPicker != null) {
            subjectPicker.stop();
        }
        if (subjectLoader != null) {
            subjectLoader.stop();
        }
        super.onDestroy();
    }

    @OnClick(R.id.find_tutor) void onFindTutorClicked() {
        openMainForTarget(screen);
    }

    @OnClick(R.id.call_vt)
    public void callVtClicked() {
        onResult(AnalyticsEvent.ScreenName.PracticeTestList);
    }

    /**
     * Returns null if onCreate finished early without a user.
     */
    @Override
    public UiInjector getComponent() {
        return activityComponent;
    }

    private void setupListeners() {
        // The onSuccess callback may run off the main thread, so loadItems is posted to the UI
        // thread with the current user, selectedSubject and an empty string.
        subjectSyncListener = new Syncable.SyncListener<Topic>() {

            @Override
            public void onSuccess(final Topic subject) {
                PracticeTestListDrawerActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        practiceTestRepository.loadItems(AccountStore.getUserId(), selectedSubject, "");
                    }
                });

            }

            @Override
            public void onError(int errorCode) {

            }

            // A failed subject sync hides the progress dialog and shows the sync message in an
            // alert.
            @Override
            public void onFailure(final Topic subject, final String message) {
                Timber.e("ProblemSubject sync error: %s", message);
                PracticeTestListDrawerActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        PracticeTestListDrawerActivity.this.hideProgress();
                        AlertHelper.showAlert(PracticeTestListDrawerActivity.this, getString(R.string.title_activity_practice_test), message, true);
                    }
                });
            }

            // onComplete is handled as an authorization failure: the dialog is hidden and a fixed
            // "User unauthorized" message is shown.
            @Override
            public void onComplete() {
                PracticeTestListDrawerActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        PracticeTestListDrawerActivity.this.hideProgress();
                        AlertHelper.showAlert(PracticeTestListDrawerActivity.this, getString(R.string.title_activity_practice_test), "User unauthorized", true);
                    }
                });
            }
        };
        subjectSyncManager.addListener(subjectSyncListener);

        // Only onChanged matters here; the other callbacks are left empty.
        problemsCallback = new ItemStore.Listener() {
            @Override public void onLoaded(ProblemQuestion result) {}
            @Override public void onItems(List<ProblemSetProblem> problems) {}

            @Override
            public void onChanged(final List<QuestionScoredItem> cp, final List<QuestionScoredItem> qp) {
                PracticeTestListDrawerActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Timber.i("(%s) practice test data returned", DateUtils.formatCurrentTime());
                        // Both lists are replaced before updateContent, which picks tabs or the
                        // single frame from their sizes.
                        conceptProblems = cp;
                        quizProblems = qp;
                        Timber.i("quizProblems.size: %d", quizProblems.size());
                        Timber.i("conceptProblems.size: %d", conceptProblems.size());
                        updateContent();
                        // On the first delivery only, a search that was active before data arrived
                        // is re-run 500 ms later so it applies to the loaded lists.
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
            @Override public void onRemoved(List<QuestionScoredItem> problems) {}
        };
        practiceTestRepository.addListener(problemsCallback);

        // Repository errors hide the progress dialog and raise an alert; an updated subject
        // replaces selectedSubject and restarts the refresh chain on the UI thread.
        subjectListener = new EmptyListener() {
            @Override public void onMessage(final String message) {
                PracticeTestListDrawerActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        PracticeTestListDrawerActivity.this.hideProgress();
                        AlertHelper.showAlert(PracticeTestListDrawerActivity.this, getString(R.string.title_dialog_error), message, true);
                    }
                });
            }

            @Override
            public void onProblemUpdated(final Topic updated) {
                PracticeTestListDrawerActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        selectedSubject = updated;
                        refreshData();
                    }
                });
            }
        };
        subjectRepository.addListener(subjectListener);

        // onSuccess calls loadTests directly, and loadTests posts its own UI work to the UI
        // thread.
        testResultSyncListener = new Syncable.SyncListener<User>() {


            @Override
            public void onSuccess(User user) {
                loadTests();
            }

            @Override
            public void onError(int errorCode) {

            }

            @Override
            public void onFailure(User user, final String message) {
                PracticeTestListDrawerActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        PracticeTestListDrawerActivity.this.hideProgress();
                        AlertHelper.showAlert(PracticeTestListDrawerActivity.this, getString(R.string.title_activity_practice_test), message, true);
                    }
                });
            }

            @Override
            public void onComplete() {
                PracticeTestListDrawerActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        PracticeTestListDrawerActivity.this.hideProgress();
                        AlertHelper.showAlert(PracticeTestListDrawerActivity.this, getString(R.string.title_activity_practice_test), getString(R.string.error_unauthorized), true);
                    }
                });
            }
        };
        testResultSyncManager.addListener(testResultSyncListener);
    }

    /**
     * First stage of the refresh chain. With a threshold of 60 * 60 = 3600, a needed sync shows a
     * progress dialog and runs sync on the UI thread, and the listener's onSuccess continues with
     * loadTests. Otherwise loadTests runs at once.
     */
    private void syncTestResults(){
        testResultSyncManager.init(userCursorMapper, AccountStore.getCurrentUser());
        if (testResultSyncManager.isSyncNeeded(60 * 60)) {
            Timber.i("sync required. showing dialog loading tests...");
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showProgress(R.string.progress_sync_test_results);
                    testResultSyncManager.sync();
                }
            });
        } else {
            loadTests();
        }
    }

    /**
     * Second stage. A needed subject sync waits for runWhenConnected before showing progress and
     * syncing. Without a needed sync, items load only when selectedSubject is set; a null subject
     * loads nothing and shows no dialog.
     */
    private void loadTests() {
        subjectSyncManager.init(syncRequest, selectedSubject);
        if (subjectSyncManager.isSyncNeeded(60 * 60)) {
            Timber.i("sync required. showing dialog loading tests...");
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    runWhenConnected(new Runnable() {
                        @Override
                        public void run() {
                            Timber.i("LTWSC: Show progress dialog");
                            showProgress(R.string.progress_sync_subject);
                            subjectSyncManager.sync();
                    }
                });
                }
            });
        } else {
            if (selectedSubject != null) {
                Timber.i("(%s) No sync required. get practice tests", DateUtils.formatCurrentTime());
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Timber.i("show progress dialog");
                        PracticeTestListDrawerActivity.this.showProgress(R.string.progress_loading_tests);
                    }
                });
                // Called on the current thread, while the progress dialog above is posted to the
                // UI thread.
                practiceTestRepository.loadItems(AccountStore.getUserId(), selectedSubject, "");
            }
        }
    }

    /**
     * Single entry point for the sync and load chain, used by subject changes and onResume.
     */
    private void refreshData() {
        syncTestResults();
    }

    private void updateContent() {
        // When both lists are empty, the empty-text fragment is shown alone in the frame with the
        // tabs hidden.
        if (!conceptProblems.isEmpty() || !quizProblems.isEmpty()) {

            // Quiz problems with no concept problems are shown without tabs through emptyFragment.
            // For example, 0 concept and 3 quiz gives the frame with 3 items, while 2 concept and
            // 0 quiz gives tabs with an empty quiz tab.
            if (!quizProblems.isEmpty() && conceptProblems.isEmpty()) {
                tabLayout.setVisibility(View.GONE);
                viewPager.setVisibility(View.GONE);
                frameLayout.setVisibility(View.VISIBLE);
                emptyFragment.setProblems(quizProblems);
            } else {
                tabLayout.setVisibility(View.VISIBLE);
                viewPager.setVisibility(View.VISIBLE);
                frameLayout.setVisibility(View.GONE);

                conceptFragment.setProblems(conceptProblems);
                quizFragment.setProblems(quizProblems);
                updateTabTitles();
            }
        } else {
            tabLayout.setVisibility(View.GONE);
            viewPager.setVisibility(View.GONE);
            frameLayout.setVisibility(View.VISIBLE);
            // quizProblems is empty here, so emptyFragment receives an empty list.
            emptyFragment.setProblems(quizProblems);
        }
    }

    /**
     * Tab titles use each fragment's getItemCount both as the plural quantity and as the format
     * argument. The adapter receives the same counts, and alignTabs runs even when the adapter is
     * null.
     */
    private void updateTabTitles() {
        if (pagerAdapter != null) {
            pagerAdapter.setCounts(conceptFragment.getItemCount(), quizFragment.getItemCount());

            TabLayout.Tab tab = tabLayout.getTabAt(0);
            if (tab != null) {
                tab.setText(getResources().getQuantityString(R.plurals.tab_test_by_concept, conceptFragment.getItemCount(), conceptFragment.getItemCount()));
            }
            tab = tabLayout.getTabAt(1);
            if (tab != null) {
                tab.setText(getResources().getQuantityString(R.plurals.tab_test_other, quizFragment.getItemCount(), quizFragment.getItemCount()));
            }
        }
        AlertHelper.alignTabs(tabLayout);
    }

    @Override
    protected void onBackNavigation() {
        clearSearch();
    }

    @Override
    protected void clearSearch() {
        // Acts only when a title icon name is set: it restores the title and subtitle, shows the
        // picker spinner again if the picker is active, and recounts the tab titles.
        if (getTitleSvgName() != null) {
            setTitle(getString(R.string.title_activity_practice_test));
            onSubtitleChanged(getTitleSvgName());
            super.clearSearch();
            if (subjectPicker != null && subjectPicker.isActive()) {
                getSpinner().setVisibility(View.VISIBLE);
            }
            updateTabTitles();
        }
    }

    @Override
    protected void search(String query) {
        // Hides the picker spinner while a search is shown, and tracks the query only when a
        // subject is known.
        super.search(query);
        if (subjectPicker != null && subjectPicker.isActive()) {
            getSpinner().setVisibility(View.GONE);
        }
        if (selectedSubject != null) {
            analytics.track(new AnalyticsEvent.AnalyticsEventBuilder()
                    .setScreen(AnalyticsEvent.ScreenName.PracticeTestList)
                    .setEventType(AnalyticsEvent.EventType.Search)
                    .putParam(AnalyticsEvent.ParamKey.SubjectName, selectedSubject.getSubject())
                    .putParam(AnalyticsEvent.ParamKey.Value, query)
                    .build());

        }
        // The subtitle icon changes to x_in_circle.svg during a search, and the tab titles are
        // recounted.
        onSubtitleChanged("x_in_circle.svg");
        updateTabTitles();
    }

    @Override
    public void navigate2(Screen screen, Bundle bundle) {
        // Only PracticeTest navigation gets the extra keys, with a new Bundle created when none is
        // passed; other screens pass through unchanged.
        if (screen == Screen.PracticeTest) {
            if (bundle == null) {
                bundle = new Bundle();
            }
            bundle.putBoolean("fromPractice", true);
            bundle.putString("titleSvgName", getTitleSvgName());
            bundle.putSerializable("analyticsListScreen", AnalyticsEvent.ScreenName.PracticeTestList);
            bundle.putSerializable("analyticsScreen", AnalyticsEvent.ScreenName.PracticeTest);

        }
        super.navigate2(screen, bundle);
    }

    @OnClick(R.id.button_select_subject) void onSelectSubjectClicked() {
        // The button clears the pending flag first, so it always launches the selection activity.
        subjectSelectionPending = false;
        openSelectSubject();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ObjectEvent event) {
        // An event with a topic behaves like a picked subject: it clears the search, shows
        // progress, re-enables search, hides the no-subject zone, queues and removes the subject
        // on the application, reloads the spinner and loads.
        if (event.topic != null) {
            clearSearch();
            Timber.i("onEvent show progress dialog");
            showProgress(R.string.progress_loading);
            setSearchEnabled(true);
            noSubjectSelectedZone.setVisibility(View.GONE);
            Topic subject = event.topic;
            problemSubjectId = subject.getId();
            LearningToolsApplication.enqueueEvent(subject);
            LearningToolsApplication.removeEvent(subject);
            if (subjectLoader != null) {
                subjectLoader.load();
            }
            loadSelectedSubject();
        } else {
            // Without a topic the next openSelectSubject call is skipped. In the non-targeted app
            // with no queued events, search is disabled and the no-subject zone is shown.
            subjectSelectionPending = true;
            if (!LearningToolsApplication.isTargetedApp() && LearningToolsApplication.getEventCount() == 0) {
                setSearchEnabled(false);
                noSubjectSelectedZone.setVisibility(View.VISIBLE);
            }
            if (subjectLoader != null) {
                subjectLoader.load();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PracticeTestFragment.TestResultsEvent event) {
        // Only flags the reload; the refresh itself happens in the next onResume.
        shouldReloadTests = true;
    }


}
