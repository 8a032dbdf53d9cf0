package unnamed;

/**
 * Calls provideChapterRepository, which builds a QuestionRepository from the database alone. Each
 * b() call creates a new one.
 */
public final class ChapterRepositoryFactory implements amt<ChapterRepository> {
  private final AppModule module;

  private final aow<Database> schedulerSupplier;

  @Override
  public ChapterRepository b() {
    return createChapterRepository();
  }

  public ChapterRepositoryFactory(AppModule module, aow<Database> schedulerSupplier) {
    // Checked only when assertions are enabled.
    assert module != null;
    this.module = module;
    assert schedulerSupplier != null;
    this.schedulerSupplier = schedulerSupplier;
  }

  public ChapterRepository createChapterRepository() {
    ChapterRepository result = module.provideChapterRepository(schedulerSupplier.b());
    // Rejects a null result from the provider.
    if (result == null) throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    return result;
  }

  public static amt<ChapterRepository> create(AppModule module, aow<Database> schedulerSupplier) {
    return new ChapterRepositoryFactory(module, schedulerSupplier);
  }
}
