/*
 * Turns two providers into TestRepository instances through the module's provideTestRepository.
 * The providers are held for the factory's lifetime and read anew on each request.
 */
package unnamed;

import dagger.internal.Factory;
import javax.inject.Provider;

/**
 * Calls provideTestRepository, which builds a QuizSessionStore. Each get() call reads both suppliers
 * and creates a new one.
 */
public final class TestRepositoryFactory implements Factory<TestRepository> {
  private final AppModule module;

  private final Provider<ProblemApi> apiSupplier;

  private final Provider<Database> schedulerSupplier;

  @Override
  public TestRepository get() {
    return createTestRepository();
  }

  public TestRepositoryFactory(AppModule module, Provider<ProblemApi> apiSupplier, Provider<Database> schedulerSupplier) {
    // Enforced only when assertions are enabled; otherwise a null fails later, on get().
    assert module != null;
    this.module = module;
    assert apiSupplier != null;
    this.apiSupplier = apiSupplier;
    assert schedulerSupplier != null;
    this.schedulerSupplier = schedulerSupplier;
  }

  public TestRepository createTestRepository() {
    // schedulerSupplier yields the Database, which is passed as the second argument.
    TestRepository result = module.provideTestRepository(apiSupplier.get(), schedulerSupplier.get());
    // Converts a null from the module into a NullPointerException at once.
    if (result == null) throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    return result;
  }

  public static Factory<TestRepository> create(AppModule module, Provider<ProblemApi> apiSupplier, Provider<Database> schedulerSupplier) {
    return new TestRepositoryFactory(module, apiSupplier, schedulerSupplier);
  }
}
