package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CopyOnWriteArrayList;
import timber.log.Timber;

/**
 * Model for state of a quiz session
 */
public class QuizSession {
    /**
     * One state per problem, in quiz order. currentIndex points into this list.
     */
    private final List<QuestionState> questionStates = new ArrayList<>();
    private int currentIndex;
    /**
     * True until next() first moves forward. previous() never clears it.
     */
    private boolean onFirstPass;
    private final List<TickListener> tickListeners;
    private Stopwatch sessionTimer;
    private Timer tickTimer;

    /**
     * Initialize a new session
     *
     * @param problems the questions in order for the quiz
     */
    public QuizSession(List<ProblemSetProblem> problems) {
        for (ProblemSetProblem qu : problems) {
            questionStates.add(new QuestionState(qu));
        }
        if (currentIndex < 0 || currentIndex > problems.size() - 1) {
            Timber.e("Invalid currentQuestionIndex %d, count of questions: %d", currentIndex, problems.size());
        }
        currentIndex = 0;
        onFirstPass = true;
        tickListeners = new CopyOnWriteArrayList<>();
        sessionTimer = new ElapsedStopwatch();
        tickTimer = new Timer();
    }

    /**
     * Each call cancels any previous Timer and makes a new one. Pair start or resume with
     * stop or pause.
     */
    private void startTicking() {
        stopTicking();
        tickTimer = new Timer();
        // Ticks every 1000 ms with no initial delay on the Timer's own thread, so listeners are
        // called off the UI thread.
        tickTimer.schedule(new TickTask(), 0, 1000);
    }

    private void stopTicking() {
        // Null after stopping, so a second stop, or a pause after stop, does nothing to the timer.
        if (tickTimer != null) {
            tickTimer.cancel();
            tickTimer = null;
        }
    }

    private Stopwatch getCurrentStopwatch() {
        QuestionState qu = getCurrentState();
        return qu != null ? qu.getStopwatch() : null;
    }

    private void startCurrentStopwatch() {
        Stopwatch sw = getCurrentStopwatch();
        if (sw != null) {
            sw.start();
        }
    }

    private void stopCurrentStopwatch() {
        Stopwatch sw = getCurrentStopwatch();
        if (sw != null) {
            sw.stop();
        }
    }

    private void pauseCurrentStopwatch() {
        Stopwatch sw = getCurrentStopwatch();
        if (sw != null) {
            sw.pause();
        }
    }

    private void resumeCurrentStopwatch() {
        Stopwatch sw = getCurrentStopwatch();
        if (sw != null) {
            sw.resume();
        }
    }

    /**
     * Start/reset all timers
     */
    public void start() {
        // start resets only the session and current question to 0. Other questions keep their
        // totals.
        sessionTimer.start();
        startCurrentStopwatch();
        startTicking();
    }

    /**
     * Complete the quiz and stop all timers
     */
    public void stop() {
        // Ticking stops first, so no tick runs between stopping the watches.
        stopTicking();
        sessionTimer.stop();
        stopCurrentStopwatch();
    }

    /**
     * Pause all active timers
     */
    public void pause() {
        stopTicking();
        sessionTimer.pause();
        pauseCurrentStopwatch();
    }

    /**
     * Resume all active timers
     */
    public void resume() {
        sessionTimer.resume();
        resumeCurrentStopwatch();
        startTicking();
    }

    public int getAnsweredCount() {
        int n = 0;
        for (QuestionState qs : questionStates) {
            // A selection counts only if it maps to an existing answer.
            n = qs.getSelectedAnswer() != null ? n + 1 : n;
        }
        return n;
    }

