/*
 * ButterKnife-style binder. The constructor finds the required call_tutoring view and routes its
 * clicks, debounced, to TutorListActivity.callVtClicked; unbind detaches that listener and drops
 * both references.
 */
package com.obvono.learningtools.activity;

import android.view.View;

import butterknife.Unbinder;

import com.obvono.learningtools.apbiology.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class TutorListActivity_ViewBinding<T extends TutorListActivity> implements Unbinder {
  protected T target;

  private View callVtView;

  public TutorListActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.call_tutoring, "method 'callVtClicked'");
    callVtView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.callVtClicked();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because the first one nulls target at its end.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    callVtView.setOnClickListener(null);
    callVtView = null;

    this.target = null;
  }
}
