/*
 * Binds a LearnConceptListFragment to its layout. The concept list fills listView and forwards
 * item clicks by position to onSubjectNodeClicked, and the empty TextView fills emptyText. unbind
 * clears both fields and the click listener, and throws if it is called again.
 */
package com.obvono.learningtools.fragment;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.obvono.learningtools.apbiology.R;

import butterknife.internal.Utils;

public class LearnConceptListFragment_ViewBinding<T extends LearnConceptListFragment> implements Unbinder {
  protected T target;

  private View conceptListView;

  public LearnConceptListFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // One lookup serves both the field and the click listener. A missing view fails here, with the
    // quoted description naming both uses.
    view = Utils.findRequiredView(source, R.id.concept_list, "field 'listView' and method 'onSubjectNodeClicked'");
    target.listView = Utils.castView(view, R.id.concept_list, "field 'listView'", ListView.class);
    conceptListView = view;
    ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
        target.onSubjectNodeClicked(position);
      }
    });
    target.emptyText = Utils.findRequiredViewAsType(source, android.R.id.empty, "field 'emptyText'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.listView = null;
    target.emptyText = null;

    ((AdapterView<?>) conceptListView).setOnItemClickListener(null);
    conceptListView = null;

    this.target = null;
  }
}
