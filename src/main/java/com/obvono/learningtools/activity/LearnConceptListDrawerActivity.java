/*
 * Shows the concept list screen: it picks a subject, loads that subject's concept sections and
 * hands them to LearnConceptListFragment. Subject choice goes one of two ways. In the targeted
 * app, a FragmentComponent selector sets currentSubject and starts showEraseContentDialog.
 * Otherwise, a SubjectLoader, the intent extras and the application's event queue set
 * problemSubjectId, and convertToFullUser then asks conceptManager to remove the problem with that
 * id. Two listeners registered in onCreate turn sync and repository results into progress, alerts
 * and fragment updates on the UI thread, and onDestroy removes them. Search mode hides the subject
 * spinner and swaps the subtitle icon until clearSearch restores both.
 */
package com.obvono.learningtools.activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.obvono.learningtools.LearningToolsApplication;
import com.obvono.learningtools.apbiology.R;
import com.obvono.learningtools.fragment.LearnConceptListFragment;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import unnamed.AccountStore;
import unnamed.AlertHelper;
import unnamed.AnalyticsEvent;
import unnamed.AppModule;
import unnamed.ComponentProvider;
import unnamed.EmptyListener;
import unnamed.FragmentComponent;
import timber.log.Timber;
import unnamed.Navigator2;
import unnamed.ObjectEvent;
import unnamed.ProblemRepository;
import unnamed.ProblemSubjectMapper;
import unnamed.Section;
import unnamed.SubjectLoader;
import unnamed.Syncable;
import unnamed.TextSpanUtils;
import unnamed.Topic;
import unnamed.UiInjector;

