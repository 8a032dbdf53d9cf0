package unnamed;

import dagger.internal.Factory;
import javax.inject.Provider;

/**
 * Root-level factory over AppModule2. Every get() calls provideAuth again and keeps no
 * instance; the component wraps it in a DoubleCheck, which keeps one TutorRequestStore.
 */
public final class ProvidesTutorRequestStoreFactory implements Factory<TutorRequestStore> {
  private final AppModule2 module;

  private final Provider<AppPreferences> appPreferencesProvider;

  public ProvidesTutorRequestStoreFactory(
      AppModule2 module,
      Provider<AppPreferences> appPreferencesProvider) {
    assert module != null;
    this.module = module;
    assert appPreferencesProvider != null;
    this.appPreferencesProvider = appPreferencesProvider;
  }

  @Override
  public TutorRequestStore get() {
    TutorRequestStore provided = module.provideAuth(appPreferencesProvider.get());
    if (provided == null) {
      throw new NullPointerException(
          "Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<TutorRequestStore> create(
      AppModule2 module,
      Provider<AppPreferences> appPreferencesProvider) {
    return new ProvidesTutorRequestStoreFactory(module, appPreferencesProvider);
  }
}
