package unnamed;

import java.util.List;

/**
 * Calculated values for an exam
 */
public class ExamStats {
    private long questionCount;
    private long answerCount;
    private long correctCount;
    private long totalTime;
    private long maxTime;
    private long maxScore;

    /* Parallel lists; order must always be the same by index */
    private List<Long> rawTimes; /* Completion time of each answer */
    private List<Long> times;    /* Average time of the question where known, else the completion time */
    private List<Long> scores;   /* Rounded percent correct of each question */
    /* Pre-rendered HTML of each score link */
    private List<String> scoreHtml;
    /* HTML of test taker's answers  */
    private List<String> answerHtml;

    public long getQuestionCount() {
        return questionCount;
    }

    public long getAnswerCount() {
        return answerCount;
    }

    public long getCorrectCount() {
        return correctCount;
    }

    public long getTotalTime() {
        return totalTime;
    }

    public long getMaxTime() {
        return maxTime;
    }

    public long getMaxScore() {
        return maxScore;
    }

    public List<Long> getRawTimes() {
        return rawTimes;
    }

    public List<Long> getTimes() {
        return times;
    }

    public List<Long> getScores() {
        return scores;
    }

    public List<String> getScoreHtml() {
        return scoreHtml;
    }

    public List<String> getAnswerHtml() {
        return answerHtml;
    }

    /**
     * Floors rather than rounds, and gives 0 when the denominator is 0 or less, e.g. 2 of 3 gives
     * 66, not 67.
     */
    public static long percent(long n, long d) {
        return d > 0 ? (long)Math.floor((n * 100.0) / d) : 0;
    }

    /**
     * Based on answers given, not on question count, so skipped questions do not lower it.
     */
    public long getCorrectPercent() {
        return percent(correctCount, answerCount);
    }

    /**
     * Lists are kept as passed, not copied, so callers holding them see later changes.
     */
    public ExamStats(long questionCount, long answerCount, long correctCount, long totalTime, long maxTime, long maxScore, List<Long> rawTimes, List<Long> times, List<Long> scores, List<String> scoreHtml, List<String> answerHtml) {
        this.questionCount = questionCount;
        this.answerCount = answerCount;
        this.correctCount = correctCount;
        this.totalTime = totalTime;
        this.maxTime = maxTime;
        this.maxScore = maxScore;
        this.rawTimes = rawTimes;
        this.times = times;
        this.scores = scores;
        this.scoreHtml = scoreHtml;
        this.answerHtml = answerHtml;
    }
}
