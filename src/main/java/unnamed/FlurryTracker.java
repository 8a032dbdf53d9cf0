/*
 * Sends analytics events and errors to Flurry and adds the current user role and app name as event
 * parameters. Until the session-start callback sets ready, events and errors are buffered in lists
 * that are created on first use. The callback replays errors first, then events, and drops the
 * lists. The user id and role go to Flurry user properties at once, without waiting for the
 * session.
 */
package unnamed;

import android.content.Context;
import com.flurry.android.FlurryAgent;
import com.flurry.android.FlurryAgentListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import timber.log.Timber;

/**
 * Tracker that logs data to Flurry
 */
public class FlurryTracker implements AnalyticsTracker {
    private final static String USER_ROLE_KEY = "User Role";
    private final static String APP_KEY = "App";

    private String userRole;
    private String appName;

    private boolean ready = false;
    private List<AnalyticsEvent> queuedEvents;
    private List<ErrorReport> queuedTimings;

    public FlurryTracker(Context context) {
        FlurryAgent.setUserId("<unknown>");
        new FlurryAgent.Builder()
                .withLogEnabled(false)
                .withCaptureUncaughtExceptions(true)
                .withListener(new FlurryAgentListener() {
                    @Override
                    public void onSessionStarted() {
                        // ready is set before the replay, so the logError and sendEvent calls
                        // below send directly instead of queuing again.
                        ready = true;
                        if (queuedTimings != null) {
                            for (ErrorReport t : queuedTimings) {
                                logError(t);
                            }
                            // Setting the list to null after the replay marks the queue as drained
                            // and releases it.
                            queuedTimings = null;
                        }
                        if (queuedEvents != null) {
                            for (AnalyticsEvent e : queuedEvents) {
                                sendEvent(e);
                            }
                            queuedEvents = null;
                        }
                    }
                })
                .build(context, "YOUR_FLURRY_API_KEY");
    }

    @Override
    public void setUser(long id, String role) {
        Timber.d("(Flurry) User id %d User Role %s", id, role);
        this.userRole = role;
        FlurryAgent.setUserId(Long.toString(id));
        FlurryAgent.UserProperties.set(USER_ROLE_KEY, role);
    }

    @Override
    public void setApp(String app) {
        Timber.d("(Flurry) App %s", app);
        this.appName = app;
        FlurryAgent.UserProperties.set(APP_KEY, app);
    }

    @Override
    public void sendEvent(AnalyticsEvent event) {
        if (ready) {
            // When the event has a map, the map returned by getParams is modified in place to hold
            // the role and app keys. A new map is created only when there was none.
            Map<String, String> p = event.getParams();
            if (userRole != null) {
                if (p == null) {
                    p = new HashMap<>();
                }
                p.put(USER_ROLE_KEY, userRole);
            }
            if (appName != null) {
                if (p == null) {
                    p = new HashMap<>();
                }
                p.put(APP_KEY, appName);
            }
            
            // With no role, no app name and no event params, the event is logged without a
            // parameter map.
            if (p == null) {
                Timber.d("(Flurry) Send Event: [%s]", event.getName());
                FlurryAgent.logEvent(event.getName());
            } else {
                Timber.d("(Flurry) Send Event: [%s] with %d params", event.getName(), p.size());
                FlurryAgent.logEvent(event.getName(), p);
                Iterator it = p.entrySet().iterator();
                while (it.hasNext()) {
                    Map.Entry pairs = (Map.Entry)it.next();
                    Timber.d("(Flurry)   param: [%s] = [%s]", pairs.getKey(), pairs.getValue());
                }
            }
        } else {
            if (queuedEvents == null) { queuedEvents = new ArrayList<>(); }
            queuedEvents.add(event);
        }
    }

    @Override
    public void logError(ErrorReport error) {
        if (ready) {
            // Tag and message are joined with no separator to form the error id, and the message
            // and class arguments are empty.
            FlurryAgent.onError(error.getTag() + error.getMessage(), "", "");
        } else {
            // Errors are queued apart from events so the replay can send them first.
            if (queuedTimings == null) { queuedTimings = new ArrayList<>(); }
            queuedTimings.add(error);
        }
    }
}
