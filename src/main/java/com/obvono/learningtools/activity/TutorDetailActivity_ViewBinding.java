/*
 * Binds the call_tutoring view of TutorDetailActivity to callVtClicked through a debouncing click
 * listener. unbind removes the listener, clears both references and throws if called twice.
 */
package com.obvono.learningtools.activity;

import android.view.View;

import butterknife.Unbinder;

import com.obvono.learningtools.apbiology.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class TutorDetailActivity_ViewBinding<T extends TutorDetailActivity> implements Unbinder {
  protected T target;

  private View callVtButton;

  public TutorDetailActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Throws if the layout lacks call_tutoring.
    view = Utils.findRequiredView(source, R.id.call_tutoring, "method 'callVtClicked'");
    callVtButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.callVtClicked();
      }
    });
  }

  @Override
  public void unbind() {
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // Removing the listener stops a later click from reaching the cleared target.
    callVtButton.setOnClickListener(null);
    callVtButton = null;
    this.target = null;
  }
}
