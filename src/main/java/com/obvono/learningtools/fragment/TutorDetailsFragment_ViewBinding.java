/*
 * Generated view binding for TutorDetailsFragment: the constructor looks up each required view in
 * the inflated layout, assigns it to the matching fragment field, and wires four of them to click
 * handlers. It keeps its own references to the clickable views so that unbind can detach their
 * listeners. It must be constructed once per inflated view, and unbind called once when that view
 * is torn down. Both the about text and the expand arrow route to onExpandClicked, so either one
 * toggles the same behaviour.
 */
package com.obvono.learningtools.fragment;

import android.support.design.R;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.obvono.common.control.SvgImageView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

/**
 * Holds the fragment while bound; unbind sets it to null, which also marks the binding as cleared.
 */
public class TutorDetailsFragment_ViewBinding<T extends TutorDetailsFragment> implements Unbinder {
  protected T target;

  /**
   * Kept only so unbind can remove the click listener set on the tutor image.
   */
  private View tutorImageView;

  private View aboutView;

  private View expandArrowView;

  private View requestButtonView;

  /**
   * Each findRequired call fails with the quoted field or method name if the view is missing or
   * has the wrong type, so a layout change surfaces here rather than as a later null field.
   */
  public TutorDetailsFragment_ViewBinding(final T target, View source) {
    this.target = target;

    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scrollView, "field 'scrollView'", ScrollView.class);
    View view;
    // The same view object serves as both the typed field and the click target, so it is found
    // once and then cast.
    view = Utils.findRequiredView(source, com.obvono.learningtools.apbiology.R.id.tutor_image, "field 'tutorImage' and method 'onTutorImageClicked'");
    target.tutorImage = Utils.castView(view, com.obvono.learningtools.apbiology.R.id.tutor_image, "field 'tutorImage'", ImageView.class);
    tutorImageView = view;
    // DebouncingOnClickListener drops a repeat click that arrives before the previous one has been
    // dispatched, so a quick double tap opens the image only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTutorImageClicked();
      }
    });
    target.nameText = Utils.findRequiredViewAsType(source, com.obvono.learningtools.apbiology.R.id.tutor_name, "field 'nameText'", TextView.class);
    // The about text and the expand arrow at 57 share onExpandClicked, so tapping either one
    // toggles the same expansion.
    view = Utils.findRequiredView(source, com.obvono.learningtools.apbiology.R.id.tutor_about, "field 'aboutText' and method 'onExpandClicked'");
    target.aboutText = Utils.castView(view, com.obvono.learningtools.apbiology.R.id.tutor_about, "field 'aboutText'", TextView.class);
    aboutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onExpandClicked();
      }
    });
    target.educationText = Utils.findRequiredViewAsType(source, com.obvono.learningtools.apbiology.R.id.tutor_education, "field 'educationText'", TextView.class);
    target.scoresText = Utils.findRequiredViewAsType(source, com.obvono.learningtools.apbiology.R.id.tutor_scores, "field 'scoresText'", TextView.class);
    target.subjectText = Utils.findRequiredViewAsType(source, com.obvono.learningtools.apbiology.R.id.tutor_subjects, "field 'subjectText'", TextView.class);
    target.hobbiesText = Utils.findRequiredViewAsType(source, com.obvono.learningtools.apbiology.R.id.tutor_hobbies, "field 'hobbiesText'", TextView.class);
    view = Utils.findRequiredView(source, com.obvono.learningtools.apbiology.R.id.expand_arrow, "field 'expandArrow' and method 'onExpandClicked'");
    target.expandArrow = Utils.castView(view, com.obvono.learningtools.apbiology.R.id.expand_arrow, "field 'expandArrow'", SvgImageView.class);
    expandArrowView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onExpandClicked();
      }
    });
    view = Utils.findRequiredView(source, com.obvono.learningtools.apbiology.R.id.request_button, "field 'requestButton' and method 'onRequestClicked'");
    target.requestButton = Utils.castView(view, com.obvono.learningtools.apbiology.R.id.request_button, "field 'requestButton'", Button.class);
    requestButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRequestClicked();
      }
    });
  }

  @Override
  public void unbind() {
    // Copied to a local so the cleared check and the field resets all work on the same target.
    T target = this.target;
    // A second unbind call lands here and throws instead of silently doing nothing.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }

    target.scrollView = null;
    target.tutorImage = null;
    target.nameText = null;
    target.aboutText = null;
    target.educationText = null;
    target.scoresText = null;
    target.subjectText = null;
    target.hobbiesText = null;
    target.expandArrow = null;
    target.requestButton = null;

    // Listeners are removed before the references are dropped; otherwise the views would keep the
    // anonymous listeners, and with them the fragment, reachable.
    tutorImageView.setOnClickListener(null);
    tutorImageView = null;
    aboutView.setOnClickListener(null);
    aboutView = null;
    expandArrowView.setOnClickListener(null);
    expandArrowView = null;
    requestButtonView.setOnClickListener(null);
    requestButtonView = null;

    this.target = null;
  }
}
