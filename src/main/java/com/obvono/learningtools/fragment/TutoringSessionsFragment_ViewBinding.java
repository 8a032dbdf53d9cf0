/*
 * Generated view binding for TutoringSessionsFragment: it finds the call_tutoring view, gives it a
 * debounced click listener that calls callTutoringClicked, and keeps the view so unbind can remove
 * that listener. unbind throws if it is called again after the binding is cleared.
 */
package com.obvono.learningtools.fragment;

import android.view.View;

import butterknife.Unbinder;

import com.obvono.learningtools.apbiology.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class TutoringSessionsFragment_ViewBinding<T extends TutoringSessionsFragment> implements Unbinder {
  protected T target;

  private View callTutoringView;

  public TutoringSessionsFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.call_tutoring, "method 'callTutoringClicked'");
    callTutoringView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.callTutoringClicked();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }

    // Removing the listener drops the view's reference to the fragment held by the anonymous
    // listener.
    callTutoringView.setOnClickListener(null);
    callTutoringView = null;

    this.target = null;
  }
}
