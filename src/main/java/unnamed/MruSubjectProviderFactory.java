package unnamed;

import dagger.internal.Factory;
import javax.inject.Provider;

/**
 * Calls provideSubjectProvider, which builds a SubjectSync for Topic. Each get() call creates a new
 * one.
 */
public final class MruSubjectProviderFactory implements Factory<Syncable<Topic>> {
  private final AppModule module;

  private final Provider<ProblemApi> apiSupplier;

  private final Provider<Database> schedulerSupplier;

  @Override
  public Syncable<Topic> get() {
    return createMruSubjectProvider();
  }

  public MruSubjectProviderFactory(AppModule module, Provider<ProblemApi> apiSupplier, Provider<Database> schedulerSupplier) {
    // Checked only when assertions are enabled. A null supplier otherwise fails on first get() call.
    assert module != null;
    this.module = module;
    assert apiSupplier != null;
    this.apiSupplier = apiSupplier;
    assert schedulerSupplier != null;
    this.schedulerSupplier = schedulerSupplier;
  }

  public Syncable<Topic> createMruSubjectProvider() {
    Syncable<Topic> result = module.provideSubjectProvider(apiSupplier.get(), schedulerSupplier.get());
    // Rejects a null result from the provider.
    if (result == null) throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    return result;
  }

  public static Factory<Syncable<Topic>> create(AppModule module, Provider<ProblemApi> apiSupplier, Provider<Database> schedulerSupplier) {
    return new MruSubjectProviderFactory(module, apiSupplier, schedulerSupplier);
  }
}
