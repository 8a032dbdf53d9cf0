package unnamed;

/**
 * The app's event bus. Subscribers register and unregister themselves; post and publish deliver an
 * event to every registered subscriber that takes its type.
 */
public interface ApiService {
    /**
     * Sets up the bus; called once before the bus is handed out.
     */
    void initialize();

    void register(Object subscriber);

    void unregister(Object subscriber);

    void post(Object event);

    void publish(Object event);
}
