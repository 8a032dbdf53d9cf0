package com.obvono.learningtools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.accessibility.AccessibilityNodeProvider;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.obvono.common.activity.DefaultVtAccountAuthenticatorActivity;
import com.obvono.common.control.SectionGridView;
import com.obvono.learningtools.activity.DrawerActivity;
import com.obvono.learningtools.activity.FindTutorDrawerActivity;
import com.obvono.learningtools.activity.MainActivity;
import com.obvono.learningtools.activity.SplashActivity;
import com.obvono.learningtools.apbiology.R;

import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

import unnamed.AccountStore;
import unnamed.AnswerJsBridge;
import unnamed.ResultInfo;

/**
 * What a user does on the way through the app, for the job tests. The app runs against the stub
 * server; the steps take the part of the user and of the system (starting the activities the app
 * asks for and handing back their results).
 */
final class UserSteps {
  static final String ACCOUNT_TYPE = "com.obvono.mobile";
  static final String SEED_EMAIL = "student@example.com";
  static final String SEED_PASSWORD = "biology123";

  private UserSteps() {
  }

  /**
   * The app's statics live as long as the test process; a test starts as a new process would.
   */
  static void freshProcess() {
    AccountStore.setCurrentUser(null);
    AccountStore.store(null);
    AccountStore.recordAuth(null, null);
    LearningToolsApplication.resetUsageCount();
    LearningToolsApplication.debugEnabled = false;
    LearningToolsApplication.featureEnabled = true;
    // ButterKnife drops taps until a task it posts after a tap has run; a test that ends before
    // that leaves the flag off for the next one.
    try {
      java.lang.reflect.Field taps = butterknife.internal.DebouncingOnClickListener.class.getDeclaredField("enabled");
      taps.setAccessible(true);
      taps.setBoolean(null, true);
    } catch (ReflectiveOperationException e) {
      throw new AssertionError(e);
    }
  }

  /** Runs the main looper, where the app's callbacks and the server's replies arrive, until done. */
  static void waitFor(String what, BooleanSupplier done) {
    long end = System.currentTimeMillis() + 30000;
    while (true) {
      ShadowLooper.idleMainLooper();
      if (done.getAsBoolean()) {
        return;
      }
      assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
      try {
        Thread.sleep(20);
      } catch (InterruptedException e) {
        throw new AssertionError(e);
      }
    }
  }

