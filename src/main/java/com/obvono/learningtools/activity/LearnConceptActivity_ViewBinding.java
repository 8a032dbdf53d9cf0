/*
 * Connects a LearnConceptActivity to its layout by looking up the question WebView and the two
 * arrow views in the source view and assigning them to the activity's fields. Clicks on the arrows
 * are debounced and forwarded to onPrevClicked and onNextClicked, so taps and swipes reach the
 * same handlers. unbind clears the fields and listeners once; a second call throws because target
 * is already null.
 */
package com.obvono.learningtools.activity;

import android.view.View;
import android.webkit.WebView;

import butterknife.Unbinder;

import com.obvono.common.control.SvgImageView;
import com.obvono.learningtools.apbiology.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

/**
 * implements view binding for the LearnConceptActivity class
 */
public class LearnConceptActivity_ViewBinding<T extends LearnConceptActivity> implements Unbinder {

    protected T target;

    /**
     * The arrow views are kept here so unbind can remove their click listeners after the
     * activity's fields are set to null.
     */
    private View prevView;
    private View nextView;

    public LearnConceptActivity_ViewBinding(final T target, View source) {
        this.target = target;

        // Each lookup throws when its id is missing or of another type, naming the field in the
        // message.
        target.questionWebView = Utils.findRequiredViewAsType(source, R.id.question_web_view, "field 'questionWebView'", WebView.class);
        View fieldPrev = Utils.findRequiredView(source, R.id.prev_question, "field 'prevImage' and method 'onPrevClicked'");
        target.prevImage = Utils.castView(fieldPrev, R.id.prev_question, "field 'prevImage'", SvgImageView.class);
        prevView = fieldPrev;
        fieldPrev.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onPrevClicked();
            }
        });
        View fieldNext = Utils.findRequiredView(source, R.id.next_question,"field 'nextImage' and method 'onNextClicked'");
        target.nextImage = Utils.castView(fieldNext, R.id.next_question, "field 'nextImage'", SvgImageView.class);
        nextView = fieldNext;
        fieldNext.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onNextClicked();
            }
        });
    }

    @Override
    public void unbind() {
        final T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.questionWebView = null;
        target.prevImage = null;
        target.nextImage = null;

        prevView.setOnClickListener(null);
        prevView = null;
        nextView.setOnClickListener(null);
        nextView = null;

        this.target = null;
    }
}
