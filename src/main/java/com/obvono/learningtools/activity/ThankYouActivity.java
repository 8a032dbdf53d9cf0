/*
 * Shows the thank-you layout. Both Up and back close it and bring FindTutorDrawerActivity to the
 * front.
 */
package com.obvono.learningtools.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import butterknife.ButterKnife;

import com.obvono.learningtools.apbiology.R;

import unnamed.AnalyticsEvent;

public class ThankYouActivity extends VTActivity {

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    setTrackedScreen(AnalyticsEvent.ScreenName.ThankYou);
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_thank_you);
    ButterKnife.bind(this);
    if (getSupportActionBar() != null) {
      getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }
  }

  private void navigateToFindTutor() {
    // Return the user to the tutor finder activity
    Intent findATutorIntent = new Intent(this, FindTutorDrawerActivity.class);
    // CLEAR_TOP finishes the activities above an existing FindTutorDrawerActivity, and SINGLE_TOP
    // reuses that instance through onNewIntent instead of making a new one.
    findATutorIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
    startActivity(findATutorIntent);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    boolean result;
    switch (item.getItemId()) {
      case android.R.id.home:
        // finish only marks the activity to close, so starting the next activity afterwards still
        // works.
        finish();
        navigateToFindTutor();
        // Returns true without calling super, so the base Up handling is skipped.
        result = true;
        break;
      default:
        result = super.onOptionsItemSelected(item);
        break;
    }
    return result;
  }

  @Override
  public void onBackPressed() {
    // The default back handling finishes this activity, and the find-tutor intent is then started
    // from it.
    super.onBackPressed();
    navigateToFindTutor();
  }
}
