/*
 * Logs analytics calls through Timber instead of sending them anywhere. setUser and setApp
 * remember a role and an app name, and sendEvent adds both to the event's parameters before
 * printing each entry.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;
import timber.log.Timber;

public class DummyAnalyticsTracker implements AnalyticsTracker {
	private static String userRoleKey = "User Role";
	private static String appKey = "App";
	private String userRole;
	private String app;

	public DummyAnalyticsTracker() {
	}

	@Override
	public void setUser(long userId, String userRole) {
		Timber.v("(Dummy) User id %d User Role %s", userId, userRole);
		this.userRole = userRole;
	}

	@Override
	public void setApp(String app) {
		Timber.v("(Dummy) App %s", app);
		this.app = app;
	}

	@Override
	public void sendEvent(AnalyticsEvent event) {
		// When the event already has a map, "User Role" and "App" are put into that same map, so
		// the event itself is changed. A null map is replaced by a local one that is only logged.
		Timber.v("(Dummy) Send Event: [%s]", event.getName());
		Map<String, String> params = event.getParams();

		if (userRole != null) {
			if (params == null) {
				params = new HashMap<String, String>();
			}
			params.put(userRoleKey, userRole);
		}

		if (app != null) {
			if (params == null) {
				params = new HashMap<String, String>();
			}
			params.put(appKey, app);
		}

		if (params != null) {
			Timber.v("(Dummy) with %d params", params.size());
			for (Map.Entry<String, String> entry : params.entrySet()) {
				Timber.v("(Dummy) param: [%s] = [%s]", entry.getKey(), entry.getValue());
			}
		}
	}

	@Override
	public void logError(ErrorReport report) {
	}
}
