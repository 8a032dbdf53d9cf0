/*
 * Keeps user records and one last-used id, saves payloads and entries made of user name, password,
 * answer and note, and tells whether a sync is running. The nested events report errors,
 * free-trial payloads, loaded or changed users, an id, or a refresh.
 */
package unnamed;

public interface SyncStore {
    public static class ErrorEvent extends BaseError {

        public ErrorEvent(int code, String message) {
            super(code, message);
        }
    }

    public class PayloadEvent extends BaseEvent {
            /**
             * This field has package access, unlike the public final fields of the other events.
             */
            FreeTrialResponse payload;

            public PayloadEvent(FreeTrialResponse payload) {
                this.payload = payload;
            }
        }

    public class ItemLoadedEvent extends BaseEvent {
            public final User item;

            public ItemLoadedEvent(User item) {
                this.item = item;
            }
        }

    public class ItemChangedEvent extends BaseEvent {
            public final User item;

            public ItemChangedEvent(User item) {
                this.item = item;
            }
        }

    public class IdEvent extends BaseEvent {
            public final long id;

            public IdEvent(long id) {
                this.id = id;
            }
        }

    public class RefreshEvent extends BaseEvent {
    }



    public User getActive();

    public void saveRecord(Payload payload);

    void saveEntry(String userName, String password, String answer, String note);

    public void removeItem(long id);

    public void markDone(long id);

    /**
     * Reads the id that setLastId stores.
     */
    public long getLastId();

    void setLastId(long id);

    public boolean isSyncing();

    public User getItem(long id);

    /** Renames the device account after a saved profile; without one the rename is skipped. */
    void setAuthClient(AuthClient authClient);
}
