package unnamed;

import dagger.internal.Factory;

/**
 * Root-level factory over AppModule2. Every get() calls provideSession again and keeps no
 * instance; the component wraps it in a DoubleCheck, which keeps one AppPreferences.
 */
public final class ProvidesAppPreferencesFactory implements Factory<AppPreferences> {
  private final AppModule2 module;

  public ProvidesAppPreferencesFactory(AppModule2 module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public AppPreferences get() {
    AppPreferences provided = module.provideSession();
    if (provided == null) {
      throw new NullPointerException(
          "Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<AppPreferences> create(AppModule2 module) {
    return new ProvidesAppPreferencesFactory(module);
  }
}
