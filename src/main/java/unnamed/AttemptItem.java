/*
 * Adapts a Section to ScoredItem: its id is reported as time spent, its depth as order, its leaf
 * status as correctness and its name as label.
 */
package unnamed;

public class AttemptItem implements ScoredItem {
    private final Section attempt;

    public AttemptItem(Section attempt) {
        this.attempt = attempt;
    }

    @Override
    public long getTimeSpent() {
        return attempt.getId();
    }

    @Override
    public int getOrder() {
        return attempt.getDepth();
    }

    @Override
    public boolean isCorrect() {
        return attempt.isLeaf();
    }

    @Override
    public String getLabel() {
        return attempt.getName();
    }
}
