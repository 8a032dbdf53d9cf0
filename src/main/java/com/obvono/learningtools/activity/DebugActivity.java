/*
 * Provides a developer screen whose buttons flip global test switches, reset stored prompt and
 * rating state, and force logs, crashes, notifications and A/B calls. Other buttons open screens
 * with fixed extras. onCreate binds views, injects dependencies and registers three sync
 * listeners, then labels the five toggle buttons from the current global state; each toggle
 * handler flips its value and relabels its button. The screenshot workflow is chained through
 * listeners: a Topic reported by the problem repository starts a subject sync, and a ProblemSet
 * starts a problem sync. The ids and names stored in preferences along the way are later read by
 * the screenshot buttons, and all three listeners are removed in onDestroy.
 */
package com.obvono.learningtools.activity;

import android.app.ActivityOptions;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.obvono.learningtools.LearningToolsApplication;
import com.obvono.learningtools.apbiology.R;

import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;

import unnamed.ExperimentClient;
import unnamed.AccountStore;
import unnamed.AlertHelper;
import unnamed.AnalyticsEvent;
import unnamed.AppModule;
import unnamed.AppPreferences;
import unnamed.EmptyListener;
import timber.log.Timber;
import unnamed.ProblemSet;
import unnamed.ProblemMapper;
import unnamed.ProblemRepository;
import unnamed.ProblemSubjectMapper;
import unnamed.RequestQueueHolder;
import unnamed.Syncable;
import unnamed.TestRepository;
import unnamed.Topic;

public class DebugActivity extends VTActivity {

    /********************************************************************************/
    /* Data */
    /********************************************************************************/

    @Inject
    public AppPreferences qotdManager;
    @Inject
    public Syncable<Topic> subjectDataSync;
    @Inject
    public Syncable<ProblemSet> problemDataSync;
    @Inject
    public ProblemRepository subjectSyncManager;
    @Inject
    public TestRepository resultsRepository;
    @Inject
    public ExperimentClient abTestClient;

    /**
     * Only the five toggle buttons are bound as fields, because their labels change. The other
     * buttons are wired only for clicks.
     */
    @BindView(R.id.raise_unauth)
    Button raiseUnauthorized;
    @BindView(R.id.toggle_timeout)
    Button toggleTimeOut;
    @BindView(R.id.toggle_sync_user_fc_always)
    Button toggleSyncUserFlashcardsAlways;
    @BindView(R.id.toggle_math_renderer)
    Button toggleMathRenderer;
    @BindView(R.id.toggle_qotd_notify_every_minute)
    Button toggleQotdNotifyEveryMinute;

    /**
     * Each mapper is handed to its sync's init call together with the item to sync. One instance
     * of each is reused for every sync started from this screen.
     */
    private final ProblemSubjectMapper subjectCache = new ProblemSubjectMapper();
    private final ProblemMapper problemCache = new ProblemMapper();
    /**
     * Holds the toast last returned by AlertHelper.showToast, so that it can be passed back on the
     * next call.
     */
    private Toast toast;
    /**
     * The listener instances are kept in fields so onDestroy can remove exactly the ones that were
     * added.
     */
    private ProblemRepository.Listener subjectSyncListener;
    private Syncable.SyncListener<Topic> subjectSyncCallback;
    private Syncable.SyncListener<ProblemSet> problemSyncCallback;

