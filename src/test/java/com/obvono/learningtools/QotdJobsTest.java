/*
 * Checks the question of the day end to end against the stub server: the day's question loaded
 * into a WebView, answered through the JavaScript bridge, posted and stored as a qotd result, and
 * its concept breakdown; the daily alarm set at sign-in and the notification it posts; and the
 * settings that move or cancel that alarm. The answer is picked by parsing the question HTML for
 * the bridge call, and questionText looks up the asked question in the bundled content.json to tie
 * the shown page to the posted answer. Outcomes are read from three places: the server's recorded
 * respondents, the started intents, and the app's SQLite database opened directly.
 */
package com.obvono.learningtools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.webkit.WebView;
import android.widget.ListView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.obvono.learningtools.activity.FindTutorDrawerActivity;
import com.obvono.learningtools.activity.LearningPreferencesActivity;
import com.obvono.learningtools.activity.MainActivity;
import com.obvono.learningtools.activity.QuestionDayActivity;
import com.obvono.learningtools.activity.ResultsViewActivity;
import com.obvono.learningtools.apbiology.R;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.Calendar;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

import unnamed.AnswerJsBridge;

/** The question of the day, its daily notification and the settings, from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class QotdJobsTest extends WithStubServer {
  @Before
  public void newProcess() {
    UserSteps.freshProcess();
  }

  @Test
  public void theDaysQuestionIsShownAndItsAnswerStoredAsAQotdResult() {
    // A day whose question comes from the diagnostic test, whose results carry the concept breakdown.
    server.setDay(LocalDate.of(2026, 12, 16));
    // Signing in as a student is what schedules the daily alarm and enables the drawer rows used
    // here.
    FindTutorDrawerActivity first = UserSteps.signInAsStudent();
    // Row 3 opens the question of the day, started by the drawer screen itself rather than through
    // MainActivity.
    UserSteps.tapDrawerRow(first, 3);
    QuestionDayActivity qotd =
        UserSteps.open(QuestionDayActivity.class, UserSteps.nextStarted(first, QuestionDayActivity.class));

    // A one-element array lets the lambda hand out the WebView it found, since a lambda can only
    // capture effectively final locals.
    WebView[] question = new WebView[1];
    // Waits for both the view and its first loadDataWithBaseURL call, which is when the question
    // HTML is in place.
    UserSteps.waitFor("the day's question", () -> (question[0] = qotd.findViewById(R.id.webview_question)) != null
        && shadowOf(question[0]).getLastLoadDataWithBaseURL() != null);
    // The request log must show the day's question fetched for subject 10.
    assertTrue(server.requests().contains("GET problem_subjects/10/question_of_the_day"));
    ShadowWebView shown = shadowOf(question[0]);
    String html = shown.getLastLoadDataWithBaseURL().data;
    // Answer buttons in the page call Android.selectAnswer(n); the first call's index is taken as
    // the answer to give.
    Matcher answer = Pattern.compile("Android\\.selectAnswer\\((\\d+)\\)").matcher(html);
    assertTrue("no answers in " + html, answer.find());

    ((AnswerJsBridge) shown.getJavascriptInterface("Android")).selectAnswer(Integer.parseInt(answer.group(1)));

    // Calling the bridge directly does what a tap in the page would; the answer must then start
    // the results screen.
    Intent results = UserSteps.nextStarted(qotd, ResultsViewActivity.class);
    List<JsonObject> respondents = server.respondents();
    // Exactly one respondent reaches the server, and it is flagged qotd.
    assertEquals(1, respondents.size());
    assertTrue(respondents.get(0).get("qotd").getAsBoolean());
    // The first answer's question id ties the posted respondent to the page: that question's text
    // must appear in the shown HTML.
    long asked = respondents.get(0).getAsJsonArray("problem_respondent_answers").get(0).getAsJsonObject()
        .get("problem_question_id").getAsLong();
    assertTrue(html, html.contains(questionText(asked)));
    long id = results.getLongExtra("problemRespondentId", 0);
    // The results screen opens the very respondent the server stored.
    assertEquals(respondents.get(0).get("id").getAsLong(), id);
    // The concept breakdown counts the one question asked.
    WebView page = UserSteps.open(ResultsViewActivity.class, results).findViewById(R.id.webview_results);
    // Waits until the page holds the " of " count text, which marks the breakdown as rendered.
    UserSteps.waitFor("the concept breakdown", () -> UserSteps.page(page) != null && UserSteps.page(page).contains(" of "));
    // Each breakdown entry reads like (1 of 1) or (0 of 1); with one question asked, every total
    // captured here must be 1.
    Matcher counts = Pattern.compile("\\(\\d+ of (\\d+)\\)").matcher(UserSteps.page(page));
    assertTrue(counts.find());
    // A do-while, because the first match was already found by the assertion above and must be
    // checked too.
    do {
      assertEquals("1", counts.group(1));
    } while (counts.find());
    // Opens the app's database read-only to check the stored respondent row apart from the UI.
    SQLiteDatabase db = SQLiteDatabase.openDatabase(
        RuntimeEnvironment.getApplication().getDatabasePath("learning_tools_db").getPath(), null,
        SQLiteDatabase.OPEN_READONLY);
    // The try form closes the cursor and then the database; the row for the shown id must exist
    // with qotd set to 1.
    try (db; Cursor stored = db.rawQuery("SELECT qotd FROM problem_respondent WHERE problem_respondent_id=?",
        new String[] {String.valueOf(id)})) {
      assertTrue(stored.moveToFirst());
      assertEquals(1, stored.getInt(0));
    }
  }

  @Test
  public void theDailyAlarmPostsTheNotificationThatOpensTheQuestionOfTheDay() {
    // Taken before sign-in so the trigger can be checked to fall after the alarm could first have
    // been set.
    long before = System.currentTimeMillis();
    FindTutorDrawerActivity first = UserSteps.signInAsStudent();

    ShadowAlarmManager alarms = shadowOf((AlarmManager) first.getSystemService(Context.ALARM_SERVICE));
    // Sign-in schedules exactly one alarm, a wall-clock wake-up repeating each day, first due at
    // noon.
    assertEquals(1, alarms.getScheduledAlarms().size());
    ShadowAlarmManager.ScheduledAlarm alarm = alarms.getScheduledAlarms().get(0);
    assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
    assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
    assertNextAt(12, before, alarm.getTriggerAtMs());

    // Firing runs the alarm's pending intent; idling the looper lets the receiver post the
    // notification.
    alarms.fireAlarm(alarm);
    ShadowLooper.idleMainLooper();

    NotificationManager notifications = (NotificationManager) first.getSystemService(Context.NOTIFICATION_SERVICE);
    // The notification is posted under id 1.
    Notification posted = shadowOf(notifications).getNotification(1);
    assertNotNull("no notification posted", posted);
    assertEquals("Question of the Day", shadowOf(posted).getContentTitle());
    assertTrue(String.valueOf(shadowOf(posted).getContentText()).contains("AP Biology"));
    // The content intent saves two intents in order, MainActivity first and then the question
    // screen with the subject and the notification flag.
    Intent[] opens = shadowOf(posted.contentIntent).getSavedIntents();
    assertEquals(MainActivity.class.getName(), opens[0].getComponent().getClassName());
    assertEquals(QuestionDayActivity.class.getName(), opens[1].getComponent().getClassName());
    assertEquals(10L, opens[1].getLongExtra("problemSubjectId", 0));
    assertTrue(opens[1].getBooleanExtra("fromQotdNotification", false));
  }

  @Test
  public void turningNotificationsOffInSettingsCancelsTheAlarm() {
    long before = System.currentTimeMillis();
    FindTutorDrawerActivity first = UserSteps.signInAsStudent();
    // Settings opens from the options menu item on the drawer screen.
    shadowOf(first).clickMenuItem(R.id.action_settings);
    LearningPreferencesActivity settings =
        UserSteps.open(LearningPreferencesActivity.class, UserSteps.nextStarted(first, LearningPreferencesActivity.class));
    // The preferences screen hosts its fragment in android.R.id.content.
    PreferenceFragment fragment = (PreferenceFragment) settings.getFragmentManager().findFragmentById(android.R.id.content);
    ShadowAlarmManager alarms = shadowOf((AlarmManager) settings.getSystemService(Context.ALARM_SERVICE));

    ListPreference time = (ListPreference) fragment.findPreference("qotdNotificationTime");
    // The time shows 12 PM by default, matching the noon alarm checked elsewhere.
    assertEquals("12 PM", String.valueOf(time.getSummary()));
    tapPreference(fragment, time);
    AlertDialog hours = (AlertDialog) ShadowDialog.getLatestDialog();
    // Item 4 of the hour list is 6 PM; the change reschedules the one alarm to 18:00 instead of
    // adding a second.
    shadowOf(hours.getListView()).performItemClick(4);
    ShadowLooper.idleMainLooper();
    assertEquals("6 PM", String.valueOf(time.getSummary()));
    assertEquals(1, alarms.getScheduledAlarms().size());
    assertNextAt(18, before, alarms.getScheduledAlarms().get(0).getTriggerAtMs());

    CheckBoxPreference enable = (CheckBoxPreference) fragment.findPreference("qotdEnableNotifications");
    // Notifications start enabled; unchecking the box leaves no scheduled alarm.
    assertTrue(enable.isChecked());
    tapPreference(fragment, enable);

    assertFalse(enable.isChecked());
    assertEquals(0, alarms.getScheduledAlarms().size());
  }

  /** The question's text in the stub server's content. */
  private static String questionText(long id) {
    // content.json is the stub server's content, read from the test classpath as UTF-8.
    try (Reader in = new InputStreamReader(
        QotdJobsTest.class.getClassLoader().getResourceAsStream("stubserver/content.json"), StandardCharsets.UTF_8)) {
      for (JsonElement problem : new JsonParser().parse(in).getAsJsonObject().getAsJsonArray("problems")) {
        for (JsonElement question : problem.getAsJsonObject().getAsJsonArray("questions")) {
          // Scans every problem's questions for the id; the first match's text is returned.
          if (question.getAsJsonObject().get("id").getAsLong() == id) {
            return question.getAsJsonObject().get("question").getAsString();
          }
        }
      }
    } catch (IOException e) {
      // An IO failure becomes an AssertionError so callers need no throws clause.
      throw new AssertionError(e);
    }
    throw new AssertionError("no question " + id);
  }

  /** Taps the preference's row in the settings list. */
  private static void tapPreference(PreferenceFragment fragment, Preference preference) {
    // Preference rows are ListView items; comparing by identity finds the row whose item is this
    // very preference object.
    ListView list = fragment.getView().findViewById(android.R.id.list);
    for (int position = 0; position < list.getAdapter().getCount(); position++) {
      if (list.getAdapter().getItem(position) == preference) {
        shadowOf(list).performItemClick(position);
        // Idles so the click's dialog or checkbox toggle has taken effect before the caller reads
        // it.
        ShadowLooper.idleMainLooper();
        return;
      }
    }
    throw new AssertionError("no row for " + preference.getKey());
  }

  /** The trigger is the first o'clock of that hour after the alarm was set (between before and now). */
  private static void assertNextAt(int hour, long before, long triggerAtMs) {
    // Read in the default time zone that Calendar.getInstance uses; for hour 12 the trigger must
    // be exactly 12:00:00.
    Calendar at = Calendar.getInstance();
    at.setTimeInMillis(triggerAtMs);
    assertEquals(hour, at.get(Calendar.HOUR_OF_DAY));
    assertEquals(0, at.get(Calendar.MINUTE));
    assertEquals(0, at.get(Calendar.SECOND));
    // After before and at most a day past now, so it is the next occurrence of that hour and not
    // one a day later.
    assertTrue(triggerAtMs > before && triggerAtMs <= System.currentTimeMillis() + AlarmManager.INTERVAL_DAY);
  }
}
