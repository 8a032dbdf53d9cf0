/*
 * Settings screen: the activity shows LearningPreferencesFragment over android.R.id.content, with
 * an up button that closes it. The fragment loads R.xml.preferences and keeps the summary of the
 * qotdNotificationTime list set to the label of its value. While resumed, it also listens to the
 * default shared preferences. When either qotd setting changes, it logs an analytics event and
 * schedules or cancels notifications using the current pair of values.
 */
package com.obvono.learningtools.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.view.MenuItem;

import com.obvono.learningtools.LearningToolsApplication;
import com.obvono.learningtools.apbiology.R;

import unnamed.AnalyticsEvent;
import timber.log.Timber;
import unnamed.NotificationScheduler;

public class LearningPreferencesActivity extends VTActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTrackedScreen(AnalyticsEvent.ScreenName.Settings);
        super.onCreate(savedInstanceState);
        if(getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        getFragmentManager().beginTransaction().replace(android.R.id.content,
                    new LearningPreferencesFragment()).commit();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home: {
                // Up goes back by finishing this activity rather than starting another one.
                finish();
                return  true;
            }
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    public static class LearningPreferencesFragment extends PreferenceFragment implements SharedPreferences.OnSharedPreferenceChangeListener {

        private ListPreference qotdTimePreference;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            addPreferencesFromResource(R.xml.preferences);

            qotdTimePreference = (ListPreference)findPreference("qotdNotificationTime");
            String value = qotdTimePreference.getValue();
            // With no stored value, the first entry value becomes the default, so updateSummary
            // gets a value that is in the list.
            if(value == null) {
                qotdTimePreference.setValue((String) qotdTimePreference.getEntryValues()[0]);
                value = qotdTimePreference.getValue();
            }
            updateSummary(value);

            // Returning true lets the new value be saved. The summary is taken from newValue
            // because this runs before the stored value changes.
            qotdTimePreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    updateSummary(newValue.toString());
                    return true;
                }
            });
        }

        @Override
        public void onResume() {
            super.onResume();
            getPreferenceManager();
            // Registered here and unregistered in onPause, so changes made while the fragment is
            // paused are not handled.
            PreferenceManager.getDefaultSharedPreferences(getActivity()).registerOnSharedPreferenceChangeListener(this);
        }

        @Override
        public void onPause() {
            getPreferenceManager();
            PreferenceManager.getDefaultSharedPreferences(getActivity()).unregisterOnSharedPreferenceChangeListener(this);
            super.onPause();
        }

        private void updateSummary(String newValue) {
            // entries and entryValues are parallel arrays, so the value's index picks its display
            // label; for example, if "12" is the third entry value, the third entry becomes the
            // summary.
            int index = qotdTimePreference.findIndexOfValue(newValue);
            CharSequence title = qotdTimePreference.getEntries()[index];
            qotdTimePreference.setSummary(title);
        }

        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
            Timber.v("onSharedPreferenceChanged: %s", key);
            // Both settings are read again on every change; the time is stored as a string and
            // parsed, with "12" used when it is absent.
            boolean qotdIsEnabled = sharedPreferences.getBoolean("qotdEnableNotifications", false);
            int time = Integer.parseInt(sharedPreferences.getString("qotdNotificationTime", "12"));

            boolean isNewEvent = false;
            // Only the two qotd keys log and reschedule; any other key leaves isNewEvent false and
            // nothing more happens. Example: setting qotdNotificationTime to "18" while enabled
            // logs value 18 and then calls scheduleNotifications(18, 0).
            if(key.equals("qotdEnableNotifications")) {
                isNewEvent = true;
                LearningToolsApplication.getInstance().getAppComponent().getAnalytics().track(
                    new AnalyticsEvent.AnalyticsEventBuilder()
                        .setScreen(AnalyticsEvent.ScreenName.Settings)
                        .setEventType(AnalyticsEvent.EventType.Info)
                        .setAction(qotdIsEnabled ? AnalyticsEvent.ActionType.Enable : AnalyticsEvent.ActionType.Disable)
                        .putParam(AnalyticsEvent.ParamKey.Type, "QotD")
                        .build());
            } else if(key.equals("qotdNotificationTime")) {
                isNewEvent = true;
                LearningToolsApplication.getInstance().getAppComponent().getAnalytics().track(
                    new AnalyticsEvent.AnalyticsEventBuilder()
                        .setScreen(AnalyticsEvent.ScreenName.Settings)
                        .setEventType(AnalyticsEvent.EventType.Info)
                        .putParam(AnalyticsEvent.ParamKey.Value, time)
                        .putParam(AnalyticsEvent.ParamKey.Type, "QotD Time")
                        .build());
            }

            if(isNewEvent) {
                Timber.v("qotdIsEnabled: %s, time: %d", qotdIsEnabled ? "true" : "false", time);
                NotificationScheduler scheduler = LearningToolsApplication.getInstance().getServices();
                // Disabling cancels notifications, and so does any qotd change made while
                // disabled, including a time change.
                if (qotdIsEnabled)
                    scheduler.scheduleNotifications(time, 0);
                else
                    scheduler.cancelNotifications();
            }
        }
    }
}
