package unnamed;

/**
 * The SyncStore kept by UserRepositoryImpl. Its implementers post the events declared on SyncStore.
 */
public interface UserRepository extends SyncStore {
}
