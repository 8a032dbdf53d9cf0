/*
 * Walks the practice-test features against the stub server: choosing a subject, the diagnostic and
 * practice lists, taking the diagnostic test question by question, the results with their score
 * and tutor recruitment offer, and the history of tests taken with its retake. takeDiagnosticTest
 * is the shared driver: it opens the test from the list, waits for each new question in the
 * WebView by matching its text against the bundled content.json, and records the tapped answer
 * text in chosen or the question id in skipped. chosenIds then turns those texts into answer ids
 * through the app's own SQLite database, so a test can compare what was tapped with what the
 * server received and what the app stored.
 */
package com.obvono.learningtools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.SearchManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.preference.PreferenceManager;
import android.support.design.widget.TabLayout;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.obvono.learningtools.activity.DiagnosticTestListDrawerActivity;
import com.obvono.learningtools.activity.FindTutorDrawerActivity;
import com.obvono.learningtools.activity.PracticeTestActivity;
import com.obvono.learningtools.activity.PracticeTestListDrawerActivity;
import com.obvono.learningtools.activity.ResultsViewActivity;
import com.obvono.learningtools.activity.SelectProblemSubjectActivity;
import com.obvono.learningtools.activity.TestTakenActivity;
import com.obvono.learningtools.apbiology.R;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import unnamed.ProblemRespondent;
import unnamed.QuestionScoredItem;

