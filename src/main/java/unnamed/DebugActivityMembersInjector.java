/*
 * Fills the injectable fields of a DebugActivity for Dagger. The constructor or create stores one
 * members injector for the VTActivity base type and six providers. injectMembers first lets the
 * base injector fill the inherited fields. It then asks each provider for a value and assigns it
 * to the matching DebugActivity field, in declaration order.
 */
package unnamed;

import com.obvono.learningtools.activity.DebugActivity;
import com.obvono.learningtools.activity.VTActivity;
import dagger.MembersInjector;
import javax.inject.Provider;

public final class DebugActivityMembersInjector implements MembersInjector<DebugActivity> {
  /**
   * Injector for the inherited VTActivity fields, so this class only assigns the fields
   * DebugActivity declares itself.
   */
  private final MembersInjector<VTActivity> vTActivityMembersInjector;
  private final Provider<ProblemRepository> problemRepositoryProvider;
  private final Provider<TestRepository> testRepositoryProvider;
  private final Provider<Syncable<Topic>> topicSyncableProvider;
  private final Provider<Syncable<ProblemSet>> problemSetSyncableProvider;
  private final Provider<AppPreferences> appPreferencesProvider;
  private final Provider<ExperimentClient> analyticsTrackerProvider;

  public DebugActivityMembersInjector(
      MembersInjector<VTActivity> vTActivityMembersInjector,
      Provider<ProblemRepository> problemRepositoryProvider,
      Provider<TestRepository> testRepositoryProvider,
      Provider<Syncable<Topic>> topicSyncableProvider,
      Provider<Syncable<ProblemSet>> problemSetSyncableProvider,
      Provider<AppPreferences> appPreferencesProvider,
      Provider<ExperimentClient> analyticsTrackerProvider) {
    // These asserts run only when the JVM has assertions enabled. Otherwise a null provider is
    // stored silently and fails later with a NullPointerException inside injectMembers.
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
  public void injectMembers(DebugActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Inherited VTActivity fields are filled first, then the six declared fields below, so every
    // field is set by the time this method returns.
    vTActivityMembersInjector.injectMembers(instance);
    // get() is called anew on every injection. Whether two activities receive the same object
    // depends on how the binding is scoped in the component, not on this class.
    instance.subjectSyncManager = problemRepositoryProvider.get();
    instance.resultsRepository = testRepositoryProvider.get();
    instance.subjectDataSync = topicSyncableProvider.get();
    instance.problemDataSync = problemSetSyncableProvider.get();
    instance.qotdManager = appPreferencesProvider.get();
    instance.abTestClient = analyticsTrackerProvider.get();
  }

  /**
   * Static factory taking the same parameters in the same order as the constructor, so callers can
   * build the injector through the MembersInjector type alone.
   */
  public static MembersInjector<DebugActivity> create(
      MembersInjector<VTActivity> vTActivityMembersInjector,
      Provider<ProblemRepository> problemRepositoryProvider,
      Provider<TestRepository> testRepositoryProvider,
      Provider<Syncable<Topic>> topicSyncableProvider,
      Provider<Syncable<ProblemSet>> problemSetSyncableProvider,
      Provider<AppPreferences> appPreferencesProvider,
      Provider<ExperimentClient> analyticsTrackerProvider) {  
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
