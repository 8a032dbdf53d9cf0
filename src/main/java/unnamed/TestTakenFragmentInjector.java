/*
 * Injects two fields of TestTakenFragment: testResultsLoader, a TestRepository, and
 * testResultsSyncer, a Syncable<User>. injectMembers rejects a null fragment, runs the VTFragment
 * injector first, then takes one value from each provider in turn.
 */
package unnamed;

import com.obvono.learningtools.fragment.TestTakenFragment;
import com.obvono.learningtools.fragment.VTFragment;
import dagger.MembersInjector;
import javax.inject.Provider;

/**
 * Injects testResultsLoader and testResultsSyncer into TestTakenFragment, after the VTFragment fields.
 */
public final class TestTakenFragmentInjector implements MembersInjector<TestTakenFragment> {
  private final MembersInjector<VTFragment> superInjector;
  private final Provider<TestRepository> testResultsLoaderProvider;
  private final Provider<Syncable<User>> testResultsSyncerProvider;

  public TestTakenFragmentInjector(
      MembersInjector<VTFragment> superInjector, Provider<TestRepository> testResultsLoaderProvider, Provider<Syncable<User>> testResultsSyncerProvider) {
    // Like the other asserts, these are skipped unless assertions are enabled, so null providers
    // are not caught at construction.
    assert superInjector != null;
    this.superInjector = superInjector;
    assert testResultsLoaderProvider != null;
    this.testResultsLoaderProvider = testResultsLoaderProvider;
    assert testResultsSyncerProvider != null;
    this.testResultsSyncerProvider = testResultsSyncerProvider;
  }

  @Override
  public void injectMembers(TestTakenFragment instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    superInjector.injectMembers(instance);
    // The two assignments run in this order, so if the loader provider throws, the syncer field
    // stays unset.
    instance.testResultsLoader = testResultsLoaderProvider.get();
    instance.testResultsSyncer = testResultsSyncerProvider.get();
  }

  /**
   * A static route to the constructor with the same three arguments.
   */
  public static MembersInjector<TestTakenFragment> create(MembersInjector<VTFragment> superInjector, Provider<TestRepository> testResultsLoaderProvider, Provider<Syncable<User>> testResultsSyncerProvider) {
      return new TestTakenFragmentInjector(superInjector, testResultsLoaderProvider, testResultsSyncerProvider);
  }
}
