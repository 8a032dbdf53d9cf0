/*
 * Injects a PracticeTestListDrawerActivity for Dagger. The SearchableDrawerActivity injector
 * handles the inherited members first. Then five providers each set one of the activity's own
 * fields; among them are Syncable providers for Topic and for User, and an ApiService provider
 * whose value is stored as eventBusRegistrar.
 */
package unnamed;

import com.obvono.learningtools.activity.PracticeTestListDrawerActivity;
import com.obvono.learningtools.activity.SearchableDrawerActivity;
import dagger.MembersInjector;
import javax.inject.Provider;

public final class PracticeTestListDrawerInjector implements MembersInjector<PracticeTestListDrawerActivity> {
  private final MembersInjector<SearchableDrawerActivity> superInjector;
  private final Provider<ItemStore> practiceTestRepositoryProvider;
  private final Provider<ProblemRepository> subjectRepositoryProvider;
  private final Provider<Syncable<Topic>> subjectSyncManagerProvider;
  private final Provider<Syncable<User>> testResultSyncManagerProvider;
  private final Provider<ApiService> eventBusRegistrarProvider;

  /**
   * The six arguments are checked only by assert statements, which the JVM skips unless assertions
   * are enabled. Otherwise a null provider would surface at injectMembers.
   */
  public PracticeTestListDrawerInjector(
      MembersInjector<SearchableDrawerActivity> superInjector, Provider<ItemStore> practiceTestRepositoryProvider, Provider<ProblemRepository> subjectRepositoryProvider, Provider<Syncable<Topic>> subjectSyncManagerProvider, Provider<Syncable<User>> testResultSyncManagerProvider, Provider<ApiService> eventBusRegistrarProvider) {
    assert superInjector != null;
    this.superInjector = superInjector;
    assert practiceTestRepositoryProvider != null;
    this.practiceTestRepositoryProvider = practiceTestRepositoryProvider;
    assert subjectRepositoryProvider != null;
    this.subjectRepositoryProvider = subjectRepositoryProvider;
    assert subjectSyncManagerProvider != null;
    this.subjectSyncManagerProvider = subjectSyncManagerProvider;
    assert testResultSyncManagerProvider != null;
    this.testResultSyncManagerProvider = testResultSyncManagerProvider;
    assert eventBusRegistrarProvider != null;
    this.eventBusRegistrarProvider = eventBusRegistrarProvider;
  }

  @Override
  public void injectMembers(PracticeTestListDrawerActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    superInjector.injectMembers(instance);
    instance.practiceTestRepository = practiceTestRepositoryProvider.get();
    instance.subjectRepository = subjectRepositoryProvider.get();
    instance.subjectSyncManager = subjectSyncManagerProvider.get();
    instance.testResultSyncManager = testResultSyncManagerProvider.get();
    instance.eventBusRegistrar = eventBusRegistrarProvider.get();
  }

  /**
   * Forwards its six arguments unchanged to the constructor.
   */
  public static MembersInjector<PracticeTestListDrawerActivity> create(MembersInjector<SearchableDrawerActivity> superInjector, Provider<ItemStore> practiceTestRepositoryProvider, Provider<ProblemRepository> subjectRepositoryProvider, Provider<Syncable<Topic>> subjectSyncManagerProvider, Provider<Syncable<User>> testResultSyncManagerProvider, Provider<ApiService> eventBusRegistrarProvider) {
      return new PracticeTestListDrawerInjector(superInjector, practiceTestRepositoryProvider, subjectRepositoryProvider, subjectSyncManagerProvider, testResultSyncManagerProvider, eventBusRegistrarProvider);
  }
}
