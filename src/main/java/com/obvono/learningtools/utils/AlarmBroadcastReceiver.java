package com.obvono.learningtools.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.obvono.learningtools.LearningToolsApplication;

import timber.log.Timber;

/**
 * Receives the daily question-of-the-day alarm set by QotdNotificationScheduler and has the
 * scheduler post the notification.
 */
public class AlarmBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Timber.i("Qotd alarm received");
        LearningToolsApplication.getInstance().getServices().triggerQotdNotification();
    }
}
