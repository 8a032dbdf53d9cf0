/*
 * Fills SelectProblemSubjectFragment's subjectPresenter field with a ProblemRepository from a
 * provider, after the VTFragment injector has filled the inherited fields. The constructor and
 * create only store the two collaborators; the work happens in injectMembers.
 */
package unnamed;

import com.obvono.learningtools.fragment.SelectProblemSubjectFragment;
import com.obvono.learningtools.fragment.VTFragment;
import dagger.MembersInjector;
import javax.inject.Provider;

/**
 * Injects subjectPresenter into SelectProblemSubjectFragment, after the VTFragment fields.
 */
public final class SelectProblemSubjectFragmentInjector implements MembersInjector<SelectProblemSubjectFragment> {
  private final MembersInjector<VTFragment> superInjector;
  private final Provider<ProblemRepository> subjectPresenterProvider;

  public SelectProblemSubjectFragmentInjector(
      MembersInjector<VTFragment> superInjector, Provider<ProblemRepository> subjectPresenterProvider) {
    assert superInjector != null;
    this.superInjector = superInjector;
    assert subjectPresenterProvider != null;
    this.subjectPresenterProvider = subjectPresenterProvider;
  }

  @Override
  public void injectMembers(SelectProblemSubjectFragment instance) {
    // A null fragment is refused before the super injector or the provider is touched.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The superclass fields go in first, so they are already set when the subclass field is
    // assigned.
    superInjector.injectMembers(instance);
    instance.subjectPresenter = subjectPresenterProvider.get();
  }

  public static MembersInjector<SelectProblemSubjectFragment> create(MembersInjector<VTFragment> superInjector, Provider<ProblemRepository> subjectPresenterProvider) {
      return new SelectProblemSubjectFragmentInjector(superInjector, subjectPresenterProvider);
  }
}
