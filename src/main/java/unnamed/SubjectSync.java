/*
 * Syncs one subject: first the problem sets stored under it, then its subject nodes and the rows
 * that link nodes to the subject. pullProblems sends local summaries and saves the returned sets;
 * syncSubjectNodes then sends summaries of the nodes already linked, saves the returned nodes,
 * adds missing links, stamps the subject's timestamps and completes. Each save checks isSyncing(),
 * so a record that fails the sync rolls back its transaction and ends the chain.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import timber.log.Timber;

public class SubjectSync extends SyncManager<Topic> {
    /**
     * subjectStore writes the subject row itself; the other mappers select the problem, node and
     * node-link tables.
     */
    private final ProblemSubjectMapper subjectStore = new ProblemSubjectMapper();
    private final ProblemMapper problemStore = new ProblemMapper();
    private final SubjectNodeCursorMapper nodeStore = new SubjectNodeCursorMapper();
    private final SubjectNodeProblemSubjectCursorMapper nodeLinkStore = new SubjectNodeProblemSubjectCursorMapper();

    public SubjectSync(ProblemApi api, Database database) {
        super(api, database);
    }

    /**
     * Runs one query per link row, by node id; a link whose node is not stored adds nothing.
     */
    private List<SyncMarker> collectSubjectLinks(List<ItemResponse> links) {
        List<SyncMarker> items = new ArrayList<>();

        for (ItemResponse link : links) {
            String where = DatabaseSchema.subjectNodeSubjectNodeId + "=" + link.getSubjectNodeId();
            items.addAll(database.querySummaries(nodeStore, true, where, null, null, null, null, null));
        }

        return items;
    }

    /**
     * Full link rows are loaded because both the node lookup and the missing-link check in
     * saveSubjectNodes need their node ids.
     */
    private List<ItemResponse> loadNodeLinks() {
        String where = DatabaseSchema.subjectNodeProblemSubjectProblemSubjectId + "=" + syncObject.getId();
        return database.queryList(nodeLinkStore, true, where, null, null, null, null, null);
    }

    /**
     * Applies each returned node with processSyncRecord and, in the same transaction, inserts a
     * link to this subject for any node id not already linked. For example, with links for nodes 3
     * and 4, a returned node 5 gets a new link row. A failed record returns early and rolls back
     * both the nodes and the new links.
     */
    private void saveSubjectNodes(List<Section> sections,
                                  List<ItemResponse> links) {
        // Add rows if missing in the link table
        Set<Long> keys = new HashSet<>();
        for (ItemResponse link : links) {
            keys.add(link.getSubjectNodeId());
        }

        long startTime = System.currentTimeMillis();
        Timber.i("%s update db subject nodes start ",
                DateUtils.formatCurrentTime());
        database.beginTransaction();
        try {
            for (Section s : sections) {
                processSyncRecord(nodeStore, s);
                if (!isSyncing()) return;

                if (!keys.contains(s.getId())) {
                    ItemResponse link = new ItemResponse();
                    link.setProblemSubjectId(syncObject.getId());
                    link.setSubjectNodeId(s.getId());
                    database.insert(nodeLinkStore, link);
                }
            }
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
        Timber.i("%s (%d) update db subject nodes complete",
                DateUtils.formatCurrentTime(), System.currentTimeMillis() - startTime);
    }

    private void syncSubjectNodes() {
        // links is loaded before the request and reused by saveSubjectNodes as the set of existing
        // links.
        List<ItemResponse> links = loadNodeLinks();
        List<SyncMarker> subjectLinks = collectSubjectLinks(links);

        api.fetchSubjectNodes(subjectLinks, syncObject.getId(), new ProblemApi.ResultCallback<List<Section>>() {
            @Override
            public void onResult(List<Section> result) {
                saveSubjectNodes(result, links);
                if (!isSyncing()) return;

                // One timestamp is shared so the three fields hold the same instant, and the row
                // is written before completeSync notifies listeners.
                Calendar ts = DateUtils.nowUtc();

                syncObject.setEndedAt(ts);
                syncObject.setStartedAt(ts);
                syncObject.setCreatedAt(ts);
                database.update(subjectStore, syncObject);

                QuestionLoader.loadItems(syncObject, database, nodeLinkStore, nodeStore);
                completeSync();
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

    private void saveProblems(List<ProblemSet> items) {
        long startTime = System.currentTimeMillis();
        Timber.i("%s update db problems start ",
                DateUtils.formatCurrentTime());
        database.beginTransaction();
        try {
            for (ProblemSet item : items) {
                processSyncRecord(problemStore, item);
                if (!isSyncing()) return;
            }
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
        Timber.i("%s (%d) update db problems complete",
                DateUtils.formatCurrentTime(), System.currentTimeMillis() - startTime);
    }

    /**
     * Sends summaries of the problem sets stored with this subject's id, so id 12 gives the column
     * name followed by =12, and saves the returned sets before moving on to the nodes.
     */
    private void pullProblems() {
        String where = DatabaseSchema.problemProblemSubjectId + "=" + syncObject.getId();
        List<SyncMarker> items = database.querySummaries(problemStore, true, where, null, null, null, null, null);

        ProblemApi.ResultCallback<List<ProblemSet>> resultCallback = new ProblemApi.ResultCallback<List<ProblemSet>>() {
            @Override
            public void onResult(List<ProblemSet> result) {
                saveProblems(result);
                if (!isSyncing()) return;
                syncSubjectNodes();
            }
        };

        ProblemApi.CompletionCallback completionCallback = new ProblemApi.CompletionCallback() {
            @Override
            public void onError(String message) {
                failSync(message);
            }

            @Override
            public void onSuccess() {
                failSync("Unauthorized user!");
            }
        };

        api.syncProblemSets(items,syncObject.getId(),resultCallback,completionCallback);
    }

    @Override
    public void sync(){
        // markSyncing runs first, so a null syncObject fails a sync that is already marked as
        // running.
        markSyncing();
        if (syncObject != null) {
            pullProblems();
        } else {
            failSync("Failed to initialize syncObject!");
        }
    }
}
