/*
 * Feeds AppModule.providePlainPromoSubjectProvider a ProblemApi and a Database fetched from their
 * providers on each get(), producing the plain Syncable<User> binding; only the component's
 * DoubleCheck wrapper makes the result shared.
 */
package unnamed;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class ProvidesPlainPromoSubjectProviderFactory implements Factory<Syncable<User>> {
  private final AppModule module;

  private final Provider<ProblemApi> problemApiProvider;

  private final Provider<Database> databaseProvider;

  /**
   * Asserts are checked only with assertions enabled; a null provider would otherwise fail later,
   * on get().
   */
  public ProvidesPlainPromoSubjectProviderFactory(
      AppModule module, Provider<ProblemApi> problemApiProvider, Provider<Database> databaseProvider) {
    assert module != null;
    this.module = module;
    assert problemApiProvider != null;
    this.problemApiProvider = problemApiProvider;
    assert databaseProvider != null;
    this.databaseProvider = databaseProvider;
  }

  @Override
  public Syncable<User> get() {
    Syncable<User> provided =
        module.providePlainPromoSubjectProvider(problemApiProvider.get(), databaseProvider.get());
    // A null from the module becomes an immediate NullPointerException, so consumers of this
    // binding never receive null.
    if (provided == null) {
      throw new NullPointerException(
          "Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<Syncable<User>> create(
      AppModule module, Provider<ProblemApi> problemApiProvider, Provider<Database> databaseProvider) {
    return new ProvidesPlainPromoSubjectProviderFactory(module, problemApiProvider, databaseProvider);
  }
}
