/*
 * Drives the app through Robolectric against the stub server from WithStubServer, checking drawer
 * navigation, the usage gate that asks guests to register, routing of MainActivity by a target
 * name, and search filtering of the diagnostic test list. Each test begins from
 * UserSteps.freshProcess, starts as a guest or a signed-in student, taps a drawer row, follows the
 * intent MainActivity starts next and opens that screen from it. loadedTests waits until the list
 * has rows before any test reads them, and search builds the intent a submitted query would send.
 */
package com.obvono.learningtools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.SearchManager;
import android.content.Intent;
import android.widget.ListView;

import com.obvono.learningtools.activity.CreateAccountActivity;
import com.obvono.learningtools.activity.DiagnosticTestListDrawerActivity;
import com.obvono.learningtools.activity.FindTutorDrawerActivity;
import com.obvono.learningtools.activity.MainActivity;
import com.obvono.learningtools.activity.PracticeTestListDrawerActivity;
import com.obvono.learningtools.apbiology.R;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import unnamed.AccountStore;
import unnamed.QuestionScoredItem;

/** The drawer, the usage gate, routing by name and search. */
@RunWith(RobolectricTestRunner.class)
public class NavigationJobsTest extends WithStubServer {
  @Before
  public void newProcess() {
    UserSteps.freshProcess();
  }

  /** The rows the diagnostic tests list shows, once it has loaded them. */
  private static ListView loadedTests(DiagnosticTestListDrawerActivity list) {
    // Polls until the adapter is set and holds at least one row; the list fills asynchronously, so
    // reading it straight after opening could see no adapter at all.
    UserSteps.waitFor("the diagnostic tests", () -> {
      ListView tests = list.findViewById(R.id.practice_list);
      return tests.getAdapter() != null && tests.getAdapter().getCount() > 0;
    });
    // Looked up again because the lambda's local is not visible here.
    return list.findViewById(R.id.practice_list);
  }

  @Test
  public void aDrawerRowOpensItsScreenThroughMainActivity() {
    FindTutorDrawerActivity first = UserSteps.startAsGuest();

    // Row 0 is the diagnostic tests; the tap finishes the drawer screen and routes through
    // MainActivity.
    UserSteps.tapDrawerRow(first, 0);

    assertTrue(first.isFinishing());
    // UserSteps.main holds MainActivity's controller; the intent it started must carry the drawer
    // flag.
    Intent opened = UserSteps.nextStarted(UserSteps.main.get());
    assertTrue(opened.getBooleanExtra("launchFromDrawer", false));
    ListView tests = loadedTests(UserSteps.open(DiagnosticTestListDrawerActivity.class, opened));
    // The stub content gives this subject one diagnostic test, and the first row must be it.
    assertEquals("AP Biology Diagnostic Test", ((QuestionScoredItem) tests.getAdapter().getItem(0)).getQuestion().getDisplayName());
  }

  @Test
  public void theGateAsksAGuestWithEnoughUsageToCreateAnAccount() {
    FindTutorDrawerActivity first = UserSteps.startAsGuest();
    // Kept to check that the account prompt upgrades this same guest rather than some other user.
    long guestId = AccountStore.getCurrentUser().getId();
    // Adds enough usage for the gate to fire on the next screen.
    LearningToolsApplication.addUsage(100);

    UserSteps.tapDrawerRow(first, 0);
    DiagnosticTestListDrawerActivity list =
        UserSteps.open(DiagnosticTestListDrawerActivity.class, UserSteps.nextStarted(UserSteps.main.get()));

    // The gate starts the account prompt for a result, so it is read from the list's
    // started-for-result intents.
    ShadowActivity.IntentForResult gate = UserSteps.nextStartedForResult(list);
    assertEquals(CreateAccountActivity.class.getName(), gate.intent.getComponent().getClassName());
    CreateAccountActivity prompt = UserSteps.open(CreateAccountActivity.class, gate.intent);
    prompt.findViewById(R.id.button_create_account).performClick();
    // Hands the prompt's result code and data back to the list as the framework would.
    shadowOf(list).receiveResult(gate.intent, shadowOf(prompt).getResultCode(), shadowOf(prompt).getResultIntent());

    UserSteps.Onboarding upgrade = UserSteps.onboarding(list);
    // The default of -1 makes a missing extra fail against the guest id.
    assertEquals(guestId, upgrade.intent.getLongExtra("user_id_to_upgrade", -1));
    // The list must still load after the gate has run.
    loadedTests(list);
  }

