package unnamed;

import java.util.List;

/**
 * Loads and saves tests by id. Listeners get loaded or updated tests together with
 * filtered tree items.
 */
public interface TestRepository {
    /**
     * Stores a generated sample test of a problem for the user and returns its id.
     */
    long createSampleTest(long userID, long subjectId);

    public interface Listener {
        void onTestLoaded(ProblemRespondent test, List<SubjectNodeTreeItem> filtered);
        void onTestUpdated(ProblemRespondent test, List<SubjectNodeTreeItem> filtered);
        void onMessage(String message);
        void onTests(List<ProblemRespondent> tests);
    }

    void addListener(Listener listener);
    void removeListener(Listener listener);

    void loadTests(long testId);
    ProblemRespondent getTest(long testId);

    void saveTest(long testId, boolean isCompact, boolean isMiniTest, List<ProblemRespondentAnswer> problemRespondentAnswer);

    void loadTest(long testId);
}
