/*
 * Looks up a row's stack_name and badge_text views as TextViews and stores them in a
 * FlashCardMakerAdapter.ViewHolder. unbind nulls both fields and then target, so the holder stops
 * referencing the row.
 */
package com.obvono.learningtools.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import com.obvono.learningtools.apbiology.R;

import butterknife.internal.Utils;

public class FlashCardMakerAdapter$ViewHolder_ViewBinding<T extends FlashCardMakerAdapter.ViewHolder> implements Unbinder {
  protected T target;

  public FlashCardMakerAdapter$ViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.stackName = Utils.findRequiredViewAsType(source, R.id.stack_name, "field 'stackName'", TextView.class);
    target.badgeText = Utils.findRequiredViewAsType(source, R.id.badge_text, "field 'badgeText'", TextView.class);
  }

  @Override public void unbind() {
    T target = this.target;
    // Calling unbind twice throws, since the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.stackName = null;
    target.badgeText = null;

    this.target = null;
  }
}
