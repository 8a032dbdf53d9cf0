/*
 * Sets the DrawerActivity fields under Dagger's MembersInjector contract. injectMembers first
 * hands the instance to the VTActivity injector for inherited members, then assigns eventBus and
 * appTracker from their providers.
 */
package unnamed;

import com.obvono.learningtools.activity.DrawerActivity;
import com.obvono.learningtools.activity.VTActivity;
import dagger.MembersInjector;
import javax.inject.Provider;

public final class DrawerActivityInjector implements MembersInjector<DrawerActivity> {
  private final MembersInjector<VTActivity> superInjector;
  private final Provider<ApiService> eventBusProvider;
  private final Provider<AppPreferences> appTrackerProvider;

  public DrawerActivityInjector(
      MembersInjector<VTActivity> superInjector, Provider<ApiService> eventBusProvider, Provider<AppPreferences> appTrackerProvider) {
    assert superInjector != null;
    this.superInjector = superInjector;
    assert eventBusProvider != null;
    this.eventBusProvider = eventBusProvider;
    assert appTrackerProvider != null;
    this.appTrackerProvider = appTrackerProvider;
  }

  @Override
  public void injectMembers(DrawerActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    superInjector.injectMembers(instance);
    instance.eventBus = eventBusProvider.get();
    instance.appTracker = appTrackerProvider.get();
  }

  /**
   * Forwards to the constructor. The caller supplies the VTActivity injector, which handles the
   * superclass fields.
   */
  public static MembersInjector<DrawerActivity> create(MembersInjector<VTActivity> superInjector, Provider<ApiService> eventBusProvider, Provider<AppPreferences> appTrackerProvider) {
      return new DrawerActivityInjector(superInjector, eventBusProvider, appTrackerProvider);
  }
}
