package com.obvono.learningtools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.GridView;

import com.obvono.learningtools.activity.FindTutorDrawerActivity;
import com.obvono.learningtools.activity.FlashcardMakerDrawerActivity;
import com.obvono.learningtools.apbiology.R;

import java.io.IOException;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import stubserver.StubServer;

/** J23-J25: the flashcard maker, editing a stack's cards and practising them, from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class FlashcardMakerJobsTest {
  private static StubServer server;

  @BeforeClass
  public static void startServer() throws IOException {
    server = new StubServer();
    System.setProperty("learningtools.baseUrl", server.start());
  }

  @AfterClass
  public static void stopServer() {
    server.stop();
  }

  @Before
  public void newProcess() {
    UserSteps.freshProcess();
  }

  static void idle(int n) { for (int i = 0; i < n; i++) { ShadowLooper.idleMainLooper(); try { Thread.sleep(50); } catch (Exception e) {} } }

  static EditText findEdit(android.view.View v) {
    if (v instanceof EditText) return (EditText) v;
    if (v instanceof android.view.ViewGroup) {
      android.view.ViewGroup g = (android.view.ViewGroup) v;
      for (int i = 0; i < g.getChildCount(); i++) { EditText e = findEdit(g.getChildAt(i)); if (e != null) return e; }
    }
    return null;
  }

  static void answer(String q, String a, com.obvono.learningtools.activity.FlashcardEditActivity edit) {
    ((EditText) edit.findViewById(R.id.question_text)).setText(q);
    ((EditText) edit.findViewById(R.id.answer_text)).setText(a);
  }

  @Test
  public void explore() {
    FindTutorDrawerActivity first = UserSteps.signInAsStudent();
    UserSteps.tapDrawerRow(first, 6);
    Intent opened = UserSteps.nextStarted(UserSteps.main.get());
    org.robolectric.android.controller.ActivityController<FlashcardMakerDrawerActivity> mc = org.robolectric.Robolectric.buildActivity(FlashcardMakerDrawerActivity.class, opened).setup();
    FlashcardMakerDrawerActivity maker = mc.get();
    GridView grid = maker.findViewById(R.id.gridview);
    idle(60);
    maker.findViewById(R.id.fab_add_stack).performClick();
    idle(5);
    Dialog d = ShadowDialog.getLatestDialog();
    findEdit(d.getWindow().getDecorView()).setText("Cells");
    ((AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    idle(40);
    Intent n = shadowOf(maker).getNextStartedActivity();
    mc.pause();
    com.obvono.learningtools.activity.FlashcardEditActivity edit = UserSteps.open(com.obvono.learningtools.activity.FlashcardEditActivity.class, n);
    idle(40);
    answer("Q1", "A1", edit);
    edit.findViewById(R.id.flashcard_add).performClick();
    idle(40);
    answer("Q2", "A2", edit);
    edit.findViewById(R.id.flashcard_add).performClick();
    idle(40);
    answer("Q3", "A3", edit);
    edit.findViewById(R.id.exit).performClick();
    idle(40);
    System.out.println("EDIT finishing " + edit.isFinishing());
    System.out.println("QS " + server.flashcardQuestions(server.flashcardStacks().get(0).get("id").getAsLong()));
    mc.resume();
    idle(40);
    System.out.println("GRID " + grid.getAdapter().getCount());
    shadowOf(grid).performItemClick(0);
    idle(2);
    android.widget.PopupMenu popup = org.robolectric.shadows.ShadowPopupMenu.getLatestPopupMenu();
    for (int i = 0; i < popup.getMenu().size(); i++) System.out.println("MENU " + popup.getMenu().getItem(i).getTitle() + " " + popup.getMenu().getItem(i).getOrder());
    shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().getItem(0));
    idle(2);
    n = shadowOf(maker).getNextStartedActivity();
    System.out.println("PRACTICE " + n + " " + n.getExtras());
    org.robolectric.android.controller.ActivityController<com.obvono.learningtools.activity.FlashcardPracticeActivity> pc = org.robolectric.Robolectric.buildActivity(com.obvono.learningtools.activity.FlashcardPracticeActivity.class, n).setup();
    com.obvono.learningtools.activity.FlashcardPracticeActivity practice = pc.get();
    idle(40);
    android.widget.TextView qt = practice.findViewById(R.id.question_text);
    System.out.println("CARD " + qt.getText());
    org.robolectric.shadows.ShadowTextToSpeech tts = null;
    System.out.println("MENU " + shadowOf(practice).getOptionsMenu());
    android.view.Menu om = shadowOf(practice).getOptionsMenu();
    for (int i = 0; i < om.size(); i++) System.out.println("OMENU " + om.getItem(i).getTitle() + " vis " + om.getItem(i).isVisible());
    shadowOf(practice).clickMenuItem(R.id.action_shuffle);
    idle(5);
    for (int k = 0; k < 3; k++) {
      System.out.println("SHUF " + qt.getText() + " sub " + practice.getSupportActionBar().getSubtitle());
      practice.findViewById(R.id.next_question).performClick();
      idle(20);
    }
    shadowOf(practice).clickMenuItem(R.id.action_speech);
    idle(5);
    System.out.println("SPOKEN " + org.robolectric.shadows.ShadowTextToSpeech.getLastSpokenTextToSpeech());
    practice.findViewById(R.id.flashcard_flip).performClick();
    idle(25);
    System.out.println("FLIPPED " + ((android.widget.ViewFlipper) practice.findViewById(R.id.view_flipper)).getDisplayedChild());
  }

  @Test
  public void explore0() {
    FindTutorDrawerActivity first = UserSteps.signInAsStudent();
    UserSteps.tapDrawerRow(first, 6);
    Intent opened = UserSteps.nextStarted(UserSteps.main.get());
    FlashcardMakerDrawerActivity maker = UserSteps.open(FlashcardMakerDrawerActivity.class, opened);
    GridView grid = maker.findViewById(R.id.gridview);
    idle(60);
    System.out.println("GRID " + grid.getAdapter() + " " + (grid.getAdapter() == null ? -1 : grid.getAdapter().getCount()));
    maker.findViewById(R.id.fab_add_stack).performClick();
    idle(5);
    Dialog d = ShadowDialog.getLatestDialog();
    System.out.println("DIALOG " + d);
    findEdit(d.getWindow().getDecorView()).setText("Cells");
    ((AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    idle(60);
    System.out.println("STACKS " + server.flashcardStacks());
    Intent n = shadowOf(maker).getNextStartedActivity();
    System.out.println("NEXT " + n + " " + n.getExtras());
    com.obvono.learningtools.activity.FlashcardEditActivity edit = UserSteps.open(com.obvono.learningtools.activity.FlashcardEditActivity.class, n);
    idle(40);
    ((EditText) edit.findViewById(R.id.question_text)).setText("What does a ribosome make?");
    ((EditText) edit.findViewById(R.id.answer_text)).setText("Proteins");
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE);
    edit.findViewById(R.id.question_image).performClick();
    idle(2);
    android.widget.PopupMenu popup = org.robolectric.shadows.ShadowPopupMenu.getLatestPopupMenu();
    android.view.Menu menu = popup.getMenu();
    for (int i = 0; i < menu.size(); i++) System.out.println("MENU " + menu.getItem(i).getTitle() + " " + menu.getItem(i).getOrder());
    shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(menu.getItem(0));
    idle(2);
    org.robolectric.shadows.ShadowActivity.IntentForResult pick = shadowOf(edit).getNextStartedActivityForResult();
    System.out.println("PICK " + pick.intent + " " + pick.requestCode);
    java.io.File f;
    try {
      f = java.io.File.createTempFile("pic", ".png");
      android.graphics.Bitmap bm = android.graphics.Bitmap.createBitmap(40, 30, android.graphics.Bitmap.Config.ARGB_8888);
      bm.eraseColor(0xff336699);
      try (java.io.FileOutputStream out = new java.io.FileOutputStream(f)) { bm.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out); }
    } catch (java.io.IOException e) { throw new AssertionError(e); }
    shadowOf(edit).receiveResult(pick.intent, android.app.Activity.RESULT_OK, new Intent().setData(android.net.Uri.fromFile(f)));
    idle(10);
    edit.findViewById(R.id.flashcard_save).performClick();
    idle(60);
    System.out.println("STACKS2 " + server.flashcardStacks());
    System.out.println("QS " + server.flashcardQuestions(server.flashcardStacks().get(0).get("id").getAsLong()));
    System.out.println("IMGS " + server.flashcardImages());
    for (String rq : server.requests()) System.out.println("REQ " + rq);
    System.out.println("SUBTITLE " + ((android.widget.TextView) edit.findViewById(android.support.design.R.id.action_bar_subtitle)).getText());
    for (Dialog dd : ShadowDialog.getShownDialogs()) System.out.println("DLG " + dd + " " + dd.isShowing());
  }
}
