/*
 * Builds the Syncable<User> bound to promoSubjectWrapperProvider by passing a ProblemApi, a
 * Database and a Syncable<ProblemSet> to AppModule.providePromoSubjectWrapper. Because it depends
 * on another Syncable binding, the component must create that binding's provider before this
 * factory.
 */
package unnamed;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class ProvidesPromoSubjectWrapperFactory implements Factory<Syncable<User>> {
  private final AppModule module;

  private final Provider<ProblemApi> problemApiProvider;

  private final Provider<Database> databaseProvider;

  private final Provider<Syncable<ProblemSet>> studyItemsProvider;

  public ProvidesPromoSubjectWrapperFactory(
      AppModule module,
      Provider<ProblemApi> problemApiProvider,
      Provider<Database> databaseProvider,
      Provider<Syncable<ProblemSet>> studyItemsProvider) {
    assert module != null;
    this.module = module;
    assert problemApiProvider != null;
    this.problemApiProvider = problemApiProvider;
    assert databaseProvider != null;
    this.databaseProvider = databaseProvider;
    assert studyItemsProvider != null;
    this.studyItemsProvider = studyItemsProvider;
  }

  @Override
  public Syncable<User> get() {
    // The Syncable<ProblemSet> is resolved last; in the component it comes from a
    // subcomponent-level cache, so every call within one subcomponent passes the same instance.
    Syncable<User> provided =
        module.providePromoSubjectWrapper(
            problemApiProvider.get(), databaseProvider.get(), studyItemsProvider.get());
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
      Provider<Syncable<ProblemSet>> studyItemsProvider) {
    return new ProvidesPromoSubjectWrapperFactory(module, problemApiProvider, databaseProvider, studyItemsProvider);
  }
}
