/*
 * Stand-in for the app's crash-reporting service, whose SDK is not part of this build (the first
 * commit calls it but does not carry it).
 */
package unnamed;

import android.app.Activity;

import timber.log.Timber;

/**
 * Entry point of the crash-reporting service. This build carries no crash-reporting SDK, so
 * init only notes the call; crashes still reach the analytics tracker's own crash reporting.
 */
public class ErrorReporter {
    public static void init(Activity activity) {
        Timber.d("Crash reporting not included, nothing to register for %s", activity.getClass().getSimpleName());
    }
}
