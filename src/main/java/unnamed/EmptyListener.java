package unnamed;

import java.util.List;

/**
 * ProblemRepository.Listener with empty callbacks, so a listener overrides only what it needs.
 * onSubjectLoaded and onError are the same callbacks as onProblemUpdated and onMessage under the
 * names some listeners use.
 */
public class EmptyListener implements ProblemRepository.Listener {

    @Override
    public void onProblem(Topic problem) {
    }

    @Override
    public void onProblemLoaded(long problemSubjectId, ProblemLink sourceUri) {
    }

    @Override
    public void onMessage(String message) {
        onError(message);
    }

    @Override
    public void onRecords(List<Section> items) {
    }

    @Override
    public void onItems(List<QuestionGroup> items) {
    }

    @Override
    public void onRecord(ProblemSet problemSet) {
    }

    @Override
    public void onProblemUpdated(Topic problem) {
        onSubjectLoaded(problem);
    }

    public void onSubjectLoaded(Topic subject) {
    }

    public void onError(String message) {
    }
}
