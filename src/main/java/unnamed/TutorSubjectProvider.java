/*
 * Pulls one subject node's problem questions from the server, then their answers, and stores both
 * locally. sync marks the sync as running and calls pullQuestions, which sends markers for the
 * questions already linked to the node. Its callback saves the returned questions and any new node
 * links in one transaction, then calls pullAnswers, which sends markers for those questions'
 * stored answers. The answer callback saves the answers and stamps the node. Both stages read the
 * inherited syncObject, and each callback goes on only while isSyncing still holds.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import timber.log.Timber;

/**
 * Brings the cards of one subject node in step with the server: its problem questions, adding the
 * missing node links, then their answers. The node's refresh time is stamped at the end.
 */
public class TutorSubjectProvider extends SyncManager<Section> {
    /**
     * Used only at the very end, to write the node back with its new cached-at stamp.
     */
    private final SubjectNodeCursorMapper nodeStore = new SubjectNodeCursorMapper();
    /**
     * Link rows between this node and its questions: read in pullQuestions before the request and
     * written in saveQuestions for questions not yet linked.
     */
    private final SubjectNodeProblemQuestionCursorMapper nodeLinkStore = new SubjectNodeProblemQuestionCursorMapper();
    private final ProblemQuestionMapper questionStore = new ProblemQuestionMapper();
    private final ProblemQuestionAnswerMapper answerStore = new ProblemQuestionAnswerMapper();

    public TutorSubjectProvider(ProblemApi api, Database database) {
        super(api, database);
    }

    /**
     * The stamp is set on syncObject first, so saveAndCompleteSync writes it through the node
     * store together with the rest of the node.
     */
    private void notifyComplete() {
        syncObject.setCachedAt(DateUtils.nowUtc());
        saveAndCompleteSync(nodeStore);
    }

    /**
     * The question markers sent before are used, so the answers are looked up by what was sent.
     */
    private void pullAnswers(List<SyncMarker> questions) {
        List<SyncMarker> answers = new ArrayList<>();

        for (SyncMarker q : questions) {
            String where = DatabaseSchema.problemQuestionAnswerProblemQuestionId + "=?";
            String[] args = new String[] { Long.toString(q.getSyncId()) };
            // One query per question marker; an empty marker list sends an empty answer list to
            // the server.
            answers.addAll(database.querySummaries(answerStore, true, where, args, null, null, null, null));
        }

        Timber.i("%s api postSubjectNodeProblemQuestionAnswers call...", DateUtils.formatCurrentTime());
        api.fetchSubjectNodeAnswers(answers, syncObject.getId(), new ProblemApi.ResultCallback<List<ProblemQuestionAnswer>>() {
            @Override
            public void onResult(List<ProblemQuestionAnswer> result) {
                // When saveSyncRecords returns false the node is neither stamped nor completed.
                if (saveSyncRecords(answerStore, result))
                    notifyComplete();
            }
        }, failSyncCallback());
    }

    private void saveQuestions(List<ProblemQuestion> questions, List<ListEntry> links) {
        // Ids of the questions already linked to this node, so repeated syncs add no duplicate
        // links.
        Set<Long> keys = new HashSet<>();
        for (ListEntry link : links) {
            keys.add(link.getProblemQuestionId());
        }

        // Questions and links go in one transaction, so a sync stopped mid-way leaves the
        // transaction unmarked as successful.
        database.beginTransaction();
        try {
            for (ProblemQuestion q : questions) {
                processSyncRecord(questionStore, q);
                // Returning here skips setTransactionSuccessful; the finally block still ends the
                // transaction, and no later question or link in the result is processed.
                if (!isSyncing()) return;

                if (!keys.contains(q.getId())) {
                    ListEntry link = new ListEntry(0, syncObject.getId(), q.getId());
                    database.insert(nodeLinkStore, link);
                    // Recording the id right after the insert keeps a question that appears twice
                    // in the server result from getting a second link.
                    keys.add(q.getId());
                }
            }
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    private void pullQuestions() {
        String where = DatabaseSchema.subjectNodeProblemQuestionSubjectNodeId + "=?";
        String[] args = new String[] { Long.toString(syncObject.getId()) };
        // Final so the callback can hand these same pre-request links to saveQuestions.
        final List<ListEntry> links = database.queryList(nodeLinkStore, true, where, args, null, null, null, null);

        final List<SyncMarker> questions = new ArrayList<>();
        for (ListEntry link : links) {
            String questionWhere = DatabaseSchema.problemQuestionProblemQuestionId + "=?";
            String[] questionArgs = new String[] { Long.toString(link.getProblemQuestionId()) };
            questions.addAll(database.querySummaries(questionStore, true, questionWhere, questionArgs, null, null, null, null));
        }

        Timber.i("%s api postSubjectNodeProblemQuestions call...", DateUtils.formatCurrentTime());
        api.fetchSubjectNodeQuestions(questions, syncObject.getId(), new ProblemApi.ResultCallback<List<ProblemQuestion>>() {
            @Override
            public void onResult(List<ProblemQuestion> result) {
                saveQuestions(result, links);
                // saveQuestions may have stopped the sync part way; in that case no answers are
                // requested.
                if (!isSyncing()) return;
                // Passes the markers built before the request, not the saved result, so answers
                // are looked up only for questions that were linked before this sync.
                pullAnswers(questions);
            }
        }, failSyncCallback());
    }

    @Override
    public void sync() {
        markSyncing();
        // Without a syncObject the sync fails at once and no request is sent.
        if (syncObject != null) {
            pullQuestions();
        } else {
            failSync("Failed to initialize syncObject!");
        }
    }
}
