package com.obvono.learningtools;

import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import timber.log.Timber;

/** Analytics events reach the tracker the Application's graph provides. */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest extends WithStubServer {
  @Before
  public void newProcess() {
    UserSteps.freshProcess();
  }

  /**
   * A first start with no account ends on the onboarding welcome screen. Its View event travels by
   * broadcast to the Application, which hands it to the graph's tracker; the Google Analytics
   * part of that tracker sends it as a screen view.
   */
  @Test
  public void welcomeScreenViewReachesTheTracker() {
    final List<String> logged = new ArrayList<>();
    Timber.Tree tree = new Timber.Tree() {
      @Override
      protected void log(int priority, String tag, String message, Throwable t) {
        synchronized (logged) {
          logged.add(message);
        }
      }
    };
    Timber.plant(tree);
    try {
      UserSteps.onboarding(UserSteps.launch());

      synchronized (logged) {
        assertTrue(logged.toString(), logged.contains("(Google) send Screen View of [Welcome]"));
      }
    } finally {
      Timber.uproot(tree);
    }
  }
}
