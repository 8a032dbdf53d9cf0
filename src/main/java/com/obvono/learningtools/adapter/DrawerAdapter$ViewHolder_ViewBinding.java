/*
 * Assigns a DrawerAdapter.ViewHolder's title field from a row's drawer_label view and nulls it on
 * unbind. A second unbind throws because target is already cleared.
 */
package com.obvono.learningtools.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import com.obvono.learningtools.apbiology.R;

import butterknife.internal.Utils;

public class DrawerAdapter$ViewHolder_ViewBinding<T extends DrawerAdapter.ViewHolder> implements Unbinder {
  protected T target;

  public DrawerAdapter$ViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.drawerTitle = Utils.findRequiredViewAsType(source, R.id.drawer_label, "field 'drawerTitle'", TextView.class);
  }

  @Override public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.drawerTitle = null;

    this.target = null;
  }
}
