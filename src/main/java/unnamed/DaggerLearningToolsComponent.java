/*
 * Wires the application's object graph: the Builder takes an AppModule2, initialize turns each
 * module-backed factory into a DoubleCheck provider, and the four getters hand out those cached
 * objects. createSubcomponent builds an ActivityComponentImpl over an AppModule; its providers
 * draw on the parent's through the outer instance, and its inject overloads fill the fields of
 * activities, fragments and a dialog through MembersInjectors, many of which chain through a
 * shared VTActivity injector. Providers must be created in dependency order because factories
 * capture provider references, not values.
 */
package unnamed;

import android.content.Context;

import com.obvono.learningtools.activity.DebugActivity;
import com.obvono.learningtools.activity.DiagnosticTestListDrawerActivity;
import com.obvono.learningtools.activity.DrawerActivity;
import com.obvono.learningtools.activity.FlashcardConceptActivity;
import com.obvono.learningtools.activity.FlashcardConceptListDrawerActivity;
import com.obvono.learningtools.activity.FlashcardEditActivity;
import com.obvono.learningtools.activity.FlashcardPracticeActivity;
import com.obvono.learningtools.activity.FreeTrialActivity;
import com.obvono.learningtools.activity.LearnConceptActivity;
import com.obvono.learningtools.activity.LearnConceptListDrawerActivity;
import com.obvono.learningtools.activity.MainActivity;
import com.obvono.learningtools.activity.PracticeTestActivity;
import com.obvono.learningtools.activity.PracticeTestListDrawerActivity;
import com.obvono.learningtools.activity.QuestionDayActivity;
import com.obvono.learningtools.activity.RecommendActivity;
import com.obvono.learningtools.activity.RequestTutorActivity;
import com.obvono.learningtools.activity.ResultsViewActivity;
import com.obvono.learningtools.activity.SearchableDrawerActivity;
import com.obvono.learningtools.activity.SearchableVTActivity;
import com.obvono.learningtools.activity.SelectProblemSubjectActivity;
import com.obvono.learningtools.activity.SelectTutorSubjectActivity;
import com.obvono.learningtools.activity.SplashActivity;
import com.obvono.learningtools.activity.SwipeActivity;
import com.obvono.learningtools.activity.TutorDetailActivity;
import com.obvono.learningtools.activity.TutorListActivity;
import com.obvono.learningtools.activity.VTActivity;
import com.obvono.learningtools.dialog.SendFeedbackDialog;
import com.obvono.learningtools.fragment.FindTutorFragment;
import com.obvono.learningtools.fragment.FlashcardFragment;
import com.obvono.learningtools.fragment.LearnConceptListFragment;
import com.obvono.learningtools.fragment.PracticeTestFragment;
import com.obvono.learningtools.fragment.ResultsViewFragment;
import com.obvono.learningtools.fragment.SelectProblemSubjectFragment;
import com.obvono.learningtools.fragment.SelectSubjectFragment;
import com.obvono.learningtools.fragment.TestTakenFragment;
import com.obvono.learningtools.fragment.TutorDetailsFragment;
import com.obvono.learningtools.fragment.TutorListFragment;
import dagger.MembersInjector;
import dagger.internal.DoubleCheck;
import dagger.internal.MembersInjectors;
import javax.inject.Provider;

public final class DaggerLearningToolsComponent implements LearningToolsComponent {
  /**
   * All twelve application-level providers are DoubleCheck wrappers, so each object is built on
   * its first get() and that same instance is returned for the life of this component, including
   * to every subcomponent that reaches it through the outer instance.
   */
  private Provider<Context> contextProvider;

  private Provider<AppPreferences> appPreferencesProvider;

  private Provider<ProblemApi> problemApiProvider;

  private Provider<Database> databaseProvider;

  private Provider<ProblemRepository> problemRepositoryProvider;

  private Provider<ItemStore> itemStoreProvider;

  private Provider<NotificationScheduler> notificationSchedulerProvider;

