/*
 * Adapts AppModule2.provideAccount to a Dagger Factory: each get() reads the current
 * AppPreferences from its provider and asks the module for an ExperimentClient, which builds a new
 * one per call, so the component's DoubleCheck wrapper keeps it to one instance; a null result
 * becomes a NullPointerException.
 */
package unnamed;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class ProvidesExperimentClientFactory implements Factory<ExperimentClient> {
  private final AppModule2 module;

  private final Provider<AppPreferences> sessionProvider;

  public ProvidesExperimentClientFactory(
      AppModule2 module, Provider<AppPreferences> sessionProvider) {
    assert module != null;
    this.module = module;
    assert sessionProvider != null;
    this.sessionProvider = sessionProvider;
  }

  @Override
  public ExperimentClient get() {
    ExperimentClient provided = module.provideAccount(sessionProvider.get());
    if (provided == null) {
      throw new NullPointerException(
          "Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<ExperimentClient> create(
      AppModule2 module, Provider<AppPreferences> sessionProvider) {
    return new ProvidesExperimentClientFactory(module, sessionProvider);
  }
}
