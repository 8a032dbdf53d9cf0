/*
 * Fills the injectable fields of a DiagnosticTestListDrawerActivity for Dagger. It holds the
 * SearchableDrawerActivity injector and four providers. injectMembers runs the parent injector
 * first, then assigns one value from each provider to the activity's own fields. create is a
 * static factory that builds the injector.
 */
package unnamed;

import com.obvono.learningtools.activity.DiagnosticTestListDrawerActivity;
import com.obvono.learningtools.activity.SearchableDrawerActivity;
import dagger.MembersInjector;
import javax.inject.Provider;

public final class DiagnosticTestListDrawerInjector implements MembersInjector<DiagnosticTestListDrawerActivity> {
  private final MembersInjector<SearchableDrawerActivity> superInjector;
  private final Provider<ItemStore> problemLoaderProvider;
  private final Provider<ProblemRepository> subjectManagerProvider;
  private final Provider<Syncable<Topic>> subjectSyncerProvider;
  private final Provider<Syncable<User>> testResultSyncerProvider;

  /**
   * Each argument is checked only by assert, which runs only when the JVM has assertions enabled.
   * Otherwise a null provider is stored and fails later, inside injectMembers.
   */
  public DiagnosticTestListDrawerInjector(
      MembersInjector<SearchableDrawerActivity> superInjector, Provider<ItemStore> problemLoaderProvider, Provider<ProblemRepository> subjectManagerProvider, Provider<Syncable<Topic>> subjectSyncerProvider, Provider<Syncable<User>> testResultSyncerProvider) {
    assert superInjector != null;
    this.superInjector = superInjector;
    assert problemLoaderProvider != null;
    this.problemLoaderProvider = problemLoaderProvider;
    assert subjectManagerProvider != null;
    this.subjectManagerProvider = subjectManagerProvider;
    assert subjectSyncerProvider != null;
    this.subjectSyncerProvider = subjectSyncerProvider;
    assert testResultSyncerProvider != null;
    this.testResultSyncerProvider = testResultSyncerProvider;
  }

  @Override
  public void injectMembers(DiagnosticTestListDrawerActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    superInjector.injectMembers(instance);
    instance.problemLoader = problemLoaderProvider.get();
    instance.subjectManager = subjectManagerProvider.get();
    instance.subjectSyncer = subjectSyncerProvider.get();
    instance.testResultSyncer = testResultSyncerProvider.get();
  }

  /**
   * Only forwards its arguments to the constructor and returns the result typed as the
   * MembersInjector interface.
   */
  public static MembersInjector<DiagnosticTestListDrawerActivity> create(MembersInjector<SearchableDrawerActivity> superInjector, Provider<ItemStore> problemLoaderProvider, Provider<ProblemRepository> subjectManagerProvider, Provider<Syncable<Topic>> subjectSyncerProvider, Provider<Syncable<User>> testResultSyncerProvider) {
      return new DiagnosticTestListDrawerInjector(superInjector, problemLoaderProvider, subjectManagerProvider, subjectSyncerProvider, testResultSyncerProvider);
  }
}
