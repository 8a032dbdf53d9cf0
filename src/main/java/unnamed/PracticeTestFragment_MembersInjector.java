package unnamed;

import com.obvono.learningtools.fragment.PracticeTestFragment;
import com.obvono.learningtools.fragment.VTFragment;

/**
 * Assigns the injected fields of a PracticeTestFragment from four sources.
 */
public final class PracticeTestFragment_MembersInjector implements ams<PracticeTestFragment> {
  private final ams<VTFragment> parentInjector;
  private final aow<ItemStore> practiceTestService;
  private final aow<TestRepository> sessionManager;
  private final aow<Syncable<TestResult>> repository;
  private final aow<ApiService> userManager;

  /**
   * The null checks are asserts and run only when assertions are enabled. Otherwise a null
   * argument is kept.
   */
  public PracticeTestFragment_MembersInjector(ams<VTFragment> parentInjector, aow<ItemStore> practiceTestService, aow<TestRepository> sessionManager, aow<Syncable<TestResult>> repository, aow<ApiService> userManager)
  {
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
  public void a(PracticeTestFragment instance)
  {
    // A null instance fails before the parent injection runs.
    if (instance == null)
    {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The VTFragment-level injection runs first. The mapping is: practiceTestService to
    // problemLoader, sessionManager to testResultPoster, repository to problemSync, userManager to
    // eventBus.
    this.parentInjector.a(instance);
    instance.problemLoader = this.practiceTestService.b();
    instance.testResultPoster = this.sessionManager.b();
    instance.problemSync = this.repository.b();
    instance.eventBus = this.userManager.b();
  }

  public static ams<PracticeTestFragment> create(ams<VTFragment> parentInjector, aow<ItemStore> practiceTestService, aow<TestRepository> sessionManager, aow<Syncable<TestResult>> repository, aow<ApiService> userManager)
  {
    return new PracticeTestFragment_MembersInjector(parentInjector, practiceTestService, sessionManager, repository, userManager);
  }
}
