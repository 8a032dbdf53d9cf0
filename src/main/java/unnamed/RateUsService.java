/*
 * Decides, each time accepts is called with an activity, whether to ask the user for a rating. It
 * keeps launch counters and timestamps per active subject in AppPreferences. Only drawer
 * activities other than RecommendActivity qualify; other screens just bump the counters. Once the
 * initial thresholds (total launches and days since first launch) are met, and either no prompt
 * has been recorded or enough launches and days have passed since the last one, it shows
 * RateUsDialog if a good promoter score was recorded, or opens RecommendActivity to collect a
 * score otherwise. Score, not-now and never events come back over the event bus on the main
 * thread.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.widget.Toast;

import com.obvono.learningtools.activity.DrawerActivity;
import com.obvono.learningtools.activity.RecommendActivity;
import com.obvono.learningtools.activity.VTActivity;
import com.obvono.learningtools.apbiology.R;
import com.obvono.learningtools.dialog.RateUsDialog;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.List;
import timber.log.Timber;

public class RateUsService implements ActivityCallbacks, ActivityFilter, RateUsDialog.RateListener
{
    private final AppPreferences preferences;
    private final Context context;
    private final ProblemApi api;
    private final ApiService eventBus;
    /**
     * Supplies the active subject, whose id keys every preference read and write here.
     */
    private final SyncStore activityProvider;

    /**
     * Set when the dialog is shown on behalf of RecommendActivity, so that dismissDialog also
     * finishes that activity; it is cleared once used.
     */
    private boolean shouldFinishActivity;
    /**
     * The activity that dialogs and intents are shown from: the last eligible activity passed to
     * accepts, or the RecommendActivity that reported a high score.
     */
    private VTActivity activity;
    private RateUsDialog rateDialog;

    public RateUsService(final Context context, final ProblemApi api, final ApiService eventBus,
                         final SyncStore activityProvider, final AppPreferences preferences)
    {
        shouldFinishActivity = false;

        // User will be prompted THE FIRST time after they have opened app this many times
        this.minLaunchesInitial = 4;
        // User will not be prompted UNTIL after they have opened the app for at least this many days
        this.minDaysInitial = 5;

        // User will be prompted if they have opened app this many more times since previous
        // prompt
        minLaunches = 4;
        // User will be prompted if they have opened app for this many days since previous
        // prompt
        minDays = 5;
        minNetPromoterScore = 9;

        this.preferences = preferences;
        this.context = context;
        this.api = api;
        this.eventBus = eventBus;
        this.activityProvider = activityProvider;
        // Every instance subscribes in its constructor, which is why each onEvent handler first
        // checks that it is the service the activity holds.
        this.eventBus.register(this);
    }

    private boolean isRateEligibleActivity(VTActivity activity)
    {
        return !(activity instanceof RecommendActivity) && activity instanceof DrawerActivity;
    }

    /**
     * Order matters. For eligible activities, a rated flag or a missing Play Store returns before
     * any counter moves. Otherwise both counters are incremented before the thresholds are read.
     * Example with the defaults: the 4th eligible launch at least 5 days after the first passes
     * the initial check.
     */
    @Override
    public boolean accepts(VTActivity activity)
    {
        if (!isRateEligibleActivity(activity))
        {
            logMessage("Activity not included for rating prompt consideration, just incrementing counters");
            preferences.incrementTotalLaunchCount(getCurrentSubjectId());
            preferences.incrementLaunchesSinceLastPrompt(getCurrentSubjectId());
            return false;
        }

        // Stored before the remaining checks, so later dialogs and intents use this activity even
        // when this call returns false.
        this.activity = activity;

        if (hasRated())
        {
            logMessage("User specified to not be asked again or have already placed a rating, not showing dialog");

            return false;
        }

        if (!isPlayStoreInstalled())
        {
            logMessage("Device doesn't have play store, not showing dialog");

            return false;
        }

        if (activity != null)
            logMessage("Current screen: " + activity.getScreen());

        // Increment the total number of app launches
        preferences.incrementTotalLaunchCount(getCurrentSubjectId());
        int totalLaunches = preferences.getTotalLaunchCount(getCurrentSubjectId());
        logMessage("Total launches: " + String.valueOf(totalLaunches));

        long now = System.currentTimeMillis();
        long firstLaunchMs = preferences.getAbsoluteFirstLaunchTimeStamp(getCurrentSubjectId());

        // Check if this is the first time the app has been opened, and save it if it is
        if (isFirstLaunch(firstLaunchMs))
        {
            logMessage("this is the first time we've opened the app");
            firstLaunchMs = now;
            preferences.setAbsoluteFirstLaunchTimeStamp(getCurrentSubjectId(), now);
        }

        long lastPromptMs = preferences.getAbsoluteLastPromptTimeStamp(getCurrentSubjectId());

        // Increment the count of launches since last prompt
        preferences.incrementLaunchesSinceLastPrompt(getCurrentSubjectId());
        int launchesSinceLastPrompt = preferences.getLaunchesSinceLastPrompt(getCurrentSubjectId());

        if (hasEnoughLaunchesForInitial(totalLaunches) && hasElapsedDaysForInitial(now, firstLaunchMs))
        {
            logMessage("requirements for initial prompt are met");
        }
        else
        {
            // Returning here leaves the last-prompt timestamp and the since-prompt counter
            // untouched, apart from the increment above.
            return false;
        }

        // Check if enough app launches and elapsed days have been met to want to show another net
        // promoter score prompt
        if (hasSeenPrompt(lastPromptMs) || (hasEnoughLaunches(launchesSinceLastPrompt) && hasElapsedDays(now, lastPromptMs)))
        {
            boolean showingDialog = true;
            // Without a recorded good score, RecommendActivity is started instead, and true is
            // still returned.
            if (preferences.getRateUsRecordedGoodPromoterScore(getCurrentSubjectId()))
            {
                showingDialog = showDialog();
            }
            else
            {
                Intent livePrintIntent = new Intent(this.activity, RecommendActivity.class);
                this.activity.startActivity(livePrintIntent);
            }
            // Both branches reset the since-prompt state, so the next prompt again needs 4
            // launches and 5 days.
            preferences.setAbsoluteLastPromptTimeStamp(getCurrentSubjectId(), now);
            preferences.setLaunchesSinceLastPrompt(getCurrentSubjectId(), 0);
            return showingDialog;
        }
        return false;
    }

    private boolean isFirstLaunch(long absoluteFirstPromptTimeStamp)
    {
        return absoluteFirstPromptTimeStamp == -1;
    }

    /**
     * Compares elapsed milliseconds with minDays days of 86,400,000 ms each; for example, 5 days
     * is 432,000,000 ms, so 4.9 days elapsed is false. The log shows whole days, rounded down.
     */
    private boolean hasElapsedDays(long now, long lastPromptMs)
    {
        boolean elapsedDays = (now - lastPromptMs) >= (minDays * 86400000L);
        logMessage("Have " + (elapsedDays ? "" : "NOT ") + "met minimum number of days since last prompt (minimum: " + String.valueOf(minDays)
                + ", current:" + String.valueOf((now - lastPromptMs) / 86400000L) + " days)");
        return elapsedDays;
    }

    private boolean hasEnoughLaunches(int launchesSinceLastPrompt)
    {
        boolean enoughLaunches = launchesSinceLastPrompt >= minLaunches;
        logMessage("Have " + (enoughLaunches ? "" : "NOT ") + "met minimum number of launches since last prompt (minimum: " + String.valueOf(minLaunches)
                + ", current:" + String.valueOf(launchesSinceLastPrompt) + " launches)");
        return enoughLaunches;
    }

    /**
     * Returns true when the stored timestamp is -1, meaning no prompt time has been saved; the log
     * wording follows that reading.
     */
    private boolean hasSeenPrompt(long absolutePromptTimeStamp)
    {
        boolean seenPrompt = absolutePromptTimeStamp == -1;
        logMessage("User has " + (seenPrompt ? "NOT " : "") + "seen the prompt before");
        return seenPrompt;
    }

    private boolean hasElapsedDaysForInitial(long now, long firstPromptMs)
    {
        boolean elapsedDays = (now - firstPromptMs) >= (minDaysInitial * 86400000L);
        logMessage("Have " + (elapsedDays ? "" : "NOT ") + "met minimum number of days for initial prompt (minimum: " + String.valueOf(minDaysInitial)
                + ", current:" + String.valueOf((now - firstPromptMs) / 86400000L) + " days)");
        return elapsedDays;
    }

    private boolean hasEnoughLaunchesForInitial(int totalLaunches)
    {
        boolean enoughLaunches = totalLaunches >= minLaunchesInitial;
        logMessage("Have " + (enoughLaunches ? "" : "NOT ") + "met minimum number of launches for initial prompt (minimum: " + String.valueOf(minLaunchesInitial)
                + ", current:" + String.valueOf(totalLaunches) + " launches)");
        return enoughLaunches;
    }

    /**
     * -1 when no subject is active, so preferences are then read and written under key -1.
     */
    private long getCurrentSubjectId()
    {
        return activityProvider.getActive() != null ? activityProvider.getActive().getId() : -1L;
    }

    /**
     * The don't-show flag is set by "rate it now", "no thanks" and the never action.
     */
    public boolean hasRated()
    {
        return preferences.getRateDontShow(getCurrentSubjectId());
    }

    private boolean showDialog()
    {
        return showRateDialog();

    }

    /**
     * Needs both activity and context. If a fragment with the dialog tag is already attached, it
     * reports true without adding a second dialog.
     */
    public boolean showRateDialog()
    {

        if (!(activity != null && context != null))
        {
            Timber.w("Activity or context was null in rate us service");
            return false;
        }

        if (activity.getSupportFragmentManager().findFragmentByTag("rateUsDialogFragmentTag") != null)
        {
            return true;
        }
        else
        {

            rateDialog = RateUsDialog.newInstance(activity.getScreen(), context.getString(R.string.title_rate_us, context.getString(R.string.app_name)),
                    context.getString(R.string.message_rate_us), context.getString(R.string.rate_us_rate_it_now), context.getString(R.string.rate_us_remind_me_later),
                    context.getString(R.string.rate_us_no_thanks), this);
            // Non-cancelable, so back presses and outside touches don't close it; it closes
            // through its buttons, which call dismissDialog.
            rateDialog.setCancelable(false);
            rateDialog.show(activity.getSupportFragmentManager(), "rateUsDialogFragmentTag");

            return true;
        }
    }

    /**
     * Closes the dialog if one was created. When it was shown for a high score, it also finishes
     * the RecommendActivity it was shown on.
     */
    public void dismissDialog()
    {
        if (rateDialog != null)
        {
            rateDialog.dismiss();
        }

        if (shouldFinishActivity && activity != null)
        {
            shouldFinishActivity = false;
            activity.finish();
        }
    }

    /**
     * The flag is saved before the store opens, so the prompt stays off even if opening the store
     * fails.
     */
    @Override
    public void onRateMe()
    {
        preferences.setRateDontShow(getCurrentSubjectId(), true);
        openPlayStore();
        dismissDialog();
    }

    /**
     * No preference changes; accepts has already reset the since-prompt counters, so the usual
     * intervals decide the next prompt.
     */
    @Override
    public void onRemindLater()
    {
        dismissDialog();
    }

    @Override
    public void onNoThanks()
    {
        preferences.setRateDontShow(getCurrentSubjectId(), true);
        dismissDialog();
    }

    private void logMessage(String message)
    {
        Timber.i("RateUsService - %s", message);

    }

    /**
     * Opens the store listing for this app's own package through a market: URI. Any exception is
     * caught and answered with a toast and log lines.
     */
    private void openPlayStore()
    {
        if (!(activity != null && context != null))
        {
            Timber.w("Activity or context was null in rate us service");
            return;
        }

        try
        {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName())));

        }
        catch (Exception e)
        {

            Toast.makeText(activity, context.getString(R.string.error_rate_us), Toast.LENGTH_SHORT).show();

            Timber.w("Unable to launch play store from rate us service");
            logMessage("Unable to open play store, error: " + e.getMessage());

        }

    }

    /**
     * Scans the installed applications for either of the two store package names and returns true
     * on the first match.
     */
    private boolean isPlayStoreInstalled()
    {
        @SuppressWarnings("deprecation")
        List<ApplicationInfo> packages = context.getPackageManager().getInstalledApplications(PackageManager.GET_META_DATA);
        for (ApplicationInfo packageInfo : packages)
        {
            if (packageInfo.packageName.equals("com.google.market") || packageInfo.packageName.equals("com.android.vending"))
            {

                return true;
            }
        }
        return false;
    }

    /**
     * With minNetPromoterScore 9, a score of 9 or 10 records a good score and shows the rating
     * dialog on the RecommendActivity, leaving finishing to dismissDialog; if the dialog can't be
     * shown, the activity is finished at once. A score of 8 or lower just finishes it.
     */
    private void handleRecommendScore(RecommendActivity activity, int number)
    {
        if (number >= minNetPromoterScore)
        {
            preferences.setRateUsRecordedGoodPromoterScore(getCurrentSubjectId(), true);
            shouldFinishActivity = true;
            this.activity = activity;
            boolean showingDialog = showDialog();
            if (!showingDialog)
            {
                activity.finish();
            }

        }
        else
        {
            activity.finish();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(final RecommendActivity.NumberAction action)
    {
        // Each screen's service is on the bus; the one the activity holds answers.
        if (action.activity.recommendPresenter != this)
            return;
        final int number = action.number;
        // The score is handled only after the API call succeeds; on either completion outcome the
        // activity is closed without recording anything.
        api.submitRating(number, new ProblemApi.ResultCallback<NetPromoterScoreResponse>()
        {
            @Override
            public void onResult(NetPromoterScoreResponse request)
            {
                handleRecommendScore(action.activity, number);
            }
        }, new ProblemApi.CompletionCallback()
        {
            @Override
            public void onError(String errorMessage)
            {
                Timber.w(String.format("Problem posting net promoter score: %s", errorMessage));
                action.activity.finish();
            }

            @Override
            public void onSuccess()
            {
                Timber.w("Problem posting net promoter score: Unauthorized");
                action.activity.finish();
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(final RecommendActivity.NotNowAction action)
    {
        // Each screen's service is on the bus; the one the activity holds answers.
        if (action.activity.recommendPresenter != this)
            return;
        // Not now only closes the screen; no preference changes.
        action.activity.finish();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(final RecommendActivity.NeverAction action)
    {
        // Each screen's service is on the bus; the one the activity holds answers.
        if (action.activity.recommendPresenter != this)
            return;
        // Never sets the same don't-show flag that hasRated reads, so accepts stops prompting for
        // this subject.
        preferences.setRateDontShow(getCurrentSubjectId(), true);
        action.activity.finish();
    }

    /**
     * These thresholds are assigned once in the constructor: minimum score 9, 4 launches and 5
     * days, both initially and between prompts.
     */
    private final int minNetPromoterScore;
    private final int minLaunches;
    private final int minDays;
    private final int minLaunchesInitial;
    private final int minDaysInitial;
}
