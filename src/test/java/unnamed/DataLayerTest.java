/*
 * Runs the data layer against the stub server that WithStubServer starts: each test seeds the
 * local Database, starts a sync or a store operation, and checks the tables once the callbacks
 * have fired. Results are delivered on the main looper, so await keeps idling that looper until a
 * latch opens. offMainThread runs a blocking API call on a worker thread while the test thread
 * idles the looper. The shared request queue's auth token is cleared after each test.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.obvono.learningtools.LearningToolsApplication;
import com.obvono.learningtools.WithStubServer;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The local tables the syncs and stores rest on, through the Database and the API client the
 * app's module builds, against the stub server.
 */
@RunWith(RobolectricTestRunner.class)
public class DataLayerTest extends WithStubServer {
  /** The request queue outlives the test; the next test starts signed out. */
  @After
  public void signOut() {
    // The second test stores an anonymous account's token on this shared instance; without the
    // reset, whether later requests are signed would depend on test order.
    RequestQueueHolder.getInstance().setAuthToken(null);
  }

  /**
   * Each call builds a new module, and the tests call it separately for the Database and for the
   * API client.
   */
  private static AppModule2 module() {
    return new AppModule2((LearningToolsApplication) RuntimeEnvironment.getApplication());
  }

  /** Runs the main looper, where the request queue delivers, until the latch opens. */
  private static void await(CountDownLatch done) throws InterruptedException {
    // Gives a 20 second deadline: each pass waits 10 ms on the latch, then idles the main looper
    // so queued deliveries can run and count it down; the assertion fails the test once the
    // deadline passes.
    long end = System.currentTimeMillis() + 20000;
    while (!done.await(10, TimeUnit.MILLISECONDS)) {
      shadowOf(Looper.getMainLooper()).idle();
      assertTrue("timed out", System.currentTimeMillis() < end);
    }
  }

  /**
   * The worker runs the blocking call while this thread idles the main looper every 10 ms, so
   * anything the call waits for on that looper can still run.
   */
  private static <T> T offMainThread(Callable<T> call) throws Exception {
    ExecutorService executor = Executors.newSingleThreadExecutor();
    try {
      Future<T> result = executor.submit(call);
      while (!result.isDone()) {
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(10);
      }
      // get rethrows a failure of the callable wrapped in an ExecutionException, which fails the
      // test.
      return result.get();
    } finally {
      // Shutting down in finally ends the worker thread even when the call fails.
      executor.shutdown();
    }
  }

  /**
   * The fourth argument, 10, matches the topic id the sync uses and the subject filter in the
   * first test's query; updatedAt may be null, as in the second test.
   */
  private static ProblemSet problem(long id, String displayName, Calendar updatedAt) {
    return new ProblemSet(0, null, id, 10, "short " + id, displayName, 1, 0, id, 60, 1, false, 0, "N", updatedAt);
  }

  @Test
  public void compareAnswerInsertsUpdatesAndDeletesRows() throws Exception {
    Database database = module().provideDeviceInfo();
    ProblemMapper mapper = new ProblemMapper();
    Calendar serverTime = DateUtils.calendarFromJsonString("2024-01-15T12:00:00Z");
    // 30 is older than the server's copy, 32 is as new, 999 is gone from the server.
    database.insert(mapper, problem(30, "Old name", DateUtils.calendarFromJsonString("2023-01-01T00:00:00Z")));
    // Because its time equals the server's, the compare reports no change for 32 and its local
    // name must survive.
    database.insert(mapper, problem(32, "Local name", serverTime));
    database.insert(mapper, problem(999, "Removed", serverTime));

    Topic topic = new Topic();
    topic.setId(10);
    SubjectSync sync = new SubjectSync(module().provideEventLogger(), database);
    final CountDownLatch done = new CountDownLatch(1);
    final List<String> failures = new ArrayList<>();
    // Every callback opens the latch so a failed sync ends the wait; each path except onSuccess
    // records a message, and onComplete also counts as a failure.
    sync.addListener(new Syncable.SyncListener<Topic>() {
      @Override public void onSuccess(Topic object) { done.countDown(); }
      @Override public void onFailure(Topic object, String errorMsg) { failures.add(errorMsg); done.countDown(); }
      @Override public void onError(int errorCode) { failures.add("code " + errorCode); done.countDown(); }
      @Override public void onComplete() { failures.add("cancelled"); done.countDown(); }
    });
    // init supplies the mapper and the topic whose id, 10, scopes the sync, and is called before
    // sync.
    sync.init(new ProblemSubjectMapper(), topic);
    sync.sync();
    await(done);

    assertTrue(failures.toString(), failures.isEmpty());
    Map<Long, String> names = new HashMap<>();
    for (ProblemSet p : database.findWhere(mapper, DatabaseSchema.problemProblemSubjectId + "=10")) {
      names.put(p.getId(), p.getDisplayName());
    }
    // 30 was older and takes the server's name, 31 and 33 are new rows, 32 is unchanged, 999 was
    // deleted, so exactly four rows remain.
    assertEquals("AP Biology Diagnostic Test", names.get(30L));
    assertEquals("Quiz 1: Cells and Genes", names.get(31L));
    assertEquals("Local name", names.get(32L));
    assertEquals("Genetics Concepts", names.get(33L));
    assertFalse(names.containsKey(999L));
    assertEquals(4, names.size());
  }

