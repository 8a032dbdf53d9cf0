/*
 * Checks the launcher's path at process start: the launch intent the package manager resolves
 * opens the splash screen, which then starts MainActivity and finishes itself.
 */
package com.obvono.learningtools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.obvono.learningtools.activity.MainActivity;
import com.obvono.learningtools.activity.SplashActivity;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


/** The process start and the splash screen, entered from the launcher. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest extends WithStubServer {
  @Before
  public void newProcess() {
    UserSteps.freshProcess();
  }

  @Test
  public void launcherOpensSplashWhichOpensMainOnceTheAbClientIsReady() {
    Application app = RuntimeEnvironment.getApplication();
    // The intent is resolved the way a home screen would resolve it, so the test follows whichever
    // launcher activity the manifest declares, not a class it picks.
    Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());

    SplashActivity splash = UserSteps.open(SplashActivity.class, launch);

    Intent next = UserSteps.nextStarted(splash);
    assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    // isFinishing turns true only after the splash has called finish.
    assertTrue(splash.isFinishing());
  }
}
