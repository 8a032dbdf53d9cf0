/*
 * Builds the app's long-lived service objects, each method returning a new instance made from the
 * single application passed in at construction. Several methods take objects made by sibling
 * methods: a Database feeds provideDeviceStore, provideLocalStore and provideSyncManager, and
 * AppPreferences feeds provideAuth, provideSyncManager, provideRepository and provideAccount, so
 * those must exist first. DaggerLearningToolsComponent passes this module to its factories and
 * caches what they return, so each object is built once per component.
 */
package unnamed;

import android.content.Context;

import com.obvono.learningtools.LearningToolsApplication;

/** Module that builds the application-wide dependencies. */
public class AppModule2 {
  private final LearningToolsApplication application;

  public AppModule2(LearningToolsApplication application) {
    this.application = application;
  }

  /**
   * Hands back the application object itself, so every consumer of this Context holds one that
   * lives as long as the process.
   */
  Context getContext() {
    return this.application;
  }

  ApiService provideNetworkClient() {
    ApiService networkClient = new ApiServiceImpl();
    // The client is initialized before it is returned, so callers never receive an uninitialized
    // ApiService; each call builds and initializes a separate one.
    networkClient.initialize();
    return networkClient;
  }

  ProblemApi provideEventLogger() {
    return new ApiClient(RequestQueueHolder.getRequestQueue());
  }

  Database provideDeviceInfo() {
    return new Database(this.application);
  }

  QuerySource<Subject> provideDeviceStore(Database database) {
    return new SubjectQueryHandler(database);
  }

  AppPreferences provideSession() {
    return new AppPreferences(application);
  }

  TutorRequestStore provideAuth(AppPreferences sessionManager) {
    return new TutorRequestStoreImpl(sessionManager);
  }

  ItemStore provideLocalStore(Database deviceStore) {
    return new DatabaseItemStore(deviceStore);
  }

  ProblemRepository provideSyncManager(
          ProblemApi databaseClient,
          Database deviceStore,
          AppPreferences sessionManager) {
    return new ProblemSubjectStore(databaseClient, deviceStore, sessionManager);
  }

  NotificationScheduler provideRepository(
          Context context,
          AppPreferences session,
          ProblemRepository syncManager,
          ItemStore localStore) {
    return new QotdNotificationScheduler(context, session, syncManager, localStore);
  }

  AnalyticsTracker provideAnalytics(Context context) {
    // A blank key disables tracking.
    if (TextSpanUtils.isBlank("ANALYTICS_API_KEY")) {
      return new DummyAnalyticsTracker();
    } else {
      return new CompositeTracker(context);
    }
  }

  ExperimentClient provideAccount(AppPreferences session) {
    return new OptimizelyExperimentClient(session, "EXPERIMENT_PROJECT_ID");
  }
}
