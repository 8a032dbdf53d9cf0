/*
 * Dagger members injector for SelectProblemSubjectActivity. It first runs the SearchableVTActivity
 * injector on the instance, then sets the activity's navigator field from the ApiService provider.
 * create() builds it from those two dependencies.
 */
package unnamed;

import com.obvono.learningtools.activity.SearchableVTActivity;
import com.obvono.learningtools.activity.SelectProblemSubjectActivity;
import dagger.MembersInjector;
import javax.inject.Provider;

public final class SelectProblemSubjectActivityInjector implements MembersInjector<SelectProblemSubjectActivity> {
  private final MembersInjector<SearchableVTActivity> parentInjector;
  private final Provider<ApiService> subjectProvider;

  public SelectProblemSubjectActivityInjector(
      MembersInjector<SearchableVTActivity> parentInjector,
      Provider<ApiService> subjectProvider) {
    // These asserts check only when Java assertions are enabled. Otherwise a null argument
    // surfaces later, when injection runs.
    assert parentInjector != null;
    this.parentInjector = parentInjector;
    assert subjectProvider != null;
    this.subjectProvider = subjectProvider;
  }

  @Override
  public void injectMembers(SelectProblemSubjectActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    parentInjector.injectMembers(instance);
    instance.navigator = subjectProvider.get();
  }

  public static MembersInjector<SelectProblemSubjectActivity> create(
      MembersInjector<SearchableVTActivity> parentInjector,
      Provider<ApiService> subjectProvider) {
      return new SelectProblemSubjectActivityInjector(parentInjector, subjectProvider);
  }
}
