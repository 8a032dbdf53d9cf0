/*
 * Reads problem sets, questions with their answers, and a user's respondent records from the local
 * database, then reports the results to registered ItemStore listeners instead of returning them.
 * Each load method builds a where clause and runs one or more observable queries on the RxJava io
 * scheduler. When the stream completes, a notify helper hands the combined result to each
 * listener. loadItems merges three queries into a tree-ordered list and a flat list, both
 * annotated with rank and best score from respondents, and reloadItems does the same for one flat
 * list. setFlag runs on a plain background thread, and getItem is the only synchronous read.
 */
package unnamed;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import rx.Observable;
import rx.Subscriber;
import rx.functions.FuncN;
import rx.schedulers.Schedulers;
import timber.log.Timber;

public class DatabaseItemStore implements ItemStore {

    /**
     * Each mapper is passed to Database calls to pick the rows and their type; linkDao also turns
     * cursor rows into answers in loadLinks.
     */
    private final ProblemMapper itemDao;

    private final ProblemQuestionMapper chapterDao;

    private final ProblemQuestionAnswerMapper linkDao;

    private final ProblemRespondentMapper choiceDao;

    private final ProblemProblemQuestionMapper queryDao;

    /**
     * A copy-on-write list lets the notify loops, which run on background threads, iterate while
     * other threads add or remove listeners, without a ConcurrentModificationException.
     */
    private final List<Listener> listeners = new CopyOnWriteArrayList<>();

    private final Database database;

    public DatabaseItemStore(
            Database databaseHelper) {
        this.database    = databaseHelper;
        this.itemDao     = new ProblemMapper();
        this.chapterDao  = new ProblemQuestionMapper();
        this.queryDao    = new ProblemProblemQuestionMapper();
        this.linkDao     = new ProblemQuestionAnswerMapper();
        this.choiceDao   = new ProblemRespondentMapper();
    }

    @Override
    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    @Override
    public void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    /**
     * Forwards to onChanged; loadItems passes the tree-ordered list first and the flat list
     * second.
     */
    private void notifyChanged(List<QuestionScoredItem> changed, List<QuestionScoredItem> items) {
        for (Listener listener : listeners) {
            listener.onChanged(changed, items);
        }
    }

    /**
     * Feeds onRemoved; its only caller, reloadItems, passes the list it has just loaded.
     */
    private void notifyItemsRemoved(List<QuestionScoredItem> items) {
        for (Listener listener : listeners) {
            listener.onRemoved(items);
        }
    }

    /**
     * Feeds onItems with the rows collected by deleteItem.
     */
    private void notifyRecordsLoaded(List<ProblemSetProblem> list) {
        for (Listener listener : listeners) {
            listener.onItems(list);
        }
    }

    /**
     * Feeds onLoaded; the page is null when findById yields null.
     */
    private void notifyLessonLoaded(ProblemQuestion page) {
        for (Listener listener : listeners) {
            listener.onLoaded(page);
        }
    }

    /**
     * The row is looked up on the calling thread, unlike every other read in this class.
     */
    @Override
    public ProblemSet getItem(long itemId) {
        return database.findById(itemDao, itemId);
    }

    /**
     * Loads the question with this id, attaches its answers, shuffled when randomized is true, and
     * returns at once; the result arrives only through onLoaded on the new thread.
     */
    @Override
    public void setFlag(final long partId, final boolean randomized) {
        // load the question and its answers off the calling thread
        new Thread(new Runnable() {
            @Override
            public void run() {
                ProblemQuestion part = database.findById(chapterDao, partId);
                // If findById yields null, loadLinks skips it and listeners still receive
                // onLoaded(null).
                loadLinks(part, randomized);
                notifyLessonLoaded(part);
            }
        }).start();
    }

    /**
     * Reads every answer row whose question id equals item.getId(), points each answer back at the
     * question, and replaces the question's answer list; a null item is left alone.
     */
    private void loadLinks(final ProblemQuestion item, boolean randomOrder) {
        if(item != null) {
            List<ProblemQuestionAnswer> list = new ArrayList<>();
            String where = DatabaseSchema.problemQuestionAnswerProblemQuestionId + "=" + item.getId();
            Cursor cursor = database.query(linkDao, true, where, null, null, null, null, null);
            try {
                // When moveToFirst returns false there are no rows, so the question gets an empty
                // answer list rather than null.
                if(cursor.moveToFirst()) {
                    do {
                        ProblemQuestionAnswer link = linkDao.fromCursor(cursor);
                        link.setProblemQuestion(item);
                        list.add(link);
                    } while(cursor.moveToNext());
                }
            } finally {
                // Closing in finally releases the cursor even when fromCursor throws.
                cursor.close();
            }
            // Shuffling happens after the cursor is closed and changes only the in-memory order;
            // answers read as A, B, C may be stored as C, A, B.
            if (randomOrder) {
                Collections.shuffle(list);
            }
            item.setProblemQuestionAnswers(list);
        }
    }

