package unnamed;

/**
 * Finds, creates and changes the app's account on the device and opens the onboarding screens for
 * it. Results come back through the AuthClientCallback, on any thread.
 */
public interface AuthClient {

    /**
     * Receives the results of an AuthClient. Implementers post UI work to the UI thread.
     */
    interface AuthClientCallback {
        /** No usable account of the client's type is on the device. */
        void onNoAccountExists();

        /** An account was added, by onboarding or as a guest. */
        void onAccountCreated(String accountName, String accountType);

        /** The account found belongs to a registered user. */
        void onRegisteredUserFound(long userId, String authToken);

        /** The account found belongs to a guest. */
        void onGuestUserFound(long userId, String authToken);

        /** Onboarding ended without a new account: back, "continue as guest" or cancel. */
        void onAuthCancelled();

        void onAuthError(String message);
    }

    /** A null callback drops the results. */
    void setCallback(AuthClientCallback callback);

    /**
     * Looks for an account with a token and reports it. The account named accountName is preferred
     * when given. notifyAuthFailure is passed on to the token lookup.
     */
    void checkAccounts(boolean notifyAuthFailure, String accountName);

    /** Drops the token of the user's account, so the next check asks for a new one. */
    void authorize(long userId);

    /** Opens the sign-in screen. With showReturnLink the user can go back from it. */
    void showSignIn(boolean showReturnLink);

    /** Opens the welcome screen. With enableBack the user can go on as a guest or go back. */
    void routeToSignIn(boolean enableBack);

    /** Creates a guest on the server and adds its account. */
    void createAnonymous();

    /** Opens the onboarding screens to turn the guest into a registered user. */
    void upgradeAccount(long userId);

    /** Removes the user's account, so the next check finds none. */
    void resetAccount(long userId);

    /** Gives the user's account the new email as its name. */
    void renameAccount(long userId, String email);
}
