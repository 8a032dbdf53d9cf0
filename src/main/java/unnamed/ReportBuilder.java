/*
 * Turns one respondent's saved answers into ExamStats: per-answer times, question difficulty
 * scores, score-link HTML and answer HTML, plus counts, total time and maxima. Answers are joined
 * to their problems by question id through a map. Each answer gets a 1-based number that its
 * score-link anchor and its answer HTML id share.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Utility class for building log data for reports
 */
public class ReportBuilder {
    /**
     * Generate HTML for one question's answer
     *
     * @param index           the 1-based running index for ordinality
     * @param respondentAnswer   the test-taker's answer
     * @param problem         the question metadata container
     * @return Pre-rendered HTML of single answer
     */
    private static String buildAnswerHtml(int index, ProblemRespondentAnswer respondentAnswer, ProblemSetProblem problem) {

        StringBuilder sb = new StringBuilder();
        ProblemQuestion qu = problem.getProblemQuestion();
        ProblemQuestionAnswer answer = respondentAnswer.getProblemQuestionAnswer();
        // A missing question or field becomes empty text, so the HTML is still built.
        ProblemQuestionAnswer cAnswer = qu == null ? null : QuestionHelper.findCorrectAnswer(qu);
        String question = qu == null ? "" : qu.getQuestion();
        String userAnswer = answer == null ? "" : answer.getAnswer();
        String correctAnswer = cAnswer == null ? "" : cAnswer.getAnswer();
        String explanation = qu == null ? "" : qu.getExplanation();

        // This id matches the #ANSWER anchor with the same number in the score-link HTML.
        sb.append(String.format("<question id=\"ANSWER%d\">", index));
        sb.append(String.format("<name>%s</name>", question));
        sb.append("<answers>");
        String img;
        // A wrong answer shows both the user's answer and the correct one. A right answer shows
        // only the correct answer, under an extra image.
        if (!respondentAnswer.isCorrectAnswer()) {
            img = "<img src=\"/images/_vt_mobile/test_results/incorrect.png\"/>";
            sb.append("<incorrect>").append(String.format("%s<strong>Your Answer: </strong>%s", img, userAnswer)).append("</incorrect>");
            img = "<img src=\"/images/_vt_mobile/test_results/correct.png\"/>";
            sb.append("<correct>").append(String.format("%s<strong>Correct Answer: </strong>%s", img, correctAnswer)).append("</correct>");
        } else {
            img = "<img src=\"/images/_vt_mobile/problems/correct_answer.png\"/ style=\"PADDING-BOTTOM: 0.5em\">";
            String img2 = "<img src=\"/images/_vt_mobile/test_results/correct.png\"/>";
            sb.append("<correct>").append(String.format("%s<br/>%s<strong>Correct Answer: </strong>%s", img, img2, correctAnswer)).append("</correct>");
        }
        sb.append("</answers>");
        sb.append(String.format("<explanation><strong>Explanation: </strong>%s</explanation>", explanation));
        sb.append("</question>");

        return sb.toString();
    }

    /**
     * Convert a respondent's answers to report data
     */
    public static ExamStats buildReport(ProblemRespondent pr) {
        List<ProblemSetProblem> problems = pr.getProblemSet().getProblemSetProblems();

        // Map the question id to the problem to allow O(N) join on the for loop
        Map<Long, ProblemSetProblem> lookup = new HashMap<>();
        for (ProblemSetProblem qp : problems) {
            lookup.put(qp.getProblemQuestionId(), qp);
        }
        List<ProblemRespondentAnswer> answers = pr.getProblemRespondentAnswers();

        // A question-of-the-day respondent counts as one question, whatever the size of the set.
        long questionCount = pr.isQotd() ? 1 : pr.getProblemSet().getProblemSetProblems().size();
        long answerCount = answers.size();
        long correctCount = 0;
        long totalTime = 0;
        long maxTime = 0;
        long maxScore = 0;

        List<Long> rawTimes = new ArrayList<>(answers.size());
        List<Long> times = new ArrayList<>(answers.size());
        List<Long> scores = new ArrayList<>(answers.size());
        List<String> scoreHtml = new ArrayList<>(answers.size());
        List<String> answerHtml = new ArrayList<>(answers.size());

        int n = 1;

        for (ProblemRespondentAnswer pa : answers) {

            ProblemSetProblem pq = lookup.get(pa.getProblemQuestionId());

            long time = pa.getCompletionTime();
            long score;
            // An answer with no matching problem scores 0, adds no answer HTML and leaves maxTime
            // and maxScore unchanged, so answerHtml has entries only for matched answers.
            if (pq != null) {
                // prefer the question's average time where known
                if (pq.getAvgTime() > 0) {
                    time = pq.getAvgTime();
                }
                // The score is the rounded percent correct. A value that rounds to 0 is stored as
                // 100: for example, 0.4 gives 100, while 72.6 gives 73.
                score = Math.round(pq.getPercentCorrect());
                // maxTime considers only problem average times, never raw completion times.
                maxTime = Math.max(maxTime, pq.getAvgTime());
                if (score > 0) {
                    scores.add(score);
                    maxScore = Math.max(maxScore, score);
                } else {
                    scores.add(Long.valueOf(100));
                    maxScore = Math.max(maxScore, 100);
                }
                answerHtml.add(ReportBuilder.buildAnswerHtml(n, pa, pq));
            } else {
                scores.add(Long.valueOf(0));
            }

            rawTimes.add(pa.getCompletionTime());
            times.add(time);

            if (pa.isCorrectAnswer()) {
                correctCount++;
            }
            // Each answer adds at least 1 to the total, so a completion time of 0 still counts.
            // For example, times of 0, 12 and 5 sum to 18.
            totalTime += Math.max(pa.getCompletionTime(), 1);
            // The ring's correct attribute is 1 or 0, and the link points to the answer HTML with
            // the same number.
            scoreHtml.add(String.format("<score><a href=\"#ANSWER%d\" style=\"color:gray;\"><value>%d</value></a><ring correct='%d'/></score>", n, n, pa.isCorrectAnswer() ? 1 : 0));

            n++;
        }
        return new ExamStats(questionCount, answerCount, correctCount, totalTime, maxTime, maxScore, rawTimes, times, scores, scoreHtml, answerHtml);
    }

    /**
     * Returns the highest respondent score, or 0 when the list is empty or every score is 0 or
     * below.
     */
    public static double maxScore(List<ProblemRespondent> urs) {
        double max = 0;
        for (ProblemRespondent ur : urs) {
            max = ur.getScore() > max ? ur.getScore() : max;
        }
        return max;
    }
}
