/*
 * Binds FlashcardPracticeActivity's views to its fields and click handlers, and undoes both in
 * unbind. The constructor looks up each view by id in source, casts it to the field's type, keeps
 * the four clickable views in this object's own fields, and attaches debouncing listeners that
 * call back into target. unbind nulls the target's view fields, detaches those listeners and
 * clears target. The constructor must run first, and unbind may run only once.
 */
package com.obvono.learningtools.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import butterknife.Unbinder;

import com.obvono.common.control.SvgImageView;
import com.obvono.learningtools.apbiology.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

/**
 * implements view binding for the FlashcardPracticeActivity class
 */
public class FlashcardPracticeActivity_ViewBinding<T extends FlashcardPracticeActivity> implements Unbinder {

    /**
     * Set from construction until unbind; a null here is how unbind tells that the bindings were
     * already cleared.
     */
    protected T target;

    /**
     * Kept only so unbind can detach their click listeners; flipView is the only reference to the
     * flip button, since that button has no field on target.
     */
    private View viewFlipperView;
    private View prevView;
    private View flipView;
    private View nextView;

    public FlashcardPracticeActivity_ViewBinding(final T target, View source) {
        this.target = target;

        // The flipper is both a field and the card's click target, so it is kept for unbind.
        View fieldFlipper = Utils.findRequiredView(source, R.id.view_flipper, "field 'viewFlipper' and method 'onCardClicked'");
        target.viewFlipper = Utils.castView(fieldFlipper, R.id.view_flipper, "field 'viewFlipper'", ViewFlipper.class);
        viewFlipperView = fieldFlipper;
        fieldFlipper.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onCardClicked();
            }
        });
        // These four views get fields but no click listener, so no reference to them is kept for
        // unbind.
        target.questionText = Utils.findRequiredViewAsType(source, R.id.question_text, "field 'questionText'", TextView.class);
        target.questionImage = Utils.findRequiredViewAsType(source, R.id.question_image, "field 'questionImage'", ImageView.class);
        target.answerText = Utils.findRequiredViewAsType(source, R.id.answer_text, "field 'answerText'", TextView.class);
        target.answerImage = Utils.findRequiredViewAsType(source, R.id.answer_image, "field 'answerImage'", ImageView.class);
        View fieldPrev = Utils.findRequiredView(source, R.id.prev_question, "field 'prevImage' and method 'onPrevClicked'");
        target.prevImage = Utils.castView(fieldPrev, R.id.prev_question, "field 'prevImage'", SvgImageView.class);
        prevView = fieldPrev;
        fieldPrev.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onPrevClicked();
            }
        });
        // The flip button only gets a click handler, with no field on target.
        View flip = Utils.findRequiredView(source, R.id.flashcard_flip, "method 'cardFlipClicked'");
        flipView = flip;
        flip.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.cardFlipClicked();
            }
        });
        View fieldNext = Utils.findRequiredView(source, R.id.next_question, "field 'nextImage' and method 'onNextClicked'");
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
        // A second unbind throws here, before it could reach the view references that the first
        // call set to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.viewFlipper = null;
        target.questionText = null;
        target.questionImage = null;
        target.answerText = null;
        target.answerImage = null;
        target.prevImage = null;
        target.nextImage = null;

        // Each anonymous listener captures the final constructor parameter target, so detaching
        // the listeners stops the views from holding on to the activity.
        viewFlipperView.setOnClickListener(null);
        viewFlipperView = null;
        prevView.setOnClickListener(null);
        prevView = null;
        flipView.setOnClickListener(null);
        flipView = null;
        nextView.setOnClickListener(null);
        nextView = null;

        // Cleared last, so the check at the top of unbind throws on any later call.
        this.target = null;
    }
}
