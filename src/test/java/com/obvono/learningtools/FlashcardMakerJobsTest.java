/*
 * Drives the flashcard maker from a fresh start: stacks are created, renamed, deleted and refused,
 * cards are written with pictures from the gallery and the camera, then practised with shuffle and
 * speech, and stacks made outside the app are synced back. The maker is kept as an
 * ActivityController so tests can pause and resume it around the screens it opens, and grid() and
 * stackNames() always read from that current instance. Dialogs and popup menus are driven through
 * Robolectric shadows, each action followed by idling the main looper so posted work runs. Results
 * are checked both on screen and in the stub server's records, filtered to the current user or
 * stack, and otherDevice reaches the server over plain HTTP with the app's own token.
 */
package com.obvono.learningtools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.speech.tts.TextToSpeech;
import android.support.v7.app.AlertDialog;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.obvono.learningtools.activity.FindTutorDrawerActivity;
import com.obvono.learningtools.activity.FlashcardEditActivity;
import com.obvono.learningtools.activity.FlashcardMakerDrawerActivity;
import com.obvono.learningtools.activity.FlashcardPracticeActivity;
import com.obvono.learningtools.apbiology.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowTextToSpeech;

import unnamed.AccountStore;
import unnamed.ApiClient;
import unnamed.ProblemApi;
import unnamed.ProblemSet;
import unnamed.RequestQueueHolder;

