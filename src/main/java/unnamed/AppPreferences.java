/*
 * Wraps the app's default SharedPreferences in typed getters and setters grouped by feature:
 * profile, question-of-the-day notifications, login, debug screenshots, recent-subject cache,
 * tutor request draft, promo, rate-us prompt and A/B testing. Every setter opens its own editor
 * and calls apply(), which updates the in-memory values at once and writes to disk in the
 * background. Getters return a fixed default when a key is absent. Some promo keys and all rate-us
 * keys append a user id, so each user keeps separate values.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class AppPreferences
{
    private SharedPreferences preferences;

    public AppPreferences(Context context)
    {
        // getDefaultSharedPreferences returns the package's shared default file, so values written
        // here are visible to any other code that reads the same defaults.
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    // Specifies the user's zip code, in string format
    private final String zipCodeKey = "zipCode";

    // Specifies the subject ID last selected by the user.
    private final String lastSelectedSubjectIdKey = "lastSelectedProblemSubjectId";

    // True if the user has already been prompted to view the question of the day at least once.
    private final String hasShownQotdPromptKey = "hasShownQotdPrompt";

    public String getZipCode()
    {
        // null means no zip code has been saved.
        return preferences.getString(zipCodeKey, null);
    }

    public void setZipCode(String val)
    {
        // Passing null removes the key, so getZipCode() returns null again.
        preferences.edit().putString(zipCodeKey, val).apply();
    }

    public long getLastSelectedProblemSubjectId()
    {
        // Returns 0 when no subject has been chosen yet; a stored id of 0 reads the same way.
        return preferences.getLong(lastSelectedSubjectIdKey, 0);
    }

    public void setLastSelectedProblemSubjectId(long val)
    {
        preferences.edit().putLong(lastSelectedSubjectIdKey, val).apply();
    }

    public boolean getHasShownQotdPrompt()
    {
        // Stays false until setHasShownQotdPrompt(true) is called.
        return preferences.getBoolean(hasShownQotdPromptKey, false);
    }

    public void setHasShownQotdPrompt(boolean val)
    {
        preferences.edit().putBoolean(hasShownQotdPromptKey, val).apply();
    }

    // -----------------------------------------------------------------------------------------------------------
    // Push Notification Settings
    // -----------------------------------------------------------------------------------------------------------

    // True if QOTD notifications are enabled
    public boolean getQotdEnableNotifications()
    {
        // Notifications are off until the flag is set to true.
        return preferences.getBoolean("qotdEnableNotifications", false);
    }

    public void setQotdEnableNotifications(boolean val)
    {
        preferences.edit().putBoolean("qotdEnableNotifications", val).apply();
    }

    // The hour of the day (0 - 23) at which to display a QOTD notification
    public int getQotdNotificationTime()
    {
        // The hour is stored as a string and then parsed. A missing key gives "12", which returns
        // 12, and a stored "7" returns 7. No range check is applied, and a non-numeric value
        // throws NumberFormatException.
        return Integer.parseInt(preferences.getString("qotdNotificationTime", "12"));
    }

    // ---------------------------------------------------------------------------------------------------------------------
    // Authentication Settings
    // ---------------------------------------------------------------------------------------------------------------------

    // The ID of the last user that was logged in.
    private final String lastAuthUserIdKey = "lastAuthenticatedUserId";
    public long getLastAuthenticatedUserId()
    {
        // Returns 0 when no login has been recorded.
        return preferences.getLong(lastAuthUserIdKey, 0);
    }

    public void setLastAuthenticatedUserId(long val)
    {
        preferences.edit().putLong(lastAuthUserIdKey, val).apply();
    }

    // The authentication token for the last user that was logged in.
    private final String lastAuthTokenKey = "lastAuthenticatedAuthToken";
    public String getLastAuthenticatedAuthToken()
    {
        // null when no token has been stored; setLastAuthenticatedAuthToken(null) removes it.
        return preferences.getString(lastAuthTokenKey, null);
    }

    public void setLastAuthenticatedAuthToken(String val)
    {
        preferences.edit().putString(lastAuthTokenKey, val).apply();
    }

    // ---------------------------------------------------------------------------------------------------------------------
    // Debug Settings
    // ---------------------------------------------------------------------------------------------------------------------

    public long getDebugScreenshotsProblemId() {
        // Returns 0 when no debug problem has been picked.
        return preferences.getLong("debugScreenshotsProblemId", 0);
    }

    public void setDebugScreenshotsProblemId(long problemId) {
        preferences.edit().putLong("debugScreenshotsProblemId", problemId).apply();
    }

    public String getDebugScreenshotsProblemDisplayName() {
        // The debug name getters return null until their setters are called.
        return preferences.getString("debugScreenshotsProblemDisplayName", null);
    }

    public void setDebugScreenshotsProblemDisplayName(String problemName) {
        preferences.edit().putString("debugScreenshotsProblemDisplayName", problemName).apply();
    }

    public String getDebugScreenshotsProblemSubjectName() {
        return preferences.getString("debugScreenshotsProblemSubjectName", null);
    }

    public void setDebugScreenshotsProblemSubjectName(String subjectName) {
        preferences.edit().putString("debugScreenshotsProblemSubjectName", subjectName).apply();
    }

    public void setDebugScreenshotsProblemSubjectId(long subjectId) {
        preferences.edit().putLong("debugScreenshotsProblemSubjectId", subjectId).apply();
    }


    // If we should have the firing of QOTD notifications happen every minute.
    public boolean getDebugToggleQotdNotifyEveryMinute()
    {
        // false unless it has been set.
        return preferences.getBoolean("debugToggleQotdNotifyEveryMinute", false);
    }

    public void setDebugToggleQotdNotifyEveryMinute(boolean val)
    {
        preferences.edit().putBoolean("debugToggleQotdNotifyEveryMinute", val).apply();
    }
    // ---------------------------------------------------------------------------------------------------------------------
    // Miscellaneous Helpers, others
    // ---------------------------------------------------------------------------------------------------------------------

    /*
     * Schedules or cancels the QOTD notifications, according to the user's preferred notification time.
     */
    public static void scheduleQotdNotification(AppPreferences preferences, NotificationScheduler notificationScheduler) {
        boolean enableNotifications = preferences.getQotdEnableNotifications();
        // The hour is read even when notifications are off. An unparsable stored hour therefore
        // throws here before cancelNotifications() is reached.
        int time = preferences.getQotdNotificationTime();

        if(enableNotifications){
             notificationScheduler.scheduleNotifications(time, 0); // schedule minute 0 of the given hour
        }
        else{
            notificationScheduler.cancelNotifications();
        }
    }

    // ---------------------------------------------------------------------------------------------------------------------
    // local MRU list cache prefs
    // ---------------------------------------------------------------------------------------------------------------------

    // set locally stored MRU list; null clears it together with the last selected subject
    public void setMruSubjectList(String mruJsonCompactArray)
    {
        if (mruJsonCompactArray == null)
        {
            // All three keys are removed in one edit, so the list and the last subject disappear
            // together. After this, getMruLastSubject() returns null.
            preferences.edit().remove("mruSubjectList")
                .remove("mruLastSubjectName")
                .remove("mruLastSubjectId").apply();
        }
        else
        {
            // Replaces only the list; the stored last subject is kept.
            preferences.edit().putString("mruSubjectList", mruJsonCompactArray).apply();
        }
    }

    // get locally stored MRU list
    public String getMruSubjectList()
    {
        return preferences.getString("mruSubjectList", null);
    }

    // set locally stored last selected topic
    public void setMruLastSubject(Topic subject) {

        // The name and the id are written in one edit. A null subject throws NullPointerException
        // at getSubject().
        preferences.edit().putString("mruLastSubjectName", subject.getSubject())
                          .putLong("mruLastSubjectId", subject.getId())
                          .apply();
    }

    // get locally stored last selected subject
    public Topic getMruLastSubject()
    {
        String lastSubjectName = preferences.getString("mruLastSubjectName", null);

        Topic lastSubject = null;
        // The name is the presence marker. Without it no Topic is built and null is returned, even
        // if an id is stored.
        if (lastSubjectName != null) {
            lastSubject = new Topic();
            lastSubject.setSubject(lastSubjectName);
            // Falls back to -1 when the name exists but the id key does not.
            lastSubject.setId(preferences.getLong("mruLastSubjectId", -1));
        }

        return lastSubject;
    }

    // ---------------------------------------------------------------------------------------------------------------------
    // tutor request
    // ---------------------------------------------------------------------------------------------------------------------


    // get locally stored first name
    public String getTutorRequestFirstName()
    {
        // The key uses a lower-case f ("tutorRequestfirstName"). Readers and writers must use this
        // exact spelling, or saved values are not found.
        return preferences.getString("tutorRequestfirstName", null);
    }
    public void setTutorRequestFirstName(String firstName)
    {
        preferences.edit().putString("tutorRequestfirstName", firstName).apply();
    }

    public void setTutorRequestLastName(String lastName)
    {
        // Follows the same lower-case pattern: "tutorRequestlastName".
        preferences.edit().putString("tutorRequestlastName", lastName).apply();
    }

    public String getTutorRequestEmail()
    {
        return preferences.getString("tutorRequestEmail", null);
    }
    public void setTutorRequestEmail(String email)
    {
        preferences.edit().putString("tutorRequestEmail", email).apply();
    }

    public String getTutorRequestPhone()
    {
        return preferences.getString("tutorRequestPhone", null);
    }
    public void setTutorRequestPhone(String phone)
    {
        preferences.edit().putString("tutorRequestPhone", phone).apply();
    }

    public String getTutorRequestZipCode()
    {
        return preferences.getString("tutorRequestZipCode", null);
    }
    public void setTutorRequestZipCode(String zipCode)
    {
        preferences.edit().putString("tutorRequestZipCode", zipCode).apply();
    }

    public void setTutorRequestMessage(String message)
    {
        preferences.edit().putString("tutorRequestMessage", message).apply();
    }

    public boolean getTutorRequestHasDataSaved()
    {
        // Set by the tutor request store after it writes the fields; false when no draft exists.
        return preferences.getBoolean("tutorRequestHasDataSaved", false);
    }

    public void setTutorRequestHasDataSaved(boolean hasDataSaved)
    {
        preferences.edit().putBoolean("tutorRequestHasDataSaved", hasDataSaved).apply();
    }

    // ---------------------------------------------------------------------------------------------------------------------
    // promo
    // ---------------------------------------------------------------------------------------------------------------------

    public long getTargetSubjectId()
    {
        // Returns 0 when no target subject is stored.
        return preferences.getLong("targetSubjectId", 0);
    }

    public void setTargetSubjectId(long subjectId)
    {
        preferences.edit().putLong("targetSubjectId", subjectId).apply();
    }

    public void setTargetProblemSubjectId(long problemSubjectId)
    {
        preferences.edit().putLong("targetProblemSubjectId", problemSubjectId).apply();
    }

    public boolean getPromoEnabledSubjectsExist()
    {
        // false by default.
        return preferences.getBoolean("promoEnabledSubjectsExist", false);
    }

    public void setPromoEnabledSubjectsExist(boolean promoEnabledSubjectsExist)
    {
        preferences.edit().putBoolean("promoEnabledSubjectsExist", promoEnabledSubjectsExist).apply();
    }

    public boolean getHasRequestedFreeTrial(long userId)
    {
        // The user id is appended with no separator: user 42 reads "hasRequestedFreeTrial42",
        // independent of other users.
        return preferences.getBoolean("hasRequestedFreeTrial" + userId, false);
    }

    public void setHasRequestedFreeTrial(long userId, boolean value)
    {
        preferences.edit().putBoolean("hasRequestedFreeTrial" + userId, value).apply();
    }

    public boolean getNeverSeeRecruitmentMessage(long userId)
    {
        // Uses the same per-user scheme: user 42 reads "neverSeeRecruitmentMessage42".
        return preferences.getBoolean("neverSeeRecruitmentMessage" + userId, false);
    }

    public void setNeverSeeRecruitmentMessage(long userId, boolean value)
    {
        preferences.edit().putBoolean("neverSeeRecruitmentMessage" + userId, value).apply();
    }

    // ---------------------------------------------------------------------------------------------------------------------
    // rate us
    // ---------------------------------------------------------------------------------------------------------------------

    public boolean getRateDontShow(long userId)
    {
        // Rate-us keys add an underscore before the id: user 42 reads "rateDontShow_42".
        return preferences.getBoolean("rateDontShow_" + Long.toString(userId), false);
    }

    public void setRateDontShow(long userId, boolean value)
    {
        preferences.edit().putBoolean("rateDontShow_" + Long.toString(userId), value).apply();
    }

    public int getTotalLaunchCount(long userId)
    {
        // Returns 0 for a user with no launches recorded.
        return preferences.getInt("totalLaunchCount_" + Long.toString(userId), 0);
    }

    public void incrementTotalLaunchCount(long userId)
    {
        // Read-then-write: a missing key counts as 0, so the first call stores 1, and a stored 3
        // becomes 4. Because apply() updates memory at once, back-to-back calls on one thread see
        // each other's result.
        int totalLaunchCount = getTotalLaunchCount(userId) + 1;
        preferences.edit().putInt("totalLaunchCount_" + Long.toString(userId), totalLaunchCount).apply();
    }

    public void setTotalLaunchCount(long userId, int value)
    {
        preferences.edit().putInt("totalLaunchCount_" + Long.toString(userId), value).apply();
    }

    public long getAbsoluteFirstLaunchTimeStamp(long userId)
    {
        // -1 means no first launch has been recorded; the units of the stored value are set by
        // callers.
        return preferences.getLong("absoluteFirstLaunchTimeStamp_" + Long.toString(userId), -1l);
    }

    public void setAbsoluteFirstLaunchTimeStamp(long userId, long value)
    {
        preferences.edit().putLong("absoluteFirstLaunchTimeStamp_" + Long.toString(userId), value).apply();
    }

    public int getLaunchesSinceLastPrompt(long userId)
    {
        // Returns 0 when no launch has been counted since the last prompt, or ever.
        return preferences.getInt("launchesSinceLastPrompt_" + Long.toString(userId), 0);
    }

    public void setLaunchesSinceLastPrompt(long userId, int value)
    {
        preferences.edit().putInt("launchesSinceLastPrompt_" + Long.toString(userId), value).apply();
    }

    public void incrementLaunchesSinceLastPrompt(long userId)
    {
        // Uses the same read-then-write as the total count, so an absent value becomes 1.
        int launchesSinceLastPrompt = getLaunchesSinceLastPrompt(userId) + 1;
        preferences.edit().putInt("launchesSinceLastPrompt_" + Long.toString(userId), launchesSinceLastPrompt).apply();
    }

    public long getAbsoluteLastPromptTimeStamp(long userId)
    {
        // -1 until a prompt time is stored.
        return preferences.getLong("absoluteLastPromptTimeStamp_" + Long.toString(userId), -1l);
    }

    public void setAbsoluteLastPromptTimeStamp(long userId, long value)
    {
        preferences.edit().putLong("absoluteLastPromptTimeStamp_" + Long.toString(userId), value).apply();
    }

    public boolean getRateUsRecordedGoodPromoterScore(long userId)
    {
        // Unlike the others in this group, this key has no underscore: user 7 reads
        // "rateUsRecordedGoodPromoterScore7".
        return preferences.getBoolean("rateUsRecordedGoodPromoterScore" + Long.toString(userId), false);
    }

    public void setRateUsRecordedGoodPromoterScore(long userId, boolean value)
    {
        preferences.edit().putBoolean("rateUsRecordedGoodPromoterScore" + Long.toString(userId), value).apply();
    }

    // ---------------------------------------------------------------------------------------------------------------------
    // AB testing
    // ---------------------------------------------------------------------------------------------------------------------

    public String getAbTestingUserId()
    {
        // null until an id is assigned.
        return preferences.getString("abTestingUserId", null);
    }

    public void setAbTestingUserId(String userId)
    {
        preferences.edit().putString("abTestingUserId", userId).apply();
    }

    public Long getAbTestingDidRegisterVtUserId()
    {
        // -1 is the sentinel for "not registered".
        long rv = preferences.getLong("abTestingDidRegisterVtUserId", -1);

        // A stored -1 also reads as null, so setAbTestingDidRegisterVtUserId(-1) behaves the same
        // as never setting it. Any other value is boxed and returned.
        if (rv == -1)
        {
            return null;
        }

        return rv;
    }

    public void setAbTestingDidRegisterVtUserId(long userId)
    {
        preferences.edit().putLong("abTestingDidRegisterVtUserId", userId).apply();
    }
}
