/*
 * Supplies Syncable<ProblemSet> instances. get() passes the ProblemApi and Database from its
 * providers to AppModule.provideProblemSubjectProvider, which builds a FlashcardSync, and throws
 * if the result is null.
 */
package unnamed;

import dagger.internal.Factory;
import javax.inject.Provider;

/**
 * Bound to provideProblemSubjectProvider. provideSubjectProvider, which builds the Topic syncer,
 * is called by MruSubjectProviderFactory instead.
 */
public final class SubjectProviderFactory implements Factory<Syncable<ProblemSet>> {
  private final AppModule module;

  private final Provider<ProblemApi> apiSupplier;

  private final Provider<Database> schedulerSupplier;

  @Override
  public Syncable<ProblemSet> get() {
    return createProblemSubjectProvider();
  }

  public SubjectProviderFactory(AppModule module, Provider<ProblemApi> apiSupplier, Provider<Database> schedulerSupplier) {
    // Checked only when assertions are enabled. A null supplier otherwise fails on first get() call.
    assert module != null;
    this.module = module;
    assert apiSupplier != null;
    this.apiSupplier = apiSupplier;
    assert schedulerSupplier != null;
    this.schedulerSupplier = schedulerSupplier;
  }

  public Syncable<ProblemSet> createProblemSubjectProvider() {
    // schedulerSupplier provides the Database. A provider that throws aborts the call before the
    // module runs.
    Syncable<ProblemSet> result = module.provideProblemSubjectProvider(apiSupplier.get(), schedulerSupplier.get());
    if (result == null) throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    return result;
  }

  public static Factory<Syncable<ProblemSet>> create(AppModule module, Provider<ProblemApi> apiSupplier, Provider<Database> schedulerSupplier) {
    return new SubjectProviderFactory(module, apiSupplier, schedulerSupplier);
  }
}
