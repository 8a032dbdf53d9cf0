/*
 * Sets no layout, so the window background shows until startup finishes. Injection must happen
 * before runWhenReady is called. The callback then starts MainActivity and finishes this activity,
 * so back does not return to it.
 */
package com.obvono.learningtools.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.obvono.learningtools.LearningToolsApplication;

import javax.inject.Inject;

import unnamed.ExperimentClient;
import unnamed.AppModule;
import timber.log.Timber;

/**
 * Waits for the A/B test service before launching MainActivity.
 */
public class SplashActivity extends AppCompatActivity {
  /**
   * Filled by the inject call in onCreate.
   */
  @Inject
  public ExperimentClient abTestService;


  @Override
  protected void onCreate(Bundle savedBundle) {
    super.onCreate(savedBundle);
    LearningToolsApplication.getInstance().getAppComponent().createSubcomponent(new AppModule(LearningToolsApplication.getSessionInfo())).inject(this);

    abTestService.runWhenReady(this, new Runnable() {
      @Override
      public void run() {
        Timber.d("ab test service first activity init complete!  launch MA.");
        Intent intent = new Intent(SplashActivity.this, MainActivity.class);
        startActivity(intent);
        finish();
      }
    });
  }
}
