package unnamed;

import java.util.ArrayList;
import java.util.List;
import timber.log.Timber;

/**
 * Brings the user's flashcard stacks in step with the server. The stacks are compared first, then
 * each stack whose cards are out of date is synced in turn through the problem set sync. The
 * user's flashcard refresh time is stamped at the end.
 */
public class PromoSubjectWrapper extends SyncManager<User> {
    private final Syncable<ProblemSet> problemSync;
    private final UserCursorMapper userStore = new UserCursorMapper();
    private final ProblemMapper problemStore = new ProblemMapper();

    /**
     * The stacks still to be synced while this sync runs, null otherwise. The stack listener acts
     * only while it is set.
     */
    private List<ProblemSet> pendingStacks;

    public PromoSubjectWrapper(ProblemApi api, Database database, Syncable<ProblemSet> problemSync) {
        super(api, database);
        this.problemSync = problemSync;
        // Registered once: a listener removed from inside its own callback would break the
        // sync's listener loop.
        problemSync.addListener(new Syncable.SyncListener<ProblemSet>() {
            @Override
            public void onSuccess(ProblemSet stack) {
                if (pendingStacks != null) {
                    syncNextStack();
                }
            }

            @Override
            public void onFailure(ProblemSet stack, String errorMsg) {
                if (pendingStacks != null) {
                    pendingStacks = null;
                    failSync(errorMsg);
                }
            }

            @Override
            public void onError(int errorCode) {
                if (pendingStacks != null) {
                    pendingStacks = null;
                    failSyncCode(errorCode);
                }
            }

            @Override
            public void onComplete() {
                if (pendingStacks != null) {
                    pendingStacks = null;
                    cancelSync();
                }
            }
        });
    }

    /**
     * Flashcards keep their own refresh time, apart from the user's refreshed_at.
     */
    @Override
    public boolean isSyncNeeded(long expirationDelta) {
        // needsSync logs and returns false when syncObject is null.
        return needsSync(syncObject != null ? syncObject.getRefreshedAtFlashcards() : null, expirationDelta);
    }

    private void notifyComplete() {
        syncObject.setRefreshedAtFlashcards(DateUtils.nowUtc());
        saveAndCompleteSync(userStore);
    }

    /**
     * Takes the next stack off the list and syncs its cards when they are older than an hour. When
     * none is left, the user's flashcards count as synced.
     */
    private void syncNextStack() {
        while (!pendingStacks.isEmpty()) {
            ProblemSet stack = pendingStacks.remove(0);
            problemSync.init(problemStore, stack);
            if (problemSync.isSyncNeeded(3600)) {
                problemSync.sync();
                return;
            }
        }
        pendingStacks = null;
        notifyComplete();
    }

    private void syncStacks() {
        String where = DatabaseSchema.problemCreatedBy + "=?";
        String[] args = new String[] { Long.toString(syncObject.getId()) };
        pendingStacks = new ArrayList<>(database.queryList(problemStore, true, where, args, null, null, null, null));
        syncNextStack();
    }

    private void pullStacks() {
        String where = DatabaseSchema.problemCreatedBy + "=?";
        String[] args = new String[] { Long.toString(syncObject.getId()) };
        List<SyncMarker> markers = database.querySummaries(problemStore, true, where, args, null, null, null, null);

        Timber.i("%s api postFlashcardsCompareMine call...", DateUtils.formatCurrentTime());
        api.compareFlashcardStacks(markers, new ProblemApi.ResultCallback<List<ProblemSet>>() {
            @Override
            public void onResult(List<ProblemSet> result) {
                if (saveSyncRecords(problemStore, result))
                    syncStacks();
            }
        }, failSyncCallback());
    }

    @Override
    public void sync() {
        markSyncing();
        if (syncObject != null) {
            pullStacks();
        } else {
            failSync("Failed to initialize syncObject!");
        }
    }
}
