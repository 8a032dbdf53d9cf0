/*
 * Renders ScoredItem entries as an indented tree list. Each row shows the item's label in detail
 * color and normal weight when isCorrect() is true, and in title color and bold otherwise. Rows
 * are recycled through a ViewHolder kept in the view tag, and the left padding is computed again
 * on every call from the item's order.
 */
package com.obvono.learningtools.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obvono.learningtools.apbiology.R;

import java.util.List;

import unnamed.ScoredItem;

public class HierarchyNodeAdapter extends ArrayAdapter<ScoredItem> {

    private int layoutId;

    private int detailColor;

    private int titleColor;

    public HierarchyNodeAdapter(Context context, int resource, List<ScoredItem> objects) {
        super(context, resource, objects);
        layoutId = resource;
        // Both colors are resolved once here instead of on each getView call.
        detailColor = ContextCompat.getColor(getContext(), R.color.ListItemDetailText);
        titleColor = ContextCompat.getColor(getContext(), R.color.ListItemTitleText);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        ScoredItem scoredItem = getItem(position);

        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(layoutId, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.node.setText(scoredItem.getLabel());
        holder.node.setTextColor(scoredItem.isCorrect() ? detailColor : titleColor);
        // The style is set on every call, so a recycled bold row goes back to normal when its new
        // item is correct. The padding set below is in raw pixels; for example, order 2 gives
        // 48px.
        holder.node.setTypeface(null, scoredItem.isCorrect() ? Typeface.NORMAL : Typeface.BOLD);
        // Indent the row by the node's level
        convertView.setPadding(24 * scoredItem.getOrder(), 0, 0, 0);

        return convertView;
    }

    static class ViewHolder {
        @BindView(R.id.hierarchy_node_name) TextView node;

        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

}
