/*
 * Stand-in for Optimizely's android-sdk 1.x OptimizelyStartListener (not served): told when the
 * client is ready.
 */
package com.optimizely.ab.android.sdk;

public interface OptimizelyStartListener {
    void onStart(OptimizelyClient optimizely);
}
