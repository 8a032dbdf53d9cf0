/*
 * Injects a FlashcardConceptListDrawerActivity for Dagger. The SearchableDrawerActivity injector
 * handles the inherited members. Then three providers supply syncManager, subjectManager and
 * problemManager on each injectMembers call; create builds the injector from the same four
 * arguments.
 */
package unnamed;

import com.obvono.learningtools.activity.FlashcardConceptListDrawerActivity;
import com.obvono.learningtools.activity.SearchableDrawerActivity;
import dagger.MembersInjector;
import javax.inject.Provider;

public final class FlashcardConceptListDrawerInjector implements MembersInjector<FlashcardConceptListDrawerActivity> {
  private final MembersInjector<SearchableDrawerActivity> superInjector;
  private final Provider<Syncable<Topic>> syncManagerProvider;
  private final Provider<ProblemRepository> subjectManagerProvider;
  private final Provider<ItemStore> problemManagerProvider;

  /**
   * Each argument is checked only by assert, which is skipped unless assertions are enabled at
   * runtime.
   */
  public FlashcardConceptListDrawerInjector(
      MembersInjector<SearchableDrawerActivity> superInjector, Provider<Syncable<Topic>> syncManagerProvider, Provider<ProblemRepository> subjectManagerProvider, Provider<ItemStore> problemManagerProvider) {
    assert superInjector != null;
    this.superInjector = superInjector;
    assert syncManagerProvider != null;
    this.syncManagerProvider = syncManagerProvider;
    assert subjectManagerProvider != null;
    this.subjectManagerProvider = subjectManagerProvider;
    assert problemManagerProvider != null;
    this.problemManagerProvider = problemManagerProvider;
  }

  @Override
  public void injectMembers(FlashcardConceptListDrawerActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    superInjector.injectMembers(instance);
    instance.syncManager = syncManagerProvider.get();
    instance.subjectManager = subjectManagerProvider.get();
    instance.problemManager = problemManagerProvider.get();
  }

  /**
   * Returns a new injector on each call and keeps no earlier one.
   */
  public static MembersInjector<FlashcardConceptListDrawerActivity> create(MembersInjector<SearchableDrawerActivity> superInjector, Provider<Syncable<Topic>> syncManagerProvider, Provider<ProblemRepository> subjectManagerProvider, Provider<ItemStore> problemManagerProvider) {
      return new FlashcardConceptListDrawerInjector(superInjector, syncManagerProvider, subjectManagerProvider, problemManagerProvider);
  }
}
