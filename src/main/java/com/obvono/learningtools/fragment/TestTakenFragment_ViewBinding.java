/*
 * Looks up each of TestTakenFragment's bound views by id in the inflated layout, stores them in
 * the fragment's fields and attaches listeners that forward clicks to the fragment's handler
 * methods. unbind reverses all of it and may run only once.
 */
package com.obvono.learningtools.fragment;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.obvono.learningtools.apbiology.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class TestTakenFragment_ViewBinding<T extends TestTakenFragment> implements Unbinder {
  protected T target;

  /**
   * These views are kept only so that unbind can detach their listeners.
   */
  private View listViewBinding;
  private View findTutorButton;
  private View practiceButton;
  private View diagnosticButton;
  private View callVtButton;

  public TestTakenFragment_ViewBinding(final T target, View view) {
    this.target = target;

    // ButterKnife's findRequiredView throws when the id is missing from the layout, naming the
    // field and method in the message.
    View listView = Utils.findRequiredView(view, R.id.tests_taken_list, "field 'listView' and method 'onTestTakenListClicked'");
    target.listView = Utils.castView(listView, R.id.tests_taken_list, "field 'listView'", ListView.class);
    this.listViewBinding = listView;
    ((AdapterView<?>) listView).setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override public void onItemClick(AdapterView<?> view, View arg1, int arg2, long arg3) {
        // Only the position (arg2) is passed on; the fragment resolves the item through its
        // adapter.
        target.onTestTakenListClicked(arg2);
      }
    });
    target.emptyText = Utils.findRequiredViewAsType(view, R.id.empty_message, "field 'emptyText'", TextView.class);
    target.emptyView = Utils.findRequiredView(view, android.R.id.empty, "field 'emptyView'");
    View view1 = Utils.findRequiredView(view, R.id.find_tutor, "method 'findTutorClicked'");
    this.findTutorButton = view1;
    // The debouncing listener drops a click that arrives before the previous click's reset has
    // run, so a quick double tap fires the handler once.
    view1.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.findTutorClicked();
      }
    });
    View view2 = Utils.findRequiredView(view, R.id.button_practice, "method 'onPracticeClicked'");
    this.practiceButton = view2;
    view2.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onPracticeClicked();
      }
    });
    View view3 = Utils.findRequiredView(view, R.id.button_diagnostic, "method 'onDiagnosticClicked'");
    this.diagnosticButton = view3;
    view3.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onDiagnosticClicked();
      }
    });
    View view4 = Utils.findRequiredView(view, R.id.call_vt, "method 'callVtClicked'");
    this.callVtButton = view4;
    view4.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.callVtClicked();
      }
    });
  }

  @Override public void unbind() {
    T target = this.target;
    // target is nulled at the end, so a second unbind throws instead of silently running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // The fragment's view fields become null after unbinding, so code that runs later must not use
    // them.
    target.listView = null;
    target.emptyText = null;
    target.emptyView = null;

    ((AdapterView<?>) this.listViewBinding).setOnItemClickListener(null);
    this.listViewBinding = null;
    this.findTutorButton.setOnClickListener(null);
    this.findTutorButton = null;
    this.practiceButton.setOnClickListener(null);
    this.practiceButton = null;
    this.diagnosticButton.setOnClickListener(null);
    this.diagnosticButton = null;
    this.callVtButton.setOnClickListener(null);
    this.callVtButton = null;

    this.target = null;
  }
}
