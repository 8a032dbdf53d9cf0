/*
 * Robolectric tests for the account flows: the first start as a guest, a later start, signing in,
 * registering, a guest upgrading to a registered user, editing the profile, switching accounts, a
 * lost guest token, resetting a guest and adding an account through the system authenticator. Each
 * test drives the screens through UserSteps and then checks three places that must agree: the
 * device accounts from UserSteps.accounts, the users held by the stub server, and the current user
 * in AccountStore. Every test starts from a fresh process, and waitFor polls until each
 * asynchronous step has finished.
 */
package com.obvono.learningtools;

import static com.obvono.learningtools.UserSteps.accounts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.IAccountAuthenticator;
import android.accounts.IAccountAuthenticatorResponse;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.obvono.common.activity.DefaultVtAccountAuthenticatorActivity;
import com.obvono.learningtools.accountauth.VtAuthenticatorService;
import com.obvono.learningtools.activity.FindTutorDrawerActivity;
import com.obvono.learningtools.activity.MainActivity;
import com.obvono.learningtools.apbiology.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import unnamed.AccountStore;
import unnamed.Database;
import unnamed.ProblemMapper;
import unnamed.ProblemRespondent;
import unnamed.ProblemRespondentMapper;
import unnamed.ProblemSet;
import unnamed.ResultInfo;
import unnamed.UserCursorMapper;

