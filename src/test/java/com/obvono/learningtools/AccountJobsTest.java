package com.obvono.learningtools;

import static com.obvono.learningtools.UserSteps.accounts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.accounts.Account;
import android.accounts.AccountManager;

import com.google.gson.JsonObject;
import com.obvono.learningtools.activity.FindTutorDrawerActivity;

import java.io.IOException;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;
import unnamed.AccountStore;

/** J3, J4, J5, J8, J9: the account jobs, each entered from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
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

    Account[] accounts = accounts();
    assertEquals(1, accounts.length);
    AccountManager manager = AccountManager.get(RuntimeEnvironment.getApplication());
    long userId = Long.parseLong(manager.getUserData(accounts[0], "user_id"));
    assertTrue(serverUser(userId).get("is_anonymous").getAsBoolean());
    assertEquals(userId, AccountStore.getCurrentUser().getId());
    assertTrue(AccountStore.getCurrentUser().isAnonymous());
    assertFalse(first.isFinishing());
  }
}
