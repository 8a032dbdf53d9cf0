/*
 * Builds a SyncStore from six dependencies, namely context, ApiService, ProblemApi, Database,
 * TutorRequestStore and AnalyticsTracker, by calling AppModule.provideSyncStore on each get(). The
 * component wraps it in DoubleCheck inside each UI subcomponent, where the activity filter and
 * several screen injectors share the one instance.
 */
package unnamed;

import android.content.Context;
import dagger.internal.Factory;
import javax.inject.Provider;

public final class ProvidesSyncStoreFactory implements Factory<SyncStore> {
  private final AppModule module;

  private final Provider<Context> contextProvider;

  private final Provider<ApiService> apiServiceProvider;

  private final Provider<ProblemApi> problemApiProvider;

  private final Provider<Database> databaseProvider;

  private final Provider<TutorRequestStore> tutorRequestStoreProvider;

  private final Provider<AnalyticsTracker> analyticsTrackerProvider;

  public ProvidesSyncStoreFactory(
      AppModule module,
      Provider<Context> contextProvider,
      Provider<ApiService> apiServiceProvider,
      Provider<ProblemApi> problemApiProvider,
      Provider<Database> databaseProvider,
      Provider<TutorRequestStore> tutorRequestStoreProvider,
      Provider<AnalyticsTracker> analyticsTrackerProvider) {
    // These asserts run only when assertions are enabled; without them a null provider is stored
    // and fails with a NullPointerException on the first get().
    assert module != null;
    this.module = module;
    assert contextProvider != null;
    this.contextProvider = contextProvider;
    assert apiServiceProvider != null;
    this.apiServiceProvider = apiServiceProvider;
    assert problemApiProvider != null;
    this.problemApiProvider = problemApiProvider;
    assert databaseProvider != null;
    this.databaseProvider = databaseProvider;
    assert tutorRequestStoreProvider != null;
    this.tutorRequestStoreProvider = tutorRequestStoreProvider;
    assert analyticsTrackerProvider != null;
    this.analyticsTrackerProvider = analyticsTrackerProvider;
  }

  @Override
  public SyncStore get() {
    // Arguments are fetched left to right; the first get() on each parent provider builds that
    // object, so creating a SyncStore can also build the database, API clients, tutor request
    // store and analytics tracker if nothing else has yet.
    SyncStore provided =
        module.provideSyncStore(
            contextProvider.get(),
            apiServiceProvider.get(),
            problemApiProvider.get(),
            databaseProvider.get(),
            tutorRequestStoreProvider.get(),
            analyticsTrackerProvider.get());
    // A null result stops here with a NullPointerException carrying a fixed message, so a missing
    // SyncStore is reported where it is made instead of inside a screen that uses it.
    if (provided == null) {
      throw new NullPointerException(
          "Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<SyncStore> create(
      AppModule module,
      Provider<Context> contextProvider,
      Provider<ApiService> apiServiceProvider,
      Provider<ProblemApi> problemApiProvider,
      Provider<Database> databaseProvider,
      Provider<TutorRequestStore> tutorRequestStoreProvider,
      Provider<AnalyticsTracker> analyticsTrackerProvider) {
    return new ProvidesSyncStoreFactory(
        module,
        contextProvider,
        apiServiceProvider,
        problemApiProvider,
        databaseProvider,
        tutorRequestStoreProvider,
        analyticsTrackerProvider);
  }
}
