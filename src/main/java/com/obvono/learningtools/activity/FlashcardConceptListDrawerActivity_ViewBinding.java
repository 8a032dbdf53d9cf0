/*
 * Binds the activity's views and click handlers to its layout. The constructor looks up five
 * required views into the activity's fields, then attaches debounced click listeners to three
 * buttons, each calling the matching @OnClick method. unbind undoes both steps after the base
 * class's unbind.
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

public class FlashcardConceptListDrawerActivity_ViewBinding<T extends FlashcardConceptListDrawerActivity> extends DrawerActivity_ViewBinding<T> {

    /**
     * Each findRequired call fails with the quoted field or method name when the layout lacks the
     * view, so binding can't half-succeed silently.
     */
    public FlashcardConceptListDrawerActivity_ViewBinding(final T target, View source) {
        super(target, source);

        View view;
        target.tabLayout = Utils.findRequiredViewAsType(source, R.id.sliding_tabs, "field 'tabLayout'", TabLayout.class);
        target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'viewPager'", ViewPager.class);
        target.frameLayout = Utils.findRequiredViewAsType(source, R.id.fragment, "field 'frameLayout'", FrameLayout.class);
        target.selectSubjectText = Utils.findRequiredViewAsType(source, R.id.select_subject_text, "field 'selectSubjectText'", TextView.class);
        target.noSubjectSelectedZone = Utils.findRequiredViewAsType(source, R.id.no_subject_selected, "field 'noSubjectSelectedZone'", LinearLayout.class);
        view = Utils.findRequiredView(source, R.id.find_tutor, "method 'onFindTutorClicked'");
        findTutorView = view;
        // The debouncing listener is used so quick repeated taps don't trigger the handler several
        // times.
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
        selectSubjectButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onSelectSubjectClicked();
            }
        });
    }

    @Override
    public void unbind() {
        // The target is copied into a local before super.unbind, and that copy is used to clear
        // the fields below.
        T target = this.target;
        super.unbind();

        target.tabLayout = null;
        target.viewPager = null;
        target.frameLayout = null;
        target.selectSubjectText = null;
        target.noSubjectSelectedZone = null;

        // The listeners are detached before the references are dropped, because each anonymous
        // listener captures the target activity.
        findTutorView.setOnClickListener(null);
        findTutorView = null;

        callVtView.setOnClickListener(null);
        callVtView = null;

        selectSubjectButtonView.setOnClickListener(null);
        selectSubjectButtonView = null;
    }

    /**
     * These fields keep the three clickable views so unbind can reach them to detach their
     * listeners.
     */
    private View findTutorView;
    private View callVtView;
    private View selectSubjectButtonView;
}
