package com.obvono.learningtools.activity;

import android.app.ActivityOptions;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.obvono.learningtools.LearningToolsApplication;
import com.obvono.learningtools.apbiology.R;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

import unnamed.AccountAuthClient;
import unnamed.AccountStore;
import unnamed.ActivityCallbacks;
import unnamed.AlertHelper;
import unnamed.ApiService;
import unnamed.AnalyticsEvent;
import unnamed.AppModule;
import unnamed.AppPreferences;
import unnamed.AuthClient;
import io.branch.referral.BranchError;
import io.branch.referral.Branch;
import unnamed.EmptyEvent;
import unnamed.ErrorReporter;
import unnamed.ExperimentClient;
import unnamed.ExperimentHelper;
import timber.log.Timber;
import unnamed.NetworkUtils;
import unnamed.RequestQueueHolder;
import unnamed.SearchApi;
import unnamed.StringEvent;
import unnamed.SyncStore;
import unnamed.User;
import unnamed.Syncable;
import unnamed.UserCursorMapper;
import unnamed.VisitTracker;

/**
 * Entry activity that walks the startup chain: auth check, user session, user data init, optional
 * sync, search fetch, QOTD prompt, then FindTutor. Each step starts the next from a callback or
 * bus event, so reordering them breaks the chain.
 */
