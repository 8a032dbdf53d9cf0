package unnamed;

import android.support.v7.app.AppCompatActivity;

import com.obvono.learningtools.activity.SplashActivity;

/**
 * Fills a SplashActivity by running the AppCompatActivity injector first, then setting
 * abTestService.
 */
public final class SplashActivityInjector implements ams<SplashActivity> {
  private final ams<AppCompatActivity> parentInjector;
  private final aow<AbTestService> provider;

  public SplashActivityInjector(
      ams<AppCompatActivity> parentInjector, aow<AbTestService> provider) {
    // Asserts are skipped unless assertions are enabled, so a null provider may be stored here.
    assert parentInjector != null;
    this.parentInjector = parentInjector;
    assert provider != null;
    this.provider = provider;
  }

  @Override
  public void a(SplashActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The parent injector runs before abTestService is assigned.
    parentInjector.a(instance);
    instance.abTestService = provider.b();
  }

  public static ams<SplashActivity> create(
      ams<AppCompatActivity> parentInjector, aow<AbTestService> provider) {
      return new SplashActivityInjector(parentInjector, provider);
  }
}
