package unnamed;

import java.util.LinkedList;
import java.util.List;

import javax.inject.Inject;

/**
 * Queue of pending subject events, oldest first.
 */
public class HomeComponent {
    @Inject
    public AppPreferences preferences;
    @Inject
    public ProblemRepository problemRepository;

    private final LinkedList<Topic> events = new LinkedList<>();

    public void add(Topic event) {
        events.add(event);
    }

    public List<Topic> getAll() {
        return events;
    }

    public void remove(Topic event) {
        events.remove(event);
    }

    /**
     * Removes and returns the oldest event, or null when the queue is empty.
     */
    public Topic poll() {
        return events.poll();
    }

    public int size() {
        return events.size();
    }

    public void clear() {
        events.clear();
    }
}
