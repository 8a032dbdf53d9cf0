package unnamed;

/**
 * Base of the events posted on the ApiService bus. An event may remember the object that asked
 * for it, so subscribers can skip events meant for someone else.
 */
public class BaseEvent {
    private final Object source;

    public BaseEvent() {
        this(null);
    }

    public BaseEvent(Object source) {
        this.source = source;
    }

    /**
     * True when the event was made for the given requester.
     */
    public boolean isFor(Object requester) {
        return source == requester;
    }
}
