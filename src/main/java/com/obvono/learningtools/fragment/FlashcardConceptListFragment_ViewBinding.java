/*
 * Binds FlashcardConceptListFragment's list view and empty text, and forwards each list item tap
 * by position to onSubjectNodeClicked. unbind drops both fields and the listener, and may run only
 * once.
 */
package com.obvono.learningtools.fragment;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.obvono.learningtools.apbiology.R;

import butterknife.internal.Utils;

public class FlashcardConceptListFragment_ViewBinding<T extends FlashcardConceptListFragment> implements Unbinder {
  protected T target;

  private View flashcardListView;

  public FlashcardConceptListFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // One lookup serves both the listView field and the item-click handler; it throws if the id is
    // missing from the layout.
    view = Utils.findRequiredView(source, R.id.flashcard_list, "field 'listView' and method 'onSubjectNodeClicked'");
    target.listView = Utils.castView(view, R.id.flashcard_list, "field 'listView'", ListView.class);
    flashcardListView = view;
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
    // Calling unbind a second time throws, because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.listView = null;
    target.emptyText = null;

    ((AdapterView<?>) flashcardListView).setOnItemClickListener(null);
    flashcardListView = null;

    this.target = null;
  }
}
