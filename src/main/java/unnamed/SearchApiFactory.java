/*
 * Supplies SearchApi by reading an ApiService and a QuerySource<Subject> from its providers. It
 * passes them to AppModule.provideSearchApi and rejects a null result.
 */
package unnamed;

import dagger.internal.Factory;
import javax.inject.Provider;

/**
 * Calls provideSearchApi, which builds an ItemListLoader. Each get() call reads both suppliers and
 * creates a new one.
 */
public final class SearchApiFactory implements Factory<SearchApi> {
  private final AppModule module;

  private final Provider<ApiService> hostSupplier;

  private final Provider<QuerySource<Subject>> callbackSupplier;

  @Override
  public SearchApi get() {
    return createSearchApi();
  }

  public SearchApiFactory(AppModule module, Provider<ApiService> hostSupplier, Provider<QuerySource<Subject>> callbackSupplier) {
    // Runs only when assertions are enabled; otherwise a null provider is stored and fails on the
    // first get().
    assert module != null;
    this.module = module;
    assert hostSupplier != null;
    this.hostSupplier = hostSupplier;
    assert callbackSupplier != null;
    this.callbackSupplier = callbackSupplier;
  }

  public SearchApi createSearchApi() {
    // hostSupplier gives the ApiService and callbackSupplier the QuerySource. Each get() reads
    // both again, so a provider that creates per call yields a fresh pair.
    SearchApi result = module.provideSearchApi(hostSupplier.get(), callbackSupplier.get());
    if (result == null) throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    return result;
  }

  public static Factory<SearchApi> create(AppModule module, Provider<ApiService> hostSupplier, Provider<QuerySource<Subject>> callbackSupplier) {
    return new SearchApiFactory(module, hostSupplier, callbackSupplier);
  }
}
