/*
 * Schedules a repeating wake-up alarm that broadcasts to AlarmBroadcastReceiver, and builds the
 * question-of-the-day notification when triggerQotdNotification is called. The notification names
 * the current subject when one is found, using a text picked at random from a string array;
 * otherwise it shows a generic text. Tapping it opens QuestionDayActivity on top of MainActivity.
 * The PendingIntent made in the constructor is used both to set and to cancel the alarm.
 */
package unnamed;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;

import com.obvono.learningtools.LearningToolsApplication;
import com.obvono.learningtools.activity.MainActivity;
import com.obvono.learningtools.activity.QuestionDayActivity;
import com.obvono.learningtools.apbiology.R;
import com.obvono.learningtools.utils.AlarmBroadcastReceiver;

import java.util.Calendar;
import java.util.Random;
import timber.log.Timber;

public class QotdNotificationScheduler implements NotificationScheduler {

    private final AppPreferences settings;

    private final Context context;

    /**
     * A broadcast to AlarmBroadcastReceiver with request code 0; AlarmManager.cancel matches the
     * alarm set with this same PendingIntent.
     */
    private PendingIntent alarmIntent;

    private final ProblemRepository problemRepository;

    public QotdNotificationScheduler(
            Context context,
            AppPreferences settings,
            ProblemRepository problemRepository,
            ItemStore store) {
        this.context = context;
        this.problemRepository = problemRepository;
        this.settings = settings;

        alarmIntent = PendingIntent.getBroadcast(context, 0, new Intent(context, AlarmBroadcastReceiver.class), 0);
    }

    /**
     * setRepeating replaces any alarm already set with the same PendingIntent, so a second call
     * reschedules rather than adds an alarm.
     */
    @Override
    public void scheduleNotifications(int hour, int minute) {
        Timber.i("start scheduled Qotd Notifications...");
        Timber.i("HOUR_OF_DAY: %d", Calendar.getInstance().get(Calendar.HOUR_OF_DAY));
        Timber.i("MINUTE: %d", Calendar.getInstance().get(Calendar.MINUTE));
        Timber.i("hour: %d", hour);
        Timber.i("minute: %d", minute);
        long nxt = 0;
        long interval = AlarmManager.INTERVAL_DAY;
        // When the debug setting is on, it overrides hour and minute.
        boolean debugNotify = settings.getDebugToggleQotdNotifyEveryMinute();
        if (debugNotify) {
            // fire in two seconds, then every minute
            nxt = System.currentTimeMillis() + 2000L;
            interval = 60000L;
        } else {
            // Otherwise, the first trigger is the time DateUtils.nextTimeOfDay returns for hour
            // and minute from now, and the alarm repeats every INTERVAL_DAY.
            nxt = computeNextTriggerMillis(hour, minute);
        }

        long now = Calendar.getInstance().getTimeInMillis();
        Timber.i("now-millis: %d", now);
        Timber.i("nxt-millis: %d", nxt);

        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // RTC_WAKEUP uses wall-clock time and wakes the device when the alarm fires.
        am.setRepeating(AlarmManager.RTC_WAKEUP, nxt, interval, alarmIntent);
    }

    private long computeNextTriggerMillis(int hour, int minute) {
        Calendar cal = Calendar.getInstance();

        Calendar nxt = DateUtils.nextTimeOfDay(cal, hour, minute);
        return nxt.getTimeInMillis();
    }

    @Override
    public void cancelNotifications() {
        Timber.i( "stop scheduled Qotd Notifications...");
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        am.cancel(alarmIntent);
    }

    /**
     * Returns a random index in [0, range), or the forced value when one is given; with range 5, a
     * forced 2 gives 2 and a forced 7 gives 4. range must be positive, since Random.nextInt throws
     * otherwise, and a negative forced value passes through unchanged.
     */
    private int randomIndex(Integer forceSpecificValue, int range) {
        Random rand = new Random();
        int result = rand.nextInt(range);
        if (forceSpecificValue != null) {
            // a forced value replaces the random one, clamped to the range
            int forceValue = forceSpecificValue;
            if (forceSpecificValue < range) {
                result = forceSpecificValue;
            } else {
                Timber.w("forceSpecificValue %d out of range %d, set to last value in range", forceValue, range);
                result = range - 1;
            }
        }
        return result;
    }

    /**
     * Picks a string from the array at a random or forced index. An index outside the array, such
     * as a negative forced value, falls back to the default string resource, while the returned
     * index keeps the out-of-range value.
     */
    private Text pickText(Integer forceSpecificValue, int stringArrayResourceId, int default_value_id) {
        String[] textList = context.getResources().getStringArray(stringArrayResourceId);
        int index = randomIndex(forceSpecificValue, textList.length);
        Text notificationText = new Text();
        String text =  context.getString(default_value_id);
        if (index < 0 || index >= textList.length) {
            Timber.w("Random string index %d out of bounds (length=%d).  Use last index in array.", index, textList.length);
        } else {
            text = textList[index];
        }
        notificationText.text = text;
        notificationText.index = index;
        return notificationText;
    }

