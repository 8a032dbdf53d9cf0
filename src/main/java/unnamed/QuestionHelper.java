/*
 * Looks up answers within one question: the first answer flagged correct, or the first answer with
 * a given id. Each returns null when nothing matches.
 */
package unnamed;

import java.util.List;

/**
 * Utility functions for questions
 */
public class QuestionHelper {
    public static ProblemQuestionAnswer findCorrectAnswer(ProblemQuestion qu) {
        ProblemQuestionAnswer pa = null;
        for (ProblemQuestionAnswer a : qu.getProblemQuestionAnswers()) {
            if (a.isCorrectAnswer()) {
                // break keeps the first correct answer when several are flagged.
                pa = a;
                break;
            }
        }
        return pa;
    }

    public static ProblemQuestionAnswer findAnswerById(ProblemQuestion qu, final long answerId) {
        List<ProblemQuestionAnswer> results = ListUtils.filter(qu.getProblemQuestionAnswers(), new ListUtils.IndexedPredicate<ProblemQuestionAnswer>() {
            @Override
            public boolean test(ProblemQuestionAnswer t, int index) {
                return t.getId() == answerId;
            }
        });
        // The filter collects every match, but only the first is returned.
        return results.size() > 0 ? results.get(0) : null;
    }
}