/** The account jobs, each entered from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest extends WithStubServer {
  /**
   * Resets process state before each test, so each flow starts with no screens and a clean account
   * state.
   */
  @Before
  public void newProcess() {
    UserSteps.freshProcess();
  }

  /**
   * Finds a user on the stub server by id with a linear scan; when none matches, the
   * AssertionError names the missing id and fails the test.
   */
  private static JsonObject serverUser(long id) {
    for (JsonObject user : server.users()) {
      if (user.get("id").getAsLong() == id) {
        return user;
      }
    }
    throw new AssertionError("no user " + id + " on the server");
  }

  @Test
  public void firstStartCreatesAGuestAccountAndReachesTheFirstScreen() {
    FindTutorDrawerActivity first = UserSteps.startAsGuest();

    // Exactly one device account must exist after the guest start.
    Account[] accounts = accounts();
    assertEquals(1, accounts.length);
    AccountManager manager = AccountManager.get(RuntimeEnvironment.getApplication());
    // The account keeps the server user's id as text in its user data under user_id.
    long userId = Long.parseLong(manager.getUserData(accounts[0], "user_id"));
    assertTrue(serverUser(userId).get("is_anonymous").getAsBoolean());
    assertEquals(userId, AccountStore.getCurrentUser().getId());
    assertTrue(AccountStore.getCurrentUser().isAnonymous());
    assertFalse(first.isFinishing());
  }

  @Test
  public void aSecondStartFindsTheAccountAndGoesStraightToTheFirstScreen() {
    UserSteps.startAsGuest();
    long guestId = AccountStore.getCurrentUser().getId();
    // A fresh process, while the device account stays in place, stands for the app being started
    // again.
    UserSteps.freshProcess();

    MainActivity main = UserSteps.launch();

    // The first intent main starts goes straight to the drawer screen, with no onboarding step in
    // between.
    Intent first = UserSteps.nextStarted(main);
    assertEquals(FindTutorDrawerActivity.class.getName(), first.getComponent().getClassName());
    assertEquals(guestId, AccountStore.getCurrentUser().getId());
    // Still one account: the second start created no new guest.
    assertEquals(1, accounts().length);
  }

  @Test
  public void signInChecksThePasswordLengthBeforeAskingTheServer() {
    MainActivity main = UserSteps.launch();
    UserSteps.Onboarding onboarding = UserSteps.onboarding(main);
    onboarding.tap(R.id.sign_in_button);
    onboarding.type(R.id.email, UserSteps.SEED_EMAIL);
    onboarding.type(R.id.password, "short");
    // The request count is taken just before the tap, so any request the tap causes shows as a
    // difference.
    int requests = server.requests().size();
    onboarding.tap(R.id.sign_in_button);

    AlertDialog error = UserSteps.dialog(main.getString(R.string.title_sign_in));
    // The message is the password_length_invalid string formatted with 8.
    assertEquals(main.getString(R.string.password_length_invalid, 8),
        ((TextView) error.findViewById(R.id.wrap_text)).getText().toString());
    // The length check happens on the device, so the server's request count must not change.
    assertEquals("nothing was sent", requests, server.requests().size());
    assertFalse(onboarding.activity.isFinishing());
  }

  @Test
  public void registeringAtTheFirstStartCreatesANewUser() {
    MainActivity main = UserSteps.launch();
    UserSteps.Onboarding onboarding = UserSteps.onboarding(main);
    onboarding.tap(R.id.register_button);
    onboarding.type(R.id.first_name, "Alex");
    onboarding.type(R.id.last_name, "Author");
    onboarding.type(R.id.email, "alex@example.com");
    onboarding.type(R.id.password, "mitochondria");
    ((CheckBox) onboarding.activity.findViewById(R.id.terms_agree)).setChecked(true);
    // The keyboard's Next action on the password field registers too; it comes with no key event.
    ((TextView) onboarding.activity.findViewById(R.id.password)).onEditorAction(EditorInfo.IME_ACTION_NEXT);
    // The onboarding activity finishes once registration has succeeded; returnResult then hands
    // its result back to main, which opens the first screen.
    UserSteps.waitFor("registration", () -> onboarding.activity.isFinishing());
    onboarding.returnResult();
    UserSteps.firstScreen(main);

    JsonObject user = serverUser(AccountStore.getCurrentUser().getId());
    assertEquals("alex@example.com", user.get("email").getAsString());
    assertFalse(user.get("is_anonymous").getAsBoolean());
    // The device account is named by the registered email.
    assertEquals("alex@example.com", accounts()[0].name);
    assertFalse(AccountStore.getCurrentUser().isAnonymous());
  }

  @Test
  public void signInRefusesAWrongPasswordThenAcceptsTheRightOne() {
    MainActivity main = UserSteps.launch();
    UserSteps.Onboarding onboarding = UserSteps.onboarding(main);
    onboarding.tap(R.id.sign_in_button);
    onboarding.type(R.id.email, UserSteps.SEED_EMAIL);
    onboarding.type(R.id.password, "wrong-password");
    onboarding.tap(R.id.sign_in_button);

    String title = main.getString(R.string.title_sign_in);
    // The error dialog appears only after the server's answer, so the test waits for it before
    // reading it.
    UserSteps.waitFor("the sign-in error", () -> UserSteps.dialog(title) != null);
    AlertDialog error = UserSteps.dialog(title);
    assertEquals(main.getString(R.string.error_unauthorized),
        ((TextView) error.findViewById(R.id.wrap_text)).getText().toString());
    assertFalse(onboarding.activity.isFinishing());
    // A failed sign-in creates no device account.
    assertEquals(0, accounts().length);

    // Dismissing the error keeps the onboarding screen open for the second attempt.
    error.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    onboarding.type(R.id.password, UserSteps.SEED_PASSWORD);
    // The keyboard's Next action on the password field signs in too; it comes with no key event.
    ((TextView) onboarding.activity.findViewById(R.id.password)).onEditorAction(EditorInfo.IME_ACTION_NEXT);
    UserSteps.waitFor("sign in", () -> onboarding.activity.isFinishing());
    onboarding.returnResult();
    UserSteps.firstScreen(main);

    Account[] accounts = accounts();
    assertEquals(1, accounts.length);
    assertEquals(UserSteps.SEED_EMAIL, accounts[0].name);
    assertEquals(UserSteps.SEED_EMAIL, AccountStore.getCurrentUser().getEmail());
    assertFalse(AccountStore.getCurrentUser().isAnonymous());
  }

  @Test
  public void aGuestRegistersAndBecomesARegisteredUser() {
    FindTutorDrawerActivity first = UserSteps.startAsGuest();
    long guestId = AccountStore.getCurrentUser().getId();

    // Drawer row 9 opens onboarding for the guest.
    UserSteps.tapDrawerRow(first, 9);
    UserSteps.Onboarding onboarding = UserSteps.onboarding(first);
    onboarding.tap(R.id.register_button);
    onboarding.type(R.id.first_name, "Robin");
    onboarding.type(R.id.last_name, "Reader");
    onboarding.type(R.id.email, "robin@example.com");
    onboarding.type(R.id.password, "photosynthesis");
    ((CheckBox) onboarding.activity.findViewById(R.id.terms_agree)).setChecked(true);
    onboarding.tap(R.id.register_button);
    UserSteps.waitFor("registration", () -> onboarding.activity.isFinishing());
    onboarding.returnResult();
    UserSteps.waitFor("the registered user", () -> !AccountStore.getCurrentUser().isAnonymous());

    // The server record found under the guest's old id is now registered, so registering upgrades
    // the guest instead of making a new user.
    JsonObject user = serverUser(guestId);
    assertFalse(user.get("is_anonymous").getAsBoolean());
    assertEquals("robin@example.com", user.get("email").getAsString());
    // The stub server confirms that the new password was stored for the new email.
    assertTrue(server.passwordMatches("robin@example.com", "photosynthesis"));
    Account[] accounts = accounts();
    assertEquals(1, accounts.length);
    assertEquals("robin@example.com", accounts[0].name);
    // The current user keeps the guest's id after the upgrade.
    assertEquals(guestId, AccountStore.getCurrentUser().getId());
    ListView drawer = first.findViewById(R.id.drawer_list);
    ResultInfo last = (ResultInfo) drawer.getAdapter().getItem(drawer.getAdapter().getCount() - 1);
    // After the upgrade, the drawer's last entry no longer carries code 9.
    assertNotEquals("the sign-in row is gone", 9, last.getCode());
  }

  @Test
  public void profileSaveRenamesTheUserOnTheServerAndHere() {
    FindTutorDrawerActivity first = UserSteps.signInAsStudent();
    long userId = AccountStore.getCurrentUser().getId();

    saveProfile(first, "Samantha", "sam@example.com");

    assertEquals("Samantha", serverUser(userId).get("first_name").getAsString());
    // The local user row is updated as well as the server record.
    assertEquals("Samantha", new Database(first).findById(new UserCursorMapper(), userId).getFirstName());
    // The device account takes the new email as its name.
    assertEquals("sam@example.com", accounts()[0].name);
    assertEquals(1, accounts().length);
    // The class's other tests sign in with the seed email.
    saveProfile(first, "Samantha", UserSteps.SEED_EMAIL);
  }

  /**
   * Opens the profile dialog from drawer row 8, sets the first name and email, saves, and waits
   * until AccountStore shows both new values.
   */
  private static void saveProfile(FindTutorDrawerActivity first, String firstName, String email) {
    UserSteps.tapDrawerRow(first, 8);
    View profile = ((DialogFragment) first.getSupportFragmentManager().findFragmentByTag("profile")).getView();
    ((TextView) profile.findViewById(R.id.first_name_text)).setText(firstName);
    ((TextView) profile.findViewById(R.id.email_text)).setText(email);
    profile.findViewById(R.id.button_save).performClick();
    // Both fields are checked, because the save is complete only when both reach the current user.
    UserSteps.waitFor("the saved profile", () -> email.equals(AccountStore.getCurrentUser().getEmail())
        && firstName.equals(AccountStore.getCurrentUser().getFirstName()));
  }

  @Test
  public void continuingWithTheCurrentAccountFromSignInAsAnotherUserKeepsIt() {
    FindTutorDrawerActivity first = UserSteps.signInAsStudent();
    long userId = AccountStore.getCurrentUser().getId();

    UserSteps.tapDrawerRow(first, 8);
    ((DialogFragment) first.getSupportFragmentManager().findFragmentByTag("profile")).getView()
        .findViewById(R.id.button_sign_in_other).performClick();
    ShadowLooper.idleMainLooper();
    UserSteps.Onboarding onboarding = UserSteps.onboarding(UserSteps.main.get());
    // For a signed-in user, the link that normally continues as a guest reads continue with the
    // current account.
    assertEquals(first.getString(R.string.link_continue_current),
        ((TextView) onboarding.activity.findViewById(R.id.continue_guest_link)).getText().toString());
    onboarding.tap(R.id.continue_guest_link);
    onboarding.returnResult();

    // Continuing leads main straight back to the drawer screen with the same registered user.
    Intent again = UserSteps.nextStarted(UserSteps.main.get());
    assertEquals(FindTutorDrawerActivity.class.getName(), again.getComponent().getClassName());
    assertEquals(userId, AccountStore.getCurrentUser().getId());
    assertFalse(AccountStore.getCurrentUser().isAnonymous());
    assertEquals(UserSteps.SEED_EMAIL, accounts()[0].name);
    assertEquals(1, accounts().length);
  }

  @Test
  public void continuingAsAGuestAfterTheServerForgotTheTokenMakesANewGuest() {
    UserSteps.startAsGuest();
    long guestId = AccountStore.getCurrentUser().getId();
    AccountManager manager = AccountManager.get(RuntimeEnvironment.getApplication());
    // Replaces the stored guest token with one the server never issued, so the next start cannot
    // use it.
    manager.setAuthToken(accounts()[0], "anonymous", "never-issued");
    // The new process holds none of the last one's screens.
    UserSteps.main.pause().stop().destroy();
    UserSteps.freshProcess();

    MainActivity main = UserSteps.launch();
    // In the new process main starts the authenticator activity, and the onboarding steps are
    // built from that intent.
    UserSteps.Onboarding onboarding = new UserSteps.Onboarding(main,
        UserSteps.nextStarted(main, DefaultVtAccountAuthenticatorActivity.class));
    onboarding.tap(R.id.continue_guest_link);
    onboarding.returnResult();
    UserSteps.nextStarted(main, FindTutorDrawerActivity.class);

    // The server rejects the old token, so continuing as a guest makes a new guest with a
    // different id.
    assertNotEquals(guestId, AccountStore.getCurrentUser().getId());
    assertTrue(AccountStore.getCurrentUser().isAnonymous());
    // The new guest's account takes the place of the old one instead of being added beside it.
    assertEquals(1, accounts().length);
    // A fresh anonymous token is stored for the new account.
    assertNotNull(manager.peekAuthToken(accounts()[0], "anonymous"));
    // Only one onboarding screen is started; nothing else is queued after the drawer screen.
    assertNull("no second welcome screen", shadowOf(main).getNextStartedActivity());
  }

  @Test
  public void guestResetClearsTheUsersResults() {
    FindTutorDrawerActivity first = UserSteps.startAsGuest();
    long guestId = AccountStore.getCurrentUser().getId();
    Database database = new Database(first);
    // One result row for the guest, plus two problem sets: 7002 is built with the guest's id and
    // 7003 with 0 in that place.
    database.insert(new ProblemRespondentMapper(),
        new ProblemRespondent(0, null, 7001, "u-7001", guestId, 11, false, true, 0.5, 300, 1, "N", Calendar.getInstance()));
    database.insert(new ProblemMapper(),
        new ProblemSet(0, null, 7002, 10, "mine", "My stack", 1, 0, 1, 0, 0, true, guestId, "N", Calendar.getInstance()));
    database.insert(new ProblemMapper(),
        new ProblemSet(0, null, 7003, 10, "theirs", "A lesson", 1, 0, 2, 0, 0, false, 0, "N", Calendar.getInstance()));

    UserSteps.tapDrawerRow(first, 8);
    // The reset button in the profile dialog asks for confirmation first; the positive button of
    // the latest dialog confirms it.
    ShadowDialog.getLatestDialog().findViewById(R.id.button_reset_content).performClick();
    ShadowLooper.idleMainLooper();
    ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    Intent main = UserSteps.nextStarted(first);

    assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
    // After the reset, main starts again with FLAG_ACTIVITY_CLEAR_TASK, so no earlier screens
    // remain.
    assertTrue((main.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
    assertTrue(database.findAll(new ProblemRespondentMapper()).isEmpty());
    // The reset deletes all result rows and the set built with the guest's id, and keeps the set
    // built with 0.
    assertEquals(null, database.findById(new ProblemMapper(), 7002));
    assertEquals("A lesson", database.findById(new ProblemMapper(), 7003).getDisplayName());
    assertEquals("the guest's account is dropped", 0, accounts().length);
  }

  @Test
  public void theAuthenticatorAnswersAddAccountWithTheOnboardingScreens() throws Exception {
    Application app = RuntimeEnvironment.getApplication();
    // Binding to the authenticator service needs the ACCOUNT_MANAGER permission.
    shadowOf(app).grantPermissions(Manifest.permission.ACCOUNT_MANAGER);
    IBinder binder = Robolectric.setupService(VtAuthenticatorService.class)
        .onBind(new Intent(AccountManager.ACTION_AUTHENTICATOR_INTENT));
    List<Bundle> answers = new ArrayList<>();
    // Collects each answer from the authenticator; an error is recorded as null, so the size
    // checks still count it.
    IAccountAuthenticatorResponse response = new IAccountAuthenticatorResponse.Stub() {
      @Override public void onResult(Bundle value) { answers.add(value); }
      @Override public void onRequestContinued() { }
      @Override public void onError(int errorCode, String errorMessage) { answers.add(null); }
    };

    // The first answer carries the intent for the onboarding activity instead of an account.
    IAccountAuthenticator.Stub.asInterface(binder).addAccount(response, UserSteps.ACCOUNT_TYPE, null, null, new Bundle());

    Intent intent = answers.get(0).getParcelable(AccountManager.KEY_INTENT);
    assertEquals(DefaultVtAccountAuthenticatorActivity.class.getName(), intent.getComponent().getClassName());
    // The onboarding is built with no caller activity, as when the system starts it.
    UserSteps.Onboarding onboarding = new UserSteps.Onboarding(null, intent);
    onboarding.tap(R.id.sign_in_button);
    onboarding.type(R.id.email, UserSteps.SEED_EMAIL);
    onboarding.type(R.id.password, UserSteps.SEED_PASSWORD);
    onboarding.tap(R.id.sign_in_button);
    // A second answer arrives only after the sign-in succeeds; it carries the new account's name.
    UserSteps.waitFor("sign in", () -> answers.size() == 2);

    assertEquals(UserSteps.SEED_EMAIL, answers.get(1).getString(AccountManager.KEY_ACCOUNT_NAME));
    assertEquals(UserSteps.SEED_EMAIL, accounts()[0].name);
  }
}
