/*
 * Connects the two buttons of CreateAccountActivity's layout to its click methods through
 * debouncing listeners, and removes those listeners on unbind. The constructor throws if the
 * layout lacks either button, and unbind may run only once.
 */
package com.obvono.learningtools.activity;

import android.view.View;

import butterknife.Unbinder;

import com.obvono.learningtools.apbiology.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class CreateAccountActivity_ViewBinding<T extends CreateAccountActivity> implements Unbinder {
  protected T target;

  private View createAccountButtonView;

  private View notNowButtonView;

  public CreateAccountActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // The description string goes into the exception message when the id is not found under
    // source.
    view = Utils.findRequiredView(source, R.id.button_create_account, "method 'createAccountClicked'");
    createAccountButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.createAccountClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.button_not_now, "method 'notNowClicked'");
    notNowButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.notNowClicked();
      }
    });
  }

  @Override
  public void unbind() {
    // A second unbind finds target already null and throws. Clearing the listeners and references
    // lets the activity be released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    
    createAccountButtonView.setOnClickListener(null);
    createAccountButtonView = null;

    notNowButtonView.setOnClickListener(null);
    notNowButtonView = null;

    target = null;
  }
}
