package com.obvono.learningtools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.AutoCompleteTextView;
import android.widget.GridView;
import android.widget.ListAdapter;

import com.obvono.learningtools.activity.FindTutorDrawerActivity;
import com.obvono.learningtools.activity.TutorListActivity;
import com.obvono.learningtools.apbiology.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import stubserver.StubServer;
import unnamed.Subject;

/** J26-J31: finding, browsing and asking for a tutor, and the free-trial form, from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class TutorJobsTest {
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

  private static List<String> gridNames(GridView grid) {
    List<String> names = new ArrayList<>();
    ListAdapter adapter = grid.getAdapter();
    for (int i = 0; i < adapter.getCount(); i++) {
      names.add(((Subject) adapter.getItem(i)).getDisplayName());
    }
    return names;
  }

  @Test
  public void findATutorShowsTheTopSubjectsAndSearchesTheOthers() {
    FindTutorDrawerActivity first = UserSteps.startAsGuest();
    GridView grid = first.findViewById(R.id.gridview);
    UserSteps.waitFor("the subject grid", () -> grid.getAdapter() != null);
    // The student's target subject (the server's target_subjects) comes first, then the top level.
    assertEquals(List.of("AP Biology", "Science", "Math"), gridNames(grid));

    AutoCompleteTextView search = first.findViewById(R.id.subject_search);
    search.requestFocus();
    search.setText("Alg");
    UserSteps.waitFor("the search results", () -> search.isPopupShowing() || search.getAdapter().getCount() == 1);
    System.out.println("POPUP " + search.isPopupShowing() + " focus " + search.hasFocus() + " wf " + search.hasWindowFocus() + " n=" + search.getAdapter().getCount());
    search.setListSelection(0);
    search.performCompletion();

    Intent list = UserSteps.nextStarted(first);
    assertEquals(TutorListActivity.class.getName(), list.getComponent().getClassName());
    assertEquals("Algebra", list.getStringExtra("subjectName"));
    assertEquals(201L, list.getLongExtra("subjectId", 0));
  }
}
