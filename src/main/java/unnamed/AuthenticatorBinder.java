package unnamed;

import android.accounts.AbstractAccountAuthenticator;
import android.accounts.Account;
import android.accounts.AccountAuthenticatorResponse;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.obvono.common.activity.DefaultVtAccountAuthenticatorActivity;
import com.obvono.common.activity.VtAccountAuthenticatorActivity;

/**
 * The system's authenticator for the app's account type. Adding an account, and asking for a token
 * the AccountManager does not hold, both open the onboarding screens, which answer the response
 * when they finish.
 */
public class AuthenticatorBinder extends AbstractAccountAuthenticator {

    private final Context context;

    public AuthenticatorBinder(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public Bundle addAccount(AccountAuthenticatorResponse response, String accountType, String authTokenType,
                             String[] requiredFeatures, Bundle options) {
        Intent intent = onboardingIntent(response, authTokenType);
        intent.putExtra("initial_view", VtAccountAuthenticatorActivity.InitialView.WELCOME.getValue());
        Bundle result = new Bundle();
        result.putParcelable(AccountManager.KEY_INTENT, intent);
        return result;
    }

    /**
     * Called when the AccountManager has no token of that type for the account, and to confirm or
     * update the account's credentials: the user signs in again, with the account's name filled in.
     */
    @Override
    public Bundle getAuthToken(AccountAuthenticatorResponse response, Account account, String authTokenType,
                               Bundle options) {
        Intent intent = onboardingIntent(response, authTokenType);
        intent.putExtra("initial_view", VtAccountAuthenticatorActivity.InitialView.SIGNIN.getValue());
        intent.putExtra("default_email", account.name);
        Bundle result = new Bundle();
        result.putParcelable(AccountManager.KEY_INTENT, intent);
        return result;
    }

    private Intent onboardingIntent(AccountAuthenticatorResponse response, String authTokenType) {
        Intent intent = new Intent(context, DefaultVtAccountAuthenticatorActivity.class);
        intent.putExtra(AccountManager.KEY_ACCOUNT_AUTHENTICATOR_RESPONSE, response);
        intent.putExtra("auth_type", authTokenType == null ? AccountAuthClient.AUTH_TYPE_REGISTERED : authTokenType);
        return intent;
    }

    @Override
    public Bundle editProperties(AccountAuthenticatorResponse response, String accountType) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Bundle confirmCredentials(AccountAuthenticatorResponse response, Account account, Bundle options) {
        return getAuthToken(response, account, null, options);
    }

    @Override
    public String getAuthTokenLabel(String authTokenType) {
        return authTokenType;
    }

    @Override
    public Bundle updateCredentials(AccountAuthenticatorResponse response, Account account, String authTokenType,
                                    Bundle options) {
        return getAuthToken(response, account, authTokenType, options);
    }

    @Override
    public Bundle hasFeatures(AccountAuthenticatorResponse response, Account account, String[] features) {
        Bundle result = new Bundle();
        result.putBoolean(AccountManager.KEY_BOOLEAN_RESULT, false);
        return result;
    }
}
