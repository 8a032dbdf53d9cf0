/*
 * Binds a HierarchyNodeAdapter.ViewHolder's node field to the row's hierarchy_node_name TextView
 * and clears it on unbind. unbind nulls target, so a second call throws IllegalStateException.
 */
package com.obvono.learningtools.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import com.obvono.learningtools.apbiology.R;

import butterknife.internal.Utils;

public class HierarchyNodeAdapter$ViewHolder_ViewBinding<T extends HierarchyNodeAdapter.ViewHolder> implements Unbinder {
  protected T target;

  public HierarchyNodeAdapter$ViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    // The lookup fails if the row lacks this view or if the view is not a TextView.
    target.node = Utils.findRequiredViewAsType(source, R.id.hierarchy_node_name, "field 'node'", TextView.class);
  }

  @Override public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.node = null;

    this.target = null;
  }
}
