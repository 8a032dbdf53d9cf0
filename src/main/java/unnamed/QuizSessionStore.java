/*
 * Manages test attempts (respondents) and their answers. It submits answers to ProblemApi and
 * stores the session the server returns, rebuilds a stored session with its problem set,
 * questions, options and chosen answers from separate tables, lists a user's sessions, and writes
 * a generated sample attempt. After rows are loaded, the objects are linked both ways (answer to
 * session, question to problem set) using id columns. For problem sets of type 2, and for saveTest
 * when asked, a subject-node tree is also fetched from the API before listeners are told.
 * Listeners are held in a CopyOnWriteArrayList and are called from rx io threads or API callbacks.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import rx.Observable;
import rx.Subscriber;
import rx.schedulers.Schedulers;
import timber.log.Timber;

public class QuizSessionStore implements TestRepository
{
    /**
     * sessionTable and responseTable hold respondents and their answers. sessionQuestionTable
     * links problem sets to questions, optionTable holds questions and questionOptionTable holds
     * their answer options. answerTable reads the subject row attached to a problem set.
     */
    private final ProblemRespondentMapper sessionTable;
    private final ProblemRespondentAnswerMapper responseTable;
    private final ProblemMapper problemTable;
    private final ProblemSubjectMapper answerTable;
    private final ProblemProblemQuestionMapper sessionQuestionTable;
    private final ProblemQuestionMapper optionTable;
    private final ProblemQuestionAnswerMapper questionOptionTable;
    private final ProblemApi api;
    private final Database database;
    private final List<TestRepository.Listener> listeners;

    public QuizSessionStore(ProblemApi api, Database database)
    {
        sessionTable = new ProblemRespondentMapper();
        responseTable = new ProblemRespondentAnswerMapper();
        problemTable = new ProblemMapper();
        answerTable = new ProblemSubjectMapper();
        sessionQuestionTable = new ProblemProblemQuestionMapper();
        optionTable = new ProblemQuestionMapper();
        questionOptionTable = new ProblemQuestionAnswerMapper();
        this.api = api;
        this.database = database;
        listeners = new CopyOnWriteArrayList<>();
    }

    /**
     * Used by saveTest (onTestLoaded), while loadTest uses notifyResponses (onTestUpdated). In
     * both, index is null when no subject-node tree was fetched.
     */
    private void notifySession(final ProblemRespondent session, final List<SubjectNodeTreeItem> index)
    {
        for (TestRepository.Listener observer : listeners)
            observer.onTestLoaded(session, index);
    }

    private void notifyResponses(final ProblemRespondent session, final List<SubjectNodeTreeItem> index)
    {
        for (TestRepository.Listener observer : listeners)
            observer.onTestUpdated(session, index);
    }

    private void notifySessions(final List<ProblemRespondent> sessions)
    {
        for (TestRepository.Listener observer : listeners)
            observer.onTests(sessions);
    }

    private void notifyError(final String message)
    {
        for (TestRepository.Listener observer : listeners)
            observer.onMessage(message);
    }

    /**
     * Stores the server's session and each of its answers, writing the returned local row ids back
     * onto the objects and pointing each answer at the session. This uses plain inserts rather
     * than a find-then-update merge.
     */
    private void attachProblemAndAnswers(final ProblemRespondent session)
    {
        session.setLocalId(database.insert(sessionTable, session));
        for (final ProblemRespondentAnswer item : session.getProblemRespondentAnswers())
        {
            item.setLocalId(database.insert(responseTable, item));
            item.setProblemRespondent(session);
        }
    }

    /**
     * entityId goes to submitRespondentAnswers. The tree lookup afterwards uses the id from the
     * returned session, not entityId. Listeners get onTestLoaded once: with the tree when useIndex
     * is true, or with a null index right away otherwise.
     */
    @Override
    public void saveTest(final long entityId, final boolean completed, final boolean useIndex, final List<ProblemRespondentAnswer> items)
    {
        api.submitRespondentAnswers(entityId, completed, items, new ProblemApi.ResultCallback<ProblemRespondent>()
        {
            @Override
            public void onResult(final ProblemRespondent session)
            {
                attachProblemAndAnswers(session);
                if (useIndex)
                {
                    api.fetchSubjectNodeTree(session.getId(), new ProblemApi.ResultCallback<List<SubjectNodeTreeItem>>()
                    {
                        @Override
                        public void onResult(final List<SubjectNodeTreeItem> index)
                        {
                            notifySession(session, index);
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
                else
                    notifySession(session, null);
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
     * Synchronous and shallow: only the problem set is attached. Questions and answers are not
     * loaded, and an unknown id returns whatever findById gives for it.
     */
    @Override
    public ProblemRespondent getTest(final long entityId)
    {
        final ProblemRespondent session = database.findById(sessionTable, entityId);
        if (session != null)
            session.setProblemSet(database.findById(problemTable, session.getProblemId()));
        return session;
    }

    /**
     * Fills a problem set in place. The subject node is attached only for a positive subject id.
     * Then every link row for this problem id is loaded, together with its question and that
     * question's options, and each link is pointed at both. The request must not be null, and
     * every linked question id is expected to exist, since the loaded question is used without a
     * check.
     */
    private void attachProblem(final ProblemSet request)
    {
        if (request.getProblemSubjectId() > 0)
            request.setSubjectNode(database.findById(answerTable, request.getProblemSubjectId()));
        final List<ProblemSetProblem> questions = database.<ProblemSetProblem>queryList(sessionQuestionTable, true, DatabaseSchema.problemProblemQuestionProblemId + "=" + request.getId(), null, null, null, null, null);
        for (final ProblemSetProblem item : questions)
        {
            final ProblemQuestion question = database.findById(optionTable, item.getProblemQuestionId());
            question.setProblemQuestionAnswers(database.queryList(questionOptionTable, true, DatabaseSchema.problemQuestionAnswerProblemQuestionId + "=" + question.getId(), null, null, null, null, null));
            item.setProblemQuestion(question);
            item.setProblemSet(request);
        }
        request.setProblemSetProblems(questions);
    }

    /**
     * Observes the stored answers for session entityId on the io scheduler. On completion, it
     * loads the session and its fully attached problem set, then gives each answer its chosen
     * option and back-references. If the session is missing, hasIndex stays false and listeners
     * get onTestUpdated(null, null).
     */
    @Override
    public void loadTest(final long entityId)
    {
        final List<ProblemRespondentAnswer> responses = new ArrayList<>();
        database.<ProblemRespondentAnswer>observeQuery(responseTable, true, DatabaseSchema.problemRespondentAnswerProblemRespondentId + "=" + entityId, null, null, null, null, null)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(new Subscriber<List<ProblemRespondentAnswer>>()
                {
                    @Override
                    public void onCompleted()
                    {
                        final ProblemRespondent session = database.findById(sessionTable, entityId);
                        boolean hasIndex = false;
                        if (session != null)
                        {
                            final ProblemSet request = database.findById(problemTable, session.getProblemId());
                            attachProblem(request);
                            // Only set type 2 triggers the tree fetch; for example, a type 1 set
                            // goes straight to notifyResponses with a null index.
                            hasIndex = request.getProblemSetType() == 2L;
                            session.setProblemSet(request);

                            for (final ProblemRespondentAnswer item : responses)
                            {
                                item.setProblemQuestionAnswer(database.findById(questionOptionTable, item.getProblemQuestionAnswerId()));
                                item.setProblemRespondent(session);
                                item.setProblemSet(request);
                            }
                            session.setProblemRespondentAnswers(responses);
                        }

                        if (hasIndex)
                        {
                            api.fetchSubjectNodeTree(entityId, new ProblemApi.ResultCallback<List<SubjectNodeTreeItem>>()
                            {
                                @Override
                                public void onResult(final List<SubjectNodeTreeItem> index)
                                {
                                    notifyResponses(session, index);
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
                        else
                            notifyResponses(session, null);
                    }

                    @Override
                    public void onNext(List<ProblemRespondentAnswer> results)
                    {
                        // Answers may arrive over several emissions; they are only linked up in
                        // onCompleted.
                        responses.addAll(results);
                    }

                    // Unlike the other paths, a failed query here is also reported to listeners
                    // through onMessage.
                    @Override
                    public void onError(Throwable e)
                    {
                        e.printStackTrace();
                        Timber.e("queryToListObservable error: %s:%s", e.getClass().getName(), e.getMessage());
                        notifyError(e.getMessage());
                    }
                });
    }

    /**
     * entityId is the user id here. Question-of-the-day sessions (qotd flag 1) are excluded, and
     * the rest are ordered newest updatedAt first. A session whose problem set is missing is only
     * logged and is still passed to listeners without a problem set.
     */
    @Override
    public void loadTests(final long entityId)
    {
        final StringBuilder query = new StringBuilder();
        query.append(DatabaseSchema.problemRespondentUserId).append("=").append(entityId);
        query.append(" AND ").append(DatabaseSchema.problemRespondentQotd).append("=0");
        final List<ProblemRespondent> sessions = new ArrayList<>();
        database.<ProblemRespondent>observeQuery(sessionTable, true, query.toString(), null, null, null, DatabaseSchema.problemRespondentUpdatedAt + " desc", null)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(new Subscriber<List<ProblemRespondent>>()
                {
                    @Override
                    public void onCompleted()
                    {
                        for (final ProblemRespondent session : sessions)
                        {
                            final ProblemSet request = database.findById(problemTable, session.getProblemId());
                            if (request != null)
                            {
                                request.setSubjectNode(database.findById(answerTable, request.getProblemSubjectId()));
                                session.setProblemSet(request);
                            }
                            else
                                Timber.w("Failed to lookup problemId %d for problemRespondentId %d userId %d", session.getProblemId(), session.getId(), entityId);
                        }
                        notifySessions(sessions);
                    }

                    @Override
                    public void onNext(List<ProblemRespondent> results)
                    {
                        sessions.addAll(results);
                    }

                    @Override
                    public void onError(Throwable e)
                    {
                        e.printStackTrace();
                        Timber.e("queryToListObservable error: %s:%s", e.getClass().getName(), e.getMessage());
                        notifyError(e.getMessage());
                    }
                });
    }

    // Replaces the temporary respondent (id -999) with a generated, mostly correct attempt
    @Override
    public long createSampleTest(final long itemId, final long countId)
    {
        // The sample has a fixed id of -999, a score of 80.0 and completed status. The problem id
        // comes from countId and the user id from itemId.
        final ProblemRespondent session = new ProblemRespondent();
        session.setId(-999L);
        session.setUpdatedAt(DateUtils.nowUtc());
        session.setAttemptNumber(1L);
        session.setCompleted(true);
        session.setCompletionTime(18L);
        session.setStatus("N");
        session.setScore(80.0);
        session.setProblemId(countId);
        session.setUserId(itemId);
        session.setUuid("153e294a-37ab-4949-983c-0a7e771fabf7");

        final List<ProblemRespondentAnswer> answers = new ArrayList<>();
        final ProblemSet problem = database.findById(problemTable, countId);
        // attachProblem needs a stored problem set for countId; the questions and options it loads
        // feed collectTopics and the option lookups below.
        attachProblem(problem);
        final List<ProblemQuestion> questions = ItemUtils.collectTopics(problem);

        // fake questions count
        int count = questions.size();
        if (count > 10)
            count = 10;
        // Answers the first 80% of the capped count correctly, rounding down. Examples: 12
        // questions give count 10 and threshold 8, so responses 1–8 are correct and 9–10
        // incorrect; 3 questions give threshold 2; 1 question gives threshold 0, so its only
        // response is incorrect.
        int threshold = (int) (count * 0.8);

        // questionId is a 1-based position in the list, not a database id. The loop stops once
        // count responses have been built.
        int questionId = 1;
        for (final ProblemQuestion question : questions)
        {
            // Each question needs a correct option, because its id may be read for each response.
            final ProblemQuestionAnswer correctOption = QuestionHelper.findCorrectAnswer(question);
            // Null when the question has no option that is not marked correct.
            final ProblemQuestionAnswer incorrectOption = findUnusedOption(question);

            final ProblemRespondentAnswer response = new ProblemRespondentAnswer();
            response.setProblemRespondentId(session.getId());
            response.setProblemQuestionId(question.getId());
            response.setUpdatedAt(DateUtils.nowUtc());
            response.setCompletionTime(10L);
            response.setProblemId(countId);

            // give some correct and some incorrect answers
            if (questionId <= threshold)
            {
                response.setCorrectAnswer(true);
                response.setProblemQuestionAnswer(correctOption);
            }
            else
            {
                response.setCorrectAnswer(false);
                response.setProblemQuestionAnswer(incorrectOption);
            }
            // The incorrect option's id is used only past the threshold and only when such an
            // option exists; otherwise the correct option's id is stored.
            response.setProblemQuestionAnswerId(questionId > threshold && incorrectOption != null ? incorrectOption.getId() : correctOption.getId());
            answers.add(response);
            if (++questionId > count)
                break;
        }

        Timber.d("questions: %d total: %d answers: %d", questions.size(), count, answers.size());

        // Existing rows for -999 are removed first, so each call replaces the previous sample
        // instead of adding to it.
        database.delete(sessionTable, DatabaseSchema.problemRespondentProblemRespondentId + "=-999", null);
        database.delete(responseTable, DatabaseSchema.problemRespondentAnswerProblemRespondentId + "=-999", null);
        database.insert(sessionTable, session);
        for (final ProblemRespondentAnswer item : answers)
            database.insert(responseTable, item);
        // Returns the fixed id -999, not a local row id from the inserts.
        return session.getId();
    }

    /**
     * Returns the first option not marked correct, or null for an empty option list or one where
     * every option is correct.
     */
    private ProblemQuestionAnswer findUnusedOption(final ProblemQuestion question)
    {
        for (final ProblemQuestionAnswer item : question.getProblemQuestionAnswers())
        {
            if (!item.isCorrectAnswer())
                return item;
        }
        return null;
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
}
