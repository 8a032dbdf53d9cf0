/*
 * Supplies EventListener instances. get() reads the context, ApiService and ProblemApi providers,
 * passes them to AppModule.provideEventListener and throws if the module returns null. The module
 * builds a SubjectLoader2 with the unauthorized-error text taken from the context.
 */
package unnamed;

import android.content.Context;
import dagger.internal.Factory;
import javax.inject.Provider;

/**
 * Wraps AppModule.provideEventListener. Each get() call reads all three suppliers and builds a new
 * listener.
 */
public final class EventListenerFactory implements Factory<EventListener> {
  private final AppModule module;

  private final Provider<Context> contextSupplier;

  private final Provider<ApiService> hostSupplier;

  private final Provider<ProblemApi> apiSupplier;

  @Override
  public EventListener get() {
    return createEventListener();
  }

  public EventListenerFactory(AppModule module, Provider<Context> contextSupplier, Provider<ApiService> hostSupplier, Provider<ProblemApi> apiSupplier) {
    // Runs only with assertions enabled; a null otherwise surfaces as a NullPointerException on
    // the first get().
    assert module != null;
    this.module = module;
    assert contextSupplier != null;
    this.contextSupplier = contextSupplier;
    assert hostSupplier != null;
    this.hostSupplier = hostSupplier;
    assert apiSupplier != null;
    this.apiSupplier = apiSupplier;
  }

  public EventListener createEventListener() {
    // hostSupplier carries the ApiService and apiSupplier the ProblemApi, matching the module's
    // second and third parameters.
    EventListener result = module.provideEventListener(contextSupplier.get(), hostSupplier.get(), apiSupplier.get());
    // Turns a null from the module into an immediate exception instead of a null handed to
    // consumers.
    if (result == null) throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    return result;
  }

  public static Factory<EventListener> create(AppModule module, Provider<Context> contextSupplier, Provider<ApiService> hostSupplier, Provider<ProblemApi> apiSupplier) {
    return new EventListenerFactory(module, contextSupplier, hostSupplier, apiSupplier);
  }
}
