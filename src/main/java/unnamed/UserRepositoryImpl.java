/*
 * Keeps the signed-in user in step with the server and the local user table, reporting each
 * outcome as an event on eventBus. markDone refreshes the lead generation flag and then fetches
 * the user; saveEntry fetches a signature, encrypts the secret with it and sends the update
 * through renameUser. setLastId and removeItem reset local state on a background thread, and
 * saveRecord requests a free trial. The fetch and the update both store the user through userStore
 * and make it AccountStore's current user, which getActive and getLastId read.
 */
package unnamed;

import java.util.Calendar;
import timber.log.Timber;

public class UserRepositoryImpl implements UserRepository {
    private final ApiService eventBus;
    private final ProblemApi api;
    private final Database database;
    private final UserCursorMapper userStore;
    private final String defaultError;
    private final TutorRequestStore onboardCallback;
    private final AnalyticsTracker analytics;
    /**
     * Static, so the flag from the last app-features response is shared by every instance; it
     * stays null until a response arrives, and isSyncing reads it.
     */
    private static LeadGenerationInfo leadGenStatus = null;
    /**
     * May be null; renameUser then skips the account rename and logs a warning.
     */
    private AuthClient authClient;

    public UserRepositoryImpl(ApiService eventBus, ProblemApi api,
                              Database database, String defaultError,
                              TutorRequestStore onboardCallback, AnalyticsTracker analytics) {
        this.eventBus = eventBus;
        this.api = api;
        this.database = database;
        this.userStore = new UserCursorMapper();
        this.defaultError = defaultError;
        this.onboardCallback = onboardCallback;
        this.analytics = analytics;
    }

    @Override
    public void setAuthClient(AuthClient authClient) {
        this.authClient = authClient;
    }

    private void publishUser(User item) {
        eventBus.publish(new ItemChangedEvent(item));
    }

    private void publishUserRefresh(User item) {
        eventBus.publish(new ItemLoadedEvent(item));
    }

    private void publishError(int code, String error) {
        eventBus.publish(new ErrorEvent(code, error));
    }

    private void publishUserRemoved(long id) {
        eventBus.publish(new IdEvent(id));
    }

    private void publishSignedOut() {
        eventBus.publish(new RefreshEvent());
    }

    private void publishAction(FreeTrialResponse response) {
        eventBus.publish(new PayloadEvent(response));
    }

    /**
     * The local row is read before the request, and id serves only for that lookup. A new user is
     * inserted and keeps the returned row id; a known one takes the server's fields into the
     * stored object, so its local id and refresh dates survive, and that stored object is what
     * gets published.
     */
    private void fetchUser(final long id) {
        final User existing = database.findById(userStore, id);

        api.fetchUser(new ProblemApi.ResultCallback<User>() {
            @Override
            public void onResult(User user) {
                Timber.i("api lookup user success!");
                if (existing == null) {
                    Timber.i("create new user record");
                    user.setLocalId(database.insert(userStore, user));
                } else {
                    Timber.i("update existing user record");

                    // Keep the locally stored refresh dates
                    Calendar calendar = existing.getRefreshedAt();
                    Calendar flashCards = existing.getRefreshedAtFlashcards();
                    Calendar testResults = existing.getRefreshedAtTestResults();
                    existing.copyFrom(user,false);
                    existing.setRefreshedAt(calendar);
                    existing.setRefreshedAtFlashcards(flashCards);
                    existing.setRefreshedAtTestResults(testResults);

                    database.update(userStore, existing);
                    user = existing;
                }

                // Computed before the current user is replaced: true when there was none or its id
                // differs, for example switching from user 5 to user 9, which clears
                // onboardCallback; refreshing the same user leaves it alone.
                boolean clear = AccountStore.currentUser() == null || AccountStore.currentUser().getId() != user.getId();
                AccountStore.setCurrentUser(user);

                if (AccountStore.currentUser() != null) {
                    // Analytics gets the current id and a type of Anonymous or Registered from
                    // userType.
                    analytics.setUser(AccountStore.currentUserId(), userType());
                }

                if (clear) {
                    onboardCallback.clear();
                }

                Timber.i("user refreshed at state:");
                Timber.i(UserFormatter.describe(AccountStore.currentUser()));
                publishUser(user);
            }
        }, new ProblemApi.CompletionCallback() {
            @Override
            public void onError(String message) {
                Timber.e(message);
                publishError(2, message);
            }

            @Override
            public void onSuccess() {
                publishError(1, defaultError);
            }
        });

    }

