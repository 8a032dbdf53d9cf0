/*
 * Contract for a sync: init with a mapper and object, check staleness in seconds, run sync, and
 * report to listeners through four outcome callbacks.
 */
package unnamed;

public interface Syncable<T> {
    public interface SyncListener<T> {
        public void onSuccess(T object);
        public void onFailure(T object, String errorMsg);
        public void onError(int errorCode);
        public void onComplete();
    }

    public void init(EntityMapper<T> syncHandler, T syncObject);
    public boolean isSyncNeeded(long expirationSeconds);
    public void sync();
    public void addListener(SyncListener<T> listener);
    public void removeListener(SyncListener<T> listener);
}
