package com.obvono.learningtools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.obvono.learningtools.activity.DiagnosticTestListDrawerActivity;
import com.obvono.learningtools.activity.FindTutorDrawerActivity;
import com.obvono.learningtools.apbiology.R;

import java.io.IOException;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/** J6, J7, J38, J39: the drawer, the usage gate, routing by name and search. */
@RunWith(RobolectricTestRunner.class)
public class NavigationJobsTest {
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
  public void aDrawerRowOpensItsScreenThroughMainActivity() {
    FindTutorDrawerActivity first = UserSteps.startAsGuest();

    UserSteps.tapDrawerRow(first, 0);

    assertTrue(first.isFinishing());
    Intent opened = UserSteps.nextStarted(UserSteps.main.get());
    assertTrue(opened.getBooleanExtra("launchFromDrawer", false));
    DiagnosticTestListDrawerActivity list = UserSteps.open(DiagnosticTestListDrawerActivity.class, opened);
    UserSteps.waitFor("the diagnostic tests", () -> {
      ListView tests = list.findViewById(R.id.practice_list);
      return tests != null && tests.getAdapter() != null && tests.getAdapter().getCount() > 0;
    });
    System.out.println("ROWS " + ((ListView) list.findViewById(R.id.practice_list)).getAdapter().getCount());
  }
}
