package unnamed;

/**
 * Calls provideSubjectProvider, which builds a SubjectSync for Topic. Each b() call creates a new
 * one.
 */
public final class MruSubjectProviderFactory implements amt<Syncable<Topic>> {
  private final AppModule module;

  private final aow<ProblemApi> apiSupplier;

  private final aow<Database> schedulerSupplier;

  @Override
  public Syncable<Topic> b() {
    return createMruSubjectProvider();
  }

  public MruSubjectProviderFactory(AppModule module, aow<ProblemApi> apiSupplier, aow<Database> schedulerSupplier) {
    // Checked only when assertions are enabled. A null supplier otherwise fails on first b() call.
    assert module != null;
    this.module = module;
    assert apiSupplier != null;
    this.apiSupplier = apiSupplier;
    assert schedulerSupplier != null;
    this.schedulerSupplier = schedulerSupplier;
  }

  public Syncable<Topic> createMruSubjectProvider() {
    Syncable<Topic> result = module.provideSubjectProvider(apiSupplier.b(), schedulerSupplier.b());
    // Rejects a null result from the provider.
    if (result == null) throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    return result;
  }

  public static amt<Syncable<Topic>> create(AppModule module, aow<ProblemApi> apiSupplier, aow<Database> schedulerSupplier) {
    return new MruSubjectProviderFactory(module, apiSupplier, schedulerSupplier);
  }
}
