package com.obvono.learningtools.accountauth;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import unnamed.AuthenticatorBinder;

public class VtAuthenticatorService extends Service {

    /**
     * Creates a new authenticator and returns its binder.
     */
    @Override
    public IBinder onBind(Intent bindIntent) {
        // Each bind builds a fresh AuthenticatorBinder with this service as its context.
        return new AuthenticatorBinder(this).getIBinder();
    }
}
