/*
 * Keeps a catalogue of problem subjects for listeners. It reads subject, problem and question rows
 * through a Database with table mappers, fetches problem data from ProblemApi, and delivers every
 * result or failure to registered listeners rather than returning it. Grouped subject lists are
 * built from SQL where-clause fragments appended to a "1=1" seed: top-level subjects (parent id 0)
 * become group headers and their filtered children become the entries. The question-of-the-day
 * flow chains up to three API calls and merges each fetched entity into the local tables before
 * telling listeners. The last selected subject id is kept in AppPreferences.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import rx.Observable;
import rx.Subscriber;
import rx.schedulers.Schedulers;
import timber.log.Timber;

public class ProblemSubjectStore implements ProblemRepository
{
    /**
     * Each mapper is created once per store and passed to the matching database calls alongside
     * the where clause; relatedTable and answerTable are only handed on to
     * QuestionLoader.loadItems.
     */
    private final ProblemSubjectMapper subjectTable;
    private final SubjectNodeProblemSubjectCursorMapper relatedTable;
    private final SubjectNodeCursorMapper answerTable;
    private final ProblemMapper problemTable;
    private final ProblemQuestionMapper questionTable;
    private final ProblemApi api;
    private final Database database;
    private final AppPreferences preferences;
    /**
     * Copy-on-write, so the notify methods iterate a snapshot while listeners are added or removed
     * from other threads.
     */
    private final List<Listener> listeners;

    public ProblemSubjectStore(ProblemApi api, Database database, AppPreferences preferences)
    {
        subjectTable = new ProblemSubjectMapper();
        relatedTable = new SubjectNodeProblemSubjectCursorMapper();
        answerTable = new SubjectNodeCursorMapper();
        problemTable = new ProblemMapper();
        questionTable = new ProblemQuestionMapper();
        this.api = api;
        this.database = database;
        this.preferences = preferences;
        listeners = new CopyOnWriteArrayList<>();
    }

    /**
     * Each notify method calls one listener method on every registered listener. They run on rx io
     * threads, on worker threads started here or inside API callbacks, so listeners cannot assume
     * the main thread.
     */
    private void notifyQuestion(final long id, final ProblemLink answer)
    {
        for (Listener observer : listeners)
            observer.onProblemLoaded(id, answer);
    }

    private void notifyError(final String message)
    {
        for (Listener observer : listeners)
            observer.onMessage(message);
    }

    private void notifyProblemSubjects(final List<QuestionGroup> groups)
    {
        for (Listener observer : listeners)
            observer.onItems(groups);
    }

    private void notifySubject(final Topic subject)
    {
        for (Listener observer : listeners)
            observer.onProblemUpdated(subject);
    }

    private void notifyItems(final List<Section> sections)
    {
        for (Listener observer : listeners)
            observer.onRecords(sections);
    }

    private void notifySubjectSelected(final Topic topic)
    {
        for (Listener observer : listeners)
            observer.onProblem(topic);
    }

    private void notifyProblem(final ProblemSet problem)
    {
        for (Listener observer : listeners)
            observer.onRecord(problem);
    }

    @Override
    public void addListener(final Listener listener)
    {
        listeners.add(listener);
    }

    @Override
    public void removeListener(final Listener listener)
    {
        listeners.remove(listener);
    }

    /**
     * Returns " AND (<parent column>=<id>)"; for example, subjectId 0 selects the top-level
     * subjects. Every filter here starts with " AND" so it can follow the "1=1" seed in any
     * combination.
     */
    private String subjectFilter(final long subjectId)
    {
        return new StringBuilder()
                .append(" AND (")
                .append(DatabaseSchema.problemSubjectParentId)
                .append('=')
                .append(subjectId)
                .append(')').toString();
    }

    /**
     * Maps the difficulty choice to a count condition. 1 accepts a positive problem count or a
     * positive classified question count, 2 needs diagnostic items, 3 needs classified questions,
     * and 4 and 5 both need questions. Any other id adds nothing, so no subject is excluded on
     * this ground.
     */
    private String difficultyFilter(final int difficultyId)
    {
        final StringBuilder builder = new StringBuilder();
        if (difficultyId == 1)
        {
            builder.append(" AND (");
            builder.append(DatabaseSchema.problemSubjectProblemCount).append(">0");
            builder.append(" OR ");
            builder.append(DatabaseSchema.problemSubjectClassifiedQuestionCount).append(">0");
            builder.append(')');
        }
        else if (difficultyId == 2)
            builder.append(" AND ").append(DatabaseSchema.problemSubjectDiagnosticCount).append(">0");
        else if (difficultyId == 3)
            builder.append(" AND ").append(DatabaseSchema.problemSubjectClassifiedQuestionCount).append(">0");
        else if (difficultyId == 4)
            builder.append(" AND ").append(DatabaseSchema.problemSubjectQuestionCount).append(">0");
        else if (difficultyId == 5)
            builder.append(" AND ").append(DatabaseSchema.problemSubjectQuestionCount).append(">0");
        return builder.toString();
    }

    /**
     * An empty constraint adds no condition. The constraint must not be null, because isEmpty is
     * called on it. For example, "Cell's" becomes LIKE '%Cell''s%', a substring match on the
     * subject name.
     */
    private String searchFilter(final String constraint)
    {
        final StringBuilder builder = new StringBuilder();
        if (!constraint.isEmpty())
        {
            builder.append(" AND (");
            // quotes are doubled so the search text stays inside the SQL string literal
            builder.append(DatabaseSchema.problemSubjectSubject).append(" LIKE '%").append(constraint.replace("'", "''")).append("%'");
            builder.append(')');
        }
        return builder.toString();
    }

    /**
     * Keeps only subjects whose allow-question column equals 1.
     */
    private String publishedFilter()
    {
        final StringBuilder builder = new StringBuilder();
        builder.append(" AND ").append(DatabaseSchema.problemSubjectAllowQuestion).append("=1");
        return builder.toString();
    }

    /**
     * Runs a two-level query. The top-level subjects (parent 0, sorted by name) are observed on
     * the io scheduler and collected. When the query completes, each parent gets one synchronous
     * query for its children with the allow, search and difficulty filters, each child has its
     * items loaded, and a QuestionGroup titled with the parent's subject is added. Listeners get a
     * single onItems call after all groups are built. The search and difficulty filters apply only
     * to children, not to the parents.
     */
    @Override
    public void recordEvent(final int difficultyId, final String constraint)
    {
        Timber.d("fetchProblemSubjectGroups %d '%s'", difficultyId, constraint);
        final List<QuestionGroup> groups = new ArrayList<>();
        final String allowFilter = publishedFilter();
        final String diffFilter = difficultyFilter(difficultyId);
        final String searchFilter = searchFilter(constraint);
        // The same builder first holds the top-level where clause and is then cleared and reused
        // for each parent's child query.
        final StringBuilder builder = new StringBuilder();
        builder.append("1=1").append(subjectFilter(0));
        final List<Topic> results = new ArrayList<>();
        database.<Topic>observeQuery(subjectTable, true, builder.toString(), null, null, null, DatabaseSchema.problemSubjectSubject + " asc", null)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(new Subscriber<List<Topic>>()
                {
                    @Override
                    public void onCompleted()
                    {
                        for (final Topic topic : results)
                        {
                            // Clearing is required; otherwise the previous parent's clause would
                            // stay in front of the new one.
                            builder.setLength(0);
                            final String topFilter = subjectFilter(topic.getId());
                            builder.append("1=1")
                                    .append(allowFilter)
                                    .append(topFilter)
                                    .append(searchFilter)
                                    .append(diffFilter);
                            List<Topic> subjects = database.<Topic>queryList(subjectTable, true, builder.toString(), null, null, null, DatabaseSchema.problemSubjectSubject + " asc", null);
                            // A parent whose children all fail the filters gets no group, so the
                            // group list can be shorter than the parent list or empty.
                            if (subjects.size() > 0)
                            {
                                for (Topic subject : subjects)
                                    QuestionLoader.loadItems(subject, database, relatedTable, answerTable);
                            }
                            else
                                subjects = null;
                            if (subjects != null)
                            {
                                QuestionGroup group = new QuestionGroup(topic.getSubject(), subjects);
                                groups.add(group);
                            }
                        }
                        Timber.d("result size: %d", groups.size());
                        notifyProblemSubjects(groups);
                    }

                    @Override
                    public void onNext(List<Topic> topics)
                    {
                        // Results may arrive over several emissions, so they are accumulated here
                        // and processed only in onCompleted.
                        results.addAll(topics);
                    }

                    @Override
                    public void onError(Throwable e)
                    {
                        e.printStackTrace();
                        Timber.e("queryToListObservable error: %s:%s", e.getClass().getName(), e.getMessage());
                    }
                });
    }

    /**
     * Synchronous lookup on the caller's thread; the result is whatever findById returns for an
     * unknown id.
     */
    @Override
    public Topic getProblem(final long position)
    {
        return database.<Topic>findById(subjectTable, position);
    }

    /**
     * The lookup happens on the caller's thread. Loading the subject's items and notifying happen
     * on a new thread. If no subject has that id, loading is skipped and listeners get
     * onProblemUpdated(null). The stored row itself is not changed.
     */
    @Override
    public void removeProblem(final long position)
    {
        final Topic problemSubject = database.<Topic>findById(subjectTable, position);
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                if (problemSubject != null)
                    QuestionLoader.loadItems(problemSubject, database, relatedTable, answerTable);
                notifySubject(problemSubject);
            }
        }).start();
    }

    @Override
    public long getCurrentSubjectId()
    {
        return preferences.getLastSelectedProblemSubjectId();
    }

    @Override
    public void loadProblem(final long problemSubjectId)
    {
        Timber.d("setLastSelectedProblemSubject %d", problemSubjectId);
        preferences.setLastSelectedProblemSubjectId(problemSubjectId);
    }

    /**
     * Upsert by id. With no stored row the fetched problem is inserted; otherwise its fields are
     * copied onto the stored object with copyFrom(problem, false), and that stored object is
     * written back.
     */
    private void mergeProblem(final ProblemSet problem)
    {
        final ProblemSet existing = database.<ProblemSet>findById(problemTable, problem.getId());
        if (existing == null)
            database.insert(problemTable, problem);
        else
        {
            existing.copyFrom(problem, false);
            database.update(problemTable, existing);
        }
    }

    /**
     * Same upsert rule as mergeProblem, applied to question rows.
     */
    private void mergeAnswer(final ProblemQuestion question)
    {
        final ProblemQuestion existing = database.<ProblemQuestion>findById(questionTable, question.getId());
        if (existing == null)
            database.insert(questionTable, question);
        else
        {
            existing.copyFrom(question, false);
            database.update(questionTable, existing);
        }
    }

    /**
     * Final step of the question-of-the-day chain: fetches the linked question's detail, stores
     * it, then reports the original subject id and link through onProblemLoaded.
     */
    private void loadAnswers(final long id, final ProblemLink answer)
    {
        api.fetchQuestionDetail(answer.getProblemQuestionId(), new ProblemApi.ResultCallback<ProblemQuestion>()
        {
            @Override
            public void onResult(final ProblemQuestion request)
            {
                mergeAnswer(request);
                notifyQuestion(id, answer);
            }
        }, new ProblemApi.CompletionCallback()
        {
            @Override
            public void onError(final String message)
            {
                notifyError(message);
            }

            @Override
            public void onSuccess()
            {
                notifyError("Unauthorized user!");
            }
        });
    }

    /**
     * Second step of the chain: fetches the linked problem set and stores it. It then either
     * continues to loadAnswers or, when addAnswer is false, notifies right away, so on success
     * listeners get onProblemLoaded only once, at the end.
     */
    private void loadProblems(final long id, final ProblemLink answer, final boolean addAnswer)
    {
        api.fetchProblem(answer.getProblemId(), new ProblemApi.ResultCallback<ProblemSet>()
        {
            @Override
            public void onResult(final ProblemSet request)
            {
                mergeProblem(request);
                if (addAnswer)
                    loadAnswers(id, answer);
                else
                    notifyQuestion(id, answer);
            }
        }, new ProblemApi.CompletionCallback()
        {
            @Override
            public void onError(final String message)
            {
                notifyError(message);
            }

            @Override
            public void onSuccess()
            {
                notifyError("Unauthorized user!");
            }
        });
    }

    /**
     * Starts the chain fetchQuestionOfTheDay, then loadProblems, then optionally loadAnswers. A
     * failing step reports an error and stops the chain.
     */
    @Override
    public void setCompleted(final long id, final boolean addAnswer)
    {
        api.fetchQuestionOfTheDay(id, new ProblemApi.ResultCallback<ProblemLink>()
        {
            @Override
            public void onResult(final ProblemLink response)
            {
                // A null link cannot be followed, so the chain stops here with a logged error and
                // a listener message.
                if (response != null)
                    loadProblems(id, response, addAnswer);
                else
                {
                    Timber.e("api.getProblemSubjectsQuestionOfTheDay response NULL.  ProblemSubjectId=%d.", id);
                    notifyError("API failed to return Question of the Day response");
                }
            }
        }, new ProblemApi.CompletionCallback()
        {
            @Override
            public void onError(final String message)
            {
                notifyError(message);
            }

            @Override
            public void onSuccess()
            {
                notifyError("Unauthorized user!");
            }
        });
    }

    /**
     * Builds an AttemptSet from the subject, indexes its attempts with ListGrouping.groupById, and
     * walks the tree from the current section. With no current section the result is an empty
     * list.
     */
    private List<Section> buildTrail(final Topic subject)
    {
        final ArrayList<Section> trail = new ArrayList<>();
        final AttemptSet items = QuestionLoader.buildAttemptSet(subject);
        final Section root = items.getCurrent();
        final Map<Long, Set<Section>> parentLookup = ListGrouping.groupById(items.getAttempts());
        if (root != null)
            collectTrail(trail, root, parentLookup);
        return trail;
    }

    /**
     * Pre-order walk. A section is considered only when it has at least 2 questions. Depth 0 (the
     * root) is never added, but its children are still visited. A section with fewer questions
     * cuts off its whole subtree. Example: root (depth 0, 5 questions) with child A (depth 1, 3
     * questions) and child B (depth 1, 1 question) gives [A] plus A's qualifying descendants, and
     * nothing under B.
     */
    private void collectTrail(final List<Section> destination, final Section item, final Map<Long, Set<Section>> parentLookup)
    {
        if (item.getQuestionCount() >= 2)
        {
            if (item.getDepth() > 0)
                destination.add(item);
            // Children are visited in the order of ListGrouping.sortedCopy, and the null check
            // guards the loop before iterating.
            final List<Section> children = ListGrouping.sortedCopy(parentLookup.get(item.getId()));
            if (children != null)
            {
                for (Section child : children)
                    collectTrail(destination, child, parentLookup);
            }
        }
    }

    /**
     * Builds the trail synchronously on the caller's thread and passes it to onRecords.
     */
    @Override
    public void saveProblem(final Topic subject)
    {
        notifyItems(buildTrail(subject));
    }

    /**
     * On a new thread, finds subjects that have both diagnostic and classified question counts
     * above zero. The first row returned goes to onProblem; no ordering is requested, so which
     * match comes first depends on findWhere.
     */
    @Override
    public void refresh()
    {
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                final StringBuilder builder = new StringBuilder();
                builder.append(DatabaseSchema.problemSubjectDiagnosticCount).append(">0")
                        .append(" AND ")
                        .append(DatabaseSchema.problemSubjectClassifiedQuestionCount).append(">0");
                final List<Topic> subjects = database.<Topic>findWhere(subjectTable, builder.toString());
                if (!subjects.isEmpty())
                {
                    final Topic subject = subjects.get(0);
                    notifySubjectSelected(subject);
                }
                else
                    notifyError("No problem subjects meet screenshot criteria");
            }
        }).start();
    }

    /**
     * On a new thread, finds this subject's problem sets with set type 1 and passes the first
     * match to onRecord, or reports a message when there are none.
     */
    @Override
    public void updateProblem(final Topic subject)
    {
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                final StringBuilder builder = new StringBuilder();
                builder.append(DatabaseSchema.problemProblemSubjectId).append("=").append(subject.getId())
                        .append(" AND ")
                        .append(DatabaseSchema.problemProblemSetType).append("=").append(1);
                final List<ProblemSet> problems = database.<ProblemSet>findWhere(problemTable, builder.toString());
                if (!problems.isEmpty())
                {
                    final ProblemSet problem = problems.get(0);
                    notifyProblem(problem);
                }
                else
                    notifyError("No problems meet screenshot criteria");
            }
        }).start();
    }
}
