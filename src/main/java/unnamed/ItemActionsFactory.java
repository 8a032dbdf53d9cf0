/*
 * Supplies ItemActions by reading a ProblemApi and a Database from its providers and passing them
 * to AppModule.provideItemActions, which builds a ProblemStackRepository. A null result throws.
 */
package unnamed;

import dagger.internal.Factory;
import javax.inject.Provider;

/**
 * Wraps AppModule.provideItemActions. Each get() call reads both suppliers and builds a new
 * instance.
 */
public final class ItemActionsFactory implements Factory<ItemActions> {
  private final AppModule module;

  private final Provider<ProblemApi> apiSupplier;

  private final Provider<Database> schedulerSupplier;

  @Override
  public ItemActions get() {
    return createItemActions();
  }

  public ItemActionsFactory(AppModule module, Provider<ProblemApi> apiSupplier, Provider<Database> schedulerSupplier) {
    // Active only with assertions enabled; a null is otherwise stored and fails on first use.
    assert module != null;
    this.module = module;
    assert apiSupplier != null;
    this.apiSupplier = apiSupplier;
    assert schedulerSupplier != null;
    this.schedulerSupplier = schedulerSupplier;
  }

  public ItemActions createItemActions() {
    // schedulerSupplier supplies the Database, the second module argument; both providers are read
    // on each call.
    ItemActions result = module.provideItemActions(apiSupplier.get(), schedulerSupplier.get());
    if (result == null) throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    return result;
  }

  public static Factory<ItemActions> create(AppModule module, Provider<ProblemApi> apiSupplier, Provider<Database> schedulerSupplier) {
    return new ItemActionsFactory(module, apiSupplier, schedulerSupplier);
  }
}
