/*
 * Runs the onboarding flow, swapping Welcome, Sign In and Register fragments in one container and
 * turning a successful sign-in or registration into a stored Android account. onCreate picks the
 * first fragment from the inherited initialView. showScreen replaces it with a slide animation
 * unless that screen is already shown. Success intents from the fragments are applied on the UI
 * thread by addAccountFromIntent, which records the auth result before finish hands it to the
 * authenticator response. Horizontal flings caught by the activity-wide gesture detector are
 * forwarded to the Welcome fragment, and the analytics methods publish local broadcasts.
 */
package com.obvono.common.activity;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.obvono.common.fragment.ConnectFragment;
import com.obvono.common.fragment.RegisterFragment;
import com.obvono.common.fragment.SignInFragment;
import com.obvono.common.fragment.WelcomeFragment;

import java.util.List;

import unnamed.AccountStore;
import com.obvono.learningtools.apbiology.R;
import unnamed.OnboardingAnalytics;
import unnamed.OnboardingHost;
import unnamed.AlertHelper;
import unnamed.TextSpanUtils;

/**
 * This class groups ConnectFragments for Welcome, Sign In, and Register and manages showing them
 * to the user.
 */
public class DefaultVtAccountAuthenticatorActivity extends VtAccountAuthenticatorActivity implements OnboardingAnalytics, OnboardingHost {

    /**
     * None is what currentScreen reports when no onboarding fragment is attached.
     */
    enum Screen {None, Welcome, Register, SignIn}

    private AccountManager mAccountManager;

    /**
     * Set by the first back press on Welcome and cleared by a 3-second timer; while it is set, the
     * next back press on Welcome exits.
     */
    private boolean exitArmed = false;

