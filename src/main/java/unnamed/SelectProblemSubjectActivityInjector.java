package unnamed;

import com.obvono.learningtools.activity.SearchableVTActivity;
import com.obvono.learningtools.activity.SelectProblemSubjectActivity;

/**
 * Fills a SelectProblemSubjectActivity by running the SearchableVTActivity injector first, then
 * setting navigator.
 */
public final class SelectProblemSubjectActivityInjector implements ams<SelectProblemSubjectActivity> {
  private final ams<SearchableVTActivity> parentInjector;
  private final aow<ApiService> subjectProvider;

  public SelectProblemSubjectActivityInjector(
      ams<SearchableVTActivity> parentInjector,
      aow<ApiService> subjectProvider) {
    // These asserts run only when assertions are enabled; otherwise a null argument is stored and
    // fails later, at injection time.
    assert parentInjector != null;
    this.parentInjector = parentInjector;
    assert subjectProvider != null;
    this.subjectProvider = subjectProvider;
  }

  @Override
  public void a(SelectProblemSubjectActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Supertype members go first, so navigator is assigned last.
    parentInjector.a(instance);
    instance.navigator = subjectProvider.b();
  }

  public static ams<SelectProblemSubjectActivity> create(
      ams<SearchableVTActivity> parentInjector,
      aow<ApiService> subjectProvider) {
      return new SelectProblemSubjectActivityInjector(parentInjector, subjectProvider);
  }
}
