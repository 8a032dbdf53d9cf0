/*
 * Receives a result naming the screen shown before the current one.
 */
package unnamed;

public interface ResultCallback2 {
    void onResult(AnalyticsEvent.ScreenName prevScreen);
}
