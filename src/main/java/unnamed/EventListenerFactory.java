package unnamed;

import android.content.Context;

/**
 * Wraps AppModule.provideEventListener. Each b() call reads all three suppliers and builds a new
 * listener.
 */
public final class EventListenerFactory implements amt<EventListener> {
  private final AppModule module;

  private final aow<Context> contextSupplier;

  private final aow<ApiService> hostSupplier;

  private final aow<ProblemApi> apiSupplier;

  @Override
  public EventListener b() {
    return createEventListener();
  }

  public EventListenerFactory(AppModule module, aow<Context> contextSupplier, aow<ApiService> hostSupplier, aow<ProblemApi> apiSupplier) {
    // These checks run only when Java assertions are enabled. Otherwise a null supplier shows up
    // later as a NullPointerException in createEventListener.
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
    EventListener result = module.provideEventListener(contextSupplier.b(), hostSupplier.b(), apiSupplier.b());
    // provideEventListener always returns a new object, so this is reached only if that method
    // returns null.
    if (result == null) throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    return result;
  }

  public static amt<EventListener> create(AppModule module, aow<Context> contextSupplier, aow<ApiService> hostSupplier, aow<ProblemApi> apiSupplier) {
    return new EventListenerFactory(module, contextSupplier, hostSupplier, apiSupplier);
  }
}
