/*
 * Builds a ProblemRepository by calling AppModule2.provideSyncManager with a ProblemApi, a
 * Database and AppPreferences, taken from the stored providers on each get(). No instance is kept,
 * so every get() makes a new call to the module. A null from the module becomes a
 * NullPointerException.
 */
package unnamed;

import dagger.internal.Factory;
import javax.inject.Provider;

/**
 * Root-level factory over AppModule2. Every get() calls provideSyncManager again and keeps no
 * instance; the component wraps it in a DoubleCheck, which keeps one ProblemRepository.
 */
public final class ProvidesProblemRepositoryFactory implements Factory<ProblemRepository> {
  private final AppModule2 module;

  private final Provider<ProblemApi> problemApiProvider;

  private final Provider<Database> databaseProvider;

  private final Provider<AppPreferences> appPreferencesProvider;

  public ProvidesProblemRepositoryFactory(
      AppModule2 module,
      Provider<ProblemApi> problemApiProvider,
      Provider<Database> databaseProvider,
      Provider<AppPreferences> appPreferencesProvider) {
    // These are enforced only when assertions are enabled; without them a null provider is
    // accepted here.
    assert module != null;
    this.module = module;
    assert problemApiProvider != null;
    this.problemApiProvider = problemApiProvider;
    assert databaseProvider != null;
    this.databaseProvider = databaseProvider;
    assert appPreferencesProvider != null;
    this.appPreferencesProvider = appPreferencesProvider;
  }

  @Override
  public ProblemRepository get() {
    // Each provider's get() runs every time, left to right. The providers' own scoping decides
    // whether the same ProblemApi or Database comes back.
    ProblemRepository provided =
        module.provideSyncManager(
            problemApiProvider.get(), databaseProvider.get(), appPreferencesProvider.get());
    if (provided == null) {
      throw new NullPointerException(
          "Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<ProblemRepository> create(
      AppModule2 module,
      Provider<ProblemApi> problemApiProvider,
      Provider<Database> databaseProvider,
      Provider<AppPreferences> appPreferencesProvider) {
    return new ProvidesProblemRepositoryFactory(
        module, problemApiProvider, databaseProvider, appPreferencesProvider);
  }
}