  @Test
  public void theGateLeavesARegisteredUserAlone() {
    FindTutorDrawerActivity first = UserSteps.signInAsStudent();
    LearningToolsApplication.addUsage(100);

    UserSteps.tapDrawerRow(first, 0);
    DiagnosticTestListDrawerActivity list =
        UserSteps.open(DiagnosticTestListDrawerActivity.class, UserSteps.nextStarted(UserSteps.main.get()));

    // Drains every activity the list started; none may be the account prompt, because this user is
    // registered.
    for (Intent started = shadowOf(list).getNextStartedActivity(); started != null;
        started = shadowOf(list).getNextStartedActivity()) {
      assertNotEquals(CreateAccountActivity.class.getName(), started.getComponent().getClassName());
    }
    loadedTests(list);
  }

  @Test
  public void aTargetNameOpensTheNamedScreenWithItsExtras() {
    UserSteps.startAsGuest();
    Application app = RuntimeEnvironment.getApplication();

    // newIntent delivers the intent to the running MainActivity, whose targetName PracticeTest
    // routes to the practice test list.
    UserSteps.main.newIntent(new Intent(app, MainActivity.class)
        .putExtra("targetName", "PracticeTest")
        .putExtra("problemSubjectId", 10L));

    Intent opened = UserSteps.nextStarted(UserSteps.main.get());
    assertEquals(PracticeTestListDrawerActivity.class.getName(), opened.getComponent().getClassName());
    // The subject id extra is passed on unchanged to the opened screen.
    assertEquals(10L, opened.getLongExtra("problemSubjectId", -1));
  }

  @Test
  public void aSearchQueryReachesTheListAndFiltersIt() {
    FindTutorDrawerActivity first = UserSteps.startAsGuest();
    UserSteps.tapDrawerRow(first, 0);
    ActivityController<DiagnosticTestListDrawerActivity> controller =
        UserSteps.start(DiagnosticTestListDrawerActivity.class, UserSteps.nextStarted(UserSteps.main.get()));
    DiagnosticTestListDrawerActivity list = controller.get();
    loadedTests(list);

    // The search intent reaches the running list through newIntent; idling the main looper lets
    // the filter apply before the count is read.
    controller.newIntent(search(list, "genetics"));
    ShadowLooper.idleMainLooper();
    // No test name matches genetics, so the list empties; diagnostic below matches the one test.
    assertEquals(0, ((ListView) list.findViewById(R.id.practice_list)).getAdapter().getCount());

    controller.newIntent(search(list, "diagnostic"));
    ShadowLooper.idleMainLooper();
    assertEquals(1, ((ListView) list.findViewById(R.id.practice_list)).getAdapter().getCount());
  }

  @Test
  public void tappingTheSearchIconInTheToolbarClearsTheSearch() {
    FindTutorDrawerActivity first = UserSteps.startAsGuest();
    UserSteps.tapDrawerRow(first, 0);
    ActivityController<DiagnosticTestListDrawerActivity> controller =
        UserSteps.start(DiagnosticTestListDrawerActivity.class, UserSteps.nextStarted(UserSteps.main.get()));
    DiagnosticTestListDrawerActivity list = controller.get();
    loadedTests(list);
    controller.newIntent(search(list, "genetics"));
    ShadowLooper.idleMainLooper();

    // The toolbar icon clears the filter: the one row returns and the title goes back to the
    // screen's own.
    list.findViewById(R.id.action_bar_icon).performClick();
    ShadowLooper.idleMainLooper();

    assertEquals(1, ((ListView) list.findViewById(R.id.practice_list)).getAdapter().getCount());
    assertEquals(list.getString(R.string.title_activity_diagnostic_test), list.getTitleText());
  }

  /** The intent the toolbar's SearchView sends its searchable activity when a query is submitted. */
  private static Intent search(Activity activity, String query) {
    // Addressed to the list's own component so the search lands on this screen.
    return new Intent(Intent.ACTION_SEARCH)
        .setComponent(activity.getComponentName())
        .putExtra(SearchManager.QUERY, query);
  }
}
