package unnamed;

/**
 * Receives the analytics of the onboarding screens.
 */
public interface OnboardingAnalytics {

    void logView(OnboardingHost.Screen screen, OnboardingHost.Action action);

    void logAction(OnboardingHost.Screen screen, OnboardingHost.Action action, OnboardingHost.Target target);

    /**
     * detail is the message shown to the user, or null.
     */
    void logResult(OnboardingHost.Screen screen, OnboardingHost.Action action, OnboardingHost.Outcome outcome, String detail);
}
