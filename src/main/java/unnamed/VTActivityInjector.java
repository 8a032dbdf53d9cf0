/*
 * Dagger members injector for VTActivity. After the AppCompatActivity injector runs, it assigns
 * userInfo, syncStore and screenTracker from the AppPreferences, SyncStore and ActivityFilter
 * providers, in that order. create() builds it from the same four arguments.
 */
package unnamed;

import android.support.v7.app.AppCompatActivity;

import com.obvono.learningtools.activity.VTActivity;
import dagger.MembersInjector;
import javax.inject.Provider;

public final class VTActivityInjector implements MembersInjector<VTActivity> {
  private final MembersInjector<AppCompatActivity> parentInjector;
  private final Provider<AppPreferences> firstProvider;
  private final Provider<SyncStore> secondProvider;
  private final Provider<ActivityFilter> thirdProvider;

  public VTActivityInjector(
      MembersInjector<AppCompatActivity> parentInjector,
      Provider<AppPreferences> firstProvider,
      Provider<SyncStore> secondProvider,
      Provider<ActivityFilter> thirdProvider) {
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
  public void injectMembers(VTActivity instance) {
    // The null check comes first, so no parent or field injection happens on a null reference.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    parentInjector.injectMembers(instance);
    // Each injection calls get() on every provider, so the activity receives whatever those
    // providers return at that moment.
    instance.userInfo = firstProvider.get();
    instance.syncStore = secondProvider.get();
    instance.screenTracker = thirdProvider.get();
  }

  public static MembersInjector<VTActivity> create(
      MembersInjector<AppCompatActivity> parentInjector,
      Provider<AppPreferences> firstProvider,
      Provider<SyncStore> secondProvider,
      Provider<ActivityFilter> thirdProvider) {
      return new VTActivityInjector(parentInjector, firstProvider, secondProvider, thirdProvider);
  }
}
