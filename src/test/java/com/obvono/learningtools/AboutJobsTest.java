/*
 * Robolectric tests for the screens reached from About: the licences page, the feedback form,
 * sharing the app, the recommend and rate-us prompt, the debug toggles and the log viewer. Each
 * test runs against the stub server inherited from WithStubServer and reads what it received
 * through server. UserSteps supplies the start-up paths and the waits. Most steps click a view and
 * then idle the main looper, so that posted work and fragment transactions finish before anything
 * is asserted. The static helpers openAbout, tap and feedbackForm chain into one another, so the
 * feedback tests reuse the About steps.
 */
package com.obvono.learningtools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.obvono.learningtools.activity.DebugActivity;
import com.obvono.learningtools.activity.DebugLogViewerActivity;
import com.obvono.learningtools.activity.FindTutorDrawerActivity;
import com.obvono.learningtools.activity.RecommendActivity;
import com.obvono.learningtools.activity.ShareToFriendsActivity;
import com.obvono.learningtools.apbiology.R;
import com.obvono.learningtools.dialog.AboutDialog;
import com.obvono.learningtools.dialog.RateUsDialog;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.time.Duration;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;


/** About, feedback, sharing, rate us, the debug screen and its log viewer. */
@RunWith(RobolectricTestRunner.class)
public class AboutJobsTest extends WithStubServer {
  /**
   * Every test starts from a fresh process state, so accounts, screens and settings from the
   * previous test do not carry over.
   */
  @Before
  public void newProcess() {
    UserSteps.freshProcess();
  }

  /** Taps About in the screen's action bar and returns the dialog it opens. */
  static AboutDialog openAbout(FragmentActivity activity) {
    shadowOf(activity).clickMenuItem(R.id.action_about);
    // The dialog fragment is added through a transaction on the main looper; without idling,
    // findFragmentByTag would still return null.
    ShadowLooper.idleMainLooper();
    // The fragment is found by its tag "about", so the dialog must be shown under that tag.
    AboutDialog about = (AboutDialog) activity.getSupportFragmentManager().findFragmentByTag("about");
    assertNotNull("About is not open", about);
    assertTrue(about.getDialog().isShowing());
    return about;
  }

  /**
   * Clicks a view inside the fragment's dialog by id, then idles the main looper so whatever the
   * click posts has run when the caller continues.
   */
  static void tap(DialogFragment fragment, int id) {
    fragment.getDialog().findViewById(id).performClick();
    ShadowLooper.idleMainLooper();
  }

  @Test
  public void aboutShowsTheAppVersionAndOpensTheLicences() {
    FindTutorDrawerActivity first = UserSteps.startAsGuest();

    AboutDialog about = openAbout(first);

    // The title joins the app name with the version name and, in parentheses, the version code.
    assertEquals("About AP Biology 1.0 (1)", String.valueOf(shadowOf(about.getDialog()).getTitle()));
    tap(about, R.id.link_licenses);
    // The licences dialog is taken as the most recently shown dialog, so nothing else may be shown
    // between the tap and this call.
    Dialog licences = ShadowDialog.getLatestDialog();
    assertTrue(licences.isShowing());
    // The licences text is loaded as data into a WebView found by walking the dialog's view tree;
    // the last loadDataWithBaseURL call holds the HTML.
    String html = shadowOf(findWebView(licences.getWindow().getDecorView())).getLastLoadDataWithBaseURL().data;
    // Passing the HTML as the message prints the whole page if the expected library name is
    // missing.
    assertTrue(html, html.contains("Gson"));
  }

