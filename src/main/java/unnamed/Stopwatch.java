/*
 * Controls a timer through start, pause, resume, stop and tick, and reports the elapsed time.
 */
package unnamed;

/**
 * Interface for stopwatch
 */
public interface Stopwatch {
    public void start();

    public void pause();

    public void resume();

    public void stop();

    public void tick();

    public long getElapsed();
}
