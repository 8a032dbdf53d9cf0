package com.obvono.learningtools.screens;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.accessibility.AccessibilityNodeProvider;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.obvono.common.control.SectionGridView;
import com.obvono.learningtools.activity.DrawerActivity;
import com.obvono.learningtools.activity.FindTutorDrawerActivity;
import com.obvono.learningtools.apbiology.R;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import butterknife.internal.DebouncingOnClickListener;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowWebView;

import unnamed.AnswerJsBridge;
import unnamed.ResultInfo;

/**
 * Runs the app the way a user does: from the launcher through sign-in to the first screen, and on
 * through the drawer and the screens' own buttons. The stub server must be running and the base
 * URL set before signIn().
 */
final class AppRun {
  static final String EMAIL = "student@example.com";
  static final String PASSWORD = "biology123";

  /** MainActivity stays open under every drawer screen and opens the drawer's targets. */
  Activity main;
  /** The first screen after sign-in. */
  FindTutorDrawerActivity findTutor;

  /** The controller of every activity opened, for the lifecycle steps of backTo. */
  private static final Map<Activity, ActivityController<? extends Activity>> CONTROLLERS = new HashMap<>();

  /** Launcher, splash, MainActivity, sign-in with the stub server's user, QOTD prompt declined. */
  static AppRun signIn() throws Exception {
    return signIn(false);
  }

