/*
 * Shows a signed-in user a message inviting them to share the app. The share button records an
 * analytics event and then hands off to ShareHelper.shareApp. If there is no current user,
 * onCreate finishes right after binding the views.
 */
package com.obvono.learningtools.activity;

import android.os.Bundle;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.obvono.learningtools.apbiology.R;

import unnamed.AccountStore;
import unnamed.AnalyticsEvent;
import unnamed.ShareHelper;

public class ShareToFriendsActivity extends VTActivity {
  /**
   * Set by ButterKnife.bind before the user check; later holds the header text with the app name
   * inserted.
   */
  @BindView(R.id.share_to_friends_header) TextView shareToFriendsMessage;

  private String appName;


  @Override
  protected void onCreate(Bundle savedInstanceState) {
    setTrackedScreen(AnalyticsEvent.ScreenName.ShareToFriends);
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_share_to_friends);
    ButterKnife.bind(this);
    // finish() does not end onCreate, so it returns here when there is no user.
    if (AccountStore.getCurrentUser() == null) {
      finish();
      return;
    }
    if (getSupportActionBar() != null) {
      getSupportActionBar().setDisplayHomeAsUpEnabled(true);
      getSupportActionBar().setHomeButtonEnabled(true);
    }

    // The app name fills the format argument of header_share_to_friends.
    appName = getString(R.string.app_name);
    shareToFriendsMessage.setText(getString(R.string.header_share_to_friends, appName));
  }

  @OnClick(R.id.share_now_button)
  void onShareClicked() {
    // Tracked before sharing starts, so the event is recorded whether or not a share actually
    // follows.
    analytics.track(new AnalyticsEvent.AnalyticsEventBuilder()
        .setScreen(AnalyticsEvent.ScreenName.ShareToFriends)
        .setAction(AnalyticsEvent.ActionType.Share)
        .build()
    );
    ShareHelper.shareApp(this);
  }
}
