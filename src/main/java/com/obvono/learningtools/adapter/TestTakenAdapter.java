/*
 * Turns a list of ProblemRespondent results into list rows showing the problem set title,
 * completion time, last-updated date and a rounded percentage over a colored circle. The
 * constructor picks a 12- or 24-hour date pattern from the device setting and builds three circle
 * backgrounds once. getView reuses recycled rows through the ViewHolder kept in the view tag and
 * picks one of those backgrounds for each score. getTestTimeText formats the updated date the same
 * way a row does, so callers get text that matches the list.
 */
package com.obvono.learningtools.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.support.annotation.ColorInt;
import android.support.v4.content.ContextCompat;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obvono.learningtools.apbiology.R;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

import unnamed.BitmapUtils;
import unnamed.DateUtils;
import unnamed.ItemUtils;
import unnamed.ProblemRespondent;
import unnamed.ProblemSet;

public class TestTakenAdapter extends ArrayAdapter<ProblemRespondent> {

    /**
     * Keeps a row's text views so getView fills them without looking them up each time;
     * ButterKnife fills the fields from the row view passed to the constructor.
     */
    static class ViewHolder {
        // Views of a single row
        @BindView(R.id.subject_name)
        TextView subject;
        @BindView(R.id.percentage_text)
        TextView percentage;
        @BindView(R.id.test_time)
        TextView testTime;
        @BindView(R.id.test_attempt)
        TextView testAttempt;

        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    private int layoutResId;
    private SimpleDateFormat dateFormat;

    // Circle backgrounds for each score band, built once in the constructor
    private LayerDrawable successBackground;
    private LayerDrawable midBackground;
    private LayerDrawable failBackground;

    public TestTakenAdapter(Context context, int layoutResourceId, List<ProblemRespondent> problemRespondents) {
        super(context, layoutResourceId, problemRespondents);
        this.layoutResId = layoutResourceId;
        // The device's 12/24-hour setting at construction decides the pattern for every row and
        // for getTestTimeText; a later change of the setting is not picked up by this adapter.
        if (DateFormat.is24HourFormat(context)) {
            dateFormat = new SimpleDateFormat("MMM dd, yyy HHmm", Locale.getDefault());
        } else {
            dateFormat = new SimpleDateFormat("MMM dd, yyy hh:mm a", Locale.getDefault());
        }

        // The three drawables are created once and shared by every row, so each row only switches
        // which one it shows.
        this.successBackground = createCircleDrawable(ContextCompat.getColor(getContext(), R.color.TestTakenScoreSuccess));
        this.midBackground = createCircleDrawable(ContextCompat.getColor(getContext(), R.color.TestTakenScoreMid));
        this.failBackground = createCircleDrawable(ContextCompat.getColor(getContext(), R.color.TestTakenScoreFail));
    }

    /**
     * Builds a two-layer circle from one base color: a filled oval beneath an anti-aliased ring of
     * the border width. Both are sized by the circle dimension, with the ring tinted by
     * BitmapUtils.scaleColor at 1.1 and the fill at 0.9.
     */
    private LayerDrawable createCircleDrawable(@ColorInt int color) {
        // Get all the resources
        int size = getContext().getResources().getDimensionPixelSize(R.dimen.test_taken_circle_size);
        int stroke = getContext().getResources().getDimensionPixelSize(R.dimen.test_taken_circle_border);
        @ColorInt int strokeColor = BitmapUtils.scaleColor(color, 1.1f);
        @ColorInt int fillColor = BitmapUtils.scaleColor(color, 0.9f);

        // Paint the stroke
        ShapeDrawable strokeCircle = new ShapeDrawable(new OvalShape());
        strokeCircle.getPaint().setColor(strokeColor);
        strokeCircle.getPaint().setStyle(Paint.Style.STROKE);
        strokeCircle.getPaint().setStrokeWidth(stroke);
        strokeCircle.getPaint().setAntiAlias(true);
        strokeCircle.setBounds(0, 0, size, size);

        // Paint the fill
        ShapeDrawable fillCircle = new ShapeDrawable(new OvalShape());
        fillCircle.getPaint().setColor(fillColor);
        fillCircle.setBounds(0, 0, size, size);

        // Layer the stroke over the fill
        LayerDrawable layerDrawable = new LayerDrawable(new Drawable[]{fillCircle, strokeCircle});
        // A stroke is drawn centered on the oval's edge, so insetting both layers by the stroke
        // width keeps the outer half of the ring from being clipped at the drawable's bounds.
        layerDrawable.setLayerInset(0, stroke, stroke, stroke, stroke);
        layerDrawable.setLayerInset(1, stroke, stroke, stroke, stroke);
        return layerDrawable;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;
        // With no row to recycle, a new one is inflated without attaching it to the parent and its
        // holder is kept in the tag; otherwise the holder stored at that first inflation is read
        // back.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(layoutResId, parent, false);

            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        final ProblemRespondent problemRespondent = getItem(position);
        ProblemSet problemSet = problemRespondent.getProblemSet();
        viewHolder.subject.setText(ItemUtils.formatTitle(problemSet));
        viewHolder.testTime.setText(DateUtils.formatClock(problemRespondent.getCompletionTime()));
        viewHolder.testAttempt.setText(dateFormat.format(problemRespondent.getUpdatedAt().getTime()));

        // The score is rounded to a whole percent before both display and banding, e.g. 99.6
        // becomes 100 and gets the success circle, while 50.4 becomes 50 and gets the fail circle.
        final long percent = Math.round(problemRespondent.getScore());
        viewHolder.percentage.setText(getContext().getString(R.string.test_taken_percent, percent));
        // Only exactly 100 is a success, any other value above 50 is mid, and 50 or below is fail.
        if (percent == 100) {
            viewHolder.percentage.setBackground(successBackground);
        } else if (percent > 50) {
            viewHolder.percentage.setBackground(midBackground);
        } else {
            viewHolder.percentage.setBackground(failBackground);
        }
        return convertView;
    }

    /**
     * Gives the same updated-at text that the row at that position shows, using the formatter
     * chosen in the constructor.
     */
    public String getTestTimeText(int position) {
        ProblemRespondent problemRespondent = getItem(position);
        return dateFormat.format(problemRespondent.getUpdatedAt().getTime());
    }
}
