/*
 * Asks the user how likely they are to recommend, on a 0-to-10 style row of ten number buttons
 * plus "not now" and "never" buttons. Each choice is posted to the injected dispatcher as an event
 * carrying this activity, so the subscriber decides what follows. The number buttons, "not now",
 * the back key and home are tracked in analytics; "never" is posted without tracking. Back and
 * "not now" post the same NotNowAction.
 */
package com.obvono.learningtools.activity;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.obvono.learningtools.LearningToolsApplication;
import com.obvono.learningtools.apbiology.R;

import javax.inject.Inject;

import unnamed.ActivityFilter;
import unnamed.AnalyticsEvent;
import unnamed.ApiService;
import unnamed.AppModule;
import unnamed.BaseEvent;
import unnamed.TextSpanUtils;

public class RecommendActivity extends VTActivity {
    @BindView(R.id.label_recommend)
    TextView recommendLabelTextView;

    @Inject
    public ApiService dispatcher;

    @Inject
    public ActivityFilter recommendPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTrackedScreen(AnalyticsEvent.ScreenName.Recommend);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_recommend);

        // Injection comes before any click handler can use dispatcher; ButterKnife.bind comes
        // after setContentView so the views exist.
        LearningToolsApplication.getInstance().getAppComponent()
                .createSubcomponent(new AppModule(LearningToolsApplication.getSessionInfo())).inject(this);

        ButterKnife.bind(this);

        // The two positional markers %1$s and %2$s are each replaced by a literal string, set in
        // bold italics and the nav bar tint colour.
        SpannableString recommendActionText = TextSpanUtils.applySpans(
                this.getString(R.string.format_label_likely_recommend),
                new TextSpanUtils.SpanMarker("%1$s", this.getString(R.string.label_literal_recommend),
                        new StyleSpan(Typeface.BOLD_ITALIC),
                        new ForegroundColorSpan(ContextCompat.getColor(this, R.color.NavBarTint))),
                new TextSpanUtils.SpanMarker("%2$s", this.getString(R.string.label_literal_varsity_tutors),
                        new StyleSpan(Typeface.BOLD_ITALIC),
                        new ForegroundColorSpan(ContextCompat.getColor(this, R.color.NavBarTint)))
        );
        recommendLabelTextView.setText(recommendActionText);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning false means no options menu is shown.
        return false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home is only tracked here; the navigation itself is left to super.
        if (item.getItemId() == android.R.id.home) {
            analytics.track(new AnalyticsEvent.AnalyticsEventBuilder()
                    .setScreen(AnalyticsEvent.ScreenName.Recommend)
                    .setEventType(AnalyticsEvent.EventType.Selected)
                    .setResult(AnalyticsEvent.ResultType.Cancelled)
                    .putParam(AnalyticsEvent.ParamKey.Value, "Home Button")
                    .build());
        }

        return super.onOptionsItemSelected(item);
    }

    @OnClick(R.id.button_not_now)
    public void onNotNowClicked() {
        analytics.track(new AnalyticsEvent.AnalyticsEventBuilder()
                .setScreen(AnalyticsEvent.ScreenName.Recommend)
                .setEventType(AnalyticsEvent.EventType.Selected)
                .setResult(AnalyticsEvent.ResultType.Cancelled)
                .putParam(AnalyticsEvent.ParamKey.Value, "Not Now Button")
                .build());

        dispatcher.post(new NotNowAction(this));
    }

    @OnClick(R.id.button_never)
    public void onNeverClicked() {
        dispatcher.post(new NeverAction(this));
    }

    /**
     * super is not called, so back does not finish the activity by itself; it only tracks and
     * posts NotNowAction.
     */
    @Override
    public void onBackPressed() {
        analytics.track(new AnalyticsEvent.AnalyticsEventBuilder()
                .setScreen(AnalyticsEvent.ScreenName.Recommend)
                .setEventType(AnalyticsEvent.EventType.Selected)
                .setResult(AnalyticsEvent.ResultType.Cancelled)
                .putParam(AnalyticsEvent.ParamKey.Value, "Back Button")
                .build());

        dispatcher.post(new NotNowAction(this));
    }

    @OnClick({ R.id.button_1, R.id.button_2, R.id.button_3, R.id.button_4, R.id.button_5, R.id.button_6,
            R.id.button_7, R.id.button_8, R.id.button_9, R.id.button_10 })
    void onNumberClicked(View v) {
        // The number comes from the button's own label, for example "7" gives 7. A label that is
        // not an integer would throw NumberFormatException.
        int number = Integer.parseInt(((TextView) v).getText().toString());

        analytics.track(new AnalyticsEvent.AnalyticsEventBuilder()
                .setScreen(AnalyticsEvent.ScreenName.Recommend)
                .setEventType(AnalyticsEvent.EventType.Selected)
                .setResult(AnalyticsEvent.ResultType.Success)
                .putParam(AnalyticsEvent.ParamKey.Value, number)
                .build());

        dispatcher.post(new NumberAction(this, number));
    }

    /**
     * The event classes are inner, non-static classes, so each instance also holds an implicit
     * reference to the enclosing activity.
     */
    public class NotNowAction extends BaseEvent {
        public RecommendActivity activity;

        public NotNowAction(RecommendActivity activity) {
            this.activity = activity;
        }
    }

    public class NeverAction extends BaseEvent {
        public RecommendActivity activity;

        public NeverAction(RecommendActivity activity) {
            this.activity = activity;
        }
    }

    public class NumberAction extends BaseEvent {
        public int number;
        public RecommendActivity activity;

        public NumberAction(RecommendActivity activity, int number) {
            this.activity = activity;
            this.number = number;
        }
    }
}
