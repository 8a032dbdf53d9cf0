/*
 * Adapts AppModule.provideActivityFilter to Dagger's Factory contract. The constructor, or the
 * static create method, captures the module and five providers. get() delegates to
 * createActivityFilter, which pulls one value from each provider, hands them to the module and
 * rejects a null result. Nothing is cached in this class.
 */
package unnamed;

import android.content.Context;
import dagger.internal.Factory;
import javax.inject.Provider;

/**
 * Produces the RateUsService through provideActivityFilter. Each get() call reads all five suppliers
 * and creates a new one.
 */
public final class ActivityFilterFactory implements Factory<ActivityFilter> {
  private final AppModule module;

  private final Provider<Context> contextSupplier;

  private final Provider<ProblemApi> apiSupplier;

  private final Provider<ApiService> hostSupplier;

  private final Provider<SyncStore> requestPresenterSupplier;

  private final Provider<AppPreferences> preferencesSupplier;

  @Override
  public ActivityFilter get() {
    return createActivityFilter();
  }

  public ActivityFilterFactory(AppModule module, Provider<Context> contextSupplier, Provider<ProblemApi> apiSupplier, Provider<ApiService> hostSupplier, Provider<SyncStore> requestPresenterSupplier, Provider<AppPreferences> preferencesSupplier) {
    // These checks run only when assertions are enabled; otherwise a null argument is stored and
    // fails with a NullPointerException on the first get().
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
    // Providers are read in the module's parameter order: context, api, host, request presenter,
    // preferences. If one throws, the later ones are not read and the module is not called.
    ActivityFilter result = module.provideActivityFilter(contextSupplier.get(), apiSupplier.get(), hostSupplier.get(), requestPresenterSupplier.get(), preferencesSupplier.get());
    if (result == null) throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    return result;
  }

  /**
   * Same as the constructor, but returned typed as Factory.
   */
  public static Factory<ActivityFilter> create(AppModule module, Provider<Context> contextSupplier, Provider<ProblemApi> apiSupplier, Provider<ApiService> hostSupplier, Provider<SyncStore> requestPresenterSupplier, Provider<AppPreferences> preferencesSupplier) {
    return new ActivityFilterFactory(module, contextSupplier, apiSupplier, hostSupplier, requestPresenterSupplier, preferencesSupplier);
  }
}
