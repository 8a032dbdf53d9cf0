package unnamed;

import dagger.internal.Factory;
import javax.inject.Provider;

/**
 * Calls provideTutorSubjectProvider, which builds a TutorSubjectProvider over Section. Each get()
 * call creates a new one.
 */
public final class TutorSubjectProviderFactory implements Factory<Syncable<Section>> {
  private final AppModule module;

  private final Provider<ProblemApi> apiSupplier;

  private final Provider<Database> schedulerSupplier;

  @Override
  public Syncable<Section> get() {
    return createTutorSubjectProvider();
  }

  public TutorSubjectProviderFactory(AppModule module, Provider<ProblemApi> apiSupplier, Provider<Database> schedulerSupplier) {
    // Checked only when assertions are enabled. A null supplier otherwise fails on first get() call.
    assert module != null;
    this.module = module;
    assert apiSupplier != null;
    this.apiSupplier = apiSupplier;
    assert schedulerSupplier != null;
    this.schedulerSupplier = schedulerSupplier;
  }

  public Syncable<Section> createTutorSubjectProvider() {
    Syncable<Section> result = module.provideTutorSubjectProvider(apiSupplier.get(), schedulerSupplier.get());
    // Rejects a null result from the provider.
    if (result == null) throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    return result;
  }

  public static Factory<Syncable<Section>> create(AppModule module, Provider<ProblemApi> apiSupplier, Provider<Database> schedulerSupplier) {
    return new TutorSubjectProviderFactory(module, apiSupplier, schedulerSupplier);
  }
}
