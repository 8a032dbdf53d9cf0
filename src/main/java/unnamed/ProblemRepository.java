/*
 * Loads, saves, updates and removes problems by subject or id, and tracks the current subject id.
 * Registered listeners are told about problems, sections, question groups, problem sets and
 * messages.
 */
package unnamed;

import java.util.List;

public interface ProblemRepository {

    void setCompleted(long problemSubjectId, boolean qotd);

    long getCurrentSubjectId();

    public interface Listener {
        void onProblem(Topic problem);

        void onProblemLoaded(long problemSubjectId, ProblemLink sourceUri);

        void onMessage(String message);

        void onRecords(List<Section> items);

        void onItems(List<QuestionGroup> items);

        void onRecord(ProblemSet problemSet);

        void onProblemUpdated(Topic problem);
    }

    void addListener(Listener listener);
    void removeListener(Listener listener);

    void loadProblem(long subjectNodeTreeItemId);

    void saveProblem(Topic problem);

    Topic getProblem(long subjectId);

    void updateProblem(Topic problem);

    void refresh();

    void removeProblem(long problemId);

    void recordEvent(int code, String commit);
}
