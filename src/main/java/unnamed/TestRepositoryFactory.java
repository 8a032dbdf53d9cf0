package unnamed;

/**
 * Calls provideTestRepository, which builds a QuizSessionStore. Each b() call reads both suppliers
 * and creates a new one.
 */
public final class TestRepositoryFactory implements amt<TestRepository> {
  private final AppModule module;

  private final aow<ProblemApi> apiSupplier;

  private final aow<Database> schedulerSupplier;

  @Override
  public TestRepository b() {
    return createTestRepository();
  }

  public TestRepositoryFactory(AppModule module, aow<ProblemApi> apiSupplier, aow<Database> schedulerSupplier) {
    // Checked only when assertions are enabled. A null supplier otherwise fails inside
    // createTestRepository.
    assert module != null;
    this.module = module;
    assert apiSupplier != null;
    this.apiSupplier = apiSupplier;
    assert schedulerSupplier != null;
    this.schedulerSupplier = schedulerSupplier;
  }

  public TestRepository createTestRepository() {
    TestRepository result = module.provideTestRepository(apiSupplier.b(), schedulerSupplier.b());
    // Rejects a null result from the provider.
    if (result == null) throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    return result;
  }

  public static amt<TestRepository> create(AppModule module, aow<ProblemApi> apiSupplier, aow<Database> schedulerSupplier) {
    return new TestRepositoryFactory(module, apiSupplier, schedulerSupplier);
  }
}
