/*
 * Reports only screen views to Google Analytics. An event named as the View type that carries a
 * Screen parameter sets the tracker's screen name and sends a screen-view hit. When an app name is
 * set, a View-category event with the app name as its action is sent first. setUser and logError
 * do nothing.
 */
package unnamed;

import android.content.Context;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import com.obvono.learningtools.apbiology.R;
import timber.log.Timber;

/**
 * Tracker that logs data to Google Analytics
 */
public class GoogleTracker implements AnalyticsTracker {
    private Tracker tracker;
    private String screenKey = AnalyticsEvent.ParamKey.Screen.getLabel();
    private String appName;

    public GoogleTracker(Context context) {
        Timber.d("(Google) Analytics initialization");
        // The tracker's settings come from the app_tracker XML resource.
        tracker = GoogleAnalytics.getInstance(context).newTracker(R.xml.app_tracker);
    }

    @Override
    public void setUser(long id, String role) {
    }

    @Override
    public void setApp(String app) {
        appName = app;
    }

    @Override
    public void sendEvent(AnalyticsEvent event) {
        String screen = event.getParams() == null ? null : event.getParams().get(screenKey);

        if (AnalyticsEvent.EventType.View.getLabel().equals(event.getName()) && screen != null) {
            // The screen name stays set on the tracker, so it also applies to later hits.
            tracker.setScreenName(screen);
            if (appName != null) {
                tracker.send(new HitBuilders.EventBuilder()
                                .setCategory(AnalyticsEvent.EventType.View.getLabel())
                                .setAction(appName)
                                .build()
                );
            }
            tracker.send(new HitBuilders.ScreenViewBuilder().build());
            Timber.d("(Google) send Screen View of [%s]", screen);
        }
    }

    @Override
    public void logError(ErrorReport error) {
    }
}
