package unnamed;

import java.util.List;
import timber.log.Timber;

/**
 * Brings the user's test results in step with the server: the respondents first, then their
 * answers. Each server response is saved before the next step starts, and the user's test-result
 * refresh time is stamped at the end.
 */
public class PlainPromoSubjectProvider extends SyncManager<User> {
    private final UserCursorMapper userStore = new UserCursorMapper();
    private final ProblemRespondentMapper respondentStore = new ProblemRespondentMapper();
    private final ProblemRespondentAnswerMapper answerStore = new ProblemRespondentAnswerMapper();

    public PlainPromoSubjectProvider(ProblemApi api, Database database) {
        super(api, database);
    }

    /**
     * Test results keep their own refresh time, apart from the user's refreshed_at.
     */
    @Override
    public boolean isSyncNeeded(long expirationDelta) {
        // needsSync logs and returns false when syncObject is null.
        return needsSync(syncObject != null ? syncObject.getRefreshedAtTestResults() : null, expirationDelta);
    }

    private void notifyComplete() {
        syncObject.setRefreshedAtTestResults(DateUtils.nowUtc());
        saveAndCompleteSync(userStore);
    }

    private void pullAnswers() {
        List<SyncMarker> answers = database.querySummaries(answerStore, true, null, null, null, null, null, null);

        Timber.i("%s api postProblemRespondentAnswers call...", DateUtils.formatCurrentTime());
        api.fetchRespondentAnswers(answers, new ProblemApi.ResultCallback<List<ProblemRespondentAnswer>>() {
            @Override
            public void onResult(List<ProblemRespondentAnswer> result) {
                if (saveSyncRecords(answerStore, result))
                    notifyComplete();
            }
        }, failSyncCallback());
    }

    private void pullRespondents() {
        String where = DatabaseSchema.problemRespondentUserId + "=?";
        String[] args = new String[] { Long.toString(syncObject.getId()) };
        List<SyncMarker> respondents = database.querySummaries(respondentStore, true, where, args, null, null, null, null);

        Timber.i("%s api postProblemRespondents call...", DateUtils.formatCurrentTime());
        api.fetchRespondents(respondents, new ProblemApi.ResultCallback<List<ProblemRespondent>>() {
            @Override
            public void onResult(List<ProblemRespondent> result) {
                if (saveSyncRecords(respondentStore, result))
                    pullAnswers();
            }
        }, failSyncCallback());
    }

    @Override
    public void sync() {
        markSyncing();
        if (syncObject != null) {
            pullRespondents();
        } else {
            failSync("Failed to initialize syncObject!");
        }
    }
}
