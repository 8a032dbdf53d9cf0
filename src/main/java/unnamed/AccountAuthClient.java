package unnamed;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AuthenticatorException;
import android.accounts.OperationCanceledException;
import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import com.obvono.common.activity.DefaultVtAccountAuthenticatorActivity;
import com.obvono.common.activity.VtAccountAuthenticatorActivity;
import com.obvono.learningtools.apbiology.R;

import java.io.IOException;

import timber.log.Timber;

/**
 * AuthClient on the Android AccountManager. The device holds one account of the client's type:
 * an account added by onboarding or as a guest replaces the others. Each account carries its auth
 * token and the user data "auth_token_type" and "user_id", as the onboarding screens store them.
 * The onboarding screens are started for a result, which comes back through a fragment without a
 * view that the client adds to the activity.
 */
public class AccountAuthClient implements AuthClient {

    /** Auth token type of guest accounts, and the onboarding screens' default */
    public static final String AUTH_TYPE_ANONYMOUS = "anonymous";
    /** Auth token type of the accounts of registered users */
    public static final String AUTH_TYPE_REGISTERED = "registered";

    private static final String RESULT_FRAGMENT_TAG = "AccountAuthClient";
    private static final int REQUEST_ONBOARDING = 1;

    private final FragmentActivity activity;
    private final String accountType;
    private final AccountManager accountManager;
    private volatile AuthClientCallback callback;

    /**
     * The activity must be a FragmentActivity. Call from onCreate or later.
     */
    public AccountAuthClient(Activity activity, String accountType) {
        this.activity = (FragmentActivity) activity;
        this.accountType = accountType;
        this.accountManager = AccountManager.get(activity);

        FragmentManager manager = this.activity.getSupportFragmentManager();
        ResultFragment fragment = (ResultFragment) manager.findFragmentByTag(RESULT_FRAGMENT_TAG);
        if (fragment == null) {
            fragment = new ResultFragment();
            manager.beginTransaction().add(fragment, RESULT_FRAGMENT_TAG).commitNow();
        }
        fragment.client = this;
    }

    @Override
    public void setCallback(AuthClientCallback callback) {
        this.callback = callback;
    }

