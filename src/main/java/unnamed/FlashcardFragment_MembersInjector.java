package unnamed;

import com.obvono.learningtools.fragment.FlashcardFragment;
import com.obvono.learningtools.fragment.VTFragment;

/**
 * Assigns the injected fields of a FlashcardFragment.
 */
public final class FlashcardFragment_MembersInjector implements ams<FlashcardFragment> {
  private final ams<VTFragment> parentInjector;
  private final aow<ItemActions> flashcardService;
  private final aow<Syncable<User>> repository;

  /**
   * The null checks are asserts and run only when assertions are enabled.
   */
  public FlashcardFragment_MembersInjector(ams<VTFragment> parentInjector, aow<ItemActions> flashcardService, aow<Syncable<User>> repository)
  {
    assert parentInjector != null;
    this.parentInjector = parentInjector;
    assert flashcardService != null;
    this.flashcardService = flashcardService;
    assert repository != null;
    this.repository = repository;
  }

  @Override
  public void a(FlashcardFragment instance)
  {
    // A null instance fails before the parent injection runs.
    if (instance == null)
    {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The VTFragment-level injection runs first. Note that repository fills userFlashcardDataSync.
    this.parentInjector.a(instance);
    instance.flashcardService = this.flashcardService.b();
    instance.userFlashcardDataSync = this.repository.b();
  }

  public static ams<FlashcardFragment> create(ams<VTFragment> parentInjector, aow<ItemActions> flashcardService, aow<Syncable<User>> repository)
  {
    return new FlashcardFragment_MembersInjector(parentInjector, flashcardService, repository);
  }
}
