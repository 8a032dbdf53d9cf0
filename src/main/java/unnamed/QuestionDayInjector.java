/*
 * Injects a QuestionDayActivity. The VTActivity injector fills the inherited members, then a
 * ProblemRepository provider and an ApiService provider set problemLoader and dispatcher.
 */
package unnamed;

import com.obvono.learningtools.activity.QuestionDayActivity;
import com.obvono.learningtools.activity.VTActivity;
import dagger.MembersInjector;
import javax.inject.Provider;

public final class QuestionDayInjector implements MembersInjector<QuestionDayActivity> {
  private final MembersInjector<VTActivity> superInjector;
  private final Provider<ProblemRepository> problemLoaderProvider;
  private final Provider<ApiService> dispatcherProvider;

  /**
   * The assert checks on the arguments apply only when assertions are enabled.
   */
  public QuestionDayInjector(
      MembersInjector<VTActivity> superInjector, Provider<ProblemRepository> problemLoaderProvider, Provider<ApiService> dispatcherProvider) {
    assert superInjector != null;
    this.superInjector = superInjector;
    assert problemLoaderProvider != null;
    this.problemLoaderProvider = problemLoaderProvider;
    assert dispatcherProvider != null;
    this.dispatcherProvider = dispatcherProvider;
  }

  @Override
  public void injectMembers(QuestionDayActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    superInjector.injectMembers(instance);
    instance.problemLoader = problemLoaderProvider.get();
    instance.dispatcher = dispatcherProvider.get();
  }

  /**
   * Factory that forwards to the constructor.
   */
  public static MembersInjector<QuestionDayActivity> create(MembersInjector<VTActivity> superInjector, Provider<ProblemRepository> problemLoaderProvider, Provider<ApiService> dispatcherProvider) {
      return new QuestionDayInjector(superInjector, problemLoaderProvider, dispatcherProvider);
  }
}
