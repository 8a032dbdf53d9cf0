package unnamed;

/**
 * Calls provideTutorSubjectProvider, which builds a TutorSubjectProvider over Section. Each b()
 * call creates a new one.
 */
public final class TutorSubjectProviderFactory implements amt<Syncable<Section>> {
  private final AppModule module;

  private final aow<ProblemApi> apiSupplier;

  private final aow<Database> schedulerSupplier;

  @Override
  public Syncable<Section> b() {
    return createTutorSubjectProvider();
  }

  public TutorSubjectProviderFactory(AppModule module, aow<ProblemApi> apiSupplier, aow<Database> schedulerSupplier) {
    // Checked only when assertions are enabled. A null supplier otherwise fails on first b() call.
    assert module != null;
    this.module = module;
    assert apiSupplier != null;
    this.apiSupplier = apiSupplier;
    assert schedulerSupplier != null;
    this.schedulerSupplier = schedulerSupplier;
  }

  public Syncable<Section> createTutorSubjectProvider() {
    Syncable<Section> result = module.provideTutorSubjectProvider(apiSupplier.b(), schedulerSupplier.b());
    // Rejects a null result from the provider.
    if (result == null) throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    return result;
  }

  public static amt<Syncable<Section>> create(AppModule module, aow<ProblemApi> apiSupplier, aow<Database> schedulerSupplier) {
    return new TutorSubjectProviderFactory(module, apiSupplier, schedulerSupplier);
  }
}
