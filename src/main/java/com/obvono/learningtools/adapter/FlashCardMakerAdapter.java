/*
 * Shows ProblemSet stacks as flash-card rows, each with a name and a badge counting the topics
 * that ItemUtils.collectTopics finds in the stack. The card background is rendered as a tinted
 * square bitmap only when a new row is inflated. Recycled rows keep the bitmap they were built
 * with, and only the name and badge are bound again.
 */
package com.obvono.learningtools.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.content.ContextCompat;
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

import unnamed.BitmapUtils;
import unnamed.ProblemSet;
import unnamed.ItemUtils;

public class FlashCardMakerAdapter extends ArrayAdapter<ProblemSet> {

    /**
     * Layout id inflated for new rows.
     */
    private int layoutId;

    public FlashCardMakerAdapter(Context context, int resource, List<ProblemSet> objects) {
        super(context, resource, objects);
        layoutId = resource;

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        ProblemSet stack = getItem(position);

        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(layoutId, parent, false);

            // The pixel size of the square render comes from the flash_card_size dimension, and
            // the button background color is used as the tint.
            int constrainedDimension = getContext().getResources().getDimensionPixelSize(R.dimen.flash_card_size);
            int buttonColor = ContextCompat.getColor(getContext(), R.color.ButtonBackground);
            Bitmap background = BitmapUtils.renderTintedAssetSquare(getContext(), buttonColor, "flash_card_background.svg", constrainedDimension);
            ((ImageView) convertView.findViewById(R.id.image_flash_card)).setImageBitmap(background);

            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.stackName.setText(stack.getDisplayName());

        int flashcardStackSize = ItemUtils.collectTopics(stack).size();
        // For example, 12 collected topics give the badge text 12.
        holder.badgeText.setText(String.format("%d", flashcardStackSize));


        return convertView;
    }

    static class ViewHolder {
        @BindView(R.id.stack_name) TextView stackName;
        @BindView(R.id.badge_text) TextView badgeText;

        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

}
