/*
 * Connects the call_tutoring view of SelectTutorSubjectActivity to callTutoringClicked through a
 * debouncing click listener; unbind undoes this and may run only once.
 */
package com.obvono.learningtools.activity;

import android.view.View;

import butterknife.Unbinder;

import com.obvono.learningtools.apbiology.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class SelectTutorSubjectActivity_ViewBinding<T extends SelectTutorSubjectActivity> implements Unbinder {
  protected T target;

  private View callTutoringButton;

  public SelectTutorSubjectActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Throws if the layout has no call_tutoring view, naming the method in the message.
    view = Utils.findRequiredView(source, R.id.call_tutoring, "method 'callTutoringClicked'");
    callTutoringButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.callTutoringClicked();
      }
    });
  }

  @Override
  public void unbind() {
    // target is nulled at the end of unbind, so a repeated call throws.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    callTutoringButton.setOnClickListener(null);
    callTutoringButton = null;
    this.target = null;
  }
}
