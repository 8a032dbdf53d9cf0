/*
 * Shows a subject's flashcard items in one of two layouts: two tabs in a ViewPager (concept items
 * and other items), or a single list in a frame when only other items exist. onCreate stops early
 * without a signed-in user; otherwise it injects the managers, registers listeners on them through
 * convertToFullUser, and builds the fragments and pager in showProfileDialog. onPostCreate sets up
 * a header picker (targeted app) or an inline SubjectLoader, and takes the subject from the intent
 * or from a queued event. A chosen subject reaches returnToMain, which syncs or loads items;
 * problemsListener.onChanged stores both lists and updateContent picks the layout. The fields
 * selectedSubject, subjectId and skipSelectRedirect are shared by these callbacks, and onDestroy
 * removes the listeners.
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
import com.obvono.learningtools.adapter.FlashcardPagerAdapter;
import com.obvono.learningtools.apbiology.R;
import com.obvono.learningtools.fragment.FlashcardConceptListFragment;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import unnamed.AccountStore;
import unnamed.ProblemSetProblem;
import unnamed.ProblemQuestion;
import unnamed.Topic;
import unnamed.AlertHelper;
import unnamed.TextSpanUtils;
import unnamed.ObjectEvent;
import unnamed.AnalyticsEvent;
import unnamed.ScoredItem;
import unnamed.QuestionScoredItem;
import unnamed.ProblemSubjectMapper;
import unnamed.UiInjector;
import unnamed.AppModule;
import unnamed.ComponentProvider;
import unnamed.SubjectLoader;
import unnamed.FragmentComponent;
import unnamed.Navigator2;
import unnamed.ItemStore;
import unnamed.ProblemRepository;
import unnamed.EmptyListener;
import unnamed.Syncable;
import timber.log.Timber;

/**
 * getComponent returns the subcomponent built in onCreate, which stays null when onCreate finishes
 * early because no user is signed in.
 */
public class FlashcardConceptListDrawerActivity extends SearchableDrawerActivity implements ComponentProvider {

