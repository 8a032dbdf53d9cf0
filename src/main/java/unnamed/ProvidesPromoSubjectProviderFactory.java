/*
 * Builds the Syncable<User> bound to promoSubjectProvider by passing
 * AppModule.providePromoSubjectProvider a ProblemApi, Database, ProblemRepository and
 * AppPreferences, each pulled from its provider at get() time. Unlike the plain variant it also
 * needs the application-level problem repository and preferences, which the component supplies
 * from the parent graph.
 */
package unnamed;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class ProvidesPromoSubjectProviderFactory implements Factory<Syncable<User>> {
  private final AppModule module;

  private final Provider<ProblemApi> problemApiProvider;

  private final Provider<Database> databaseProvider;

  private final Provider<ProblemRepository> problemRepositoryProvider;

  private final Provider<AppPreferences> appPreferencesProvider;

  public ProvidesPromoSubjectProviderFactory(
      AppModule module,
      Provider<ProblemApi> problemApiProvider,
      Provider<Database> databaseProvider,
      Provider<ProblemRepository> problemRepositoryProvider,
      Provider<AppPreferences> appPreferencesProvider) {
    // Asserts are checked only with assertions enabled; a null provider would otherwise fail on
    // the first get() instead of here.
    assert module != null;
    this.module = module;
    assert problemApiProvider != null;
    this.problemApiProvider = problemApiProvider;
    assert databaseProvider != null;
    this.databaseProvider = databaseProvider;
    assert problemRepositoryProvider != null;
    this.problemRepositoryProvider = problemRepositoryProvider;
    assert appPreferencesProvider != null;
    this.appPreferencesProvider = appPreferencesProvider;
  }

  @Override
  public Syncable<User> get() {
    // In the component all four providers are the parent's DoubleCheck wrappers, so every get()
    // here passes the same API, database, repository and preferences instances, built on first use
    // if needed.
    Syncable<User> provided =
        module.providePromoSubjectProvider(
            problemApiProvider.get(), databaseProvider.get(), problemRepositoryProvider.get(), appPreferencesProvider.get());
    if (provided == null) {
      throw new NullPointerException(
          "Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<Syncable<User>> create(
      AppModule module,
      Provider<ProblemApi> problemApiProvider,
      Provider<Database> databaseProvider,
      Provider<ProblemRepository> problemRepositoryProvider,
      Provider<AppPreferences> appPreferencesProvider) {
    return new ProvidesPromoSubjectProviderFactory(
        module, problemApiProvider, databaseProvider, problemRepositoryProvider, appPreferencesProvider);
  }
}
