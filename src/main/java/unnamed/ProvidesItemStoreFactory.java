package unnamed;

import dagger.internal.Factory;
import javax.inject.Provider;

/**
 * Root-level factory over AppModule2. Every get() calls provideLocalStore again and keeps no
 * instance; the component wraps it in a DoubleCheck, which keeps one ItemStore.
 */
public final class ProvidesItemStoreFactory implements Factory<ItemStore> {
  private final AppModule2 module;

  private final Provider<Database> databaseProvider;

  public ProvidesItemStoreFactory(
      AppModule2 module,
      Provider<Database> databaseProvider) {
    assert module != null;
    this.module = module;
    assert databaseProvider != null;
    this.databaseProvider = databaseProvider;
  }

  @Override
  public ItemStore get() {
    ItemStore provided = module.provideLocalStore(databaseProvider.get());
    if (provided == null) {
      throw new NullPointerException(
          "Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<ItemStore> create(
      AppModule2 module,
      Provider<Database> databaseProvider) {
    return new ProvidesItemStoreFactory(module, databaseProvider);
  }
}
