package unnamed;

import android.content.Context;

/**
 * Produces the RateUsService through provideActivityFilter. Each b() call reads all five suppliers
 * and creates a new one.
 */
public final class ActivityFilterFactory implements amt<ActivityFilter> {
  private final AppModule module;

  private final aow<Context> contextSupplier;

  private final aow<ProblemApi> apiSupplier;

  private final aow<ApiService> hostSupplier;

  private final aow<SyncStore> requestPresenterSupplier;

  private final aow<AppPreferences> preferencesSupplier;

  @Override
  public ActivityFilter b() {
    return createActivityFilter();
  }

  public ActivityFilterFactory(AppModule module, aow<Context> contextSupplier, aow<ProblemApi> apiSupplier, aow<ApiService> hostSupplier, aow<SyncStore> requestPresenterSupplier, aow<AppPreferences> preferencesSupplier) {
    // Checked only when assertions are enabled. A null supplier otherwise fails inside
    // createActivityFilter.
    assert module != null;
    this.module = module;
    assert contextSupplier != null;
    this.contextSupplier = contextSupplier;
    assert apiSupplier != null;
    this.apiSupplier = apiSupplier;
    assert hostSupplier != null;
    this.hostSupplier = hostSupplier;
    assert requestPresenterSupplier != null;
    this.requestPresenterSupplier = requestPresenterSupplier;
    assert preferencesSupplier != null;
    this.preferencesSupplier = preferencesSupplier;
  }

  public ActivityFilter createActivityFilter() {
    // Arguments follow the module's order: Context, ProblemApi, ApiService, SyncStore,
    // AppPreferences. provideEventListener puts ApiService before ProblemApi instead, and the
    // distinct types turn a swap into a compile error.
    ActivityFilter result = module.provideActivityFilter(contextSupplier.b(), apiSupplier.b(), hostSupplier.b(), requestPresenterSupplier.b(), preferencesSupplier.b());
    if (result == null) throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    return result;
  }

  public static amt<ActivityFilter> create(AppModule module, aow<Context> contextSupplier, aow<ProblemApi> apiSupplier, aow<ApiService> hostSupplier, aow<SyncStore> requestPresenterSupplier, aow<AppPreferences> preferencesSupplier) {
    return new ActivityFilterFactory(module, contextSupplier, apiSupplier, hostSupplier, requestPresenterSupplier, preferencesSupplier);
  }
}
