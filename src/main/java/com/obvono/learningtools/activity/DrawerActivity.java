/*
 * Base activity for the screens that share a navigation drawer. onCreate injects dependencies,
 * creates the account auth client and registers the activity on the event bus. Each subclass then
 * calls setupDrawer with its Destination, which builds the toggle, the version label and the
 * drawer rows. Each row carries an integer code, and drawerListClicked switches on that code.
 * Profile and account actions hand work to syncStore or authClient, and SyncStore events arrive on
 * the main thread to hide progress or restart the app. setupDrawer must run before onPostCreate,
 * because onPostCreate reads the last drawer row.
 */
package com.obvono.learningtools.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnItemClick;

import com.obvono.learningtools.LearningToolsApplication;
import com.obvono.learningtools.adapter.DrawerAdapter;
import com.obvono.learningtools.apbiology.R;
import com.obvono.learningtools.dialog.ProfileDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import unnamed.AccountAuthClient;
import unnamed.AccountStore;
import unnamed.ActivityCallbacks;
import unnamed.AlertHelper;
import unnamed.AnalyticsEvent;
import unnamed.ApiService;
import unnamed.AppModule;
import unnamed.AppPreferences;
import unnamed.AuthClient;
import unnamed.EmptyEvent;
import timber.log.Timber;
import unnamed.Navigator2;
import unnamed.NavigationListener;
import unnamed.Refreshable;
import unnamed.ResultInfo;
import unnamed.StringEvent;
import unnamed.SyncStore;
import unnamed.TextSpanUtils;
import unnamed.User;

public class DrawerActivity extends VTActivity implements AuthClient.AuthClientCallback, ActivityCallbacks, NavigationListener, Refreshable, ProfileDialog.ResultListener {
    @BindView(R.id.drawer_layout)
    DrawerLayout drawerLayout;

    @BindView(R.id.drawer_list)
    ListView drawerList;

    @BindView(R.id.app_title)
    TextView appTitle;

    @BindView(R.id.app_title_sep)
    View appTitleSep;

    @BindView(R.id.version_label)
    TextView versionLabel;

    /**
     * Null until setupDrawer runs; onPostCreate and onConfigurationChanged skip it while it is
     * null.
     */
    protected ActionBarDrawerToggle drawerToggle;
    protected DrawerAdapter drawerAdapter;

    private AuthClient authClient;
    /**
     * Compared in selectTarget, so picking the screen that is already open only closes the drawer
     * instead of finishing.
     */
    private DrawerActivity.Destination currentTarget;

    /**
     * The same list backs drawerAdapter, so every change to it is followed by
     * notifyDataSetChanged.
     */
    private List<ResultInfo> drawerItems = new ArrayList<>();
    /**
     * Kept so that onResume can remove exactly this row; stays null when setupDrawer does not add
     * it.
     */
    private ResultInfo freeTrialItem;

    /**
     * Set by the first back press and cleared by a 3-second timer. A second press while it is set
     * exits.
     */
    private boolean backPressedOnce = false;

    /**
     * Static, so the flag is shared by every drawer activity in the process rather than held per
     * instance.
     */
    private static boolean firstLaunch = true;

    /**
     * Serves as the event bus. onCreate registers the activity on it, onDestroy unregisters it,
     * and StringEvents are posted on it by selectTarget, signInAsOther and onBackPressed.
     */
    public ApiService eventBus;
    /**
     * Supplies the promo and free-trial flags that decide whether setupDrawer adds the free-trial
     * row.
     */
    public AppPreferences appTracker;

    // keep track of screens to activities clazz
    private static Map<Navigator2.Screen, Class> activityClasses = new HashMap<>();

    /**
     * Drawer destinations. selectTarget posts getLabel as a StringEvent; for example,
     * FlashcardMaker posts "FlashcardMaker" and DiagnosticTestList posts "DiagnosticTest".
     */
    public enum Destination {
        DiagnosticTestList("DiagnosticTest"),
        PracticeTestList("PracticeTest"),
        TestTakenList("TestTaken"),
        LearnConceptList("LearnByConcept"),
        FlashcardConceptList("FlashcardByConcept"),
        FlashcardMaker("FlashcardMaker"),
        FindTutor("FindTutor"),
        FreeTrial("FreeTrial"),
        VideoTips("VideoTips");