    /**
     * Fetches the app features before the user. A result replaces leadGenStatus even when it is
     * null, which logs -1; an error keeps the old value but still fetches the user; the onSuccess
     * path publishes code 1 and fetches nothing.
     */
    @Override
    public void markDone(final long id) {
        api.fetchAppFeatures(new ProblemApi.ResultCallback<LeadGenerationInfo>()
        {
            @Override
            public void onResult(LeadGenerationInfo leadGenInfo) {
               leadGenStatus = leadGenInfo;
                Timber.i("lead gen: %d",leadGenStatus == null ? -1 : leadGenStatus.getLeadGeneration());
            fetchUser(id);
            }
        }, new ProblemApi.CompletionCallback() {
            @Override
            public void onError(String message) {
                fetchUser(id);
            }

            @Override
            public void onSuccess() {
                publishError(1, defaultError);
            }
        });

    }
    /**
     * Returns true only when the last stored app features report lead generation 1; with none
     * stored, or any other value, it returns false.
     */
    @Override
    public boolean isSyncing(){

        boolean isLeadGen = false;

        if (leadGenStatus != null) {
            isLeadGen = leadGenStatus.getLeadGeneration() == 1;
        } else {
            Timber.i("last app feature null");
        }
        return isLeadGen;
    }

    /**
     * A missing current user counts as Anonymous.
     */
    private String userType() {
        return AccountStore.currentUser() != null ? (AccountStore.currentUser().isAnonymous() ?
                "Anonymous" : "Registered") : "Anonymous";
    }

    @Override
    public long getLastId() {
        // 0 stands for no current user.
        return getActive() == null ? 0 : getActive().getId();
    }

    @Override
    public User getItem(long id) {
        return database.findById(userStore, id);
    }

    @Override
    public User getActive() {
        return AccountStore.currentUser();
    }

    /**
     * code is the error code for a failed update, while onSuccess publishes code 1. The stored row
     * is found by the returned user's id and merged as in fetchUser, or the returned user is
     * inserted; the result becomes the current user and is published as an ItemLoadedEvent, unlike
     * the ItemChangedEvent from fetchUser.
     */
    private void renameUser(final int code, final String firstName, final String lastName, final String email,
                            final String secret) {
        api.updateUser(firstName, lastName, email, secret, new ProblemApi.ResultCallback<User>() {
            @Override
            public void onResult(User user) {
                Timber.i("User updated successfully");
                User temp = database.findById(userStore, user.getId());

                if (temp != null) {
                    // Keep the locally stored refresh dates, as fetchUser does
                    Calendar calendar = temp.getRefreshedAt();
                    Calendar flashCards = temp.getRefreshedAtFlashcards();
                    Calendar testResults = temp.getRefreshedAtTestResults();
                    temp.copyFrom(user,false);
                    temp.setRefreshedAt(calendar);
                    temp.setRefreshedAtFlashcards(flashCards);
                    temp.setRefreshedAtTestResults(testResults);
                    database.update(userStore, temp);
                } else {
                    user.setLocalId(database.insert(userStore, user));
                    temp = user;
                }

                // The auth account is renamed with the id and email of the stored user.
                if (authClient != null) {
                    authClient.renameAccount(temp.getId(), temp.getEmail());
                } else {
                    Timber.w("No auth client available to rename account");
                }

                AccountStore.setCurrentUser(temp);
                publishUserRefresh(temp);
            }
        }, new ProblemApi.CompletionCallback() {
            @Override
            public void onError(String message) {
                Timber.e(message);
                publishError(code, message);
            }

            @Override
            public void onSuccess() {
                publishError(1, defaultError);
            }
        });
    }

