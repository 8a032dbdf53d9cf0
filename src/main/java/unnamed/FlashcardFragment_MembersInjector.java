/*
 * Sets the injectable fields of a FlashcardFragment. After the VTFragment injector fills the
 * inherited fields, flashcardService receives an ItemActions and userFlashcardDataSync a
 * Syncable<User>, each taken from its provider on every injectMembers call.
 */
package unnamed;

import com.obvono.learningtools.fragment.FlashcardFragment;
import com.obvono.learningtools.fragment.VTFragment;
import dagger.MembersInjector;
import javax.inject.Provider;

public final class FlashcardFragment_MembersInjector implements MembersInjector<FlashcardFragment> {
  private final MembersInjector<VTFragment> parentInjector;
  private final Provider<ItemActions> flashcardService;
  private final Provider<Syncable<User>> repository;

  public FlashcardFragment_MembersInjector(MembersInjector<VTFragment> parentInjector, Provider<ItemActions> flashcardService, Provider<Syncable<User>> repository)
  {
    // Null arguments are caught here only with assertions enabled; otherwise injectMembers later
    // throws NullPointerException at the null provider.
    assert parentInjector != null;
    this.parentInjector = parentInjector;
    assert flashcardService != null;
    this.flashcardService = flashcardService;
    assert repository != null;
    this.repository = repository;
  }

  @Override
  public void injectMembers(FlashcardFragment instance)
  {
    // A null fragment is rejected before any provider is touched, so no get call runs for it.
    if (instance == null)
    {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    this.parentInjector.injectMembers(instance);
    instance.flashcardService = this.flashcardService.get();
    instance.userFlashcardDataSync = this.repository.get();
  }

  public static MembersInjector<FlashcardFragment> create(MembersInjector<VTFragment> parentInjector, Provider<ItemActions> flashcardService, Provider<Syncable<User>> repository)
  {
    return new FlashcardFragment_MembersInjector(parentInjector, flashcardService, repository);
  }
}