  /** As signIn(), answering the QOTD prompt with allowQotd. */
  static AppRun signIn(boolean allowQotd) throws Exception {
    AppRun run = new AppRun();
    Application app = RuntimeEnvironment.getApplication();
    Activity splash = open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    run.main = open(awaitStarted(splash));
    Intent onboarding = awaitStarted(run.main);
    Activity auth = open(onboarding);
    auth.findViewById(R.id.sign_in_button).performClick();
    settle();
    ((EditText) auth.findViewById(R.id.email)).setText(EMAIL);
    ((EditText) auth.findViewById(R.id.password)).setText(PASSWORD);
    auth.findViewById(R.id.sign_in_button).performClick();
    waitUntil(() -> auth.isFinishing());
    shadowOf(run.main).receiveResult(onboarding, shadowOf(auth).getResultCode(), shadowOf(auth).getResultIntent());
    final String promptTitle = app.getString(R.string.title_dialog_qotd_prompt);
    waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
        && promptTitle.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle())));
    ShadowAlertDialog.getLatestAlertDialog().getButton(
        allowQotd ? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEGATIVE).performClick();
    run.findTutor = (FindTutorDrawerActivity) open(awaitStarted(run.main));
    return run;
  }

  /** Picks the drawer row with this label; MainActivity (or the drawer) opens the row's screen. */
  Activity drawer(DrawerActivity from, int labelRes) throws Exception {
    ListView list = (ListView) from.findViewById(R.id.drawer_list);
    String label = from.getString(labelRes);
    for (int i = 0; i < list.getAdapter().getCount(); i++) {
      ResultInfo item = (ResultInfo) list.getAdapter().getItem(i);
      if (!item.isDefaulted() && label.equals(item.getMessage())) {
        shadowOf(list).performItemClick(i);
        Intent started = shadowOf(from).getNextStartedActivity();
        return open(started != null ? started : awaitStarted(main));
      }
    }
    throw new AssertionError("no drawer row " + label);
  }

  /**
   * The user leaves screen for a screen opened on top of it and comes back with Back: screen goes
   * through onPause and onStop, top finishes, and screen restarts and resumes.
   */
  static void backTo(Activity screen, Activity top) throws Exception {
    ActivityController<? extends Activity> controller = CONTROLLERS.get(screen);
    controller.pause().stop();
    if (top != null) {
      CONTROLLERS.get(top).pause().stop().destroy();
    }
    controller.restart().start().resume();
    settle();
  }

  static Activity open(Intent intent) throws Exception {
    assertNotNull("no activity was started", intent);
    Class<? extends Activity> type =
        Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
    ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
    CONTROLLERS.put(controller.get(), controller);
    settle();
    return controller.get();
  }

  /** Runs the main looper while the app talks to the stub server, until it starts an activity. */
  static Intent awaitStarted(Activity activity) throws Exception {
    for (int i = 0; i < 300; i++) {
      idle();
      Intent next = shadowOf(activity).getNextStartedActivity();
      if (next != null) {
        return next;
      }
      Thread.sleep(20);
    }
    return null;
  }

  static void waitUntil(Callable<Boolean> condition) throws Exception {
    for (int i = 0; i < 1000; i++) {
      idle();
      if (condition.call()) {
        return;
      }
      Thread.sleep(20);
    }
    assertTrue("timed out", condition.call());
  }

  static void settle() throws Exception {
    for (int i = 0; i < 10; i++) {
      idle();
      Thread.sleep(20);
    }
  }

  /** True when a shown TextView under the activity's window reads text. */
  static boolean shows(Activity activity, String text) {
    return find(activity.getWindow().getDecorView(), text) != null;
  }

  static TextView find(View view, String text) {
    if (view.getVisibility() != View.VISIBLE) {
      return null;
    }
    if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
      return (TextView) view;
    }
    if (view instanceof ViewGroup) {
      ViewGroup group = (ViewGroup) view;
      for (int i = 0; i < group.getChildCount(); i++) {
        TextView found = find(group.getChildAt(i), text);
        if (found != null) {
          return found;
        }
      }
    }
    return null;
  }

  /** True when the subject grid shows a cell with this name. */
  static boolean gridCell(Activity activity, String name) {
    return gridCellId(activity, name) > 0;
  }

  /** Taps the subject grid's cell with this name, as the accessibility service does. */
  static void clickGridCell(Activity activity, String name) throws Exception {
    int id = gridCellId(activity, name);
    assertTrue("no cell " + name, id > 0);
    grid(activity.getWindow().getDecorView()).getAccessibilityNodeProvider()
        .performAction(id, AccessibilityNodeInfo.ACTION_CLICK, null);
    settle();
  }

  private static int gridCellId(Activity activity, String name) {
    SectionGridView grid = grid(activity.getWindow().getDecorView());
    if (grid == null || grid.getWidth() == 0) {
      return 0;
    }
    // The grid places its cells when it draws.
    grid.draw(new Canvas(Bitmap.createBitmap(grid.getWidth(), Math.max(1, grid.getHeight()), Bitmap.Config.ARGB_8888)));
    AccessibilityNodeProvider provider = grid.getAccessibilityNodeProvider();
    AccessibilityNodeInfo host = provider.createAccessibilityNodeInfo(View.NO_ID);
    for (int id = 1; id <= host.getChildCount(); id++) {
      AccessibilityNodeInfo cell = provider.createAccessibilityNodeInfo(id);
      if (cell != null && name.equals(String.valueOf(cell.getText()))) {
        return id;
      }
    }
    return 0;
  }

  private static SectionGridView grid(View view) {
    if (view instanceof SectionGridView) {
      return (SectionGridView) view;
    }
    if (view instanceof ViewGroup) {
      ViewGroup group = (ViewGroup) view;
      for (int i = 0; i < group.getChildCount(); i++) {
        SectionGridView found = grid(group.getChildAt(i));
        if (found != null) {
          return found;
        }
      }
    }
    return null;
  }

  /** The page last loaded into a web view, or null. */
  static String page(WebView view) {
    ShadowWebView.LoadDataWithBaseURL load = shadowOf(view).getLastLoadDataWithBaseURL();
    return load == null ? null : load.data;
  }

  /** The server's questions: a phrase of each, its right answer and a wrong one. */
  private static final String[][] KEY = {
      {"aerobic cellular respiration", "Mitochondrion", "Chloroplast"},
      {"enters and leaves an animal cell", "Plasma membrane", "Cell wall"},
      {"heterozygous pea plants", "1/4", "3/4"},
      {"pairs with adenine", "Thymine", "Uracil"},
      {"Where are proteins synthesized", "Ribosomes", "Lysosomes"},
      {"homologous chromosomes separate", "Anaphase I", "Anaphase II"},
      {"product of transcription", "An RNA copy of a gene", "A polypeptide"},
      {"selectively permeable membrane", "Osmosis", "Endocytosis"},
      {"Photosynthesis takes place", "Chloroplast", "Peroxisome"},
      {"rough endoplasmic reticulum", "Making and folding proteins for export", "Storing genetic material"},
      {"nucleotides make up one codon", "Three", "Two"},
      {"joins Okazaki fragments", "DNA ligase", "Helicase"},
      {"changes a single nucleotide", "Point mutation", "Aneuploidy"},
  };

  /** For the question on the page: its phrase (0), right answer (1) or a wrong answer (2). */
  static String pick(String html, int column) {
    for (String[] question : KEY) {
      if (html.contains(question[0])) {
        return question[column];
      }
    }
    throw new AssertionError("unknown question");
  }

  /** Taps an answer on a question page; the page's script tells the app through its bridge. */
  static void answer(WebView page, String html, String answer) throws Exception {
    Matcher m = Pattern.compile("selectAnswer\\((\\d+)\\); return false;\">" + Pattern.quote(answer) + "</a>").matcher(html);
    assertTrue("no answer " + answer, m.find());
    ((AnswerJsBridge) shadowOf(page).getJavascriptInterface("Android")).selectAnswer(Integer.parseInt(m.group(1)));
    settle();
  }

  /** The dialog shown last (framework or support AlertDialog). */
  static Dialog latestDialog() {
    return ShadowDialog.getLatestDialog();
  }

  /** Types text into the first text field of the dialog shown last. */
  static void typeInDialog(String text) {
    EditText field = editText(latestDialog().getWindow().getDecorView());
    assertNotNull("no text field", field);
    field.setText(text);
  }

  /** Presses a button (DialogInterface.BUTTON_*) of the dialog shown last. */
  static void pressDialogButton(int which) throws Exception {
    Dialog dialog = latestDialog();
    Button button = dialog instanceof android.support.v7.app.AlertDialog
        ? ((android.support.v7.app.AlertDialog) dialog).getButton(which)
        : ((AlertDialog) dialog).getButton(which);
    button.performClick();
    settle();
  }

  private static EditText editText(View view) {
    if (view instanceof EditText) {
      return (EditText) view;
    }
    if (view instanceof ViewGroup) {
      ViewGroup group = (ViewGroup) view;
      for (int i = 0; i < group.getChildCount(); i++) {
        EditText found = editText(group.getChildAt(i));
        if (found != null) {
          return found;
        }
      }
    }
    return null;
  }

  /** The message of the framework AlertDialog shown last, as AlertHelper shows it. */
  static String alertMessage() {
    Dialog dialog = latestDialog();
    TextView wrap = dialog.findViewById(R.id.wrap_text);
    if (wrap != null) {
      return wrap.getText().toString();
    }
    return String.valueOf(shadowOf((AlertDialog) dialog).getMessage());
  }

  /** Runs the main looper for 20 ms of the looper's clock, so delayed work and animations run. */
  static void idle() {
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
  }

  /** Picks the item with this title from the popup menu shown last. */
  static void popupItem(Activity activity, int titleRes) throws Exception {
    PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
    assertNotNull("no popup menu", popup);
    String title = activity.getString(titleRes);
    for (int i = 0; i < popup.getMenu().size(); i++) {
      MenuItem item = popup.getMenu().getItem(i);
      if (title.equals(String.valueOf(item.getTitle()))) {
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(item);
        settle();
        return;
      }
    }
    throw new AssertionError("no popup item " + title);
  }

  /** Taps the row of a list or grid that shows text, where the row handles taps itself. */
  static void tapRowView(Activity activity, String text) throws Exception {
    TextView label = find(activity.getWindow().getDecorView(), text);
    assertNotNull("no row " + text, label);
    View view = label;
    while (!(view.getParent() instanceof AdapterView)) {
      view = (View) view.getParent();
    }
    newFrame();
    view.performClick();
    settle();
  }

  /** Taps the view with this id inside the list row that shows text. */
  static void tapInRow(Activity activity, String text, int id) throws Exception {
    TextView label = find(activity.getWindow().getDecorView(), text);
    assertNotNull("no row " + text, label);
    View view = label;
    while (!(view.getParent() instanceof AdapterView)) {
      view = (View) view.getParent();
    }
    newFrame();
    view.findViewById(id).performClick();
    settle();
  }

  /** Taps the item of a grid (or any adapter view) that shows text. */
  static void clickItem(Activity activity, String text) throws Exception {
    TextView label = find(activity.getWindow().getDecorView(), text);
    assertNotNull("no item " + text, label);
    View view = label;
    while (!(view.getParent() instanceof AdapterView)) {
      view = (View) view.getParent();
    }
    AdapterView<?> parent = (AdapterView<?>) view.getParent();
    int position = parent.getPositionForView(view);
    parent.performItemClick(view, position, parent.getItemIdAtPosition(position));
    settle();
  }

  static void click(Activity activity, int id) throws Exception {
    View view = activity.findViewById(id);
    assertNotNull("no view " + activity.getResources().getResourceEntryName(id), view);
    newFrame();
    view.performClick();
    settle();
  }

  /**
   * ButterKnife's buttons take one tap per frame: a tap turns them all off until a runnable posted
   * to the tapped view runs. A view gone before its looper ran (an earlier screen or test) leaves
   * them off, so each tap here starts in a new frame.
   */
  static void newFrame() throws Exception {
    Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
    enabled.setAccessible(true);
    enabled.setBoolean(null, true);
  }

}
