/*
 * Base activity for the app's screens. onCreate injects dependencies and restores the last
 * signed-in user before the platform's onCreate, and onStart records the screen and sends an
 * analytics View event. It also builds a custom action bar with icon, title, subtitle and spinner,
 * shows progress dialogs that a timer can delay, gates work behind a network check with a retry
 * dialog, and runs the call-support flow behind the phone permission. The destroyed flag, set true
 * in onDestroy, keeps dialogs from being shown on a finished activity, and onDestroy also cancels
 * the pending timer and dismisses both dialogs.
 */
package com.obvono.learningtools.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.obvono.common.control.SvgImageView;
import com.obvono.learningtools.LearningToolsApplication;
import com.obvono.learningtools.apbiology.R;
import com.obvono.learningtools.dialog.AboutDialog;

import pub.devrel.easypermissions.EasyPermissions;

import unnamed.AccountStore;
import unnamed.ActivityFilter;
import unnamed.AlertHelper;
import unnamed.AnalyticsEvent;
import unnamed.AnalyticsTracker;
import unnamed.AppModule;
import unnamed.AppPreferences;
import unnamed.ProgressCallback;
import unnamed.RequestQueueHolder;
import timber.log.Timber;
import unnamed.Navigator2;
import unnamed.NavigationListener;
import unnamed.NetworkUtils;
import unnamed.ResultCallback2;
import unnamed.SyncStore;
import unnamed.TextSpanUtils;

/**
 * Subclasses that want to be tracked for analytics need to call
 * {@link #setTrackedScreen(AnalyticsEvent.ScreenName)} or
 * {@link #setScreen(AnalyticsEvent.ScreenName, boolean)}.
 */
public class VTActivity extends AppCompatActivity implements Navigator2, ProgressCallback, ResultCallback2 {
    public ActivityFilter screenTracker;
    protected AnalyticsTracker analytics;
    public SyncStore syncStore;
    public AppPreferences userInfo;

    /**
     * When true, the default handleFirstLaunch sends a View event; it is set through setScreen.
     */
    private boolean sendScreenView;

    /**
     * Created lazily by showProgressDelayed and reused; progressTimer delays its first showing and
     * is shared with hideProgress and onDestroy.
     */
    private ProgressDialog progressDialog;
    protected CountDownTimer progressTimer;

    protected SvgImageView actionBarIcon;
    protected TextView actionBarTitle;
    protected TextView actionBarSubtitle;
    protected View actionBarSpacer;
    protected Spinner actionBarSpinner;

    /**
     * A separate dialog used only while runWhenConnected retries the network, so it never collides
     * with the progress dialog.
     */
    private ProgressDialog waitDialog;

    protected String title;
    protected String subtitle;
    /**
     * Icon name passed to setTitleAndSubtitle, returned by getTitleSvgName.
     */
    protected String initialSubtitle;
    protected String extraTitle;
    protected boolean spinnerVisible;

    /**
     * Set false in onCreate and true after the platform onDestroy; it is checked before each
     * dialog is shown.
     */
    private boolean destroyed = false;

    public boolean isViewDestroyed() {
        return destroyed;
    }

    /**
     * Activities that do not extend this class are always reported as not destroyed.
     */
    public static boolean isActivityDestroyed(Activity activity) {
        if (activity instanceof VTActivity) {
            VTActivity vtActivity = (VTActivity)activity;
            return vtActivity.isViewDestroyed();
        }
        return false;
    }

    /**
     * A subclass sets this to keep the about entry out of its menu.
     */
    protected boolean hasCustomMenu;
    protected boolean homeAsUpEnabled;

    // Reference used to log the analytics which screen the user is on.
    protected AnalyticsEvent.ScreenName screen;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Injection must run before clearSearch, which reads userInfo and syncStore.
        // clearSearch runs before super.onCreate, so subclasses can test
        // AccountStore.getCurrentUser() right after calling super.
        destroyed = false;

        // Each onCreate injects from a fresh subcomponent that is not kept, unlike the component
        // TutorListActivity stores.
        LearningToolsApplication.getInstance().getAppComponent().createSubcomponent(new AppModule(LearningToolsApplication.getSessionInfo())).inject(this);

        analytics = LearningToolsApplication.getInstance().getAppComponent().getAnalytics();

