/*
 * Puts a custom timer view into the activity's support action bar, showing a main and a secondary
 * duration, a clock image, a subtitle, a spinner, an icon and a spacer. The constructor inflates
 * the layout, tints the spinner and hides the optional parts, and later setters show them. Time
 * and clock updates are posted through runOnUiThread, while the spinner, subtitle and icon setters
 * change views directly. The last times set are kept for the getters.
 */
package unnamed;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.obvono.common.control.SvgImageView;
import com.obvono.learningtools.activity.VTActivity;
import com.obvono.learningtools.apbiology.R;

public class ActionBarTimer {
    private VTActivity activity;
    private View spacerView;
    private TextView subtitleView;
    private TextView mainTimeView;
    private TextView secondaryTimeView;
    private SvgImageView iconView;
    private SvgImageView clockImage;
    private Spinner spinner;

    private long primaryTime;
    private long secondaryTime;
    private boolean clockVisible = false;

    public ActionBarTimer(VTActivity activity) {
        this.activity = activity;
        ActionBar actionBar = activity.getSupportActionBar();
        // When the activity has no support action bar, nothing is inflated and every view field
        // stays null.
        if (actionBar != null) {
            View v = LayoutInflater.from(activity).inflate(R.layout.title_timer, null);
            clockImage = (SvgImageView) v.findViewById(R.id.clock_image_main);
            mainTimeView = (TextView) v.findViewById(R.id.time_main);
            secondaryTimeView = (TextView) v.findViewById(R.id.time_secondary);
            subtitleView = (TextView) v.findViewById(android.support.design.R.id.action_bar_subtitle);
            spacerView = v.findViewById(android.support.design.R.id.spacer);
            iconView = (SvgImageView) v.findViewById(R.id.action_bar_icon);
            spinner = (Spinner) v.findViewById(android.support.design.R.id.action_bar_spinner);

            // A new drawable is built from the background's constant state and tinted with
            // NavSubText; SRC_ATOP recolors only the drawn pixels and keeps their alpha.
            Drawable d = spinner.getBackground().getConstantState().newDrawable();
            d.setColorFilter(ContextCompat.getColor(activity, R.color.NavSubText), PorterDuff.Mode.SRC_ATOP);
            // setBackground exists only from API 16, so older versions use setBackgroundDrawable.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                spinner.setBackground(d);
            } else {
                spinner.setBackgroundDrawable(d);
            }

            // The secondary time view is left visible, while the other parts start hidden until a
            // setter shows them.
            iconView.setVisibility(View.GONE);
            clockImage.setVisibility(View.GONE);
            mainTimeView.setVisibility(View.GONE);
            spinner.setVisibility(View.GONE);
            subtitleView.setVisibility(View.GONE);
            spacerView.setVisibility(View.GONE);

            // The built-in title is turned off so the custom view takes its place.
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setCustomView(v);
            actionBar.setDisplayShowCustomEnabled(true);
        }
    }

    public void setClockVisible(final boolean visible) {
        // Repeated calls with the same value are skipped. The flag changes on the calling thread
        // before the posted visibility change runs.
        if (visible != clockVisible) {
            clockVisible = visible;
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mainTimeView.setVisibility(visible ? View.VISIBLE : View.GONE);
                    clockImage.setVisibility(visible ? View.VISIBLE : View.GONE);
                }
            });
        }
    }

    public long getPrimaryTime() {
        return primaryTime;
    }

    public long getSecondaryTime() {
        return secondaryTime;
    }

    public void setTimes(final long primary, final long secondary) {
        // The values are stored on the calling thread, so the getters return them before the text
        // is updated on the UI thread.
        this.primaryTime = primary;
        this.secondaryTime = secondary;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mainTimeView.setText(DateUtils.formatDuration(primary));
                secondaryTimeView.setText(DateUtils.formatDuration(secondary));
            }
        });
    }

    public void setSpinnerVisible(final boolean visible) {
        // This changes views directly, so call it from the UI thread. The spacer is shared with
        // setSubtitle, and whichever runs last decides its visibility.
        spinner.setVisibility(visible ? View.VISIBLE : View.GONE);
        spacerView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setSubtitle(final String s) {
        // Null shows as empty text, and a blank subtitle hides both itself and the spacer.
        subtitleView.setText(s == null ? "" : s);
        subtitleView.setVisibility(TextSpanUtils.isBlank(s) ? View.GONE : View.VISIBLE);
        spacerView.setVisibility(TextSpanUtils.isBlank(s) ? View.GONE : View.VISIBLE);
    }

    public void setIcon(final String icon) {
        if (iconView != null) {
            if (icon == null) {
                iconView.setVisibility(View.GONE);
            } else {
                iconView.setVisibility(View.VISIBLE);
                iconView.setSvgName(icon);
            }
        }
    }
}
