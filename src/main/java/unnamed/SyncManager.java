package unnamed;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import timber.log.Timber;

/**
 * Base class for syncs. Subclasses call markSyncing at the start and end with completeSync,
 * failSync or cancelSync, which clear the flag and notify listeners.
 */
public abstract class SyncManager<T> implements Syncable<T> {

    protected final ProblemApi api;
    protected final Database database;
    protected T syncObject;
    private final List<SyncListener<T>> listeners;
    private EntityMapper<T> syncHandler;
    private boolean syncing;
    private boolean recordFailed;

    public SyncManager(ProblemApi api,Database database) {
        this.api = api;
        this.database = database;
        // add, remove and the notify loops all lock this instance, so another thread cannot change
        // the list during an iteration.
        this.listeners = Collections.synchronizedList(new ArrayList<SyncListener<T>>());
        this.syncing = false;
    }

    /**
     * True when ts is null or more than expirationDelta seconds have passed. For example, with a
     * delta of 3600, 3601 elapsed seconds is outdated and exactly 3600 is not.
     */
    public static boolean isOutdated(Calendar ts, long expirationDelta) {
        // A missing timestamp counts as outdated
        boolean outdated = true;

        if (ts != null) {
            Timber.i(DateUtils.calendarToJsonString(ts));
            Timber.i(DateUtils.calendarToJsonString(DateUtils.nowUtc()));

            long elapsed = DateUtils.secondsSince(ts);

            outdated = elapsed > expirationDelta;
        }

        return outdated;
    }

    @Override
    public void init(EntityMapper<T> syncHandler,T syncObject) {
        this.syncHandler = syncHandler;
        this.syncObject = syncObject;
    }

    protected void markSyncing() {
        syncing = true;
    }

    protected boolean isSyncing() {
        return syncing;
    }

    protected void failSync(String message) {
        syncing = false;
        notifyFailure(message);
    }

    protected void completeSync() {
        syncing = false;
        notifyComplete();
    }

    protected void cancelSync(){
        // Listeners receive onComplete, not onFailure.
        syncing = false;
        notifyCancelled();
    }

    /**
     * Unlike failSync, this does not clear the syncing flag.
     */
    protected void failSyncCode(int code) {
        notifyFailureCode(code);
    }

    // Deletes the stored row that has the item's key
    private <T> void deleteStoredRow(EntityMapper<T> cursorHandler, T item) {
        String fields = cursorHandler.getKeyColumn() + "=" + cursorHandler.getKey(item);
        database.delete(cursorHandler, fields, null);
    }

    protected <T> void processSyncRecord(EntityMapper<T> cursorHandler, T item) {
        // Status "N" and "U" replace any existing row with the item by deleting and then
        // inserting. "D" only deletes. The comparison is case-sensitive, and any other value fails
        // the sync, after which isSyncing() is false: the callers' loops and chains stop there,
        // and their open transaction rolls back.
        String status = cursorHandler.getStatus(item);

        if (status.equals("N")) {
            deleteStoredRow(cursorHandler, item);
            database.insert(cursorHandler, item);
        } else if (status.equals("U")) {
            deleteStoredRow(cursorHandler, item);
            database.insert(cursorHandler, item);
        } else if (status.equals("D")) {
            deleteStoredRow(cursorHandler, item);
        } else {
            String message = "Invalid sync status \"" + status + "\"";
            Timber.e(message);
            recordFailed = true;
            failSync(message);
        }
    }

    /**
     * Applies the server's records to one table through processSyncRecord, all in one transaction.
     * A record that fails the sync ends the loop and rolls the transaction back; then this returns
     * false, so the caller goes no further.
     */
    protected <R> boolean saveSyncRecords(EntityMapper<R> cursorHandler, List<R> items) {
        database.beginTransaction();
        recordFailed = false;
        try {
            for (R item : items) {
                processSyncRecord(cursorHandler, item);
                if (recordFailed) break;
            }
            if (!recordFailed) database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
        return !recordFailed;
    }

    /**
     * Saves the synced object, whose refresh time the caller has just stamped, and then completes
     * the sync, so listeners are notified after the row is written.
     */
    protected void saveAndCompleteSync(EntityMapper<T> cursorHandler) {
        database.update(cursorHandler, syncObject);
        completeSync();
    }

    /**
     * Fails the sync with the server's message. The completion callback's onSuccess path is
     * treated as an unauthorized user and fails the sync.
     */
    protected ProblemApi.CompletionCallback failSyncCallback() {
        return new ProblemApi.CompletionCallback() {
            @Override
            public void onError(String message) {
                failSync(message);
            }

            @Override
            public void onSuccess() {
                failSync("Unauthorized user!");
            }
        };
    }

    /**
     * Returns false while a sync is running or before init, so a sync in flight is not started
     * again.
     */
    protected boolean needsSync(Calendar ts, long expirationDelta) {
        boolean needsSync = false;

        if (syncObject != null) {
            if (!isSyncing()) {
                needsSync = isOutdated(ts, expirationDelta);
            }
        } else {
            Timber.e("Failed to initialize syncObject");
        }

        return needsSync;
    }

    @Override
    public boolean isSyncNeeded(long expirationDelta) {
        boolean needsSync = false;

        if (syncObject != null) {
            // The mapper's date for the synced object serves as its last-sync time.
            needsSync = needsSync(syncHandler.getDate(syncObject), expirationDelta);
        } else {
            Timber.e("Failed to initialize syncObject");
        }

        return needsSync;
    }

    private synchronized void notifyComplete() {
        Timber.i("notifySyncComplete: listener count: %d classname: %s",listeners.size(),
                this.getClass().getSimpleName());
        for (SyncListener<T> listener : listeners) {
            listener.onSuccess(syncObject);
        }
    }

    private synchronized void notifyFailureCode(int code) {
        for (SyncListener<T> listener : listeners) {
            listener.onError(code);
        }
    }

    private synchronized void notifyFailure(String message) {
        for (SyncListener<T> listener : listeners) {
            listener.onFailure(syncObject, message);
        }
    }

    private synchronized void notifyCancelled(){
        for (SyncListener<T> listener : listeners) {
            listener.onComplete();
        }
    }

    @Override
    public synchronized void addListener(SyncListener<T> listener) {
        listeners.add(listener);
    }

    @Override
    public synchronized void removeListener(SyncListener<T> listener) {
        listeners.remove(listener);
    }
}
