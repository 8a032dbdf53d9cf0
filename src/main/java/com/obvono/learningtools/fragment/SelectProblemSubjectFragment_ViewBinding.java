/*
 * Binds and releases the fragment's section grid for ButterKnife. The constructor looks up
 * R.id.section_grid in the inflated view and stores it in sectionGrid. unbind nulls both that
 * field and the target, so a second unbind throws.
 */
package com.obvono.learningtools.fragment;

import android.view.View;

import butterknife.Unbinder;

import com.obvono.common.control.SectionGridView;
import com.obvono.learningtools.apbiology.R;

import butterknife.internal.Utils;

public class SelectProblemSubjectFragment_ViewBinding<T extends SelectProblemSubjectFragment> implements Unbinder {
    protected T target;

    public SelectProblemSubjectFragment_ViewBinding(T target, View source) {
        this.target = target;

        target.sectionGrid = Utils.findRequiredViewAsType(source, R.id.section_grid, "field 'sectionGrid'", SectionGridView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.sectionGrid = null;

        this.target = null;
    }
}
