/*
 * Shows the screen that offers a free account, with the free-account wording highlighted inside
 * its label, and reports the user's choice both to analytics and to the calling activity. Choosing
 * to create an account returns RESULT_OK before closing. Declining only closes, so the caller sees
 * the default cancelled result. Opening the screen also resets the application's usage count and
 * sets its debugEnabled flag.
 */
package com.obvono.learningtools.activity;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.obvono.learningtools.LearningToolsApplication;
import com.obvono.learningtools.apbiology.R;

import unnamed.AnalyticsEvent;
import timber.log.Timber;
import unnamed.TextSpanUtils;

/**
 * This activity asks the user whether to create a free account.
 *
 */
public class CreateAccountActivity extends VTActivity {

    /********************************************************************************/
    /* Activity Entry Methods */
    /********************************************************************************/

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Timber.d("onCreate");
        //Analytics
        setTrackedScreen(AnalyticsEvent.ScreenName.UpgradeAccount);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_create_account);
        // This must follow setContentView, because the generated binding looks up both buttons in
        // the inflated layout and throws if either is missing.
        ButterKnife.bind(this);

        // These run on every onCreate, including when a configuration change recreates the
        // activity. DebugActivity's "Ask to Upgrade reset" button sets debugEnabled back to false.
        LearningToolsApplication.resetUsageCount();
        LearningToolsApplication.debugEnabled = true;

        final String labelFree = getString(R.string.label_free_account);

        // The "%s" marker in label_create_free is replaced by label_free_account, styled italic
        // and coloured PromoterAccent.
        SpannableString span = TextSpanUtils
                .applySpans(getString(R.string.label_create_free),
                        new TextSpanUtils.SpanMarker("%s", labelFree, new StyleSpan(Typeface.ITALIC),
                                new ForegroundColorSpan(ContextCompat.getColor(this, R.color.PromoterAccent))));

        TextView labelCreateFree =  (TextView)findViewById(R.id.label_create_free);
        labelCreateFree.setText(span);
    }

    /********************************************************************************/
    /* OnClick Methods */
    /********************************************************************************/

    @OnClick(R.id.button_create_account)
    public void createAccountClicked() {
        analytics.track(new AnalyticsEvent.AnalyticsEventBuilder()
                .setScreen(AnalyticsEvent.ScreenName.UpgradeAccount)
                .setEventType(AnalyticsEvent.EventType.Submit)
                .setResult(AnalyticsEvent.ResultType.Success).build());
        // The result code is the caller's only signal. notNowClicked finishes without setting one,
        // which leaves RESULT_CANCELED.
        setResult(RESULT_OK);
        finish();
    }

    @OnClick(R.id.button_not_now)
    public void notNowClicked() {
        // This is logged as a Submit event like the create path and differs only in the Cancelled
        // result.
        analytics.track(new AnalyticsEvent.AnalyticsEventBuilder()
                .setScreen(AnalyticsEvent.ScreenName.UpgradeAccount)
                .setEventType(AnalyticsEvent.EventType.Submit)
                .setResult(AnalyticsEvent.ResultType.Cancelled).build());
        finish();
    }
}
