/*
 * Injects a MainActivity under Dagger's MembersInjector contract. The VTActivity injector fills
 * the inherited fields first. After that, six providers each supply one of the activity's own
 * fields; create is a static factory over the constructor.
 */
package unnamed;

import com.obvono.learningtools.activity.MainActivity;
import com.obvono.learningtools.activity.VTActivity;
import dagger.MembersInjector;
import javax.inject.Provider;

public final class MainActivityInjector implements MembersInjector<MainActivity> {
  private final MembersInjector<VTActivity> superInjector;
  private final Provider<Syncable<User>> userSyncManagerProvider;
  private final Provider<SyncStore> accountInitializerProvider;
  private final Provider<SearchApi> promoSubjectsProvider;
  private final Provider<ApiService> busRegistrarProvider;
  private final Provider<AppPreferences> appPreferencesProvider;
  private final Provider<ExperimentClient> analyticsTrackerProvider;

  /**
   * Takes seven arguments. Each is checked by assert only when assertions are enabled and is
   * otherwise stored as given.
   */
  public MainActivityInjector(
      MembersInjector<VTActivity> superInjector, Provider<Syncable<User>> userSyncManagerProvider, Provider<SyncStore> accountInitializerProvider, Provider<SearchApi> promoSubjectsProvider, Provider<ApiService> busRegistrarProvider, Provider<AppPreferences> appPreferencesProvider, Provider<ExperimentClient> analyticsTrackerProvider) {
    assert superInjector != null;
    this.superInjector = superInjector;
    assert userSyncManagerProvider != null;
    this.userSyncManagerProvider = userSyncManagerProvider;
    assert accountInitializerProvider != null;
    this.accountInitializerProvider = accountInitializerProvider;
    assert promoSubjectsProvider != null;
    this.promoSubjectsProvider = promoSubjectsProvider;
    assert busRegistrarProvider != null;
    this.busRegistrarProvider = busRegistrarProvider;
    assert appPreferencesProvider != null;
    this.appPreferencesProvider = appPreferencesProvider;
    assert analyticsTrackerProvider != null;
    this.analyticsTrackerProvider = analyticsTrackerProvider;
  }

  @Override
  public void injectMembers(MainActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    superInjector.injectMembers(instance);
    instance.userSyncManager = userSyncManagerProvider.get();
    instance.accountInitializer = accountInitializerProvider.get();
    // The SearchApi from the provider held as promoSubjectsProvider lands in the apiClient field.
    instance.apiClient = promoSubjectsProvider.get();
    instance.busRegistrar = busRegistrarProvider.get();
    instance.appPreferences = appPreferencesProvider.get();
    instance.analyticsTracker = analyticsTrackerProvider.get();
  }

  /**
   * Takes the same seven arguments as the constructor and returns the injector typed as the
   * interface.
   */
  public static MembersInjector<MainActivity> create(MembersInjector<VTActivity> superInjector, Provider<Syncable<User>> userSyncManagerProvider, Provider<SyncStore> accountInitializerProvider, Provider<SearchApi> promoSubjectsProvider, Provider<ApiService> busRegistrarProvider, Provider<AppPreferences> appPreferencesProvider, Provider<ExperimentClient> analyticsTrackerProvider) {
      return new MainActivityInjector(superInjector, userSyncManagerProvider, accountInitializerProvider, promoSubjectsProvider, busRegistrarProvider, appPreferencesProvider, analyticsTrackerProvider);
  }
}