/** The flashcard maker, a stack's cards and practising them, from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class FlashcardMakerJobsTest extends WithStubServer {
  @Before
  public void newProcess() {
    UserSteps.freshProcess();
  }

  /**
   * Set by openMaker or by the sync test; grid, stackNames, stackAction, createStack and
   * backToMaker all read it, so they only work after one of those has run.
   */
  private ActivityController<FlashcardMakerDrawerActivity> maker;

  /** Drawer row 6, as a new guest: each test's user starts without stacks. */
  private FlashcardMakerDrawerActivity openMaker() {
    // A guest, then drawer row 6, the maker. The wait is for an adapter to exist, not for rows,
    // since a new guest has zero stacks.
    FindTutorDrawerActivity first = UserSteps.startAsGuest();
    UserSteps.tapDrawerRow(first, 6);
    maker = Robolectric.buildActivity(FlashcardMakerDrawerActivity.class, UserSteps.nextStarted(UserSteps.main.get())).setup();
    UserSteps.waitFor("the stacks", () -> grid().getAdapter() != null);
    return maker.get();
  }

  private GridView grid() {
    return maker.get().findViewById(R.id.gridview);
  }

  /**
   * Items are cast to ProblemSet; names come in grid order, so a comparison with a list checks
   * order too.
   */
  private List<String> stackNames() {
    List<String> names = new ArrayList<>();
    for (int i = 0; i < grid().getAdapter().getCount(); i++) {
      names.add(((ProblemSet) grid().getAdapter().getItem(i)).getDisplayName());
    }
    return names;
  }

  /** The server's stacks of this test's user. */
  private static List<JsonObject> serverStacks() {
    List<JsonObject> stacks = new ArrayList<>();
    for (JsonObject stack : server.flashcardStacks()) {
      // Only stacks whose created_by equals the signed-in user's id are kept, so stacks other
      // tests left on the server do not show up here.
      if (stack.get("created_by").getAsLong() == AccountStore.getCurrentUser().getId()) {
        stacks.add(stack);
      }
    }
    return stacks;
  }

  private static List<String> serverStackNames() {
    List<String> names = new ArrayList<>();
    for (JsonObject stack : serverStacks()) {
      names.add(stack.get("display_name").getAsString());
    }
    return names;
  }

  /** The server's images of the stack. */
  private static List<JsonObject> serverImages(long stackId) {
    List<JsonObject> images = new ArrayList<>();
    for (JsonObject image : server.flashcardImages()) {
      // Images are matched to a stack through their problem_id field.
      if (image.get("problem_id").getAsLong() == stackId) {
        images.add(image);
      }
    }
    return images;
  }

  /** Back on the maker after a screen it opened: the grid loads again. */
  private void backToMaker() {
    // Pausing then resuming runs the maker's resume path again; idling the looper runs what that
    // posts, though server replies may come later, so callers still wait on the grid.
    maker.pause().resume();
    ShadowLooper.idleMainLooper();
  }

  /**
   * Depth-first search in child order; returns the first EditText found, or null when the tree
   * holds none.
   */
  private static EditText editTextIn(View view) {
    if (view instanceof EditText) {
      return (EditText) view;
    }
    if (view instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
        EditText found = editTextIn(((ViewGroup) view).getChildAt(i));
        if (found != null) {
          return found;
        }
      }
    }
    return null;
  }

  /** Types into the open name dialog and presses its positive button. */
  private static void answerNameDialog(String name) {
    Dialog dialog = ShadowDialog.getLatestDialog();
    // Checking that the latest dialog is a showing support AlertDialog keeps the test from typing
    // into one already dismissed.
    assertTrue(dialog instanceof AlertDialog && dialog.isShowing());
    EditText input = editTextIn(dialog.getWindow().getDecorView());
    // The text is set directly, and the positive button is then clicked as a user would.
    input.setText(name);
    ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    ShadowLooper.idleMainLooper();
  }

  private static void confirmLatestDialog() {
    Dialog dialog = ShadowDialog.getLatestDialog();
    assertTrue(dialog instanceof AlertDialog && dialog.isShowing());
    ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    ShadowLooper.idleMainLooper();
  }

  /**
   * Items are matched by their menu order, not id or title. In these tests the stack menu uses 100
   * to practise, 102 to rename and 103 to delete, and the editor's picture menu uses 101 for the
   * gallery and 102 for the camera. The listener is called directly through the shadow, and a
   * missing order fails with an AssertionError naming it.
   */
  private static void chooseFromPopup(int order) {
    PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
    for (int i = 0; i < popup.getMenu().size(); i++) {
      MenuItem item = popup.getMenu().getItem(i);
      if (item.getOrder() == order) {
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(item);
        ShadowLooper.idleMainLooper();
        return;
      }
    }
    throw new AssertionError("no popup item " + order);
  }

  /** Taps the stack in the grid and picks an action from its menu. */
  private void stackAction(String name, int order) {
    // indexOf takes the first match, and a name missing from the grid fails the assertion before
    // anything is tapped.
    int position = stackNames().indexOf(name);
    assertTrue(position >= 0);
    shadowOf(grid()).performItemClick(position);
    chooseFromPopup(order);
  }

  /** The create button and the name dialog; the editor for the new stack opens. */
  private FlashcardEditActivity createStack(String name) {
    maker.get().findViewById(R.id.fab_add_stack).performClick();
    answerNameDialog(name);
    Intent opened = UserSteps.nextStarted(maker.get());
    // The editor learns the stack's name from the problemName extra.
    assertEquals(name, opened.getStringExtra("problemName"));
    // The editor is about to come to the front, so the maker is paused as the platform would, and
    // backToMaker can later resume it.
    maker.pause();
    FlashcardEditActivity editor = UserSteps.open(FlashcardEditActivity.class, opened);
    // The editor shows its progress until the stack is loaded.
    UserSteps.waitFor("the stack in the editor", () -> !ShadowDialog.getLatestDialog().isShowing());
    return editor;
  }

  private static String subtitle(Activity activity) {
    return String.valueOf(((TextView) activity.findViewById(android.support.design.R.id.action_bar_subtitle)).getText());
  }

  private static void type(Activity editor, String question, String answer) {
    ((EditText) editor.findViewById(R.id.question_text)).setText(question);
    ((EditText) editor.findViewById(R.id.answer_text)).setText(answer);
  }

  /**
   * A 40 by 30 bitmap filled with one colour, written in the given format at quality 100. The
   * suffix stays ".img" whatever the format, and the file is removed when the JVM exits.
   */
  private static File picture(Bitmap.CompressFormat format) throws IOException {
    File file = File.createTempFile("picture", ".img");
    file.deleteOnExit();
    Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
    bitmap.eraseColor(0xff336699);
    try (OutputStream out = new FileOutputStream(file)) {
      bitmap.compress(format, 100, out);
    }
    return file;
  }

  @Test
  public void aStackIsCreatedRenamedAndDeletedAndADuplicateNameIsRefused() {
    openMaker();
    // A new guest has no stacks at the start.
    assertEquals(List.of(), stackNames());

    createStack("Cells");
    // The server holds the stack as soon as the editor has loaded it, before the maker is back.
    assertEquals(List.of("Cells"), serverStackNames());
    backToMaker();
    UserSteps.waitFor("the new stack", () -> stackNames().equals(List.of("Cells")));

    maker.get().findViewById(R.id.fab_add_stack).performClick();
    // "CELLS" differs from "Cells" only in case, yet it is refused, so the app's name check
    // ignores case.
    answerNameDialog("CELLS");
    String title = maker.get().getString(R.string.title_stack_create);
    // UserSteps.dialog returns a framework AlertDialog, found by its title, unlike the support
    // AlertDialog used for the name prompt.
    android.app.AlertDialog refused = UserSteps.dialog(title);
    assertNotNull(refused);
    assertEquals(maker.get().getString(R.string.message_duplicate_Name, "CELLS"), String.valueOf(((TextView) refused.findViewById(R.id.wrap_text)).getText()));
    // The refusal happens before any request reaches the server, which still holds one stack.
    assertEquals(List.of("Cells"), serverStackNames());

    // Order 102 on the stack menu is rename; the same name dialog then takes the new name.
    stackAction("Cells", 102);
    answerNameDialog("Cell parts");
    UserSteps.waitFor("the renamed stack", () -> stackNames().equals(List.of("Cell parts")));
    assertEquals(List.of("Cell parts"), serverStackNames());

    // Order 103 is delete, which asks for confirmation before the stack goes.
    stackAction("Cell parts", 103);
    confirmLatestDialog();
    UserSteps.waitFor("the stack gone", () -> stackNames().isEmpty());
    assertEquals(List.of(), serverStackNames());
  }

  @Test
  public void aCardWithTextAndImagesFromTheGalleryAndTheCameraIsSavedOnTheServer() throws IOException {
    openMaker();
    FlashcardEditActivity editor = createStack("Cells");
    // The new guest's only stack is the one just created, so index 0 is it.
    long stackId = serverStacks().get(0).get("id").getAsLong();
    type(editor, "What does a ribosome make?", "Proteins");

    // The question side's picture comes from the gallery.
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
    // Both permissions are granted before either picture is chosen.
    editor.findViewById(R.id.question_image).performClick();
    chooseFromPopup(101);
    // The gallery request must be an ACTION_PICK; receiveResult then hands back a PNG file URI as
    // the gallery's reply.
    ShadowActivity.IntentForResult gallery = shadowOf(editor).getNextStartedActivityForResult();
    assertEquals(Intent.ACTION_PICK, gallery.intent.getAction());
    shadowOf(editor).receiveResult(gallery.intent, Activity.RESULT_OK,
        new Intent().setData(Uri.fromFile(picture(Bitmap.CompressFormat.PNG))));

    // The answer side's picture comes from the camera, into the file the app's FileProvider
    // shares.
    shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
    // The camera feature is switched on and an activity is registered for ACTION_IMAGE_CAPTURE, so
    // the app's capture intent resolves to something.
    ResolveInfo camera = new ResolveInfo();
    camera.activityInfo = new ActivityInfo();
    camera.activityInfo.packageName = "com.example.camera";
    camera.activityInfo.name = "Camera";
    shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
        .addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
    editor.findViewById(R.id.answer_image).performClick();
    chooseFromPopup(102);
    ShadowActivity.IntentForResult capture = shadowOf(editor).getNextStartedActivityForResult();
    Uri output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
    // The app must hand the camera a URI from its own FileProvider authority.
    assertEquals(LearningToolsApplication.getFileProviderAuthority(), output.getAuthority());
    // The JPEG is copied into the app's files directory under the URI's last path segment, which
    // assumes the provider maps that segment to a file at the top of getFilesDir.
    Files.copy(picture(Bitmap.CompressFormat.JPEG).toPath(), new File(editor.getFilesDir(), output.getLastPathSegment()).toPath(),
        StandardCopyOption.REPLACE_EXISTING);
    // Null data with RESULT_OK matches a camera that wrote into EXTRA_OUTPUT and returns nothing
    // else.
    shadowOf(editor).receiveResult(capture.intent, Activity.RESULT_OK, null);

    editor.findViewById(R.id.flashcard_save).performClick();

    // Saving uploads both pictures, so the test waits for two images on the server and for the
    // counter to show the single card.
    UserSteps.waitFor("the saved card", () -> serverImages(stackId).size() == 2 && subtitle(editor).equals("Card 1 of 1 in Cells"));
    List<JsonObject> cards = server.flashcardQuestions(stackId);
    assertEquals(1, cards.size());
    JsonObject card = cards.get(0);
    assertEquals("What does a ribosome make?", card.get("question").getAsString());
    assertEquals("Proteins", card.getAsJsonArray("problem_question_answers").get(0).getAsJsonObject().get("answer").getAsString());
    Set<Long> sides = new HashSet<>();
    for (JsonObject image : serverImages(stackId)) {
      // Every image of the stack belongs to the one card, and the display_order values 1 and 2
      // show one picture per side; the test does not check which side gets which.
      assertEquals(card.get("id").getAsLong(), image.get("problem_question_id").getAsLong());
      sides.add(image.get("display_order").getAsLong());
    }
    assertEquals(Set.of(1L, 2L), sides);
  }

  @Test
  public void practiceShufflesTheCardsAndTogglesSpeech() {
    openMaker();
    FlashcardEditActivity editor = createStack("Cells");
    type(editor, "Q1", "A1");
    // flashcard_add appends a blank card and moves to it, as the counter rising from 2 of 2 to 3
    // of 3 shows.
    editor.findViewById(R.id.flashcard_add).performClick();
    UserSteps.waitFor("a blank second card", () -> subtitle(editor).equals("Card 2 of 2 in Cells"));
    type(editor, "Q2", "A2");
    editor.findViewById(R.id.flashcard_add).performClick();
    UserSteps.waitFor("a blank third card", () -> subtitle(editor).equals("Card 3 of 3 in Cells"));
    type(editor, "Q3", "A3");
    // Leaving saves the card being edited.
    editor.findViewById(R.id.exit).performClick();
    UserSteps.waitFor("the editor closed", editor::isFinishing);
    // All three cards, the last saved only on exit, are on the server.
    assertEquals(3, server.flashcardQuestions(serverStacks().get(0).get("id").getAsLong()).size());

    backToMaker();
    UserSteps.waitFor("the stack", () -> stackNames().equals(List.of("Cells")));
    stackAction("Cells", 100);
    Intent opened = UserSteps.nextStarted(maker.get());
    FlashcardPracticeActivity practice = UserSteps.open(FlashcardPracticeActivity.class, opened);
    TextView question = practice.findViewById(R.id.question_text);
    UserSteps.waitFor("the first card", () -> subtitle(practice).equals("Card 1 of 3"));
    // Before shuffling, cards come in the order they were written, so the first is Q1.
    assertEquals("Q1", String.valueOf(question.getText()));

    shadowOf(practice).clickMenuItem(R.id.action_shuffle);

    // The shuffle updates the counter right away, with no wait.
    assertEquals("Card 1 of 3 (shuffled)", subtitle(practice));
    Set<String> seen = new HashSet<>();
    seen.add(String.valueOf(question.getText()));
    // Cards 2 and 3 are visited in turn. Three cards seen and three distinct texts means each card
    // appeared once; the shuffled order itself is never checked.
    for (int card = 2; card <= 3; card++) {
      practice.findViewById(R.id.next_question).performClick();
      String counter = "Card " + card + " of 3 (shuffled)";
      UserSteps.waitFor("card " + card, () -> subtitle(practice).equals(counter));
      seen.add(String.valueOf(question.getText()));
    }
    assertEquals(Set.of("Q1", "Q2", "Q3"), seen);

    ViewFlipper flipper = practice.findViewById(R.id.view_flipper);
    practice.findViewById(R.id.flashcard_flip).performClick();
    // Flipping is synchronous: the answer side, child 1, is shown at once.
    assertEquals(1, flipper.getDisplayedChild());

    // The last TextToSpeech instance is captured before the first toggle so that both toggles are
    // checked on the same engine.
    TextToSpeech speech = ShadowTextToSpeech.getLastTextToSpeechInstance();
    shadowOf(practice).clickMenuItem(R.id.action_speech);
    UserSteps.waitFor("the answer read out", () -> shadowOf(speech).getLastSpokenText() != null);
    // With the answer side showing, speech reads the answer text.
    assertEquals(String.valueOf(((TextView) practice.findViewById(R.id.answer_text)).getText()), shadowOf(speech).getLastSpokenText());
    assertFalse(shadowOf(speech).isStopped());

    shadowOf(practice).clickMenuItem(R.id.action_speech);
    // A second toggle stops speech.
    assertTrue(shadowOf(speech).isStopped());
  }

  @Test
  public void aNameTheServerRefusesShowsItsMessage() {
    openMaker();
    // Another device of this user makes "Cells" after the screen has loaded its stacks, so the
    // app's own check passes the name and the server refuses it.
    boolean[] made = new boolean[1];
    // The stack is created through the app's own ApiClient and request queue, so it belongs to the
    // same user; both callbacks are left empty, and only the stack callback sets made[0], which
    // sits in a one-slot array so the lambda can change it.
    new ApiClient(RequestQueueHolder.getRequestQueue()).createFlashcardStack("Cells", stack -> made[0] = true,
        new ProblemApi.CompletionCallback() {
          @Override public void onSuccess() { }
          @Override public void onError(String errorMessage) { }
        });
    UserSteps.waitFor("the stack made elsewhere", () -> made[0]);

    maker.get().findViewById(R.id.fab_add_stack).performClick();
    answerNameDialog("Cells");

    String title = maker.get().getString(R.string.title_activity_stack);
    // The refusal comes back from the server, so its dialog is awaited rather than checked at
    // once.
    UserSteps.waitFor("the server's refusal", () -> UserSteps.dialog(title) != null);
    assertTrue(String.valueOf(((TextView) UserSteps.dialog(title).findViewById(R.id.wrap_text)).getText()).contains("Name has already been taken"));
    // The server still has only the stack made elsewhere; the refused name added nothing.
    assertEquals(List.of("Cells"), serverStackNames());
  }

  @Test
  public void practisingAStackWithoutCardsOffersToEditIt() {
    openMaker();
    createStack("Cells");
    backToMaker();
    UserSteps.waitFor("the new stack", () -> stackNames().equals(List.of("Cells")));

    // Practising a stack with zero cards opens a dialog offering to edit it instead of the
    // practice screen.
    stackAction("Cells", 100);

    Dialog offer = ShadowDialog.getLatestDialog();
    assertTrue(offer.isShowing());
    assertEquals(maker.get().getString(R.string.message_no_questions), String.valueOf(((TextView) offer.findViewById(R.id.wrap_text)).getText()));
    confirmLatestDialog();
    // Confirming the offer opens the editor for that same stack, named through problemName.
    Intent opened = UserSteps.nextStarted(maker.get());
    assertEquals(FlashcardEditActivity.class.getName(), opened.getComponent().getClassName());
    assertEquals("Cells", opened.getStringExtra("problemName"));
  }

  /** A request of the student's other device, signed with the token the app holds. */
  private static JsonObject otherDevice(String method, String path, String contentType, byte[] body) throws IOException {
    // Sends the body to api/v2/ plus the path under the server's base URL, with Basic auth made of
    // user "0" and the app's current token. Any status but 200 fails the test; otherwise the reply
    // is parsed as one JSON object.
    HttpURLConnection http = (HttpURLConnection) new URL(server.baseUrl() + "api/v2/" + path).openConnection();
    http.setRequestMethod(method);
    String token = RequestQueueHolder.getInstance().getAuthToken();
    http.setRequestProperty("Authorization", "Basic " + Base64.getEncoder().encodeToString(("0:" + token).getBytes(StandardCharsets.UTF_8)));
    http.setRequestProperty("Content-Type", contentType);
    http.setDoOutput(true);
    try (OutputStream out = http.getOutputStream()) {
      out.write(body);
    }
    assertEquals(200, http.getResponseCode());
    try (InputStream in = http.getInputStream()) {
      return new JsonParser().parse(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
    }
  }

  private static JsonObject otherDevice(String path, JsonObject body) throws IOException {
    // JSON requests are always POSTed as UTF-8.
    return otherDevice("POST", path, "application/json; charset=utf-8", body.toString().getBytes(StandardCharsets.UTF_8));
  }

  @Test
  public void stacksTheUserMadeElsewhereComeBackWithTheNextSync() throws IOException {
    FindTutorDrawerActivity first = UserSteps.signInAsStudent();
    JsonObject name = new JsonObject();
    // The nanoTime suffix makes the stack name differ from run to run.
    name.addProperty("name", "Plants " + System.nanoTime());
    long stackId = otherDevice("flashcards", name).get("id").getAsLong();
    JsonObject texts = new JsonObject();
    texts.addProperty("question", "Where does photosynthesis happen?");
    texts.addProperty("answer", "In the chloroplasts");
    // The new card's id sits inside the problem_question object of the reply.
    long questionId = otherDevice("flashcards/" + stackId + "/questions", texts).getAsJsonObject("problem_question").get("id").getAsLong();
    String boundary = "Boundary+1";
    ByteArrayOutputStream form = new ByteArrayOutputStream();
    // The multipart body is built by hand: a display_order field set to 1, then an image_file part
    // carrying a JPEG, each part opened by "--" and the boundary with CRLF line ends.
    form.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"display_order\"\r\n\r\n1\r\n--" + boundary
        + "\r\nContent-Disposition: form-data; name=\"image_file\"; filename=\"image.jpg\"\r\nContent-Type: image/jpeg\r\n\r\n").getBytes(StandardCharsets.UTF_8));
    form.write(Files.readAllBytes(picture(Bitmap.CompressFormat.JPEG).toPath()));
    // The closing boundary ends with "--" as multipart requires.
    form.write(("\r\n--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
    otherDevice("POST", "flashcards/" + stackId + "/questions/" + questionId + "/images", "multipart/form-data; boundary=" + boundary, form.toByteArray());

    UserSteps.tapDrawerRow(first, 6);
    maker = Robolectric.buildActivity(FlashcardMakerDrawerActivity.class, UserSteps.nextStarted(UserSteps.main.get())).setup();
    // The wait needs both an adapter and the new name, since the grid may first appear without the
    // synced stack.
    UserSteps.waitFor("the synced stack", () -> grid().getAdapter() != null && stackNames().contains(name.get("name").getAsString()));

    stackAction(name.get("name").getAsString(), 100);
    FlashcardPracticeActivity practice = UserSteps.open(FlashcardPracticeActivity.class, UserSteps.nextStarted(maker.get()));
    // The stack made elsewhere holds exactly one card.
    UserSteps.waitFor("the card", () -> subtitle(practice).equals("Card 1 of 1"));
    assertEquals("Where does photosynthesis happen?", String.valueOf(((TextView) practice.findViewById(R.id.question_text)).getText()));
    ImageView picture = practice.findViewById(R.id.question_image);
    assertEquals(View.VISIBLE, picture.getVisibility());
    // The picture comes in through Glide after the screen shows, so it is awaited until the view
    // holds a GlideBitmapDrawable.
    UserSteps.waitFor("the card's picture from the server", () -> picture.getDrawable() instanceof GlideBitmapDrawable);
  }
}
