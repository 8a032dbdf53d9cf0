/*
 * Generated view binding for TutorListFragment: the constructor assigns the list and its empty
 * view to the fragment's fields, and unbind sets them back to null. There are no click handlers,
 * so unbind has no listeners to remove.
 */
package com.obvono.learningtools.fragment;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.obvono.learningtools.apbiology.R;

import butterknife.internal.Utils;

public class TutorListFragment_ViewBinding<T extends TutorListFragment> implements Unbinder {
  protected T target;

  public TutorListFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.listView = Utils.findRequiredViewAsType(source, R.id.tutor_list, "field 'listView'", ListView.class);
    target.emptyView = Utils.findRequiredViewAsType(source, android.R.id.empty, "field 'emptyView'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind call throws rather than clearing twice.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }

    target.listView = null;
    target.emptyView = null;

    this.target = null;
  }
}
