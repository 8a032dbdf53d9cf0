/*
 * Builds a NotificationScheduler from AppModule2.provideRepository, fed by four providers. The
 * constructor or create only stores the module and the providers. Each get() then pulls a Context,
 * AppPreferences, ProblemRepository and ItemStore from them, hands them to the module method and
 * refuses a null result. Nothing is cached here, so each get() runs the module method again.
 */
package unnamed;

import android.content.Context;
import dagger.internal.Factory;
import javax.inject.Provider;

/**
 * Root-level factory over AppModule2. Every get() calls provideRepository again and keeps no
 * instance; the component wraps it in a DoubleCheck, which keeps one NotificationScheduler.
 */
public final class ProvidesNotificationSchedulerFactory implements Factory<NotificationScheduler> {
  private final AppModule2 module;

  private final Provider<Context> contextProvider;

  private final Provider<AppPreferences> appPreferencesProvider;

  private final Provider<ProblemRepository> problemRepositoryProvider;

  private final Provider<ItemStore> itemStoreProvider;

  public ProvidesNotificationSchedulerFactory(
      AppModule2 module,
      Provider<Context> contextProvider,
      Provider<AppPreferences> appPreferencesProvider,
      Provider<ProblemRepository> problemRepositoryProvider,
      Provider<ItemStore> itemStoreProvider) {
    // These checks run only when Java assertions are enabled. Without them, a null argument is
    // stored and only shows up later, as a NullPointerException inside get().
    assert module != null;
    this.module = module;
    assert contextProvider != null;
    this.contextProvider = contextProvider;
    assert appPreferencesProvider != null;
    this.appPreferencesProvider = appPreferencesProvider;
    assert problemRepositoryProvider != null;
    this.problemRepositoryProvider = problemRepositoryProvider;
    assert itemStoreProvider != null;
    this.itemStoreProvider = itemStoreProvider;
  }

  @Override
  public NotificationScheduler get() {
    // Java evaluates arguments left to right, so the providers are asked in this order. If one of
    // them throws, the later ones are never called.
    NotificationScheduler provided =
        module.provideRepository(
            contextProvider.get(), appPreferencesProvider.get(), problemRepositoryProvider.get(), itemStoreProvider.get());
    if (provided == null) {
      throw new NullPointerException(
          "Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<NotificationScheduler> create(
      AppModule2 module,
      Provider<Context> contextProvider,
      Provider<AppPreferences> appPreferencesProvider,
      Provider<ProblemRepository> problemRepositoryProvider,
      Provider<ItemStore> itemStoreProvider) {
    return new ProvidesNotificationSchedulerFactory(
        module, contextProvider, appPreferencesProvider, problemRepositoryProvider, itemStoreProvider);
  }
}
