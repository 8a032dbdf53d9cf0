/*
 * Dagger members injector for SplashActivity. It runs the AppCompatActivity injector on the
 * instance, then assigns abTestService from the ExperimentClient provider, and create() wraps the
 * constructor.
 */
package unnamed;

import android.support.v7.app.AppCompatActivity;

import com.obvono.learningtools.activity.SplashActivity;
import dagger.MembersInjector;
import javax.inject.Provider;

public final class SplashActivityInjector implements MembersInjector<SplashActivity> {
  private final MembersInjector<AppCompatActivity> parentInjector;
  private final Provider<ExperimentClient> provider;

  public SplashActivityInjector(
      MembersInjector<AppCompatActivity> parentInjector, Provider<ExperimentClient> provider) {
    assert parentInjector != null;
    this.parentInjector = parentInjector;
    assert provider != null;
    this.provider = provider;
  }

  @Override
  public void injectMembers(SplashActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Parent fields are injected first, so this subclass field is set after them. A null instance
    // is rejected before either step.
    parentInjector.injectMembers(instance);
    instance.abTestService = provider.get();
  }

  public static MembersInjector<SplashActivity> create(
      MembersInjector<AppCompatActivity> parentInjector, Provider<ExperimentClient> provider) {
      return new SplashActivityInjector(parentInjector, provider);
  }
}
