package unnamed;

import java.util.LinkedList;
import java.util.List;

import javax.inject.Inject;

/**
 * The subjects the user has worked on, the current one first. The screens add a subject when it
 * is chosen (add, then remove to make it current) and read the current one with poll.
 */
public class HomeComponent {
    @Inject
    public AppPreferences preferences;
    @Inject
    public ProblemRepository problemRepository;

    private final LinkedList<Topic> events = new LinkedList<>();

    /**
     * Adds the subject at the end unless a subject with its id is already listed.
     */
    public void add(Topic event) {
        if (indexOf(event) < 0) {
            events.add(event);
        }
    }

    public List<Topic> getAll() {
        return events;
    }

    /**
     * Moves the subject to the front: it becomes the current one.
     */
    public void remove(Topic event) {
        int index = indexOf(event);
        if (index >= 0) {
            events.remove(index);
        }
        events.addFirst(event);
    }

    /**
     * The current subject, or null when none has been chosen; it stays listed.
     */
    public Topic poll() {
        return events.peek();
    }

    public int size() {
        return events.size();
    }

    public void clear() {
        events.clear();
    }

    private int indexOf(Topic event) {
        for (int i = 0; i < events.size(); i++) {
            if (events.get(i).getId() == event.getId()) {
                return i;
            }
        }
        return -1;
    }
}
