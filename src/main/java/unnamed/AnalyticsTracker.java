package unnamed;

/**
 * Receives analytics events and error reports, plus the user and app they belong to.
 */
public interface AnalyticsTracker {
	public void setUser(long userId, String role);

	/**
	 * Set the app identifier to send along with analytics events.
	 * @param appName the name of the app to identify when sending events
	 */
	public void setApp(String appName);

	public void sendEvent(AnalyticsEvent event);

	/**
	 * Other names callers use for sendEvent.
	 */
	default void track(AnalyticsEvent event) { sendEvent(event); }
	default void logEvent(AnalyticsEvent event) { sendEvent(event); }
	default void trackEvent(AnalyticsEvent event) { sendEvent(event); }
	default void record(AnalyticsEvent event) { sendEvent(event); }

	public void logError(ErrorReport report);
}