        clearSearch();
        super.onCreate(savedInstanceState);
    }

    protected void setScreen(AnalyticsEvent.ScreenName screen, boolean sendScreenView) {
        this.screen = screen;
        this.sendScreenView = sendScreenView;
    }

    protected void setTrackedScreen(AnalyticsEvent.ScreenName screen) {
        setScreen(screen, true);
    }

    public AnalyticsEvent.ScreenName getScreen() {
        return screen;
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Tracking needs both a screen name and a tracker; if either is null, tracking is skipped
        // without a message.
        if (screen != null && screenTracker != null) {
            // Record the current activity for screen tracking
            screenTracker.accepts(this);
        }

        handleFirstLaunch();
    }

    // Called from every onStart to send the screen's View event
    protected void handleFirstLaunch() {
        if (screen == null) {
            Timber.d("Analytics screen name not set - unable to send View event");
            return;
        }

        if (sendScreenView) {
            analytics.sendEvent(new AnalyticsEvent.AnalyticsEventBuilder()
                    .setScreen(screen)
                    .setEventType(AnalyticsEvent.EventType.View)
                    .build());
        }
    }

    private void clearSearch() {
        // Restores the current user from the last authenticated session if none is set
        if (AccountStore.getCurrentUser() == null) {
            // The saved token is restored only when the request queue has none, so a token set
            // earlier in this session is not overwritten.
            if (RequestQueueHolder.getInstance().getAuthToken() == null) {
                String lastToken = userInfo.getLastAuthenticatedAuthToken();
                RequestQueueHolder.getInstance().setAuthToken(lastToken);
            }

            // Whatever syncStore returns for the saved id becomes the current user; subclasses
            // such as TutorListActivity finish if there is still none.
            long lastUserId = userInfo.getLastAuthenticatedUserId();
            AccountStore.setCurrentUser(syncStore.getItem(lastUserId));
        }
    }

    @Override
    protected void onDestroy() {
        // The timer is cancelled before the dialog is dismissed, so a pending delayed show cannot
        // fire after destruction.
        if (progressTimer != null) {
            progressTimer.cancel();
            progressTimer = null;
        }
        if (progressDialog != null) {
            // Any exception from isShowing or dismiss is swallowed so super.onDestroy still runs;
            // in that case the field is left set.
            try {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                progressDialog = null;
            } catch (Exception e) {
            }
        }
        if (waitDialog != null) {
            try {
                if (waitDialog.isShowing()) {
                    waitDialog.dismiss();
                }
                waitDialog = null;
            } catch (Exception e) {
            }
        }
        super.onDestroy();

        // Marks the activity as destroyed for isViewDestroyed()
        destroyed = true;
    }

    @Override
    protected void onResume() {
        super.onResume();

        // If the application instance is gone, the activity finishes rather than carry on without
        // it.
        if (LearningToolsApplication.getInstance() == null) {
            Timber.i("Exiting app due to application no longer being valid");
            finish();
        }
    }

    /**
     * The about entry is added only when the subclass has not set hasCustomMenu and the menu lacks
     * one already, so it never appears twice.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Insert "about" menu entry unless menu specifically set in child activity
        if (!hasCustomMenu && menu.findItem(R.id.action_about) == null) {
            // Inflate the menu; this adds items to the action bar if it is present.
            getMenuInflater().inflate(R.menu.menu_about_only, menu);
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        // Each handled item returns true to consume the click, and the up arrow acts like the back
        // key.
        switch (id) {
            case R.id.action_settings:
                startActivity(new Intent(this, LearningPreferencesActivity.class));
                return true;
            case R.id.action_about:
                FragmentManager manager = getSupportFragmentManager();
                final AboutDialog about = new AboutDialog();
                about.show(manager, "about");
                return true;
            case android.R.id.home:
                onBackPressed();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    protected void initActionBar() {
        setTitleAndSubtitle(null, null);
    }

    protected void setTitleResAndSubtitle(int titleId, String subtitle) {
        setTitleAndSubtitle(getString(titleId), subtitle);
    }

    protected void setTitleAndSubtitle(String title, String subtitle) {
        ActionBar bar = getSupportActionBar();
        if (bar != null) {
            View actionBarView = LayoutInflater.from(VTActivity.this).inflate(R.layout.title_svg_icon, null);

            actionBarIcon = (SvgImageView) actionBarView.findViewById(R.id.action_bar_icon);
            actionBarTitle = (TextView) actionBarView.findViewById(android.support.design.R.id.action_bar_title);
            actionBarSubtitle = (TextView) actionBarView.findViewById(android.support.design.R.id.action_bar_subtitle);
            actionBarSpacer = actionBarView.findViewById(android.support.design.R.id.spacer);
            actionBarSpinner = (Spinner) actionBarView.findViewById(android.support.design.R.id.action_bar_spinner);

            // Clicks on the icon, title and subtitle all go to onBackNavigation, which does
            // nothing unless a subclass overrides it.
            actionBarIcon.setClickable(true);
            actionBarIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackNavigation();
                }
            });
            actionBarTitle.setClickable(true);
            actionBarTitle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackNavigation();
                }
            });
            actionBarSubtitle.setClickable(true);
            actionBarSubtitle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackNavigation();
                }
            });

            // The view starts from the activity's title and the bar's current subtitle; with no
            // subtitle, both the subtitle and the spacer are hidden.
            if (getTitle() != null) {
                actionBarTitle.setText(getTitle());
            }
            if (bar.getSubtitle() == null) {
                actionBarSubtitle.setVisibility(View.GONE);
                actionBarSpacer.setVisibility(View.GONE);
            } else {
                actionBarSubtitle.setText(bar.getSubtitle());
            }

            // Spinner and icon start hidden; setSpinnerVisible and onSubtitleChanged reveal them
            // later.
            actionBarSpinner.setVisibility(View.GONE);
            actionBarIcon.setVisibility(View.GONE);
            // The drop-down background is a new drawable made from the spinner background's
            // constant state, tinted with the NavSubText color.
            Drawable dropDown = actionBarSpinner.getBackground().getConstantState().newDrawable();
            dropDown.setColorFilter(ContextCompat.getColor(this, R.color.NavSubText), PorterDuff.Mode.SRC_ATOP);
            // setBackground exists from API 16 on; older versions use setBackgroundDrawable.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                actionBarSpinner.setBackground(dropDown);
            } else {
                actionBarSpinner.setBackgroundDrawable(dropDown);
            }

            // The bar's own title is turned off so only the custom view is shown.
            bar.setDisplayShowTitleEnabled(false);
            bar.setCustomView(actionBarView);
            bar.setDisplayShowCustomEnabled(true);

            // Explicit arguments override the initial text; initActionBar passes null for both,
            // leaving the activity title and the bar subtitle.
            if (title != null) {
                setTitle2(title);
            }
            if (subtitle != null) {
                // The subtitle argument is used as an SVG icon name, not as subtitle text.
                initialSubtitle = subtitle;
                this.onSubtitleChanged(subtitle);
            }
        }
    }

    protected String getTitleSvgName() {
        return initialSubtitle;
    }

    protected void onBackNavigation() {
        // Called when the action bar icon, title or subtitle is clicked
    }

    public void setTitleResource(int titleId) {
        setTitle2(getString(titleId));
    }

    /**
     * title is stored even with no action bar, so getTitleText returns the last value set; before
     * the custom view exists, the text goes to the bar's own title.
     */
    public void setTitle2(String title) {
        this.title = title;
        if (getSupportActionBar() != null) {
            if (actionBarTitle == null) {
                getSupportActionBar().setTitle(title);
            } else {
                actionBarTitle.setText(title);
            }
        }
    }

    public String getTitleText() {
        return title;
    }

    public void setSubtitle2(String subtitle) {
        this.subtitle = subtitle;
        if (actionBarSubtitle == null) {
            // Custom action bar view not set up yet
            if (getSupportActionBar() != null) {
                getSupportActionBar().setSubtitle(subtitle);
            }
        } else {
            // A blank or null subtitle hides the subtitle and spacer, and null text is set as ""
            // so the view never holds null.
            actionBarSubtitle.setVisibility(TextSpanUtils.isBlank(subtitle) ? View.GONE : View.VISIBLE);
            actionBarSpacer.setVisibility(TextSpanUtils.isBlank(subtitle) ? View.GONE : View.VISIBLE);
            actionBarSubtitle.setText(subtitle == null ? "" : subtitle);
        }
    }

    /**
     * This needs the custom view, since actionBarSpinner and actionBarSpacer are set only by
     * setTitleAndSubtitle when an action bar exists.
     */
    public void setSpinnerVisible(boolean show) {
        spinnerVisible = show;
        actionBarSpinner.setVisibility(show ? View.VISIBLE : View.GONE);
        actionBarSpacer.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public Spinner getSpinner() {
        return actionBarSpinner;
    }

    public void onSubtitleChanged(String subtitle) {
        // The subtitle here names the SVG icon shown before the title. extraTitle keeps it so the
        // drawer can put the icon back after showing its own.
        extraTitle = subtitle;
        // Before the custom view exists, only extraTitle is updated, and the icon stays unset
        // until a later call.
        if (actionBarIcon != null) {
            actionBarIcon.setSvgName(subtitle);
            actionBarIcon.setVisibility(View.VISIBLE);
        }
    }

    protected void showProgress(int id) {
        // A zero delay shows the dialog at once.
        showProgressDelayed(id, 0);
    }

    protected void showProgressDelayed(int id, long delay) {
        if (!isViewDestroyed()) {
            if (progressDialog == null) {
                progressDialog = AlertHelper.createProgressDialog(this);
            }
            // The message is updated even when the dialog is already showing or a timer is
            // pending, so the latest string id wins.
            if (progressDialog != null) {
                progressDialog.setMessage(getString(id));
                if (!progressDialog.isShowing()) {
                    try {
                        if (delay != 0) {
                            // A pending timer is not restarted, so repeated calls keep the first
                            // delay.
                            if (progressTimer == null) {
                                // The interval is one ms longer than the duration, so the timer
                                // never ticks and only onFinish fires, once, after the delay. With
                                // delay 500 the interval is 501, and the dialog appears about 500
                                // ms later unless hideProgress cancels the timer first.
                                progressTimer = new CountDownTimer(delay, delay + 1) {
                                    @Override
                                    public void onTick(long millisUntilFinished) {
                                        // Do nothing
                                    }

                                    @Override
                                    public void onFinish() {
                                        // progressTimer is cleared before the dialog is shown, so
                                        // a later call can start a new delay.
                                        progressTimer.cancel();
                                        progressTimer = null;
                                        if (!isViewDestroyed()) {
                                            progressDialog.show();
                                        }
                                    }
                                };
                                progressTimer.start();
                            }
                        } else {
                            progressDialog.show();
                        }
                    } catch (Exception ex) {
                    }
                }
            }
        }
    }

    protected void hideProgress() {
        // Cancelling the timer means an operation that ends within the delay never shows the
        // dialog at all.
        if (progressTimer != null) {
            progressTimer.cancel();
            progressTimer = null;
        }
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                try {
                    progressDialog.dismiss();
                } catch (Exception ex) {
                }
            }
        }
    }

    /**
     * The ProgressCallback entry points always show progress without a delay.
     */
    @Override
    public void onProgress(int stringId) {
        showProgress(stringId);
    }

    @Override
    public void onComplete() {
        hideProgress();
    }

    /**
     * Shows waitDialog; an exception from show is logged, not thrown.
     */
    private void showBlockingDialog(int stringId) {
        if (!isViewDestroyed()) {
            if (waitDialog == null) {
                waitDialog = AlertHelper.createProgressDialog(this);
            }
            if (waitDialog != null) {
                waitDialog.setMessage(getString(stringId));
                if (!waitDialog.isShowing()) {
                    try {
                        waitDialog.show();
                    } catch (Exception exc) {
                        exc.printStackTrace();
                        Timber.e("Exception trying to show dialog: %s", exc.getMessage());
                    }
                }
            }
        }
    }

    /**
     * Dismisses the retry wait dialog; it is called at the start of every runWhenConnected pass.
     */
    private void onSearchExpanded() {
        if (waitDialog != null && waitDialog.isShowing()) {
            try {
                waitDialog.dismiss();
            } catch (Exception exc) {
                exc.printStackTrace();
            }
        }
    }

    public void runWhenConnected(final Runnable action) {
        onSearchExpanded();
        // When online, the action runs at once on the calling thread.
        if (NetworkUtils.isNetworkAvailable(this)) {
            action.run();
        } else {
            // When offline, a non-cancelable dialog offers exit, retry and settings, so the user
            // must choose one of them.
            AlertDialog.Builder alert = new AlertDialog.Builder(this);
            alert.setTitle(getString(R.string.title_connectivity));

            alert.setCancelable(false)
                    .setNegativeButton(R.string.button_exit_app, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, final int id) {
                            dialog.cancel();
                            // finishAffinity closes this activity and the ones below it in the
                            // task that share its affinity.
                            finishAffinity();
                        }
                    })
                    .setNeutralButton(R.string.button_retry, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(final DialogInterface dialog, int id) {
                            // Retry shows the wait dialog, then after 500 ms runs the whole check
                            // again; that pass dismisses the wait dialog and either runs the
                            // action or shows this dialog again.
                            showBlockingDialog(R.string.progress_retry_network);
                            dialog.cancel();
                            // Check the connection again after 500ms
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    runWhenConnected(action);
                                }
                            }, 500);
                        }
                    })
                    .setPositiveButton(R.string.button_settings, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            // Opens system settings in a new task and schedules the same 500 ms
                            // recheck.
                            Intent intent = new Intent(Settings.ACTION_SETTINGS);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                            dialog.cancel();
                            // Check the connection again after 500ms
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    runWhenConnected(action);
                                }
                            }, 500);
                        }
                    });

            AlertDialog dialog = alert.create();
            // The message goes into a custom wrapping-text layout instead of setMessage.
            View layout = dialog.getLayoutInflater().inflate(R.layout.dialog_wrap_text, null);
            final TextView message = (TextView) layout.findViewById(R.id.wrap_text);
            message.setText(getString(R.string.no_network));
            dialog.setView(layout);

            // On a destroyed activity the dialog is skipped, and the action never runs.
            if (!isViewDestroyed()) {
                dialog.show();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 10101 must match the request code in onResult.
        // Only one permission is requested, so checking index 0 is enough. On a grant, onResult is
        // replayed with the remembered screen and now takes the permitted path.
        if (requestCode == 10101
                && permissions.length > 0 && permissions[0].equals(Manifest.permission.CALL_PHONE)
                && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            onResult(pendingCallScreen);
        }
        // Every result, whatever its request code, is also passed to EasyPermissions with this
        // activity as the receiver.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * Screen from the latest onResult call, used to replay that call after the permission is
     * granted.
     */
    private AnalyticsEvent.ScreenName pendingCallScreen;

    @Override
    public void onResult(AnalyticsEvent.ScreenName screen) {
        // The screen is stored before the permission check, so a replay after a grant reports the
        // same screen.
        pendingCallScreen = screen;
        String[] perms = { Manifest.permission.CALL_PHONE };
        // With the permission, the code sends a Contact/Call analytics event for the screen and
        // places the support call. Without it, the code asks with a rationale string and request
        // code 10101.
        if (EasyPermissions.hasPermissions(this, perms)) {
            analytics.sendEvent(new AnalyticsEvent.AnalyticsEventBuilder()
                    .setScreen(screen)
                    .setEventType(AnalyticsEvent.EventType.Contact)
                    .setAction(AnalyticsEvent.ActionType.Call)
                    .putParam(AnalyticsEvent.ParamKey.Type, "Example Company")
                    .build());

            AlertHelper.callSupport(this);
        } else {
            EasyPermissions.requestPermissions(this, getString(R.string.message_allow_phone), 10101, perms);
        }
    }

    @Override
    public void navigate2(final Navigator2.Screen screen, final Bundle data) {
        // Navigation runs only once the network check passes, so an offline user sees the
        // connectivity dialog first.
        runWhenConnected(new Runnable() {
            @Override
            public void run() {
                // Only subclasses that implement NavigationListener, such as TutorListActivity,
                // can navigate; for others the request is only logged.
                if (VTActivity.this instanceof NavigationListener) {
                    NavigationListener nav = (NavigationListener)VTActivity.this;
                    nav.navigate(screen, data);
                } else {
                    Timber.d("VT Activity asked to navigate to %s but this activity does not implement ProvidesConnectedNavigation", screen);
                }
            }
        });
    }

}
