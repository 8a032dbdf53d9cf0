/*
 * Sets the four injectable fields of a PracticeTestFragment from four providers, after the
 * VTFragment injector has filled the inherited fields. The provider fields keep their own names,
 * which differ from the fragment fields they feed: practiceTestService fills problemLoader,
 * sessionManager fills testResultPoster, repository fills problemSync and userManager fills
 * eventBus.
 */
package unnamed;

import com.obvono.learningtools.fragment.PracticeTestFragment;
import com.obvono.learningtools.fragment.VTFragment;
import dagger.MembersInjector;
import javax.inject.Provider;

public final class PracticeTestFragment_MembersInjector implements MembersInjector<PracticeTestFragment> {
  private final MembersInjector<VTFragment> parentInjector;
  private final Provider<ItemStore> practiceTestService;
  private final Provider<TestRepository> sessionManager;
  private final Provider<Syncable<ProblemSet>> repository;
  private final Provider<ApiService> userManager;

  public PracticeTestFragment_MembersInjector(MembersInjector<VTFragment> parentInjector, Provider<ItemStore> practiceTestService, Provider<TestRepository> sessionManager, Provider<Syncable<ProblemSet>> repository, Provider<ApiService> userManager)
  {
    // Asserts stop a null argument only when assertions are enabled; with them off, the null is
    // kept and the matching get in injectMembers throws NullPointerException.
    assert parentInjector != null;
    this.parentInjector = parentInjector;
    assert practiceTestService != null;
    this.practiceTestService = practiceTestService;
    assert sessionManager != null;
    this.sessionManager = sessionManager;
    assert repository != null;
    this.repository = repository;
    assert userManager != null;
    this.userManager = userManager;
  }

  @Override
  public void injectMembers(PracticeTestFragment instance)
  {
    if (instance == null)
    {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Runs first so the VTFragment fields are set before any subclass field; each get below runs
    // once per injection.
    this.parentInjector.injectMembers(instance);
    instance.problemLoader = this.practiceTestService.get();
    instance.testResultPoster = this.sessionManager.get();
    instance.problemSync = this.repository.get();
    instance.eventBus = this.userManager.get();
  }

  public static MembersInjector<PracticeTestFragment> create(MembersInjector<VTFragment> parentInjector, Provider<ItemStore> practiceTestService, Provider<TestRepository> sessionManager, Provider<Syncable<ProblemSet>> repository, Provider<ApiService> userManager)
  {
    return new PracticeTestFragment_MembersInjector(parentInjector, practiceTestService, sessionManager, repository, userManager);
  }
}
