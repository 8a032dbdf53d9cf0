/*
 * Lists QuestionScoredItem entries as rows for their ProblemSet questions. Each row shows the
 * question name, a difficulty level with colored bars, an estimated time, and a medal once the
 * test has been taken. While a new row is inflated, its clock view gets an icon font, and the
 * colors and medal bitmap are stored in adapter fields shared by all rows. Each getView call then
 * binds text, rating, time, medal and indentation from the item.
 */
package com.obvono.learningtools.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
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
import unnamed.DateUtils;
import unnamed.QuestionScoredItem;

public class RatedAdapter extends ArrayAdapter<QuestionScoredItem> {
    private int layoutId;

    /**
     * Shared by every row. It is rendered again each time a new row is inflated and reused for
     * recycled rows.
     */
    private Bitmap medalBitmap;

    private int detailColor;

    private int titleColor;

    public RatedAdapter(Context context, int resource, List<QuestionScoredItem> objects) {
        super(context, resource, objects);
        layoutId = resource;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Read on every call, but used only when a row is inflated, to size the medal bitmap.
        int constrainedDimension = getContext().getResources().getDimensionPixelSize(R.dimen.rating_row_size);

        ViewHolder holder;
        QuestionScoredItem questionScoredItem = getItem(position);
        ProblemSet question = questionScoredItem.getQuestion();

        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(layoutId, parent, false);

            Typeface awesomeTf =  Typeface.createFromAsset(getContext().getAssets(), "fonts/fontawesome-webfont.ttf");
            TextView clock = (TextView) convertView.findViewById(R.id.clock_icon);
            // The clock view is found with plain findViewById and may be missing from the layout,
            // so it is styled only when present.
            if (clock != null) {
                clock.setTypeface(awesomeTf);
            }

            detailColor = ContextCompat.getColor(getContext(), R.color.ListItemDetailText);
            titleColor = ContextCompat.getColor(getContext(), R.color.ListItemTitleText);

            medalBitmap = BitmapUtils.renderAssetSquare(getContext(), "test_complete.svg", constrainedDimension);

            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.subject.setText(question.getDisplayName());
        holder.subject.setTextColor(questionScoredItem.isCorrect() ? detailColor : titleColor);
        holder.subject.setTypeface(null, questionScoredItem.isCorrect() ? Typeface.NORMAL : Typeface.BOLD);
        // setRating uses this whole number directly as an index into ratingColors.
        holder.setRating(getContext(), (int)question.getDifficultyRating());
        holder.setEstimatedTime(question.getAvgTime());
        QuestionScoredItem.ScoreInfo.MedalTier medal = questionScoredItem.getScoreInfo().getMedal();
        // Every tier other than NotTaken shows the same medal bitmap. NotTaken clears the image,
        // which also resets a recycled row.
        holder.testPerfMedal.setImageBitmap(medal == QuestionScoredItem.ScoreInfo.MedalTier.NotTaken ? null : medalBitmap);
        // Indent the row by the item's level, top level unindented
        convertView.setPadding(questionScoredItem.getOrder() > 0 ? 24 * (questionScoredItem.getOrder() - 1) : 0, 0, 0, 0);

        // The padding set just before this is order 0 and 1 at 0px and order 3 at 48px, since the
        // top level is unindented.
        return convertView;
    }

    static class ViewHolder {
        @BindView(R.id.subject_name) TextView subject;
        @BindView(R.id.level_text) TextView level;
        @BindView(R.id.rating_zone) View ratingZone;
        @BindView(R.id.rating_one) View ratingOne;
        @BindView(R.id.rating_two) View ratingTwo;
        @BindView(R.id.rating_three) View ratingThree;
        @BindView(R.id.rating_four) View ratingFour;
        @BindView(R.id.rating_five) View ratingFive;
        @BindView(R.id.test_time) TextView testTime;
        @BindView(R.id.test_perf_medal) ImageView testPerfMedal;

        View[] ratingViews;
        int[] ratingColors;

        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
            // The bars are kept in display order, so index i is shown when the rating is at least
            // i + 1.
            ratingViews = new View[] { ratingOne, ratingTwo, ratingThree, ratingFour, ratingFive };
            // Index 0 holds the not-rated color so that ratingColors[rating] lines up with ratings
            // 1 to 5; setRating never reads index 0, because rating 0 takes the other branch.
            ratingColors = new int[] {
                R.color.RatingNA,
                R.color.Rating1,
                R.color.Rating2,
                R.color.Rating3,
                R.color.Rating4,
                R.color.Rating5};
        }

        /**
         * Expects a rating from 0 to 5, the range of ratingColors. Rating 0 hides the bar zone and
         * shows the unrated label. For rating 3, bars one to three are visible, bars four and five
         * are gone, and all of them are painted in the Rating3 color.
         */
        void setRating(Context context, int rating) {
            if (rating == 0) {
                ratingZone.setVisibility(View.GONE);
                level.setText(R.string.test_level_unrated);
            } else {
                ratingZone.setVisibility(View.VISIBLE);
                level.setText(context.getString(R.string.test_level, rating));
                int color = ContextCompat.getColor(context, ratingColors[rating]);
                for (int i = 0; i < ratingViews.length; i++) {
                    ratingViews[i].setVisibility(rating >= i + 1 ? View.VISIBLE : View.GONE);
                    ratingViews[i].setBackgroundColor(color);
                }
            }
        }

        /**
         * Zero means there is no estimate; any other value is formatted by DateUtils.formatClock.
         */
        void setEstimatedTime(long time) {
            if (time == 0) {
                testTime.setText(R.string.test_time_no_estimate);
            } else {
                testTime.setText(DateUtils.formatClock(time));
            }
        }
    }

}