    /**
     * The accounts are read on the calling thread, so a SecurityException reaches the caller. The
     * tokens are looked up on a new thread, which also delivers the result.
     */
    @Override
    public void checkAccounts(final boolean notifyAuthFailure, final String accountName) {
        final Account[] accounts = accountManager.getAccountsByType(accountType);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    for (Account account : accounts) {
                        // When the named account is there, it is the only one looked at.
                        if (accountName != null && !accountName.equals(account.name) && hasAccount(accounts, accountName)) {
                            continue;
                        }
                        String authType = authTypeOf(account);
                        String token = accountManager.blockingGetAuthToken(account, authType, notifyAuthFailure);
                        if (token != null) {
                            long userId = userIdOf(account);
                            AuthClientCallback listener = callback;
                            if (listener == null) {
                                return;
                            }
                            if (AUTH_TYPE_ANONYMOUS.equals(authType)) {
                                listener.onGuestUserFound(userId, token);
                            } else {
                                listener.onRegisteredUserFound(userId, token);
                            }
                            return;
                        }
                    }
                    AuthClientCallback listener = callback;
                    if (listener != null) {
                        listener.onNoAccountExists();
                    }
                } catch (OperationCanceledException | IOException | AuthenticatorException e) {
                    Timber.e(e, "Account check failed");
                    AuthClientCallback listener = callback;
                    if (listener != null) {
                        listener.onAuthError(e.getMessage());
                    }
                }
            }
        }).start();
    }

    @Override
    public void authorize(long userId) {
        Account account = findAccount(userId);
        if (account != null) {
            String token = accountManager.peekAuthToken(account, authTypeOf(account));
            if (token != null) {
                accountManager.invalidateAuthToken(accountType, token);
            }
        }
    }

    @Override
    public void showSignIn(boolean showReturnLink) {
        startOnboarding(VtAccountAuthenticatorActivity.InitialView.SIGNIN, showReturnLink, -1);
    }

    @Override
    public void routeToSignIn(boolean enableBack) {
        startOnboarding(VtAccountAuthenticatorActivity.InitialView.WELCOME, enableBack, -1);
    }

    @Override
    public void upgradeAccount(long userId) {
        startOnboarding(VtAccountAuthenticatorActivity.InitialView.WELCOME, true, userId);
    }

    /**
     * The server call blocks, so it runs on a new thread, which also delivers the result.
     */
    @Override
    public void createAnonymous() {
        final String defaultError = activity.getString(R.string.error_unauthorized);
        final String failure = activity.getString(R.string.error_unable_create_anon);
        new Thread(new Runnable() {
            @Override
            public void run() {
                Intent result = new AccountFlow(new ApiClient(RequestQueueHolder.getInstance()), defaultError).getIntent();
                AuthClientCallback listener = callback;
                if (result == null) {
                    if (listener != null) {
                        listener.onAuthError(failure);
                    }
                    return;
                }

                String name = result.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
                Account account = new Account(name, accountType);
                accountManager.addAccountExplicitly(account, null, null);
                accountManager.setAuthToken(account, AUTH_TYPE_ANONYMOUS, result.getStringExtra(AccountManager.KEY_AUTHTOKEN));
                accountManager.setUserData(account, "auth_token_type", AUTH_TYPE_ANONYMOUS);
                accountManager.setUserData(account, "user_id", Long.toString(result.getLongExtra("user_id", -1)));
                removeOtherAccounts(name);

                Timber.i("Guest account created");
                if (listener != null) {
                    listener.onAccountCreated(name, accountType);
                }
            }
        }).start();
    }

    @Override
    public void resetAccount(long userId) {
        Account account = findAccount(userId);
        if (account != null) {
            accountManager.removeAccount(account, null, null);
        }
    }

    /**
     * AccountManager cannot rename on every Android version, so the account is added again under
     * the new name with its token and user data, and the old one removed.
     */
    @Override
    public void renameAccount(long userId, String email) {
        Account account = findAccount(userId);
        if (account == null || account.name.equals(email)) {
            return;
        }
        String authType = authTypeOf(account);
        Account renamed = new Account(email, accountType);
        accountManager.addAccountExplicitly(renamed, null, null);
        accountManager.setAuthToken(renamed, authType, accountManager.peekAuthToken(account, authType));
        accountManager.setUserData(renamed, "auth_token_type", authType);
        accountManager.setUserData(renamed, "user_id", Long.toString(userId));
        accountManager.removeAccount(account, null, null);
    }

    private void startOnboarding(VtAccountAuthenticatorActivity.InitialView initialView, boolean showReturnLink, long userIdToUpgrade) {
        Intent intent = new Intent(activity, DefaultVtAccountAuthenticatorActivity.class);
        intent.putExtra("auth_type", AUTH_TYPE_REGISTERED);
        intent.putExtra("initial_view", initialView.getValue());
        intent.putExtra("show_return_link", showReturnLink);
        intent.putExtra("user_id_to_upgrade", userIdToUpgrade);
        activity.getSupportFragmentManager().findFragmentByTag(RESULT_FRAGMENT_TAG)
                .startActivityForResult(intent, REQUEST_ONBOARDING);
    }

    /**
     * Onboarding returns the new account's name and type. Without them (back, "continue as guest",
     * "continue with current account" or a cancel) the app carries on with the account still on
     * the device while it holds its token, as checkAccounts finds it; otherwise it counts as
     * cancelled.
     */
    private void onOnboardingResult(Intent data) {
        AuthClientCallback listener = callback;
        String name = data == null ? null : data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
        for (Account account : accountManager.getAccountsByType(accountType)) {
            if (name == null && accountManager.peekAuthToken(account, authTypeOf(account)) != null) {
                checkAccounts(false, null);
                return;
            }
        }
        if (name == null) {
            if (listener != null) {
                listener.onAuthCancelled();
            }
            return;
        }
        removeOtherAccounts(name);
        if (listener != null) {
            listener.onAccountCreated(name, data.getStringExtra(AccountManager.KEY_ACCOUNT_TYPE));
        }
    }

    private void removeOtherAccounts(String name) {
        for (Account account : accountManager.getAccountsByType(accountType)) {
            if (!account.name.equals(name)) {
                accountManager.removeAccount(account, null, null);
            }
        }
    }

    private Account findAccount(long userId) {
        for (Account account : accountManager.getAccountsByType(accountType)) {
            if (userIdOf(account) == userId) {
                return account;
            }
        }
        return null;
    }

    private static boolean hasAccount(Account[] accounts, String name) {
        for (Account account : accounts) {
            if (account.name.equals(name)) {
                return true;
            }
        }
        return false;
    }

    private String authTypeOf(Account account) {
        String authType = accountManager.getUserData(account, "auth_token_type");
        return authType == null ? AUTH_TYPE_ANONYMOUS : authType;
    }

    /**
     * -1 when the account has no user id.
     */
    private long userIdOf(Account account) {
        String userId = accountManager.getUserData(account, "user_id");
        return userId == null ? -1 : Long.parseLong(userId);
    }

    /**
     * Receives the onboarding result for the client. It has no view; a new one is added to an
     * activity that has none.
     */
    public static class ResultFragment extends Fragment {
        AccountAuthClient client;

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            if (requestCode == REQUEST_ONBOARDING && client != null) {
                client.onOnboardingResult(data);
            }
        }
    }
}
