package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.obvono.learningtools.WithStubServer;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's API client (the one the Application sets up, at the base URL the setting names)
 * against the stub server, signed in: a server error reaching the caller.
 */
@RunWith(RobolectricTestRunner.class)
public class NetworkLayerTest extends WithStubServer {
  /** Runs the main looper, where the request queue delivers, until the latch opens. */
  private static void await(CountDownLatch done) throws InterruptedException {
    long end = System.currentTimeMillis() + 20000;
    while (!done.await(10, TimeUnit.MILLISECONDS)) {
      shadowOf(Looper.getMainLooper()).idle();
      assertTrue("timed out", System.currentTimeMillis() < end);
    }
  }

  /** What the sign-in screen is told: the user, or the error it shows. */
  private static class SignInScreen implements FormSubmitter.ResultCallback {
    final CountDownLatch done = new CountDownLatch(1);
    User user;
    String error;

    @Override public void onResult(User answer) { user = answer; done.countDown(); }
    @Override public void onError(int title, String message) { error = message; done.countDown(); }
    @Override public void onComplete() { }
    @Override public void onProgress(int message) { }
  }

  /** Collects what a call hands its two callbacks. */
  private static class Outcome<T> implements ProblemApi.ResultCallback<T>, ProblemApi.CompletionCallback {
    final CountDownLatch done = new CountDownLatch(1);
    T result;
    String error;
    boolean unauthorized;

    @Override public void onResult(T value) { result = value; done.countDown(); }
    @Override public void onError(String message) { error = message; done.countDown(); }
    @Override public void onSuccess() { unauthorized = true; done.countDown(); }
  }

  private static User signIn(String email, String password) throws InterruptedException {
    // Built the way the sign-in screen builds it.
    LoginFlow flow = new LoginFlow(new ApiClient(RequestQueueHolder.getInstance()), "Sign-in refused");
    SignInScreen screen = new SignInScreen();
    flow.submitForm(email, password, screen);
    await(screen.done);
    assertEquals(null, screen.error);
    return screen.user;
  }

  @Test
  public void serverErrorMessageReachesTheCallersErrorCallback() throws Exception {
    signIn("student@example.com", "biology123");
    Outcome<ProblemLink> outcome = new Outcome<>();
    new ApiClient(RequestQueueHolder.getRequestQueue()).fetchQuestionOfTheDay(1, outcome, outcome);
    await(outcome.done);

    assertNull(outcome.result);
    assertFalse(outcome.unauthorized);
    assertEquals("Server reported: No question of the day for this subject", outcome.error);
  }
}