    private GestureDetector gestureDetector;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_onboard_common);
        mAccountManager = AccountManager.get(getBaseContext());

        // The preferences are wiped only on a fresh start, so values saved in them survive a
        // rotation or other recreation.
        SharedPreferences pref = getSharedPreferences("VTOnboarding", MODE_PRIVATE);
        if (savedInstanceState == null) {
            SharedPreferences.Editor editor = pref.edit();
            editor.clear();
            editor.apply();
        }

        gestureDetector = new GestureDetector(this, new FlingListener());

        // A null initialView (unknown value or no intent) falls through to the Welcome branch,
        // just as WELCOME does.
        ConnectFragment target;
        if (initialView == VtAccountAuthenticatorActivity.InitialView.SIGNIN) {
            target = new SignInFragment();
        } else if (initialView == VtAccountAuthenticatorActivity.InitialView.REGISTER) {
            target = new RegisterFragment();
        } else {
            target = new WelcomeFragment();
        }
        // On recreation the fragment manager restores the previous fragment, so adding one again
        // would stack a second fragment in the container.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.fragment_layout, target).commit();
        }
    }

    @Override
    protected void onDestroy() {
        TextSpanUtils.clearTextLineCache();
        super.onDestroy();
    }

    @Override
    public Point getContainerSize() {
        // Reports the container's laid-out size, which is 0 by 0 before the first layout pass.
        View v = findViewById(R.id.fragment_layout);
        return new Point(v.getWidth(), v.getHeight());
    }

    @Override
    public void showWelcome() {
        AlertHelper.dismissAlert(this);
        showScreen(Screen.Welcome);
    }

    @Override
    public void showRegister() {
        showScreen(Screen.Register);
    }

    @Override
    public void showSignIn() {
        showScreen(Screen.SignIn);
    }

    /**
     * Returns the screen of the first onboarding fragment in the manager's list order, or None if
     * there is none.
     */
    private Screen currentScreen() {
        Screen currentScreen = Screen.None;
        List<Fragment> currentFragments = getSupportFragmentManager().getFragments();
        for (Fragment fragment : currentFragments) {
            if (fragment instanceof RegisterFragment) {
                currentScreen = Screen.Register;
                break;
            }
            if (fragment instanceof WelcomeFragment) {
                currentScreen = Screen.Welcome;
                break;
            }
            if (fragment instanceof SignInFragment) {
                currentScreen = Screen.SignIn;
                break;
            }
        }
        return currentScreen;
    }

    @Override
    public void onAuthSuccess(final Intent intent) {
        // The callback may arrive on another thread, so the account writes and finish are posted
        // to the UI thread.
        this.runOnUiThread(new Runnable() {
            public void run() {
                addAccountFromIntent(intent);
            }
        });
    }

    @Override
    public void onRegisterSuccess(final Intent intent) {
        this.runOnUiThread(new Runnable() {
            public void run() {
                addAccountFromIntent(intent);
            }
        });
    }

    private void addAccountFromIntent(Intent intent) {
        String userName = intent.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
        String userType = intent.getStringExtra(AccountManager.KEY_ACCOUNT_TYPE);
        String authToken = intent.getStringExtra(AccountManager.KEY_AUTHTOKEN);

        Account account = new Account(userName, userType);  // String username, String accountType

        String authType = this.authType;

        // The account is added with no password or user data; the token and the two user-data keys
        // are set on it afterwards.
        mAccountManager.addAccountExplicitly(account, null, null);   // Account account, String password, Bundle userdata
        mAccountManager.setAuthToken(account, authType, authToken);  // Account account, String authTokenType, String authToken

        mAccountManager.setUserData(account, "auth_token_type", authType); // Account account, String key, String value
        // A missing user_id is stored as the string "-1".
        long userId = intent.getLongExtra("user_id", -1);
        mAccountManager.setUserData(account, "user_id", Long.toString(userId)); // Account account, String key, String value

        // Storing the extras makes finish pass them to the authenticator response's onResult
        // instead of reporting a cancel.
        setAuthResult(intent.getExtras());
        setResult(Activity.RESULT_OK, intent);

        finish();
    }

    @Override
    public void onContinueAsGuest(OnboardingHost.Screen page) {
        logAction(page, Action.Selected, Target.ContinueAsGuest);
        // Guests get RESULT_OK with asGuest true, but no account is added and no auth result is
        // set, so an authenticator response sees a cancel.
        Intent intent = new Intent();
        intent.putExtra("asGuest", true);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    private void showScreen(Screen screen) {
        // Does nothing when the requested screen is already current, so repeated requests don't
        // replay the transition.
        if (currentScreen() != screen) {
            ConnectFragment next = null;
            switch (screen) {
                case SignIn:
                    next = new SignInFragment();
                    break;
                case Register:
                    next = new RegisterFragment();
                    break;
                case Welcome:
                    next = new WelcomeFragment();
                    break;
            }

            FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
            // Returning to Welcome slides in from the left; Sign In and Register slide in from the
            // right.
            if (screen == Screen.Welcome) {
                trans.setCustomAnimations(R.anim.enter_from_left, R.anim.exit_to_right);
            } else {
                trans.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left);
            }
            trans.replace(R.id.fragment_layout, next).commit();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The detector sees every touch before the child views, and dispatch to the views is
        // skipped only when it reports the event handled.
        if (gestureDetector != null) {
            if (gestureDetector.onTouchEvent(ev))
                return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return gestureDetector.onTouchEvent(event);
    }

    class FlingListener extends GestureDetector.SimpleOnGestureListener {

        private FlingListener() {
        }

        /**
         * Fling listener, which "hears" the fling and forwards
         * horizontal swipes to the welcome screen
         */
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

            // With either event missing, no swipe is judged.
            if (e1 == null || e2 == null)
                return super.onFling(e1, e2, velocityX, velocityY);

            // Make sure horizontal fling (prevent vertical swipes)
            if (Math.abs((e1.getY() - e2.getY())) > 250) {
                return super.onFling(e1, e2, velocityX, velocityY);
            }

            // Do left swipe
            if ((e1.getX() - e2.getX()) > 120 && Math.abs(velocityX) > 200) {
                // Example: a drag from x=400 to x=250 with velocityX -900 moves 150 px left (over
                // 120) at speed 900 (over 200), with vertical drift within 250 px, so it counts as
                // a left swipe.
                forwardSwipeLeft(e1, e2);
                // Every branch returns the base listener's result, so forwarding a swipe does not
                // by itself claim the event.
                return super.onFling(e1, e2, velocityX, velocityY);
            }

            // Do right swipe
            if ((e2.getX() - e1.getX()) > 120 && Math.abs(velocityX) > 200) {
                forwardSwipeRight(e1, e2);
                return super.onFling(e1, e2, velocityX, velocityY);
            }

            // Otherwise not a swipe
            return super.onFling(e1, e2, velocityX, velocityY);
        }
    }

    private void forwardSwipeRight(MotionEvent e1, MotionEvent e2) {
        // Only WelcomeFragment reacts to swipes; on other screens the loop finds nothing and the
        // fling has no effect.
        List<Fragment> currentFragments = getSupportFragmentManager().getFragments();
        for (Fragment fragment : currentFragments) {
            if (fragment instanceof WelcomeFragment) {
                WelcomeFragment wf = (WelcomeFragment) fragment;
                wf.onSwipeRight(e1, e2);
            }
        }
    }

    private void forwardSwipeLeft(MotionEvent e1, MotionEvent e2) {
        List<Fragment> currentFragments = getSupportFragmentManager().getFragments();
        for (Fragment fragment : currentFragments) {
            if (fragment instanceof WelcomeFragment) {
                WelcomeFragment wf = (WelcomeFragment) fragment;
                wf.onSwipeLeft(e1, e2);
            }
        }
    }

    /**
     * Clearing the auth result makes finish report ERROR_CODE_CANCELED to the authenticator
     * response, while the activity result is still RESULT_OK with an empty extras bundle.
     */
    private void finishCancelled() {
        Intent result = new Intent();
        Bundle bundle = new Bundle();
        result.putExtras(bundle);
        setAuthResult(null);
        setResult(Activity.RESULT_OK, result);
        finish();
    }

    @Override
    public void onBackPressed() {
        if (currentScreen() == Screen.Welcome) {
            // With the return link shown, one back press leaves; otherwise the first press arms
            // exit and a second press within 3 seconds leaves.
            if (exitArmed || showReturnLink) {
                finishCancelled();
            } else {
                exitArmed = true;
                Runnable timeout = new Runnable() {
                    public void run() {
                        // The tick interval equals the duration, so only onFinish matters; it
                        // disarms exit after 3000 ms.
                        new CountDownTimer(3000, 3000) {
                            @Override
                            public void onTick(long millisUntilFinished) {
                            }

                            @Override
                            public void onFinish() {
                                exitArmed = false;
                            }
                        }.start();
                    }
                };
                // run is called directly, so the timer starts on the current thread rather than
                // being posted.
                timeout.run();
                Toast.makeText(this, getString(R.string.back_to_exit), Toast.LENGTH_SHORT).show();
            }
        } else {
            // Back on Sign In or Register returns to Welcome and resets any armed exit.
            exitArmed = false;
            showScreen(Screen.Welcome);
        }
    }

    @Override
    public void logView(OnboardingHost.Screen page, Action action) {
        // Now we'll need to publish this:
        Intent intent = new Intent(AccountStore.ACTION_ANALYTICS);
        // Add some data
        intent.putExtra(AccountStore.EXTRA_PAGE, page.getValue());
        intent.putExtra(AccountStore.EXTRA_ACTION, action.getValue());
        // Sent through LocalBroadcastManager, so only receivers in this process that are
        // registered for ACTION_ANALYTICS get it.
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    @Override
    public void logAction(OnboardingHost.Screen page, Action action, Target userAction) {
        // Now we'll need to publish this:
        Intent intent = new Intent(AccountStore.ACTION_ANALYTICS);
        // Add some data
        intent.putExtra(AccountStore.EXTRA_PAGE, page.getValue());
        intent.putExtra(AccountStore.EXTRA_ACTION, action.getValue());
        // Carries the same page and action extras as logView, plus the target the user picked.
        intent.putExtra(AccountStore.EXTRA_USER_ACTION, userAction.getValue());
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    @Override
    public void logResult(OnboardingHost.Screen page, Action action, Outcome authResult,
                          String authResultDetail) {
        // Now we'll need to publish this:
        Intent intent = new Intent(AccountStore.ACTION_ANALYTICS);
        // Add some data
        intent.putExtra(AccountStore.EXTRA_PAGE, page.getValue());
        intent.putExtra(AccountStore.EXTRA_ACTION, action.getValue());
        intent.putExtra(AccountStore.EXTRA_AUTH_RESULT, authResult.getValue());
        // When no detail is given, the detail extra is left out rather than stored as null.
        if (authResultDetail != null) {
            intent.putExtra(AccountStore.EXTRA_AUTH_RESULT_DETAIL, authResultDetail);
        }
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }
}
