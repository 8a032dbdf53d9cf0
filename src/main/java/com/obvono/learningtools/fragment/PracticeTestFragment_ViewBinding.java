/*
 * Connects the fragment's nine view fields to views in the inflated layout and routes taps on the
 * next, previous and results buttons to its handlers. ButterKnife.bind in the fragment creates it.
 * Each lookup fails with an exception naming the field if the view id is absent. unbind clears the
 * fields and click listeners, and may be called only once.
 */
package com.obvono.learningtools.fragment;

import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.obvono.common.control.PercentCompleteView;
import com.obvono.learningtools.apbiology.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class PracticeTestFragment_ViewBinding<T extends PracticeTestFragment> implements Unbinder {
  protected T target;

  /**
   * The three clickable views are kept here so unbind can detach their listeners after the
   * target's fields are cleared.
   */
  private View nextQuestionView;

  private View prevQuestionView;

  private View showResultsView;

  public PracticeTestFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // The description string becomes part of the exception message when the id is missing or the
    // view has the wrong type.
    target.emptyPractice = Utils.findRequiredViewAsType(source, R.id.empty_practice, "field 'emptyPractice'", TextView.class);
    target.webView = Utils.findRequiredViewAsType(source, R.id.webview_question, "field 'webView'", WebView.class);
    target.questionContainer = Utils.findRequiredView(source, R.id.question_container, "field 'questionContainer'");
    target.percentCompleteView = Utils.findRequiredViewAsType(source, R.id.percent_complete, "field 'percentCompleteView'", PercentCompleteView.class);
    view = Utils.findRequiredView(source, R.id.next_question, "field 'nextQuestion' and method 'nextQuestionClick'");
    target.nextQuestion = view;
    nextQuestionView = view;
    // DebouncingOnClickListener filters rapid repeat taps, so one tap moves at most one question.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.nextQuestionClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.prev_question, "field 'prevQuestion' and method 'prevQuestionClick'");
    target.prevQuestion = view;
    prevQuestionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.prevQuestionClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.show_results, "field 'showResults' and method 'showResults'");
    target.showResults = view;
    showResultsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.showResults(clicked);
      }
    });
    target.questionCount = Utils.findRequiredViewAsType(source, R.id.question_count, "field 'questionCount'", TextView.class);
    target.testProgressView = Utils.findRequiredView(source, R.id.test_progress, "field 'testProgressView'");
  }

  /**
   * Clearing target first makes a second call throw instead of dereferencing the nulled views.
   */
  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.emptyPractice = null;
    target.webView = null;
    target.questionContainer = null;
    target.percentCompleteView = null;
    target.nextQuestion = null;
    target.prevQuestion = null;
    target.showResults = null;
    target.questionCount = null;
    target.testProgressView = null;

    // Detaching listeners stops the views from holding the fragment through the anonymous click
    // classes.
    nextQuestionView.setOnClickListener(null);
    nextQuestionView = null;
    prevQuestionView.setOnClickListener(null);
    prevQuestionView = null;
    showResultsView.setOnClickListener(null);
    showResultsView = null;

    this.target = null;
  }
}
