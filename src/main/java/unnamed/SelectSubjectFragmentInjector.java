/*
 * Fills SelectSubjectFragment's subjectQuery field with a SearchApi from a provider, once the
 * VTFragment injector has run on the same fragment. The constructor and create only store the two.
 */
package unnamed;

import com.obvono.learningtools.fragment.SelectSubjectFragment;
import com.obvono.learningtools.fragment.VTFragment;
import dagger.MembersInjector;
import javax.inject.Provider;

/**
 * Injects subjectQuery into SelectSubjectFragment, after the VTFragment fields.
 */
public final class SelectSubjectFragmentInjector implements MembersInjector<SelectSubjectFragment> {
  private final MembersInjector<VTFragment> superInjector;
  private final Provider<SearchApi> subjectQueryProvider;

  public SelectSubjectFragmentInjector(
      MembersInjector<VTFragment> superInjector, Provider<SearchApi> subjectQueryProvider) {
    // These are checked only when assertions are enabled.
    assert superInjector != null;
    this.superInjector = superInjector;
    assert subjectQueryProvider != null;
    this.subjectQueryProvider = subjectQueryProvider;
  }

  @Override
  public void injectMembers(SelectSubjectFragment instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    superInjector.injectMembers(instance);
    // The field is assigned directly from another package, so subjectQuery must stay public. Each
    // call asks the provider anew.
    instance.subjectQuery = subjectQueryProvider.get();
  }

  public static MembersInjector<SelectSubjectFragment> create(MembersInjector<VTFragment> superInjector, Provider<SearchApi> subjectQueryProvider) {
      return new SelectSubjectFragmentInjector(superInjector, subjectQueryProvider);
  }
}
