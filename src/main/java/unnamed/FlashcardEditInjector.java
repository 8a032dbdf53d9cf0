/*
 * Injects a FlashcardEditActivity. After the SwipeActivity injector runs for inherited members,
 * the one own field, itemActions, is set from its provider.
 */
package unnamed;

import com.obvono.learningtools.activity.FlashcardEditActivity;
import com.obvono.learningtools.activity.SwipeActivity;
import dagger.MembersInjector;
import javax.inject.Provider;

public final class FlashcardEditInjector implements MembersInjector<FlashcardEditActivity> {
  private final MembersInjector<SwipeActivity> superInjector;
  private final Provider<ItemActions> itemActionsProvider;

  public FlashcardEditInjector(
      MembersInjector<SwipeActivity> superInjector, Provider<ItemActions> itemActionsProvider) {
    assert superInjector != null;
    this.superInjector = superInjector;
    assert itemActionsProvider != null;
    this.itemActionsProvider = itemActionsProvider;
  }

  @Override
  public void injectMembers(FlashcardEditActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    superInjector.injectMembers(instance);
    instance.itemActions = itemActionsProvider.get();
  }

  /**
   * Plain factory that forwards both arguments to the constructor.
   */
  public static MembersInjector<FlashcardEditActivity> create(MembersInjector<SwipeActivity> superInjector, Provider<ItemActions> itemActionsProvider) {
      return new FlashcardEditInjector(superInjector, itemActionsProvider);
  }
}
