/*
 * Connects LearnConceptListDrawerActivity to its layout. The constructor fills the two view fields
 * and attaches click listeners that call the three click methods, and unbind undoes all of it. The
 * three clickable views are kept in fields so that unbind can detach their listeners.
 */
package com.obvono.learningtools.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvono.learningtools.apbiology.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class LearnConceptListDrawerActivity_ViewBinding<T extends LearnConceptListDrawerActivity> extends DrawerActivity_ViewBinding<T> {
  private View findTutorView;
  private View callVtView;
  private View selectSubjectButton;

  public LearnConceptListDrawerActivity_ViewBinding(final T target, View source) {
    super(target, source);

    // Fails at bind time if either view is missing or has another type; the text names the field
    // in that error.
    target.selectSubjectText = Utils.findRequiredViewAsType(source, R.id.select_subject_text, "field 'selectSubjectText'", TextView.class);
    target.noSubjectSelectedZone = Utils.findRequiredViewAsType(source, R.id.no_subject_selected, "field 'noSubjectSelectedZone'", LinearLayout.class);
    View view;
    view = Utils.findRequiredView(source, R.id.find_tutor, "method 'onFindTutorClicked'");
    findTutorView = view;
    // The debouncing listener drops a click that arrives right after another one, so a double tap
    // calls the method once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onFindTutorClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.call_vt, "method 'callVtClicked'");
    callVtView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.callVtClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.button_select_subject, "method 'onSelectSubjectClicked'");
    selectSubjectButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSelectSubjectClicked();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;

    super.unbind();

    target.selectSubjectText = null;
    target.noSubjectSelectedZone = null;

    // The listeners are removed before the references are dropped, so the views stop calling into
    // the unbound activity.
    findTutorView.setOnClickListener(null);
    findTutorView = null;
    callVtView.setOnClickListener(null);
    callVtView = null;
    selectSubjectButton.setOnClickListener(null);
    selectSubjectButton = null;
  }
}
