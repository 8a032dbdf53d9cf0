package com.obvono.learningtools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.ViewRootImpl;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonObject;

import com.obvono.learningtools.activity.FindTutorDrawerActivity;
import com.obvono.learningtools.activity.FreeTrialActivity;
import com.obvono.learningtools.activity.ImageOverlayActivity;
import com.obvono.learningtools.activity.RequestTutorActivity;
import com.obvono.learningtools.activity.SelectTutorSubjectActivity;
import com.obvono.learningtools.activity.ThankYouActivity;
import com.obvono.learningtools.activity.TutorDetailActivity;
import com.obvono.learningtools.activity.TutorListActivity;
import com.obvono.learningtools.apbiology.R;
import com.obvono.learningtools.datamodel.ExpandImageInfo;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowViewRootImpl;

import stubserver.StubServer;
import unnamed.Navigator2;
import unnamed.Subject;

/** J26-J31: finding, browsing and asking for a tutor, and the free-trial form, from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class TutorJobsTest {
  private static StubServer server;

  @BeforeClass
  public static void startServer() throws IOException {
    server = new StubServer();
    System.setProperty("learningtools.baseUrl", server.start());
    // As on a device, a shown activity's window is visible (the search's drop-down needs that).
    System.setProperty("robolectric.areWindowsMarkedVisible", "true");
  }

  @AfterClass
  public static void stopServer() {
    server.stop();
    System.clearProperty("robolectric.areWindowsMarkedVisible");
  }

  @Before
  public void newProcess() {
    UserSteps.freshProcess();
  }

  private static List<String> gridNames(GridView grid) {
    List<String> names = new ArrayList<>();
    ListAdapter adapter = grid.getAdapter();
    for (int i = 0; i < adapter.getCount(); i++) {
      names.add(((Subject) adapter.getItem(i)).getDisplayName());
    }
    return names;
  }

  /** The system gives the window focus to the shown activity (a drop-down list shows only then). */
  private static void giveWindowFocus(Activity activity) {
    ViewRootImpl root = activity.getWindow().getDecorView().getViewRootImpl();
    ((ShadowViewRootImpl) Shadow.extract(root)).callWindowFocusChanged(true);
    ShadowLooper.idleMainLooper();
  }

  /** Forgets the activities started so far, so the next one seen is the one the next step starts. */
  private static void forgetStarted(Activity activity) {
    while (shadowOf(activity).getNextStartedActivity() != null) {
    }
  }

  @Test
  public void findATutorShowsTheTopSubjectsAndSearchesTheOthers() {
    FindTutorDrawerActivity first = UserSteps.startAsGuest();
    GridView grid = first.findViewById(R.id.gridview);
    UserSteps.waitFor("the subject grid", () -> grid.getAdapter() != null);
    // The student's target subject (the server's target_subjects) comes first, then the top level.
    assertEquals(List.of("AP Biology", "Science", "Math"), gridNames(grid));

    AutoCompleteTextView search = first.findViewById(R.id.subject_search);
    giveWindowFocus(first);
    forgetStarted(first);
    search.requestFocus();
    search.setText("Alg");
    UserSteps.waitFor("the search results", () -> search.isPopupShowing());
    search.setListSelection(0);
    search.performCompletion();

    Intent list = UserSteps.nextStarted(first);
    assertEquals(TutorListActivity.class.getName(), list.getComponent().getClassName());
    assertEquals("Algebra", list.getStringExtra("subjectName"));
    assertEquals(201L, list.getLongExtra("subjectId", 0));
  }

  /** Taps the grid's button with this name. */
  private static void tapGridItem(GridView grid, String name) {
    List<String> names = gridNames(grid);
    int position = names.indexOf(name);
    assertTrue(name + " not in " + names, position >= 0);
    grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, grid.getAdapter().getItemId(position));
    ShadowLooper.idleMainLooper();
  }

  /** On the first screen: types the zip code and taps a top-level subject. */
  private static SelectTutorSubjectActivity narrowFrom(FindTutorDrawerActivity first, String zip, String subject) {
    GridView grid = first.findViewById(R.id.gridview);
    UserSteps.waitFor("the subject grid", () -> grid.getAdapter() != null);
    ((EditText) first.findViewById(R.id.zip_code)).setText(zip);
    forgetStarted(first);
    tapGridItem(grid, subject);
    return UserSteps.open(SelectTutorSubjectActivity.class, UserSteps.nextStarted(first));
  }

  /** The tutor list for a child subject of Science, for the zip code, with its rows shown. */
  private static TutorListActivity tutorList(String zip, String subject) {
    SelectTutorSubjectActivity select = narrowFrom(UserSteps.startAsGuest(), zip, "Science");
    GridView grid = select.findViewById(R.id.gridview);
    UserSteps.waitFor("the child subjects", () -> grid.getAdapter() != null);
    tapGridItem(grid, subject);
    TutorListActivity list = UserSteps.open(TutorListActivity.class, UserSteps.nextStarted(select));
    ListView rows = list.findViewById(R.id.tutor_list);
    UserSteps.waitFor("the tutors", () -> rows.getAdapter() != null && rows.getChildCount() == rows.getAdapter().getCount());
    return list;
  }

  /** From the tutor list, the details of the tutor in the first row. */
  private static TutorDetailActivity firstTutorDetails(TutorListActivity list) {
    ListView rows = list.findViewById(R.id.tutor_list);
    forgetStarted(list);
    rows.getChildAt(0).findViewById(R.id.view_button).performClick();
    return UserSteps.open(TutorDetailActivity.class, UserSteps.nextStarted(list));
  }

  private static String text(Activity activity, int id) {
    return ((TextView) activity.findViewById(id)).getText().toString();
  }

  @Test
  public void narrowingATopSubjectToAChildOpensItsTutorList() {
    SelectTutorSubjectActivity select = narrowFrom(UserSteps.startAsGuest(), "10001", "Science");
    GridView grid = select.findViewById(R.id.gridview);
    UserSteps.waitFor("the child subjects", () -> grid.getAdapter() != null);
    assertEquals(List.of("AP Biology", "Biology"), gridNames(grid));

    tapGridItem(grid, "Biology");

    Intent list = UserSteps.nextStarted(select);
    assertEquals(TutorListActivity.class.getName(), list.getComponent().getClassName());
    assertEquals("Biology", list.getStringExtra("subjectName"));
    assertEquals(101L, list.getLongExtra("subjectId", 0));
    assertEquals("10001", list.getStringExtra("zipCode"));
  }

  @Test
  public void tutorListShowsTheSubjectsTutorsNearTheZipAndATutorsDetails() {
    TutorListActivity list = tutorList("10001", "Biology");
    ListView rows = list.findViewById(R.id.tutor_list);
    assertEquals(1, rows.getAdapter().getCount());
    assertEquals("Alice", ((TextView) rows.getChildAt(0).findViewById(R.id.tutor_name)).getText().toString());

    TutorDetailActivity details = firstTutorDetails(list);
    assertEquals("Alice", text(details, R.id.tutor_name));
    assertEquals("I have taught AP Biology for six years and love turning cell biology into stories.",
        text(details, R.id.tutor_about));
    assertEquals("Hiking, microscopes and field ecology.", text(details, R.id.tutor_hobbies));
    assertTrue(text(details, R.id.tutor_education), text(details, R.id.tutor_education).startsWith("State University"));

    forgetStarted(details);
    details.findViewById(R.id.tutor_image).performClick();
    Intent overlay = UserSteps.nextStarted(details);
    ImageOverlayActivity image = UserSteps.open(ImageOverlayActivity.class, overlay);
    assertEquals(server.baseUrl() + "images/tutor.png", ((ExpandImageInfo) overlay.getSerializableExtra("imageInfo")).imageUrl);
    image.findViewById(R.id.content_frame).performClick();
    ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    assertTrue(image.isFinishing());
  }

  @Test
  public void requestFormRefusesAMissingZipThenSendsTheRequestAndThanks() {
    TutorDetailActivity details = firstTutorDetails(tutorList("10001", "Biology"));
    forgetStarted(details);
    details.findViewById(R.id.request_button).performClick();
    RequestTutorActivity form = UserSteps.open(RequestTutorActivity.class, UserSteps.nextStarted(details));

    ((TextView) form.findViewById(R.id.request_name)).setText("Sam Student");
    ((TextView) form.findViewById(R.id.request_phone)).setText("5555550123");
    form.findViewById(R.id.request_send).performClick();
    String title = form.getString(R.string.title_activity_request_tutor);
    UserSteps.waitFor("the refusal", () -> UserSteps.dialog(title) != null);
    assertTrue(server.contactRequests().isEmpty());
    UserSteps.dialog(title).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

    ((TextView) form.findViewById(R.id.request_zip_code)).setText("10001");
    form.findViewById(R.id.request_send).performClick();

    Intent thanks = UserSteps.nextStarted(form);
    assertEquals(ThankYouActivity.class.getName(), thanks.getComponent().getClassName());
    List<JsonObject> stored = server.contactRequests();
    assertEquals(1, stored.size());
    assertEquals(501L, stored.get(0).get("tutor_id").getAsLong());
    assertEquals(101L, stored.get(0).get("subject_id").getAsLong());
    assertEquals("Sam Student", stored.get(0).get("full_name").getAsString());
    assertEquals("5555550123", stored.get(0).get("phone").getAsString());
    assertEquals("10001", stored.get(0).get("zip_code").getAsString());
  }

  @Test
  public void callingSupportAsksForThePhonePermissionThenDials() {
    FindTutorDrawerActivity first = UserSteps.startAsGuest();
    forgetStarted(first);
    first.findViewById(R.id.call_tutoring).performClick();
    assertEquals(Manifest.permission.CALL_PHONE, shadowOf(first).getLastRequestedPermission().requestedPermissions[0]);

    // The user allows it in the system's dialog.
    shadowOf(first.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
    ShadowActivity.PermissionsRequest asked = shadowOf(first).getLastRequestedPermission();
    first.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
        new int[] {PackageManager.PERMISSION_GRANTED});

    Intent chooser = UserSteps.nextStarted(first);
    assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
    Intent dial = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    assertEquals("tel:+15555550100", dial.getDataString());
  }

  @Test
  public void freeTrialRequestIsStoredByTheServer() {
    FindTutorDrawerActivity first = UserSteps.startAsGuest();
    forgetStarted(first);
    first.navigate2(Navigator2.Screen.FreeTrial, null);
    FreeTrialActivity form = UserSteps.open(FreeTrialActivity.class, UserSteps.nextStarted(first));
    Spinner subject = form.findViewById(R.id.free_trial_subject);
    UserSteps.waitFor("the subjects", () -> subject.getAdapter() != null);
    assertEquals("AP Biology", subject.getSelectedItem());

    ((TextView) form.findViewById(R.id.free_trial_first_name)).setText("Sam");
    ((TextView) form.findViewById(R.id.free_trial_last_name)).setText("Student");
    ((TextView) form.findViewById(R.id.free_trial_email)).setText("sam@example.com");
    ((TextView) form.findViewById(R.id.free_trial_phone)).setText("5555550123");
    ((TextView) form.findViewById(R.id.free_trial_zip_code)).setText("10001");
    ((CheckBox) form.findViewById(R.id.free_trial_age)).setChecked(true);
    form.findViewById(R.id.free_trial_submit).performClick();

    UserSteps.waitFor("the stored request", () -> !server.freeTrialRequests().isEmpty());
    JsonObject stored = server.freeTrialRequests().get(0);
    assertEquals("Sam", stored.get("first_name").getAsString());
    assertEquals("Student", stored.get("last_name").getAsString());
    assertEquals("sam@example.com", stored.get("email").getAsString());
    assertEquals(102L, stored.get("subject_id").getAsLong());
    assertEquals("10001", stored.get("zip_code").getAsString());
    assertTrue(stored.get("meets_age_requirement").getAsBoolean());
    String title = form.getString(R.string.title_activity_free_trial);
    UserSteps.waitFor("the confirmation", () -> UserSteps.dialog(title) != null);
  }
}
