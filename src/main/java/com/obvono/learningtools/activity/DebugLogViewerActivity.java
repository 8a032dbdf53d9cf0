/*
 * Shows the app's collected log in a scrollable text view, coloring each line by its log-level
 * prefix, then appends device details, the app version and a timestamp. After a 200 ms delay,
 * onCreate starts a CollectLogTask with this activity as its callback, and the task's result comes
 * back through onLogCollected. That method builds the colored text, appends the device block,
 * scrolls to the bottom and hides the progress indicator. The menu's email action sends the whole
 * displayed text, device block included, through a chooser.
 */
package com.obvono.learningtools.activity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.ScrollingMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import com.obvono.learningtools.apbiology.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import unnamed.AccountStore;
import unnamed.AlertHelper;
import unnamed.AnalyticsEvent;
import unnamed.CollectLogTask;

public class DebugLogViewerActivity extends VTActivity implements CollectLogTask.LogCallback {
    private static int defaultColor = Color.BLACK;
    /**
     * Maps each log-level prefix to a text color. The four keys are distinct two-character
     * prefixes, so at most one matches a given line and the HashMap's iteration order does not
     * matter.
     */
    private static Map<String, Integer> colorByPrefix = new HashMap<>();
    static {
        colorByPrefix.put("D/", Color.BLUE);
        colorByPrefix.put("I/", defaultColor);
        colorByPrefix.put("W/", Color.argb(255,255,140,0));
        colorByPrefix.put("E/", Color.RED);
    }
    private TextView logText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTrackedScreen(AnalyticsEvent.ScreenName.Debug);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_debug_log);

        // Without a signed-in user the screen closes, and the return keeps the view setup and log
        // collection from running.
        if (AccountStore.getCurrentUser() == null) {
            finish();
            return;
        }
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        logText = (TextView) findViewById(R.id.selection_text);
        logText.setMovementMethod(new ScrollingMovementMethod());
        // The 200 ms post lets the layout appear first. Inside it, the progress request passes a
        // 500 ms delay before the task starts.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                showProgressDelayed(R.string.progress_loading, 500);

                new CollectLogTask(DebugLogViewerActivity.this).execute();
            }
        }, 200);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_log_viewer, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean response;
        if (item.getItemId() == R.id.action_email) {
            Intent i = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                    "mailto", "debug@app.example", null));
            i.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.debug_email_subject));
            // getText() includes the device block that onLogCollected appends, so the email
            // carries both the log and the device details.
            i.putExtra(Intent.EXTRA_TEXT, logText.getText());
            startActivity(Intent.createChooser(i, getString(R.string.debug_email_message)));
            response = true;
        } else {
            response = super.onOptionsItemSelected(item);
        }
        return response;
    }

    /**
     * Returns a color span for a line based on its start: "E/Foo: x" gets red and "D/..." gets
     * blue. A line with no known prefix, such as a blank or continuation line, falls back to
     * defaultColor, the same color as "I/".
     */
    private Object colorSpanFor(String prefix) {
        ForegroundColorSpan span = null;
        for (Map.Entry<String, Integer> entry :colorByPrefix.entrySet()) {
            if(prefix.startsWith(entry.getKey())) {
                span = new ForegroundColorSpan(entry.getValue());
                break;
            }
        }
        if (span == null) {
            span = new ForegroundColorSpan(defaultColor);
        }
        return span;
    }

    @Override
    public void onLogCollected(String log) {
        if (log == null) {
            logText.setText(getString(R.string.debug_no_log_data));
        } else {
            SpannableStringBuilder builder = new SpannableStringBuilder();
            // split drops trailing empty strings, and each kept line gets its newline back. The
            // span covers the line and its newline, so every line is colored on its own.
            for (String line: log.split("\n")) {
                int start = builder.length();
                builder.append(line);
                builder.append('\n');
                builder.setSpan(colorSpanFor(line), start, builder.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            }
            logText.setText(builder);
        }
        // Runs even when no log was collected, so the device block is always appended after
        // whichever text was set above.
        StringBuilder deviceInfo = new StringBuilder();
        deviceInfo.append('\n');
        Map<String,String> info = AlertHelper.getDeviceInfo(this);
        deviceInfo.append(info.get("Manufacturer")).append(" ");
        deviceInfo.append(info.get("Model")).append(" ");
        deviceInfo.append(info.get("Release")).append("  ");
        deviceInfo.append(info.get("Resolution")).append('\n');
        // If the package lookup fails, the version part is left out and the rest of the block is
        // still shown.
        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            int verCode = pInfo.versionCode;
            deviceInfo.append(pInfo.versionName).append('(').append(verCode).append(')');
        } catch (PackageManager.NameNotFoundException e) {
        }
        // Local time with the numeric zone offset, formatted in the device's default locale.
        final SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.getDefault());
        final String time = formatter.format(Calendar.getInstance().getTime());
        deviceInfo.append('\n').append(time).append("\n\n");
        logText.append(deviceInfo.toString());
        // Posted so the scroll runs after the new text has been laid out. The target is the top of
        // the line just past the last one minus the view height. With 40 lines of 20 px (800) in a
        // 600 px view it scrolls to 200, and when the text is shorter than the view a negative
        // result is clamped to 0.
        logText.post(new Runnable() {//scroll to the bottom
            @Override
            public void run() {
                if (logText != null && logText.getLayout() != null) {
                    int scrollAmount = logText.getLayout()
                        .getLineTop(logText.getLineCount()) - logText.getHeight();
                    logText.scrollTo(0, Math.max(scrollAmount, 0));
                }
                hideProgress();
            }
        });
    }
}
