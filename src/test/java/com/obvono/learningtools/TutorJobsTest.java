/*
 * Robolectric tests that drive the app as a guest from launch, through its tutor-finding screens,
 * against the stub server inherited from WithStubServer. Each test starts from reset process
 * state, reaches the first screen with UserSteps.startAsGuest, then taps grids, fills forms and
 * checks the intents the activities start and the JSON the server stored. The helpers share one
 * pattern: forgetStarted empties an activity's record of started intents just before a tap, so
 * UserSteps.nextStarted returns the intent that tap caused, and UserSteps.open then creates that
 * activity as the system would. Two tests change global settings, and the @After method restores
 * both.
 */
package com.obvono.learningtools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.view.ViewRootImpl;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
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

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowViewRootImpl;

import unnamed.ResultInfo;
import unnamed.Subject;

/** Finding, browsing and asking for a tutor, and the free-trial form, from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class TutorJobsTest extends WithStubServer {
  /**
   * Runs before every test so statics such as the current user, the usage count and ButterKnife's
   * tap flag do not carry over from an earlier test.
   */
  @Before
  public void newProcess() {
    UserSteps.freshProcess();
  }

  @After
  public void hiddenWindows() {
    // The first test sets this property and withoutLeadGeneration sets lead generation to 0; both
    // are undone so each later test starts with hidden windows and lead generation at 1, where the
    // request button opens the form.
    System.clearProperty("robolectric.areWindowsMarkedVisible");
    server.setLeadGeneration(1);
  }

  /**
   * Reads the names from the adapter rather than from drawn views, so cells not yet laid out count
   * too; every item is cast to Subject.
   */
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
    // Robolectric does not grant focus by itself, so the shadow delivers the focus change to the
    // view root and the looper then runs the callbacks it posts.
    ViewRootImpl root = activity.getWindow().getDecorView().getViewRootImpl();
    ((ShadowViewRootImpl) Shadow.extract(root)).callWindowFocusChanged(true);
    ShadowLooper.idleMainLooper();
  }

  /** Forgets the activities started so far, so the next one seen is the one the next step starts. */
  private static void forgetStarted(Activity activity) {
    // The loop body is empty on purpose: getNextStartedActivity removes the intent it returns, so
    // the loop pops entries until the record is empty.
    while (shadowOf(activity).getNextStartedActivity() != null) {
    }
  }

  /** Taps the grid's button with this name. */
  private static void tapGridItem(GridView grid, String name) {
    List<String> names = gridNames(grid);
    // indexOf gives -1 for a missing name, and the assertion message then lists the names actually
    // shown.
    int position = names.indexOf(name);
    assertTrue(name + " not in " + names, position >= 0);
    // The click carries the view, position and id the adapter gives for that cell, as a real tap
    // delivers them to the item click listener; idling runs whatever the listener posts.
    grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, grid.getAdapter().getItemId(position));
    ShadowLooper.idleMainLooper();
  }

  /** On the first screen: types the zip code and taps a top-level subject. */
  private static SelectTutorSubjectActivity narrowFrom(FindTutorDrawerActivity first, String zip, String subject) {
    GridView grid = first.findViewById(R.id.gridview);
    // The grid fills from a server reply, so the zip is typed only once it exists; the zip is set
    // before the tap so the intent the tap starts can carry it.
    UserSteps.waitFor("the subject grid", () -> grid.getAdapter() != null);
    ((EditText) first.findViewById(R.id.zip_code)).setText(zip);
    forgetStarted(first);
    tapGridItem(grid, subject);
    return UserSteps.open(SelectTutorSubjectActivity.class, UserSteps.nextStarted(first));
  }

  /** The tutor list for a child subject of Science, for the zip code, with its rows shown. */
  private static TutorListActivity tutorList(String zip, String subject) {
    // Always goes through Science, so only Science's children can be chosen here.
    SelectTutorSubjectActivity select = narrowFrom(UserSteps.startAsGuest(), zip, "Science");
    GridView grid = select.findViewById(R.id.gridview);
    UserSteps.waitFor("the child subjects", () -> grid.getAdapter() != null);
    tapGridItem(grid, subject);
    TutorListActivity list = UserSteps.open(TutorListActivity.class, UserSteps.nextStarted(select));
    ListView rows = list.findViewById(R.id.tutor_list);
    // Waits until every adapter row has a child view, because callers use getChildAt; with one
    // tutor both counts must reach 1.
    UserSteps.waitFor("the tutors", () -> rows.getAdapter() != null && rows.getChildCount() == rows.getAdapter().getCount());
    return list;
  }

  /** From the tutor list, the details of the tutor in the first row. */
  private static TutorDetailActivity firstTutorDetails(TutorListActivity list) {
    ListView rows = list.findViewById(R.id.tutor_list);
    forgetStarted(list);
    // Taps the view button in the first laid-out row, the first tutor the server returned.
    rows.getChildAt(0).findViewById(R.id.view_button).performClick();
    return UserSteps.open(TutorDetailActivity.class, UserSteps.nextStarted(list));
  }

  private static String text(Activity activity, int id) {
    return ((TextView) activity.findViewById(id)).getText().toString();
  }

  @Test
  public void findATutorShowsTheTopSubjectsAndSearchesTheOthers() {
    // As on a device, a shown activity's window is visible (the search's drop-down needs that).
    System.setProperty("robolectric.areWindowsMarkedVisible", "true");
    FindTutorDrawerActivity first = UserSteps.startAsGuest();
    GridView grid = first.findViewById(R.id.gridview);
    UserSteps.waitFor("the subject grid", () -> grid.getAdapter() != null);
    // The student's target subject (the server's target_subjects) comes first, then the top level.
    assertEquals(List.of("AP Biology", "Science", "Math"), gridNames(grid));

    AutoCompleteTextView search = first.findViewById(R.id.subject_search);
    // Focus comes before typing, since without it the drop-down never shows and the wait below
    // would time out.
    giveWindowFocus(first);
    forgetStarted(first);
    search.requestFocus();
    search.setText("Alg");
    // The hint is compared with the app's own string resource formatted with 4, so a change to the
    // wording does not break the test.
    assertEquals(first.getString(R.string.search_num_subjects, 4), search.getHint().toString());
    UserSteps.waitFor("the search results", () -> search.isPopupShowing());
    assertEquals(1, search.getAdapter().getCount());
    // Selecting row 0 and completing is what a user's tap on the one match does.
    search.setListSelection(0);
    search.performCompletion();

    Intent list = UserSteps.nextStarted(first);
    // A search result skips the child-subject screen and opens the tutor list directly.
    assertEquals(TutorListActivity.class.getName(), list.getComponent().getClassName());
    assertEquals("Algebra", list.getStringExtra("subjectName"));
    assertEquals(201L, list.getLongExtra("subjectId", 0));
  }

  @Test
  public void narrowingATopSubjectToAChildOpensItsTutorList() {
    SelectTutorSubjectActivity select = narrowFrom(UserSteps.startAsGuest(), "10001", "Science");
    GridView grid = select.findViewById(R.id.gridview);
    UserSteps.waitFor("the child subjects", () -> grid.getAdapter() != null);
    // Science's children, with the target subject listed first.
    assertEquals(List.of("AP Biology", "Biology"), gridNames(grid));

    tapGridItem(grid, "Biology");

    Intent list = UserSteps.nextStarted(select);
    assertEquals(TutorListActivity.class.getName(), list.getComponent().getClassName());
    assertEquals("Biology", list.getStringExtra("subjectName"));
    assertEquals(101L, list.getLongExtra("subjectId", 0));
    // The zip typed on the first screen is passed along through the child-subject screen to the
    // list.
    assertEquals("10001", list.getStringExtra("zipCode"));
  }

  @Test
  public void tutorListShowsTheSubjectsTutorsNearTheZipAndATutorsDetails() {
    TutorListActivity list = tutorList("10001", "Biology");
    ListView rows = list.findViewById(R.id.tutor_list);
    // Only one tutor matches Biology near 10001 on the stub server.
    assertEquals(1, rows.getAdapter().getCount());
    assertEquals("Alice", ((TextView) rows.getChildAt(0).findViewById(R.id.tutor_name)).getText().toString());

    TutorDetailActivity details = firstTutorDetails(list);
    assertEquals("Alice", text(details, R.id.tutor_name));
    assertEquals("I have taught AP Biology for six years and love turning cell biology into stories.",
        text(details, R.id.tutor_about));
    assertEquals("Hiking, microscopes and field ecology.", text(details, R.id.tutor_hobbies));
    // The message is the actual text, so a failure shows what was displayed.
    assertTrue(text(details, R.id.tutor_education), text(details, R.id.tutor_education).startsWith("State University"));

    forgetStarted(details);
    details.findViewById(R.id.tutor_image).performClick();
    Intent overlay = UserSteps.nextStarted(details);
    ImageOverlayActivity image = UserSteps.open(ImageOverlayActivity.class, overlay);
    // The overlay gets an absolute URL, the server's base URL plus the image path.
    assertEquals(server.baseUrl() + "images/tutor.png", ((ExpandImageInfo) overlay.getSerializableExtra("imageInfo")).imageUrl);
    image.findViewById(R.id.content_frame).performClick();
    // Advancing the looper by a second lets delayed tasks posted by the tap run before finishing
    // is checked.
    ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    assertTrue(image.isFinishing());
  }

  @Test
  public void requestFormRefusesAMissingZipThenSendsTheRequestThanksAndIsPrefilledNextTime() {
    TutorDetailActivity details = firstTutorDetails(tutorList("10001", "Biology"));
    forgetStarted(details);
    details.findViewById(R.id.request_button).performClick();
    RequestTutorActivity form = UserSteps.open(RequestTutorActivity.class, UserSteps.nextStarted(details));
    // Counting first makes the assertions hold whatever requests the server already held.
    int storedBefore = server.contactRequests().size();

    ((TextView) form.findViewById(R.id.request_name)).setText("Sam Student");
    ((TextView) form.findViewById(R.id.request_phone)).setText("(555) 555-0123");
    // The first send has a name and phone but no zip.
    form.findViewById(R.id.request_send).performClick();
    String title = form.getString(R.string.title_activity_request_tutor);
    UserSteps.waitFor("the refusal", () -> UserSteps.dialog(title) != null);
    assertEquals(form.getString(R.string.request_error_zip_code_required),
        ((TextView) UserSteps.dialog(title).findViewById(R.id.wrap_text)).getText().toString());
    // The refused send must not reach the server.
    assertEquals(storedBefore, server.contactRequests().size());
    // The dialog is dismissed before the second send.
    UserSteps.dialog(title).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

    ((TextView) form.findViewById(R.id.request_zip_code)).setText("10001");
    form.findViewById(R.id.request_send).performClick();

    ThankYouActivity thanks = UserSteps.open(ThankYouActivity.class, UserSteps.nextStarted(form));
    assertFalse(thanks.isFinishing());
    List<JsonObject> stored = server.contactRequests();
    assertEquals(storedBefore + 1, stored.size());
    // The new request is the one appended after the earlier count.
    JsonObject request = stored.get(storedBefore);
    // 501 is Alice's id and 101 is Biology's, the subject the list was opened for.
    assertEquals(501L, request.get("tutor_id").getAsLong());
    assertEquals(101L, request.get("subject_id").getAsLong());
    assertEquals("Sam Student", request.get("full_name").getAsString());
    assertEquals("(555) 555-0123", request.get("phone").getAsString());
    assertEquals("10001", request.get("zip_code").getAsString());

    // The next request starts from what was sent.
    forgetStarted(details);
    details.findViewById(R.id.request_button).performClick();
    // A new form, opened from the same details screen, shows the values from the last send.
    RequestTutorActivity next = UserSteps.open(RequestTutorActivity.class, UserSteps.nextStarted(details));
    assertEquals("Sam Student", text(next, R.id.request_name));
    assertEquals("(555) 555-0123", text(next, R.id.request_phone));
    assertEquals("10001", text(next, R.id.request_zip_code));
  }

  @Test
  public void withoutLeadGenerationTheRequestButtonCallsInstead() {
    // Set before the app loads anything, so the details screen is built with lead generation off.
    server.setLeadGeneration(0);
    TutorDetailActivity details = firstTutorDetails(tutorList("10001", "Biology"));
    Button request = details.findViewById(R.id.request_button);
    assertEquals(details.getString(R.string.button_tutor_call), request.getText().toString());

    forgetStarted(details);
    request.performClick();
    // With lead generation off the tap asks for the call permission instead of opening the form.
    assertEquals(Manifest.permission.CALL_PHONE, shadowOf(details).getLastRequestedPermission().requestedPermissions[0]);
    // Only the system's permission dialog was started, no request form.
    assertNull(shadowOf(details).getNextStartedActivity().getComponent());
    // The second read finds the record empty, so no request form was started.
    assertNull(shadowOf(details).getNextStartedActivity());
  }

  @Test
  public void locateAsksForLocationThenLooksTheZipCodeUpThroughTheGeocoder() {
    Application app = RuntimeEnvironment.getApplication();
    Location here = new Location(LocationManager.GPS_PROVIDER);
    here.setLatitude(40.75);
    here.setLongitude(-73.99);
    // The fix is placed before the app starts, so the location manager already has it when the app
    // asks.
    shadowOf(app.getSystemService(LocationManager.class)).simulateLocation(here);

    FindTutorDrawerActivity first = UserSteps.startAsGuest();
    first.findViewById(R.id.location_target).performClick();
    ShadowActivity.PermissionsRequest asked = shadowOf(first).getLastRequestedPermission();
    assertEquals(Manifest.permission.ACCESS_COARSE_LOCATION, asked.requestedPermissions[0]);

    // The user allows it in the system's dialog.
    shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
    // Robolectric does not deliver the permission result itself, so the test calls the callback
    // with the recorded request code; the grant comes first so any permission check in the
    // callback sees it granted.
    first.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
        new int[] {PackageManager.PERMISSION_GRANTED});
    ShadowLooper.idleMainLooper();

    // The host's Geocoder knows no address there: the zip code stays empty and the user is told.
    assertEquals(first.getString(R.string.error_no_zip_code), ShadowToast.getTextOfLatestToast());
    // The zip field is left empty rather than filled with a guess.
    assertEquals("", text(first, R.id.zip_code));
  }

  @Test
  public void callingSupportAsksForThePhonePermissionThenDials() {
    FindTutorDrawerActivity first = UserSteps.startAsGuest();
    // Cleared before the tap so the first started intent after the grant is the chooser.
    forgetStarted(first);
    first.findViewById(R.id.call_tutoring).performClick();
    assertEquals(Manifest.permission.CALL_PHONE, shadowOf(first).getLastRequestedPermission().requestedPermissions[0]);

    // The user allows it in the system's dialog.
    shadowOf(first.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
    // The request is read again after the grant to reuse its exact code and permissions.
    ShadowActivity.PermissionsRequest asked = shadowOf(first).getLastRequestedPermission();
    first.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
        new int[] {PackageManager.PERMISSION_GRANTED});

    Intent chooser = UserSteps.nextStarted(first);
    assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
    // The dial intent sits inside the chooser as its extra intent.
    Intent dial = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    assertEquals("tel:+15555550100", dial.getDataString());
  }

  @Test
  public void freeTrialFromTheDrawerIsStoredByTheServerAndLeavesTheDrawer() {
    FindTutorDrawerActivity first = UserSteps.startAsGuest();
    forgetStarted(first);
    // Code 10 is the free-trial row; the position of a row can vary.
    UserSteps.tapDrawerRow(first, 10);
    FreeTrialActivity form = UserSteps.open(FreeTrialActivity.class, UserSteps.nextStarted(first));
    Spinner subject = form.findViewById(R.id.free_trial_subject);
    UserSteps.waitFor("the subjects", () -> subject.getAdapter() != null);
    // The spinner starts on the student's target subject.
    assertEquals("AP Biology", subject.getSelectedItem());

    ((TextView) form.findViewById(R.id.free_trial_first_name)).setText("Sam");
    ((TextView) form.findViewById(R.id.free_trial_last_name)).setText("Student");
    ((TextView) form.findViewById(R.id.free_trial_email)).setText("sam@example.com");
    ((TextView) form.findViewById(R.id.free_trial_phone)).setText("(555) 555-0123");
    ((TextView) form.findViewById(R.id.free_trial_zip_code)).setText("10001");
    ((CheckBox) form.findViewById(R.id.free_trial_age)).setChecked(true);
    form.findViewById(R.id.free_trial_submit).performClick();

    // The submit completes through the server, so the test waits until a request is stored.
    UserSteps.waitFor("the stored request", () -> !server.freeTrialRequests().isEmpty());
    JsonObject stored = server.freeTrialRequests().get(0);
    assertEquals("Sam", stored.get("first_name").getAsString());
    assertEquals("Student", stored.get("last_name").getAsString());
    assertEquals("sam@example.com", stored.get("email").getAsString());
    // 102 is the id the request carries for the preselected AP Biology.
    assertEquals(102L, stored.get("subject_id").getAsLong());
    assertEquals("10001", stored.get("zip_code").getAsString());
    assertTrue(stored.get("meets_age_requirement").getAsBoolean());
    String title = form.getString(R.string.title_activity_free_trial);
    // The confirmation dialog is titled with the free-trial screen's title.
    UserSteps.waitFor("the confirmation", () -> UserSteps.dialog(title) != null);

    // Back on the first screen, the drawer no longer offers the trial.
    UserSteps.first.pause().resume();
    // The first screen is paused and resumed before this check, and the loop asserts that no
    // drawer row still carries code 10.
    ListView drawer = first.findViewById(R.id.drawer_list);
    for (int position = 0; position < drawer.getAdapter().getCount(); position++) {
      assertNotEquals(10, ((ResultInfo) drawer.getAdapter().getItem(position)).getCode());
    }
  }
}
