package unnamed;

import dagger.internal.Factory;

/**
 * Root-level factory over AppModule2. Every get() calls provideNetworkClient again and keeps no
 * instance; the component wraps it in a DoubleCheck, which keeps one ApiService.
 */
public final class ProvidesApiServiceFactory implements Factory<ApiService> {
  private final AppModule2 module;

  public ProvidesApiServiceFactory(AppModule2 module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public ApiService get() {
    ApiService provided = module.provideNetworkClient();
    if (provided == null) {
      throw new NullPointerException(
          "Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<ApiService> create(AppModule2 module) {
    return new ProvidesApiServiceFactory(module);
  }
}
