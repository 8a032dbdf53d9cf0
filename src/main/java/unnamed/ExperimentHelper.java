/*
 * Tracks one A/B experiment in static state. init stores the variant name the client returns for
 * the current user. The log methods send one tracked event only while that variant is non-null and
 * no user id has yet been saved in preferences.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

public class ExperimentHelper {
    /**
     * Stays null until init runs, and also stays null when the client returns no variant. Null
     * means the experiment is inactive.
     */
    private static String experimentName = null;

    public static void init(ExperimentClient analyticsTracker) {
        experimentName = analyticsTracker.getVariant(analyticsTracker.getUserId(), "require_register_experiment");
    }

    public static boolean isExperimentActive() {
        return experimentName != null;
    }

    public static boolean isExperimentGroup() {
        return experimentName != null && experimentName.equalsIgnoreCase("experiment");
    }

    public static void logRegistration(ExperimentClient analyticsTracker, AppPreferences preferences, long id, String flavor) {
        logEvent(analyticsTracker, "did_register", preferences, id, flavor);
    }

    public static void logLogin(ExperimentClient analyticsTracker, AppPreferences preferences, long id, String flavor) {
        logEvent(analyticsTracker, "did_login", preferences, id, flavor);
    }

    public static void logEvent(ExperimentClient analyticsTracker, String eventName, AppPreferences preferences, long id, String flavor) {
        boolean didRegister = preferences.getAbTestingDidRegisterVtUserId() != null;
        if (isExperimentActive() && !didRegister) {
            // The id is saved before the event is sent, so later calls with the same preferences
            // skip sending. Whichever of did_register or did_login comes first is the one tracked.
            preferences.setAbTestingDidRegisterVtUserId(id);
            Map<String, String> params = new HashMap<String, String>(1);
            params.put("vt_flavor", flavor);
            Map<String, Object> properties = new HashMap<String, Object>(1);
            properties.put("vt_user_id", id);
            analyticsTracker.trackEvent(analyticsTracker.getUserId(), eventName, params, properties);
        }
    }
}
