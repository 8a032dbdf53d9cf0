package unnamed;

import dagger.internal.Factory;

/**
 * Root-level factory over AppModule2. Every get() calls provideDeviceInfo again and keeps no
 * instance; the component wraps it in a DoubleCheck, which keeps one Database.
 */
public final class ProvidesDatabaseFactory implements Factory<Database> {
  private final AppModule2 module;

  public ProvidesDatabaseFactory(AppModule2 module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public Database get() {
    Database provided = module.provideDeviceInfo();
    if (provided == null) {
      throw new NullPointerException(
          "Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<Database> create(AppModule2 module) {
    return new ProvidesDatabaseFactory(module);
  }
}
