/*
 * Injects a FlashcardPracticeActivity. It runs the SwipeActivity injector for the inherited
 * fields, then sets itemActions from its provider.
 */
package unnamed;

import com.obvono.learningtools.activity.FlashcardPracticeActivity;
import com.obvono.learningtools.activity.SwipeActivity;
import dagger.MembersInjector;
import javax.inject.Provider;

public final class FlashcardPracticeInjector implements MembersInjector<FlashcardPracticeActivity> {
  private final MembersInjector<SwipeActivity> superInjector;
  private final Provider<ItemActions> itemActionsProvider;

  /**
   * The assert checks fire only when assertions are enabled; otherwise nulls are stored as given.
   */
  public FlashcardPracticeInjector(
      MembersInjector<SwipeActivity> superInjector, Provider<ItemActions> itemActionsProvider) {
    assert superInjector != null;
    this.superInjector = superInjector;
    assert itemActionsProvider != null;
    this.itemActionsProvider = itemActionsProvider;
  }

  @Override
  public void injectMembers(FlashcardPracticeActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    superInjector.injectMembers(instance);
    instance.itemActions = itemActionsProvider.get();
  }

  /**
   * Factory that wraps the constructor.
   */
  public static MembersInjector<FlashcardPracticeActivity> create(MembersInjector<SwipeActivity> superInjector, Provider<ItemActions> itemActionsProvider) {
      return new FlashcardPracticeInjector(superInjector, itemActionsProvider);
  }
}
