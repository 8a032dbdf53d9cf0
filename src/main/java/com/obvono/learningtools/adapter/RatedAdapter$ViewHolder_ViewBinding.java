/*
 * Wires the ten view fields of a RatedAdapter.ViewHolder to their ids in a row: the name and level
 * TextViews, the rating zone, five rating bars looked up as plain Views, the time TextView and the
 * medal ImageView. unbind reverses this by nulling each field and then target, so the holder stops
 * referencing the row.
 */
package com.obvono.learningtools.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.obvono.learningtools.apbiology.R;

import butterknife.internal.Utils;

public class RatedAdapter$ViewHolder_ViewBinding<T extends RatedAdapter.ViewHolder> implements Unbinder {
  protected T target;

  public RatedAdapter$ViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.subject = Utils.findRequiredViewAsType(source, R.id.subject_name, "field 'subject'", TextView.class);
    target.level = Utils.findRequiredViewAsType(source, R.id.level_text, "field 'level'", TextView.class);
    // Plain findRequiredView needs no type argument, since these fields are typed View.
    target.ratingZone = Utils.findRequiredView(source, R.id.rating_zone, "field 'ratingZone'");
    target.ratingOne = Utils.findRequiredView(source, R.id.rating_one, "field 'ratingOne'");
    target.ratingTwo = Utils.findRequiredView(source, R.id.rating_two, "field 'ratingTwo'");
    target.ratingThree = Utils.findRequiredView(source, R.id.rating_three, "field 'ratingThree'");
    target.ratingFour = Utils.findRequiredView(source, R.id.rating_four, "field 'ratingFour'");
    target.ratingFive = Utils.findRequiredView(source, R.id.rating_five, "field 'ratingFive'");
    target.testTime = Utils.findRequiredViewAsType(source, R.id.test_time, "field 'testTime'", TextView.class);
    // The medal view must be an ImageView, or the lookup fails.
    target.testPerfMedal = Utils.findRequiredViewAsType(source, R.id.test_perf_medal, "field 'testPerfMedal'", ImageView.class);
  }

  @Override public void unbind() {
    T target = this.target;
    // A second unbind throws because the first one nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.subject = null;
    target.level = null;
    target.ratingZone = null;
    target.ratingOne = null;
    target.ratingTwo = null;
    target.ratingThree = null;
    target.ratingFour = null;
    target.ratingFive = null;
    target.testTime = null;
    target.testPerfMedal = null;

    this.target = null;
  }
}
