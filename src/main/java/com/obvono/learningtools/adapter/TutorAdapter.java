/*
 * Renders Tutor objects as list rows with a rounded profile image, first name, education summary,
 * up to four subjects and two buttons, and forwards clicks to a ViewBinder. The constructor fixes
 * the row layout, the student or non-student mode, the user id used for subject sorting and a
 * half-transparent stripe color. getView recycles rows through the ViewHolder in the view tag and
 * rebinds the click listeners on every call so they capture the current tutor. Both text summaries
 * are built in one shared StringBuilder field, so getView calls must not overlap.
 */
package com.obvono.learningtools.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obvono.learningtools.apbiology.R;

import java.util.List;

import unnamed.EducationRecord;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import unnamed.RoundedCornersTransform;
import unnamed.Subject;
import unnamed.SubjectSorter;
import unnamed.Tutor;
import unnamed.ViewBinder;

public class TutorAdapter extends ArrayAdapter<Tutor> {

    private int layoutResId;
    private boolean isStudentView;
    private ViewBinder listener;
    /**
     * Cleared and refilled for each summary in getView instead of allocating a new builder per
     * row.
     */
    private StringBuilder textBuilder = new StringBuilder();
    private int defaultBackground;
    private int highlightColor;
    private int imageRadius;
    private int imageMargin;
    /**
     * Passed to SubjectSorter together with each tutor to decide the order of that tutor's
     * subjects.
     */
    private Long userId;

    static class ViewHolder {
        @BindView(R.id.tutor_image)
        ImageView tutorImage;
        @BindView(R.id.tutor_name)
        TextView tutorName;
        @BindView(R.id.tutor_education)
        TextView tutorEducation;
        @BindView(R.id.tutor_subjects)
        TextView tutorSubjects;
        @BindView(R.id.view_button)
        Button viewButton;
        @BindView(R.id.request_button)
        Button requestButton;

        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    public TutorAdapter(Context context,
                        boolean isStudentView,
                        int layoutResourceId,
                        List<Tutor> objects,
                        Long userId,
                        ViewBinder handler) {
        super(context, layoutResourceId, objects);
        this.isStudentView = isStudentView;
        this.layoutResId = layoutResourceId;
        this.userId = userId;
        this.listener = handler;

        this.defaultBackground = Color.TRANSPARENT;
        this.highlightColor = ContextCompat.getColor(getContext(), R.color.TutorListRowTint);
        // Keeps the tint's red, green and blue but sets alpha to 128 of 255, so the stripe shows
        // roughly half of the tint over what lies beneath the row.
        this.highlightColor = Color.argb(
                128,
                Color.red(this.highlightColor),
                Color.green(this.highlightColor),
                Color.blue(this.highlightColor));

        // Read as plain integers and handed to RoundedCornersTransform for every image load.
        imageRadius = context.getResources().getInteger(R.integer.round_image_radius);
        imageMargin = context.getResources().getInteger(R.integer.round_image_margin);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final Tutor tutor = getItem(position);

        // Create the view or reuse the existing one
        ViewHolder viewHolder;
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(layoutResId, parent, false);

            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
            // The label is set only when a row is first inflated and recycled rows keep it, which
            // holds because isStudentView does not change after construction.
            if (!this.isStudentView) {
                // Use the call label on the request button
                viewHolder.requestButton.setText(R.string.button_tutor_call);
            }
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Row view captured by the click listeners
        final View rowView = convertView;

        // Forward clicks to the listener together with this row's tutor
        viewHolder.viewButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.bind(rowView, tutor);
                }
            }
        });
        viewHolder.requestButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.bind(v);
                }
            }
        });
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.bind(v, tutor);
                }
            }
        });
        viewHolder.tutorName.setText(tutor.getFirstName());
        Glide.with(getContext())
                .load(tutor.getProfilePath())
                .placeholder(R.drawable.missing_tutor)
                .transform(new BitmapTransformation[]{new RoundedCornersTransform(getContext(), imageRadius, imageMargin)})
                .into(viewHolder.tutorImage);
        // Even positions get the tint and odd ones transparent; the color is set every time
        // because a recycled row may come from a position of the other parity.
        convertView.setBackgroundColor(position % 2 == 0 ? highlightColor : defaultBackground);

        // Convert the degree information to a string for display, ie "College - Degree Type, Name"
        textBuilder.setLength(0);
        for (EducationRecord degree : tutor.getDegrees()) {
            textBuilder.append(degree.getCollege())
                    .append(" - ")
                    .append(degree.getDegreeType())
                    .append(", ")
                    .append(degree.getName())
                    .append("\n\n");
        }
        // Remove the blank line after the last entry
        if (textBuilder.length() > 2) {
            textBuilder.setLength(textBuilder.length() - 2);
        }
        viewHolder.tutorEducation.setText(textBuilder.length() == 0 ? getContext().getString(R.string.tutor_no_data) : textBuilder.toString());

        // Sort the tutor's subjects for the user
        List<Subject> subjects = SubjectSorter.sortSubjects(tutor, userId);
        textBuilder.setLength(0);

        // Show at most four subjects and count the rest
        int subjectCount = 4;
        int extraSubjects = subjects.size() - subjectCount;
        for (int loop = 0; loop < subjectCount && loop < subjects.size(); loop++) {
            Subject subject = subjects.get(loop);
            textBuilder.append(subject.getDisplayName()).append(", ");
        }

        // Remove the extra comma on the last subject
        if (textBuilder.length() > 1) {
            textBuilder.setLength(textBuilder.length() - 2);
        }
        if (extraSubjects > 0) {
            textBuilder.append(' ').append(getContext().getString(R.string.tutor_other_subject_count, extraSubjects));
        }
        viewHolder.tutorSubjects.setText(textBuilder.toString());
        return convertView;
    }
}
