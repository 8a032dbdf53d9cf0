package com.obvono.learningtools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.obvono.learningtools.activity.FindTutorDrawerActivity;
import com.obvono.learningtools.activity.LearnConceptListDrawerActivity;
import com.obvono.learningtools.apbiology.R;

import java.io.IOException;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import stubserver.StubServer;

/** J19-J22: learning by concept and the concept flashcards, from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class ConceptJobsTest {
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

  @Test
  public void explore2() {
    FindTutorDrawerActivity first = UserSteps.startAsGuest();
    UserSteps.tapDrawerRow(first, 5);
    Intent opened = UserSteps.nextStarted(UserSteps.main.get());
    com.obvono.learningtools.activity.FlashcardConceptListDrawerActivity list = UserSteps.open(com.obvono.learningtools.activity.FlashcardConceptListDrawerActivity.class, opened);
    for (int i = 0; i < 100; i++) { ShadowLooper.idleMainLooper(); try { Thread.sleep(50); } catch (Exception e) {} }
    ListView lv = null;
    for (android.support.v4.app.Fragment f : list.getSupportFragmentManager().getFragments()) {
      if (f.getView() == null) continue;
      ListView l = f.getView().findViewById(R.id.flashcard_list);
      System.out.println("FRAG " + f + " " + f.isVisible() + " " + (l == null ? null : l.getAdapter()) + " " + (l == null || l.getAdapter() == null ? -1 : l.getAdapter().getCount()));
      if (l != null && l.getAdapter() != null && l.getAdapter().getCount() > 0 && lv == null) lv = l;
    }
    for (int i = 0; i < lv.getAdapter().getCount(); i++) System.out.println("ROW " + ((unnamed.ScoredItem) lv.getAdapter().getItem(i)).getLabel());
    shadowOf(lv).performItemClick(0);
    Intent lc = UserSteps.nextStarted(list);
    System.out.println("FC " + lc + " " + lc.getExtras());
    com.obvono.learningtools.activity.FlashcardConceptActivity cards = UserSteps.open(com.obvono.learningtools.activity.FlashcardConceptActivity.class, lc);
    for (int i = 0; i < 100; i++) { ShadowLooper.idleMainLooper(); try { Thread.sleep(50); } catch (Exception e) {} }
    android.webkit.WebView q = cards.findViewById(R.id.question_web_view);
    android.webkit.WebView a = cards.findViewById(R.id.answer_web_view);
    android.widget.ViewFlipper vf = cards.findViewById(R.id.view_flipper);
    System.out.println("Q " + shadowOf(q).getLastLoadDataWithBaseURL().data.replaceAll("(?s).*<body>", ""));
    System.out.println("A " + shadowOf(a).getLastLoadDataWithBaseURL().data.replaceAll("(?s).*<body>", ""));
    System.out.println("SHOWN " + vf.getDisplayedChild());
    ((unnamed.AnswerJsBridge) shadowOf(q).getJavascriptInterface("Android")).selectAnswer(1);
    for (int i = 0; i < 20; i++) { ShadowLooper.idleMainLooper(); try { Thread.sleep(50); } catch (Exception e) {} }
    System.out.println("SHOWN " + vf.getDisplayedChild() + " flip " + cards.findViewById(R.id.flashcard_flip).getVisibility());
    cards.findViewById(R.id.next_question).performClick();
    for (int i = 0; i < 60; i++) { ShadowLooper.idleMainLooper(); try { Thread.sleep(50); } catch (Exception e) {} }
    System.out.println("SHOWN " + vf.getDisplayedChild());
    System.out.println("Q2 " + shadowOf(q).getLastLoadDataWithBaseURL().data.replaceAll("(?s).*<body>", ""));
  }

  @Test
  public void explore() {
    FindTutorDrawerActivity first = UserSteps.startAsGuest();
    UserSteps.tapDrawerRow(first, 4);
    Intent opened = UserSteps.nextStarted(UserSteps.main.get());
    System.out.println("OPENED " + opened + " user=" + unnamed.AccountStore.getCurrentUser() + " id=" + unnamed.AccountStore.getCurrentUser().getId() + " anon=" + unnamed.AccountStore.getCurrentUser().isAnonymous());
    LearnConceptListDrawerActivity list = UserSteps.open(LearnConceptListDrawerActivity.class, opened);
    for (int i = 0; i < 100; i++) { ShadowLooper.idleMainLooper(); try { Thread.sleep(50); } catch (Exception e) {} }
    Intent n;
    while ((n = shadowOf(list).getNextStartedActivity()) != null) System.out.println("NEXT " + n + " " + n.getExtras() + " finishing=" + list.isFinishing());
    while ((n = shadowOf(UserSteps.main.get()).getNextStartedActivity()) != null) System.out.println("MAIN NEXT " + n + " " + n.getExtras());
    ListView lv = list.findViewById(R.id.concept_list);
    if (lv != null && lv.getAdapter() != null) for (int i = 0; i < lv.getAdapter().getCount(); i++) System.out.println("ROW " + lv.getAdapter().getItem(i));
    System.out.println("LIST " + lv + " " + (lv == null ? null : lv.getAdapter()));
    for (int i = 0; i < lv.getAdapter().getCount(); i++) System.out.println("ROW " + ((unnamed.ScoredItem) lv.getAdapter().getItem(i)).getLabel());
    shadowOf(lv).performItemClick(0);
    Intent lc = UserSteps.nextStarted(list);
    System.out.println("LC " + lc + " " + lc.getExtras());
    com.obvono.learningtools.activity.LearnConceptActivity concept = UserSteps.open(com.obvono.learningtools.activity.LearnConceptActivity.class, lc);
    for (int i = 0; i < 100; i++) { ShadowLooper.idleMainLooper(); try { Thread.sleep(50); } catch (Exception e) {} }
    System.out.println("SUB " + concept.getSupportActionBar().getSubtitle() + " title " + concept.getTitle());
    android.webkit.WebView wv = concept.findViewById(R.id.question_web_view);
    System.out.println("WEB " + shadowOf(wv).getLastLoadDataWithBaseURL().data);
    concept.findViewById(R.id.next_question).performClick();
    for (int i = 0; i < 100; i++) { ShadowLooper.idleMainLooper(); try { Thread.sleep(50); } catch (Exception e) {} }
    System.out.println("WEB2 " + shadowOf(wv).getLastLoadDataWithBaseURL().data);
  }
}
