/*
 * Injects a FlashcardConceptActivity. The SwipeActivity injector fills the inherited fields, then
 * flashcardLoader and dataCache are taken from their providers. Instances come from create or from
 * the public constructor.
 */
package unnamed;

import com.obvono.learningtools.activity.FlashcardConceptActivity;
import com.obvono.learningtools.activity.SwipeActivity;
import dagger.MembersInjector;
import javax.inject.Provider;

public final class FlashcardConceptInjector implements MembersInjector<FlashcardConceptActivity> {
  private final MembersInjector<SwipeActivity> superInjector;
  private final Provider<ItemStore> flashcardLoaderProvider;
  private final Provider<Syncable<ProblemSet>> dataCacheProvider;

  /**
   * The null checks are assert statements, so they take effect only when assertions are enabled.
   */
  public FlashcardConceptInjector(
      MembersInjector<SwipeActivity> superInjector, Provider<ItemStore> flashcardLoaderProvider, Provider<Syncable<ProblemSet>> dataCacheProvider) {
    assert superInjector != null;
    this.superInjector = superInjector;
    assert flashcardLoaderProvider != null;
    this.flashcardLoaderProvider = flashcardLoaderProvider;
    assert dataCacheProvider != null;
    this.dataCacheProvider = dataCacheProvider;
  }

  @Override
  public void injectMembers(FlashcardConceptActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    superInjector.injectMembers(instance);
    instance.flashcardLoader = flashcardLoaderProvider.get();
    instance.dataCache = dataCacheProvider.get();
  }

  public static MembersInjector<FlashcardConceptActivity> create(MembersInjector<SwipeActivity> superInjector, Provider<ItemStore> flashcardLoaderProvider, Provider<Syncable<ProblemSet>> dataCacheProvider) {
      return new FlashcardConceptInjector(superInjector, flashcardLoaderProvider, dataCacheProvider);
  }
}
