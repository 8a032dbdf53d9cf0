/*
 * Connects an AppCompat activity to the account manager's authenticator callback. onCreate takes
 * the response from the launching intent and tells it the request is continuing. finish then
 * reports the stored result, or a cancel error if no result was set.
 */
package com.obvono.common.activity;

import android.accounts.AccountAuthenticatorResponse;
import android.accounts.AccountManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public class AccountAuthenticatorActivity extends AppCompatActivity {
    private AccountAuthenticatorResponse response = null;
    private Bundle result = null;

    public final void setAuthResult(Bundle result) {
        this.result = result;
    }


    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        response = getIntent().getParcelableExtra(AccountManager.KEY_ACCOUNT_AUTHENTICATOR_RESPONSE);

        if (response != null) {
            response.onRequestContinued();
        }
    }

    @Override
    public void finish() {

        if (response != null) {
            if (result != null) {
                response.onResult(result);
            } else {
                // A null result, including one cleared with setAuthResult(null), reaches the
                // caller as ERROR_CODE_CANCELED.
                response.onError(AccountManager.ERROR_CODE_CANCELED, "canceled");
            }
            // Ensure response is only called once
            response = null;
        }
        super.finish();
    }
}
