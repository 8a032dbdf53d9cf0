/*
 * Finds the tutor row's image, three text views and two buttons by id and assigns them to the
 * holder's fields; unbind sets those six fields and its own target reference back to null. Each
 * lookup throws if the id is missing or the view has the wrong type, and names the field in the
 * message.
 */
package com.obvono.learningtools.adapter;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.obvono.learningtools.apbiology.R;

import butterknife.internal.Utils;

public class TutorAdapter$ViewHolder_ViewBinding<T extends TutorAdapter.ViewHolder> implements Unbinder {
  protected T target;

  public TutorAdapter$ViewHolder_ViewBinding(T target, View view) {
    this.target = target;

    target.tutorImage = Utils.findRequiredViewAsType(view, R.id.tutor_image, "field 'tutorImage'", ImageView.class);
    target.tutorName = Utils.findRequiredViewAsType(view, R.id.tutor_name, "field 'tutorName'", TextView.class);
    target.tutorEducation = Utils.findRequiredViewAsType(view, R.id.tutor_education, "field 'tutorEducation'", TextView.class);
    target.tutorSubjects = Utils.findRequiredViewAsType(view, R.id.tutor_subjects, "field 'tutorSubjects'", TextView.class);
    target.viewButton = Utils.findRequiredViewAsType(view, R.id.view_button, "field 'viewButton'", Button.class);
    target.requestButton = Utils.findRequiredViewAsType(view, R.id.request_button, "field 'requestButton'", Button.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Target is nulled last, so calling unbind a second time reaches this check and throws instead
    // of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tutorImage = null;
    target.tutorName = null;
    target.tutorEducation = null;
    target.tutorSubjects = null;
    target.viewButton = null;
    target.requestButton = null;

    this.target = null;
  }
}
