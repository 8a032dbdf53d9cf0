package unnamed;

import java.util.List;
import timber.log.Timber;

/**
 * Brings the subject tables in step with the server for the signed-in user. A targeted app first
 * reads its target subject and makes it the selected one. Then the subjects and the problem
 * subjects are compared, and the user's refreshed_at is stamped at the end.
 */
public class PromoSubjectProvider extends SyncManager<User> {
    private final boolean targetedApp;
    private final ProblemRepository problemRepository;
    private final AppPreferences preferences;
    private final UserCursorMapper userStore = new UserCursorMapper();
    private final SubjectCursorMapper subjectStore = new SubjectCursorMapper();
    private final ProblemSubjectMapper problemSubjectStore = new ProblemSubjectMapper();

    public PromoSubjectProvider(boolean targetedApp, ProblemApi api, Database database,
                                ProblemRepository problemRepository, AppPreferences preferences) {
        super(api, database);
        this.targetedApp = targetedApp;
        this.problemRepository = problemRepository;
        this.preferences = preferences;
    }

    private void notifyComplete() {
        syncObject.setRefreshedAt(DateUtils.nowUtc());
        saveAndCompleteSync(userStore);
    }

    private void pullProblemSubjects() {
        List<SyncMarker> markers = database.querySummaries(problemSubjectStore, true, null, null, null, null, null, null);

        Timber.i("%s api postProblemSubjects call...", DateUtils.formatCurrentTime());
        api.fetchSubjectTree(markers, new ProblemApi.ResultCallback<List<Topic>>() {
            @Override
            public void onResult(List<Topic> result) {
                if (saveSyncRecords(problemSubjectStore, result))
                    notifyComplete();
            }
        }, failSyncCallback());
    }

    private void pullSubjects() {
        List<SyncMarker> markers = database.querySummaries(subjectStore, true, null, null, null, null, null, null);

        Timber.i("%s api postSubjects call...", DateUtils.formatCurrentTime());
        api.fetchAllSubjects(markers, new ProblemApi.ResultCallback<List<Subject>>() {
            @Override
            public void onResult(List<Subject> result) {
                if (saveSyncRecords(subjectStore, result))
                    pullProblemSubjects();
            }
        }, failSyncCallback());
    }

    /**
     * The target subject becomes the selected problem subject, so the subject screens open on it.
     */
    private void pullTargetSubject() {
        api.fetchTargetSubjects(new ProblemApi.ResultCallback<SubjectMapping>() {
            @Override
            public void onResult(SubjectMapping mapping) {
                preferences.setTargetSubjectId(mapping.getSubjectId());
                preferences.setTargetProblemSubjectId(mapping.getProblemSubjectId());
                problemRepository.loadProblem(mapping.getProblemSubjectId());
                pullSubjects();
            }
        }, failSyncCallback());
    }

    @Override
    public void sync() {
        markSyncing();
        if (syncObject == null) {
            failSync("Failed to initialize syncObject!");
        } else if (targetedApp) {
            pullTargetSubject();
        } else {
            pullSubjects();
        }
    }
}
