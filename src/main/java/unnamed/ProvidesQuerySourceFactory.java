package unnamed;

import dagger.internal.Factory;
import javax.inject.Provider;

/**
 * Root-level factory over AppModule2. Every get() calls provideDeviceStore again and keeps no
 * instance; the component wraps it in a DoubleCheck, which keeps one QuerySource.
 */
public final class ProvidesQuerySourceFactory implements Factory<QuerySource<Subject>> {
  private final AppModule2 module;

  private final Provider<Database> databaseProvider;

  public ProvidesQuerySourceFactory(
      AppModule2 module,
      Provider<Database> databaseProvider) {
    assert module != null;
    this.module = module;
    assert databaseProvider != null;
    this.databaseProvider = databaseProvider;
  }

  @Override
  public QuerySource<Subject> get() {
    QuerySource<Subject> provided = module.provideDeviceStore(databaseProvider.get());
    if (provided == null) {
      throw new NullPointerException(
          "Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<QuerySource<Subject>> create(
      AppModule2 module,
      Provider<Database> databaseProvider) {
    return new ProvidesQuerySourceFactory(module, databaseProvider);
  }
}
