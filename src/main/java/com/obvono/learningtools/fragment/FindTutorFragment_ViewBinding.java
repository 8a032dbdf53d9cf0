/*
 * Connects FindTutorFragment's layout to its fields and handlers. The constructor looks up each
 * required view and assigns zipCode, subjectSearch and clearSearch. It also attaches click
 * listeners for the clear icon, location button and call button, plus an item listener on the
 * grid, each forwarding to the matching fragment method. unbind reverses all of this and may run
 * only once per instance.
 */
package com.obvono.learningtools.fragment;

import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.Unbinder;

import com.obvono.learningtools.apbiology.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class FindTutorFragment_ViewBinding<T extends FindTutorFragment> implements Unbinder {
  protected T target;

  private View clearSearchView;

  private View locationTargetView;

  private View callTutoringView;

  private View gridView;

  public FindTutorFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // The required-view lookups throw when an id is missing from the layout, so the inflated
    // layout must contain every view bound here.
    target.zipCode = Utils.findRequiredViewAsType(source, R.id.zip_code, "field 'zipCode'", EditText.class);
    target.subjectSearch = Utils.findRequiredViewAsType(source, R.id.subject_search, "field 'subjectSearch'", AutoCompleteTextView.class);
    view = Utils.findRequiredView(source, R.id.clear_search, "field 'clearSearch' and method 'onClearSearchClicked'");
    target.clearSearch = Utils.castView(view, R.id.clear_search, "field 'clearSearch'", ImageView.class);
    clearSearchView = view;
    // The debouncing listener turns a rapid burst of taps into a single call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClearSearchClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.location_target, "method 'locationClicked'");
    locationTargetView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.locationClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.call_tutoring, "method 'callTutoringClicked'");
    callTutoringView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.callTutoringClicked();
      }
    });
    // Only the position is forwarded; onGridItemClick looks up the subject in its own adapter.
    view = Utils.findRequiredView(source, R.id.gridview, "method 'onGridItemClick'");
    gridView = view;
    ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
        target.onGridItemClick(position);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.zipCode = null;
    target.subjectSearch = null;
    target.clearSearch = null;

    // Listeners are removed before the references are dropped, so the views no longer hold the
    // fragment.
    clearSearchView.setOnClickListener(null);
    clearSearchView = null;
    locationTargetView.setOnClickListener(null);
    locationTargetView = null;
    callTutoringView.setOnClickListener(null);
    callTutoringView = null;
    ((AdapterView<?>) gridView).setOnItemClickListener(null);
    gridView = null;

    this.target = null;
  }
}
