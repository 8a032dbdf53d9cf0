package unnamed;

import android.app.Activity;

import com.optimizely.ab.android.sdk.OptimizelyClient;
import com.optimizely.ab.android.sdk.OptimizelyManager;
import com.optimizely.ab.android.sdk.OptimizelyStartListener;
import com.optimizely.ab.config.Variation;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.TimeUnit;
import timber.log.Timber;

/**
 * Provides access to the Optimizely experiment client.
 */
public class OptimizelyExperimentClient implements ExperimentClient {

    /**
     * READY is set only when the Optimizely start listener fires. Nothing resets it to
     * UNINITIALIZED.
     */
    enum ClientState {
        UNINITIALIZED,
        READY
    }

    private final AppPreferences preferences;

    private final String projectKey;

    private volatile ClientState state;

    private OptimizelyManager optimizelyManager;

    /**
     * Configures an optimizely client using the specified project key.
     * @param projectKey The project key these events should be tracked for.
     */
    public OptimizelyExperimentClient(AppPreferences preferences, String projectKey) {
        this.preferences = preferences;
        this.projectKey = projectKey;
        this.state = ClientState.UNINITIALIZED;
    }

    /**
     * Waits through WaitUtils for the state to become READY. Returns false if it does not get
     * there in time.
     */
    private boolean awaitReady() {
        boolean isReady = WaitUtils.waitUntil(
                false,
                100L,
                2000L,
                new WaitUtils.Condition() {
                    @Override
                    public boolean check() {
                        return state == ClientState.READY;
                    }
                });
        return isReady;
    }

    @Override
    public void initialize() {
        // Event dispatch and datafile download are both set to run once a day.
        OptimizelyManager.Builder builder = OptimizelyManager.builder(projectKey);
        builder.withEventHandlerDispatchInterval(1, TimeUnit.DAYS);
        builder.withDataFileDownloadInterval(1, TimeUnit.DAYS);
        // This only builds the manager; the client is started in runWhenReady. initialize must
        // therefore run first, or optimizelyManager is still null there.
        optimizelyManager = builder.build();
    }

    @Override
    public void runWhenReady(Activity activity, Runnable runnable) {
        // Once the client is ready, the runnable is posted straight to the UI thread. Before that,
        // each call starts another initialize, and the runnable is posted after start completes.
        if (this.state == ClientState.READY) {
            activity.runOnUiThread(runnable);
        } else {
            optimizelyManager.initialize(activity, new OptimizelyStartListener() {
                @Override
                public void onStart(OptimizelyClient client) {
                    state = ClientState.READY;
                    activity.runOnUiThread(runnable);
                }
            });
        }
    }

    @Override
    public String getVariant(String userId, String experimentKey) {
        // If the client is not yet ready, the calling thread blocks while waiting. Returns null on
        // timeout, and also when activate returns no variation for this user.
        if (this.state == ClientState.READY || awaitReady()) {
            Variation variation = optimizelyManager.getOptimizely().activate(experimentKey, userId);
            return variation != null ? variation.getKey() : null;
        } else {
            Timber.w("Optimizely client failed to initialize after %d ms.", 2000L);
            return null;
        }
    }

    /**
     * Sends an event to the Optimizely service
     * @param userId Id of the user
     * @param eventToTrack Event type name
     * @param attributes A map of event attributes
     * @param eventTags A map of event tags
     */
    @Override
    public void trackEvent(
            String userId,
            String eventToTrack,
            Map<String, String> attributes,
            Map<String, Object> eventTags) {
        // Events sent before READY are dropped, not queued.
        if (this.state == ClientState.READY) {
            optimizelyManager.getOptimizely().track(
                    eventToTrack,
                    userId,
                    attributes,
                    eventTags);
        } else {
            Timber.w("Optimizely client not initialized, skipping goal event");
        }
    }

    /**
     * Gets an identifier for the user.  A random id is generated on first use and
     * saved to the preferences.
     *
     * @return Identifier to be used as ab testing user id
     */
    @Override
    public String getUserId() {
        // The generated UUID is saved, so later calls and later app runs return the same id.
        String result = preferences.getAbTestingUserId();
        if (result == null) {
            result = UUID.randomUUID().toString();
            preferences.setAbTestingUserId(result);
        }
        return result;
    }
}
