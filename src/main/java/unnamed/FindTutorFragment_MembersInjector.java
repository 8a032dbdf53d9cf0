/*
 * Sets the injectable fields of a FindTutorFragment. injectMembers passes the fragment to the
 * VTFragment injector first, so the inherited fields are filled. It then takes one value from each
 * stored provider: a SearchApi goes into subjectStore and an AppPreferences into userPrefs.
 */
package unnamed;

import com.obvono.learningtools.fragment.FindTutorFragment;
import com.obvono.learningtools.fragment.VTFragment;
import dagger.MembersInjector;
import javax.inject.Provider;

public final class FindTutorFragment_MembersInjector implements MembersInjector<FindTutorFragment> {
  private final MembersInjector<VTFragment> parentInjector;
  private final Provider<SearchApi> tutorSearchService;
  private final Provider<AppPreferences> resultsService;

  public FindTutorFragment_MembersInjector(MembersInjector<VTFragment> parentInjector, Provider<SearchApi> tutorSearchService, Provider<AppPreferences> resultsService)
  {
    // The asserts reject null arguments only when assertions are enabled; without them a null is
    // stored, and injectMembers throws NullPointerException when it calls get on it.
    assert parentInjector != null;
    this.parentInjector = parentInjector;
    assert tutorSearchService != null;
    this.tutorSearchService = tutorSearchService;
    assert resultsService != null;
    this.resultsService = resultsService;
  }

  @Override
  public void injectMembers(FindTutorFragment instance)
  {
    if (instance == null)
    {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    this.parentInjector.injectMembers(instance);
    // get runs on every injectMembers call, so each injected fragment receives what the provider
    // yields at that moment.
    instance.subjectStore = this.tutorSearchService.get();
    instance.userPrefs = this.resultsService.get();
  }

  public static MembersInjector<FindTutorFragment> create(MembersInjector<VTFragment> parentInjector, Provider<SearchApi> tutorSearchService, Provider<AppPreferences> resultsService)
  {
    return new FindTutorFragment_MembersInjector(parentInjector, tutorSearchService, resultsService);
  }
}