        private String label;

        Destination(String label) {
            this.label = label;
        }

        public String getLabel() {
            return label;
        }
    }

    static {
        // Filled once when the class loads. navigate looks up the activity class here, and a
        // screen missing from the map starts nothing.
        activityClasses.put(Navigator2.Screen.DiagnosticTestList, DiagnosticTestListDrawerActivity.class);
        activityClasses.put(Navigator2.Screen.PracticeTestList, PracticeTestListDrawerActivity.class);
        activityClasses.put(Navigator2.Screen.PracticeTest, PracticeTestActivity.class);
        activityClasses.put(Navigator2.Screen.TestTakenList, TestTakenActivity.class);

        activityClasses.put(Navigator2.Screen.QuestionDay, QuestionDayActivity.class);

        activityClasses.put(Navigator2.Screen.LearnConceptList, LearnConceptListDrawerActivity.class);
        activityClasses.put(Navigator2.Screen.LearnConcept, LearnConceptActivity.class);

        activityClasses.put(Navigator2.Screen.FlashcardConceptList, FlashcardConceptListDrawerActivity.class);
        activityClasses.put(Navigator2.Screen.FlashcardConcept, FlashcardConceptActivity.class);
        activityClasses.put(Navigator2.Screen.FlashcardMaker, FlashcardMakerDrawerActivity.class);
        activityClasses.put(Navigator2.Screen.FlashcardEdit, FlashcardEditActivity.class);
        activityClasses.put(Navigator2.Screen.FlashcardPractice, FlashcardPracticeActivity.class);

        activityClasses.put(Navigator2.Screen.TestResults, ResultsViewActivity.class);

        activityClasses.put(Navigator2.Screen.FindTutor, FindTutorDrawerActivity.class);
        activityClasses.put(Navigator2.Screen.TutorList, TutorListActivity.class);
        activityClasses.put(Navigator2.Screen.SelectTutorSubject, SelectTutorSubjectActivity.class);

        activityClasses.put(Navigator2.Screen.FreeTrial, FreeTrialActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The action bar can be absent, so the up/home affordance is only enabled when there is
        // one.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
        }

        // Builds a subcomponent from the current session info and injects this activity. This has
        // to happen before eventBus is used two lines below.
        LearningToolsApplication.getInstance().getAppComponent().createSubcomponent(new AppModule(LearningToolsApplication.getSessionInfo())).inject(this);

        // One auth client per activity, with this activity as its callback. The same client is
        // handed to syncStore, and onDestroy clears the callback again.
        authClient = new AccountAuthClient(this, "com.obvono.mobile");
        authClient.setCallback(this);
        syncStore.setAuthClient(authClient);

        // Required for the @Subscribe handlers below to receive events; it is paired with
        // unregister in onDestroy.
        eventBus.register(this);
    }

    /**
     * Subclasses call this after their views are bound, passing the destination they represent.
     * The toggle, version label, drawer rows and adapter all come into existence here.
     */
    protected void setupDrawer(final DrawerActivity.Destination target) {
        currentTarget = target;

        // ActionBarDrawerToggle ties together the the proper interactions between the sliding drawer and the action bar app icon
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, R.string.drawer_open, R.string.drawer_close) {
            @Override
            public void onDrawerClosed(View view) {
                // Restores the screen's own title, subtitle, extra title and spinner state,
                // undoing what onDrawerOpened replaced.
                super.onDrawerClosed(view);

                invalidateOptionsMenu();
                setTitle2(title);
                setSubtitle2(subtitle);
                actionBarIcon.setVisibility(View.GONE);
                onSubtitleChanged(extraTitle);
                setSpinnerVisible(spinnerVisible);
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                // The keyboard is hidden first, and the action bar is then switched to the
                // drawer's icon and title, with the subtitle, spacer and spinner hidden.
                AlertHelper.hideKeyboard(DrawerActivity.this);

                invalidateOptionsMenu();
                actionBarIcon.setVisibility(View.VISIBLE);
                actionBarIcon.setSvgName("vt_icon_white.svg");
                actionBarTitle.setText(getString(R.string.drawer_title));
                actionBarSubtitle.setVisibility(View.GONE);
                actionBarSpacer.setVisibility(View.GONE);
                actionBarSpinner.setVisibility(View.GONE);
                actionBarSpacer.setVisibility(View.GONE);
            }
        };

