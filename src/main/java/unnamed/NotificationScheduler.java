package unnamed;

/**
 * Schedules, cancels and fires the daily question-of-the-day notification.
 */
public interface NotificationScheduler {
    /**
     * Sets the daily alarm for the given hour and minute, replacing any earlier one.
     */
    void scheduleNotifications(int hour, int minute);

    void cancelNotifications();

    /**
     * Shows the question-of-the-day notification now; the alarm calls this.
     */
    void triggerQotdNotification();
}
