/*
 * Injects a RequestTutorActivity. The VTActivity injector fills the inherited fields. Then three
 * providers set requestPresenter from a NoteRepository, profileStore from a TutorRequestStore and
 * eventRegistrar from an ApiService.
 */
package unnamed;

import com.obvono.learningtools.activity.RequestTutorActivity;
import com.obvono.learningtools.activity.VTActivity;
import dagger.MembersInjector;
import javax.inject.Provider;

public final class RequestTutorInjector implements MembersInjector<RequestTutorActivity> {
  private final MembersInjector<VTActivity> superInjector;
  private final Provider<NoteRepository> requestPresenterProvider;
  private final Provider<TutorRequestStore> profileStoreProvider;
  private final Provider<ApiService> eventRegistrarProvider;

  /**
   * Each of the four arguments is asserted non-null, a check that runs only with assertions
   * enabled.
   */
  public RequestTutorInjector(
      MembersInjector<VTActivity> superInjector, Provider<NoteRepository> requestPresenterProvider, Provider<TutorRequestStore> profileStoreProvider, Provider<ApiService> eventRegistrarProvider) {
    assert superInjector != null;
    this.superInjector = superInjector;
    assert requestPresenterProvider != null;
    this.requestPresenterProvider = requestPresenterProvider;
    assert profileStoreProvider != null;
    this.profileStoreProvider = profileStoreProvider;
    assert eventRegistrarProvider != null;
    this.eventRegistrarProvider = eventRegistrarProvider;
  }

  @Override
  public void injectMembers(RequestTutorActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    superInjector.injectMembers(instance);
    instance.requestPresenter = requestPresenterProvider.get();
    instance.profileStore = profileStoreProvider.get();
    instance.eventRegistrar = eventRegistrarProvider.get();
  }

  /**
   * Returns a new injector built from the four arguments.
   */
  public static MembersInjector<RequestTutorActivity> create(MembersInjector<VTActivity> superInjector, Provider<NoteRepository> requestPresenterProvider, Provider<TutorRequestStore> profileStoreProvider, Provider<ApiService> eventRegistrarProvider) {
      return new RequestTutorInjector(superInjector, requestPresenterProvider, profileStoreProvider, eventRegistrarProvider);
  }
}