  @Test
  public void savedTestResultIsListedForItsUser() throws Exception {
    final ProblemApi api = module().provideEventLogger();
    Database database = module().provideDeviceInfo();
    // createAnonymousAccount returns the user directly, so it has to run off the main thread.
    User user = offMainThread(new Callable<User>() {
      @Override public User call() {
        return api.createAnonymousAccount();
      }
    });
    RequestQueueHolder.getInstance().setAuthToken(user.getToken());
    // The listed test's problem set is expected to carry this display name.
    database.insert(new ProblemMapper(), problem(31, "Quiz 1: Cells and Genes", null));

    QuizSessionStore store = new QuizSessionStore(api, database);
    final CountDownLatch saved = new CountDownLatch(1);
    final CountDownLatch loaded = new CountDownLatch(1);
    final List<ProblemRespondent> savedTests = new ArrayList<>();
    final List<ProblemRespondent> listed = new ArrayList<>();
    final List<String> messages = new ArrayList<>();
    // onMessage opens both latches, so an error ends whichever wait is running, and the message
    // assertions then show it.
    store.addListener(new TestRepository.Listener() {
      @Override public void onTestLoaded(ProblemRespondent test, List<SubjectNodeTreeItem> filtered) {
        savedTests.add(test);
        saved.countDown();
      }
      @Override public void onTestUpdated(ProblemRespondent test, List<SubjectNodeTreeItem> filtered) { }
      @Override public void onMessage(String message) {
        messages.add(message);
        saved.countDown();
        loaded.countDown();
      }
      @Override public void onTests(List<ProblemRespondent> tests) {
        listed.addAll(tests);
        loaded.countDown();
      }
    });

    List<ProblemRespondentAnswer> answers = new ArrayList<>();
    for (long questionId : new long[] {1003, 1103, 1104}) {
      ProblemRespondentAnswer answer = new ProblemRespondentAnswer();
      answer.setProblemQuestionId(questionId);
      // Picks each question's first answer under the stub server's numbering, question id times 10
      // plus 1: for example, 1003 gives 10031.
      answer.setProblemQuestionAnswerId(questionId * 10 + 1);
      answer.setCompletionTime(12);
      answers.add(answer);
    }
    store.saveTest(31, false, false, answers);
    await(saved);
    assertTrue(messages.toString(), messages.isEmpty());
    // The id from onTestLoaded is what the listed test must carry later.
    long respondentId = savedTests.get(0).getId();

    store.loadTests(user.getId());
    await(loaded);

    assertTrue(messages.toString(), messages.isEmpty());
    // A fresh anonymous account has exactly this one saved test.
    assertEquals(1, listed.size());
    ProblemRespondent test = listed.get(0);
    assertEquals(respondentId, test.getId());
    assertEquals(user.getId(), test.getUserId());
    assertEquals("Quiz 1: Cells and Genes", test.getProblemSet().getDisplayName());
    // All three answers are stored locally under the saved respondent's id.
    assertEquals(3, database.findWhere(new ProblemRespondentAnswerMapper(),
        DatabaseSchema.problemRespondentAnswerProblemRespondentId + "=" + respondentId).size());
  }
}