  /** Contact us in About: the feedback form, once its topics have come from the server. */
  static Dialog feedbackForm(FragmentActivity activity) {
    tap(openAbout(activity), R.id.contact_us);
    // The form is looked up by the tag "feedback" after tap has idled the looper, so the fragment
    // is already attached.
    Dialog form = ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("feedback")).getDialog();
    // The send button is enabled only once the topics have arrived, so waiting on it keeps the
    // tests from sending before the spinner is filled.
    UserSteps.waitFor("the topics from the server", form.findViewById(R.id.send_button)::isEnabled);
    return form;
  }

  @Test
  public void feedbackWithATopicAndAMessageReachesTheServer() {
    FindTutorDrawerActivity first = UserSteps.signInAsStudent();
    Dialog form = feedbackForm(first);
    Spinner topics = form.findViewById(R.id.subject_spinner);
    // Position 1 of the spinner is expected to be the "report a problem" topic sent below.
    assertEquals("report a problem", topics.getItemAtPosition(1));
    topics.setSelection(1);
    ((TextView) form.findViewById(R.id.message_text)).setText("The mitosis diagram is mislabelled.");
    form.findViewById(R.id.send_button).performClick();

    // Sending is asynchronous, so the test polls the stub server instead of checking right after
    // the click.
    UserSteps.waitFor("the feedback on the server", () -> !server.feedback().isEmpty());
    JsonObject sent = server.feedback().get(0);
    // The email comes from the signed-in account, not from a field on the form.
    assertEquals(UserSteps.SEED_EMAIL, sent.get("email").getAsString());
    assertEquals("report a problem", sent.get("topic").getAsString());
    assertEquals("The mitosis diagram is mislabelled.", sent.get("message").getAsString());
  }

  @Test
  public void feedbackWithoutAMessageIsRefused() {
    FindTutorDrawerActivity first = UserSteps.signInAsStudent();
    Dialog form = feedbackForm(first);

    form.findViewById(R.id.send_button).performClick();

    // The refusal is an alert dialog whose title is the feedback screen's title; the message text
    // sits in the view with id wrap_text.
    android.app.AlertDialog refusal = UserSteps.dialog(first.getString(R.string.title_activity_send_feedback));
    assertEquals(first.getString(R.string.feedback_missing_message),
        ((TextView) refusal.findViewById(R.id.wrap_text)).getText().toString());
    // The form stays open behind the refusal, so the message can still be typed.
    assertTrue(form.isShowing());
    // Idling a second of main-looper time lets any delayed send run before the test checks that
    // the server received nothing.
    ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    assertTrue(server.feedback().isEmpty());
  }

  @Test
  public void shareToFriendsSendsTheAppLink() {
    FindTutorDrawerActivity first = UserSteps.startAsGuest();
    tap(openAbout(first), R.id.share_to_friends);
    // About starts the share screen through an intent; UserSteps.open builds that activity from
    // the intent it takes from the drawer screen.
    ShareToFriendsActivity share = UserSteps.open(ShareToFriendsActivity.class, UserSteps.nextStarted(first));
    share.findViewById(R.id.share_now_button).performClick();

    // The share button starts a chooser that wraps an ACTION_SEND intent in EXTRA_INTENT.
    Intent chooser = UserSteps.nextStarted(share);
    assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
    Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    assertEquals(Intent.ACTION_SEND, send.getAction());
    // The shared text is a store page address built from the app's own package name.
    assertEquals("https://play.google.com/store/apps/details?id=" + share.getPackageName(),
        send.getStringExtra(Intent.EXTRA_TEXT));
  }

  /**
   * RateUsService counts days with System.currentTimeMillis(); instrumented, it reads the device
   * clock of the host, which the test moves on a day at a time. The store app it looks for
   * (com.android.vending) is installed by the test.
   */
  @Test
  @Config(instrumentedPackages = "unnamed.RateUsService")
  public void afterFourLaunchesAndFiveDaysAScoreOfNineIsSentAndLeadsToRateUs() {
    Application app = RuntimeEnvironment.getApplication();
    // The test installs a bare package entry with the store app's package name, so RateUsService
    // finds the store app it looks for.
    PackageInfo store = new PackageInfo();
    store.packageName = "com.android.vending";
    store.applicationInfo = new ApplicationInfo();
    store.applicationInfo.packageName = store.packageName;
    shadowOf(app.getPackageManager()).installPackage(store);
    UserSteps.startAsGuest();

    // The user leaves the first screen and comes back to it once a day.
    ActivityController<FindTutorDrawerActivity> first = UserSteps.first;
    // Five rounds of pause, stop, a one-day clock jump, restart and resume; the recommend screen
    // must be started on day 5 and on no earlier day.
    for (int day = 1; day <= 5; day++) {
      first.pause().stop();
      ShadowSystemClock.advanceBy(Duration.ofDays(1));
      first.restart().resume();
      ShadowLooper.idleMainLooper();
      // peekNextStartedActivity leaves the intent queued, so nextStarted below can still take it.
      Intent last = shadowOf(first.get()).peekNextStartedActivity();
      assertEquals("prompt on day " + day, day == 5,
          last != null && RecommendActivity.class.getName().equals(last.getComponent().getClassName()));
    }
    ActivityController<RecommendActivity> recommendScreen =
        UserSteps.start(RecommendActivity.class, UserSteps.nextStarted(first.get()));
    RecommendActivity recommend = recommendScreen.get();
    // The button with id button_9 gives the score of 9 that the server must receive.
    recommend.findViewById(R.id.button_9).performClick();

    UserSteps.waitFor("the score on the server", () -> !server.promoterScores().isEmpty());
    assertEquals(9, server.promoterScores().get(0).get("score").getAsInt());
    // A one-element array lets the lambda store the fragment it found, since a lambda may not
    // assign a local variable.
    DialogFragment[] rateUs = new DialogFragment[1];
    // The fragment and its dialog appear at different times, so the wait needs both to be
    // non-null.
    UserSteps.waitFor("the rate us dialog", () -> (rateUs[0] = (DialogFragment) recommend.getSupportFragmentManager()
        .findFragmentByTag("rateUsDialogFragmentTag")) != null && rateUs[0].getDialog() != null);
    assertTrue(rateUs[0] instanceof RateUsDialog);
    AlertDialog prompt = (AlertDialog) rateUs[0].getDialog();
    assertTrue(prompt.isShowing());
    String rateItNow = recommend.getString(R.string.rate_us_rate_it_now);
    assertEquals(rateItNow, prompt.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());

    // Every screen on the way built a rate-us service: the tap is still handled once.
    ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    assertEquals(1, server.promoterScores().size());
    // Counts every shown AlertDialog whose positive button reads rate it now; a second rate-us
    // service reacting to the same tap would make this two.
    assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(dialog -> dialog instanceof AlertDialog
        && rateItNow.equals(String.valueOf(((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).getText()))).count());

    // Restored without its labels and listener, the prompt closes instead of staying empty.
    RecommendActivity restored = UserSteps.restoredAfterProcessDeath(RecommendActivity.class, recommendScreen);
    // After the restore, no fragment is left under the rate-us tag.
    assertNull(restored.getSupportFragmentManager().findFragmentByTag("rateUsDialogFragmentTag"));
  }

  /** Taps the version label in the drawer, which opens the debug screen. */
  static DebugActivity openDebug(FindTutorDrawerActivity first) {
    first.findViewById(R.id.version_label).performClick();
    // nextStarted is given DebugActivity, so the intent that opens the debug screen is the one
    // taken from the drawer screen.
    return UserSteps.open(DebugActivity.class, UserSteps.nextStarted(first, DebugActivity.class));
  }

  @Test
  public void aDebugToggleChangesTheSettingItNames() {
    FindTutorDrawerActivity first = UserSteps.startAsGuest();
    DebugActivity debug = openDebug(first);
    Button toggle = debug.findViewById(R.id.toggle_qotd_notify_every_minute);
    // The button label joins the setting's name with its current state, Off before the first
    // click.
    assertEquals("QotD Notify Every Minute: Off", toggle.getText().toString());

    toggle.performClick();

    assertEquals("QotD Notify Every Minute: On", toggle.getText().toString());
    // The click changes the setting on the screen's qotdManager as well as the label.
    assertTrue(debug.qotdManager.getDebugToggleQotdNotifyEveryMinute());
  }

  @Test
  public void theLogViewerShowsCollectedLogLines() throws IOException {
    // The host's part: the device log, which the logcat stand-in (stubs/bin/logcat) prints.
    String deviceLog = System.getenv("LOGCAT_FILE");
    // The test needs the environment variable LOGCAT_FILE and fails with this message when it is
    // unset.
    assertNotNull("LOGCAT_FILE names the device log", deviceLog);
    PrintStream before = ShadowLog.stream;
    // Robolectric's log output is appended to that file with autoflush on, so each line is in the
    // file before the viewer reads it.
    ShadowLog.stream = new PrintStream(new FileOutputStream(deviceLog, true), true);
    try {
      FindTutorDrawerActivity first = UserSteps.startAsGuest();
      DebugActivity debug = openDebug(first);
      debug.findViewById(R.id.view_log).performClick();
      DebugLogViewerActivity viewer = UserSteps.open(DebugLogViewerActivity.class, UserSteps.nextStarted(debug));
      TextView log = viewer.findViewById(R.id.selection_text);
      // The viewer loads the log in the background; idling gives it time, and waitFor then polls
      // until text appears.
      ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
      UserSteps.waitFor("the log", () -> log.getText().length() > 0);

      // The line the system logged when the debug screen came up.
      String text = log.getText().toString();
      // The expected line embeds the debug activity's toString and ends in a newline, so it must
      // match one whole log line.
      String line = "D/LifecycleMonitor: Lifecycle status change: " + debug + " in: RESUMED\n";
      assertTrue(text, text.contains(line));
      ForegroundColorSpan[] colour = ((Spanned) log.getText())
          .getSpans(text.lastIndexOf(line), text.lastIndexOf(line) + 1, ForegroundColorSpan.class);
      // The viewer shows this debug-level line in blue.
      assertEquals(Color.BLUE, colour[0].getForegroundColor());
    } finally {
      // Closing and restoring the earlier stream also runs when an assertion fails, so later tests
      // do not log into a closed file.
      ShadowLog.stream.close();
      ShadowLog.stream = before;
    }
  }

  /**
   * Depth-first search of the view tree that returns the first WebView found, or null when there
   * is none; a view that is neither a WebView nor a group ends its branch.
   */
  private static WebView findWebView(View view) {
    if (view instanceof WebView) {
      return (WebView) view;
    }
    if (view instanceof ViewGroup) {
      ViewGroup group = (ViewGroup) view;
      for (int i = 0; i < group.getChildCount(); i++) {
        WebView found = findWebView(group.getChildAt(i));
        if (found != null) {
          return found;
        }
      }
    }
    return null;
  }
}