    /**
     * Reads the problem-question rows for this problem id in ascending display order and reports
     * them through onItems.
     */
    @Override
    public void deleteItem(final long problemId) {
        // Every list the query emits is appended here, so rows accumulate across emissions; 2 rows
        // and then 3 rows give 5 at completion.
        final List<ProblemSetProblem> results = new ArrayList<>();
        String where = DatabaseSchema.problemProblemQuestionProblemId + "=" + problemId;
        Observable<List<ProblemSetProblem>> observable = database.observeQuery(queryDao, true, where, null, null, null, DatabaseSchema.problemProblemQuestionDisplayOrder + " ASC", null);
        observable
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
            .subscribe(new Subscriber<List<ProblemSetProblem>>() {
                @Override
                public void onCompleted() {
                    // Listeners hear nothing until the stream completes; the error path only logs,
                    // so onItems is then never called.
                    notifyRecordsLoaded(results);
                }

                @Override
                public void onError(Throwable throwable) {
                    throwable.printStackTrace();
                    Timber.e("queryToListObservable error: %s:%s", throwable.getClass().getName(), throwable.getMessage());
                }

                @Override
                public void onNext(List<ProblemSetProblem> observable) {
                    Timber.i("onNext: size:" + observable.size());
                    results.addAll(observable);
                }
            });
    }

    /**
     * The three append helpers extend a clause that buildFilter starts with "1=1", so each one can
     * begin with " AND " in any order.
     */
    private void appendIdFilter(StringBuilder where, long subjectId) {
        where.append(" AND ")
                .append(DatabaseSchema.problemProblemSubjectId)
                .append("=")
                .append(subjectId);
    }

    /**
     * The type is numeric, so it is appended without quotes.
     */
    private void appendIntFilter(StringBuilder where, int type) {
        where.append(" AND ")
                .append(DatabaseSchema.problemProblemSetType)
                .append("=")
                .append(type);
    }

    /**
     * A null or empty filter adds nothing, so every name matches.
     */
    private void appendTextFilter(StringBuilder result, String filter) {
        if(filter != null && !filter.isEmpty()) {
            // quotes are doubled so the filter stays inside the SQL literal
            result.append(" AND ")
                    .append(DatabaseSchema.problemDisplayName)
                    .append(" LIKE \'%")
                    .append(filter.replace("'", "''"))
                    .append("%\'");
        }
    }

    /**
     * Walks the tree depth first. It adds the problem sets grouped under this section, each tagged
     * with the section's depth and leaf flag, then recurses into the children in the order
     * ListGrouping.sortedCopy returns them. As a result, a section's items always come before
     * those of its descendants.
     */
    private void collectItems(List<QuestionScoredItem> items, Section subjectNodeTreeItem, Map<Long, Set<Section>> childToParentMap, Map<Long, List<ProblemSet>> listMap) {
        List<ProblemSet> list = listMap.get(subjectNodeTreeItem.getId());

        if (list != null) {
            for (ProblemSet i : list) {
                QuestionScoredItem item = new QuestionScoredItem(i, subjectNodeTreeItem.getDepth(), subjectNodeTreeItem.isLeaf());

                items.add(item);
            }
        }
        // Children are looked up by this section's id; when the copy is null, this branch ends.
        List<Section> children = ListGrouping.sortedCopy(childToParentMap.get(subjectNodeTreeItem.getId()));
        if (children != null) {
            for (Section child : children) {
                collectItems(items, child, childToParentMap, listMap);
            }
        }
    }

    /**
     * For problem id 12, type 4 and filter "cell", this yields "1=1 AND <subject id column>=12 AND
     * <set type column>=4 AND <name column> LIKE '%cell%'".
     */
    private String buildFilter(int reviewType, Topic problem, String filter) {
        StringBuilder sb = new StringBuilder();
        sb.append("1=1");
        appendIdFilter(sb, problem.getId());
        appendIntFilter(sb, reviewType);
        appendTextFilter(sb, filter);
        return sb.toString();
    }

