/*
 * Shows the question of the day for one subject. onCreate finds a subject ID in this order: the
 * launching intent, then the app's pending subject queue, and failing both it opens a separate
 * selection screen. It then registers a ProblemRepository listener in setUpSubjectPicker and calls
 * problemLoader.setCompleted(subjectId, false). When the listener hears back, it places a
 * PracticeTestFragment for the returned problem. A spinner-based subject picker lets the user
 * switch subject, and a topic posted to the dispatcher as an ObjectEvent reaches onEvent. Back and
 * home both open a quit dialog that pauses the test fragment's progress while it is shown.
 */
package com.obvono.learningtools.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obvono.learningtools.LearningToolsApplication;
import com.obvono.learningtools.apbiology.R;
import com.obvono.learningtools.fragment.PracticeTestFragment;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import javax.inject.Inject;

import unnamed.AccountStore;
import unnamed.ActionBarTimer;
import unnamed.ActivityCallbacks;
import unnamed.AlertHelper;
import unnamed.AnalyticsEvent;
import unnamed.ApiService;
import unnamed.AppModule;
import unnamed.ComponentProvider;
import unnamed.EmptyListener;
import unnamed.FragmentComponent;
import timber.log.Timber;
import unnamed.NavigationListener;
import unnamed.Navigator2;
import unnamed.ObjectEvent;
import unnamed.ProblemLink;
import unnamed.ProblemRepository;
import unnamed.ShareHelper;
import unnamed.SubjectLoader;
import unnamed.TextSpanUtils;
import unnamed.Topic;
import unnamed.UiInjector;

