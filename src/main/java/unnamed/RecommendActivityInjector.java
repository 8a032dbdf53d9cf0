/*
 * Injects a RecommendActivity for Dagger. After the VTActivity injector runs, recommendPresenter
 * comes from an ActivityFilter provider and dispatcher from an ApiService provider.
 */
package unnamed;

import com.obvono.learningtools.activity.RecommendActivity;
import com.obvono.learningtools.activity.VTActivity;
import dagger.MembersInjector;
import javax.inject.Provider;

public final class RecommendActivityInjector implements MembersInjector<RecommendActivity> {
  private final MembersInjector<VTActivity> superInjector;
  private final Provider<ActivityFilter> recommendPresenterProvider;
  private final Provider<ApiService> dispatcherProvider;

  /**
   * The null checks are assert statements and run only with assertions enabled.
   */
  public RecommendActivityInjector(
      MembersInjector<VTActivity> superInjector, Provider<ActivityFilter> recommendPresenterProvider, Provider<ApiService> dispatcherProvider) {
    assert superInjector != null;
    this.superInjector = superInjector;
    assert recommendPresenterProvider != null;
    this.recommendPresenterProvider = recommendPresenterProvider;
    assert dispatcherProvider != null;
    this.dispatcherProvider = dispatcherProvider;
  }

  @Override
  public void injectMembers(RecommendActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    superInjector.injectMembers(instance);
    instance.recommendPresenter = recommendPresenterProvider.get();
    instance.dispatcher = dispatcherProvider.get();
  }

  /**
   * Static factory equivalent to calling the constructor.
   */
  public static MembersInjector<RecommendActivity> create(MembersInjector<VTActivity> superInjector, Provider<ActivityFilter> recommendPresenterProvider, Provider<ApiService> dispatcherProvider) {
      return new RecommendActivityInjector(superInjector, recommendPresenterProvider, dispatcherProvider);
  }
}
