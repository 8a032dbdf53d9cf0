package unnamed;

import android.content.Context;
import dagger.internal.Factory;
import javax.inject.Provider;

/**
 * Root-level factory over AppModule2. Every get() calls provideAnalytics again and keeps no
 * instance; the component wraps it in a DoubleCheck, which keeps one AnalyticsTracker.
 */
public final class ProvidesAnalyticsTrackerFactory implements Factory<AnalyticsTracker> {
  private final AppModule2 module;

  private final Provider<Context> contextProvider;

  public ProvidesAnalyticsTrackerFactory(
      AppModule2 module,
      Provider<Context> contextProvider) {
    assert module != null;
    this.module = module;
    assert contextProvider != null;
    this.contextProvider = contextProvider;
  }

  @Override
  public AnalyticsTracker get() {
    AnalyticsTracker provided = module.provideAnalytics(contextProvider.get());
    if (provided == null) {
      throw new NullPointerException(
          "Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<AnalyticsTracker> create(
      AppModule2 module,
      Provider<Context> contextProvider) {
    return new ProvidesAnalyticsTrackerFactory(module, contextProvider);
  }
}
