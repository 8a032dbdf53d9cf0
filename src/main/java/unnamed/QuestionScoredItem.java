/*
 * Wraps a problem set as a ScoredItem with its display order and correctness, reporting the set's
 * id as time spent and its display name as label. It also carries a ScoreInfo that maps a score to
 * a medal tier.
 */
package unnamed;

public class QuestionScoredItem implements ScoredItem {
    private ProblemSet problemSet;
    private int  order;
    private boolean correct;

    private final ScoreInfo scoreInfo;

    public QuestionScoredItem(ProblemSet problemSet, int order, boolean correct) {
        this.problemSet = problemSet;
        this.order = order;
        this.correct = correct;
        scoreInfo = new ScoreInfo();
    }

    public ProblemSet getQuestion() {
        return problemSet;
    }

    public ScoreInfo getScoreInfo() {
        return scoreInfo;
    }

    @Override
    public long getTimeSpent() {
        return getQuestion().getId();
    }

    @Override
    public String getLabel() {
        return getQuestion().getDisplayName();
    }

    @Override
    public int getOrder() {
        return order;
    }

    @Override
    public boolean isCorrect() {
        return correct;
    }

    public static class ScoreInfo {
        private double score;
        private int rank;

        public ScoreInfo() {
           // A value of -1 for both score and rank means neither was set, which is the only state
           // in which getMedal returns NotTaken.
           score = -1;
           rank = -1;
        }

        public double getScore() {
            return score;
        }

        public void setScore(double score) {
            this.score = score;
        }

        public void setRank(int rank) {
            this.rank = rank;
        }

        public MedalTier getMedal() {
            MedalTier medal = MedalTier.NotTaken;
            // Setting either score or rank leaves NotTaken. A rank alone keeps the score at -1,
            // below every threshold, so the result stays Bronze. For example, a score of 85 passes
            // Silver's 70 but not Gold's 90, giving Silver.
            if (score != -1 || rank != -1) {
                medal = MedalTier.Bronze;
                double score = getScore();
                if (score >= MedalTier.Gold.getThreshold()) {
                    medal = MedalTier.Gold;
                } else if (score >= MedalTier.Silver.getThreshold()) {
                    medal = MedalTier.Silver;
                } else if (score >= MedalTier.Bronze.getThreshold()) {
                    medal = MedalTier.Bronze;
                }
            }
            return medal;
        }

        /**
         * Medal tiers with the minimum score for each
         */
        public enum MedalTier {
            /**
             * Thresholds are checked from Gold down, so each tier covers scores from its own
             * threshold up to the next one. The -1 of NotTaken is never compared.
             */
            NotTaken(-1),
            Bronze(0),
            Silver(70),
            Gold(90);

            private double threshold;
            public double getThreshold() {
                return threshold;
            }

            private MedalTier(double threshold) {
                this.threshold = threshold;
            }
        }
    }
}