    /**
     * Groups the problem sets by key and the attempt sections by id, then walks from the attempt
     * set's current section; with no current section the list is empty.
     */
    private List<QuestionScoredItem> buildItemList(Topic problem, List<ProblemSet> items) {
        List<QuestionScoredItem> scoredItems = new ArrayList<>();

        AttemptSet attemptSet = QuestionLoader.buildAttemptSet(problem);
        Section parent = attemptSet.getCurrent();
        List<Section> attempts = attemptSet.getAttempts();

        Map<Long, List<ProblemSet>> map = ListGrouping.groupByKey(items);
        Map<Long, Set<Section>> childToParentMap = ListGrouping.groupById(attempts);

        if (parent != null) {
            collectItems(scoredItems, parent, childToParentMap, map);
        }
        return scoredItems;
    }

    /**
     * For each item, uses the respondents of its question id: their count becomes the rank and
     * ReportBuilder.maxScore of them becomes the score, so three respondents give rank 3. Items
     * with no respondents keep their score info, and so does every item when the map is null or
     * empty.
     */
    private void attachSubjects(List<QuestionScoredItem> items, Map<Long, List<ProblemRespondent>> map) {
        if (map != null && !map.isEmpty()) {
            for (QuestionScoredItem item : items) {
                List<ProblemRespondent> respondents = map.get(item.getQuestion().getId());
                if (respondents != null) {
                    item.getScoreInfo().setRank(respondents.size());
                    item.getScoreInfo().setScore(ReportBuilder.maxScore(respondents));
                }
            }
        }
    }

    /**
     * Combines three sources: sets of type 4 for the tree list, sets of type 1 in sequence-number
     * order for the flat list, and the user's respondents; the outcome goes out through onChanged.
     */
    @Override
    public void loadItems(final Long userId, final Topic problem, String filter) {

        Observable<List<ProblemSet>> shown = database.observeQuery(
                itemDao,
                true,
                buildFilter(4, problem, filter),
                null,
                null,
                null,
                null,
                null);

        Observable<List<ProblemSet>> all = database.observeQuery(
                itemDao,
                true,
                buildFilter(1, problem, filter),
                null,
                null,
                null,
                DatabaseSchema.problemSequenceNumber,
                null);

        // Without a user id, a single empty list is emitted, because combineLatest emits nothing
        // until every source has emitted at least once; items then get no rank or score.
        Observable<List<ProblemRespondent>> choices =
                userId != null
                        ? database.observeWhere(choiceDao, DatabaseSchema.problemRespondentUserId + "=" + userId)
                        : Observable.just(new ArrayList<>());

        List<Observable<?>> observables = new ArrayList<>(3);
        observables.add(shown);
        observables.add(all);
        observables.add(choices);

        // combineLatest passes the latest value of each source in the order they were added
        // (shown, all, choices), and the casts below rely on that order.
        Observable<LoadResult> loadedItems = Observable.combineLatest(observables, new FuncN() {
            @Override
            public Object call(Object[] objects) {
                return combineResults(objects);
            }

            public LoadResult combineResults(Object... results) {
                LoadResult result = null;
                // Any other array length yields a null result.
                if (results != null && results.length == 3) {
                    List<ProblemSet> shownItems = (List<ProblemSet>) results[0];
                    List<ProblemSet> allItems = (List<ProblemSet>) results[1];
                    List<ProblemRespondent> problemTaken =  (List<ProblemRespondent>) results[2];

                    // respondents grouped by problem id
                    Map<Long, List<ProblemRespondent>> set = ListUtils.groupBy(problemTaken, new ListUtils.GroupKeySelector<ProblemRespondent>() {
                        @Override
                        public Long select(ProblemRespondent item) {
                            return item.getProblemId();
                        }
                    });

                    List<QuestionScoredItem> hinted = buildItemList(problem, shownItems);

                    List<QuestionScoredItem> unhinted = new ArrayList<>();

                    // Flat-list items get depth 0 and leaf false, since they sit outside the tree.
                    for (ProblemSet item : allItems) {
                        unhinted.add(new QuestionScoredItem(item, 0, false));
                    }

                    attachSubjects(hinted, set);

                    attachSubjects(unhinted, set);

                    // The constructor takes the flat list first and the tree list second, so
                    // getPrimary returns the tree list and getSecondary the flat one.
                    result = new LoadResult(unhinted, hinted);
                }
                return result;
            }
        });

        subscribe(loadedItems, new Callback<LoadResult>() {
            @Override
            public void onSuccess(LoadResult items) {
                notifyChanged(items.getPrimary(), items.getSecondary());
            }

            @Override
            public void onError(Throwable throwable) {
                throwable.printStackTrace();
                Timber.e("queryToListObservable error: %s:%s", throwable.getClass().getName(), throwable.getMessage());
            }
        });
    }