    public int getQuestionCount() {
        return questionStates.size();
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    /**
     * @return True if the question pointer is at the first question, False otherwise
     */
    public boolean isFirst() {
        return currentIndex == 0;
    }

    /**
     * @return True if the question pointer is at the last question, False otherwise
     */
    public boolean isLast() {
        // With no questions this is false while isFirst is true.
        return currentIndex == questionStates.size() - 1;
    }

    public QuestionState getCurrentState() {
        // Null when the list is empty, so the stopwatch helpers do nothing then.
        return currentIndex >= 0 && currentIndex <= questionStates.size() - 1
                ? questionStates.get(currentIndex)
                : null;
    }

    /**
     * Move the question pointer to the next index, pause the current stopwatch, and resume the
     * stopwatch of the new question.
     *
     * @return The state of the next question, if the question index can be advanced. Null otherwise
     */
    public QuestionState next() {
        QuestionState qu = null;
        if (currentIndex < questionStates.size() - 1) {
            // Leaving any question ends the first pass for good, even if previous() later goes
            // back.
            onFirstPass = false;
            QuestionState qu2 = getCurrentState();
            qu = questionStates.get(++currentIndex);
            // update timers
            qu2.getStopwatch().pause();
            qu.getStopwatch().resume();
        }
        return qu;
    }

    /**
     * Move the question pointer to the previous index, pause the current stopwatch, and resume
     * the stopwatch of the new question
     *
     * @return The state of the previous question, if the question index can be reverted. Null otherwise
     */
    public QuestionState previous() {
        QuestionState qu = null;
        if (currentIndex > 0) {
            QuestionState qu2 = getCurrentState();

            qu = questionStates.get(--currentIndex);
            // update timers
            qu2.getStopwatch().pause();
            qu.getStopwatch().resume();
        }
        return qu;
    }

    private void notifyTick() {
        // Times are read per listener, so listeners may see slightly different values within one
        // tick.
        for (TickListener qq : tickListeners) {
            Stopwatch sw = getCurrentStopwatch();
            long qTime = sw != null ? sw.getElapsed() : 0;
            qq.onTick(onFirstPass, sessionTimer.getElapsed(), qTime);
        }
    }

    public List<ProblemRespondentAnswer> getResults() {
        List<ProblemRespondentAnswer> results = new ArrayList<>();
        for (QuestionState qu : questionStates) {
            ProblemQuestionAnswer answer = qu.getSelectedAnswer();
            // Unanswered questions are left out of the results.
            if (answer != null) {
                ProblemRespondentAnswer resp = new ProblemRespondentAnswer();
                resp.setProblemQuestionId(qu.getQuestionContent().getId());
                resp.setProblemQuestionAnswerId(answer.getId());
                // Stopwatch time is in ms. Results take whole seconds, truncated, e.g. 2999 ms
                // gives 2.
                resp.setCompletionTime(qu.getStopwatch().getElapsed() / 1000);
                results.add(resp);
            }
        }
        return results;
    }

    public void addTickListener(TickListener listener) {
        tickListeners.add(listener);
    }

    public void removeTickListener(TickListener listener) {
        tickListeners.remove(listener);
    }

    /**
     * Interface for clients that request regular ticks for timer updates
     */
    public interface TickListener {
        void onTick(boolean onFirstPass, long totalTime, long questionTime);
    }

    /**
     * Handle periodic updating of timers
     */
    class TickTask extends TimerTask {
        @Override
        public void run() {
            // next tick action
            sessionTimer.tick();
            // Every watch is ticked, but only running ones add time.
            for (QuestionState qu : questionStates) {
                qu.getStopwatch().tick();
            }
            notifyTick();
        }
    }

    /**
     * Internal state of individual questions
     */
    public class QuestionState {
        private final ProblemSetProblem question;
        private Stopwatch stopwatch;
        /**
         * 1-based: 1 picks the first answer, and null means nothing selected.
         */
        private Integer selectedIndex;
        private Map<Long, Integer> scoreIndex;

        public QuestionState(ProblemSetProblem question) {
            selectedIndex = null;
            this.question = question;
            this.stopwatch = new ElapsedStopwatch();
        }

        public Stopwatch getStopwatch() {
            return stopwatch;
        }

        public ProblemSetProblem getQuestion() {
            return question;
        }

        public ProblemQuestion getQuestionContent() {
            return question.getProblemQuestion();
        }

        public void setSelectedIndex(int selectedIndex) {
            this.selectedIndex = selectedIndex;
        }

        public ProblemQuestionAnswer getSelectedAnswer() {
            ProblemQuestionAnswer a = null;
            if (selectedIndex != null) {
                ProblemQuestion qu = getQuestionContent();
                List<ProblemQuestionAnswer> answers = qu == null ? null : qu.getProblemQuestionAnswers();
                if (answers != null) {
                    a = ListUtils.getOrNull(answers, selectedIndex - 1);
                }
            }
            return a;
        }

        public void updateContent(ProblemQuestion qu) {
            List<ProblemQuestionAnswer> answers = qu.getProblemQuestionAnswers();
            // The first content fixes the answer order. Later content is sorted back into that
            // order so a stored selectedIndex keeps pointing at the same answer.
            if (scoreIndex == null) {
                scoreIndex = IndexMaps.buildIndexMap(answers);
            } else {
                IndexMaps.sortByIndex(answers, scoreIndex);
            }
            question.setProblemQuestion(qu);
        }
    }
}