    /********************************************************************************/
    /* Activity Entry Methods */
    /********************************************************************************/

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTrackedScreen(AnalyticsEvent.ScreenName.Debug);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_debug);
        ButterKnife.bind(this);

        // Injection must come before registerSyncListeners, which dereferences the injected
        // repository and syncs, and before the button updates, which read qotdManager. The
        // subcomponent is built for the current session info each time the activity is created.
        LearningToolsApplication.getInstance().getAppComponent()
                .createSubcomponent(new AppModule(LearningToolsApplication.getSessionInfo()))
                .inject(DebugActivity.this);

        // Show the Up button in the action bar.
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        registerSyncListeners();

        // The labels are filled from the current global values, so they are correct when the
        // screen is reopened after earlier toggles.
        updateRaiseUnauthorizedButton();
        updateTimeoutButton();
        updateSyncFlashcardsButton();
        updateMathRendererButton();
        updateQotdNotifyButton();
    }

    /********************************************************************************/
    /* Private Methods */
    /********************************************************************************/

    private void registerSyncListeners() {
        // This listener receives the problem subject and initiates a sync of its data
        // in order to have this sync workflow tested manually.
        subjectSyncListener = new EmptyListener() {
            @Override
            public void onProblem(final Topic problem) {
                // This work runs on the UI thread because it shows progress and starts a sync. The
                // subject id and name it stores are what the practice-test-list screenshot button
                // reads later.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        qotdManager.setDebugScreenshotsProblemSubjectId(problem.getId());
                        qotdManager.setDebugScreenshotsProblemSubjectName(problem.getSubject());
                        showProgress(R.string.progress_sync_subject);
                        // init is given the shared mapper and the Topic before sync is started on
                        // them.
                        subjectDataSync.init(subjectCache, problem);
                        subjectDataSync.sync();
                    }
                });
            }

            // This listener receives the Problem and initiates a sync for the Problem data
            // in order to have this sync workflow tested manually.
            @Override
            public void onRecord(final ProblemSet problem) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Unlike onProblem, this stores nothing and shows no progress. The problem
                        // id and name are stored only when problemSyncCallback reports success.
                        problemDataSync.init(problemCache, problem);
                        problemDataSync.sync();
                    }
                });
            }

            @Override
            public void onMessage(String message) {
                showMessage(message);
            }
        };
        subjectSyncManager.addListener(subjectSyncListener);

        // This callback listener passes the synced Subject data back to the repository and
        // presents a message when the sync fails.
        subjectSyncCallback = new Syncable.SyncListener<Topic>() {
            @Override
            public void onError(int errorId) {

            }

            @Override
            public void onSuccess(Topic object) {
                // Successful subject data goes back to the repository through updateProblem. No
                // message is shown here, so the progress dialog stays up until some later
                // showMessage call.
                subjectSyncManager.updateProblem(object);
            }

            @Override
            public void onFailure(Topic object, String message) {
                showMessage(message);
            }

            @Override
            public void onComplete() {
                // Completion is reported with an "Unauthorized" text, while onFailure shows the
                // sync's own message.
                showMessage("Unauthorized [during problem subject data sync]");
            }
        };
        subjectDataSync.addListener(subjectSyncCallback);

        // This callback listener stores the synced Problem for the screenshot screens and
        // presents a message in response to the sync.
        problemSyncCallback = new Syncable.SyncListener<ProblemSet>() {
            @Override
            public void onError(int errorId) {

            }

            @Override
            public void onSuccess(ProblemSet problem) {
                // These stored values are read by onScreenshotPracticeTestClicked and
                // onScreenshotResultsClicked.
                qotdManager.setDebugScreenshotsProblemId(problem.getId());
                qotdManager.setDebugScreenshotsProblemDisplayName(problem.getDisplayName());
                showMessage("screenshot data sync successful");
            }

            @Override
            public void onFailure(ProblemSet object, String message) {
                showMessage(message);
            }

            @Override
            public void onComplete() {
                showMessage("Unauthorized [during problem data sync]");
            }
        };
        problemDataSync.addListener(problemSyncCallback);
    }

    private void showMessage(final String message) {
        // The work is posted to the UI thread so sync callbacks can call this from any thread.
        // Hiding progress first replaces any spinner started by showProgress with the alert.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                hideProgress();
                AlertHelper.showAlert(DebugActivity.this,
                        getString(R.string.title_activity_debug), message, false);
            }
        });
    }

    private void unregisterSyncListeners() {
        // Removal mirrors registration in reverse order. Without it, the repository and syncs
        // would keep references to this destroyed activity and could show alerts on it.
        problemDataSync.removeListener(problemSyncCallback);
        subjectDataSync.removeListener(subjectSyncCallback);
        subjectSyncManager.removeListener(subjectSyncListener);
    }

    @Override
    protected void onDestroy() {
        unregisterSyncListeners();
        super.onDestroy();
    }

    /********************************************************************************/
    /* AB Tests */
    /********************************************************************************/
    @OnClick(R.id.start_ab_test)
    void onStartAbTestClicked() {
        // The A/B user key is syncStore's last id as a decimal string, so 42 becomes "42". The
        // same key is used when recording the goal, so both calls refer to the same user.
        String variant = abTestClient.getVariant(Long.toString(syncStore.getLastId()), "test_experiment");
        // String.format prints a null variant as "null".
        toast = AlertHelper.showToast(toast, this, String.format("Asked to activate AB 'test_experiment' result: %s", variant),
                Toast.LENGTH_LONG);
    }

    @OnClick(R.id.record_ab_success)
    void onRecordAbSuccessClicked() {
        Map<String, Object> data = new HashMap<>();
        data.put("some_key", "some_value");
        // The third argument is passed as null, and the map carries one sample property.
        abTestClient.trackEvent(Long.toString(syncStore.getLastId()), "test_experiment_success", null, data);
        toast = AlertHelper.showToast(toast, this, String.format("Recorded AB goal 'test_experiment_success'"),
                Toast.LENGTH_LONG);
    }

    @OnClick(R.id.btn_clear_rate_us_state)
    void onClearRateUsOptOutClicked() {
        // This needs an active account, whose id keys every rate-us value below.
        long offlineUserId = syncStore.getActive().getId();

        // Both timestamps get the same current time, so both intervals start now. With the counts
        // at 0 and both flags false, the rate-us state starts over for this user.
        long currentTime = System.currentTimeMillis();
        qotdManager.setAbsoluteFirstLaunchTimeStamp(offlineUserId, currentTime);
        qotdManager.setAbsoluteLastPromptTimeStamp(offlineUserId, currentTime);
        qotdManager.setLaunchesSinceLastPrompt(offlineUserId, 0);
        qotdManager.setTotalLaunchCount(offlineUserId, 0);
        qotdManager.setRateUsRecordedGoodPromoterScore(offlineUserId, false);
        qotdManager.setRateDontShow(offlineUserId, false);
    }

    @OnClick(R.id.btn_launch_recommend)
    void onLaunchRecommendClicked() {
        Intent intent = new Intent(DebugActivity.this, RecommendActivity.class);
        startActivity(intent);
    }

    @OnClick(R.id.force_crash)
    void onCrashClicked() {
        toast = AlertHelper.showToast(toast, this, "Forced crash", Toast.LENGTH_SHORT);
        // The exception is thrown on the UI thread from a click handler and is not caught here, so
        // the default uncaught-exception handling ends the app. The toast is requested first but
        // may not get to show.
        throw new RuntimeException(getString(R.string.debug_thrown_exception));
    }

    @OnClick(R.id.view_log)
    void onViewLogClicked(View view) {
        // The new screen scales up from the tapped view, starting at its top-left corner (0, 0)
        // and spanning its full width and height.
        ActivityOptions options = ActivityOptions
                .makeScaleUpAnimation(view, 0, 0, view.getWidth(), view.getHeight());
        startActivity(new Intent(this, DebugLogViewerActivity.class), options.toBundle());
    }

    /********************************************************************************/
    /* OnClick Methods */
    /********************************************************************************/
    @OnClick(R.id.raise_unauth)
    void onRaiseClicked() {
        toast = AlertHelper.showToast(toast, this, "Unauth toggled", Toast.LENGTH_SHORT);
        // This is a process-wide static flag, so the change lasts until it is toggled again or the
        // process ends. The label is refreshed from it right after.
        RequestQueueHolder.raiseUnauthorized = !RequestQueueHolder.raiseUnauthorized;
        updateRaiseUnauthorizedButton();
    }

    @OnClick(R.id.force_usage_count)
    void onForceUsageCount() {
        toast = AlertHelper.showToast(toast, this, "Usage count set to 9000", Toast.LENGTH_SHORT);
        LearningToolsApplication.addUsage(9000);
    }

    @OnClick(R.id.reset_rated)
    void onResetRatedClicked() {
        toast = AlertHelper.showToast(toast, this, "Rated Reset", Toast.LENGTH_SHORT);
        // apply removes the key from memory at once and writes the file to disk in the background.
        SharedPreferences.Editor editor = getSharedPreferences("LAPPUserPrefs", MODE_PRIVATE).edit();
        editor.remove("UserRating");
        editor.apply();
    }

    @OnClick(R.id.reset_ask_upgrade)
    void onResetUpgradeClicked() {
        toast = AlertHelper.showToast(toast, this, "Ask to Upgrade reset", Toast.LENGTH_SHORT);
        // Clearing debugEnabled undoes the value that CreateAccountActivity sets when it is
        // created.
        LearningToolsApplication.debugEnabled = false;
    }

    @OnClick(R.id.reset_last_problem_subject)
    void onResetLastProblemSubjectClicked() {
        toast = AlertHelper.showToast(toast, this, "Problem subject reset", Toast.LENGTH_SHORT);
        // Loading id 0 is how this screen resets the last problem subject.
        subjectSyncManager.loadProblem(0L);
    }

    @OnClick(R.id.toggle_timeout)
    void onToggleTimeoutClicked() {
        // The timeout alternates between two values: 20000 becomes 6000, and 6000 or any other
        // value becomes 20000.
        RequestQueueHolder.setTimeout(RequestQueueHolder.getTimeout() == 20000 ? 6000 : 20000);
        updateTimeoutButton();
    }

    @OnClick(R.id.toggle_sync_user_fc_always)
    void onToggleSyncUserFlashcardsAlwaysButtonClicked() {
        // Flips the application's session-active flag. The button labelled for flashcard sync
        // shows the new state as yes or no.
        LearningToolsApplication.setSessionActive(!LearningToolsApplication.isSessionActive());
        updateSyncFlashcardsButton();
    }

    @OnClick(R.id.reset_has_shown_qotd_prompt)
    void onResetHasShownQotdPrompt() {
        toast = AlertHelper.showToast(toast, this, "QotD reset", Toast.LENGTH_SHORT);
        // Clears the flag so the QotD prompt counts as not yet shown.
        qotdManager.setHasShownQotdPrompt(false);
    }

    @OnClick(R.id.trigger_qotd_notification)
    void onTriggerQotdNotification() {
        LearningToolsApplication.getInstance().getServices().triggerQotdNotification();
    }

    @OnClick(R.id.send_warning)
    void onSendWarningClicked() {
        toast = AlertHelper.showToast(toast, this, "Debug warning sent", Toast.LENGTH_SHORT);
        // This is logged through Timber at warning level, and onSendErrorClicked logs at error
        // level, so each planted tree receives the entry at that priority.
        Timber.w("Debug force warning send");
    }

    @OnClick(R.id.send_error)
    void onSendErrorClicked() {
        toast = AlertHelper.showToast(toast, this, "Debug error sent", Toast.LENGTH_SHORT);
        Timber.e("Debug force error send");
    }

    @OnClick(R.id.toggle_math_renderer)
    void onToggleMathRenderer() {
        // Flips the application instance's sessionStarted field, which this screen labels as the
        // math renderer: true shows MathJax and false shows KaTeX.
        LearningToolsApplication.getInstance().sessionStarted =
                !LearningToolsApplication.getInstance().sessionStarted;
        updateMathRendererButton();
    }

    @OnClick(R.id.screenshot_sync_data)
    void onScreenshotSyncData() {
        // The progress dialog stays up until showMessage runs. That happens on a sync failure, a
        // sync completion, a successful problem sync or a repository message.
        showProgress(R.string.progress_loading);
        subjectSyncManager.refresh();
    }

    @OnClick(R.id.screenshot_practice_test_list)
    void onScreenshotPracticeTestListClicked() {
        // Reads the subject name stored by subjectSyncListener. The list screen receives it as the
        // problemSubjectName extra.
        String problemSubjectName = qotdManager.getDebugScreenshotsProblemSubjectName();
        openPracticeTestList(problemSubjectName);
    }

    @OnClick(R.id.screenshot_practice_test)
    void onScreenshotPracticeTestClicked() {
        String problemDisplayName = qotdManager.getDebugScreenshotsProblemDisplayName();
        long problemId = qotdManager.getDebugScreenshotsProblemId();
        openPracticeTest(problemId, problemDisplayName);
    }

    @OnClick(R.id.screenshot_results)
    void onScreenshotResultsClicked() {
        long problemId = qotdManager.getDebugScreenshotsProblemId();
        // A sample test is requested for the current user and the stored problem on each click.
        // The respondent id it returns opens the results screen.
        long respondentId = resultsRepository.createSampleTest(AccountStore.getUserId(), problemId);
        openResultsView(respondentId);
    }

    @OnClick(R.id.toggle_qotd_notify_every_minute)
    void onToggleQotdNotifyEveryMinute() {
        qotdManager.setDebugToggleQotdNotifyEveryMinute(
                !qotdManager.getDebugToggleQotdNotifyEveryMinute());
        // The notification is rescheduled from the updated preference before the label is
        // refreshed.
        AppPreferences.scheduleQotdNotification(qotdManager, LearningToolsApplication.getInstance().getServices());
        updateQotdNotifyButton();
    }

    @OnClick(R.id.clear_mru)
    void onClearMRUClicked() {
        toast = AlertHelper.showToast(toast, this, "MRU cleared", Toast.LENGTH_SHORT);
        LearningToolsApplication.clearEvents();
    }

    /********************************************************************************/
    /* Intent creation */
    /********************************************************************************/

    private void openPracticeTestList(String problemSubjectName) {
        Intent intent = new Intent(this, PracticeTestListDrawerActivity.class);

        intent.putExtra("problemSubjectName", problemSubjectName);
        startActivity(intent);
    }

    private void openResultsView(long respondentId) {
        Intent intent = new Intent(this, ResultsViewActivity.class);
        Bundle bundle = new Bundle();

        bundle.putLong("problemRespondentId", respondentId);
        bundle.putString("titleSvgName", "practice_tests.svg");
        bundle.putBoolean("showRetake", true);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    private void openPracticeTest(long problemId, String problemName) {
        Intent intent = new Intent(this, PracticeTestActivity.class);
        Bundle bundle = new Bundle();

        // The problem id and name come from the preferences stored by the problem sync. The two
        // analytics screen names are passed as Serializable values.
        bundle.putLong("problemId", problemId);
        bundle.putString("problemName", problemName);
        bundle.putBoolean("fromPractice", true);
        bundle.putString("titleSvgName", "practice_tests.svg");
        bundle.putSerializable("analyticsListScreen", AnalyticsEvent.ScreenName.PracticeTestList);
        bundle.putSerializable("analyticsScreen", AnalyticsEvent.ScreenName.PracticeTest);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /********************************************************************************/
    /* Debug Forms  */
    /********************************************************************************/
    private void updateQotdNotifyButton() {
        // The string resource receives "On" or "Off" as its format argument.
        toggleQotdNotifyEveryMinute.setText(
                getString(R.string.debug_button_toggle_qotd_notify_every_minute,
                        qotdManager.getDebugToggleQotdNotifyEveryMinute() ? "On" : "Off"));
    }

    private void updateMathRendererButton() {
        toggleMathRenderer.setText(getString(R.string.debug_button_toggle_math_renderer,
                LearningToolsApplication.getInstance().sessionStarted ? "MathJax" : "KaTeX"));
    }

    private void updateRaiseUnauthorizedButton() {
        // The debug yes/no strings are the format argument, and updateSyncFlashcardsButton does
        // the same for the session flag.
        raiseUnauthorized.setText(getString(R.string.debug_button_raise_unauth,
                RequestQueueHolder.raiseUnauthorized ?
                        getString(R.string.debug_yes) : getString(R.string.debug_no)));
    }

    private void updateTimeoutButton() {
        // The format argument is the timeout value itself, for example 20000.
        toggleTimeOut.setText(getString(R.string.debug_button_toggle_timeout,
                RequestQueueHolder.getTimeout()));
    }

    private void updateSyncFlashcardsButton() {
        toggleSyncUserFlashcardsAlways.setText(getString(R.string.debug_button_toggle_sync_user_fc_always,
                LearningToolsApplication.isSessionActive() ?
                        getString(R.string.debug_yes) : getString(R.string.debug_no)));
    }
}
