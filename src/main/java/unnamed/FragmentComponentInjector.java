/*
 * Fills a FragmentComponent's public problemRepository field from a provider. create is a static
 * factory for the same constructor.
 */
package unnamed;

import dagger.MembersInjector;
import javax.inject.Provider;

/**
 * Injects problemRepository into a FragmentComponent. It has no injected supertype.
 */
public final class FragmentComponentInjector implements MembersInjector<FragmentComponent> {
  private final Provider<ProblemRepository> problemRepositoryProvider;

  public FragmentComponentInjector(
      Provider<ProblemRepository> problemRepositoryProvider) {
    // Assertions run only when enabled, so without them a null provider is stored here and fails
    // only later, at get.
    assert problemRepositoryProvider != null;
    this.problemRepositoryProvider = problemRepositoryProvider;
  }

  @Override
  public void injectMembers(FragmentComponent instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // get runs on every injection, so whether two components share one repository depends on the
    // provider's scope.
    instance.problemRepository = problemRepositoryProvider.get();
  }

  public static MembersInjector<FragmentComponent> create(Provider<ProblemRepository> problemRepositoryProvider) {
      return new FragmentComponentInjector(problemRepositoryProvider);
  }
}
