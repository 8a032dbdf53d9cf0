/*
 * Finds the four text views of a test-result row by id and stores them in the holder's fields;
 * unbind later sets those fields and its own target reference back to null.
 */
package com.obvono.learningtools.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import com.obvono.learningtools.apbiology.R;

import butterknife.internal.Utils;

public class TestTakenAdapter$ViewHolder_ViewBinding<T extends TestTakenAdapter.ViewHolder> implements Unbinder {
  protected T target;

  public TestTakenAdapter$ViewHolder_ViewBinding(T target, View view) {
    this.target = target;

    // Each lookup throws if the id is absent or the view is not a TextView, and puts the quoted
    // field name in the message.
    target.subject = Utils.findRequiredViewAsType(view, R.id.subject_name, "field 'subject'", TextView.class);
    target.percentage = Utils.findRequiredViewAsType(view, R.id.percentage_text, "field 'percentage'", TextView.class);
    target.testTime = Utils.findRequiredViewAsType(view, R.id.test_time, "field 'testTime'", TextView.class);
    target.testAttempt = Utils.findRequiredViewAsType(view, R.id.test_attempt, "field 'testAttempt'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Target is nulled at the end of unbind, so a second unbind call lands here and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.subject = null;
    target.percentage = null;
    target.testTime = null;
    target.testAttempt = null;

    this.target = null;
  }
}