public class MainActivity extends VTActivity implements
    AuthClient.AuthClientCallback, ActivityCallbacks {

  /**
   * Maps names from a "targetName" extra or a StringEvent to the activity to open. Names not in
   * the map are silently ignored.
   */
  private static final Map<String, Class<?>> targetActivities;

  public SyncStore accountInitializer;
  public Syncable<User> userSyncManager;
  public AppPreferences appPreferences;
  public SearchApi apiClient;
  public ExperimentClient analyticsTracker;
  public ApiService busRegistrar;

  private Syncable.SyncListener<User> syncListener;
  private AuthClient authClient;
  private final UserCursorMapper syncTicket = new UserCursorMapper();
  private AlertDialog connectivityDialog;
  private boolean needToRetry;
  private boolean signInRouted = false;
  private boolean anonymousCreateAttempted = false;
  private boolean skipAnonymousCreation = false;

  static {
    targetActivities = new HashMap<>();
    targetActivities.put("DiagnosticTest", DiagnosticTestListDrawerActivity.class);
    targetActivities.put("PracticeTest", PracticeTestListDrawerActivity.class);
    targetActivities.put("TestTaken", TestTakenActivity.class);
    targetActivities.put("LearnByConcept", LearnConceptListDrawerActivity.class);
    targetActivities.put("FlashcardByConcept", FlashcardConceptListDrawerActivity.class);
    targetActivities.put("FlashcardMaker", FlashcardMakerDrawerActivity.class);
    targetActivities.put("FindTutor", FindTutorDrawerActivity.class);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_main);
    ButterKnife.bind(this);
    LearningToolsApplication.getInstance().getAppComponent()
        .createSubcomponent(new AppModule(LearningToolsApplication.getSessionInfo()))
        .inject(this);

    // when set, a missing account leads to the sign in form instead of anonymous creation
    skipAnonymousCreation = getIntent().getBooleanExtra("shouldNotCreateAnonymousUser", false);

    ErrorReporter.init(this);

    // Registered before any auth or sync work starts, because the setup chain continues through
    // bus events. It is unregistered in onDestroy.
    busRegistrar.register(this);

    // listener for user sync, which in turn will trigger chain of setup responsibilities
    syncListener = new Syncable.SyncListener<User>() {
      @Override
      public void onError(final int code) {
        // Sync callbacks are wrapped so the UI work always runs on the main thread, whatever
        // thread the callback arrives on.
        runOnUiThread(new Runnable() {
          @Override
          public void run() {
            showProgress(code);
          }
        });
      }

      @Override
      public void onSuccess(final User object) {
        runOnUiThread(new Runnable() {
          @Override
          public void run() {
            Timber.i("user sync complete!");
            proceedWithSetup();
          }
        });
      }

      @Override
      public void onFailure(final User object, final String messageFailure) {
        runOnUiThread(new Runnable() {
          @Override
          public void run() {
            Timber.i("user sync error! message: %s", messageFailure);
            hideProgress();
            AlertHelper.showAlert(MainActivity.this,
                getString(R.string.app_name), messageFailure, true);
          }
        });
      }

      @Override
      public void onComplete() {
        runOnUiThread(new Runnable() {
          @Override
          public void run() {
            Timber.i("user sync finished because unauthorized!");
            hideProgress();
            reauthorizeUser();
          }
        });
      }
    };
    // Paired with removeListener in onDestroy so the sync manager does not hold this activity
    // after it is gone.
    userSyncManager.addListener(syncListener);

    // auth client setup
    authClient = new AccountAuthClient(this, "com.obvono.mobile");
    authClient.setCallback(this);

    // force onResume checks
    needToRetry = true;
  }

  /**
   * Anonymous users are reauthorized by id and the auth check is restarted. Registered users get
   * the sign-in form. With no current user the activity finishes.
   */
  private void reauthorizeUser() {
    User user = AccountStore.getCurrentUser();
    if (user != null) {
      if (user.isAnonymous()) {
        this.authClient.authorize(user.getId());
        startAuthIfOnline();
      } else {
        this.authClient.showSignIn(true);
      }

    } else {
      Timber.e("Attempting to re-authorize, but no current user.  Closing app.");
      finish();
    }

  }

  @Override
  protected void onPause() {
    super.onPause();
  }

  @Override
  protected void onResume() {
    super.onResume();

    VisitTracker.record(getApplicationContext());

    if (LearningToolsApplication.getInstance() == null) {
      return;
    }

    if (needToRetry || AccountStore.getCurrentUser() == null) {
      Timber.i("Attempt reauthorize user with needToRetry of %b and getUser is %s",
          needToRetry, (AccountStore.getCurrentUser() == null ? "<null>" : "not null"));

      // dismiss the dialog that prompted for connectivity if it is showing
      if (connectivityDialog != null && connectivityDialog.isShowing()) {
        connectivityDialog.dismiss();
      }
      // Cleared so startAuthIfOnline can store a fresh dialog when the device is still offline.
      connectivityDialog = null;

      // Once sign in has been routed out, onResume stops restarting the auth check. What happens
      // next is left to the auth client callbacks, so the check does not run twice.
      if (signInRouted) {
        Timber.i("Back from onboarding, let authclient listener control what happen next");
      } else {
        startAuthIfOnline();
      }
    }
  }

  @Override
  protected void onStart() {
    super.onStart();
    // initialize branch session
    Branch io = Branch.getInstance();
    io.initSession(new Branch.BranchReferralInitListener() {
      @Override
      public void onInitFinished(final JSONObject referringParams, final BranchError error) {
        if (error == null) {
          if (referringParams == null) {
            Timber.w("(Branch) Empty parameter set");
          }
        } else {
          Timber.w("(Branch) Init failed %s", error.getMessage());
        }
      }
    }, getIntent().getData(), this);
  }

  private void startAuthIfOnline() {
    if (NetworkUtils.isNetworkAvailable((Context) this)) {
      // Cleared before the check starts so a later onResume does not start a second check. The
      // offline branch sets it again so that returning to this screen retries.
      needToRetry = false;
      beginAuthCheck();
    } else {
      // this is just to show dialog should dismiss on retry
      needToRetry = true;
      connectivityDialog = NetworkUtils.showNoNetworkDialog(this, true);
    }
  }

  private void beginAuthCheck() {
    showProgress(R.string.progress_auth_user);

    // the account authentication check
    try {
      authClient.checkAccounts(false, null);
    } catch (SecurityException swallow) {
      AlertHelper.showAlert(this,
          getString(R.string.app_name),
          String.format(getString(R.string.auth_security_exception_friendly_message), swallow.getMessage()),
          true);
    }
  }

  @Override
  protected void onDestroy() {
    userSyncManager.removeListener(syncListener);
    busRegistrar.unregister(this);
    connectivityDialog = null;
    super.onDestroy();
  }

  @Override
  protected void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    // Replaces the stored intent so later getIntent calls see this one, including the data that
    // onStart passes to the Branch session.
    setIntent(intent);
    // sometimes this activity could be informed to launch something else
    // We detect it here and launch accordingly.
    final String name = intent.getStringExtra("targetName");
    if (name != null) {
      Class<?> c = targetActivities.get(name);
      if (c != null) {
        Intent targetIntent = new Intent(MainActivity.this, c);
        targetIntent.putExtras(intent.getExtras());

        ActivityOptions options = ActivityOptions.makeCustomAnimation(this,
            R.anim.enter_from_right, R.anim.exit_to_left);
        startActivity(targetIntent, options.toBundle());
      }
    }
  }

  private void createAnonymousAccount() {
    Timber.i("Conditionally create anonymous...");
    showProgress(R.string.progress_auth_create_anon);
    // Only one anonymous creation is tried per activity instance. A second call shows the error
    // alert instead of trying again.
    if (!anonymousCreateAttempted) {
      anonymousCreateAttempted = true;
      authClient.createAnonymous();
    } else {
      Timber.w("Failed to create an anonymous account!");
      hideProgress();
      AlertHelper.showAlert(this,
          getString(R.string.app_name),
          getString(R.string.error_unable_create_anon),
          true);
    }
  }

  @Override
  public void onNoAccountExists() {
    runOnUiThread(new Runnable() {
      @Override
      public void run() {
        // if skipping the anonymous creation show the sign in form
        if (skipAnonymousCreation) {
          Timber.i("No account exists... signaled to not create anonymous account, show signin.");
          hideProgress();
          authClient.showSignIn(true);
          return;
        }
        // route to sign in; backing out of it can lead to anonymous creation
        Timber.i("No account exists... route to sign in allow back...");
        hideProgress();
        // flag that we have routed out to onboarding... this helps us when the onboarding
        // app is backed out from to show the auth library signin instead of bypassing
        // the actual library flow
        signInRouted = true;

        // If we are the experiment group then back button should quit the app if you backout
        // of the sign in... else back routes to anonymous creation.
        // initialize the experiment group handling
        ExperimentHelper.init(analyticsTracker);
        // The experiment group cannot back out of sign in. If it cancels anyway, onAuthCancelled
        // finishes the activity.
        boolean enableBack = ExperimentHelper.isExperimentGroup() ? false : true;
        authClient.routeToSignIn(enableBack);
      }
    });
  }

  @Override
  public void onAccountCreated(final String accountKey, final String password) {
    runOnUiThread(new Runnable() {
      @Override
      public void run() {
        Timber.i("Account created: %s! check for accounts again...", accountKey);
        // Checks accounts again with the new key so the flow continues through the user-found
        // callbacks.
        authClient.checkAccounts(false, accountKey);
      }
    });
  }

  //
  // Auth core is onto next processing to fetch user data
  //
  private void establishUserSession(final long id, final String token) {
    Timber.i("authSuccessful: set volley token and establish user");
    // set current user local reference
    appPreferences.setLastAuthenticatedUserId(id);
    appPreferences.setLastAuthenticatedAuthToken(token);

    RequestQueueHolder.getInstance().setAuthToken(token);
    AccountStore.setCurrentUserId(id);

    showProgress(R.string.progress_user_initialize);

    // initialize user data
    accountInitializer.markDone(AccountStore.getUserForSync());
  }

  //
  // Cores says we have a registered user, assumably in ideal path
  // next up is to initialize user data.
  //
  @Override
  public void onRegisteredUserFound(final long userId, final String authToken) {
    Timber.i("onFoundRegisteredUserAccount! setting auth token...");
    runOnUiThread(new Runnable() {
      @Override
      public void run() {
        // see if the last key matches the ID found
        AccountStore.AuthType authType = AccountStore.getAuthType();
        Long lastId = AccountStore.getLastUserId();
        // The null check comes first because lastId == userId unboxes lastId and would throw on
        // null.
        if ((authType == AccountStore.AuthType.LOGIN) && (lastId != null) && lastId == userId)
        {
          // we took the login path which is less likely to imply registration - log as login
          ExperimentHelper.logLogin(analyticsTracker, appPreferences, userId,
                  getString(R.string.app_var_analytics));
        }
        else
        {
          // user onboarded as a signed user, log as registration
          ExperimentHelper.logRegistration(analyticsTracker, appPreferences, userId,
                  getString(R.string.app_var_analytics));
        }

        hideProgress();
        establishUserSession(userId, authToken);
      }
    });
  }

  //
  // Cores says we have GUEST user, assumably in ideal path
  // next up is to initialize user data.
  //
  @Override
  public void onGuestUserFound(final long userId, final String authToken) {
    Timber.i("onFoundGuestUserAccount! setting auth token...");
    runOnUiThread(new Runnable() {
      @Override
      public void run() {
        hideProgress();
        // establish user and fetch in background
        establishUserSession(userId, authToken);
      }
    });
  }

  @Override
  public void onAuthCancelled() {
    Timber.i("AuthListener:onAuthCancelled: finish activity");
    runOnUiThread(new Runnable() {
      @Override
      public void run() {
        // if in the experiment group then finish the activity, otherwise
        // proceed with anonymous account creation
        if (ExperimentHelper.isExperimentGroup())
        {
          finish();
        }
        else
        {
          createAnonymousAccount();
        }
      }
    });
  }

  @Override
  public void onAuthError(final String message) {
    Timber.i("AuthListener:onError: %s", message);
    runOnUiThread(new Runnable() {
      @Override
      public void run() {
        hideProgress();
        AlertHelper.showAlert(MainActivity.this,
            getString(R.string.app_name), message, true);
      }
    });
  }

  private void showQotdPrompt() {
    AlertDialog.Builder builder = AlertHelper.createAlertDialogBuilder(this);

    builder.setTitle(R.string.title_dialog_qotd_prompt);

    builder.setPositiveButton(getString(R.string.button_qotd_allow), new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {
        // Both buttons store the choice and call scheduleQotdNotification, then continue to
        // FindTutor. The stored flag is the only difference between them.
        dialog.cancel();

        runOnUiThread(new Runnable() {
          @Override
          public void run() {
            showProgress(R.string.progress_loading);

            analytics.record(
                new AnalyticsEvent.AnalyticsEventBuilder().setScreen(AnalyticsEvent.ScreenName.DrawerMenu)
                    .setEventType(AnalyticsEvent.EventType.Info)
                    .setAction(AnalyticsEvent.ActionType.Notification)
                    .putParam(AnalyticsEvent.ParamKey.Value, "Notifications allowed").build()
            );

            appPreferences.setQotdEnableNotifications(true);

            // schedule the qotd push notification
            AppPreferences.scheduleQotdNotification(appPreferences, LearningToolsApplication.getInstance().getServices());

            hideProgress();
            openFindTutor();
          }
        });
      }
    });

    builder.setNegativeButton(getString(R.string.button_qotd_decline), new DialogInterface.OnClickListener() {
      @Override public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();

        runOnUiThread(new Runnable() {
          @Override public void run() {
            showProgress(R.string.progress_loading);

            analytics.record(
                new AnalyticsEvent.AnalyticsEventBuilder().setScreen(AnalyticsEvent.ScreenName.DrawerMenu)
                    .setEventType(AnalyticsEvent.EventType.Info)
                    .setAction(AnalyticsEvent.ActionType.Notification)
                    .putParam(AnalyticsEvent.ParamKey.Value, "Notifications not allowed").build()
            );

            appPreferences.setQotdEnableNotifications(false);

            AppPreferences.scheduleQotdNotification(appPreferences, LearningToolsApplication.getInstance().getServices());
            hideProgress();
            openFindTutor();
          }
        });
      }
    });

    AlertDialog dialog = builder.create();

    //inflate the custom dialog view, find the TextView and set the text
    View dialogView = dialog.getLayoutInflater().inflate(R.layout.dialog_wrap_text, null);
    TextView textView = (TextView) dialogView.findViewById(R.id.wrap_text);
    textView.setText(getString(R.string.dialog_qotd_prompt));
    //set the view for the dialog
    dialog.setView(dialogView);

    dialog.show();
  }

  private void checkQotdPrompt() {
    if (!appPreferences.getHasShownQotdPrompt()) {
      // Marked as shown before the dialog opens, so the prompt appears at most once.
      appPreferences.setHasShownQotdPrompt(true);
      showQotdPrompt();
    } else {
      // schedule the qotd push notification
      AppPreferences.scheduleQotdNotification(appPreferences, LearningToolsApplication.getInstance().getServices());
      openFindTutor();
    }
  }

  // Proceed means we go onto the next logic responsibility
  // in this case the initial activity to show after known good account and data found
  private void proceedWithSetup() {
    // call to search api, its result tells whether promo enabled subjects exist
    apiClient.onEvent(this);
  }


  //
  // Our initial launch activity is FindTutor.  This is where you end up if you do not
  // come in from a DrawerMenu.
  //
  private void openFindTutor() {
    busRegistrar.post(new EmptyEvent());
    // explicitly open this for launch path
    Intent findTutorIntent = new Intent(MainActivity.this, FindTutorDrawerActivity.class);
    startActivity(findTutorIntent);
  }


  //-----------------------------------------------------------------------------------------------
  // Events handlers here
  // Navigation request
  //-----------------------------------------------------------------------------------------------
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onEvent(StringEvent targetName) {
    // "ExitApp" and "SignInAnotherUser" are reserved values. Any other value is treated as a
    // drawer target name.
    if ("ExitApp".equals(targetName.value)) {
      finish();
    }
    else if ("SignInAnotherUser".equals(targetName.value))
    {
      authClient.showSignIn(true);
    }
    else {
      launchDrawerTarget(targetName.value);
    }
  }

  private void launchDrawerTarget(final String name) {
    hideProgress();
    // if network is available let's launch it normal
    if (NetworkUtils.isNetworkAvailable((Context) this)) {
      Class<?> activityClass = targetActivities.get(name);
      if (activityClass != null) {
        Intent targetIntent = new Intent(MainActivity.this, activityClass);
        // Tells the target activity it was opened from the drawer.
        targetIntent.putExtra("launchFromDrawer", true);
        startActivity(targetIntent);
      }
      return;
    }

    // without network this stops on the network dialog
    AlertDialog.Builder builder = new AlertDialog.Builder(this);
    builder.setTitle(getString(R.string.title_connectivity));
    // The dialog cannot be cancelled, so the user must choose exit, retry or settings.
    builder
        .setCancelable(false)
        .setNegativeButton(R.string.button_exit_app, new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            dialog.cancel();
            finish();
          }
        })
        .setNeutralButton(R.string.button_retry, new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {

            // retry the launch after a short delay
            showProgress(R.string.progress_retry_network);
            dialog.cancel();
            // Created inside a click callback on the main thread, so the delayed retry runs on the
            // main thread. The retry checks the network again and may show this dialog again.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
              @Override
              public void run() {
                launchDrawerTarget(name);
              }
            }, 500);
          }
        })
        .setPositiveButton(R.string.button_settings, new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {

            // open the system settings, then retry the launch after a short delay
            Intent settings = new Intent(Settings.ACTION_SETTINGS);
            // Settings is opened as a new task. The retry is posted right away, not when the user
            // comes back from settings.
            settings.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(settings);

            showProgress(R.string.progress_retry_network);
            dialog.cancel();
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
              @Override
              public void run() {
                launchDrawerTarget(name);
              }
            }, 500);
          }
        });

    AlertDialog dialog = builder.create();

    //inflate the custom dialog view, find the TextView and set the text
    View dialogView = dialog.getLayoutInflater().inflate(R.layout.dialog_wrap_text, null);
    TextView textView = (TextView) dialogView.findViewById(R.id.wrap_text);
    textView.setText(getString(R.string.no_network));
    //set the view for the dialog
    dialog.setView(dialogView);

    dialog.show();
  }

  // User data changed...
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onEvent(SyncStore.ItemChangedEvent success)
  {
    // update the sync manager setting with what it now knows from
    // cache/storage
    userSyncManager.init(syncTicket, success.item);

    // sync needed if an hour has gone since the last update
    if (userSyncManager.isSyncNeeded(60L * 60L)) {
      Timber.i("user sync required...");
      showProgress(R.string.progress_sync_user);
      userSyncManager.sync();
    } else {
      Timber.i("No user sync required, continue with chain of setup");
      proceedWithSetup();
    }
  }

  // Exception handling...
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onEvent(SyncStore.ErrorEvent error)
  {
    // error code 4 is ignored here
    if (error.code == 4)
      return;

    hideProgress();

    // switch on what we fucked up
    switch (error.code) {
      case 1:
        // Code 1 leads to reauthorization instead of an alert.
        reauthorizeUser();
        break;
      default:
        // for now just alert with message and finish app
        AlertHelper.showAlert(this,
            getString(R.string.app_name),
            error.message,
            true);
        break;
    }
  }


  // Data available...
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onEvent(SearchApi.DataEvent event) {
    // Only results for a request made by this activity are handled. Other subscribers' requests
    // are skipped.
    if (event.isFor(this)) {
      hideProgress();
      // update this locator in preferences, then proceed with session metadata
      appPreferences.setPromoEnabledSubjectsExist(event.subjects.size() > 0);
      Timber.i("sharedPref.getPromoEnabledSubjectsExist: %s", appPreferences.getPromoEnabledSubjectsExist());
      // for now the initial session is the qotdprompt
      checkQotdPrompt();
    }
  }

  // Exception handling...
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onEvent(SearchApi.ErrorEvent error) {
    if (error.isFor(this)) {
      hideProgress();

      // switch on what we fucked up
      switch (error.code) {
        case 1:
          reauthorizeUser();
          break;
        default:
          // for now just alert with message and finish app
          AlertHelper.showAlert(this,
              getString(R.string.app_name),
              error.message,
              true);
          break;
      }
    }
  }
}