    /**
     * These three managers are filled by component.inject in onCreate and stay null when onCreate
     * returns early; onDestroy uses problemManager being null to detect that case.
     */
    public Syncable<Topic> syncManager;
    public ProblemRepository subjectManager;
    public ItemStore problemManager;
    @BindView(R.id.sliding_tabs)
    TabLayout tabLayout;
    @BindView(R.id.viewpager)
    ViewPager viewPager;
    @BindView(R.id.fragment)
    FrameLayout frameLayout;
    @BindView(R.id.select_subject_text)
    TextView selectSubjectText;
    @BindView(R.id.no_subject_selected)
    LinearLayout noSubjectSelectedZone;
    private UiInjector component;
    private Topic selectedSubject;
    /**
     * The listener instances are kept in fields so onDestroy can pass the exact objects that
     * convertToFullUser added to removeListener.
     */
    private Syncable.SyncListener<Topic> syncListener;
    private ProblemRepository.Listener subjectListener;
    private ItemStore.Listener problemsListener;
    private FlashcardPagerAdapter pagerAdapter;
    /**
     * conceptFragment is page 0 and otherFragment page 1 of the pager; fallbackFragment is not in
     * the adapter and lives only in frameLayout.
     */
    private FlashcardConceptListFragment conceptFragment;
    private FlashcardConceptListFragment otherFragment;
    private FlashcardConceptListFragment fallbackFragment;
    /**
     * These start as empty lists so updateContent can call isEmpty before the first onChanged
     * arrives.
     */
    private List<? extends ScoredItem> conceptProblems = new ArrayList<>();
    private List<? extends ScoredItem> otherProblems = new ArrayList<>();
    private SubjectLoader inlineSubjectPicker;
    private FragmentComponent subjectPicker;
    /**
     * A value of 0 or less means no subject; onProfileSelected2 then routes to the selection
     * screen instead of loading.
     */
    private long subjectId = 0;
    /**
     * The tab listener drops the first onTabSelected it receives while this is true, and clears
     * the flag when it does.
     */
    private boolean ignoreTabSelect;
    /**
     * Stays true until the first onChanged, which uses it to replay a pending search exactly once.
     */
    private boolean firstLoad;
    private final ProblemSubjectMapper syncRequest = new ProblemSubjectMapper();
    /**
     * Set when the picker reports back with no subject, so that the next showEraseContentDialog
     * call consumes the flag instead of launching the selection screen again.
     */
    private boolean skipSelectRedirect = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTrackedScreen(AnalyticsEvent.ScreenName.FlashcardConceptList);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_flashcard_concept_list);
        ButterKnife.bind(this);

        // Without a user, finish and return before injection, so no manager is injected and no
        // listener is registered.
        if (AccountStore.getCurrentUser() == null) {
            finish();
            return;
        }
        setupDrawer(DrawerActivity.Destination.FlashcardConceptList);
        setTitleResAndSubtitle(R.string.drawer_flashcard_concept, "flashcards.svg");

        // inject must run before convertToFullUser, because that method adds listeners to the
        // injected managers.
        component = LearningToolsApplication.getInstance().getAppComponent()
                .createSubcomponent(new AppModule(LearningToolsApplication.getSessionInfo()));
        component.inject(this);
        firstLoad = true;

        convertToFullUser();

        // Targeted app: use the requested subject, or the current one
        if (LearningToolsApplication.isTargetedApp()) {
            // When the intent has no "problemSubjectId" extra, the subject manager's current
            // subject id is used.
            subjectId = getIntent().getLongExtra("problemSubjectId", subjectManager.getCurrentSubjectId());
        }

        // Allow up navigation
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
        }

        // Start in loading state
         tabLayout.setVisibility(View.GONE);
         viewPager.setVisibility(View.GONE);
         frameLayout.setVisibility(View.VISIBLE);
        // The fragments and adapter must exist before any onChanged reaches updateContent, which
        // calls setConcepts on them.
        showProfileDialog();
    }

    private void showProfileDialog() {

        // Start in loading state
        tabLayout.setVisibility(View.GONE);
        viewPager.setVisibility(View.GONE);
        frameLayout.setVisibility(View.VISIBLE);

        conceptFragment = new FlashcardConceptListFragment();
        otherFragment = new FlashcardConceptListFragment();
        fallbackFragment = new FlashcardConceptListFragment();

        // Only the two tab fragments go to the adapter; the fallback is placed in the frame
        // separately below.
        List<Fragment> fragments = new ArrayList<>(2);
        fragments.add(conceptFragment);
        fragments.add(otherFragment);

        // Prevent reloading
        viewPager.setOffscreenPageLimit(4);

        pagerAdapter = new FlashcardPagerAdapter(getSupportFragmentManager(), this, fragments);
        viewPager.setAdapter(pagerAdapter);
        ignoreTabSelect = true; // skip initial auto-selection of first tab
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if (ignoreTabSelect) {
                    ignoreTabSelect = false;
                    return;
                }
                if (tab != null) {
                    analytics.track(new AnalyticsEvent.AnalyticsEventBuilder()
                        .setScreen(AnalyticsEvent.ScreenName.FlashcardConceptList)
                        .setEventType(AnalyticsEvent.EventType.Selected)
                        .setAction(AnalyticsEvent.ActionType.Tab)
                        .putParam(AnalyticsEvent.ParamKey.TabName, tab.getPosition() == 0 ? "Concept" : "Quiz")
                        .build());
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

        // At starting state, default to a fallback fragment until content can be validated
        // to be by concepts or not

        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.fragment, fallbackFragment)
                .commit();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        // Nothing was injected or set up without a user, so there is nothing to configure here.
        if (AccountStore.getCurrentUser() == null) {
            return;
        }
        if (LearningToolsApplication.isTargetedApp()) {
            // The "%s" marker in the select-subject message is replaced by the target subject
            // name, set in italics and in the list detail colour.
            SpannableString mainText = TextSpanUtils.applySpans(getString(R.string.message_select_subject),
                    new TextSpanUtils.SpanMarker("%s",
                            getString(R.string.app_var_targetSubject),
                            new StyleSpan(Typeface.ITALIC),
                            new ForegroundColorSpan(ContextCompat.getColor(this, R.color.ListItemDetailText))));
            selectSubjectText.setText(mainText);

            // Subject picker in the header
            subjectPicker = new FragmentComponent(this, 4, getSpinner(), selectSubjectText, new FragmentComponent.Listener() {
                @Override
                public void onReady() {
                    // onReady is moved onto the UI thread, and the picker is not shown once the
                    // activity is finishing.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (!isFinishing()) {
                                subjectPicker.showPicker();
                            }
                        }
                    });
                }

                @Override
                public void onSubjectLoaded(Topic subject) {
                    // A null subject keeps the previous selectedSubject; returnToMain still runs,
                    // and with no subject and no sync needed it does nothing.
                    if (subject != null) {
                        selectedSubject = subject;
                    }
                    if (!subjectPicker.isSelectionPending()) {
                        returnToMain();
                    }
                }

                @Override
                public void onSubjectSelected(Topic subject) {
                    if (subject != null) {
                        analytics.track(new AnalyticsEvent.AnalyticsEventBuilder()
                                .setScreen(AnalyticsEvent.ScreenName.FlashcardConceptList)
                                .setEventType(AnalyticsEvent.EventType.Selected)
                                .setAction(AnalyticsEvent.ActionType.Subject)
                                .putParam(AnalyticsEvent.ParamKey.SubjectName, subject.getSubject())
                                .build());
                        // The search is cleared before the subject changes, so a query typed for
                        // the old subject is not carried over.
                        clearSearch();
                        selectedSubject = subject;
                        returnToMain();
                    }
                }
            });
            subjectPicker.load();
        } else {
            // Both callbacks go through selectSubject, so an automatic load and a user pick are
            // handled the same way.
            inlineSubjectPicker = new SubjectLoader(this, getSpinner(), null, new SubjectLoader.Listener() {
                @Override
                public void onSubjectLoaded(Topic subject) {
                    selectSubject(subject);
                }

                @Override
                public void onSubjectSelected(Topic subject) {
                    selectSubject(subject);
                }
            });

            // We may have received an explicit request to use a different subject
            Topic requestedProblemSubject;
            // -1L marks a missing extra, which makes the queued event from pollEvent the source of
            // the subject instead.
            long reqSubjectId = getIntent().getLongExtra("problemSubjectId", -1L);
            if (reqSubjectId != -1L) {
                // If subjectManager knows the id, the subject goes to enqueueEvent then
                // removeEvent, and the inline picker is refreshed; an unknown id leaves
                // requestedProblemSubject null.
                requestedProblemSubject = subjectManager.getProblem(reqSubjectId);
                if (requestedProblemSubject != null) {
                    LearningToolsApplication.enqueueEvent(requestedProblemSubject);
                    LearningToolsApplication.removeEvent(requestedProblemSubject);
                    if (inlineSubjectPicker != null) {
                        inlineSubjectPicker.refresh();
                    }
                }
                if (requestedProblemSubject != null) {
                    Timber.d("Override for last problem subject %d - %s", requestedProblemSubject.getId(), requestedProblemSubject.getSubject());
                }
            } else {
                requestedProblemSubject = LearningToolsApplication.pollEvent();
            }
            if (requestedProblemSubject != null) {
                subjectId = requestedProblemSubject.getId();
            }

            // Loading for a valid subject waits for a SubjectLoader callback. A null or negative
            // subject calls onProfileSelected2 here instead. For example, an extra of 12 that
            // subjectManager doesn't know leaves subjectId at 0, so the selection screen opens.
            if (requestedProblemSubject == null || requestedProblemSubject.getId() < 0) {
                onProfileSelected2();
            }

        }
    }

    /**
     * An id of -1 goes to showEraseContentDialog; any other id is cached in subjectId and passed
     * on to onProfileSelected2.
     */
    private void selectSubject(Topic subject) {
        
        if (subject.getId() == -1) {
            showEraseContentDialog();
        } else {
            clearSearch();

            // Interacted with the profile selection, don't force it any more
            skipSelectRedirect = false;

            // Cache the selection for this screen as well
            subjectId = subject.getId();

            LearningToolsApplication.removeEvent(subject);

            onProfileSelected2();
        }
    }

    /**
     * Opens SelectProblemSubjectActivity with this screen's title and icon, unless
     * skipSelectRedirect is set. In that case the flag is cleared and nothing opens, so only one
     * redirect is skipped.
     */
    private void showEraseContentDialog() {

        // Skip one redirect after the picker returned without a subject
        if (skipSelectRedirect) {
            skipSelectRedirect = false;
        } else {
            Intent intent = new Intent(this, SelectProblemSubjectActivity.class);
            intent.putExtra("sectionId", 4);
            intent.putExtra("titleText", getString(R.string.drawer_flashcard_concept));
            intent.putExtra("titleSvgName", "flashcards.svg");
            startActivity(intent);
        }
    }

    /**
     * For ids above 0, the id is handed to subjectManager.removeProblem. In this activity,
     * subjectListener.onProblemUpdated is the callback that then sets selectedSubject and calls
     * returnToMain.
     */
    private void onProfileSelected2() {
        if (subjectId <= 0) {
            showEraseContentDialog();
            return;
        }

        Timber.d("problemSubjectId: %d", subjectId);

         subjectManager.removeProblem(subjectId);
    }

    @Override
    public void onResume() {
        super.onResume();

        // The user check runs again on each resume, so losing the session while paused closes the
        // screen.
        if (AccountStore.getCurrentUser() == null) {
            finish();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_search_only, menu);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        // Listeners are detached before super.onDestroy so the managers stop calling back into
        // this activity.
        // Nothing was injected or added when onCreate returned early without a user.
        if (problemManager != null) {
            refreshUserData();
        }

        // onPostCreate creates only one of the two pickers, depending on isTargetedApp, so each
        // one is null-checked.
        if (subjectPicker != null) {
            subjectPicker.release();
        }
        if (inlineSubjectPicker != null) {
            inlineSubjectPicker.release();
        }
        super.onDestroy();
    }

    // Free up resources that are bound to the activity for gc
    private void refreshUserData() {
        // These are the same three instances convertToFullUser added; without this, the managers
        // would keep calling into a destroyed activity.
        problemManager.removeListener(problemsListener);
        syncManager.removeListener(syncListener);
        subjectManager.removeListener(subjectListener);
    }

    @Override
    public UiInjector getComponent() {
        return component;
    }

    // Register the sync, subject and problem listeners
    private void convertToFullUser() {
        // Setup the sync manager
        syncListener = new Syncable.SyncListener<Topic>() {
            @Override
            public void onError(int statusCode) {
            }

            @Override
            public void onSuccess(Topic subject) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Items are loaded for the current user and selectedSubject, not for the
                        // subject passed to onSuccess. The results come back through
                        // problemsListener.onChanged.
                        problemManager.loadItems(AccountStore.getUserId(), selectedSubject, "");
                    }
                });
            }

            @Override
            public void onFailure(Topic subject, String message) {
                Timber.e("ProblemSubject sync error: %s", message);

                // Show error dialog
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideProgress();
                        // hideProgress clears the progress shown by returnToMain before the sync
                        // error message is displayed.
                        AlertHelper.showAlert(FlashcardConceptListDrawerActivity.this,
                                getString(R.string.title_activity_fc_by_concept),
                         message, true);
                    }
                });
            }

            @Override
            public void onComplete() {
                // Show error dialog
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideProgress();
                        // onComplete always shows an alert with the fixed text "User
                        // unauthorized".
                        AlertHelper.showAlert(FlashcardConceptListDrawerActivity.this,
                                getString(R.string.title_activity_fc_by_concept),
                         "User unauthorized", true);
                    }
                });
            }
        };
        syncManager.addListener(syncListener);

        // Prepare subject manager
        subjectListener = new EmptyListener() {
            @Override
            public void onProblemUpdated(final Topic subject) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A subject update replaces selectedSubject and restarts the sync-or-load
                        // decision in returnToMain.
                        selectedSubject = subject;
                        returnToMain();
                    }
                });
            }

            @Override
            public void onMessage(final String message) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideProgress();
                        AlertHelper.showAlert(FlashcardConceptListDrawerActivity.this
                                , getString(R.string.title_activity_fc_by_concept)
                                , message, true);
                    }
                });
            }
        };
        subjectManager.addListener(subjectListener);

        // Prepare problems manager
        problemsListener = new ItemStore.Listener() {
            @Override
            public void onChanged(final List<QuestionScoredItem> conceptItems, final List<QuestionScoredItem> otherItems) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Update content of fragment
                        conceptProblems = conceptItems;
                        otherProblems = otherItems;
                        Timber.d("otherProblems.size: %d", otherProblems.size());
                        Timber.d("conceptProblems.size: %d", conceptProblems.size());
                        updateContent();

                        if (firstLoad) {
                            firstLoad = false;

                            // Reapply a pending search after a short delay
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

            // Removed items, raw problem sets and single filled problems are not used by this
            // screen.
            @Override
            public void onRemoved(List<QuestionScoredItem> problems) {
                // Discard
            }

            @Override
            public void onItems(List<ProblemSetProblem> problems) {
                // Discard
            }

            @Override
            public void onLoaded(ProblemQuestion filledProblem) {
                // Discard
            }
        };
        problemManager.addListener(problemsListener);
    }

    /**
     * Either starts a sync, with problems then loaded from onSuccess, or loads problems
     * directly. With no subject and no sync required, nothing happens and no progress is shown.
     */
    private void returnToMain() {
        // Determine sync status for the selected profile
        syncManager.init(syncRequest, selectedSubject);

        // Don't sync too often
        if( syncManager.isSyncNeeded(3600) ) {
            // Showing progress dialog
            Timber.d("sync required. showing dialog loading tests...");
            showProgress(R.string.progress_sync_concepts);
            syncManager.sync();
        } else if (selectedSubject != null) {
            // Don't need to sync, just get data
            Timber.d("No sync required. Do something with data");
            showProgress(R.string.progress_loading);
            problemManager.loadItems(null, selectedSubject, "");
        }
    }

    /**
     * If both lists are empty, nothing changes and the loading layout stays. For example, 0
     * concept items and 5 other items give the single-list frame with those 5. 3 concept items and
     * 0 other items give tabs, with an empty second tab.
     */
    private void updateContent() {
        if (!conceptProblems.isEmpty() || !otherProblems.isEmpty()) {
            if (!otherProblems.isEmpty() && conceptProblems.isEmpty()) {
                // Only other problems: single list
                tabLayout.setVisibility(View.GONE);
                viewPager.setVisibility(View.GONE);
                frameLayout.setVisibility(View.VISIBLE);
                // Both lists hold QuestionScoredItem, as delivered by onChanged, so these

                // casts hold.
                fallbackFragment.setConcepts(otherProblems.isEmpty() ?
                        (List<ScoredItem>) conceptProblems : (List<ScoredItem>) otherProblems);
            } else {
                // Default paged view
                tabLayout.setVisibility(View.VISIBLE);
                viewPager.setVisibility(View.VISIBLE);
                frameLayout.setVisibility(View.GONE);
                conceptFragment.setConcepts((List<ScoredItem>) conceptProblems);
                otherFragment.setConcepts((List<ScoredItem>) otherProblems);
                updateTabTitles();
            }
        }
    }

    /**
     * Tab titles use each fragment's getConceptCount with plural resources; the adapter receives
     * the same two counts.
     */
    private void updateTabTitles() {
        // Update tab titles
        if (pagerAdapter != null) {
            pagerAdapter.setCounts(conceptFragment.getConceptCount(), otherFragment.getConceptCount());


            TabLayout.Tab t1 = tabLayout.getTabAt(0);
            if (t1 != null) {
                t1.setText(getResources().getQuantityString(R.plurals.tab_test_by_concept, conceptFragment.getConceptCount(), conceptFragment.getConceptCount()));
            }
            TabLayout.Tab t2 = tabLayout.getTabAt(1);
            if (t2 != null) {
                t2.setText(getResources().getQuantityString(R.plurals.tab_test_other, otherFragment.getConceptCount(), otherFragment.getConceptCount()));
            }
        }

        // Align tabs
        AlertHelper.alignTabs(tabLayout);
    }

    @OnClick(R.id.find_tutor)
    void onFindTutorClicked() {
        // screen is inherited from the base activity.
        openMainForTarget(screen);
    }

    @OnClick(R.id.call_vt)
    public void callVtClicked() {
        onResult(AnalyticsEvent.ScreenName.FlashcardConceptList);
    }

    @Override
    protected void onBackNavigation()
    {
        clearSearch();
    }

    @Override
    protected void clearSearch() {
        // Does nothing until a title icon name is set. Otherwise it restores the title and icon,
        // shows the header spinner again and refreshes the tab titles.
        if (getTitleSvgName() != null) {
            setTitle2(getString(R.string.title_activity_fc_by_concept));
            onSubtitleChanged(getTitleSvgName());
            super.clearSearch();
            if (subjectPicker != null && subjectPicker.isHeaderEnabled()) {
                getSpinner().setVisibility(View.VISIBLE);
            }
            updateTabTitles();
        }
    }

    @Override
    protected void search(String query) {
        super.search(query);
        // The header spinner is hidden while searching and shown again by clearSearch.
        if (subjectPicker != null && subjectPicker.isHeaderEnabled()) {
            getSpinner().setVisibility(View.GONE);
        }

        // The search is tracked only once a subject has been chosen, because the event needs
        // selectedSubject's name.
        if (selectedSubject != null) {
            analytics.track(new AnalyticsEvent.AnalyticsEventBuilder()
                    .setScreen(AnalyticsEvent.ScreenName.FlashcardConceptList)
                    .setEventType(AnalyticsEvent.EventType.Search)
                    .putParam(AnalyticsEvent.ParamKey.SubjectName, selectedSubject.getSubject())
                    .putParam(AnalyticsEvent.ParamKey.Value, query)
                    .build());
        }
        // The search icon stays until onBackNavigation calls clearSearch, which restores
        // getTitleSvgName.
        onSubtitleChanged("x_in_circle.svg");
        updateTabTitles();
    }

    @Override
    public void navigate2(Navigator2.Screen screen, Bundle bundle) {
        // The FlashcardConcept screen receives this screen's title icon name, and a bundle is
        // created when the caller passed none.
        if (screen == Navigator2.Screen.FlashcardConcept) {
            if (bundle == null) {
                bundle = new Bundle();
            }
            bundle.putString("titleSvgName", getTitleSvgName());
        }
        super.navigate2(screen, bundle);
    }

    @OnClick(R.id.button_select_subject)
    void onSelectSubjectClicked() {
        // Don't bypass redirection to selection of a profile
        skipSelectRedirect = false;
        // With the flag just cleared, this call always launches the selection screen.
        showEraseContentDialog();
    }

    /**
     * Handles the result posted by the subject picker on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ObjectEvent message) {
        // On callback from profile picker
        if (message.topic != null) {
            // A returned topic re-enables search, hides the no-subject zone and caches its id,
            // then queues it and refreshes the inline picker.
            clearSearch();
            setSearchEnabled(true);

            noSubjectSelectedZone.setVisibility(View.GONE);

            Topic p = message.topic;

            subjectId = p.getId();
            LearningToolsApplication.enqueueEvent(p);
            LearningToolsApplication.removeEvent(p);
            if (inlineSubjectPicker != null) {
                inlineSubjectPicker.refresh();
            }
        } else {
            // Without a topic, the next redirect is suppressed. In the non-targeted app with no
            // queued events, search is also disabled and the no-subject zone is shown.
            skipSelectRedirect = true;
            // Without any subject, disable the menu and show the select-subject zone
            if (!LearningToolsApplication.isTargetedApp() && LearningToolsApplication.getEventCount() == 0) {
                setSearchEnabled(false);
                noSubjectSelectedZone.setVisibility(View.VISIBLE);
            }
            if (inlineSubjectPicker != null) {
                inlineSubjectPicker.refresh();
            }
        }
    }
}
