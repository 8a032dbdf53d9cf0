/*
 * Stand-in for Optimizely's android-sdk 1.x (com.optimizely.ab:android-sdk, not served). Only the
 * members the app calls. Nothing is downloaded: initialize hands a client to the listener at once,
 * and that client assigns no variation and sends no event.
 */
package com.optimizely.ab.android.sdk;

import android.app.Activity;

import java.util.concurrent.TimeUnit;

public class OptimizelyManager {

    private final String projectId;
    private final OptimizelyClient optimizelyClient = new OptimizelyClient();

    private OptimizelyManager(String projectId) {
        this.projectId = projectId;
    }

    public static Builder builder(String projectId) {
        return new Builder(projectId);
    }

    /** Starts the client; the listener is called at once. */
    public void initialize(Activity activity, OptimizelyStartListener optimizelyStartListener) {
        optimizelyStartListener.onStart(optimizelyClient);
    }

    public OptimizelyClient getOptimizely() {
        return optimizelyClient;
    }

    public static class Builder {

        private final String projectId;
        private long eventHandlerDispatchInterval = -1;
        private long dataFileDownloadInterval = -1;

        Builder(String projectId) {
            this.projectId = projectId;
        }

        public Builder withEventHandlerDispatchInterval(long interval, TimeUnit timeUnit) {
            this.eventHandlerDispatchInterval = timeUnit.toSeconds(interval);
            return this;
        }

        public Builder withDataFileDownloadInterval(long interval, TimeUnit timeUnit) {
            this.dataFileDownloadInterval = timeUnit.toSeconds(interval);
            return this;
        }

        public OptimizelyManager build() {
            return new OptimizelyManager(projectId);
        }
    }
}
