package com.obvono.learningtools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.obvono.learningtools.activity.MainActivity;
import com.obvono.learningtools.activity.SplashActivity;

import java.io.IOException;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/** J1 and J2: the process start and the splash screen, entered from the launcher. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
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
  public void launcherOpensSplashWhichOpensMainOnceTheAbClientIsReady() {
    Application app = RuntimeEnvironment.getApplication();
    Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());

    SplashActivity splash = UserSteps.open(SplashActivity.class, launch);

    Intent next = UserSteps.nextStarted(splash);
    assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    assertTrue(splash.isFinishing());
  }
}