        // Set the drawer toggle as the DrawerListener
        drawerLayout.setDrawerListener(drawerToggle);
        drawerLayout.setDrawerListener(drawerToggle);

        // The label shows the version name and version code, for example name "2.1" and code 14.
        // If the package lookup fails, both values show as "?".
        try {
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
            int version = info.versionCode;
            String versionName = info.versionName;
            versionLabel.setText(getString(R.string.label_version, versionName, Integer.toString(version)));
        } catch (PackageManager.NameNotFoundException e) {
            versionLabel.setText(getString(R.string.label_version, "?", "?"));
        }

        // Rows are identified by code rather than position, so rows can be reordered or inserted
        // without changing what a tap does. The no-argument rows are given no code or label here.
        drawerItems = new ArrayList<>();
        drawerItems.add(new ResultInfo(0, getString(R.string.drawer_diagnostic_test)));
        drawerItems.add(new ResultInfo(1, getString(R.string.drawer_practice_test)));
        drawerItems.add(new ResultInfo(2, getString(R.string.drawer_tests_taken)));
        drawerItems.add(new ResultInfo());
        drawerItems.add(new ResultInfo(3, getString(R.string.drawer_question_day)));
        drawerItems.add(new ResultInfo(4, getString(R.string.drawer_learn_concept)));
        drawerItems.add(new ResultInfo(5, getString(R.string.drawer_flashcard_concept)));
        drawerItems.add(new ResultInfo(6, getString(R.string.drawer_flashcard_maker)));
        drawerItems.add(new ResultInfo());
        drawerItems.add(new ResultInfo(7, getString(R.string.drawer_find_tutor)));
        drawerItems.add(new ResultInfo());
        drawerItems.add(new ResultInfo(8, getString(R.string.drawer_profile)));

        String promoText = getString(R.string.app_promo_text);
        // The promo row (code 11) is only added when both the link and the text resources are
        // non-blank, so openPromoLink never receives a blank link.
        if (TextSpanUtils.isNotBlank(getString(R.string.app_promo_link)) &&
                TextSpanUtils.isNotBlank(promoText)) {
            drawerItems.add(new ResultInfo(11, null, getString(R.string.app_promo_text), ContextCompat.getColor(this, R.color.ThemeOrange)));
        }

        // The free-trial row (code 10) shows while promo-enabled subjects exist and the current
        // user has not requested a trial; onResume takes it away once one is requested.
        if (appTracker.getPromoEnabledSubjectsExist() && AccountStore.getCurrentUser() != null
                && !appTracker.getHasRequestedFreeTrial(AccountStore.getCurrentUser().getId())) {
            freeTrialItem = new ResultInfo(10, getString(R.string.drawer_free_trial));
            drawerItems.add(freeTrialItem);
        }

        // The sign-in row (code 9) must stay last: updateSignInItem only looks at the final item
        // to decide whether to add or remove it. For a signed-in user the list ends on 10 or 11,
        // or on 8 when the free-trial and promo rows are absent.
        drawerItems.add(new ResultInfo(9, getString(R.string.drawer_sign_in)));

        // The adapter wraps drawerItems itself, not a copy, so the later add and remove calls show
        // up after a notify.
        drawerAdapter = new DrawerAdapter(DrawerActivity.this, R.layout.row_drawer, drawerItems);
        drawerList.setAdapter(drawerAdapter);

