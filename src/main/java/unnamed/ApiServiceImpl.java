/*
 * Wraps a greenrobot EventBus built with a generated subscriber index. initialize must run before
 * any other call, because every other method uses the bus it creates.
 */
package unnamed;

import org.greenrobot.eventbus.EventBus;

/**
 * ApiService over a greenrobot EventBus that looks subscribers up in EventBusIndex.
 */
public class ApiServiceImpl implements ApiService {
    private EventBus eventBus;

    @Override
    public void initialize() {
        eventBus = EventBus.builder().addIndex(new EventBusIndex()).build();
    }

    @Override
    public void register(Object subscriber) {
        eventBus.register(subscriber);
    }

    @Override
    public void unregister(Object subscriber) {
        eventBus.unregister(subscriber);
    }

    @Override
    public void post(Object event) {
        eventBus.post(event);
    }

    /**
     * Behaves exactly like post, since both names send through the same bus.
     */
    @Override
    public void publish(Object event) {
        eventBus.post(event);
    }
}
