/*
 * Stand-in for the app's visit-tracking service, whose SDK is not part of this build (the first
 * commit calls it but does not carry it).
 */
package unnamed;

import android.content.Context;

import timber.log.Timber;

/**
 * Entry point of the visit-tracking service. This build carries no such SDK, so record only notes
 * the visit in the log.
 */
public class VisitTracker {
    public static void record(Context context) {
        Timber.d("Visit of %s", context.getPackageName());
    }
}
