/*
 * Stand-in for the app's start-up of outside SDKs, none of which is part of this build (the first
 * commit calls it but does not carry it).
 */
package unnamed;

import android.app.Application;

import timber.log.Timber;

/**
 * Entry point for the start-up of outside SDKs. This build carries none of them, so initialize only
 * notes the call.
 */
public class AppInitializer {
    public static void initialize(Application application) {
        Timber.d("No outside SDK to initialize for %s", application.getPackageName());
    }
}