    private Text pickNoSubjectText(Integer forceSpecificValue) {
        return pickText(forceSpecificValue, R.array.notification_manager_qotd_no_subject_text_values, R.string.notification_manager_qotd_no_subject_text_default);
    }

    private Text pickSubjectText(Integer forceSpecificValue, String subject) {
        Text notificationText = pickText(forceSpecificValue, R.array.notification_manager_qotd_subject_text_values, R.string.notification_manager_qotd_subject_text_default);
        // The chosen template is formatted with the subject as its argument.
        notificationText.text = String.format(notificationText.text, subject);
        return notificationText;
    }

    private void showNotification(String title, String description, int index, Intent activityIntent) {
        int sizeInPixels = context.getResources().getDimensionPixelSize(R.dimen.qotd_notification_icon_size);
        Bitmap largeIcon = BitmapUtils.renderAssetSquare(context, "notification_qotd.svg", sizeInPixels);

        // A fixed id means each new notification replaces the previous one rather than stacking.
        int notificationId = 1;

        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(context)
                        .setSmallIcon(R.drawable.notification_vt)
                        .setContentTitle(title)
                        .setContentText(description)
                        .setLargeIcon(largeIcon)
                        .setColor(ContextCompat.getColor(context, R.color.notification_icon_color))
                        .setAutoCancel(true);

        Intent mainIntent = new Intent(context, MainActivity.class);

        int resultRequestCode = 0;
        // getActivities starts MainActivity and then activityIntent, so MainActivity sits below
        // the question screen. FLAG_UPDATE_CURRENT with the fixed request code replaces the extras
        // of an earlier pending intent.
        PendingIntent resultPendingIntent =
                PendingIntent.getActivities(
                        context,
                        resultRequestCode,
                        new Intent[]{mainIntent, activityIntent},
                        PendingIntent.FLAG_UPDATE_CURRENT
                );
        mBuilder.setContentIntent(resultPendingIntent);

        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        nm.notify(notificationId, mBuilder.build());
    }

    /**
     * Shows nothing when getProblem returns null. The extras carry the subject name and id, a flag
     * marking that the screen came from the notification, and the index of the text shown.
     */
    private void showQotdNotification(long problemSubjectId) {
        Topic problem = problemRepository.getProblem(problemSubjectId);
        if (problem != null) {
            String title = context.getString(R.string.notification_manager_qotd_title);
            Text text = pickSubjectText(null, problem.getSubject());
            Intent intent = new Intent(context, QuestionDayActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("problemSubjectName", problem.getSubject());
            bundle.putLong("problemSubjectId", problemSubjectId);
            bundle.putBoolean("fromQotdNotification", true);
            bundle.putInt("fromQotdNotificationMessageIndex", text.index);
            intent.putExtras(bundle);

            showNotification(title, text.text, text.index, intent);
        }
    }

    /**
     * Used when no subject is known; QuestionDayActivity is opened with no extras.
     */
    private void showDefaultNotification() {
        String title = context.getString(R.string.notification_manager_qotd_title);
        Text text = pickNoSubjectText(null);
        Intent intent = new Intent(context, QuestionDayActivity.class);
        Bundle bundle = new Bundle();
        intent.putExtras(bundle);

        // clear any QuestionDay activity already on top of the stack
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        showNotification(title, text.text, text.index, intent);
    }

    /**
     * The targeted app uses the repository's current subject id; otherwise the event polled from
     * the application supplies it, and no event gives -1. Any id of zero or below leads to the
     * default notification.
     */
    @Override
    public void triggerQotdNotification() {
        long problemSubjectId;
        if (LearningToolsApplication.isTargetedApp()) {
            problemSubjectId = problemRepository.getCurrentSubjectId();
        } else {
            Topic problem = LearningToolsApplication.pollEvent();

            if (problem != null) {
                problemSubjectId = problem.getId();
            } else {
                problemSubjectId = -1;
            }
        }
        Timber.i("trigger QOTD notification for problemSubjectId: %d", problemSubjectId);

        if (problemSubjectId <= 0) {
            showDefaultNotification();
        } else {
            showQotdNotification(problemSubjectId);
        }
    }

    /**
     * Pairs the chosen text with the array index it came from; showQotdNotification passes that
     * index to the activity.
     */
    class Text {
        String text;
        int    index;
    }
}
