package unnamed;

import java.util.List;

/**
 * Loads, saves and deletes tests by id. Listeners get loaded or updated tests together with
 * filtered tree items.
 */
public interface TestRepository {
    /**
     * Number of tests the user has for one subject.
     */
    long countTests(long userID, long subjectId);

    public interface Listener {
        void onTestLoaded(ProblemRespondent test, List<SubjectNodeTreeItem> filtered);
        void onTestUpdated(ProblemRespondent test, List<SubjectNodeTreeItem> filtered);
        void onMessage(String message);
        void onTests(List<ProblemRespondent> tests);
    }

    void addListener(Listener listener);
    void removeListener(Listener listener);

    void loadTest(long testId);
    ProblemRespondent getTest(long testId);

    void saveTest(long testId, boolean isCompact, boolean isMiniTest, List<ProblemRespondentAnswer> problemRespondentAnswer);

    void deleteTest(long testId);
}