    @Override
    public void saveEntry(final String firstName, final String lastName,
                          final String email, final String secret) {
        // A signature is fetched first, and the secret is encrypted with it before renameUser sends
        // it. A failed signature fetch publishes code 3, the same code as a failed rename.
        api.fetchSignature(new ProblemApi.ResultCallback<RequestSignature>() {
            @Override
            public void onResult(RequestSignature signature) {
                // The signature text serves as the AES key, so renameUser receives the encrypted
                // secret rather than the plain one.
                final String key = StringUtil.encryptAes(secret, signature.getSignature());
                renameUser(3, firstName, lastName, email, key);
            }
        }, new ProblemApi.CompletionCallback() {
            @Override
            public void onError(String message) {
                Timber.e(message);
                publishError(3, message);
            }

            @Override
            public void onSuccess() {
                publishError(1, defaultError);
            }
        });
    }

    /**
     * Runs on a new thread and publishes IdEvent from it once the transaction ends. It deletes the
     * problems created by this user and all respondent and respondent-answer rows, whoever they
     * belong to, and clears the three refresh dates on the stored row and on AccountStore's
     * current user before committing. If any step throws, endTransaction rolls back and no event
     * is published.
     */
    @Override
    public void setLastId(final long id) {
        final ProblemMapper problemMapper = new ProblemMapper();
        final ProblemRespondentMapper problemRespondentMapper = new ProblemRespondentMapper();
        final ProblemRespondentAnswerMapper problemRespondentAnswerMapper = new ProblemRespondentAnswerMapper();

        new Thread(new Runnable() {
            @Override
            public void run() {
                User user = database.findById(userStore, id);

                database.beginTransaction();
                try {
                    // Delete the problems created by this user
                    String where = DatabaseSchema.problemCreatedBy + "=" + id;
                    database.delete(problemMapper, where, null);

                    database.deleteAll(problemRespondentMapper);
                    database.deleteAll(problemRespondentAnswerMapper);

                    user.setRefreshedAt(null);
                    user.setRefreshedAtTestResults(null);
                    user.setRefreshedAtFlashcards(null);
                    database.update(userStore, user);

                    AccountStore.currentUser().setRefreshedAt(null);
                    AccountStore.currentUser().setRefreshedAtTestResults(null);
                    AccountStore.currentUser().setRefreshedAtFlashcards(null);
                    database.setTransactionSuccessful();
                } finally {
                    database.endTransaction();
                }

                publishUserRemoved(id);
            }
        }).start();
    }

    /**
     * Like the reset in setLastId but with no deletions and no transaction: on a new thread it
     * clears the three refresh dates on the stored row and on AccountStore's current user, logging
     * them before and after, then publishes RefreshEvent.
     */
    @Override
    public void removeItem(final long id) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                User user = database.findById(userStore, id);

                Timber.i("user refreshed at before: %s", UserFormatter.describe(user));
                user.setRefreshedAt(null);
                user.setRefreshedAtTestResults(null);
                user.setRefreshedAtFlashcards(null);
                database.update(userStore, user);
                Timber.i("user refreshed at after: %s", UserFormatter.describe(user));
                Timber.i("onboard user refreshed at before: %s", UserFormatter.describe(AccountStore.currentUser()));
                AccountStore.currentUser().setRefreshedAt(null);
                AccountStore.currentUser().setRefreshedAtTestResults(null);
                AccountStore.currentUser().setRefreshedAtFlashcards(null);
                Timber.i("onboard user refreshed at after: %s", UserFormatter.describe(AccountStore.currentUser()));
                publishSignedOut();
            }
        }).start();
    }

    /**
     * Sends the payload as a free trial request; the response is published as a PayloadEvent, an
     * error as code 4 and the onSuccess path as code 1.
     */
    @Override
    public void saveRecord(final Payload feedback) {
        api.requestFreeTrial(feedback, new ProblemApi.ResultCallback<FreeTrialResponse>() {
            @Override
            public void onResult(FreeTrialResponse response) {
                publishAction(response);
            }
        }, new ProblemApi.CompletionCallback() {
            @Override
            public void onError(String message) {
                publishError(4, message);
            }

            @Override
            public void onSuccess() {
                publishError(1, defaultError);
            }
        });
    }
}
