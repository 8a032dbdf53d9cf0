/*
 * Binds QuestionDayActivity's selectSubjectText: the constructor looks up the required TextView by
 * id in the source view, and unbind clears it and the target. A second unbind throws
 * IllegalStateException.
 */
package com.obvono.learningtools.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import com.obvono.learningtools.apbiology.R;

import butterknife.internal.Utils;

public class QuestionDayActivity_ViewBinding<T extends QuestionDayActivity> implements Unbinder {
    protected T target;

    public QuestionDayActivity_ViewBinding(T target, View source) {
        this.target = target;

        target.selectSubjectText = Utils.findRequiredViewAsType(source, R.id.select_subject_text, "field 'selectSubjectText'", TextView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.selectSubjectText = null;

        this.target = null;
    }
}
