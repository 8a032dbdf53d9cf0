/*
 * Shows a list of Subject items as rows, each with the subject's display name and an icon loaded
 * through Glide. getView inflates the constructor's layout only when it gets no recycled row. It
 * stores a ViewHolder in the row's tag and reuses that holder on later calls, so the view lookups
 * happen once per row.
 */
package com.obvono.learningtools.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obvono.learningtools.apbiology.R;

import java.util.List;

import com.bumptech.glide.Glide;
import unnamed.Subject;
import unnamed.TextSpanUtils;

public class CategoryButtonAdapter extends ArrayAdapter<Subject> {
    /**
     * Layout id inflated for each new row; it is the same id passed to the ArrayAdapter
     * superclass.
     */
    private int layoutId;

    public CategoryButtonAdapter(Context context, int resource, List<Subject> objects) {
        super(context, resource, objects);
        layoutId = resource;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        Subject subject = getItem(position);

        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(layoutId, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.categoryText.setText(subject.getDisplayName());
        // A blank icon path falls back to the bundled default drawable. Both branches load into
        // the image view, so a recycled row always gets a new image request for its current
        // subject.
        if (!TextSpanUtils.isBlank(subject.getMobileIconPath())) {
            Glide.with(getContext())
                    .load(subject.getMobileIconPath())
                    .into(holder.categoryImage);
        } else {
            Glide.with(getContext())
                    .load(R.drawable.category_button_default_subject_icon)
                    .into(holder.categoryImage);
        }

        return convertView;
    }

    static class ViewHolder {
        @BindView(R.id.category_button) TextView categoryText;
        @BindView(R.id.category_image) ImageView categoryImage;

        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }


}