        // When the flag is set (onBackPressed sets it on exit), the drawer opens 200 ms after
        // setup. The null check covers the case where the views were unbound before the delay
        // ends.
        if (LearningToolsApplication.featureEnabled) {
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    if (drawerLayout != null) {
                        drawerLayout.openDrawer(GravityCompat.START);
                    }
                }
            }, 200);
        }

        // Cleared on every setup, so the automatic opening happens at most once per time the flag
        // is set.
        LearningToolsApplication.featureEnabled = false;
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        // sync the toggle state after onRestoreInstanceState has occurred.
        if (drawerToggle != null) {
            // Brings the hamburger/arrow icon in line with the drawer state restored from the
            // saved instance.
            drawerToggle.syncState();
        }

    	// A missing or anonymous user counts as a guest and keeps the sign-in row; a registered
    	// user has it removed.
    	updateSignInItem(AccountStore.getCurrentUser() == null || AccountStore.getCurrentUser().isAnonymous());

        // The app title and its separator only stay visible for a targeted app.
        if (!LearningToolsApplication.isTargetedApp()) {
            appTitle.setVisibility(View.GONE);
            appTitleSep.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

    	// enforce no access to app after exceeding usage count without upgrade
        if (AccountStore.getCurrentUser() != null) {
            Timber.d("Usage count is %d", LearningToolsApplication.getUsageCount());
            if (LearningToolsApplication.hasEnoughUsage()) {

                Timber.d("We are over usage limit");

                // Anonymous users past the usage limit are sent to account creation with request
                // code 101, unless debugEnabled is set. Registered users pass through.
                if (!LearningToolsApplication.debugEnabled && AccountStore.getCurrentUser().isAnonymous()) {
                    // switch to create account activity
                    startActivityForResult(new Intent(this, CreateAccountActivity.class), 101);
                }
            }
            // A trial requested meanwhile (FreeTrialActivity) takes the free-trial row away.
            if (appTracker.getHasRequestedFreeTrial(AccountStore.getCurrentUser().getId()) && drawerItems.remove(freeTrialItem)) {
                drawerAdapter.notifyDataSetChanged();
            }
        } else {
            finish();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if (drawerToggle != null) {
            // Pass any configuration change to the drawer toggles
            drawerToggle.onConfigurationChanged(newConfig);
        }
    }

    @Override
    protected void onDestroy() {
        authClient.setCallback(null);
        eventBus.unregister(this);

        super.onDestroy();
    }

    /**
     * Only the last row is examined. For example, a list ending in code 8 with isGuest true gets a
     * code-9 row appended, and a list ending in 9 with isGuest false loses it. Repeating a call
     * with the same value changes nothing.
     */
    private void updateSignInItem(boolean isGuest) {
        ResultInfo currentLast = drawerItems.get(drawerItems.size() - 1);
        if (isGuest) {
            if (currentLast.getCode() != 9) {
                drawerItems.add(new ResultInfo(9, getString(R.string.drawer_sign_in)));
                drawerAdapter.notifyDataSetChanged();
            }
        } else {
            if (currentLast.getCode() == 9) {
                drawerItems.remove(currentLast);
                drawerAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Pass the event to ActionBarDrawerToggle, if it returns
        // true, then it has handled the app icon touch event

    	return drawerToggle.onOptionsItemSelected(item) || super.onOptionsItemSelected(item);
    }

    /* The click listener for ListView in the navigation drawer */
    @OnItemClick(R.id.drawer_list)
    public void drawerListClicked(int position) {
        // The drawer closes before the row's action runs. A code with no case below only closes
        // the drawer.
        drawerLayout.closeDrawers();

        // The tapped position is turned into the row's code through the adapter, and the switch
        // acts on that code.
        int code = drawerAdapter.getItem(position).getCode();

        switch (code) {
            case 0:
                selectTarget(DrawerActivity.Destination.DiagnosticTestList);
                break;
            case 1:
                selectTarget(DrawerActivity.Destination.PracticeTestList);
                break;
            case 2:
                selectTarget(DrawerActivity.Destination.TestTakenList);
                break;
            case 3:
                navigate2(Navigator2.Screen.QuestionDay, null);
                break;
            case 4:
                selectTarget(DrawerActivity.Destination.LearnConceptList);
                break;
            case 5:
                selectTarget(DrawerActivity.Destination.FlashcardConceptList);
                break;
            case 6:
                selectTarget(DrawerActivity.Destination.FlashcardMaker);
                break;
            case 7:
                selectTarget(DrawerActivity.Destination.FindTutor);
                break;
            case 8:
                onProfileSelected();
                break;
            case 9:
                convertToFullUser();
                break;
            case 10:
                navigate2(Navigator2.Screen.FreeTrial, null);
                break;
            case 11:
                openPromoLink();
                break;
        }
    }

    private void openPromoLink() {
        // ACTION_VIEW lets the system pick a handler for the configured promo link.
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(getString(R.string.app_promo_link)));
        startActivity(i);
    }

    @OnClick(R.id.version_label)
    void versionClicked() {
        startActivity(new Intent(this, DebugActivity.class));
    }

    /**
     * targetName only sets the analytics screen. The tracked action and the "targetName" extra are
     * always FindTutor. The flags bring an existing MainActivity to the top and clear the
     * activities above it.
     */
    protected void openMainForTarget(final AnalyticsEvent.ScreenName targetName) {
        analytics.track(new AnalyticsEvent.AnalyticsEventBuilder().setScreen(targetName).setEventType(AnalyticsEvent.EventType.Selected).setAction(AnalyticsEvent.ActionType.FindTutor).build());

        Intent mainIntent = new Intent(this, MainActivity.class);
        mainIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        mainIntent.putExtra("targetName", "FindTutor");
        startActivity(mainIntent);
    }

    /**
     * Clears featureEnabled so that the next setupDrawer does not open the drawer by itself.
     */
    public void selectTarget(final DrawerActivity.Destination target) {
        drawerLayout.closeDrawers();
        LearningToolsApplication.featureEnabled = false;

        // Choosing another destination posts its label and finishes this activity. Choosing the
        // current one leaves the activity open.
        if (target != currentTarget) {
            eventBus.post(new StringEvent(target.getLabel()));
            finish();
        } else {
            drawerLayout.closeDrawers();
        }
    }

    private void onProfileSelected() {
        // Guests, meaning no user or an anonymous user, get the inline guest dialog; registered
        // users get ProfileDialog, which reports back through onResult.
        if (AccountStore.getCurrentUser() == null || AccountStore.getCurrentUser().isAnonymous()) {
            showGuestProfileDialog();
        } else {
            showProfileDialog();
        }
    }

    private void showGuestProfileDialog() {
        analytics.track(new AnalyticsEvent.AnalyticsEventBuilder().setScreen(AnalyticsEvent.ScreenName.Profile).setEventType(AnalyticsEvent.EventType.View).build());

        final AlertDialog dialog = new AlertDialog.Builder(this).create();

        LayoutInflater inflater = dialog.getLayoutInflater();

        View view = inflater.inflate(R.layout.dialog_guest_profile, null);

        dialog.setView(view);
        dialog.setIcon(R.mipmap.ic_launcher);
        dialog.setTitle(getString(R.string.profile_title));
        dialog.getWindow().setBackgroundDrawableResource(R.color.ContentBackground);

        // The %s marker in the guest title string is replaced by the guest-user text, set in
        // italics.
        SpannableString title = TextSpanUtils.applySpans(getString(R.string.title_guest_user),
                new TextSpanUtils.SpanMarker("%s", getString(R.string.guest_user), new StyleSpan(Typeface.ITALIC)));

        TextView currentGuestUser = (TextView) view.findViewById(R.id.current_guest_user);
        currentGuestUser.setText(title);

        Button buttonResetContent = (Button) view.findViewById(R.id.button_reset_content);
        Button buttonConvertAccount = (Button) view.findViewById(R.id.button_convert_account);
        Button buttonSignInOther = (Button) view.findViewById(R.id.button_sign_in_other);

        // Each button dismisses the dialog before starting its action, so the dialog is gone by
        // the time any follow-up dialog or screen appears.
        buttonResetContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                showEraseContentDialog();
            }
        });

        buttonConvertAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                convertToFullUser();
            }
        });

        buttonSignInOther.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                signInAsOther();
            }
        });

        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.button_close), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialogInterface, final int i) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    private void showProfileDialog() {
        FragmentManager fm = getSupportFragmentManager();
        ProfileDialog profileDialog = new ProfileDialog();

        // Pre-fills the dialog's fields. If there is no user, the bundle stays empty.
        Bundle fragmentArgs = new Bundle();

        User user = AccountStore.getCurrentUser();
        if (user != null) {
            fragmentArgs.putString("firstName", user.getFirstName());
            fragmentArgs.putString("lastName", user.getLastName());
            fragmentArgs.putString("email", user.getEmail());
        }

        profileDialog.setArguments(fragmentArgs);

        profileDialog.show(fm, "profile");
    }

    @Override
    public void onResult(int result, Bundle args) {
        // The result codes come from ProfileDialog: 2 signs in as another user, 1 re-syncs the
        // user data, and 3 saves the edited fields. Any other value is ignored.
        if (result == 2) {
            signInAsOther();
        }
        // respond to sync request
        else if (result == 1) {
            refreshUserData();
        }
        // respond to update request
        else if (result == 3) {
            // The progress indicator shown here stays until a SyncStore event handler below hides
            // it.
            showProgress(R.string.progress_saving_user);
            syncStore.saveEntry(args.getString("firstName"), args.getString("lastName"),
                    args.getString("email"), args.getString("password"));
        }
    }

    private void showEraseContentDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.title_dialog_erase_content);
        builder.setMessage(R.string.message_erase_content);

        builder.setPositiveButton(R.string.button_erase_content, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Starts the erase. The IdEvent subscriber below records ResetContent success,
                // resets the account and restarts MainActivity.
                showProgress(R.string.progress_erase_user_content);
                syncStore.setLastId(AccountStore.getCurrentUser().getId());
            }
        });

        builder.setNegativeButton(R.string.button_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                analytics.track(new AnalyticsEvent.AnalyticsEventBuilder().setScreen(AnalyticsEvent.ScreenName.Profile).setEventType(AnalyticsEvent.EventType.ResetContent).setResult(AnalyticsEvent.ResultType.Cancelled).build());
            }
        });

        AlertDialog dialog = builder.create();
        dialog.show();
    }

    private void signInAsOther() {
        Timber.d("signInAsOther");

        eventBus.post(new StringEvent("SignInAnotherUser"));
    }

    private void refreshUserData() {
        Timber.d("refreshUserData");

        showProgress(R.string.progress_sync_user);
        // Assumes a current user exists. The progress shown here is cleared by a later SyncStore
        // event.
        syncStore.removeItem(AccountStore.getCurrentUser().getId());
    }

    private void convertToFullUser() {
        Timber.d("convertToFullUser");

        // Assumes a current user. The outcome comes back through the AuthClient callbacks below.
        authClient.upgradeAccount(AccountStore.getCurrentUser().getId());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {
            // result of the create account screen
            if (requestCode == 101) {
                authClient.upgradeAccount(AccountStore.getCurrentUser().getId());
            }
        }
    }

    @Override
    public void onNoAccountExists() {
        Timber.d("AuthClient onNoAccountExists");
    }

    @Override
    public void onAccountCreated(final String accountName, final String accountType) {
        Timber.d("Account added: %s", accountName);

        // The account check is posted to the UI thread, whichever thread delivered the callback.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                authClient.checkAccounts(false, accountName);
            }
        });
    }

    @Override
    public void onRegisteredUserFound(final long userId, final String accountEmail) {
        Timber.d("AuthClient onFoundRegisteredUserAccount");

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Fetches the found user through syncStore before dropping the sign-in row.
                syncStore.markDone(userId);
                // A registered account was found, so the sign-in row is dropped. The current user
                // is still the guest until markDone has fetched the registered one.
                updateSignInItem(false);
            }
        });
    }

    @Override
    public void onGuestUserFound(final long userId, final String accountEmail) {
        Timber.d("AuthClient onFoundGuestUserAccount");

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The guest path only refreshes the user; the sign-in row stays.
                syncStore.markDone(userId);
            }
        });
    }

    @Override
    public void onAuthCancelled() {
        Timber.d("Upgrade cancelled.");
    }

    @Override
    public void onAuthError(String errorMessage) {
        Timber.e("AuthClient error: %s", errorMessage);
    }

    @Override
    public void navigate(Navigator2.Screen screen, Bundle extras) {
        // A screen with no entry in activityClasses is silently ignored. When extras are given,
        // they are copied onto the intent.
        Class activityClass = activityClasses.get(screen);
        if (activityClass != null) {
            Intent intent = new Intent(this, activityClass);

            if (extras != null) {
                intent.putExtras(extras);
            }

            startActivity(intent);
        }
    }

    @Override
    public void refresh() {
        Timber.d("Close all drawers");

        // Closes the drawer only if the start drawer is open; otherwise it does nothing.
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawers();
        }
    }

    @Override
    public void onBackPressed() {
        // A second press within 3 seconds of the first posts ExitApp, then sets featureEnabled so
        // that the next setupDrawer opens the drawer.
        if (backPressedOnce) {
            eventBus.post(new StringEvent("ExitApp"));

            LearningToolsApplication.featureEnabled = true;
            super.onBackPressed();
        } else {
            // With the drawer open, a press only closes it and does not arm the exit.
            if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
                drawerLayout.closeDrawers();
            } else {
                backPressedOnce = true;

                // The Runnable is run right away on this thread. Its timer, with one tick equal to
                // the 3000 ms total, only clears the flag when it finishes.
                new Runnable() {
                    public void run() {
                        new CountDownTimer(3000, 3000) {
                            public void onTick(long millisUntilFinished) {
                            }

                            public void onFinish() {
                                backPressedOnce = false;
                            }
                        }.start();
                    }
                }.run();

                Toast.makeText(this, getString(R.string.back_to_exit), Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void returnToMain() {
        Intent intent = new Intent(this, MainActivity.class);
        // Starts MainActivity in a fresh task with the existing task cleared, so no drawer screen
        // stays behind it.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    @Override
    protected void handleFirstLaunch() {
        // skip the inherited handling on the first launch only
        if (firstLaunch) {
            firstLaunch = false;
        } else {
            super.handleFirstLaunch();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(final SyncStore.RefreshEvent event) {
        // Each SyncStore subscriber runs on the main thread and hides the progress shown by the
        // profile actions.
        hideProgress();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(final SyncStore.IdEvent event) {
        hideProgress();

        analytics.track(new AnalyticsEvent.AnalyticsEventBuilder().setScreen(AnalyticsEvent.ScreenName.Profile).setEventType(AnalyticsEvent.EventType.ResetContent).setResult(AnalyticsEvent.ResultType.Success).build());

        // Resets the account for the id carried by the event, then restarts the app at
        // MainActivity.
        authClient.resetAccount(event.id);
        returnToMain();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(final SyncStore.ErrorEvent event) {
        // Errors whose code is 4 show no alert and leave any progress indicator showing.
        if (event.code != 4) {
            hideProgress();

            AlertHelper.showAlert(this, getString(R.string.title_dialog_save_user),
                    getString(R.string.message_unable_to_update_user, event.message), false);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(final SyncStore.ItemLoadedEvent event) {
        hideProgress();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(final EmptyEvent event) {
        // Receiving an EmptyEvent closes this drawer activity.
        Timber.d("new initial drawer activity, finish");
        finish();
    }
}
