package unnamed;

/**
 * Calls provideProblemSubjectProvider, which builds a FlashcardSync. provideSubjectProvider is
 * reached through MruSubjectProviderFactory instead.
 */
public final class SubjectProviderFactory implements amt<Syncable<ProblemSet>> {
  private final AppModule module;

  private final aow<ProblemApi> apiSupplier;

  private final aow<Database> schedulerSupplier;

  @Override
  public Syncable<ProblemSet> b() {
    return createProblemSubjectProvider();
  }

  public SubjectProviderFactory(AppModule module, aow<ProblemApi> apiSupplier, aow<Database> schedulerSupplier) {
    // Checked only when assertions are enabled. A null supplier otherwise fails on first b() call.
    assert module != null;
    this.module = module;
    assert apiSupplier != null;
    this.apiSupplier = apiSupplier;
    assert schedulerSupplier != null;
    this.schedulerSupplier = schedulerSupplier;
  }

  public Syncable<ProblemSet> createProblemSubjectProvider() {
    Syncable<ProblemSet> result = module.provideProblemSubjectProvider(apiSupplier.b(), schedulerSupplier.b());
    // Rejects a null result from the provider.
    if (result == null) throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    return result;
  }

  public static amt<Syncable<ProblemSet>> create(AppModule module, aow<ProblemApi> apiSupplier, aow<Database> schedulerSupplier) {
    return new SubjectProviderFactory(module, apiSupplier, schedulerSupplier);
  }
}