  /**
   * Whichever tracker the module picks on first use is the one every subcomponent's sync store
   * receives afterwards.
   */
  private Provider<AnalyticsTracker> analyticsTrackerProvider;

  private Provider<ExperimentClient> experimentClientProvider;

  private Provider<ApiService> apiServiceProvider;

  private Provider<TutorRequestStore> tutorRequestStoreProvider;

  private Provider<QuerySource<Subject>> querySourceProvider;

  /**
   * Only build() calls this constructor, and it has already refused a missing module, so the
   * assert restates that rule and runs only when assertions are enabled.
   */
  private DaggerLearningToolsComponent(Builder builder) {
    assert builder != null;
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * Order matters here: each factory receives provider objects, not results, so a provider passed
   * as a dependency must already be assigned; passing a field that is still null would hand the
   * factory a null provider that fails only when get() is first called. Nothing is constructed
   * during this method, since DoubleCheck defers every module call to the first get().
   */
  private void initialize(final Builder builder) {
    this.contextProvider = DoubleCheck.provider(ProvidesContextFactory.create(builder.module));
    this.appPreferencesProvider = DoubleCheck.provider(ProvidesAppPreferencesFactory.create(builder.module));
    this.problemApiProvider = DoubleCheck.provider(ProvidesProblemApiFactory.create(builder.module));
    this.databaseProvider = DoubleCheck.provider(ProvidesDatabaseFactory.create(builder.module));
    // Needs the problem API, database and preferences providers, all assigned above; on its first
    // get() it pulls those three, building any that were not yet made.
    this.problemRepositoryProvider = DoubleCheck.provider(ProvidesProblemRepositoryFactory.create(builder.module,
        problemApiProvider, databaseProvider, appPreferencesProvider));
    this.itemStoreProvider = DoubleCheck.provider(ProvidesItemStoreFactory.create(builder.module, databaseProvider));
    // Depends on four earlier providers, including problemRepositoryProvider and
    // itemStoreProvider, so this line must stay after both of them.
    this.notificationSchedulerProvider = DoubleCheck.provider(ProvidesNotificationSchedulerFactory.create(builder.module,
        contextProvider, appPreferencesProvider, problemRepositoryProvider, itemStoreProvider));
    this.analyticsTrackerProvider = DoubleCheck.provider(ProvidesAnalyticsTrackerFactory.create(builder.module, contextProvider));
    this.experimentClientProvider = DoubleCheck.provider(ProvidesExperimentClientFactory.create(builder.module,
        appPreferencesProvider));
    // No application-level factory takes apiServiceProvider; only the subcomponent does, so its
    // position among these lines is free as long as it precedes createSubcomponent.
    this.apiServiceProvider = DoubleCheck.provider(ProvidesApiServiceFactory.create(builder.module));
    this.tutorRequestStoreProvider = DoubleCheck.provider(ProvidesTutorRequestStoreFactory.create(builder.module,
        appPreferencesProvider));
    this.querySourceProvider = DoubleCheck.provider(ProvidesQuerySourceFactory.create(builder.module, databaseProvider));
  }

  /**
   * The first call to any of these getters builds the object together with any dependencies not
   * yet made; later calls return the cached instance.
   */
  @Override
  public NotificationScheduler getRepository() {
    return notificationSchedulerProvider.get();
  }

  @Override
  public AppPreferences getSession() {
    return appPreferencesProvider.get();
  }

  @Override
  public AnalyticsTracker getAnalytics() {
    return analyticsTrackerProvider.get();
  }

  @Override
  public ExperimentClient getRemoteConfig() {
    return experimentClientProvider.get();
  }

  /**
   * Each call creates a new subcomponent, so objects cached inside it, such as the sync store and
   * search API, are shared only among injections done through that instance, while objects from
   * this component stay shared across all subcomponents.
   */
  @Override
  public UiInjector createSubcomponent(AppModule module) {
    return new ActivityComponentImpl(module);
  }

  /**
   * Collects the AppModule2 before build(); module() rejects null at once and build() rejects a
   * module that was never set, so every component holds a non-null module.
   */
  public static final class Builder {
    private AppModule2 module;

    private Builder() {
    }

    public LearningToolsComponent build() {
      if(module == null) {
        throw new IllegalStateException("learningToolsModule must be set");
      }
      return new DaggerLearningToolsComponent(this);
    }

    public Builder module(AppModule2 module) {
      if(module == null) {
        throw new NullPointerException("learningToolsModule");
      }
      this.module = module;
      return this;
    }
  }

  /**
   * Injects screens: its own providers use the AppModule given at creation and reach the parent's
   * cached objects through DaggerLearningToolsComponent.this, and each inject overload hands the
   * target to the MembersInjector prepared in initialize.
   */
  final class ActivityComponentImpl implements UiInjector {
    private Provider<SyncStore> syncStoreProvider;

    private Provider<ActivityFilter> activityFilterProvider;

    /**
     * Base injector for VTActivity's members; many screen injectors take it as their supertype
     * injector or reuse it outright, so it must be created before all of them.
     */
    private MembersInjector<VTActivity> vtActivityInjector;

    /**
     * Three distinct Syncable<User> bindings live here (this one, plainPromoSubjectProvider and
     * promoSubjectWrapperProvider), each from a different module method; swapping them between
     * injectors would still compile but hand a screen a different object.
     */
    private Provider<Syncable<User>> promoSubjectProvider;

    private Provider<SearchApi> searchApiProvider;

    private MembersInjector<MainActivity> mainActivityInjector;

    private MembersInjector<FindTutorFragment> findTutorFragmentInjector;

    private MembersInjector<SelectProblemSubjectFragment> selectProblemSubjectFragmentInjector;

    private MembersInjector<SelectSubjectFragment> selectSubjectFragmentInjector;

    private MembersInjector<DrawerActivity> drawerActivityInjector;

    private MembersInjector<SearchableDrawerActivity> searchableDrawerActivityInjector;

    private Provider<Syncable<Topic>> topicsProvider;

    private Provider<Syncable<User>> plainPromoSubjectProvider;

    private MembersInjector<PracticeTestListDrawerActivity> practiceTestListDrawerActivityInjector;

    private MembersInjector<PracticeTestActivity> practiceTestActivityInjector;

    private Provider<TestRepository> testRepositoryProvider;

    private Provider<Syncable<ProblemSet>> studyItemsProvider;

    private MembersInjector<PracticeTestFragment> practiceTestFragmentInjector;

    private MembersInjector<SelectTutorSubjectActivity> selectTutorSubjectActivityInjector;

    private MembersInjector<TutorListActivity> tutorListActivityInjector;

    private Provider<NoteRepository> noteRepositoryProvider;

    private MembersInjector<TutorListFragment> tutorListFragmentInjector;

    private MembersInjector<TutorDetailActivity> tutorDetailActivityInjector;

    private MembersInjector<TutorDetailsFragment> tutorDetailsFragmentInjector;

    private Provider<ItemActions> itemActionsProvider;

    private Provider<Syncable<User>> promoSubjectWrapperProvider;

    private MembersInjector<FlashcardFragment> flashcardFragmentInjector;

    private MembersInjector<SwipeActivity> swipeActivityInjector;

    private MembersInjector<FlashcardEditActivity> flashcardEditActivityInjector;

    private MembersInjector<FlashcardPracticeActivity> flashcardPracticeActivityInjector;

    private MembersInjector<ResultsViewActivity> resultsViewActivityInjector;

    private MembersInjector<ResultsViewFragment> resultsViewFragmentInjector;

    private MembersInjector<DiagnosticTestListDrawerActivity> diagnosticTestListDrawerActivityInjector;

    private MembersInjector<QuestionDayActivity> questionDayActivityInjector;

    private MembersInjector<FlashcardConceptListDrawerActivity> flashcardConceptListDrawerActivityInjector;

    private MembersInjector<TestTakenFragment> testTakenFragmentInjector;

    private MembersInjector<FragmentComponent> fragmentComponentInjector;

    private MembersInjector<DebugActivity> debugActivityInjector;

    private MembersInjector<LearnConceptListDrawerActivity> learnConceptListDrawerActivityInjector;

    private Provider<Syncable<Section>> sectionsProvider;

    private Provider<ChapterRepository> chapterRepositoryProvider;

    private MembersInjector<LearnConceptActivity> learnConceptActivityInjector;

    private MembersInjector<FlashcardConceptActivity> flashcardConceptActivityInjector;

    private MembersInjector<SearchableVTActivity> searchableVTActivityInjector;

    private MembersInjector<SelectProblemSubjectActivity> selectProblemSubjectActivityInjector;

    private MembersInjector<HomeComponent> homeComponentInjector;

    private MembersInjector<RequestTutorActivity> requestTutorActivityInjector;

    private MembersInjector<FreeTrialActivity> freeTrialActivityInjector;

    private Provider<EventListener> eventListenerProvider;

    private MembersInjector<SendFeedbackDialog> sendFeedbackDialogInjector;

    private MembersInjector<RecommendActivity> recommendActivityInjector;

    private MembersInjector<SplashActivity> splashActivityInjector;

    private final AppModule module;

    /**
     * A null module is rejected here, before initialize would pass it to every factory.
     */
    private ActivityComponentImpl(AppModule module) {
      if(module == null) {
        throw new NullPointerException();
      }
      this.module = module;
      initialize();
    }

    /**
     * As in the parent's initialize, order is required: shared providers such as
     * syncStoreProvider, searchApiProvider, topicsProvider, testRepositoryProvider and
     * studyItemsProvider, and base injectors vtActivityInjector, drawerActivityInjector,
     * searchableDrawerActivityInjector and swipeActivityInjector, must be assigned before the
     * lines that pass them on. Passing MembersInjectors.noOp() as the first argument means nothing
     * is injected for the target's superclass through this graph.
     */
    private void initialize() {
      this.syncStoreProvider = DoubleCheck.provider(ProvidesSyncStoreFactory.create(module, DaggerLearningToolsComponent.this.contextProvider, DaggerLearningToolsComponent.this.apiServiceProvider, DaggerLearningToolsComponent.this.problemApiProvider, DaggerLearningToolsComponent.this.databaseProvider, DaggerLearningToolsComponent.this.tutorRequestStoreProvider, DaggerLearningToolsComponent.this.analyticsTrackerProvider));
      // activityFilterProvider takes syncStoreProvider as a dependency, so it must follow it.
      this.activityFilterProvider = DoubleCheck.provider(ActivityFilterFactory.create(module, DaggerLearningToolsComponent.this.contextProvider, DaggerLearningToolsComponent.this.problemApiProvider, DaggerLearningToolsComponent.this.apiServiceProvider, syncStoreProvider, DaggerLearningToolsComponent.this.appPreferencesProvider));
      this.vtActivityInjector = VTActivityInjector.create(MembersInjectors.noOp(), DaggerLearningToolsComponent.this.appPreferencesProvider, syncStoreProvider, activityFilterProvider);
      this.promoSubjectProvider = DoubleCheck.provider(ProvidesPromoSubjectProviderFactory.create(module, DaggerLearningToolsComponent.this.problemApiProvider, DaggerLearningToolsComponent.this.databaseProvider, DaggerLearningToolsComponent.this.problemRepositoryProvider, DaggerLearningToolsComponent.this.appPreferencesProvider));
      this.searchApiProvider = DoubleCheck.provider(SearchApiFactory.create(module, DaggerLearningToolsComponent.this.apiServiceProvider, DaggerLearningToolsComponent.this.querySourceProvider));
      // MainActivity's injector receives vtActivityInjector as its supertype injector, so it
      // depends on that field being built first.
      this.mainActivityInjector = MainActivityInjector.create(vtActivityInjector, promoSubjectProvider, syncStoreProvider, searchApiProvider, DaggerLearningToolsComponent.this.apiServiceProvider, DaggerLearningToolsComponent.this.appPreferencesProvider, DaggerLearningToolsComponent.this.experimentClientProvider);
      this.findTutorFragmentInjector = FindTutorFragment_MembersInjector.create(MembersInjectors.noOp(), searchApiProvider, DaggerLearningToolsComponent.this.appPreferencesProvider);
      this.selectProblemSubjectFragmentInjector = SelectProblemSubjectFragmentInjector.create(MembersInjectors.noOp(), DaggerLearningToolsComponent.this.problemRepositoryProvider);
      this.selectSubjectFragmentInjector = SelectSubjectFragmentInjector.create(MembersInjectors.noOp(), searchApiProvider);
      this.drawerActivityInjector = DrawerActivityInjector.create(vtActivityInjector, DaggerLearningToolsComponent.this.apiServiceProvider, DaggerLearningToolsComponent.this.appPreferencesProvider);
      // SearchableDrawerActivity adds no injected members of its own; it reuses the DrawerActivity
      // injector unchanged, and the list drawer screens below build on it.
      this.searchableDrawerActivityInjector = MembersInjectors.delegatingTo(drawerActivityInjector);
      this.topicsProvider = DoubleCheck.provider(MruSubjectProviderFactory.create(module, DaggerLearningToolsComponent.this.problemApiProvider, DaggerLearningToolsComponent.this.databaseProvider));
      this.plainPromoSubjectProvider = DoubleCheck.provider(ProvidesPlainPromoSubjectProviderFactory.create(module, DaggerLearningToolsComponent.this.problemApiProvider, DaggerLearningToolsComponent.this.databaseProvider));
      // topicsProvider and plainPromoSubjectProvider are created just above because this injector
      // and the diagnostic drawer injector both need them.
      this.practiceTestListDrawerActivityInjector = PracticeTestListDrawerInjector.create(searchableDrawerActivityInjector, DaggerLearningToolsComponent.this.itemStoreProvider, DaggerLearningToolsComponent.this.problemRepositoryProvider, topicsProvider, plainPromoSubjectProvider, DaggerLearningToolsComponent.this.apiServiceProvider);
      // delegatingTo reuses vtActivityInjector unchanged, so this activity gets exactly
      // VTActivity's injected members; the tutor, results and searchable screens below are wired
      // the same way.
      this.practiceTestActivityInjector = MembersInjectors.delegatingTo(vtActivityInjector);
      this.testRepositoryProvider = DoubleCheck.provider(TestRepositoryFactory.create(module, DaggerLearningToolsComponent.this.problemApiProvider, DaggerLearningToolsComponent.this.databaseProvider));
      this.studyItemsProvider = DoubleCheck.provider(SubjectProviderFactory.create(module, DaggerLearningToolsComponent.this.problemApiProvider, DaggerLearningToolsComponent.this.databaseProvider));
      this.practiceTestFragmentInjector = PracticeTestFragment_MembersInjector.create(MembersInjectors.noOp(), DaggerLearningToolsComponent.this.itemStoreProvider, testRepositoryProvider, studyItemsProvider, DaggerLearningToolsComponent.this.apiServiceProvider);
      this.selectTutorSubjectActivityInjector = MembersInjectors.delegatingTo(vtActivityInjector);
      this.tutorListActivityInjector = MembersInjectors.delegatingTo(vtActivityInjector);
      this.noteRepositoryProvider = DoubleCheck.provider(ProvidesNoteRepositoryFactory.create(module, DaggerLearningToolsComponent.this.contextProvider, DaggerLearningToolsComponent.this.apiServiceProvider, DaggerLearningToolsComponent.this.problemApiProvider, DaggerLearningToolsComponent.this.databaseProvider));
      this.tutorListFragmentInjector = TutorListFragmentInjector.create(MembersInjectors.noOp(), noteRepositoryProvider, DaggerLearningToolsComponent.this.apiServiceProvider, syncStoreProvider);
      this.tutorDetailActivityInjector = MembersInjectors.delegatingTo(vtActivityInjector);
      this.tutorDetailsFragmentInjector = TutorDetailsFragmentInjector.create(MembersInjectors.noOp(), syncStoreProvider);
      this.itemActionsProvider = DoubleCheck.provider(ItemActionsFactory.create(module, DaggerLearningToolsComponent.this.problemApiProvider, DaggerLearningToolsComponent.this.databaseProvider));
      // Must come after studyItemsProvider, which it takes as a dependency.
      this.promoSubjectWrapperProvider = DoubleCheck.provider(ProvidesPromoSubjectWrapperFactory.create(module, DaggerLearningToolsComponent.this.problemApiProvider, DaggerLearningToolsComponent.this.databaseProvider, studyItemsProvider));
      this.flashcardFragmentInjector = FlashcardFragment_MembersInjector.create(MembersInjectors.noOp(), itemActionsProvider, promoSubjectWrapperProvider);
      // swipeActivityInjector is vtActivityInjector under another type; the flashcard edit,
      // flashcard practice, learn-concept and flashcard-concept injectors use it as their
      // supertype injector.
      this.swipeActivityInjector = MembersInjectors.delegatingTo(vtActivityInjector);
      this.flashcardEditActivityInjector = FlashcardEditInjector.create(swipeActivityInjector, itemActionsProvider);
      this.flashcardPracticeActivityInjector = FlashcardPracticeInjector.create(swipeActivityInjector, itemActionsProvider);
      this.resultsViewActivityInjector = MembersInjectors.delegatingTo(vtActivityInjector);
      this.resultsViewFragmentInjector = ResultsViewFragment_MembersInjector.create(MembersInjectors.noOp(), testRepositoryProvider, DaggerLearningToolsComponent.this.problemRepositoryProvider, studyItemsProvider, DaggerLearningToolsComponent.this.appPreferencesProvider);
      this.diagnosticTestListDrawerActivityInjector = DiagnosticTestListDrawerInjector.create(searchableDrawerActivityInjector, DaggerLearningToolsComponent.this.itemStoreProvider, DaggerLearningToolsComponent.this.problemRepositoryProvider, topicsProvider, plainPromoSubjectProvider);
      this.questionDayActivityInjector = QuestionDayInjector.create(vtActivityInjector, DaggerLearningToolsComponent.this.problemRepositoryProvider, DaggerLearningToolsComponent.this.apiServiceProvider);
      this.flashcardConceptListDrawerActivityInjector = FlashcardConceptListDrawerInjector.create(searchableDrawerActivityInjector, topicsProvider, DaggerLearningToolsComponent.this.problemRepositoryProvider, DaggerLearningToolsComponent.this.itemStoreProvider);
      this.testTakenFragmentInjector = TestTakenFragmentInjector.create(MembersInjectors.noOp(), testRepositoryProvider, plainPromoSubjectProvider);
      // Built without a supertype injector argument, unlike the screen injectors; the home
      // component injector below is built the same way.
      this.fragmentComponentInjector = FragmentComponentInjector.create(DaggerLearningToolsComponent.this.problemRepositoryProvider);
      this.debugActivityInjector = DebugActivityMembersInjector.create(vtActivityInjector, DaggerLearningToolsComponent.this.problemRepositoryProvider, testRepositoryProvider, topicsProvider, studyItemsProvider, DaggerLearningToolsComponent.this.appPreferencesProvider, DaggerLearningToolsComponent.this.experimentClientProvider);
      this.learnConceptListDrawerActivityInjector = LearnConceptListDrawerInjector.create(searchableDrawerActivityInjector, topicsProvider, DaggerLearningToolsComponent.this.problemRepositoryProvider);
      this.sectionsProvider = DoubleCheck.provider(TutorSubjectProviderFactory.create(module, DaggerLearningToolsComponent.this.problemApiProvider, DaggerLearningToolsComponent.this.databaseProvider));
      this.chapterRepositoryProvider = DoubleCheck.provider(ChapterRepositoryFactory.create(module, DaggerLearningToolsComponent.this.databaseProvider));
      // sectionsProvider and chapterRepositoryProvider are created just above because this
      // injector is their only user.
      this.learnConceptActivityInjector = LearnConceptInjector.create(swipeActivityInjector, sectionsProvider, chapterRepositoryProvider);
      this.flashcardConceptActivityInjector = FlashcardConceptInjector.create(swipeActivityInjector, DaggerLearningToolsComponent.this.itemStoreProvider, studyItemsProvider);
      this.searchableVTActivityInjector = MembersInjectors.delegatingTo(vtActivityInjector);
      this.selectProblemSubjectActivityInjector = SelectProblemSubjectActivityInjector.create(searchableVTActivityInjector, DaggerLearningToolsComponent.this.apiServiceProvider);
      this.homeComponentInjector = HomeComponentInjector.create(DaggerLearningToolsComponent.this.appPreferencesProvider, DaggerLearningToolsComponent.this.problemRepositoryProvider);
      this.requestTutorActivityInjector = RequestTutorInjector.create(vtActivityInjector, noteRepositoryProvider, DaggerLearningToolsComponent.this.tutorRequestStoreProvider, DaggerLearningToolsComponent.this.apiServiceProvider);
      this.freeTrialActivityInjector = FreeTrialInjector.create(vtActivityInjector, searchApiProvider, syncStoreProvider, DaggerLearningToolsComponent.this.apiServiceProvider, DaggerLearningToolsComponent.this.appPreferencesProvider);
      // eventListenerProvider is used only by the feedback dialog injector on the next line.
      this.eventListenerProvider = DoubleCheck.provider(EventListenerFactory.create(module, DaggerLearningToolsComponent.this.contextProvider, DaggerLearningToolsComponent.this.apiServiceProvider, DaggerLearningToolsComponent.this.problemApiProvider));
      this.sendFeedbackDialogInjector = SendFeedbackDialog_MembersInjector.create(MembersInjectors.noOp(), DaggerLearningToolsComponent.this.apiServiceProvider, DaggerLearningToolsComponent.this.problemApiProvider, eventListenerProvider);
      this.recommendActivityInjector = RecommendActivityInjector.create(vtActivityInjector, activityFilterProvider, DaggerLearningToolsComponent.this.apiServiceProvider);
      // The splash screen receives only the experiment client, with a no-op supertype injector, so
      // none of VTActivity's members are filled through this path.
      this.splashActivityInjector = SplashActivityInjector.create(MembersInjectors.noOp(), DaggerLearningToolsComponent.this.experimentClientProvider);
    }

    /**
     * Each inject overload only forwards to the injector prepared in initialize, so a screen's
     * dependencies are changed there, not here.
     */
    @Override
    public void inject(MainActivity activity) {
      mainActivityInjector.injectMembers(activity);
    }

    @Override
    public void inject(FindTutorFragment fragment) {
      findTutorFragmentInjector.injectMembers(fragment);
    }

    @Override
    public void inject(SelectProblemSubjectFragment fragment) {
      selectProblemSubjectFragmentInjector.injectMembers(fragment);
    }

    @Override
    public void inject(SelectSubjectFragment fragment) {
      selectSubjectFragmentInjector.injectMembers(fragment);
    }

    @Override
    public void inject(PracticeTestListDrawerActivity activity) {
      practiceTestListDrawerActivityInjector.injectMembers(activity);
    }

    @Override
    public void inject(PracticeTestActivity activity) {
      practiceTestActivityInjector.injectMembers(activity);
    }

    @Override
    public void inject(PracticeTestFragment fragment) {
      practiceTestFragmentInjector.injectMembers(fragment);
    }

    @Override
    public void inject(SelectTutorSubjectActivity activity) {
      selectTutorSubjectActivityInjector.injectMembers(activity);
    }

    @Override
    public void inject(TutorListActivity activity) {
      tutorListActivityInjector.injectMembers(activity);
    }

    @Override
    public void inject(TutorListFragment fragment) {
      tutorListFragmentInjector.injectMembers(fragment);
    }

    @Override
    public void inject(TutorDetailActivity activity) {
      tutorDetailActivityInjector.injectMembers(activity);
    }

    @Override
    public void inject(TutorDetailsFragment fragment) {
      tutorDetailsFragmentInjector.injectMembers(fragment);
    }

    @Override
    public void inject(FlashcardFragment fragment) {
      flashcardFragmentInjector.injectMembers(fragment);
    }

    @Override
    public void inject(FlashcardEditActivity activity) {
      flashcardEditActivityInjector.injectMembers(activity);
    }

    @Override
    public void inject(FlashcardPracticeActivity activity) {
      flashcardPracticeActivityInjector.injectMembers(activity);
    }

    @Override
    public void inject(ResultsViewActivity activity) {
      resultsViewActivityInjector.injectMembers(activity);
    }

    @Override
    public void inject(ResultsViewFragment fragment) {
      resultsViewFragmentInjector.injectMembers(fragment);
    }

    @Override
    public void inject(DiagnosticTestListDrawerActivity activity) {
      diagnosticTestListDrawerActivityInjector.injectMembers(activity);
    }

    @Override
    public void inject(QuestionDayActivity activity) {
      questionDayActivityInjector.injectMembers(activity);
    }

    @Override
    public void inject(FlashcardConceptListDrawerActivity activity) {
      flashcardConceptListDrawerActivityInjector.injectMembers(activity);
    }

    @Override
    public void inject(TestTakenFragment fragment) {
      testTakenFragmentInjector.injectMembers(fragment);
    }

    @Override
    public void inject(FragmentComponent fragmentComponent) {
      fragmentComponentInjector.injectMembers(fragmentComponent);
    }

    @Override
    public void inject(DebugActivity activity) {
      debugActivityInjector.injectMembers(activity);
    }

    @Override
    public void inject(LearnConceptListDrawerActivity activity) {
      learnConceptListDrawerActivityInjector.injectMembers(activity);
    }

    /**
     * No injector field exists for this fragment; a no-op injector is used, so calling this leaves
     * the fragment unchanged.
     */
    @Override
    public void inject(LearnConceptListFragment fragment) {
      MembersInjectors.noOp().injectMembers(fragment);
    }

    @Override
    public void inject(LearnConceptActivity activity) {
      learnConceptActivityInjector.injectMembers(activity);
    }

    @Override
    public void inject(FlashcardConceptActivity activity) {
      flashcardConceptActivityInjector.injectMembers(activity);
    }

    /**
     * Java picks the overload by static type, so a subclass passed as a VTActivity reference lands
     * here and gets only VTActivity's members, not its own.
     */
    @Override
    public void inject(VTActivity activity) {
      vtActivityInjector.injectMembers(activity);
    }

    @Override
    public void inject(SelectProblemSubjectActivity activity) {
      selectProblemSubjectActivityInjector.injectMembers(activity);
    }

    @Override
    public void inject(DrawerActivity activity) {
      drawerActivityInjector.injectMembers(activity);
    }

    @Override
    public void inject(HomeComponent homeComponent) {
      homeComponentInjector.injectMembers(homeComponent);
    }

    @Override
    public void inject(RequestTutorActivity activity) {
      requestTutorActivityInjector.injectMembers(activity);
    }

    @Override
    public void inject(FreeTrialActivity activity) {
      freeTrialActivityInjector.injectMembers(activity);
    }

    @Override
    public void inject(SendFeedbackDialog dialog) {
      sendFeedbackDialogInjector.injectMembers(dialog);
    }

    @Override
    public void inject(RecommendActivity activity) {
      recommendActivityInjector.injectMembers(activity);
    }

    @Override
    public void inject(SplashActivity activity) {
      splashActivityInjector.injectMembers(activity);
    }
  }
}
