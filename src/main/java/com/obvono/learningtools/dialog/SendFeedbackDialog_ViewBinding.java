/*
 * Connects SendFeedbackDialog to its inflated layout. The constructor finds each required view by
 * ID, casts it and stores it in the dialog's fields. It also wires the send button to
 * onSendFeedbackClicked. ButterKnife.bind in the dialog returns this object as its Unbinder, and
 * unbind reverses each assignment.
 */
package com.obvono.learningtools.dialog;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;

import com.obvono.common.control.EditTextValidate;
import com.obvono.learningtools.apbiology.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class SendFeedbackDialog_ViewBinding<T extends SendFeedbackDialog> implements Unbinder {
  protected T target;

  private View sendButtonView;

  public SendFeedbackDialog_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the ID is missing from the layout or the view has another
    // type; the string names the field in that message.
    target.fromText = Utils.findRequiredViewAsType(source, R.id.from_text, "field 'fromText'", EditTextValidate.class);
    target.subjectText = Utils.findRequiredViewAsType(source, R.id.subject_text, "field 'subjectText'", TextView.class);
    target.messageText = Utils.findRequiredViewAsType(source, R.id.message_text, "field 'messageText'", EditText.class);
    target.subjectSpinner = Utils.findRequiredViewAsType(source, R.id.subject_spinner, "field 'subjectSpinner'", Spinner.class);

    View view;
    view = Utils.findRequiredView(source, R.id.send_button, "field 'sendButton' and method 'onSendFeedbackClicked'");
    target.sendButton = Utils.castView(view, R.id.send_button, "field 'sendButton'", Button.class);
    sendButtonView = view;
    // DebouncingOnClickListener drops clicks that arrive in quick succession, so a fast double tap
    // calls onSendFeedbackClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onSendFeedbackClicked();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because the first one ends by nulling target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.fromText = null;
    target.subjectText = null;
    target.messageText = null;
    target.subjectSpinner = null;
    target.sendButton = null;

    // The listener is detached so the button no longer reaches the dialog after unbinding.
    sendButtonView.setOnClickListener(null);
    sendButtonView = null;

    this.target = null;
  }
}
