/*
 * Binds the results WebView from the inflated layout into the fragment and clears it again on
 * unbind; a second unbind throws.
 */
package com.obvono.learningtools.fragment;

import android.view.View;
import android.webkit.WebView;

import butterknife.Unbinder;

import com.obvono.learningtools.apbiology.R;

import butterknife.internal.Utils;

public class ResultsViewFragment_ViewBinding<T extends ResultsViewFragment> implements Unbinder {
  protected T target;

  public ResultsViewFragment_ViewBinding(T target, View source) {
    this.target = target;

    // Throws if the layout has no WebView with the webview_results id.
    target.webViewResults = Utils.findRequiredViewAsType(source, R.id.webview_results, "field 'webViewResults'", WebView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.webViewResults = null;

    this.target = null;
  }
}
