package unnamed;

import android.content.Intent;
import android.graphics.Point;

/**
 * Implemented by the activity hosting the onboarding screens (welcome, sign in, register). The
 * screens switch between each other, finish the account flow and log their analytics through it.
 */
public interface OnboardingHost extends OnboardingAnalytics {

    /**
     * The onboarding screen an analytics event belongs to.
     */
    enum Screen {
        Welcome("Welcome"),
        SignIn("Sign In"),
        Register("Register");

        private String value;
        Screen(String value) { this.value = value; }
        public String getValue() { return value; }
    }

    /**
     * What happened on the screen. The value is the name of the analytics event.
     */
    enum Action {
        View("View"),
        Selected("Selected"),
        Submit("Submit");

        private String value;
        Action(String value) { this.value = value; }
        public String getValue() { return value; }
    }

    /**
     * The element the user acted on.
     */
    enum Target {
        ForgotPassword("Forgot Password"),
        ContinueAsGuest("Continue As Guest"),
        SwipeLeft("Swipe Left"),
        SwipeRight("Swipe Right");

        private String value;
        Target(String value) { this.value = value; }
        public String getValue() { return value; }
    }

    /**
     * The outcome of a submitted form. "Error" is what the application's receiver checks for.
     */
    enum Outcome {
        Success("Success"),
        Error("Error"),
        UserError("User Error");

        private String value;
        Outcome(String value) { this.value = value; }
        public String getValue() { return value; }
    }

    /**
     * Size of the area the screens are shown in; the background images are made to fit it.
     * Both values are 0 before the first layout.
     */
    Point getContainerSize();

    void showWelcome();

    void showRegister();

    void showSignIn();

    /**
     * A sign in or a registration succeeded. The intent carries the account name and type, the
     * auth token and the "user_id".
     */
    void onAuthSuccess(Intent intent);

    /**
     * An upgrade of a guest succeeded. The intent carries the same extras as onAuthSuccess plus
     * "user_id_upgraded".
     */
    void onRegisterSuccess(Intent intent);

    /**
     * The user chose to go on without signing in, from the given screen.
     */
    void onContinueAsGuest(Screen screen);
}
