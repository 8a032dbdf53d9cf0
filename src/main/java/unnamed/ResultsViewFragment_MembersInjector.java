package unnamed;

import com.obvono.learningtools.fragment.ResultsViewFragment;
import com.obvono.learningtools.fragment.VTFragment;

/**
 * Assigns the injected fields of a ResultsViewFragment from four sources.
 */
public final class ResultsViewFragment_MembersInjector implements ams<ResultsViewFragment> {
  private final ams<VTFragment> parentInjector;
  private final aow<TestRepository> sessionManager;
  private final aow<ProblemRepository> resultsService;
  private final aow<Syncable<TestResult>> repository;
  private final aow<AppPreferences> resultsService2;

  /**
   * The null checks are asserts and run only when assertions are enabled. Otherwise a null
   * argument is kept.
   */
  public ResultsViewFragment_MembersInjector(ams<VTFragment> parentInjector, aow<TestRepository> sessionManager, aow<ProblemRepository> resultsService, aow<Syncable<TestResult>> repository, aow<AppPreferences> resultsService2)
  {
    assert parentInjector != null;
    this.parentInjector = parentInjector;
    assert sessionManager != null;
    this.sessionManager = sessionManager;
    assert resultsService != null;
    this.resultsService = resultsService;
    assert repository != null;
    this.repository = repository;
    assert resultsService2 != null;
    this.resultsService2 = resultsService2;
  }

  @Override
  public void a(ResultsViewFragment instance)
  {
    // A null instance fails before the parent injection runs.
    if (instance == null)
    {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The VTFragment-level injection runs first. The mapping is: sessionManager to resultsManager,
    // resultsService to subjectTracker, repository to syncManager, resultsService2 to
    // tutorRecruitmentPrefs.
    this.parentInjector.a(instance);
    instance.resultsManager = this.sessionManager.b();
    instance.subjectTracker = this.resultsService.b();
    instance.syncManager = this.repository.b();
    instance.tutorRecruitmentPrefs = this.resultsService2.b();
  }

  public static ams<ResultsViewFragment> create(ams<VTFragment> parentInjector, aow<TestRepository> sessionManager, aow<ProblemRepository> resultsService, aow<Syncable<TestResult>> repository, aow<AppPreferences> resultsService2)
  {
    return new ResultsViewFragment_MembersInjector(parentInjector, sessionManager, resultsService, repository, resultsService2);
  }
}
