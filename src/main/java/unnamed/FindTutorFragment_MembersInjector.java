package unnamed;

import com.obvono.learningtools.fragment.FindTutorFragment;
import com.obvono.learningtools.fragment.VTFragment;

/**
 * Assigns the injected fields of a FindTutorFragment.
 */
public final class FindTutorFragment_MembersInjector implements ams<FindTutorFragment> {
  private final ams<VTFragment> parentInjector;
  private final aow<SearchApi> tutorSearchService;
  private final aow<AppPreferences> resultsService;

  /**
   * The null checks are asserts and run only when assertions are enabled.
   */
  public FindTutorFragment_MembersInjector(ams<VTFragment> parentInjector, aow<SearchApi> tutorSearchService, aow<AppPreferences> resultsService)
  {
    assert parentInjector != null;
    this.parentInjector = parentInjector;
    assert tutorSearchService != null;
    this.tutorSearchService = tutorSearchService;
    assert resultsService != null;
    this.resultsService = resultsService;
  }

  @Override
  public void a(FindTutorFragment instance)
  {
    // A null instance fails before the parent injection runs.
    if (instance == null)
    {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The VTFragment-level injection runs first. Note that tutorSearchService fills subjectStore
    // and resultsService fills userPrefs.
    this.parentInjector.a(instance);
    instance.subjectStore = this.tutorSearchService.b();
    instance.userPrefs = this.resultsService.b();
  }

  public static ams<FindTutorFragment> create(ams<VTFragment> parentInjector, aow<SearchApi> tutorSearchService, aow<AppPreferences> resultsService)
  {
    return new FindTutorFragment_MembersInjector(parentInjector, tutorSearchService, resultsService);
  }
}
