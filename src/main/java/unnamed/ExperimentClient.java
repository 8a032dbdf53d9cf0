package unnamed;

import android.app.Activity;

import java.util.Map;

/**
 * Provides access to the Optimizely experiment client.
 */
public interface ExperimentClient {
    /**
     * Sends an event to the Optimizely service
     * @param userId Id of the user
     * @param eventToTrack Event type name
     * @param attributes A map of event attributes
     * @param eventTags A map of event tags
     */
    void trackEvent(
            String userId,
            String eventToTrack,
            Map<String, String> attributes,
            Map<String, Object> eventTags);

    /**
     * Gets the Optimizely variation for the specified experiment and user id.
     * @param userId Id of the user
     * @param experimentKey Key to reference the experiment.
     * @return Variation identifier (key)
     */
    String getVariant(String userId, String experimentKey);

    /**
     * Complete initialization.
     */
    void initialize();

    /**
     * Invokes the callback once the Optimizely client is ready for use.
     * @param activity Activity with which the initialization will be associated.
     * @param runnable Runnable for the callback.
     */
    void runWhenReady(Activity activity, Runnable runnable);

    /**
     * Returns the id to pass as userId to trackEvent and getVariant. Passing the same id on every
     * call keeps one user in the same experiment variation.
     */
    String getUserId();
}
