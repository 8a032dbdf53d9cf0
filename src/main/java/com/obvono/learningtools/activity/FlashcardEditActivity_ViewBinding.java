/*
 * Connects a FlashcardEditActivity to its layout. The constructor finds each required view under
 * source, stores it in the activity's field, and attaches listeners that pass text edits, taps and
 * long presses to the activity's handler methods. Each view that gets a listener is also kept in a
 * private field, so unbind can detach those same listeners later. unbind clears the activity's
 * fields, removes every listener and finally clears target, so a second call to unbind throws
 * IllegalStateException.
 */
package com.obvono.learningtools.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;

import com.obvono.common.control.SvgImageView;
import com.obvono.learningtools.apbiology.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class FlashcardEditActivity_ViewBinding<T extends FlashcardEditActivity> implements Unbinder
{
    /**
     * Bound activity; unbind sets it to null and checks it first, so a null value means the
     * bindings were already cleared.
     */
    protected T target;

    /**
     * These private view references outlive the activity fields that unbind nulls first, so the
     * listeners can still be removed from the views afterwards.
     */
    private View questionTextView;
    /**
     * Kept because removeTextChangedListener must be given the same watcher instance that was
     * added, and an anonymous watcher has no other handle.
     */
    private TextWatcher questionTextWatcher;
    private View questionImageView;
    private View answerTextView;
    private TextWatcher answerTextWatcher;
    private View answerImageView;
    private View prevCardView;
    private View nextCardView;
    private View deleteCardView;
    private View saveCardView;
    private View addCardView;
    private View exitView;

    /**
     * target is final so the anonymous listeners can capture it; they call this captured activity,
     * not this.target, so clearing the field alone would not stop them, which is why unbind also
     * removes each listener.
     */
    public FlashcardEditActivity_ViewBinding(final T target, View source)
    {
        this.target = target;

        View view;
        // If the id is missing from source, this fails at once, and the description string names
        // the field and method in the error message.
        view = Utils.findRequiredView(source, R.id.question_text, "field 'questionText' and method 'onQuestionTextChanged'");
        // castView checks that the found view really is an EditText before it is assigned, so a
        // layout with the wrong widget type fails here rather than at first use.
        target.questionText = Utils.castView(view, R.id.question_text, "field 'questionText'", EditText.class);
        questionTextView = view;
        // Only onTextChanged forwards to the activity, once per change to the text, which includes
        // text set from code as well as typing; the before and after callbacks are left empty.
        questionTextWatcher = new TextWatcher()
        {
            @Override
            public void onTextChanged(CharSequence p0, int p1, int p2, int p3)
            {
                target.onQuestionTextChanged();
            }

            @Override
            public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3)
            {

            }

            @Override
            public void afterTextChanged(Editable p0)
            {

            }
        };
        ((TextView)view).addTextChangedListener(questionTextWatcher);
        view = Utils.findRequiredView(source, R.id.question_image, "field 'questionImage' and method 'onQuestionImageClicked'");
        target.questionImage = Utils.castView(view, R.id.question_image, "field 'questionImage'", SvgImageView.class);
        questionImageView = view;
        // A debouncing listener drops taps that arrive in quick succession, so a double tap runs
        // onQuestionImageClicked only once.
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View view)
            {
                target.onQuestionImageClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.answer_text, "field 'answerText' and method 'onAnswerTextChanged'");
        target.answerText = Utils.castView(view, R.id.answer_text, "field 'answerText'", EditText.class);
        answerTextView = view;
        answerTextWatcher = new TextWatcher()
        {
            @Override
            public void onTextChanged(CharSequence p0, int p1, int p2, int p3)
            {
                target.onAnswerTextChanged();
            }

            @Override
            public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3)
            {

            }

            @Override
            public void afterTextChanged(Editable p0)
            {

            }
        };
        ((TextView)view).addTextChangedListener(answerTextWatcher);
        view = Utils.findRequiredView(source, R.id.answer_image, "field 'answerImage' and method 'onAnswerImageClicked'");
        target.answerImage = Utils.castView(view, R.id.answer_image, "field 'answerImage'", SvgImageView.class);
        answerImageView = view;
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View view)
            {
                target.onAnswerImageClicked();
            }
        });
        // The navigation and action buttons each bind both a tap handler and a long-press handler
        // to the same view.
        view = Utils.findRequiredView(source, R.id.flashcard_prev, "field 'prevCard', method 'onPrevClicked', and method 'onPrevLongClick'");
        target.prevCard = Utils.castView(view, R.id.flashcard_prev, "field 'prevCard'", SvgImageView.class);
        prevCardView = view;
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View view)
            {
                target.onPrevClicked();
            }
        });
        // The boolean from onPrevLongClick tells Android whether the long press was consumed; when
        // it is true, no ordinary click follows the long press.
        view.setOnLongClickListener(new View.OnLongClickListener()
        {
            @Override
            public boolean onLongClick(View view)
            {
                return target.onPrevLongClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.flashcard_next, "field 'nextCard', method 'onNextClicked', and method 'onNextLongClick'");
        target.nextCard = Utils.castView(view, R.id.flashcard_next, "field 'nextCard'", SvgImageView.class);
        nextCardView = view;
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View view)
            {
                target.onNextClicked();
            }
        });
        view.setOnLongClickListener(new View.OnLongClickListener()
        {
            @Override
            public boolean onLongClick(View view)
            {
                return target.onNextLongClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.flashcard_delete, "field 'deleteCard', method 'onDeleteClicked', and method 'onDeleteLongClick'");
        target.deleteCard = Utils.castView(view, R.id.flashcard_delete, "field 'deleteCard'", SvgImageView.class);
        deleteCardView = view;
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View view)
            {
                target.onDeleteClicked();
            }
        });
        view.setOnLongClickListener(new View.OnLongClickListener()
        {
            @Override
            public boolean onLongClick(View view)
            {
                return target.onDeleteLongClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.flashcard_save, "field 'saveCard', method 'onSaveClicked', and method 'onSaveLongClick'");
        target.saveCard = Utils.castView(view, R.id.flashcard_save, "field 'saveCard'", SvgImageView.class);
        saveCardView = view;
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View view)
            {
                target.onSaveClicked();
            }
        });
        view.setOnLongClickListener(new View.OnLongClickListener()
        {
            @Override
            public boolean onLongClick(View view)
            {
                return target.onSaveLongClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.flashcard_add, "field 'addCard', method 'onAddClicked', and method 'onAddLongClick'");
        target.addCard = Utils.castView(view, R.id.flashcard_add, "field 'addCard'", SvgImageView.class);
        addCardView = view;
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View view)
            {
                target.onAddClicked();
            }
        });
        view.setOnLongClickListener(new View.OnLongClickListener()
        {
            @Override
            public boolean onLongClick(View view)
            {
                return target.onAddLongClick();
            }
        });
        // subtitle is optional and is looked up by a design support library id, so it is null when
        // the layout has no action bar subtitle; it has no listener, so no private view reference
        // is kept for it.
        target.subtitle = Utils.findOptionalViewAsType(source, android.support.design.R.id.action_bar_subtitle, "field 'subtitle'", TextView.class);
        // The exit view has handlers but no activity field, so only the private exitView reference
        // keeps it for unbind.
        view = Utils.findRequiredView(source, R.id.exit, "method 'onExitClicked' and method 'onExitLongClick'");
        exitView = view;
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View view)
            {
                target.onExitClicked();
            }
        });
        view.setOnLongClickListener(new View.OnLongClickListener()
        {
            @Override
            public boolean onLongClick(View view)
            {
                return target.onExitLongClick();
            }
        });
    }

    @Override
    public void unbind()
    {
        // The field is read into a local so the null check and the field clearing below use one
        // value.
        T target = this.target;
        // Guards against a second unbind, which would otherwise fail on the already-nulled view
        // references below.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }

        // The activity's view fields are cleared first so it holds no views after unbinding.
        target.questionText = null;
        target.questionImage = null;
        target.answerText = null;
        target.answerImage = null;
        target.prevCard = null;
        target.nextCard = null;
        target.deleteCard = null;
        target.saveCard = null;
        target.addCard = null;
        target.subtitle = null;

        ((TextView)questionTextView).removeTextChangedListener(questionTextWatcher);
        // The watcher is nulled only after removal, because removeTextChangedListener needs this
        // exact instance.
        questionTextWatcher = null;
        questionTextView = null;
        // Passing null removes the click listener, so the view no longer refers to the activity
        // through it.
        questionImageView.setOnClickListener(null);
        questionImageView = null;
        ((TextView)answerTextView).removeTextChangedListener(answerTextWatcher);
        answerTextWatcher = null;
        answerTextView = null;
        answerImageView.setOnClickListener(null);
        answerImageView = null;
        prevCardView.setOnClickListener(null);
        prevCardView.setOnLongClickListener(null);
        prevCardView = null;
        nextCardView.setOnClickListener(null);
        nextCardView.setOnLongClickListener(null);
        nextCardView = null;
        deleteCardView.setOnClickListener(null);
        deleteCardView.setOnLongClickListener(null);
        deleteCardView = null;
        saveCardView.setOnClickListener(null);
        saveCardView.setOnLongClickListener(null);
        saveCardView = null;
        addCardView.setOnClickListener(null);
        addCardView.setOnLongClickListener(null);
        addCardView = null;
        exitView.setOnClickListener(null);
        exitView.setOnLongClickListener(null);
        exitView = null;

        // target is cleared last; the guard above then makes any later unbind call throw.
        this.target = null;
    }
}
