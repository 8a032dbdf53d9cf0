/*
 * Connects a FlashcardMakerFragment to its inflated layout. The constructor puts the grid and
 * empty views into the fragment's fields and wires two clickable views, the empty-state message
 * and the add-stack button, to the same createStackClick handler. unbind reverses all of this and
 * may run only once per binding.
 */
package com.obvono.learningtools.fragment;

import android.view.View;
import android.widget.GridView;

import butterknife.Unbinder;

import com.obvono.learningtools.apbiology.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class FlashcardMakerFragment_ViewBinding<T extends FlashcardMakerFragment> implements Unbinder {
  protected T target;

  private View emptyMessageView;

  private View fabAddStackView;

  public FlashcardMakerFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.gridView = Utils.findRequiredViewAsType(source, R.id.gridview, "field 'gridView'", GridView.class);
    target.emptyView = Utils.findRequiredView(source, android.R.id.empty, "field 'emptyView'");
    view = Utils.findRequiredView(source, R.id.empty_message, "method 'createStackClick'");
    emptyMessageView = view;
    // The listener is a debouncing one, so a quick repeat tap is dropped rather than calling
    // createStackClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.createStackClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.fab_add_stack, "method 'createStackClick'");
    fabAddStackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.createStackClick();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already cleared and throws, since the fields and listeners
    // below were released the first time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.gridView = null;
    target.emptyView = null;

    emptyMessageView.setOnClickListener(null);
    emptyMessageView = null;
    fabAddStackView.setOnClickListener(null);
    fabAddStackView = null;

    this.target = null;
  }
}
