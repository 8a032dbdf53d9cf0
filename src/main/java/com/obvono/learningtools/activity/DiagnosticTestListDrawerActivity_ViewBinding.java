/*
 * Binds the diagnostic-test list screen's own views after the superclass constructor has bound the
 * shared drawer views. The constructor assigns two views to the activity's fields and gives three
 * buttons debounced click listeners that call activity methods. It keeps the buttons so that
 * unbind can detach their listeners. unbind runs the drawer unbind first, which nulls the shared
 * target reference, so the target must be read into a local before that call.
 */
package com.obvono.learningtools.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvono.learningtools.apbiology.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class DiagnosticTestListDrawerActivity_ViewBinding<T extends DiagnosticTestListDrawerActivity> extends DrawerActivity_ViewBinding<T> {
    /**
     * Held only so that unbind can remove the click listeners and drop the references.
     */
    private View findTutorButton;
    private View callVtButton;
    private View selectSubjectButton;

    public DiagnosticTestListDrawerActivity_ViewBinding(final T target, View source) {
        // The drawer bindings and their listeners are set up first, so by this point the drawer
        // fields on the target are already filled.
        super(target, source);

        target.selectSubjectText = Utils.findRequiredViewAsType(source, R.id.select_subject_text, "field 'selectSubjectText'", TextView.class);
        target.noSubjectSelectedZone = Utils.findRequiredViewAsType(source, R.id.no_subject_selected, "field 'noSubjectSelectedZone'", LinearLayout.class);

        // The description string names the target method; Utils uses it in the failure message
        // when the layout lacks this id.
        findTutorButton = Utils.findRequiredView(source, R.id.find_tutor, "method 'onFindTutorClicked'");
        findTutorButton.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onFindTutorClicked();
            }
        });
        callVtButton = Utils.findRequiredView(source, R.id.call_vt, "method 'callVtClicked'");
        callVtButton.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.callVtClicked();
            }
        });
        selectSubjectButton = Utils.findRequiredView(source, R.id.button_select_subject, "method 'onSelectSubjectClicked'");
        selectSubjectButton.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onSelectSubjectClicked();
            }
        });
    }

    @Override
    public void unbind() {
        // The target is copied before super.unbind because that call sets this.target to null. It
        // also throws when the bindings are already cleared, so a second unbind stops there before
        // touching any field.
        T target = this.target;

        super.unbind();

        target.selectSubjectText = null;
        target.noSubjectSelectedZone = null;

        findTutorButton.setOnClickListener(null);
        findTutorButton = null;
        callVtButton.setOnClickListener(null);
        callVtButton = null;
        selectSubjectButton.setOnClickListener(null);
        selectSubjectButton = null;
    }
}
