/*
 * Supplies ChapterRepository instances. It passes the Database from its one provider to
 * AppModule.provideChapterRepository and refuses a null result.
 */
package unnamed;

import dagger.internal.Factory;
import javax.inject.Provider;

/**
 * Calls provideChapterRepository, which builds a QuestionRepository from the database alone. Each
 * get() call creates a new one.
 */
public final class ChapterRepositoryFactory implements Factory<ChapterRepository> {
  private final AppModule module;

  private final Provider<Database> schedulerSupplier;

  @Override
  public ChapterRepository get() {
    return createChapterRepository();
  }

  public ChapterRepositoryFactory(AppModule module, Provider<Database> schedulerSupplier) {
    // Checked only with assertions enabled; otherwise a null is kept until get() fails on it.
    assert module != null;
    this.module = module;
    assert schedulerSupplier != null;
    this.schedulerSupplier = schedulerSupplier;
  }

  public ChapterRepository createChapterRepository() {
    // schedulerSupplier yields the Database, and it is read afresh on every call.
    ChapterRepository result = module.provideChapterRepository(schedulerSupplier.get());
    if (result == null) throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    return result;
  }

  public static Factory<ChapterRepository> create(AppModule module, Provider<Database> schedulerSupplier) {
    return new ChapterRepositoryFactory(module, schedulerSupplier);
  }
}