/** The subject picker, the test lists, taking a test, its results and the history, from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class TestJobsTest extends WithStubServer {
  /**
   * The display name of the one diagnostic test in the stub content, expected first in the list.
   */
  private static final String DIAGNOSTIC = "AP Biology Diagnostic Test";

  @Before
  public void newProcess() {
    UserSteps.freshProcess();
  }

  /** The answer the user tapped on each question, by question id, in the order they were shown. */
  private final Map<Long, String> chosen = new LinkedHashMap<>();
  /** The questions passed over without an answer. */
  private final Set<Long> skipped = new HashSet<>();

  /** The names the list's rows show. */
  private static List<String> names(ListView list) {
    // Every row's item is cast to QuestionScoredItem; a row of another type would throw.
    List<String> names = new ArrayList<>();
    for (int i = 0; i < list.getAdapter().getCount(); i++) {
      names.add(((QuestionScoredItem) list.getAdapter().getItem(i)).getQuestion().getDisplayName());
    }
    return names;
  }

  private static boolean filled(ListView list) {
    // Checks each step for null, so it can be polled before the view, its adapter or its rows
    // exist.
    return list != null && list.getAdapter() != null && list.getAdapter().getCount() > 0;
  }

  /** Drawer row 0, the diagnostic tests, once the list has loaded. */
  private static ActivityController<DiagnosticTestListDrawerActivity> diagnosticList(FindTutorDrawerActivity first) {
    UserSteps.tapDrawerRow(first, 0);
    // The list is started from the intent MainActivity issued for the tapped row, and its
    // controller is returned so callers can send it new intents.
    ActivityController<DiagnosticTestListDrawerActivity> list = UserSteps.start(DiagnosticTestListDrawerActivity.class,
        UserSteps.nextStarted(UserSteps.main.get(), DiagnosticTestListDrawerActivity.class));
    // Waits for at least one row, since the list fills from the server asynchronously.
    UserSteps.waitFor("the diagnostic tests", () -> filled(list.get().findViewById(R.id.practice_list)));
    return list;
  }

  /** The diagnostic test's questions in the stub server's content. */
  private static List<JsonObject> diagnosticQuestions() {
    try (Reader in = new InputStreamReader(
        TestJobsTest.class.getClassLoader().getResourceAsStream("stubserver/content.json"), StandardCharsets.UTF_8)) {
      for (JsonElement problem : new JsonParser().parse(in).getAsJsonObject().getAsJsonArray("problems")) {
        // Problem 30 is the diagnostic test in the content; its questions come back in file order.
        if (problem.getAsJsonObject().get("id").getAsLong() == 30) {
          List<JsonObject> questions = new ArrayList<>();
          problem.getAsJsonObject().getAsJsonArray("questions").forEach(q -> questions.add(q.getAsJsonObject()));
          return questions;
        }
      }
    } catch (IOException e) {
      throw new AssertionError(e);
    }
    // Reached only if no problem has id 30.
    throw new AssertionError("no diagnostic test in the content");
  }

  /** The question of the diagnostic test the page shows, or null. */
  private static JsonObject shownQuestion(WebView page) {
    // The page may have no HTML before its first load; then nothing matches and null is returned.
    String html = UserSteps.page(page);
    for (JsonObject question : diagnosticQuestions()) {
      // The first question in file order whose text appears in the page wins.
      if (html != null && html.contains(question.get("question").getAsString())) {
        return question;
      }
    }
    return null;
  }

  /**
   * Taps the diagnostic test in its list and answers each question as it comes: right, except the
   * last one when lastWrong; the first is passed over with Next when skipFirst. The last answer
   * submits the test. Returns the intent that opens the results.
   */
  private Intent takeDiagnosticTest(DiagnosticTestListDrawerActivity list, boolean lastWrong, boolean skipFirst) {
    ListView tests = list.findViewById(R.id.practice_list);
    assertEquals(DIAGNOSTIC, names(tests).get(0));
    shadowOf(tests).performItemClick(0);
    // Tapping row 0 must start the test screen from the list.
    PracticeTestActivity test = UserSteps.open(PracticeTestActivity.class, UserSteps.nextStarted(list, PracticeTestActivity.class));
    WebView page = test.findViewById(R.id.webview_question);
    // One loop pass per question in the content, so the test must show every one of them.
    int count = diagnosticQuestions().size();
    for (int n = 1; n <= count; n++) {
      // Each question is read from the database; the page changes when it arrives.
      JsonObject[] question = new JsonObject[1];
      // Waits for a question neither answered nor skipped, because the page keeps showing the
      // previous question until the next one loads.
      UserSteps.waitFor("question " + n, () -> (question[0] = shownQuestion(page)) != null
          && !chosen.containsKey(question[0].get("id").getAsLong()) && !skipped.contains(question[0].get("id").getAsLong()));
      // A skipped question gets no answer and the test moves on with Next.
      if (skipFirst && n == 1) {
        skipped.add(question[0].get("id").getAsLong());
        test.findViewById(R.id.next_question).performClick();
        continue;
      }
      // correct is the index of the right answer; the wrong tap is the next index within four, so
      // a right answer at 3 taps 0.
      int right = question[0].get("correct").getAsInt();
      int tap = lastWrong && n == count ? (right + 1) % 4 : right;
      String answer = question[0].getAsJsonArray("answers").get(tap).getAsString();
      // Recorded before tapping, so the next wait passes over this question even if the page has
      // not changed yet.
      chosen.put(question[0].get("id").getAsLong(), answer);
      UserSteps.answer(page, answer);
    }
    // The last answer submits the test and starts the results screen.
    return UserSteps.nextStarted(test, ResultsViewActivity.class);
  }

  private static SQLiteDatabase database() {
    // A read-only handle on the app's database; every caller closes it.
    return SQLiteDatabase.openDatabase(
        RuntimeEnvironment.getApplication().getDatabasePath("learning_tools_db").getPath(), null,
        SQLiteDatabase.OPEN_READONLY);
  }

  /** The ids of the answers the user tapped, by question id, as the app's synced content names them. */
  private Map<Long, Long> chosenIds() {
    // Looks up each chosen answer text under its question id and keeps answering order, though map
    // equality later ignores order.
    Map<Long, Long> ids = new LinkedHashMap<>();
    try (SQLiteDatabase db = database()) {
      for (Map.Entry<Long, String> answer : chosen.entrySet()) {
        try (Cursor row = db.rawQuery("SELECT problem_question_answer_id FROM problem_question_answer"
            + " WHERE problem_question_id=? AND answer=?", new String[] {String.valueOf(answer.getKey()), answer.getValue()})) {
          // Every tapped text must exist as an answer row of its question.
          assertTrue(row.moveToFirst());
          ids.put(answer.getKey(), row.getLong(0));
        }
      }
    }
    return ids;
  }

  @Test
  public void pickingASubjectReturnsItToTheList() {
    FindTutorDrawerActivity first = UserSteps.signInAsStudent();
    ActivityController<DiagnosticTestListDrawerActivity> controller = diagnosticList(first);
    DiagnosticTestListDrawerActivity list = controller.get();
    ListView tests = list.findViewById(R.id.practice_list);
    // The targeted app's list already shows its one subject; a search that finds nothing is what
    // the returning subject visibly replaces.
    controller.newIntent(new Intent(Intent.ACTION_SEARCH).setComponent(list.getComponentName())
        .putExtra(SearchManager.QUERY, "genetics"));
    ShadowLooper.idleMainLooper();
    assertEquals(0, tests.getAdapter().getCount());

    // The list opens the subject screen with these extras when no subject is known (the targeted
    // app's own button for it stays hidden).
    SelectProblemSubjectActivity subjects = UserSteps.open(SelectProblemSubjectActivity.class,
        new Intent(list, SelectProblemSubjectActivity.class)
            .putExtra("sectionId", 2)
            .putExtra("titleText", list.getString(R.string.drawer_diagnostic_test)));
    // Cleared, so the value read below is the pick's.
    PreferenceManager.getDefaultSharedPreferences(list).edit().remove("lastSelectedProblemSubjectId").commit();
    UserSteps.tapGridCell(subjects, "AP Biology");

    assertTrue(subjects.isFinishing());
    // The pick stores subject 10 and finishes the picker; the list refills with its one diagnostic
    // test.
    assertEquals(10L, PreferenceManager.getDefaultSharedPreferences(list).getLong("lastSelectedProblemSubjectId", 0));
    assertEquals(List.of(DIAGNOSTIC), names(tests));
  }

  @Test
  public void theDiagnosticListShowsTheServersTestsForTheSubject() {
    FindTutorDrawerActivity first = UserSteps.signInAsStudent();
    DiagnosticTestListDrawerActivity list = diagnosticList(first).get();

    // The list asks the server to compare problems for subject 10 before showing them.
    assertTrue(server.requests().contains("POST problems/compare/10"));
    assertEquals(List.of(DIAGNOSTIC), names(list.findViewById(R.id.practice_list)));
  }

  @Test
  public void thePracticeListShowsTheConceptSetsAndTheQuizzesInTwoTabs() {
    FindTutorDrawerActivity first = UserSteps.signInAsStudent();
    UserSteps.tapDrawerRow(first, 1);
    PracticeTestListDrawerActivity list = UserSteps.open(PracticeTestListDrawerActivity.class,
        UserSteps.nextStarted(UserSteps.main.get(), PracticeTestListDrawerActivity.class));
    // One slot per tab, filled while polling.
    ListView[] tab = new ListView[2];
    UserSteps.waitFor("both tabs", () -> {
      for (Fragment fragment : list.getSupportFragmentManager().getFragments()) {
        String tag = fragment.getTag();
        // Pager fragments carry tags ending in :0 and :1 for their positions; each tab's list is
        // taken once its fragment has a view.
        if (fragment.getView() != null && tag != null && tag.matches(".*:[01]")) {
          tab[tag.endsWith(":0") ? 0 : 1] = fragment.getView().findViewById(R.id.practice_list);
        }
      }
      return filled(tab[0]) && filled(tab[1]);
    });

    TabLayout tabs = list.findViewById(R.id.sliding_tabs);
    assertEquals(2, tabs.getTabCount());
    // Tab titles carry their row counts: two concept sets and one quiz.
    assertEquals("By Concept (2)", String.valueOf(tabs.getTabAt(0).getText()));
    assertEquals("Other (1)", String.valueOf(tabs.getTabAt(1).getText()));
    assertEquals(List.of("Cell Biology Concepts", "Genetics Concepts"), names(tab[0]));
    assertEquals(List.of("Quiz 1: Cells and Genes"), names(tab[1]));
  }

  @Test
  public void answeringEveryQuestionStoresTheChosenAnswersAndOpensTheResults() {
    FindTutorDrawerActivity first = UserSteps.signInAsStudent();
    // Respondents the server held before, so the new one sits at that index.
    int before = server.respondents().size();

    // Every question answered, the last one wrong.
    Intent results = takeDiagnosticTest(diagnosticList(first).get(), true, false);

    assertEquals(before + 1, server.respondents().size());
    JsonObject stored = server.respondents().get(before);
    // The respondent belongs to problem 30, the diagnostic test.
    assertEquals(30, stored.get("problem_id").getAsLong());
    Map<Long, Long> sent = new LinkedHashMap<>();
    // Question id to answer id as the server received them.
    stored.getAsJsonArray("problem_respondent_answers").forEach(a -> sent.put(
        a.getAsJsonObject().get("problem_question_id").getAsLong(),
        a.getAsJsonObject().get("problem_question_answer_id").getAsLong()));
    Map<Long, Long> tapped = chosenIds();
    // Compared as maps, so every question and its answer id must match regardless of order.
    assertEquals(tapped, sent);

    long id = stored.get("id").getAsLong();
    assertEquals(id, results.getLongExtra("problemRespondentId", 0));
    Map<Long, Long> kept = new LinkedHashMap<>();
    // The same pairs must be stored locally under the respondent's id.
    try (SQLiteDatabase db = database();
        Cursor rows = db.rawQuery("SELECT problem_question_id, problem_question_answer_id FROM problem_respondent_answer"
            + " WHERE problem_respondent_id=?", new String[] {String.valueOf(id)})) {
      while (rows.moveToNext()) {
        kept.put(rows.getLong(0), rows.getLong(1));
      }
    }
    assertEquals(tapped, kept);
  }

  @Test
  public void theResultsScoreTheAnsweredQuestionsOnly() {
    FindTutorDrawerActivity first = UserSteps.signInAsStudent();
    // Skips the first question and answers the last wrong, leaving two right of three answered.
    Intent results = takeDiagnosticTest(diagnosticList(first).get(), true, true);

    ResultsViewActivity shown = UserSteps.open(ResultsViewActivity.class, results);
    WebView page = shown.findViewById(R.id.webview_results);
    UserSteps.waitFor("the results page", () -> UserSteps.page(page) != null);

    // Two of the three answers were right; the skipped question does not count.
    assertTrue(UserSteps.page(page).contains("Your score: <span class=\"correct_value\">66%</span>"));
    assertNull(shown.getSupportFragmentManager().findFragmentByTag("tutorRecruitmentDialog"));
  }

  @Test
  public void aDiagnosticScoreOfEightyOrMoreOffersTutorRecruitment() {
    FindTutorDrawerActivity first = UserSteps.signInAsStudent();
    // Every answer right, so the score is 100% and recruitment is offered.
    ActivityController<ResultsViewActivity> screen = UserSteps.start(ResultsViewActivity.class,
        takeDiagnosticTest(diagnosticList(first).get(), false, false));
    waitForRecruitmentOffer(screen.get());

    // Restored without its labels and listener, the offer is made again by the reloaded results.
    ResultsViewActivity restored = UserSteps.restoredAfterProcessDeath(ResultsViewActivity.class, screen);
    AlertDialog offer = waitForRecruitmentOffer(restored);
    assertEquals(restored.getString(R.string.recruitment_recruit_me_now),
        offer.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
    // The neutral button must remove the dialog fragment once the looper runs.
    offer.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
    ShadowLooper.idleMainLooper();
    assertNull(restored.getSupportFragmentManager().findFragmentByTag("tutorRecruitmentDialog"));
  }

  private static AlertDialog waitForRecruitmentOffer(ResultsViewActivity shown) {
    Fragment[] offer = new Fragment[1];
    // Polls until the tagged fragment is added and its dialog is showing.
    UserSteps.waitFor("the recruitment offer", () -> (offer[0] = shown.getSupportFragmentManager()
        .findFragmentByTag("tutorRecruitmentDialog")) != null && ((DialogFragment) offer[0]).getDialog().isShowing());
    return (AlertDialog) ((DialogFragment) offer[0]).getDialog();
  }

  @Test
  public void theHistoryListsTheTakenTestWithItsScoreAndItsResultsOfferARetake() {
    FindTutorDrawerActivity first = UserSteps.signInAsStudent();
    DiagnosticTestListDrawerActivity list = diagnosticList(first).get();
    // Skips the first and answers the last wrong: two of three answered right.
    long taken = takeDiagnosticTest(list, true, true).getLongExtra("problemRespondentId", 0);
    // Row 2 of the drawer is the history of tests taken.
    UserSteps.tapDrawerRow(list, 2);
    TestTakenActivity history = UserSteps.open(TestTakenActivity.class,
        UserSteps.nextStarted(UserSteps.main.get(), TestTakenActivity.class));
    ListView rows = history.findViewById(R.id.tests_taken_list);
    UserSteps.waitFor("the tests taken", () -> filled(rows));
    // The student's earlier attempts in this class are listed too.
    int row = 0;
    // Walks past earlier attempts to the row of the respondent just taken.
    while (((ProblemRespondent) rows.getAdapter().getItem(row)).getId() != taken) {
      row++;
    }
    assertEquals(DIAGNOSTIC, ((ProblemRespondent) rows.getAdapter().getItem(row)).getProblemSet().getDisplayName());
    // The server's score of the answered questions (two of three), as the row rounds it.
    TextView score = rows.getAdapter().getView(row, null, rows).findViewById(R.id.percentage_text);
    // 2 of 3 is 66.67%, which the history row shows as 67%.
    assertEquals("67%", score.getText().toString());

    shadowOf(rows).performItemClick(row);
    // Tapping the row must open the results of that same respondent.
    Intent opened = UserSteps.nextStarted(history, ResultsViewActivity.class);
    assertEquals(taken, opened.getLongExtra("problemRespondentId", 0));
    ResultsViewActivity results = UserSteps.open(ResultsViewActivity.class, opened);

    // The retake menu item finishes the results and starts the test again with problem 30 and the
    // retake flag.
    shadowOf(results).clickMenuItem(R.id.action_retake);

    Intent retake = UserSteps.nextStarted(results, PracticeTestActivity.class);
    assertTrue(results.isFinishing());
    assertEquals(30, retake.getLongExtra("problemId", 0));
    assertTrue(retake.getBooleanExtra("isRetake", false));
    PracticeTestActivity again = UserSteps.open(PracticeTestActivity.class, retake);
    WebView page = again.findViewById(R.id.webview_question);
    // The retaken test must show one of the diagnostic test's questions.
    UserSteps.waitFor("a question of the test", () -> shownQuestion(page) != null);
  }
}
