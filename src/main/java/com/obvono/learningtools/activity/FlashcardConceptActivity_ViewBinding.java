/*
 * Connects FlashcardConceptActivity's bound fields to views found by id under source. It routes
 * clicks on the answer web view, prev, next and flip views to the activity's handler methods
 * through debouncing listeners. Those four clickable views are kept so unbind can detach their
 * listeners; the question web view and flipper get fields only. unbind clears every field and
 * listener and throws IllegalStateException on a second call, because target is nulled at its end.
 */
package com.obvono.learningtools.activity;

import android.view.View;
import android.webkit.WebView;
import android.widget.ViewFlipper;

import butterknife.Unbinder;

import com.obvono.common.control.SvgImageView;
import com.obvono.learningtools.apbiology.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class FlashcardConceptActivity_ViewBinding<T extends FlashcardConceptActivity> implements Unbinder {
  /**
   * Non-null from construction until unbind; its null value marks the bindings as cleared.
   */
  protected T target;

  private View answerView;

  private View prevView;

  private View nextView;

  private View flipView;

  public FlashcardConceptActivity_ViewBinding(final T target, View source) {
    this.target = target;

    target.viewFlipper = Utils.findRequiredViewAsType(source, R.id.view_flipper, "field 'viewFlipper'", ViewFlipper.class);
    target.questionWebView = Utils.findRequiredViewAsType(source, R.id.question_web_view, "field 'questionWebView'", WebView.class);
    View view;
    // findRequiredView fails when the id is missing from the layout, and the description string
    // names the field and method in that error. castView then checks the view's type.
    view = Utils.findRequiredView(source, R.id.answer_web_view, "field 'answerWebView' and method 'answerViewClicked'");
    target.answerWebView = Utils.castView(view, R.id.answer_web_view, "field 'answerWebView'", WebView.class);
    answerView = view;
    // Clicks reach doClick through the debouncing listener and go on to the activity method.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.answerViewClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.prev_question, "field 'prevImage' and method 'onPrevClicked'");
    target.prevImage = Utils.castView(view, R.id.prev_question, "field 'prevImage'", SvgImageView.class);
    prevView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onPrevClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.next_question, "field 'nextImage' and method 'onNextClicked'");
    target.nextImage = Utils.castView(view, R.id.next_question, "field 'nextImage'", SvgImageView.class);
    nextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onNextClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.flashcard_flip, "field 'flipImage' and method 'cardFlipClicked'");
    target.flipImage = Utils.castView(view, R.id.flashcard_flip, "field 'flipImage'", SvgImageView.class);
    flipView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.cardFlipClicked();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.viewFlipper = null;
    target.questionWebView = null;
    target.answerWebView = null;
    target.prevImage = null;
    target.nextImage = null;
    target.flipImage = null;

    // Listeners are removed before the references are dropped, so the views no longer call into
    // the activity.
    answerView.setOnClickListener(null);
    answerView = null;
    prevView.setOnClickListener(null);
    prevView = null;
    nextView.setOnClickListener(null);
    nextView = null;
    flipView.setOnClickListener(null);
    flipView = null;

    this.target = null;
  }
}