public class QuestionDayActivity extends VTActivity implements ComponentProvider, ActivityCallbacks,
        NavigationListener {
    @Inject
    public ApiService dispatcher;

    @Inject
    public ProblemRepository problemLoader;

    @BindView(R.id.select_subject_text)
    TextView selectSubjectText;

    /**
     * Kept so onDestroy can remove the same listener instance that setUpSubjectPicker added.
     */
    private ProblemRepository.Listener problemListener;

    /**
     * Stays 0 until a subject is resolved. The load at the end of onCreate runs only when it is
     * greater than 0, so an unresolved subject leaves the screen waiting for a selection.
     */
    private long subjectId;
    private PracticeTestFragment testFragment;
    private SubjectLoader legacySubjectPicker;
    private FragmentComponent subjectPicker;
    private ActionBarTimer loadingHelper;
    /**
     * Set when SelectProblemSubjectActivity is started and cleared in onEvent. Repeated calls to
     * openSubjectSelection before a result arrives therefore start that screen only once.
     */
    private boolean selectionPending;
    /**
     * Per-screen injector built in onCreate; it injects this activity and is returned by
     * getComponent.
     */
    private UiInjector screenComponent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTrackedScreen(AnalyticsEvent.ScreenName.QuestionOfDay);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_question_day);
        ButterKnife.bind(this);

        // With no current account the activity finishes at once, and injection, listener setup and
        // dispatcher registration are all skipped. That is why onDestroy null-checks problemLoader
        // as well as dispatcher.
        if (AccountStore.getCurrentAccount() == null) {
            finish();
            return;
        }

        loadingHelper = new ActionBarTimer(this);

        // Injection has to run before problemLoader is read below.
        screenComponent = LearningToolsApplication.getInstance().getAppComponent()
                .createSubcomponent(new AppModule(LearningToolsApplication.getSessionInfo()));

        screenComponent.inject(this);

        // In the targeted app a missing extra falls back to the repository's current subject ID.
        // The other path may end with no subject at all.
        if (LearningToolsApplication.isTargetedApp()) {
            subjectId = getIntent().getLongExtra("problemSubjectId",
                    problemLoader.getCurrentSubjectId());
        } else {
            // -1 means no subject was passed in
            long requestedSubjectId = getIntent().getLongExtra("problemSubjectId", -1);

            Topic subject = null;
            if (requestedSubjectId != -1) {
                subject = problemLoader.getProblem(requestedSubjectId);
                if (subject != null) {
                    LearningToolsApplication.enqueueEvent(subject);
                    LearningToolsApplication.removeEvent(subject);

                    if (legacySubjectPicker != null) {
                        legacySubjectPicker.refresh();
                    }
                }
            } else {
                subject = LearningToolsApplication.pollEvent();
            }

            // Example: with no extra and pollEvent returning null, subject stays null and
            // subjectId stays 0. The selection screen then opens and the load at the end of
            // onCreate is skipped.
            if (subject != null) {
                subjectId = subject.getId();
            } else {
                openSubjectSelection();
            }
        }

        Timber.d("The passed problem subject ID is %d", subjectId);
        if (getIntent().getBooleanExtra("fromQotdNotification", false)) {
            int index = getIntent().getIntExtra("fromQotdNotificationMessageIndex", -1);
            // -1 is the default when the notification carried no message index, and then the Value
            // parameter is left out. Otherwise the index, for example 2, is sent as Value.
            if (index == -1) {
                analytics.track(new AnalyticsEvent.AnalyticsEventBuilder()
                        .setScreen(AnalyticsEvent.ScreenName.QuestionOfDay)
                        .setEventType(AnalyticsEvent.EventType.Notification)
                        .putParam(AnalyticsEvent.ParamKey.Type,
                                AnalyticsEvent.ScreenName.QuestionOfDay.getLabel())
                        .build());
            } else {
                analytics.track(new AnalyticsEvent.AnalyticsEventBuilder()
                        .setScreen(AnalyticsEvent.ScreenName.QuestionOfDay)
                        .setEventType(AnalyticsEvent.EventType.Notification)
                        .putParam(AnalyticsEvent.ParamKey.Type,
                                AnalyticsEvent.ScreenName.QuestionOfDay.getLabel())
                        .putParam(AnalyticsEvent.ParamKey.Value, index)
                        .build());
            }
        }

        this.initActionBar();

        onSubtitleChanged("qotd.svg");

        if (this.getSupportActionBar() != null) {
            this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            this.getSupportActionBar().setHomeButtonEnabled(true);
        }

        // The repository listener is registered before the load below is requested, so the result
        // can reach it.
        setUpSubjectPicker();
        dispatcher.register(this);

        // The account is checked again and subjectId must be positive. The progress shown here is
        // cleared by hideProgress in the listener callbacks set up in setUpSubjectPicker.
        if (AccountStore.getCurrentAccount() != null && subjectId > 0) {
            runWhenConnected(new Runnable() {
                @Override
                public void run() {
                    showProgress(R.string.progress_loading);
                    problemLoader.setCompleted(subjectId, false);
                }
            });
        }
    }

    public ActionBarTimer getLoadingHelper() {
        return loadingHelper;
    }

    /**
     * The selection screen gets section 5, the same section number the targeted FragmentComponent
     * is built with, plus this screen's title and icon name.
     */
    private void openSubjectSelection() {
        if (!selectionPending) {
            selectionPending = true;

            Intent newIntent = new Intent(this, SelectProblemSubjectActivity.class);
            newIntent.putExtra("sectionId", 5);
            newIntent.putExtra("titleText", this.getString(R.string.drawer_question_day));
            newIntent.putExtra("titleSvgName", "qotd.svg");
            startActivity(newIntent);
        }
    }

    private void setUpSubjectPicker() {
        // Both callbacks switch to the UI thread with runOnUiThread before touching views, dialogs
        // or fragments.
        problemListener = new EmptyListener() {
            @Override
            public void onProblemLoaded(final long subjectId, final ProblemLink problemLink) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Progress is hidden even when the activity is finishing; only the
                        // fragment swap is skipped in that case.
                        hideProgress();

                        if (isFinishing()) {
                            return;
                        }

                        testFragment = new PracticeTestFragment();
                        Bundle bundle = new Bundle();
                        // The fragment receives the problem ID and question ID, plus the icon name
                        // and analytics screen it should use.
                        bundle.putLong("problemId", problemLink.getProblemId());
                        bundle.putLong("problemQuestionIdQotd", problemLink.getProblemQuestionId());
                        bundle.putString("titleSvgName", "qotd.svg");
                        bundle.putSerializable("analyticsScreen",
                                AnalyticsEvent.ScreenName.QuestionOfDayTest);

                        testFragment.setArguments(bundle);

                        // replace swaps out any earlier test, for example after a subject change.
                        // commitAllowingStateLoss still commits after instance state has been
                        // saved, where commit would throw IllegalStateException.
                        getSupportFragmentManager()
                                .beginTransaction()
                                .replace(R.id.fragment, testFragment)
                                .commitAllowingStateLoss();
                    }
                });
            }

            @Override
            public void onMessage(final String error) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideProgress();

                        // The repository's message text is shown as an alert under this screen's
                        // title.
                        AlertHelper.showAlert(QuestionDayActivity.this,
                                getString(R.string.title_qotd), error, true);
                    }
                });
            }
        };

        problemLoader.addListener(problemListener);

        // The targeted app drives selection through FragmentComponent with the spinner and label;
        // other builds use SubjectLoader.
        if (LearningToolsApplication.isTargetedApp()) {
            showProgress(R.string.progress_loading);

            // The %s marker in the label is replaced by the target subject string, set in italics
            // and the list-detail colour.
            SpannableString labelText = TextSpanUtils.applySpans(this.getString(R.string.message_select_subject),
                new TextSpanUtils.SpanMarker("%s", this.getString(R.string.app_var_targetSubject),
                new StyleSpan(Typeface.ITALIC), new ForegroundColorSpan(
                        ContextCompat.getColor(this, R.color.ListItemDetailText))));

            selectSubjectText.setText(labelText);

            subjectPicker = new FragmentComponent(this,
                    5, getSpinner(),
                    selectSubjectText, new FragmentComponent.Listener() {
                @Override
                public void onEmpty() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            subjectPicker.show();
                        }
                    });
                }

                @Override
                public void onSubjectLoaded(Topic topic) {
                    // A null topic keeps the subjectId resolved in onCreate, but progress and the
                    // picker are hidden either way.
                    if (topic != null) {
                        subjectId = topic.getId();
                    }

                    hideProgress();
                    subjectPicker.hide();
                }

                @Override
                public void onSubjectSelected(final Topic subject) {
                    // A null selection is ignored. Otherwise the choice is tracked, and once
                    // connected subjectId is reassigned and the new subject's problem is
                    // requested.
                    if (subject != null) {
                        analytics.track(new AnalyticsEvent.AnalyticsEventBuilder()
                                .setScreen(AnalyticsEvent.ScreenName.QuestionOfDay)
                                .setEventType(AnalyticsEvent.EventType.Selected)
                                .setAction(AnalyticsEvent.ActionType.Subject)
                                .putParam(AnalyticsEvent.ParamKey.SubjectName, subject.getSubject())
                                .build());

                        runWhenConnected(new Runnable() {
                            @Override
                            public void run() {
                                showProgress(R.string.progress_loading);

                                subjectId = subject.getId();
                                problemLoader.setCompleted(subjectId, false);
                            }
                        });
                    }
                }
            });

            subjectPicker.load();
        } else {
            legacySubjectPicker = new SubjectLoader(this,
                    getSpinner(), null, new SubjectLoader.Listener() {
                @Override
                public void onSubjectLoaded(Topic topic) {
                }

                @Override
                public void onSubjectSelected(final Topic subject) {
                    // An ID of -1 from the spinner opens the selection screen instead of loading a
                    // problem.
                    if (subject.getId() == -1) {
                        openSubjectSelection();
                    } else {
                        runWhenConnected(new Runnable() {
                            @Override
                            public void run() {
                                loadingHelper.setSpinnerVisible(true);

                                subjectId = subject.getId();

                                LearningToolsApplication.removeEvent(subject);

                                problemLoader.setCompleted(subjectId, false);
                            }
                        });
                    }
                }
            });

            // The queue is polled again, and a null or negative-ID result requests the selection
            // screen. selectionPending stops it from opening twice when onCreate has already
            // opened it.
            Topic subject = LearningToolsApplication.pollEvent();
            if (subject == null || subject.getId() < 0) {
                openSubjectSelection();
            }
        }
    }

    @Override
    protected void onDestroy() {
        if (problemLoader != null) {
            problemLoader.removeListener(problemListener);
        }

        if (subjectPicker != null) {
            subjectPicker.destroy();
        }

        if (legacySubjectPicker != null) {
            legacySubjectPicker.destroy();
        }

        // Not injected or registered when onCreate returned early without an account.
        if (dispatcher != null) {
            dispatcher.unregister(this);
        }

        super.onDestroy();
    }

    private void showQuitDialog() {
        // Time is read before pauseProgress runs, so the tracked value covers the test up to the
        // dialog; with no fragment it is 0.
        long testTime = testFragment == null ? 0 : testFragment.getTotalTime();

        AlertDialog.Builder builder = new AlertDialog.Builder(QuestionDayActivity.this);
        builder
                .setTitle(R.string.test_confirm_quit_title_qotd)
                .setItems(R.array.test_confirm_quit_options_qotd, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which is the position in test_confirm_quit_options_qotd: 0 quits and 1
                        // continues, and any other position does nothing.
                        if (which == 0) {
                            Timber.d("quit now");
                            analytics.track(new AnalyticsEvent.AnalyticsEventBuilder()
                                    .setScreen(AnalyticsEvent.ScreenName.QuestionOfDay)
                                    .setEventType(AnalyticsEvent.EventType.Quit)
                                    .putParam(AnalyticsEvent.ParamKey.Value, "Now")
                                    .putParam(AnalyticsEvent.ParamKey.TestTime, testTime)
                                    .build());

                            if (testFragment != null) {
                                testFragment.terminateProgress();
                            }

                            finish();
                        } else if (which == 1) {
                            Timber.d("continue");
                            analytics.track(new AnalyticsEvent.AnalyticsEventBuilder()
                                    .setScreen(AnalyticsEvent.ScreenName.QuestionOfDay)
                                    .setEventType(AnalyticsEvent.EventType.Quit)
                                    .putParam(AnalyticsEvent.ParamKey.Value, "Continue")
                                    .putParam(AnalyticsEvent.ParamKey.TestTime, testTime)
                                    .build());

                            dialog.dismiss();
                            if (testFragment != null) {
                                testFragment.resumeProgress();
                            }
                        }
                    }
                });
        AlertDialog dialogQuit = builder.create();
        // Cancelling the dialog without choosing an item, for example with back, resumes the test
        // the same way Continue does.
        dialogQuit.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (testFragment != null) {
                    testFragment.resumeProgress();
                }
            }
        });

        // Progress is paused before the dialog shows and resumed on continue or when the dialog
        // is cancelled without picking an item.
        if (testFragment != null) {
            testFragment.pauseProgress();
        }

        dialogQuit.show();
    }

    @Override
    public void onBackPressed() {
        showQuitDialog();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_qotd, menu);
        return true;
    }

    public void shareQuestion() {
        Timber.d("initiateShare");
        analytics.track(new AnalyticsEvent.AnalyticsEventBuilder()
                .setScreen(AnalyticsEvent.ScreenName.QuestionOfDay)
                .setEventType(AnalyticsEvent.EventType.Selected)
                .setAction(AnalyticsEvent.ActionType.Share)
                .build());

        ShareHelper.share(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = false;

        int id = item.getItemId();
        // Home/up also opens the quit dialog. Only items not matched here fall through to super.
        if (id == android.R.id.home) {
            showQuitDialog();
            handled = true;
        } else if (id == R.id.action_share) {
            shareQuestion();
            handled = true;
        }

        if (!handled) {
            handled = super.onOptionsItemSelected(item);
        }

        return handled;
    }

    @Override
    public UiInjector getComponent() {
        return screenComponent;
    }

    @Override
    public void navigate(Navigator2.Screen screen, Bundle args) {
        if (screen == Navigator2.Screen.TestResults) {
            Intent newIntent = new Intent(this, ResultsViewActivity.class);

            // Null args get a fresh Bundle. titleSvgName is then added, replacing any value the
            // caller had set.
            Bundle bundle = args;
            if (bundle == null) {
                bundle = new Bundle();
            }

            bundle.putString("titleSvgName", "qotd.svg");
            newIntent.putExtras(bundle);
            startActivity(newIntent);

            // Finishing here means back from the results screen does not return to this test.
            finish();
        }
    }

    public boolean isSubjectPickerShown() {
        // Always false in builds using SubjectLoader, because subjectPicker is only created in the
        // targeted branch.
        return subjectPicker != null && subjectPicker.isShowing();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ObjectEvent event) {
        selectionPending = false;

        if (event.topic != null) {
            loadingHelper.setSpinnerVisible(true);
            final Topic subject = event.topic;
            // subjectId is assigned before the deferred runnable, so the runnable loads this
            // subject.
            subjectId = subject.getId();

            LearningToolsApplication.enqueueEvent(subject);
            LearningToolsApplication.removeEvent(subject);

            runWhenConnected(new Runnable() {
                @Override
                public void run() {
                    problemLoader.setCompleted(subjectId, false);

                    if (legacySubjectPicker != null) {
                        legacySubjectPicker.refresh();
                    }
                }
            });
        } else {
            // With no topic and an event count of 0 the activity finishes; otherwise only the
            // legacy spinner is refreshed.
            if (LearningToolsApplication.getEventCount() == 0) {
                finish();
            } else if (legacySubjectPicker != null) {
                legacySubjectPicker.refresh();
            }
        }
    }
}
