package com.obvono.learningtools;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.obvono.learningtools.activity.SplashActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import stubserver.StubServer;
import timber.log.Timber;

/** J40: analytics events reach the tracker the Application's graph provides. */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {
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

  /**
   * A first start with no account ends on the onboarding welcome screen. Its View event travels by
   * broadcast to the Application, which hands it to the graph's tracker; the Google Analytics
   * part of that tracker sends it as a screen view.
   */
  @Test
  public void welcomeScreenViewReachesTheTracker() throws Exception {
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
      Application app = RuntimeEnvironment.getApplication();
      Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
      Activity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
      Activity main = open(awaitNextActivity(splash));
      open(awaitNextActivity(main));
      ShadowLooper.idleMainLooper();

      synchronized (logged) {
        assertTrue(logged.toString(), logged.contains("(Google) send Screen View of [Welcome]"));
      }
    } finally {
      Timber.uproot(tree);
    }
  }

  private static Activity open(Intent intent) throws ClassNotFoundException {
    assertNotNull(intent);
    Class<? extends Activity> type =
        Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
    return Robolectric.buildActivity(type, intent).setup().get();
  }

  private static Intent awaitNextActivity(Activity activity) throws InterruptedException {
    for (int i = 0; i < 200; i++) {
      ShadowLooper.idleMainLooper();
      Intent next = shadowOf(activity).getNextStartedActivity();
      if (next != null) {
        return next;
      }
      Thread.sleep(50);
    }
    return null;
  }
}
