/*
 * Reads the onboarding options from the launching intent into protected fields for subclasses: the
 * auth token type, a user id to upgrade, prefilled credentials, whether a return link is shown,
 * and which screen opens first.
 */
package com.obvono.common.activity;

import android.os.Bundle;

import timber.log.Timber;

public class VtAccountAuthenticatorActivity extends AccountAuthenticatorActivity {
    protected String authType;
    protected long userIdToUpgrade;
    protected String defaultEmail;
    protected String defaultPassword;
    protected boolean showReturnLink;
    protected InitialView initialView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // userIdToUpgrade is -1 both when the extra is absent and when there is no intent; with no
        // intent, the other fields stay null or false.
        userIdToUpgrade = -1;
        if (getIntent() != null) {
            authType = getIntent().getStringExtra("auth_type");
            userIdToUpgrade = getIntent().getLongExtra("user_id_to_upgrade", -1);
            // A missing auth_type becomes "anonymous".
            if (authType == null)
                authType = "anonymous";
            defaultEmail = getIntent().getStringExtra("default_email");
            defaultPassword = getIntent().getStringExtra("default_password");
            showReturnLink = getIntent().getBooleanExtra("show_return_link", false);
            // initial_view defaults to WELCOME's value 1, and a number matching no constant yields
            // null.
            initialView = InitialView.fromValue(getIntent().getIntExtra("initial_view", InitialView.WELCOME.getValue()));
        }
        Timber.d("userIdToUpgrade %d", userIdToUpgrade);

    }

    public long getUserIdToUpgrade() {
        return userIdToUpgrade;
    }

    public boolean isShowReturnLink() {
        return showReturnLink;
    }

    public enum InitialView {
        WELCOME(1),
        SIGNIN(2),
        REGISTER(3);
        private int value;

        public int getValue() {
            return value;
        }

        /**
         * Searches values() in order; for example, 3 gives REGISTER and 0 gives null.
         */
        public static InitialView fromValue(int value) {
            InitialView[] vals = values();
            for (int i = 0; i < vals.length; i++) {
                if (value == vals[i].getValue()) {
                    return vals[i];
                }
            }
            return null;
        }

        InitialView(int value) {
            this.value = value;
        }
    }


}
