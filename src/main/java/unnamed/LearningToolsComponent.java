/*
 * Exposes application-wide objects and creates a UiInjector from an AppModule.
 */
package unnamed;

public interface LearningToolsComponent {
  UiInjector createSubcomponent(AppModule module);

  NotificationScheduler getRepository();

  AppPreferences getSession();

  AnalyticsTracker getAnalytics();

  ExperimentClient getRemoteConfig();
}
