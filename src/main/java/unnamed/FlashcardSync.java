/*
 * Brings one problem set's stored questions, answers, question-subject links, problem-question
 * links and, for flashcard stacks, question images in line with the server. sync() starts a chain
 * of API callbacks in which each step sends the local summaries for one table, applies the
 * returned records in a transaction, and only then starts the next step: questions, answers,
 * subject links, problem links, then images or completion. Every step checks isSyncing() after
 * saving, so a record that fails the sync stops the chain. The inherited syncObject, set by
 * init(), supplies the set's id and is stamped and saved at the end.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;
import timber.log.Timber;

public class FlashcardSync extends SyncManager<ProblemSet> {
    /**
     * Each mapper selects the table that one step queries, saves into or deletes from;
     * sessionStore is for the problem set row itself, which notifyComplete updates.
     */
    private final ProblemMapper sessionStore = new ProblemMapper();
    private final ProblemQuestionMapper questionStore = new ProblemQuestionMapper();
    private final ProblemQuestionAnswerMapper answerStore = new ProblemQuestionAnswerMapper();
    private final ProblemQuestionProblemSubjectMapper subjectStore = new ProblemQuestionProblemSubjectMapper();
    private final ProblemProblemQuestionMapper problemStore = new ProblemProblemQuestionMapper();
    private final ProblemQuestionImageMapper imageStore = new ProblemQuestionImageMapper();

    public FlashcardSync(ProblemApi api, Database db) {
        super(api, db);
    }

    /**
     * Applies the server's problem-question links in one transaction. If processSyncRecord fails
     * the sync, the early return skips setTransactionSuccessful, so endTransaction in finally
     * rolls back every link applied so far and the completion log is not written.
     */
    private void saveProblemLinks(List<ProblemSetProblem> links) {
        long startTime = System.currentTimeMillis();
        Timber.i("%s update db problem problem questions start ",
                DateUtils.formatCurrentTime());
        database.beginTransaction();
        try {
            for (ProblemSetProblem r : links) {
                processSyncRecord(problemStore, r);
                if (!isSyncing()) return;
            }
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
        Timber.i("%s (%d) update db problem problem questions complete",
                DateUtils.formatCurrentTime(), System.currentTimeMillis() - startTime);
    }

    /**
     * Stamps createdAt with the current UTC time and writes the set through sessionStore before
     * completeSync, so the listeners notified there find the updated row. It is reached only as
     * the last step of the chain, from pushProblemLinks or after the images are saved.
     */
    private void notifyComplete() {
        syncObject.setCreatedAt(DateUtils.nowUtc());
        database.update(sessionStore, syncObject);
        completeSync();
    }

    /**
     * Replaces all stored images of the set instead of applying statuses: it deletes every row
     * whose problem id equals localId, then inserts each downloaded image and keeps the returned
     * row id on it. An exception in an insert skips setTransactionSuccessful, so the delete is
     * rolled back too; an empty list leaves the set with no images.
     */
    private void saveQuestionImages(long localId, List<ProblemImage> images) {
        long startTime = System.currentTimeMillis();
        Timber.i("%s update db fc images start ",
                DateUtils.formatCurrentTime());
        database.beginTransaction();
        try {
            database.delete(imageStore, DatabaseSchema.problemQuestionImageProblemId +
                    "=" + localId, null);

            for (ProblemImage r : images) {
                r.setLocalId(database.insert(imageStore, r));
            }

            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
        Timber.i("%s (%d) update db fc images complete",
                DateUtils.formatCurrentTime(), System.currentTimeMillis() - startTime);
    }

    /**
     * localId is the set id passed on by pushProblemLinks; the images are saved and the sync
     * completed inside the result callback.
     */
    private void fetchQuestionImages(final long localId) {
        Timber.i("%s api getFlashcardsImages call...",
                DateUtils.formatCurrentTime());

        api.fetchFlashcardImages(localId, new ProblemApi.ResultCallback<List<ProblemImage>>() {
            @Override
            public void onResult(List<ProblemImage> result) {
                Timber.i("%s api getFlashcardsImages completed",
                        DateUtils.formatCurrentTime());
                saveQuestionImages(localId, result);
                notifyComplete();
            }
        }, new ProblemApi.CompletionCallback() {
            @Override
            public void onError(String message) {
                failSync(message);
            }

            // Reaching onSuccess without a result is treated as an unauthorized user and fails the
            // sync, here and in every other step of the chain.
            @Override
            public void onSuccess() {
                failSync("Unauthorized user!");
            }
        });
    }

    /**
     * Sends summaries of the set's stored problem-question links, found by problem id, so
     * sessionId 7 gives the column name followed by =7, and saves the links the server returns.
     */
    private void pushProblemLinks(final long sessionId) {
        String where = DatabaseSchema.problemProblemQuestionProblemId + "=" + sessionId;
        List<SyncMarker> questions = database.querySummaries(problemStore, true, where, null, null, null, null, null);

        Timber.i("%s api postProblemProblemQuestions call...",
                DateUtils.formatCurrentTime());
        api.fetchProblemQuestionLinks(questions, sessionId, new ProblemApi.ResultCallback<List<ProblemSetProblem>>() {
            @Override
            public void onResult(List<ProblemSetProblem> result) {
                Timber.i("%s api postProblemProblemQuestions complete",
                        DateUtils.formatCurrentTime());
                saveProblemLinks(result);
                if (!isSyncing()) return;

                // Only a flashcard stack has images to fetch; any other set completes here and the
                // image step never runs.
                if (syncObject.isFlashcardStack()) {
                    fetchQuestionImages(sessionId);
                } else {
                    notifyComplete();
                }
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
     * Same transaction and early-return rule as saveProblemLinks, applied to question-subject
     * links.
     */
    private void saveSubjectLinks(List<ProblemQuestionSubject> links) {
        long startTime = System.currentTimeMillis();
        Timber.i("%s update db question problem subjects start ",
                DateUtils.formatCurrentTime());
        database.beginTransaction();
        try {
            for (ProblemQuestionSubject r : links) {
                processSyncRecord(subjectStore, r);
                if (!isSyncing()) return;
            }
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
        Timber.i("%s (%d) update db question problem subjects complete",
                DateUtils.formatCurrentTime(), System.currentTimeMillis() - startTime);
    }

    /**
     * The list given as answers holds the question summaries passed on by pushAnswers, so each
     * sync id is matched against the subject table's question-id column; the results of all these
     * queries are merged into one request.
     */
    private void pushSubjectLinks(final long sessionId, final List<SyncMarker> answers) {
        List<SyncMarker> subjects = new ArrayList<>();

        for (SyncMarker ans : answers) {
            String where = DatabaseSchema.problemQuestionProblemSubjectProblemQuestionId +
                    "=" + ans.getSyncId();
            List<SyncMarker> links = database.querySummaries(subjectStore, true, where, null, null, null, null, null);

            subjects.addAll(links);
        }

        Timber.i("%s api postProblemQuestionProblemSubjects call...",
                DateUtils.formatCurrentTime());
        api.fetchQuestionSubjects(subjects, sessionId, new ProblemApi.ResultCallback<List<ProblemQuestionSubject>>() {
            @Override
            public void onResult(List<ProblemQuestionSubject> result) {
                Timber.i("%s api postProblemQuestionProblemSubjects complete",
                        DateUtils.formatCurrentTime());
                saveSubjectLinks(result);
                if (!isSyncing()) return;
                // Problem links are the last table before images or completion.
                pushProblemLinks(sessionId);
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
     * Same rule as saveProblemLinks, applied to answers.
     */
    private void saveAnswers(List<ProblemQuestionAnswer> answers) {
        long startTime = System.currentTimeMillis();
        Timber.i("%s update db question answers start ",
                DateUtils.formatCurrentTime());
        database.beginTransaction();
        try {
            for (ProblemQuestionAnswer r : answers) {
                processSyncRecord(answerStore, r);
                if (!isSyncing()) return;
            }
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
        Timber.i("%s (%d) update db question answers complete",
                DateUtils.formatCurrentTime(), System.currentTimeMillis() - startTime);
    }

    /**
     * questions is the summary list gathered in pushQuestions before its save, so answers are
     * looked up, one query per question, only for questions that were already stored locally.
     */
    private void pushAnswers(final long sessionId, final List<SyncMarker> questions) {
        List<SyncMarker> answers = new ArrayList<>();

        for (SyncMarker q : questions) {
            String where = DatabaseSchema.problemQuestionAnswerProblemQuestionId + "=" + q.getSyncId();
            List<SyncMarker> items = database.querySummaries(answerStore, true, where, null, null, null, null, null);
            answers.addAll(items);
        }

        Timber.i("%s api postProblemQuestionAnswers call...",
                DateUtils.formatCurrentTime());
        api.fetchAnswers(answers, sessionId, new ProblemApi.ResultCallback<List<ProblemQuestionAnswer>>() {
            @Override
            public void onResult(List<ProblemQuestionAnswer> result) {
                Timber.i("%s api postProblemQuestionAnswers complete ",
                        DateUtils.formatCurrentTime());
                saveAnswers(result);
                if (!isSyncing()) return;
                // Hands on the question summaries, not the answers, because subject links are
                // keyed by question id.
                pushSubjectLinks(sessionId, questions);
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
     * Same rule as saveProblemLinks, applied to questions.
     */
    private void saveQuestions(List<ProblemQuestion> questions) {
        long startTime = System.currentTimeMillis();
        Timber.i("%s update db questions start ",
                DateUtils.formatCurrentTime());
        database.beginTransaction();
        try {
            for (ProblemQuestion q : questions) {
                processSyncRecord(questionStore, q);
                if (!isSyncing()) return;
            }
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
        Timber.i("%s (%d) update db questions complete",
                DateUtils.formatCurrentTime(), System.currentTimeMillis() - startTime);
    }

    /**
     * Reads the full link rows rather than summaries because collectQuestions needs each row's
     * question id.
     */
    private List<ProblemSetProblem> loadProblemQuestions(final long sessionId) {
        String where = DatabaseSchema.problemProblemQuestionProblemId + "=" + sessionId;
        return database.queryList(problemStore, true, where, null, null, null, null, null);
    }

    /**
     * Looks up the stored question for each link, so a link with question id 15 gives the column
     * name followed by =15; a link whose question is not stored adds nothing.
     */
    private List<SyncMarker> collectQuestions(List<ProblemSetProblem> links) {
        List<SyncMarker> questions = new ArrayList<>();

        for (ProblemSetProblem item : links) {
            String where = DatabaseSchema.problemQuestionProblemQuestionId + "=" + item.getProblemQuestionId();
            List<SyncMarker> result = database.querySummaries(questionStore, true, where, null, null, null, null, null);
            questions.addAll(result);
        }

        return questions;
    }

    /**
     * First step of the chain: the local question summaries tell the server what this device
     * holds, and the returned questions are saved before answers follow.
     */
    private void pushQuestions(final long sessionId) {
        List<SyncMarker> questions = collectQuestions(loadProblemQuestions(sessionId));

        Timber.i("%s api postProblemQuestions call...",
                DateUtils.formatCurrentTime());
        api.fetchProblemQuestions(questions, syncObject.getId(), new ProblemApi.ResultCallback<List<ProblemQuestion>>() {
            @Override
            public void onResult(List<ProblemQuestion> result) {
                Timber.i("%s api postProblemQuestions complete size: %d problemId: %d",
                        DateUtils.formatCurrentTime(),result.size(),syncObject.getId());
                saveQuestions(result);
                if (!isSyncing()) return;
                pushAnswers(sessionId, questions);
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
    public void sync(){
        // The flag is set before the null check, so a missing syncObject fails a sync already
        // marked as running and failSync clears it again; init must have supplied the object
        // first.
        markSyncing();
        if (syncObject != null) {
            pushQuestions(syncObject.getId());
        } else {
            failSync("Failed to initialize syncObject!");
        }
    }
}
