package unnamed;

/**
 * Interface for scored item data
 */
public interface ScoredItem {
    /**
     * Implemented by QuestionScoredItem and AttemptItem.
     */
    long getTimeSpent();

    int getOrder();

    boolean isCorrect();

    String getLabel();
}
