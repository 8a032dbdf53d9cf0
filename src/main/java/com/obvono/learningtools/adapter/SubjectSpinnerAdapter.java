/*
 * Feeds a spinner with Topic entries, showing each topic's subject. Both the closed view and the
 * drop-down rows go through inflateItemView, which recycles rows via a ViewHolder in the tag and
 * hides rows whose subject is empty. The drop-down marks the topic whose id matches setSelectedId
 * with a check-mark string and the NavText color, italicizes the topic with id -1, and pads each
 * row by 8dp.
 */
package com.obvono.learningtools.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obvono.learningtools.apbiology.R;

import java.util.List;

import unnamed.AlertHelper;
import unnamed.Topic;

public class SubjectSpinnerAdapter extends ArrayAdapter<Topic> {
    private int layoutId;
    /**
     * -1 means nothing is selected, so no drop-down row gets the check mark until setSelectedId
     * receives another id.
     */
    private long selectedId = -1;
    private int padding;

    public SubjectSpinnerAdapter(Context context, int resourceId, List<Topic> objects) {
        super(context, resourceId, objects);
        layoutId = resourceId;
        // 8dp converted once to pixels and used on all four sides of each drop-down row.
        padding = (int)AlertHelper.dpToPx(context, 8);
    }

    public void setSelectedId(long selectedId) {
        this.selectedId = selectedId;
    }

    private View inflateItemView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(layoutId, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        Topic topic = getItem(position);
        holder.subjectText.setText(topic.getSubject());
        holder.subjectText.setTextColor(ContextCompat.getColor(getContext(), R.color.NavSubText));
        // An empty subject only hides the row, so the row keeps its position in the adapter.
        convertView.setVisibility(TextUtils.isEmpty(topic.getSubject()) ? View.GONE : View.VISIBLE);
        return convertView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View itemView = inflateItemView(position, convertView, parent);
        ViewHolder holder = (ViewHolder)itemView.getTag();
        Topic topic = getItem(position);
        holder.subjectText.setText(topic.getSubject());
        holder.subjectText.setTextColor(ContextCompat.getColor(getContext(), R.color.NavSubText));
        return itemView;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View itemView = inflateItemView(position, convertView, parent);
        holder = (ViewHolder)itemView.getTag();
        Topic topic = getItem(position);
        int textColor = ContextCompat.getColor(getContext(), R.color.NavSubText);
        // The color and text are reset first, so a recycled row that showed the check mark loses
        // it when its topic is not selected.
        holder.subjectText.setTextColor(textColor);
        holder.subjectText.setText(topic.getSubject());
        // For example, with selectedId 7, the topic with id 7 shows its subject through the
        // lead_check_mark string in the NavText color.
        if (selectedId != -1 && topic.getId() == selectedId) {
            holder.subjectText.setTextColor(ContextCompat.getColor(getContext(), R.color.NavText));
            holder.subjectText.setText(getContext().getString(R.string.lead_check_mark, topic.getSubject()));
        }
        // Set on every call so recycled rows drop italics. Topic id -1 is italic and never gets
        // the check mark, since the selection test excludes -1.
        holder.subjectText.setTypeface(null, topic.getId() == -1 ? Typeface.ITALIC : Typeface.NORMAL);

        itemView.setPadding(padding, padding, padding, padding);
        return itemView;
    }

    static class ViewHolder {
        @BindView(android.R.id.text1) TextView subjectText;

        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

}