public class LearnConceptListDrawerActivity extends SearchableDrawerActivity
        implements ComponentProvider, Navigator2 {

    /**
     * Subject id to work on; 0 or below counts as no subject, so convertToFullUser opens the
     * selection screen instead of loading.
     */
    private long						problemSubjectId = 0;

    public Syncable<Topic> syncManager;
    /**
     * Passed with currentSubject to syncManager.init before every sync check in
     * showEraseContentDialog.
     */
    private final ProblemSubjectMapper 	syncRequest = new ProblemSubjectMapper();

    public ProblemRepository conceptManager;
    /**
     * Created in onCreate; receives the section list from the repository's onRecords callback.
     */
    private LearnConceptListFragment 	conceptListFragment;
    /**
     * Subject whose data is synced and saved; set by the repository's onProblemUpdated callback
     * and by the targeted-app selector callbacks.
     */
    private Topic currentSubject;
    /**
     * Only created outside the targeted app, which is why every refresh call checks it for null.
     */
    private SubjectLoader 			subjectPicker;

    /**
     * Assigned in onCreate only after the account check passes, and cleared in onDestroy;
     * onDestroy uses it to tell whether the listeners were ever registered.
     */
    private UiInjector 	activityComponent;
    /**
     * Set when a selection comes back without a topic; refreshUserData consumes it once instead of
     * reopening the selection screen.
     */
    private boolean                     			selectionCancelled = false;
    /**
     * Only created in the targeted app; released in onDestroy.
     */
    private FragmentComponent 						subjectSelector;
    /**
     * Kept, like conceptCallback, so onDestroy can unregister the same instances that
     * showProfileDialog registered.
     */
    private Syncable.SyncListener<Topic> subjectSyncCallback;
    private ProblemRepository.Listener conceptCallback;

    @BindView(R.id.no_subject_selected)
    LinearLayout 	noSubjectSelectedZone;

    @BindView(R.id.select_subject_text)
    TextView selectSubjectText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTrackedScreen(AnalyticsEvent.ScreenName.LearnConceptList);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_learn_concept_list);

        // finish() does not end this method, so it returns here when there is no account.
        if (AccountStore.getCurrentAccount() == null) {
            finish();
            return;
        }

        // Binding happens only after the account check, so a finishing activity never binds its
        // views.
        ButterKnife.bind(this);

        setupDrawer(Destination.LearnConceptList);
        setTitleResAndSubtitle(R.string.drawer_learn_concept, "concept.svg");

        // The subcomponent injects syncManager and conceptManager, and both are used below, so
        // injection must come before the intent lookup and the listener registration.
        activityComponent = LearningToolsApplication.getInstance().getAppComponent().createSubcomponent(new AppModule(LearningToolsApplication.getSessionInfo()));
        activityComponent.inject(this);

        if (LearningToolsApplication.isTargetedApp()) {
            // The fallback comes from conceptManager, so a missing extra keeps the repository's
            // current subject id.
            problemSubjectId = getIntent().getLongExtra("problemSubjectId", conceptManager.getCurrentSubjectId());
        }

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
        }

        // Registers both listeners; their callbacks use conceptListFragment, which is created just
        // below.
        showProfileDialog();

        FragmentManager fragmentManager = getSupportFragmentManager();

        this.conceptListFragment = new LearnConceptListFragment();

        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // replace keeps a single fragment in the R.id.fragment container.
        fragmentTransaction.replace(R.id.fragment, conceptListFragment).commit();
    }

    private void showProfileDialog() {
        // Each callback hands its work to runOnUiThread because it touches views and dialogs,
        // whichever thread calls it; onError does nothing.
        subjectSyncCallback = new Syncable.SyncListener<Topic>() {

            @Override
            public void onError(int errorId) {
            }

            @Override
            public void onSuccess(final Topic subject) {
                LearnConceptListDrawerActivity.this.runOnUiThread(new Runnable() {
                    public void run() {
                        Timber.v("Sync Comp: Showing progress dialog");
                        showProgress(R.string.progress_loading_concepts);
                        // Saves the currentSubject field, not the subject argument; this is the
                        // end of the sync path and matches the no-sync branch of
                        // showEraseContentDialog.
                        conceptManager.saveProblem(currentSubject);
                    }
                });
            }

            @Override
            public void onFailure(final Topic object, final String message) {
                LearnConceptListDrawerActivity.this.runOnUiThread(new Runnable() {
                    public void run() {
                        LearnConceptListDrawerActivity.this.hideProgress();
                        AlertHelper.showAlert(LearnConceptListDrawerActivity.this, getString(R.string.title_dialog_error), message, true);
                    }
                });
            }

            @Override
            public void onComplete() {
                LearnConceptListDrawerActivity.this.runOnUiThread(new Runnable() {
                    public void run() {
                        LearnConceptListDrawerActivity.this.hideProgress();
                        // A completed sync is reported as an error alert with a fixed text.
                        AlertHelper.showAlert(LearnConceptListDrawerActivity.this, getString(R.string.title_dialog_error), "Unauthorized!", true);
                    }
                });
            }
        };
        syncManager.addListener(subjectSyncCallback);

        // Extends EmptyListener and overrides only the three repository events this screen reacts
        // to.
        conceptCallback = new EmptyListener() {
            @Override
            public void onProblemUpdated(final Topic subject) {
                LearnConceptListDrawerActivity.this.runOnUiThread(new Runnable() {
                    public void run() {
                        // A repository update replaces the current subject and starts the
                        // sync-or-load check for it.
                        currentSubject = subject;
                        showEraseContentDialog();
                    }
                });
            }

            @Override
            public void onRecords(final List<Section> subjectNodeList) {
                LearnConceptListDrawerActivity.this.runOnUiThread(new Runnable() {
                    public void run() {
                        Timber.v("onConcept subject callback -> calling setSubjectNode");

                        conceptListFragment.setSubjectNodes(subjectNodeList);
                    }
                });
            }

            @Override
            public void onMessage(final String message) {
                LearnConceptListDrawerActivity.this.runOnUiThread(new Runnable() {
                    public void run() {
                        LearnConceptListDrawerActivity.this.hideProgress();
                        AlertHelper.showAlert(LearnConceptListDrawerActivity.this, getString(R.string.title_dialog_error), message, true);
                    }
                });
            }
        };

        conceptManager.addListener(conceptCallback);
    }

    /**
     * syncManager.init must run first so that isSyncNeeded and sync act on currentSubject. Both
     * branches end at conceptManager.saveProblem(currentSubject): directly, or from the sync
     * listener's onSuccess once the sync finishes.
     */
    private void showEraseContentDialog() {
        syncManager.init(syncRequest, currentSubject);
        //Sync if not synced since last hour
        if (syncManager.isSyncNeeded(60*60)) {
            Timber.v("sync required. showing dialog sync subject data... progress dialog");
            showProgress(R.string.progress_sync_concepts);
            syncManager.sync();
        }
        else {
            Timber.v("No sync required. Do something with data... progress dialog");
            showProgress(R.string.progress_loading_concepts);
            conceptManager.saveProblem(currentSubject);
        }
    }

    @Override
    protected void onDestroy() {
        // activityComponent is non-null only if onCreate passed the account check, so listeners
        // are removed only when they were added.
        if (activityComponent != null)
            signInAsOther();
        activityComponent = null;
        if (subjectSelector != null)
            subjectSelector.release();
        super.onDestroy();
    }

    /**
     * Undoes the two registrations made in showProfileDialog, using the stored listener instances.
     */
    private void signInAsOther() {
        conceptManager.removeListener(conceptCallback);
        syncManager.removeListener(subjectSyncCallback);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        if (LearningToolsApplication.isTargetedApp()) {
            // The "%s" marker in the message is replaced by the target subject name, styled italic
            // and in the list-detail colour.
            SpannableString message = TextSpanUtils.applySpans(getString(R.string.message_select_subject),
                    new TextSpanUtils.SpanMarker("%s", getString(R.string.app_var_targetSubject), new StyleSpan(Typeface.ITALIC), new ForegroundColorSpan(ContextCompat.getColor(this, R.color.ListItemDetailText))));
            selectSubjectText.setText(message);

            // The selector shares the action-bar spinner and the prompt text view with this
            // screen.
            subjectSelector = new FragmentComponent(this, 1, getSpinner(), selectSubjectText, new FragmentComponent.Callback() {
                @Override
                public void onCancelled() {
                    LearnConceptListDrawerActivity.this.runOnUiThread(new Runnable() {
                        public void run() {
                            // A cancelled pick reopens the selector unless a search is in
                            // progress, so the user stays in selection until a subject is chosen.
                            if (!searchInvoked)
                                subjectSelector.show();
                        }
                    });
                }

                @Override
                public void onSubjectSelected(Topic subject) {
                    // A null subject keeps the previous currentSubject; loading waits while the
                    // selector reports that it is busy.
                    if (subject != null) currentSubject = subject;
                    if (!subjectSelector.isBusy())
                        showEraseContentDialog();
                }

                @Override
                public void onSubjectChanged(Topic subject) {
                    if(subject != null) {
                        // Only a non-null change is logged, and any open search is cleared before
                        // the new subject loads.
                        analytics.track(new AnalyticsEvent.AnalyticsEventBuilder().setScreen(AnalyticsEvent.ScreenName.LearnConceptList).setEventType(AnalyticsEvent.EventType.Selected).setAction(AnalyticsEvent.ActionType.Subject).putParam(AnalyticsEvent.ParamKey.SubjectName, subject.getSubject()).build());
                        LearnConceptListDrawerActivity.this.clearSearch();
                        currentSubject = subject;
                        showEraseContentDialog();
                    }
                }
            });
            subjectSelector.load();
        }
        else {
            // Both picker callbacks go to the same private onSubjectSelected, so selecting a
            // subject and changing it behave alike.
            subjectPicker = new SubjectLoader(this, getSpinner(), null, new SubjectLoader.Callback() {
                @Override
                public void onSubjectSelected(Topic subject) {
                    LearnConceptListDrawerActivity.this.onSubjectSelected(subject);
                }

                @Override
                public void onSubjectChanged(Topic subject) {
                    LearnConceptListDrawerActivity.this.onSubjectSelected(subject);
                }
            });

            // -1 means the intent carried no handoff id.
            long handoffSubjectId = getIntent().getLongExtra("problemSubjectId", -1);
            Topic lastProblemSubject;
            if(handoffSubjectId != -1) {
                lastProblemSubject = conceptManager.getProblem(handoffSubjectId);
                if (lastProblemSubject != null) {
                    // The handed-off subject is enqueued and then removed through the
                    // application's event calls, in the same order onEvent uses, and the picker
                    // refreshes afterwards.
                    LearningToolsApplication.enqueueEvent(lastProblemSubject);
                    LearningToolsApplication.removeEvent(lastProblemSubject);
                    if (subjectPicker != null)
                        subjectPicker.refresh();
                }
                if(lastProblemSubject != null)
                    Timber.v("Override for last problem subject %d - %s", lastProblemSubject.getId(), lastProblemSubject.getSubject());
            } else {
                // Without a handoff, the subject is taken from the application's event queue; it
                // can be null.
                lastProblemSubject = LearningToolsApplication.pollEvent();
            }

            if (lastProblemSubject != null)
                problemSubjectId = lastProblemSubject.getId();

            // Example: with no handoff and an empty queue, lastProblemSubject is null and
            // problemSubjectId stays 0, so convertToFullUser goes to refreshUserData and opens the
            // selection screen. A subject with id -1 sets problemSubjectId to -1 and gives the
            // same result. A subject with a positive id is not loaded here.
            if (lastProblemSubject == null || lastProblemSubject.getId() < 0) {
                Timber.v("lastProblemSubject is null or exists but does not have a valid id, loadProblemSubject");
                convertToFullUser();
            }
        }
    }

    /**
     * A subject with id -1 leads to the selection screen unless a cancel is pending. Any other id
     * clears search, resets the cancel flag, records the id and loads by it.
     */
    private void onSubjectSelected(Topic subject) {
        if (subject.getId() == -1) {
            refreshUserData();
        } else {
            clearSearch();
            this.selectionCancelled = false;
            problemSubjectId = subject.getId();
            LearningToolsApplication.removeEvent(subject);
            convertToFullUser();
        }
    }

    /**
     * Opens SelectProblemSubjectActivity with this screen's title and icon. A pending cancel is
     * consumed instead, so right after a cancel the next call does nothing and later calls open
     * the screen again.
     */
    private void refreshUserData() {
        if(selectionCancelled) {
            this.selectionCancelled = false;
        }
        else {
            Intent intent = new Intent(this, SelectProblemSubjectActivity.class);
            intent.putExtra("sectionId", 3);
            intent.putExtra("titleText", getString(R.string.drawer_learn_concept));
            intent.putExtra("titleSvgName", getTitleSvgName());
            startActivity(intent);
        }
    }

    /**
     * Ids of 0 or less fall back to the selection screen. Otherwise a progress indicator shows,
     * and after 500 ms removeProblem runs on a Handler bound to the calling thread's looper. The
     * runnable reads problemSubjectId when it runs, so a change made within those 500 ms is the
     * one used.
     */
    private void convertToFullUser() {
        if (this.problemSubjectId <= 0) {
            this.refreshUserData();
        } else {
            showProgress(R.string.progress_loading);
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    if (conceptManager != null)
                        conceptManager.removeProblem(problemSubjectId);
                }
            }, 500);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_search_only, menu);
        // The search-only menu is inflated before delegating, and super's return value decides
        // whether the menu is shown.
        return super.onCreateOptionsMenu(menu);
    }

    @OnClick(R.id.find_tutor)
    void onFindTutorClicked() {
        openMainForTarget(screen);
    }

    @OnClick(R.id.call_vt)
    public void callVtClicked() {
        onResult(AnalyticsEvent.ScreenName.LearnConceptList);
    }

    @Override
    public UiInjector getComponent() {
        // Null before onCreate creates it and after onDestroy clears it.
        return activityComponent;
    }

    @Override
    protected void onBackNavigation() {
        clearSearch();
    }

    /**
     * Does nothing, not even super.clearSearch, while getTitleSvgName is null. Otherwise it
     * restores the title and title icon that search replaced, and shows the spinner again only
     * while the targeted selector is active.
     */
    @Override
    protected void clearSearch() {
        if (getTitleSvgName() != null) {
            setTitle2(getString(R.string.drawer_learn_concept));
            onSubtitleChanged(getTitleSvgName());
            super.clearSearch();
            if (subjectSelector != null && subjectSelector.isActive())
                getSpinner().setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void search(String query) {
        super.search(query);
        // The selector is hidden during a search and brought back by clearSearch when the
        // search closes.
        if (subjectSelector != null && subjectSelector.isActive())
            getSpinner().setVisibility(View.GONE);

        // The subtitle icon switches to x_in_circle.svg during search; clearSearch sets it back
        // from getTitleSvgName.
        onSubtitleChanged("x_in_circle.svg");
        // Searches are logged only once a subject is known, with its name and the query.
        if (currentSubject != null) {
            analytics.track(new AnalyticsEvent.AnalyticsEventBuilder().setScreen(AnalyticsEvent.ScreenName.LearnConceptList).setEventType(AnalyticsEvent.EventType.Search).putParam(AnalyticsEvent.ParamKey.SubjectName, currentSubject.getSubject()).putParam(AnalyticsEvent.ParamKey.Value, query).build());
        }
    }

    @OnClick(R.id.button_select_subject)
    void onSelectSubjectClicked() {
        // Clearing the flag first makes the button always open the selection screen.
        selectionCancelled = false;
        refreshUserData();
    }

    /**
     * The subscription mode delivers on the main thread, so views are changed directly here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ObjectEvent event) {
        // A topic means a subject came back from selection: search is re-enabled, the empty-state
        // panel is hidden, the id is stored, and the event queue and picker are updated.
        if (event.topic != null) {
            clearSearch();
            setSearchEnabled(true);
            noSubjectSelectedZone.setVisibility(View.GONE);

            Topic subject = event.topic;

            problemSubjectId = subject.getId();
            LearningToolsApplication.enqueueEvent(subject);
            LearningToolsApplication.removeEvent(subject);
            if (subjectPicker != null)
                subjectPicker.refresh();
        } else {
            // No topic means the selection was cancelled; the flag stops refreshUserData from
            // reopening selection. The empty-state panel appears only outside the targeted app and
            // only when the event count is 0.
            selectionCancelled = true;
            if (!LearningToolsApplication.isTargetedApp() && LearningToolsApplication.getEventCount() == 0) {
                setSearchEnabled(false);
                noSubjectSelectedZone.setVisibility(View.VISIBLE);
            }
            if (subjectPicker != null)
                subjectPicker.refresh();
        }
    }
}
