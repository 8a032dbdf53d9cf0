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
        database.update(userStore, syncObject);
        completeSync();
    }

    private void saveProblemSubjects(List<Topic> topics) {
        database.beginTransaction();
        try {
            for (Topic t : topics) {
                processSyncRecord(problemSubjectStore, t);
            }
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    private void pullProblemSubjects() {
        List<SyncMarker> markers = database.querySummaries(problemSubjectStore, true, null, null, null, null, null, null);

        Timber.i("%s api postProblemSubjects call...", DateUtils.formatCurrentTime());
        api.fetchSubjectTree(markers, new ProblemApi.ResultCallback<List<Topic>>() {
            @Override
            public void onResult(List<Topic> result) {
                saveProblemSubjects(result);
                notifyComplete();
            }
        }, new ProblemApi.CompletionCallback() {
            @Override
            public void onError(String message) {
                failSync(message);
            }

            @Override
            public void onSuccess() {
                failSync("Unauthorized user!");
            }
        });
    }

    private void saveSubjects(List<Subject> subjects) {
        database.beginTransaction();
        try {
            for (Subject s : subjects) {
                processSyncRecord(subjectStore, s);
            }
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    private void pullSubjects() {
        List<SyncMarker> markers = database.querySummaries(subjectStore, true, null, null, null, null, null, null);

        Timber.i("%s api postSubjects call...", DateUtils.formatCurrentTime());
        api.fetchRespondentQuestions(markers, new ProblemApi.ResultCallback<List<Subject>>() {
            @Override
            public void onResult(List<Subject> result) {
                saveSubjects(result);
                pullProblemSubjects();
            }
        }, new ProblemApi.CompletionCallback() {
            @Override
            public void onError(String message) {
                failSync(message);
            }

            @Override
            public void onSuccess() {
                failSync("Unauthorized user!");
            }
        });
    }

    /**
     * The target subject becomes the selected problem subject, so the subject screens open on it.
     */
    private void pullTargetSubject() {
        api.fetchPreferences(new ProblemApi.ResultCallback<SubjectMapping>() {
            @Override
            public void onResult(SubjectMapping mapping) {
                preferences.setTargetSubjectId(mapping.getSubjectId());
                preferences.setTargetProblemSubjectId(mapping.getProblemSubjectId());
                problemRepository.loadProblem(mapping.getProblemSubjectId());
                pullSubjects();
            }
        }, new ProblemApi.CompletionCallback() {
            @Override
            public void onError(String message) {
                failSync(message);
            }

            @Override
            public void onSuccess() {
                failSync("Unauthorized user!");
            }
        });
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
