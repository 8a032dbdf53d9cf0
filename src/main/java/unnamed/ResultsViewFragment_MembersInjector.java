/*
 * Sets the injectable fields of a ResultsViewFragment. After the VTFragment injector fills the
 * inherited fields, one value is drawn from each provider: TestRepository into resultsManager,
 * ProblemRepository into subjectTracker, Syncable<ProblemSet> into syncManager and AppPreferences
 * into tutorRecruitmentPrefs. resultsService and resultsService2 are providers of different types,
 * so passing them to create in swapped order does not type-check.
 */
package unnamed;

import com.obvono.learningtools.fragment.ResultsViewFragment;
import com.obvono.learningtools.fragment.VTFragment;
import dagger.MembersInjector;
import javax.inject.Provider;

public final class ResultsViewFragment_MembersInjector implements MembersInjector<ResultsViewFragment> {
  private final MembersInjector<VTFragment> parentInjector;
  private final Provider<TestRepository> sessionManager;
  private final Provider<ProblemRepository> resultsService;
  private final Provider<Syncable<ProblemSet>> repository;
  private final Provider<AppPreferences> resultsService2;

  public ResultsViewFragment_MembersInjector(MembersInjector<VTFragment> parentInjector, Provider<TestRepository> sessionManager, Provider<ProblemRepository> resultsService, Provider<Syncable<ProblemSet>> repository, Provider<AppPreferences> resultsService2)
  {
    // With assertions off these checks do nothing, and a null provider surfaces as a
    // NullPointerException inside injectMembers.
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
  public void injectMembers(ResultsViewFragment instance)
  {
    // A null fragment is rejected before the parent injector or any provider runs.
    if (instance == null)
    {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    this.parentInjector.injectMembers(instance);
    instance.resultsManager = this.sessionManager.get();
    instance.subjectTracker = this.resultsService.get();
    instance.syncManager = this.repository.get();
    instance.tutorRecruitmentPrefs = this.resultsService2.get();
  }

  public static MembersInjector<ResultsViewFragment> create(MembersInjector<VTFragment> parentInjector, Provider<TestRepository> sessionManager, Provider<ProblemRepository> resultsService, Provider<Syncable<ProblemSet>> repository, Provider<AppPreferences> resultsService2)
  {
    return new ResultsViewFragment_MembersInjector(parentInjector, sessionManager, resultsService, repository, resultsService2);
  }
}
