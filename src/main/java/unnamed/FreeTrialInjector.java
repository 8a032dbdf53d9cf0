/*
 * Fills a FreeTrialActivity's fields under Dagger's MembersInjector contract. The VTActivity
 * injector runs first for inherited members. Then four providers supply searchApi, syncStore,
 * apiService and appPreferences; create is a static wrapper over the constructor.
 */
package unnamed;

import com.obvono.learningtools.activity.FreeTrialActivity;
import com.obvono.learningtools.activity.VTActivity;
import dagger.MembersInjector;
import javax.inject.Provider;

public final class FreeTrialInjector implements MembersInjector<FreeTrialActivity> {
  private final MembersInjector<VTActivity> superInjector;
  private final Provider<SearchApi> searchApiProvider;
  private final Provider<SyncStore> syncStoreProvider;
  private final Provider<ApiService> apiServiceProvider;
  private final Provider<AppPreferences> appPreferencesProvider;

  /**
   * Stores the parent injector and the four providers. Their assert checks run only with
   * assertions enabled.
   */
  public FreeTrialInjector(
      MembersInjector<VTActivity> superInjector, Provider<SearchApi> searchApiProvider, Provider<SyncStore> syncStoreProvider, Provider<ApiService> apiServiceProvider, Provider<AppPreferences> appPreferencesProvider) {
    assert superInjector != null;
    this.superInjector = superInjector;
    assert searchApiProvider != null;
    this.searchApiProvider = searchApiProvider;
    assert syncStoreProvider != null;
    this.syncStoreProvider = syncStoreProvider;
    assert apiServiceProvider != null;
    this.apiServiceProvider = apiServiceProvider;
    assert appPreferencesProvider != null;
    this.appPreferencesProvider = appPreferencesProvider;
  }

  @Override
  public void injectMembers(FreeTrialActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    superInjector.injectMembers(instance);
    instance.searchApi = searchApiProvider.get();
    instance.syncStore = syncStoreProvider.get();
    instance.apiService = apiServiceProvider.get();
    instance.appPreferences = appPreferencesProvider.get();
  }

  /**
   * Returns a new injector built from the same five arguments.
   */
  public static MembersInjector<FreeTrialActivity> create(MembersInjector<VTActivity> superInjector, Provider<SearchApi> searchApiProvider, Provider<SyncStore> syncStoreProvider, Provider<ApiService> apiServiceProvider, Provider<AppPreferences> appPreferencesProvider) {
      return new FreeTrialInjector(superInjector, searchApiProvider, syncStoreProvider, apiServiceProvider, appPreferencesProvider);
  }
}
