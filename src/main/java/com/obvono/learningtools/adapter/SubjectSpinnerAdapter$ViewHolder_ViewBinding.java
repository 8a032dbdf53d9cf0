/*
 * Binds a SubjectSpinnerAdapter.ViewHolder's subjectText to the platform text1 TextView of a row
 * and nulls it on unbind. Unbinding twice throws, because target is cleared the first time.
 */
package com.obvono.learningtools.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import butterknife.internal.Utils;

public class SubjectSpinnerAdapter$ViewHolder_ViewBinding<T extends SubjectSpinnerAdapter.ViewHolder> implements Unbinder {
  protected T target;

  public SubjectSpinnerAdapter$ViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.subjectText = Utils.findRequiredViewAsType(source, android.R.id.text1, "field 'subjectText'", TextView.class);
  }

  @Override public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.subjectText = null;

    this.target = null;
  }
}