  /** The next activity the given one started, waiting for the app to start it. */
  static Intent nextStarted(Activity from) {
    Intent[] next = new Intent[1];
    waitFor("an activity started by " + from.getClass().getSimpleName(),
        () -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
    return next[0];
  }

  /**
   * The activity of this type the app starts next, waiting for it. Robolectric's record of started
   * activities is global and keeps those started for a result, so an older entry can lie under it.
   */
  static Intent nextStarted(Activity from, Class<? extends Activity> type) {
    waitFor(type.getSimpleName() + " started by " + from.getClass().getSimpleName(), () -> {
      Intent peek = shadowOf(from).peekNextStartedActivity();
      return peek != null && type.getName().equals(peek.getComponent().getClassName());
    });
    return shadowOf(from).getNextStartedActivity();
  }

  /** Creates the activity the intent names, as the system does when the app starts it. */
  static <T extends Activity> ActivityController<T> start(Class<T> type, Intent intent) {
    assertEquals(type.getName(), intent.getComponent().getClassName());
    ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
    ShadowLooper.idleMainLooper();
    return controller;
  }

  static <T extends Activity> T open(Class<T> type, Intent intent) {
    return start(type, intent).get();
  }

  /**
   * The system ends the process behind the screen and later creates the screen again from its
   * saved state alone; its retained fragments are built anew.
   */
  static <T extends Activity> T restoredAfterProcessDeath(Class<T> type, ActivityController<T> screen) {
    Bundle state = new Bundle();
    screen.pause().stop().saveInstanceState(state).destroy();
    T restored = Robolectric.buildActivity(type, screen.getIntent()).setup(state).get();
    ShadowLooper.idleMainLooper();
    return restored;
  }

  /** The MainActivity of the last launch; it stays at the bottom of the task. */
  static ActivityController<MainActivity> main;

  /** Taps the launcher icon: the splash screen, then the MainActivity it starts. */
  static MainActivity launch() {
    Application app = RuntimeEnvironment.getApplication();
    Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
    SplashActivity splash = open(SplashActivity.class, launcher);
    Intent intent = nextStarted(splash);
    assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
    main = Robolectric.buildActivity(MainActivity.class, intent).setup();
    ShadowLooper.idleMainLooper();
    return main.get();
  }

  /**
   * The next activity the given one started for a result. Robolectric also lists it with the
   * started activities, where it is taken off too.
   */
  static ShadowActivity.IntentForResult nextStartedForResult(Activity from) {
    ShadowActivity.IntentForResult[] next = new ShadowActivity.IntentForResult[1];
    waitFor("an activity started for a result by " + from.getClass().getSimpleName(),
        () -> (next[0] = shadowOf(from).getNextStartedActivityForResult()) != null);
    Intent listed = shadowOf(from).peekNextStartedActivity();
    if (listed != null && listed.filterEquals(next[0].intent)) {
      shadowOf(from).getNextStartedActivity();
    }
    return next[0];
  }

  /** The onboarding screens the activity opened for a result. */
  static Onboarding onboarding(Activity from) {
    return new Onboarding(from, nextStartedForResult(from).intent);
  }

  /** From the first start to the first screen as a guest. */
  static FindTutorDrawerActivity startAsGuest() {
    MainActivity main = launch();
    Onboarding onboarding = onboarding(main);
    onboarding.tap(R.id.continue_guest_link);
    onboarding.returnResult();
    return firstScreen(main);
  }

  /** From the first start to the first screen as the stub server's registered student. */
  static FindTutorDrawerActivity signInAsStudent() {
    MainActivity main = launch();
    Onboarding onboarding = onboarding(main);
    onboarding.tap(R.id.sign_in_button);
    onboarding.type(R.id.email, SEED_EMAIL);
    onboarding.type(R.id.password, SEED_PASSWORD);
    onboarding.tap(R.id.sign_in_button);
    waitFor("sign in", () -> onboarding.activity.isFinishing());
    onboarding.returnResult();
    return firstScreen(main);
  }

  /** Answers the first run's question-of-the-day prompt, then opens the screen MainActivity starts. */
  static FindTutorDrawerActivity firstScreen(MainActivity main) {
    String title = main.getString(R.string.title_dialog_qotd_prompt);
    AlertDialog[] prompt = new AlertDialog[1];
    waitFor("the question of the day prompt", () -> (prompt[0] = dialog(title)) != null);
    prompt[0].getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    first = start(FindTutorDrawerActivity.class, nextStarted(main));
    return first.get();
  }

  /** The first screen of the last start, for leaving the app and coming back to it. */
  static ActivityController<FindTutorDrawerActivity> first;

  /** Taps the drawer row with this code (DrawerActivity dispatches by code, not position). */
  static void tapDrawerRow(DrawerActivity activity, int code) {
    ListView list = activity.findViewById(R.id.drawer_list);
    for (int position = 0; position < list.getAdapter().getCount(); position++) {
      if (((ResultInfo) list.getAdapter().getItem(position)).getCode() == code) {
        shadowOf(list).performItemClick(position);
        ShadowLooper.idleMainLooper();
        return;
      }
    }
    throw new AssertionError("no drawer row " + code);
  }

  /** The shown alert with this title, or null. */
  static AlertDialog dialog(String title) {
    for (Dialog dialog : ShadowDialog.getShownDialogs()) {
      if (dialog instanceof AlertDialog && dialog.isShowing()
          && title.equals(String.valueOf(shadowOf((AlertDialog) dialog).getTitle()))) {
        return (AlertDialog) dialog;
      }
    }
    return null;
  }

  /**
   * Taps the cell with this name in the activity's subject grid, waiting for the grid to show it.
   * The grid draws its cells itself; the tap goes through its accessibility nodes, as a screen
   * reader's does.
   */
  static void tapGridCell(Activity activity, String name) {
    SectionGridView grid = activity.findViewById(R.id.section_grid);
    AccessibilityNodeProvider cells = grid.getAccessibilityNodeProvider();
    int[] cell = new int[1];
    waitFor("the cell " + name, () -> {
      if (grid.getWidth() == 0) {
        return false;
      }
      // The grid places its cells when it draws.
      grid.draw(new Canvas(Bitmap.createBitmap(grid.getWidth(), Math.max(1, grid.getHeight()), Bitmap.Config.ARGB_8888)));
      for (int id = 1; id <= cells.createAccessibilityNodeInfo(View.NO_ID).getChildCount(); id++) {
        AccessibilityNodeInfo node = cells.createAccessibilityNodeInfo(id);
        if (node != null && name.equals(String.valueOf(node.getText()))) {
          cell[0] = id;
          return true;
        }
      }
      return false;
    });
    cells.performAction(cell[0], AccessibilityNodeInfo.ACTION_CLICK, null);
    ShadowLooper.idleMainLooper();
  }

  /** The page last loaded into the web view, or null. */
  static String page(WebView web) {
    ShadowWebView.LoadDataWithBaseURL load = shadowOf(web).getLastLoadDataWithBaseURL();
    return load == null ? null : load.data;
  }

  /** Taps the answer with this text on a question page; the page's script tells the app through its bridge. */
  static void answer(WebView web, String text) {
    Matcher link = Pattern.compile("Android\\.selectAnswer\\((\\d+)\\); return false;\">" + Pattern.quote(text) + "</a>")
        .matcher(page(web));
    assertTrue("no answer " + text, link.find());
    ((AnswerJsBridge) shadowOf(web).getJavascriptInterface("Android")).selectAnswer(Integer.parseInt(link.group(1)));
    ShadowLooper.idleMainLooper();
  }

  static Account[] accounts() {
    return AccountManager.get(RuntimeEnvironment.getApplication()).getAccountsByType(ACCOUNT_TYPE);
  }

  /** The onboarding screens, started as the system starts them for the activity that asked. */
  static final class Onboarding {
    final Activity from;
    final Intent intent;
    final DefaultVtAccountAuthenticatorActivity activity;

    Onboarding(Activity from, Intent intent) {
      this.from = from;
      this.intent = intent;
      this.activity = open(DefaultVtAccountAuthenticatorActivity.class, intent);
    }

    void tap(int id) {
      View view = activity.findViewById(id);
      assertNotNull("no view " + activity.getResources().getResourceEntryName(id), view);
      view.performClick();
      ShadowLooper.idleMainLooper();
    }

    void type(int id, String text) {
      ((TextView) activity.findViewById(id)).setText(text);
    }

    /** Hands the result of the finished screens to the activity that opened them. */
    void returnResult() {
      assertTrue("onboarding still open", activity.isFinishing());
      shadowOf(from).receiveResult(intent, shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
      ShadowLooper.idleMainLooper();
    }
  }
}
