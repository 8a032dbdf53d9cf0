/*
 * Fills the two public fields of a HomeComponent from their own providers on each injectMembers
 * call: preferences first, then problemRepository. create is a static factory for the same
 * constructor.
 */
package unnamed;

import dagger.MembersInjector;
import javax.inject.Provider;

/**
 * Injects preferences and problemRepository into a HomeComponent. It has no injected supertype.
 */
public final class HomeComponentInjector implements MembersInjector<HomeComponent> {
  private final Provider<AppPreferences> preferencesProvider;
  private final Provider<ProblemRepository> problemRepositoryProvider;

  public HomeComponentInjector(
      Provider<AppPreferences> preferencesProvider, Provider<ProblemRepository> problemRepositoryProvider) {
    // These asserts run only when assertions are enabled, so otherwise a null provider is stored
    // and fails later, at get during injection.
    assert preferencesProvider != null;
    this.preferencesProvider = preferencesProvider;
    assert problemRepositoryProvider != null;
    this.problemRepositoryProvider = problemRepositoryProvider;
  }

  @Override
  public void injectMembers(HomeComponent instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Each get may return a new instance or a shared one, depending on how that provider is
    // scoped.
    instance.preferences = preferencesProvider.get();
    instance.problemRepository = problemRepositoryProvider.get();
  }

  public static MembersInjector<HomeComponent> create(Provider<AppPreferences> preferencesProvider, Provider<ProblemRepository> problemRepositoryProvider) {
      return new HomeComponentInjector(preferencesProvider, problemRepositoryProvider);
  }
}
