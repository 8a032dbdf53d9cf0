/*
 * Binds the two click targets in SelectProblemSubjectActivity's layout: find_tutor to
 * onFindTutorClicked and call_vt to callVtClicked, each through a debouncing listener. The
 * constructor looks up both views as required, and unbind detaches the listeners and drops every
 * reference; it may run only once.
 */
package com.obvono.learningtools.activity;

import android.view.View;

import butterknife.Unbinder;

import com.obvono.learningtools.apbiology.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class SelectProblemSubjectActivity_ViewBinding<T extends SelectProblemSubjectActivity> implements Unbinder {
  protected T target;

  private View findTutorButton;

  private View callVtButton;

  /**
   * findRequiredView throws, using the given description, if the id is missing from source.
   */
  public SelectProblemSubjectActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.find_tutor, "method 'onFindTutorClicked'");
    findTutorButton = view;
    // DebouncingOnClickListener ignores repeat clicks that follow too closely, so a quick double
    // tap calls the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onFindTutorClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.call_vt, "method 'callVtClicked'");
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
    // target is cleared at the end of the first unbind, so a second call throws.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // Listeners are removed so the views stop referencing the activity through these anonymous
    // classes.
    findTutorButton.setOnClickListener(null);
    findTutorButton = null;
    callVtButton.setOnClickListener(null);
    callVtButton = null;
    this.target = null;
  }
}
