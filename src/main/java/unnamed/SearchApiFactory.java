package unnamed;

/**
 * Calls provideSearchApi, which builds an ItemListLoader. Each b() call reads both suppliers and
 * creates a new one.
 */
public final class SearchApiFactory implements amt<SearchApi> {
  private final AppModule module;

  private final aow<ApiService> hostSupplier;

  private final aow<QuerySource<Subject>> callbackSupplier;

  @Override
  public SearchApi b() {
    return createSearchApi();
  }

  public SearchApiFactory(AppModule module, aow<ApiService> hostSupplier, aow<QuerySource<Subject>> callbackSupplier) {
    // Checked only when assertions are enabled. A null supplier otherwise fails inside
    // createSearchApi.
    assert module != null;
    this.module = module;
    assert hostSupplier != null;
    this.hostSupplier = hostSupplier;
    assert callbackSupplier != null;
    this.callbackSupplier = callbackSupplier;
  }

  public SearchApi createSearchApi() {
    SearchApi result = module.provideSearchApi(hostSupplier.b(), callbackSupplier.b());
    // Rejects a null result from the provider.
    if (result == null) throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    return result;
  }

  public static amt<SearchApi> create(AppModule module, aow<ApiService> hostSupplier, aow<QuerySource<Subject>> callbackSupplier) {
    return new SearchApiFactory(module, hostSupplier, callbackSupplier);
  }
}
