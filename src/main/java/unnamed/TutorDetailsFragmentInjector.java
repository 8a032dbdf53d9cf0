/*
 * Sets TutorDetailsFragment's syncStore from a SyncStore provider, after the VTFragment injector
 * has filled the inherited fields. The constructor and create only keep the two.
 */
package unnamed;

import com.obvono.learningtools.fragment.TutorDetailsFragment;
import com.obvono.learningtools.fragment.VTFragment;
import dagger.MembersInjector;
import javax.inject.Provider;

/**
 * Injects syncStore into TutorDetailsFragment, after the VTFragment fields.
 */
public final class TutorDetailsFragmentInjector implements MembersInjector<TutorDetailsFragment> {
  private final MembersInjector<VTFragment> superInjector;
  private final Provider<SyncStore> syncStoreProvider;

  public TutorDetailsFragmentInjector(
      MembersInjector<VTFragment> superInjector, Provider<SyncStore> syncStoreProvider) {
    assert superInjector != null;
    this.superInjector = superInjector;
    assert syncStoreProvider != null;
    this.syncStoreProvider = syncStoreProvider;
  }

  @Override
  public void injectMembers(TutorDetailsFragment instance) {
    // Refusing null here keeps the super injector from being handed a null fragment.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    superInjector.injectMembers(instance);
    // Each injection makes a fresh provider call. Whether fragments share one SyncStore depends on
    // how the provider is scoped.
    instance.syncStore = syncStoreProvider.get();
  }

  public static MembersInjector<TutorDetailsFragment> create(MembersInjector<VTFragment> superInjector, Provider<SyncStore> syncStoreProvider) {
      return new TutorDetailsFragmentInjector(superInjector, syncStoreProvider);
  }
}
