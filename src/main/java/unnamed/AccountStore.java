package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.obvono.learningtools.LearningToolsApplication;

/**
 * Process-wide holder of the signed-in account and the current user.
 * The account is what onboarding stored for the last sign-in, registration or guest creation; it
 * is kept in preferences and loaded again at startup. The current user is the local record the
 * user session works on.
 */
public class AccountStore {

    /**
     * Broadcast of an onboarding analytics event, sent by the onboarding screens and turned into an
     * analytics event by the application. Each pair of names below is one extra seen from the
     * sending and the receiving side.
     */
    public static final String ACTION_ANALYTICS = "com.obvono.learningtools.ONBOARDING_ANALYTICS";
    public static final String ACTION_EVENT = ACTION_ANALYTICS;

    public static final String EXTRA_PAGE = "page";
    public static final String EXTRA_SCREEN = EXTRA_PAGE;

    // the onboarding action (View, Selected, Submit) is the name of the analytics event
    public static final String EXTRA_ACTION = "action";
    public static final String EXTRA_EVENT_NAME = EXTRA_ACTION;

    // the element the user acted on goes to the Action param of the analytics event
    public static final String EXTRA_USER_ACTION = "user_action";

    public static final String EXTRA_AUTH_RESULT = "auth_result";
    public static final String EXTRA_RESULT = EXTRA_AUTH_RESULT;

    public static final String EXTRA_AUTH_RESULT_DETAIL = "auth_result_detail";
    public static final String EXTRA_MESSAGE = EXTRA_AUTH_RESULT_DETAIL;

    /**
     * How the last account was authenticated by onboarding.
     */
    public enum AuthType {
        LOGIN,
        REGISTER
    }

    private static final String PREFS_NAME = "LAPPUserPrefs";
    private static final String KEY_ACCOUNT = "LAPPAccount";

    private static volatile User account;
    private static volatile User currentUser;
    private static volatile long currentUserId;
    private static volatile AuthType authType;
    private static volatile Long lastUserId;

    // ---------------------------------------------------------------------------------------------
    // Account
    // ---------------------------------------------------------------------------------------------

    /**
     * Null until onboarding stored an account or loadAccount found one.
     */
    public static User getCurrentAccount() {
        return account;
    }

    public static User getAccount() {
        return account;
    }

    /**
     * Keeps the account and saves it, so loadAccount finds it on the next start.
     */
    public static void store(User user) {
        account = user;
        preferences().edit().putString(KEY_ACCOUNT, user == null ? null : new Gson().toJson(user)).apply();
    }

    /**
     * Loads the last account stored by store. Reads preferences, so it belongs on a background
     * thread.
     */
    public static void loadAccount() {
        String json = preferences().getString(KEY_ACCOUNT, null);
        if (json != null && account == null) {
            account = new Gson().fromJson(json, User.class);
        }
    }

    public static void recordAuth(AuthType type, Long userId) {
        authType = type;
        lastUserId = userId;
    }

    public static AuthType getAuthType() {
        return authType;
    }

    /**
     * The user id recorded with the last authentication, or null.
     */
    public static Long getLastUserId() {
        return lastUserId;
    }

    // ---------------------------------------------------------------------------------------------
    // Current user
    // ---------------------------------------------------------------------------------------------

    public static User getCurrentUser() {
        return currentUser;
    }

    public static User currentUser() {
        return currentUser;
    }

    public static User getUser() {
        return currentUser;
    }

    public static void setCurrentUser(User user) {
        currentUser = user;
    }

    /**
     * Throws NullPointerException when there is no current user.
     */
    public static long getUserId() {
        return currentUser.getId();
    }

    public static long currentUserId() {
        return getUserId();
    }

    public static long getCurrentUserId() {
        return getUserId();
    }

    /**
     * Remembers the id of the user whose session is being established; getUserForSync returns it.
     */
    public static void setCurrentUserId(long id) {
        currentUserId = id;
    }

    public static long getUserForSync() {
        return currentUserId;
    }

    private static SharedPreferences preferences() {
        return LearningToolsApplication.getInstance().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }
}
