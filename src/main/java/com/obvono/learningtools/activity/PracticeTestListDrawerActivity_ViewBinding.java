/*
 * Connects PracticeTestListDrawerActivity to its layout by setting its five view fields and
 * routing three button clicks to its handler methods through debouncing listeners. unbind reverses
 * this after the parent binding unbinds: it nulls the fields and detaches the click listeners.
 */
package com.obvono.learningtools.activity;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvono.learningtools.apbiology.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class PracticeTestListDrawerActivity_ViewBinding<T extends PracticeTestListDrawerActivity> extends DrawerActivity_ViewBinding<T> {
  /**
   * The clicked views are kept only so unbind can detach their listeners.
   */
  private View findTutorView;

  private View callVtView;

  private View selectSubjectButton;

  public PracticeTestListDrawerActivity_ViewBinding(final T target, View source) {
    super(target, source);

    // The description string names the field when the id is missing or the view has a different
    // type.
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.sliding_tabs, "field 'tabLayout'", TabLayout.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'viewPager'", ViewPager.class);
    target.frameLayout = Utils.findRequiredViewAsType(source, R.id.fragment, "field 'frameLayout'", FrameLayout.class);
    target.selectSubjectText = Utils.findRequiredViewAsType(source, R.id.select_subject_text, "field 'selectSubjectText'", TextView.class);
    target.noSubjectSelectedZone = Utils.findRequiredViewAsType(source, R.id.no_subject_selected, "field 'noSubjectSelectedZone'", LinearLayout.class);
    View view;
    view = Utils.findRequiredView(source, R.id.find_tutor, "method 'onFindTutorClicked'");
    findTutorView = view;
    // Butter Knife's DebouncingOnClickListener drops clicks that arrive in quick succession, so a
    // double tap calls the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onFindTutorClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.call_vt, "method 'callVtClicked'");
    callVtView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.callVtClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.button_select_subject, "method 'onSelectSubjectClicked'");
    selectSubjectButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onSelectSubjectClicked();
      }
    });
  }

  @Override
  public void unbind() {
    // target is read into a local before super.unbind and used for the rest of this method.
    T target = this.target;
    super.unbind();

    target.tabLayout = null;
    target.viewPager = null;
    target.frameLayout = null;
    target.selectSubjectText = null;
    target.noSubjectSelectedZone = null;

    // Listeners are detached before the view references are dropped, so the views no longer hold
    // the activity.
    findTutorView.setOnClickListener(null);
    findTutorView = null;
    callVtView.setOnClickListener(null);
    callVtView = null;
    selectSubjectButton.setOnClickListener(null);
    selectSubjectButton = null;
  }
}
