/*
 * Wires up ShareToFriendsActivity's views. It assigns the share_to_friends_header TextView to
 * shareToFriendsMessage and routes share_now_button clicks to onShareClicked through a debouncing
 * listener. unbind clears both and may run only once.
 */
package com.obvono.learningtools.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import com.obvono.learningtools.apbiology.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class ShareToFriendsActivity_ViewBinding<T extends ShareToFriendsActivity> implements Unbinder {
  protected T target;

  private View shareNowButton;

  public ShareToFriendsActivity_ViewBinding(final T target, View source) {
    this.target = target;

    // Checks the view's type as well as its presence, throwing if it is missing or not a TextView.
    target.shareToFriendsMessage = Utils.findRequiredViewAsType(source, R.id.share_to_friends_header, "field 'shareToFriendsMessage'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.share_now_button, "method 'onShareClicked'");
    shareNowButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onShareClicked();
      }
    });
  }

  @Override
  public void unbind() {
    // Copied to a local so the null check and the field reset act on the same reference.
    T target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // Nulls the activity's field so it no longer holds the header view after unbind.
    target.shareToFriendsMessage = null;
    shareNowButton.setOnClickListener(null);
    shareNowButton = null;
    this.target = null;
  }
}
