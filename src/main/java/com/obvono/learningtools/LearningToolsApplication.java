/*
 * Sets up app-wide services when the process starts. A static block installs BouncyCastle as the
 * first security provider. onCreate builds the Dagger component and plants a Timber tree that
 * forwards warnings and errors to analytics. It also initialises the request queue, loads the
 * saved account and usage count in the background, and may start a one-shot location listener. It
 * registers a local broadcast receiver that turns account events into analytics events, which
 * onTerminate unregisters. Static helpers hold a lazily created event queue, a session flag, a
 * usage-points counter saved in onTerminate under the key read in onCreate, and the singleton
 * instance set by the constructor.
 */
package com.obvono.learningtools;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.multidex.MultiDexApplication;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.obvono.learningtools.apbiology.R;
import com.obvono.learningtools.datamodel.SessionInfo;

import java.security.Security;
import java.util.List;

import org.spongycastle.jce.provider.BouncyCastleProvider;

import unnamed.AccountStore;
import unnamed.AnalyticsEvent;
import unnamed.AppModule2;
import io.branch.referral.Branch;
import unnamed.DaggerLearningToolsComponent;
import unnamed.ErrorReport;
import unnamed.HomeComponent;
import timber.log.Timber;
import unnamed.NotificationScheduler;
import unnamed.RequestQueueHolder;
import unnamed.Topic;
import unnamed.Tutor;
import unnamed.AppInitializer;
import unnamed.LearningToolsComponent;

public class LearningToolsApplication extends MultiDexApplication {

    static {
        // Runs once when the class loads, before onCreate. Position 1 puts this provider ahead of
        // the platform's for any lookup that does not name a provider.
        Security.insertProviderAt(new BouncyCastleProvider(), 1);
    }

    /* DO NOT DELETE */
    public static Tutor appStore;
    public boolean sessionStarted = false;

    /* Application component providing java singletons with dagger2  */
    private LearningToolsComponent appComponent;

    /**
     * Returns null until onCreate has built the component.
     */
    public LearningToolsComponent getAppComponent() {
        return appComponent;
    }

    /**
     * Delegates to the component, so it fails if called before onCreate.
     */
    public NotificationScheduler getServices() {
        return appComponent.getRepository();
    }

    /** The authority of the package or provider to be handled by the FileProvider manager to share files outside the application. **/
    private static String fileProviderAuthority;
    /**
     * Null until onCreate reads the authority from a string resource.
     */
    public static String getFileProviderAuthority() { return fileProviderAuthority; }

    public static boolean featureEnabled = true;

    public static boolean debugEnabled;
    /**
     * Held only in memory, so it is false again in every new process.
     */
    private static boolean sessionActive = false;

    public static boolean isSessionActive() {
        return sessionActive;
    }

    public static void setSessionActive(boolean set) {
        sessionActive = set;
    }
    /* Lazily created queue of pending events */
    private static HomeComponent eventQueue;
    /**
     * Each event-queue accessor creates the HomeComponent on first use, so callers can use them in
     * any order without setup.
     */
    public static void enqueueEvent(Topic event) {
        if(eventQueue == null) {
            eventQueue = new HomeComponent();
        }
        eventQueue.add(event);
    }

    public static List<Topic> getEvents() {
        if(eventQueue == null) {
            eventQueue = new HomeComponent();
        }
        return eventQueue.getAll();
    }

    public static void removeEvent(Topic event) {
        if(eventQueue == null) {
            eventQueue = new HomeComponent();
        }
        eventQueue.remove(event);
    }

    public static Topic pollEvent() {
        if(eventQueue == null) {
            eventQueue = new HomeComponent();
        }
        return eventQueue.poll();
    }

    public static int getEventCount() {
        if (eventQueue == null) {
            eventQueue = new HomeComponent();
        }
        return eventQueue.size();
    }

    public static void clearEvents() {
        if(eventQueue == null) {
            eventQueue = new HomeComponent();
        }
        eventQueue.clear();
    }

    // Accumulated usage points, persisted across launches
    private static int usageCount = 0;

    /* Singleton that can be used to retrieve the application instance */
    private static LearningToolsApplication instance;
    /**
     * The constructor records the instance, so getInstance returns null only before the
     * Application object exists.
     */
    public LearningToolsApplication() {
        instance = this;
    }

    public static LearningToolsApplication getInstance() {
        return instance;
    }

    public static SessionInfo getSessionInfo() {
        return sessionInfo;
    }

    private static SessionInfo sessionInfo;

    /**
     * Requires both a current account and at least 100 points. For example, 60 plus 40 points
     * gives 100, which passes only while an account is loaded.
     */
    public static boolean hasEnoughUsage() {
        return AccountStore.getCurrentAccount() != null && usageCount >= 100;
    }

    public static void resetUsageCount() {
        usageCount = 0;
    }

