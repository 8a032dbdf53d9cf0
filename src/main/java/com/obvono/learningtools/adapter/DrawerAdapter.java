/*
 * Lists ResultInfo entries in a drawer with two kinds of row. An entry whose isDefaulted() is true
 * becomes a disabled separator row, and any other entry becomes a clickable labelled row.
 * getItemViewType and getViewTypeCount keep the two kinds in separate recycle pools, so getView
 * can trust that a recycled view matches the type of its position.
 */
package com.obvono.learningtools.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obvono.learningtools.apbiology.R;

import java.util.List;

import unnamed.ResultInfo;

public class DrawerAdapter extends ArrayAdapter<ResultInfo> {

    public DrawerAdapter(Context context, int layoutResourceId, List<ResultInfo> data) {
        super(context, layoutResourceId, data);
    }

    @Override
    public int getViewTypeCount() {
        // Must match the two values getItemViewType returns, 0 and 1.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Defaulted items map to type 1, which uses the separator layout and no holder.
        return getItem(position).isDefaulted() ? 1 : 0;
    }

    @Override
    public boolean isEnabled(int position) {
        return !getItem(position).isDefaulted();
    }

    @SuppressLint("SetTextI18n")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int viewType = getItemViewType(position);
        // Stays null for separator rows, which get no holder; the check before binding relies on
        // that.
        ViewHolder holder = null;

        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            if (viewType == 0) {
                convertView = inflater.inflate(R.layout.row_drawer, parent, false);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                convertView = inflater.inflate(R.layout.row_drawer_separator, parent, false);
            }
        } else if (viewType == 0) {
            holder = (ViewHolder) convertView.getTag();
        }

        if (viewType == 0 && holder != null) {
            ResultInfo result = getItem(position);
            holder.drawerTitle.setText(result.getMessage());
            // Score is used as a text color, and it is applied only when it is non-null.
            if (result.getScore() != null) {
                holder.drawerTitle.setTextColor(result.getScore());
            }
        }
        return convertView;
    }

    static class ViewHolder {
        @BindView(R.id.drawer_label) TextView drawerTitle;

        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