    /**
     * Uses the same pattern with two sources: sets of type 2 in sequence-number order, each
     * wrapped at depth 0 and scored from the user's respondents, then delivered through onRemoved.
     */
    @Override
    public void reloadItems(final Long userId, final Topic problem, String filter) {

        Observable<List<ProblemSet>> itemQuery = database.observeQuery(
                itemDao,
                true,
                buildFilter(2, problem, filter),
                null,
                null,
                null,
                DatabaseSchema.problemSequenceNumber,
                null);

        Observable<List<ProblemRespondent>> choiceQuery =
                userId != null
                        ? database.observeWhere(choiceDao, DatabaseSchema.problemRespondentUserId + "=" + userId)
                        : Observable.just(new ArrayList<>());


        List<Observable<?>> observables = new ArrayList<>(2);
        observables.add(itemQuery);
        observables.add(choiceQuery);

        Observable<List<QuestionScoredItem>> mergedItems = Observable.combineLatest(observables, new FuncN() {
            @Override
            public Object call(Object[] objects) {
                return combineResults(objects);
            }

            public List<QuestionScoredItem> combineResults(Object... results) {
                List<QuestionScoredItem> result = new ArrayList<>();
                // With any other array length, the empty list created above is returned.
                if (results != null && results.length == 2) {
                    List<ProblemSet> cursorItems = (List<ProblemSet>) results[0];
                     List<ProblemRespondent> problemTaken =  (List<ProblemRespondent>) results[1];
                    Map<Long, List<ProblemRespondent>> set = ListUtils.groupBy(problemTaken, new ListUtils.GroupKeySelector<ProblemRespondent>() {
                        @Override
                        public Long select(ProblemRespondent item) {
                            return item.getProblemId();
                        }
                    });
                    // Presized to the row count, this replaces the empty list created above.
                    result = new ArrayList<>(cursorItems.size());
                    for (ProblemSet item : cursorItems) {
                        result.add(new QuestionScoredItem(item, 0, false));
                    }
                    attachSubjects(result, set);
                }
                return result;
            }
        });

        subscribe(mergedItems, new Callback<List<QuestionScoredItem>>() {
            @Override
            public void onSuccess(List<QuestionScoredItem> items) {
                notifyItemsRemoved(items);
            }

            @Override
            public void onError(Throwable throwable) {
                throwable.printStackTrace();
                Timber.e("queryToListObservable error: %s:%s", throwable.getClass().getName(), throwable.getMessage());
            }
        });

    }

    /**
     * Only the last value passed to onNext(T) is kept. onCompleted() hands it to onSuccess, so
     * onSuccess gets null if no value arrived.
     */
    private <T> void subscribe(Observable<T> observable, final Callback<T> callback) {
        // Both subscribeOn and observeOn use the io scheduler, so the queries and the callbacks
        // run off the calling thread and listeners are notified on an io thread.
        final Holder<T> box = new Holder<>();
        observable
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(new Subscriber<T>() {
                    @Override
                    public void onCompleted() {
                        callback.onSuccess(box.getValue());
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        callback.onError(throwable);
                    }

                    @Override
                    public void onNext(T items) {
                        box.setValue(items);
                    }
                });
    }

    /**
     * A completion-only callback used by subscribe: onSuccess gets the last emitted value, and
     * onError gets the stream's error.
     */
    interface Callback<T> {
        void onSuccess(T items);
        void onError(Throwable throwable);
    }


    /**
     * Holds the two lists from loadItems: primary is the tree-ordered list and secondary is the
     * flat list.
     */
    public class LoadResult {
        private final List<QuestionScoredItem> primary;
        private final List<QuestionScoredItem> secondary;

        public List<QuestionScoredItem> getSecondary() {
            return secondary;
        }

        public List<QuestionScoredItem> getPrimary() {
            return primary;
        }

        /**
         * The parameter order is secondary then primary, the reverse of the field order.
         */
        public LoadResult(List<QuestionScoredItem> secondary, List<QuestionScoredItem> primary) {
            this.primary = primary;
            this.secondary = secondary;
        }
    }
}
