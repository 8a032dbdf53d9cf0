package unnamed;

import android.support.v7.app.AppCompatActivity;

import com.obvono.learningtools.activity.VTActivity;

/**
 * Fills a VTActivity by running the AppCompatActivity injector, then setting three fields from
 * three providers.
 */
public final class VTActivityInjector implements ams<VTActivity> {
  private final ams<AppCompatActivity> parentInjector;
  private final aow<AppPreferences> firstProvider;
  private final aow<SyncStore> secondProvider;
  private final aow<ActivityFilter> thirdProvider;

  public VTActivityInjector(
      ams<AppCompatActivity> parentInjector,
      aow<AppPreferences> firstProvider,
      aow<SyncStore> secondProvider,
      aow<ActivityFilter> thirdProvider) {
    // Asserts are skipped unless assertions are enabled, so null arguments may be stored here.
    assert parentInjector != null;
    this.parentInjector = parentInjector;
    assert firstProvider != null;
    this.firstProvider = firstProvider;
    assert secondProvider != null;
    this.secondProvider = secondProvider;
    assert thirdProvider != null;
    this.thirdProvider = thirdProvider;
  }

  @Override
  public void a(VTActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The parent injector runs first; the three fields follow in the same order as the constructor
    // arguments.
    parentInjector.a(instance);
    instance.appPreferences = firstProvider.b();
    instance.syncStore = secondProvider.b();
    instance.activityFilter = thirdProvider.b();
  }

  public static ams<VTActivity> create(
      ams<AppCompatActivity> parentInjector,
      aow<AppPreferences> firstProvider,
      aow<SyncStore> secondProvider,
      aow<ActivityFilter> thirdProvider) {
      return new VTActivityInjector(parentInjector, firstProvider, secondProvider, thirdProvider);
  }
}
