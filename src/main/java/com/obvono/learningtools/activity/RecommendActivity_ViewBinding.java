/*
 * Wires RecommendActivity's label and its twelve click targets: "not now", "never" and ten number
 * buttons. The constructor looks up each required view, stores it in a field and attaches a
 * DebouncingOnClickListener that forwards to the matching method on the target. unbind reverses
 * this: it clears the label, detaches every listener, nulls each stored view and finally the
 * target. A second unbind throws IllegalStateException.
 */
package com.obvono.learningtools.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import com.obvono.learningtools.apbiology.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class RecommendActivity_ViewBinding<T extends RecommendActivity> implements Unbinder {
    protected T target;

    /**
     * The clicked views are kept in fields so unbind can detach their listeners later.
     */
    private View notNowButton;
    private View neverButton;

    private View button1;
    private View button2;
    private View button3;
    private View button4;
    private View button5;
    private View button6;
    private View button7;
    private View button8;
    private View button9;
    private View button10;

    /**
     * target is final so the anonymous listeners can capture it and call it directly.
     */
    public RecommendActivity_ViewBinding(final T target, View source) {
        this.target = target;

        target.recommendLabelTextView = Utils.findRequiredViewAsType(source, R.id.label_recommend,
                "field 'recommendLabelTextView'", TextView.class);

        View view;
        // findRequiredView throws when the id is missing from the source view. The third argument
        // names the binding in that error message.
        view = Utils.findRequiredView(source, R.id.button_not_now, "method 'onNotNowClicked'");
        notNowButton = view;
        // DebouncingOnClickListener ignores a click that arrives before clicks are re-enabled
        // after the previous one, so a fast double tap posts a single event.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onNotNowClicked();
            }
        });

        view = Utils.findRequiredView(source, R.id.button_never, "method 'onNeverClicked'");
        neverButton = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onNeverClicked();
            }
        });

        // All ten number buttons call onNumberClicked with the clicked view, which the handler
        // uses to read the button's label.
        view = Utils.findRequiredView(source, R.id.button_1, "method 'onNumberClicked'");
        button1 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onNumberClicked(view);
            }
        });

        view = Utils.findRequiredView(source, R.id.button_2, "method 'onNumberClicked'");
        button2 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onNumberClicked(view);
            }
        });

        view = Utils.findRequiredView(source, R.id.button_3, "method 'onNumberClicked'");
        button3 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onNumberClicked(view);
            }
        });

        view = Utils.findRequiredView(source, R.id.button_4, "method 'onNumberClicked'");
        button4 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onNumberClicked(view);
            }
        });

        view = Utils.findRequiredView(source, R.id.button_5, "method 'onNumberClicked'");
        button5 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onNumberClicked(view);
            }
        });

        view = Utils.findRequiredView(source, R.id.button_6, "method 'onNumberClicked'");
        button6 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onNumberClicked(view);
            }
        });

        view = Utils.findRequiredView(source, R.id.button_7, "method 'onNumberClicked'");
        button7 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onNumberClicked(view);
            }
        });

        view = Utils.findRequiredView(source, R.id.button_8, "method 'onNumberClicked'");
        button8 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onNumberClicked(view);
            }
        });

        view = Utils.findRequiredView(source, R.id.button_9, "method 'onNumberClicked'");
        button9 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onNumberClicked(view);
            }
        });

        view = Utils.findRequiredView(source, R.id.button_10, "method 'onNumberClicked'");
        button10 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onNumberClicked(view);
            }
        });
    }

    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.recommendLabelTextView = null;

        // Each listener is removed before its field is nulled, so the detached views no longer
        // call into the target.
        notNowButton.setOnClickListener(null);
        notNowButton = null;

        neverButton.setOnClickListener(null);
        neverButton = null;

        button1.setOnClickListener(null);
        button1 = null;

        button2.setOnClickListener(null);
        button2 = null;

        button3.setOnClickListener(null);
        button3 = null;

        button4.setOnClickListener(null);
        button4 = null;

        button5.setOnClickListener(null);
        button5 = null;

        button6.setOnClickListener(null);
        button6 = null;

        button7.setOnClickListener(null);
        button7 = null;

        button8.setOnClickListener(null);
        button8 = null;

        button9.setOnClickListener(null);
        button9 = null;

        button10.setOnClickListener(null);
        button10 = null;

        // The target is cleared last; the null check at the top of unbind turns any later call
        // into IllegalStateException.
        this.target = null;
    }
}
