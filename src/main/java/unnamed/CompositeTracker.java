/*
 * Sends each analytics call to a Flurry tracker and then a Google tracker, both created in the
 * constructor.
 */
package unnamed;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Composite analytics tracker for sending data to multiple vendors
 */
public class CompositeTracker implements AnalyticsTracker {

    /**
     * Calls are forwarded in list order. An exception thrown by one tracker ends the loop before
     * the later ones are called.
     */
    private List<AnalyticsTracker> trackers = new ArrayList<>();

    public CompositeTracker(Context context) {
        trackers.add(new FlurryTracker(context));
        trackers.add(new GoogleTracker(context));
    }

    @Override
    public void setUser(long id, String role) {
        for (AnalyticsTracker t : trackers) { t.setUser(id, role); }
    }

    @Override
    public void setApp(String app) {
        for (AnalyticsTracker t : trackers) { t.setApp(app); }
    }

    @Override
    public void sendEvent(AnalyticsEvent event) {
        for (AnalyticsTracker t : trackers) { t.sendEvent(event); }
    }

    @Override
    public void logError(ErrorReport error) {
        for (AnalyticsTracker t : trackers) { t.logError(error); }
    }
}
