/*
 * Stand-in for Optimizely's android-sdk 1.x OptimizelyClient (not served). With no datafile there
 * is no experiment: activate assigns no variation and track records nothing remote.
 */
package com.optimizely.ab.android.sdk;

import com.optimizely.ab.config.Variation;

import java.util.Map;

public class OptimizelyClient {

    OptimizelyClient() {
    }

    /** The user's variation of the experiment; always null here (no variation assigned). */
    public Variation activate(String experimentKey, String userId) {
        return null;
    }

    /** Records a conversion event; this stand-in sends it nowhere. */
    public void track(String eventName, String userId, Map<String, String> attributes,
            Map<String, ?> eventTags) {
    }
}
