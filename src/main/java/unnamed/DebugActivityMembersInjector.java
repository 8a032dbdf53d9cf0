package unnamed;

import com.obvono.learningtools.activity.DebugActivity;
import com.obvono.learningtools.activity.VTActivity;

/**
 * Fills DebugActivity's fields from providers. Field names do not follow provider types; for
 * example, qotdManager receives the AppPreferences.
 */
public final class DebugActivityMembersInjector implements ams<DebugActivity> {
  private final ams<VTActivity> vTActivityMembersInjector;
  private final aow<ProblemRepository> problemRepositoryProvider;
  private final aow<TestRepository> testRepositoryProvider;
  private final aow<Syncable<Topic>> topicSyncableProvider;
  private final aow<Syncable<ProblemSet>> problemSetSyncableProvider;
  private final aow<AppPreferences> appPreferencesProvider;
  private final aow<AnalyticsTracker> analyticsTrackerProvider;

  public DebugActivityMembersInjector(
      ams<VTActivity> vTActivityMembersInjector,
      aow<ProblemRepository> problemRepositoryProvider,
      aow<TestRepository> testRepositoryProvider,
      aow<Syncable<Topic>> topicSyncableProvider,
      aow<Syncable<ProblemSet>> problemSetSyncableProvider,
      aow<AppPreferences> appPreferencesProvider,
      aow<AnalyticsTracker> analyticsTrackerProvider) {
    // These asserts only run with assertions enabled. Otherwise a null is accepted here and fails
    // later during injection.
    assert vTActivityMembersInjector != null;
    this.vTActivityMembersInjector = vTActivityMembersInjector;
    assert problemRepositoryProvider != null;
    this.problemRepositoryProvider = problemRepositoryProvider;
    assert testRepositoryProvider != null;
    this.testRepositoryProvider = testRepositoryProvider;
    assert topicSyncableProvider != null;
    this.topicSyncableProvider = topicSyncableProvider;
    assert problemSetSyncableProvider != null;
    this.problemSetSyncableProvider = problemSetSyncableProvider;
    assert appPreferencesProvider != null;
    this.appPreferencesProvider = appPreferencesProvider;
    assert analyticsTrackerProvider != null;
    this.analyticsTrackerProvider = analyticsTrackerProvider;
  }

  @Override
  public void a(DebugActivity instance) {
    // A null target is rejected before anything is injected.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // VTActivity members are injected first, then this class's own fields. Each provider is called
    // once per injection.
    vTActivityMembersInjector.a(instance);
    instance.subjectSyncManager = problemRepositoryProvider.b();
    instance.resultsRepository = testRepositoryProvider.b();
    instance.subjectDataSync = topicSyncableProvider.b();
    instance.problemDataSync = problemSetSyncableProvider.b();
    instance.qotdManager = appPreferencesProvider.b();
    instance.abTestClient = analyticsTrackerProvider.b();
  }

  /**
   * A factory with the same arguments and result as the constructor.
   */
  public static ams<DebugActivity> create(
      ams<VTActivity> vTActivityMembersInjector,
      aow<ProblemRepository> problemRepositoryProvider,
      aow<TestRepository> testRepositoryProvider,
      aow<Syncable<Topic>> topicSyncableProvider,
      aow<Syncable<ProblemSet>> problemSetSyncableProvider,
      aow<AppPreferences> appPreferencesProvider,
      aow<AnalyticsTracker> analyticsTrackerProvider) {  
      return new DebugActivityMembersInjector(
      vTActivityMembersInjector,
      problemRepositoryProvider,
      testRepositoryProvider,
      topicSyncableProvider,
      problemSetSyncableProvider,
      appPreferencesProvider,
      analyticsTrackerProvider);
  }
}
