package com.obvono.learningtools;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.obvono.learningtools.activity.MainActivity;
import com.obvono.learningtools.activity.SplashActivity;
import com.obvono.learningtools.activity.VTActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;


/**
 * Starts the app the way its host does, for a look at it: `mvn -B test -Dtest=AppStart`.
 * It starts the stub server and points the app at it, lets Robolectric create the Application and
 * the launcher activity named in the manifest, follows the activities the app opens from the
 * splash screen through MainActivity to the first screen, then writes that screen to
 * target/first-screen.png and prints its title. What happens on the way is the app's own doing.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart extends WithStubServer {
  @Test
  public void run() throws Exception {
    Application app = RuntimeEnvironment.getApplication();
    Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
    Activity activity = null;
    // Splash, then MainActivity, then the screen MainActivity opens.
    while (intent != null) {
      Class<? extends Activity> type =
          Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
      activity = Robolectric.buildActivity(type, intent).setup().get();
      System.out.println("AppStart: opened " + type.getSimpleName());
      intent = (activity instanceof SplashActivity || activity instanceof MainActivity)
          ? awaitNextActivity(activity) : null;
    }
    settle();

    View window = activity.getWindow().getDecorView();
    Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
    window.draw(new Canvas(bitmap));
    File png = new File("target/first-screen.png");
    try (OutputStream out = new FileOutputStream(png)) {
      bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
    }
    CharSequence title = activity instanceof VTActivity && ((VTActivity) activity).getTitleText() != null
        ? ((VTActivity) activity).getTitleText() : activity.getTitle();
    System.out.println("AppStart: first screen " + activity.getClass().getSimpleName()
        + ", title \"" + title + "\", picture " + png.getAbsolutePath());
  }

  /** Runs the main looper while the app talks to the stub server, until it opens an activity. */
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

  /** Lets pending work and replies from the stub server arrive. */
  private static void settle() throws InterruptedException {
    for (int i = 0; i < 20; i++) {
      ShadowLooper.idleMainLooper();
      Thread.sleep(50);
    }
  }
}
