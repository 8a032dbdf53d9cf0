/*
 * Measures running time in milliseconds from the wall clock. Each interval since lastStart is
 * added to elapsedMillis whenever the stopwatch pauses, stops or ticks.
 */
package unnamed;

import java.util.Calendar;

/**
 * Default implementation of stopwatch
 */
public class ElapsedStopwatch implements Stopwatch {
    private long elapsedMillis;
    private long lastStart;
    private boolean running;

    private long now() {
        return Calendar.getInstance().getTimeInMillis();
    }

    /**
     * lastStart moves to now after each addition, so no interval is counted twice. For example,
     * start at 1000 and tick at 1500 and 2200 to get 500 and then 1200.
     */
    private void accumulate() {
        long n = now();
        elapsedMillis += n - lastStart;
        lastStart = n;
    }

    @Override
    public void start() {
        // start resets the total, while resume keeps it.
        elapsedMillis = 0;
        lastStart = now();
        running = true;
    }

    @Override
    public void pause() {
        if (running) {
            accumulate();
            running = false;
        }
    }

    @Override
    public void resume() {
        if (!running) {
            lastStart = now();
            running = true;
        }
    }

    @Override
    public void stop() {
        if (running) {
            accumulate();
            running = false;
        }
    }

    @Override
    public void tick() {
        if (running) {
            accumulate();
        }
    }

    @Override
    public long getElapsed() {
        return elapsedMillis;
    }
}
