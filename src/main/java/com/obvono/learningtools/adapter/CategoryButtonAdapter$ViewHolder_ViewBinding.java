/*
 * Fills a CategoryButtonAdapter.ViewHolder's text and image fields by looking up required views in
 * a row, and clears them again on unbind. The constructor must run before unbind, and unbind can
 * run only once.
 */
package com.obvono.learningtools.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.obvono.learningtools.apbiology.R;

import butterknife.internal.Utils;

public class CategoryButtonAdapter$ViewHolder_ViewBinding<T extends CategoryButtonAdapter.ViewHolder> implements Unbinder {
  protected T target;

  public CategoryButtonAdapter$ViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.categoryText = Utils.findRequiredViewAsType(source, R.id.category_button, "field 'categoryText'", TextView.class);
    target.categoryImage = Utils.findRequiredViewAsType(source, R.id.category_image, "field 'categoryImage'", ImageView.class);
  }

  @Override public void unbind() {
    T target = this.target;
    // A second unbind finds target already nulled and throws, so the bindings clear only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.categoryText = null;
    target.categoryImage = null;

    this.target = null;
  }
}
