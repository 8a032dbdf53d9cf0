/*
 * Injects three fields of TutorListFragment: tutorPresenter from a NoteRepository provider,
 * registrar from an ApiService provider and sessionManager from a SyncStore provider.
 * injectMembers rejects a null fragment, lets the VTFragment injector fill the inherited fields,
 * then assigns the three in order.
 */
package unnamed;

import com.obvono.learningtools.fragment.TutorListFragment;
import com.obvono.learningtools.fragment.VTFragment;
import dagger.MembersInjector;
import javax.inject.Provider;

/**
 * Injects tutorPresenter, registrar and sessionManager into TutorListFragment, after the VTFragment
 * fields.
 */
public final class TutorListFragmentInjector implements MembersInjector<TutorListFragment> {
  private final MembersInjector<VTFragment> superInjector;
  private final Provider<NoteRepository> tutorPresenterProvider;
  private final Provider<ApiService> registrarProvider;
  private final Provider<SyncStore> sessionManagerProvider;

  public TutorListFragmentInjector(
      MembersInjector<VTFragment> superInjector, Provider<NoteRepository> tutorPresenterProvider, Provider<ApiService> registrarProvider, Provider<SyncStore> sessionManagerProvider) {
    // These asserts take effect only with assertions enabled, so they guarantee nothing on a
    // normal run.
    assert superInjector != null;
    this.superInjector = superInjector;
    assert tutorPresenterProvider != null;
    this.tutorPresenterProvider = tutorPresenterProvider;
    assert registrarProvider != null;
    this.registrarProvider = registrarProvider;
    assert sessionManagerProvider != null;
    this.sessionManagerProvider = sessionManagerProvider;
  }

  @Override
  public void injectMembers(TutorListFragment instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    superInjector.injectMembers(instance);
    // The fields are written one by one, so an exception from a later provider leaves the earlier
    // fields already set.
    instance.tutorPresenter = tutorPresenterProvider.get();
    instance.registrar = registrarProvider.get();
    instance.sessionManager = sessionManagerProvider.get();
  }

  /**
   * A static shortcut that passes the four arguments straight to the constructor.
   */
  public static MembersInjector<TutorListFragment> create(MembersInjector<VTFragment> superInjector, Provider<NoteRepository> tutorPresenterProvider, Provider<ApiService> registrarProvider, Provider<SyncStore> sessionManagerProvider) {
      return new TutorListFragmentInjector(superInjector, tutorPresenterProvider, registrarProvider, sessionManagerProvider);
  }
}
