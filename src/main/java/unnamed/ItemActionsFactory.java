package unnamed;

/**
 * Wraps AppModule.provideItemActions. Each b() call reads both suppliers and builds a new
 * instance.
 */
public final class ItemActionsFactory implements amt<ItemActions> {
  private final AppModule module;

  private final aow<ProblemApi> apiSupplier;

  private final aow<Database> schedulerSupplier;

  @Override
  public ItemActions b() {
    return createItemActions();
  }

  public ItemActionsFactory(AppModule module, aow<ProblemApi> apiSupplier, aow<Database> schedulerSupplier) {
    // Checked only when assertions are enabled. Otherwise a null supplier fails later inside
    // createItemActions.
    assert module != null;
    this.module = module;
    assert apiSupplier != null;
    this.apiSupplier = apiSupplier;
    assert schedulerSupplier != null;
    this.schedulerSupplier = schedulerSupplier;
  }

  public ItemActions createItemActions() {
    ItemActions result = module.provideItemActions(apiSupplier.b(), schedulerSupplier.b());
    // Rejects a null result from the provider with a NullPointerException.
    if (result == null) throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    return result;
  }

  public static amt<ItemActions> create(AppModule module, aow<ProblemApi> apiSupplier, aow<Database> schedulerSupplier) {
    return new ItemActionsFactory(module, apiSupplier, schedulerSupplier);
  }
}
