/*
 * Drives the app from a guest start through drawer rows 4 and 5 to the concept list and to the
 * concept flashcard sets, then checks list contents, card pages, paging and answer flipping
 * against the stub server's content. Small helpers turn views into comparable strings: row labels
 * of a ScoredItem adapter, the action bar subtitle used as the card counter, and the HTML a
 * WebView last received through loadDataWithBaseURL. Every asynchronous step is awaited through
 * UserSteps.waitFor with a predicate, so the helpers are written to be polled.
 */
package com.obvono.learningtools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.obvono.learningtools.activity.FindTutorDrawerActivity;
import com.obvono.learningtools.activity.FlashcardConceptActivity;
import com.obvono.learningtools.activity.FlashcardConceptListDrawerActivity;
import com.obvono.learningtools.activity.LearnConceptActivity;
import com.obvono.learningtools.activity.LearnConceptListDrawerActivity;
import com.obvono.learningtools.apbiology.R;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import unnamed.AnswerJsBridge;
import unnamed.ScoredItem;

/** Learning by concept and the flashcards by concept, from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class ConceptJobsTest extends WithStubServer {
  /**
   * Runs before every test, so each one starts from UserSteps.freshProcess rather than from
   * screens an earlier test left open.
   */
  @Before
  public void newProcess() {
    UserSteps.freshProcess();
  }

  /**
   * Each adapter item is cast to ScoredItem, and the labels keep adapter order, so comparing them
   * with a list checks the order as well as the names.
   */
  private static List<String> labels(ListView list) {
    List<String> labels = new ArrayList<>();
    for (int i = 0; i < list.getAdapter().getCount(); i++) {
      labels.add(((ScoredItem) list.getAdapter().getItem(i)).getLabel());
    }
    return labels;
  }

  /**
   * Null-safe on both the view and its adapter, so it can be polled before the list exists; an
   * adapter with zero rows counts as not yet filled.
   */
  private static boolean filled(ListView list) {
    return list != null && list.getAdapter() != null && list.getAdapter().getCount() > 0;
  }

  /** The text of the custom action bar's subtitle. */
  private static String subtitle(Activity activity) {
    // String.valueOf turns null text into "null" instead of throwing, so a polled comparison just
    // keeps waiting until the counter is set.
    return String.valueOf(((TextView) activity.findViewById(android.support.design.R.id.action_bar_subtitle)).getText());
  }

  private static String page(WebView web) {
    // Only pages passed to loadDataWithBaseURL are seen here; the data field holds the HTML string
    // of the most recent such call.
    return shadowOf(web).getLastLoadDataWithBaseURL().data;
  }

  /** Drawer row 4, the concept list of the subject the app targets (AP Biology). */
  private static LearnConceptListDrawerActivity openConceptList() {
    // Started as a guest, then drawer row 4; the drawer's choice is started from the main activity
    // UserSteps holds, so the next intent is read from there and not from this screen.
    FindTutorDrawerActivity first = UserSteps.startAsGuest();
    UserSteps.tapDrawerRow(first, 4);
    LearnConceptListDrawerActivity list = UserSteps.open(LearnConceptListDrawerActivity.class, UserSteps.nextStarted(UserSteps.main.get()));
    // The concepts arrive later than the activity is set up, so the list is returned only once it
    // has at least one row.
    UserSteps.waitFor("the concepts", () -> filled(list.findViewById(R.id.concept_list)));
    return list;
  }

  @Test
  public void learnByConceptListsTheSubjectsConcepts() {
    LearnConceptListDrawerActivity list = openConceptList();

    // Exactly these two concepts, in this order; a third concept or a swapped order fails.
    assertEquals(List.of("Cell Biology", "Genetics"), labels(list.findViewById(R.id.concept_list)));
  }

  @Test
  public void aConceptsCardsPageForward() {
    LearnConceptListDrawerActivity list = openConceptList();
    // Row 0 is Cell Biology, per the order checked in the test above.
    shadowOf((ListView) list.findViewById(R.id.concept_list)).performItemClick(0);
    Intent opened = UserSteps.nextStarted(list);
    // The default of 0 makes a missing extra fail as a mismatch rather than throw.
    assertEquals(21L, opened.getLongExtra("subjectNodeId", 0));

    LearnConceptActivity concept = UserSteps.open(LearnConceptActivity.class, opened);
    WebView card = concept.findViewById(R.id.question_web_view);
    // Cell Biology holds the six questions the content files under node 21.
    UserSteps.waitFor("the first card", () -> subtitle(concept).equals("1 of 6"));
    assertTrue(page(card).contains("main site of aerobic cellular respiration"));
    assertTrue(page(card).contains("<strong>Correct Answer:</strong> Mitochondrion"));
    // On the first card there is nothing to go back to, so the previous button is hidden outright.
    assertEquals(View.GONE, concept.findViewById(R.id.prev_question).getVisibility());

    concept.findViewById(R.id.next_question).performClick();

    // The slide ends by marking the new card, which loads it into the page.
    UserSteps.waitFor("the second card", () -> subtitle(concept).equals("2 of 6"));
    assertTrue(page(card).contains("controls what enters and leaves an animal cell"));
    // Once past card 1 the previous button is shown again.
    assertEquals(View.VISIBLE, concept.findViewById(R.id.prev_question).getVisibility());
  }

  @Test
  public void aConceptFlashcardSetFromTheListFlipsToItsAnswer() {
    FindTutorDrawerActivity first = UserSteps.startAsGuest();
    // Drawer row 5 leads to the flashcard sets by concept.
    UserSteps.tapDrawerRow(first, 5);
    FlashcardConceptListDrawerActivity list = UserSteps.open(FlashcardConceptListDrawerActivity.class, UserSteps.nextStarted(UserSteps.main.get()));
    // The concept sets fill the first tab of the pager.
    ListView[] concepts = new ListView[1];
    // FragmentPagerAdapter tags its pages "android:switcher:<pager id>:<position>", so a tag
    // ending in ":0" picks the first tab. The found list is written into a one-slot array because
    // a lambda can only capture effectively final locals; the assignment runs before filled checks
    // it.
    UserSteps.waitFor("the concept sets", () -> {
      for (Fragment fragment : list.getSupportFragmentManager().getFragments()) {
        if (fragment.getView() != null && fragment.getTag() != null && fragment.getTag().endsWith(":0")
            && filled(concepts[0] = fragment.getView().findViewById(R.id.flashcard_list))) {
          return true;
        }
      }
      return false;
    });
    // Exact names and order of the concept sets in that first tab.
    assertEquals(List.of("Cell Biology Concepts", "Genetics Concepts"), labels(concepts[0]));

    shadowOf(concepts[0]).performItemClick(0);
    // This time the flashcard screen is started by the list activity itself, so its intent is read
    // from list.
    FlashcardConceptActivity cards = UserSteps.open(FlashcardConceptActivity.class, UserSteps.nextStarted(list));
    WebView question = cards.findViewById(R.id.question_web_view);
    WebView answer = cards.findViewById(R.id.answer_web_view);
    ViewFlipper flipper = cards.findViewById(R.id.view_flipper);
    UserSteps.waitFor("the first card", () -> subtitle(cards).equals("Card 1 of 3"));
    assertTrue(page(question).contains("selectively permeable membrane"));
    // Child 0 of the flipper is the question side.
    assertEquals(0, flipper.getDisplayedChild());

    // The answers are drawn in a random order; the page reports the tapped one's place through
    // its script bridge.
    Matcher tapped = Pattern.compile("Android\\.selectAnswer\\((\\d+)\\); return false;\">Endocytosis<").matcher(page(question));
    // The pattern captures the index in the onclick of the anchor whose text is Endocytosis, the
    // same number whatever order the answers were drawn in. The test then calls the interface
    // registered under "Android" with that index, as the page's script would.
    assertTrue(tapped.find());
    ((AnswerJsBridge) shadowOf(question).getJavascriptInterface("Android")).selectAnswer(Integer.parseInt(tapped.group(1)));

    // Choosing an answer flips to child 1, the answer side.
    UserSteps.waitFor("the answer side", () -> flipper.getDisplayedChild() == 1);
    // Endocytosis is wrong here, so the page shows both the chosen answer and the correct one,
    // Osmosis.
    assertTrue(page(answer).contains("<strong>Your Answer:</strong> Endocytosis"));
    assertTrue(page(answer).contains("<strong>Correct Answer:</strong> Osmosis"));

    cards.findViewById(R.id.next_question).performClick();

    UserSteps.waitFor("the second card", () -> subtitle(cards).equals("Card 2 of 3"));
    // Going to the next card returns the flipper to the question side.
    assertEquals(0, flipper.getDisplayedChild());
    assertTrue(page(question).contains("Photosynthesis takes place in which organelle?"));
  }
}