    /**
     * Adds without bounds; a negative argument lowers the count.
     */
    public static void addUsage(int points) {
        usageCount += points;
    }

    public static int getUsageCount() {
        return usageCount;
    }

    /**
     * Filled lazily by the Timber tree on the first warning or error, not in onCreate.
     */
    private int versionCode;
    private String versionName;

    @Override
    public void onCreate() {
        super.onCreate();

        // generate the identifier for the file provider
        fileProviderAuthority = getString(R.string.app_fileProviderAuthority);

        // Dagger component: build the dependency structure
        appComponent = DaggerLearningToolsComponent.builder()
                .module(new AppModule2(this))
                .build();

        // initialize analytics
        appComponent.getAnalytics().setApp(getString(R.string.app_var_analytics));
        // register to receive all calls to LOG
        Timber.plant(new Timber.Tree() {

            @Override
            protected void log(int priority, String tag, String message, Throwable t) {

                // Only WARN and ERROR entries are forwarded; all lower priorities are dropped.
                if(priority == Log.WARN || priority == Log.ERROR) {

                    // A null versionName means the lookup has not run yet. On failure it is set to
                    // "n/a" with code 0, so the lookup is not retried.
                    if (versionName == null) {
                        try {
                            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
                            versionCode = pInfo.versionCode;
                            versionName = pInfo.versionName;
                        } catch (Exception ex) {
                            versionName = "n/a";
                            versionCode = 0;
                        }
                    }

                    // Builds a message of the form V:<name>(<code>)U:<user id>:<tag>: <message>.
                    String exceptionMessage = "V:" + versionName + "(" + versionCode + ")";
                    try {
                        // If fetching the user id throws, the exception text goes inside angle
                        // brackets so the report is still sent.
                        exceptionMessage += "U:" + AccountStore.getUserId();
                    } catch (Exception ex) {
                        exceptionMessage += "U:<" + ex.getMessage() + ">";
                    }

                    exceptionMessage += ":" + tag + ": " + message;
                    // The report is tagged "W:" or "E:" by priority and carries the original
                    // Throwable as its cause.
                    if(appComponent != null && appComponent.getAnalytics() != null) {
                        appComponent.getAnalytics().logError(new ErrorReport.ErrorReportBuilder().setTag(priority == Log.WARN ? "W:": "E:").setMessage(exceptionMessage).setCause(t).build());
                    }
                }
            }
        });

        // initialize establishing requests
        String identifier = getString(R.string.app_var_appIdentifier);

        // When the resource holds the literal "{null}", a fixed default identifier is sent
        // instead.
        if(identifier.equals("{null}")) {
            identifier = "YOUR_APP_IDENTIFIER";
        }

        // A learningtools.baseUrl system property overrides the built-in base URL.
        RequestQueueHolder.initialize(getApplicationContext(), System.getProperty("learningtools.baseUrl", "https://www.platform.example"), identifier, false, null);

        //Loads the last user account stored in local storage
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                // Runs off the main thread after onCreate returns, so the account may still be
                // unloaded when the first screens query AccountStore.
                AccountStore.loadAccount();
                // Restore the persisted usage count
                usageCount = getSharedPreferences("LAPPUserPrefs", 0).getInt("LAPPUsageCount", 0);
            }
        });

        AppInitializer.initialize(this);

        startFallbackLocationListener();
        PreferenceManager.setDefaultValues(this, R.xml.preferences, false);
        // Must run before the next call, which registers the receiver object this method creates.
        this.registerLogReceiver();
        LocalBroadcastManager.getInstance(this).registerReceiver(logReceiver,
                new IntentFilter(AccountStore.ACTION_EVENT));

        Branch.getAutoInstance(this);

        appComponent.getRemoteConfig().initialize();
    }

    private BroadcastReceiver logReceiver;

    /**
     * Turns an account event broadcast into one analytics event. Screen and name are always set,
     * even when null; action, result and message are added only when present.
     */
    private void registerLogReceiver() {
        logReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String screen = intent.getStringExtra(AccountStore.EXTRA_SCREEN);
                String eventName = intent.getStringExtra(AccountStore.EXTRA_EVENT_NAME);
                String type = intent.getStringExtra(
                        AccountStore.EXTRA_USER_ACTION);
                String result = intent.getStringExtra(AccountStore.EXTRA_RESULT);
                String message = intent.getStringExtra(AccountStore.EXTRA_MESSAGE);
                AnalyticsEvent.AnalyticsEventBuilder b = new AnalyticsEvent.AnalyticsEventBuilder()
                        .putParam(AnalyticsEvent.ParamKey.Screen, screen)
                        .setName(eventName);
                if (type != null) b.putParam(AnalyticsEvent.ParamKey.Action, type);
                if (result != null) b.putParam(AnalyticsEvent.ParamKey.Result, result);
                // For example, result "Error" with message "timeout" sets the Error parameter; any
                // other result puts the message under UserError.
                if (message != null) {
                    // Put the message in the correct parameter, depending on the result
                    if ("Error".equals(result))
                        b.putParam(AnalyticsEvent.ParamKey.Error, message);
                    else
                        b.putParam(AnalyticsEvent.ParamKey.UserError, message);
                }
                LearningToolsApplication.this.getAppComponent().getAnalytics().logEvent(b.build());
            }
        };
    }

    @Override
    public void onTerminate() {

        // On killing the app, save the usage count
        SharedPreferences.Editor editor = getSharedPreferences("LAPPUserPrefs", 0).edit();
        editor.putInt("LAPPUsageCount", usageCount);
        editor.apply();

        /* use a LocationManager instance to turn off listening for location updates */
        if (locationManager != null && locationListener != null) {
            Timber.d("Had location manager");
            // Updates are removed only while the coarse-location permission is still granted, but
            // both references are cleared either way.
            if (getPackageManager().checkPermission(Manifest.permission.ACCESS_COARSE_LOCATION,
                    getPackageName()) == PackageManager.PERMISSION_GRANTED) {
                locationManager.removeUpdates(locationListener);
                Timber.d("Removed listeners on the location manager");
            }

            locationListener = null;
            locationManager = null;
        }

        // Balances the registration made in onCreate.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(logReceiver);

        super.onTerminate();
    }

    public static boolean isTargetedApp() {
        // Only the text "true", in any letter case, gives true; every other value gives false.
        return Boolean.parseBoolean(getInstance().getString(R.string.app_var_isTargetedApp));
    }

    /* Fallback location listener, used when no last location is available */
    private LocationManager locationManager;
    private LocationListener locationListener;

    /**
     * Starts a listener only when no last location exists, coarse-location permission is granted,
     * the location service exists and the manufacturer name lacks "genymotion".
     */
    protected synchronized void startFallbackLocationListener() {
        Location lastLocation = getLastLocation();
        if (lastLocation == null) {
            Timber.d("Last location was not available, doing special listener");
            if (getPackageManager().checkPermission(Manifest.permission.ACCESS_COARSE_LOCATION,
                    getPackageName()) == PackageManager.PERMISSION_GRANTED) {

                locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
                if (locationManager != null
                        && !Build.MANUFACTURER.toLowerCase().contains("genymotion")) {
                    try {

                        locationListener = new LocationListener() {
                            @Override
                            public void onLocationChanged(Location location) {
                                Timber.d("Location Manager: location changed %s", location);
                                if (locationManager != null) {
                                    // Unregisters after the first fix, so the listener reports at
                                    // most one location.
                                    locationManager.removeUpdates(this);
                                }
                            }

                            @Override
                            public void onStatusChanged(String provider, int status, Bundle extras) {
                                Timber.d("Location Manager: status change %s = %d", provider,
                                        status);
                            }

                            @Override
                            public void onProviderEnabled(String provider) {
                                Timber.d("Location Manager: provider enabled %s", provider);
                            }

                            @Override
                            public void onProviderDisabled(String provider) {
                                Timber.d("Location Manager: provider disabled %s", provider);
                            }
                        };

                        String provider = null;

                        // Provider preference is GPS, then network, then passive, the same order
                        // getLastLocation uses.
                        if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                            provider = LocationManager.GPS_PROVIDER;
                        } else if (locationManager
                                .isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                            provider = LocationManager.NETWORK_PROVIDER;
                        } else if (locationManager
                                .isProviderEnabled(LocationManager.PASSIVE_PROVIDER)) {
                            provider = LocationManager.PASSIVE_PROVIDER;
                        }

                        if (provider != null) {
                            // A minimum time and distance of 0 asks for every update the provider
                            // delivers. The listener logs the first one and then unregisters.
                            locationManager
                                    .requestLocationUpdates(provider, 0, 0, locationListener);
                            // The returned location is not used.
                            locationManager.getLastKnownLocation(provider);

                        }
                    } catch (Exception ex) {
                        // Any exception from the provider checks or registration is logged, and
                        // startup continues.
                        Timber.e("Location Manager: exception %s", ex.getLocalizedMessage());
                    }
                }
            }
        }
    }

    /**
     * Returns the last known fix from the first enabled provider in preference order. Returns null
     * without coarse-location permission, with no enabled provider, or when that provider has no
     * fix.
     */
    public Location getLastLocation() {
        Timber.d("Get last location");
        LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        if (getPackageManager().checkPermission(Manifest.permission.ACCESS_COARSE_LOCATION,
                getPackageName()) == PackageManager.PERMISSION_GRANTED) {
            if (lm.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                return lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            } else if (lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                return lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            } else if (lm.isProviderEnabled(LocationManager.PASSIVE_PROVIDER)) {
                return lm.getLastKnownLocation(LocationManager.PASSIVE_PROVIDER);
            }

        }
        return null;
    }
}
