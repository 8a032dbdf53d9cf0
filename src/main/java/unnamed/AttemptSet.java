/*
 * Keeps an ordered list of sections, presized to the expected count and returned live so callers
 * add to it directly, plus one chosen section.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * Attempts together with the current one
 */
public class AttemptSet {
    private final List<Section> attempts;
    private Section current;

    public AttemptSet(int expectedNum) {
        attempts = new ArrayList<>(expectedNum);
    }

    public List<Section> getAttempts() {
        return attempts;
    }

    public Section getCurrent() {
        return current;
    }

    public void setCurrent(Section attempt) {
        current = attempt;
    }
}
