/*
 * Declares the app's remote operations, most of which deliver their outcome through two callbacks:
 * a ResultCallback carrying the typed value and a CompletionCallback reporting success or an error
 * message. Every method that takes a list of SyncMarker values returns a list, and many of them
 * also take one id. Only fetchProblemSet and createAnonymousAccount return their value directly
 * instead. Result types include classes of this package such as ProblemSet and ProblemQuestion,
 * which carry Gson mappings.
 */
package unnamed;

import android.graphics.Bitmap;

import java.util.List;

public interface ProblemApi {

    /**
     * Takes no input besides the callbacks and yields a single SubjectMapping, which pairs a
     * subject id with a problem subject id.
     */
    public void fetchTargetSubjects(ResultCallback<SubjectMapping> resultCallback, CompletionCallback completionCallback);

    public void fetchUser(ResultCallback<User> resultCallback, CompletionCallback completionCallback);

    public void fetchFeedbackTypes(ResultCallback<List<SubjectName>> resultCallback, CompletionCallback completionCallback);

    public void signIn(String email, String password, ResultCallback<User> resultCallback, CompletionCallback completionCallback);

    /**
     * Takes three strings and, like signIn, yields a User.
     */
    public void sendFeedback(String email, String password, String deviceId, ResultCallback<User> resultCallback, CompletionCallback completionCallback);

    public void requestFreeTrial(Payload payload, ResultCallback<FreeTrialResponse> resultCallback, CompletionCallback completionCallback);

    /**
     * The rating is a plain int, and this interface sets no range on it.
     */
    public void submitRating(int rating, ResultCallback<NetPromoterScoreResponse> resultCallback, CompletionCallback completionCallback);


    public void fetchAppFeatures(ResultCallback<LeadGenerationInfo> resultCallback, CompletionCallback completionCallback);

    /**
     * From the given sync markers, yields the tree as a list of Topic.
     */
    public void fetchSubjectTree(List<SyncMarker> syncMarkers, ResultCallback<List<Topic>> resultCallback, CompletionCallback completionCallback);

    /**
     * Takes a long id and a string and yields a ProblemSet.
     */
    public void renameFlashcardStack(long subjectNodeId, String slug, ResultCallback<ProblemSet> resultCallback, CompletionCallback completionCallback);

    /**
     * Combines sync markers with one id, and the result is a list of ProblemSet.
     */
    public void syncProblemSets(List<SyncMarker> syncMarkers, long subjectNodeId, ResultCallback<List<ProblemSet>> resultCallback, CompletionCallback completionCallback);

    public void fetchSubjectNodeTree(long problemSetId, ResultCallback<List<SubjectNodeTreeItem>> resultCallback, CompletionCallback completionCallback);

    /**
     * Returns directly instead of through callbacks, and it declares no checked exception. Any
     * failure must therefore surface through the return value or an unchecked exception.
     */
    public ProblemSet fetchProblemSet(long subjectNodeId);

    /**
     * ApiClient puts the second long into the path as the image id: flashcards/{id}/images/{id}.
     */
    public void deleteFlashcardImage(long problemSetId, long updatedAtTime, ResultCallback<ProblemImage> resultCallback, CompletionCallback completionCallback);

    /**
     * Takes two long ids and yields a ProblemQuestion.
     */
    public void deleteFlashcard(long problemId, long problemQuestionId, ResultCallback<ProblemQuestion> resultCallback, CompletionCallback completionCallback);

    /**
     * Carries an Android Bitmap together with two ids and an int order, and the outcome is a
     * ProblemImage.
     */
    public void uploadProblemImage(long problemId, long problemQuestionId, int displayOrder, Bitmap bitmap, ResultCallback<ProblemImage> resultCallback, CompletionCallback completionCallback);



    /**
     * Receives the parsed value of one call. T is the result type named in each method's
     * signature, for example List<ProblemSet> for syncProblemSets.
     */
    public interface ResultCallback<T> {
        void onResult(T result);

    }

    /**
     * Reports how a call ended: onSuccess carries no data, and onError carries a message string.
     */
    public interface CompletionCallback {

        void onSuccess();
        void onError(String errorMessage);
    }

    /**
     * Pairs sync markers with a user id and yields a list of ProblemQuestion.
     */
    public void fetchProblemQuestions(List<SyncMarker> syncMarkers, long userId, ResultCallback<List<ProblemQuestion>> resultCallback, CompletionCallback completionCallback);

    public void fetchQuestionDetail(long subjectNodeId, ResultCallback<ProblemQuestion> resultCallback, CompletionCallback completionCallback);

    /**
     * Yields a ProblemQuestionPair, so the caller receives both a question and its link record in
     * one result.
     */
    public void updateFlashcard(long problemId, long problemQuestionId, String answer, String status, ResultCallback<ProblemQuestionPair> pairResultCallback, CompletionCallback completionCallback);



    public void fetchAnswers(List<SyncMarker> syncMarkers, long subjectNodeId, ResultCallback<List<ProblemQuestionAnswer>> resultCallback, CompletionCallback completionCallback);

    public void fetchSubjectNodeQuestions(List<SyncMarker> syncMarkers, long subjectNodeId,  ResultCallback<List<ProblemQuestion>> resultCallback, CompletionCallback completionCallback);

    /**
     * Yields ProblemSetProblem records, each of which joins a problem id to a problem question id.
     */
    public void fetchProblemQuestionLinks(List<SyncMarker> syncMarkers,long subjectNodeId, ResultCallback<List<ProblemSetProblem >> resultCallback,
                                   CompletionCallback completionCallback);

    public void fetchQuestionSubjects(List<SyncMarker> syncMarkers, long subjectNodeId, ResultCallback<List<ProblemQuestionSubject>> resultCallback,
                                       CompletionCallback completionCallback);


    public void fetchSubjectNodes(List<SyncMarker> syncMarkers, long subjectNodeId, ResultCallback<List<Section>> resultCallback, CompletionCallback completionCallback);

    public void fetchRespondentAnswers(List<SyncMarker> syncMarkers, ResultCallback<List<ProblemRespondentAnswer>> resultCallback, CompletionCallback completionCallback);

    public void fetchAllSubjects(List<SyncMarker> syncMarkers, ResultCallback<List<Subject>> resultCallback, CompletionCallback completionCallback);

    public void fetchRespondents(List<SyncMarker> syncMarkers , ResultCallback<List<ProblemRespondent>> resultCallback, CompletionCallback completionCallback);

    public void fetchSubjectNodeAnswers(List<SyncMarker> syncMarkers, long subjectNodeId, ResultCallback<List<ProblemQuestionAnswer>> resultCallback, CompletionCallback completionCallback);

    public void searchTutors(long subjectNodeId, String query, ResultCallback<List<Tutor>> resultCallback, CompletionCallback completionCallback);

    public void fetchFlashcardImages(long problemId, ResultCallback<List<ProblemImage>> resultCallback, CompletionCallback completionCallback);

    /**
     * Also returns directly, like fetchProblemSet, so failure can only show through the return
     * value or an unchecked exception.
     */
    public User createAnonymousAccount();

    public void fetchProblem(long problemSetId, ResultCallback<ProblemSet> resultCallback, CompletionCallback completionCallback);

    /**
     * The completion parameter is named errorCallback, but it has the same CompletionCallback type
     * with both onSuccess and onError.
     */
    public void deleteFlashcardStack(long problemQuestionId, ResultCallback<ProblemSet> resultCallback, CompletionCallback errorCallback);

    /**
     * Takes a long id and two strings and, like updateFlashcard, yields a ProblemQuestionPair.
     */
    public void addFlashcard(long problemSetId, String displayName, String status, ResultCallback<ProblemQuestionPair> pairResultCallback, CompletionCallback completionCallback);


    /**
     * The ContactRequest passed in is also the result type, so the callback receives a
     * ContactRequest.
     */
    public void contactTutor(long problemId, ContactRequest problemRespondent, ResultCallback<ContactRequest> resultCallback, CompletionCallback completionCallback);

    public void compareFlashcardStacks(List<SyncMarker> syncMarkers, ResultCallback<List<ProblemSet>> resultCallback, CompletionCallback completionCallback);

    public void fetchQuestionOfTheDay(long problemId, ResultCallback<ProblemLink> resultCallback, CompletionCallback completionCallback);



    /**
     * Takes a respondent id, a finish flag and a list of answers, and yields a ProblemRespondent.
     */
    public void submitRespondentAnswers(long problemRespondentId, boolean finishSet, List<ProblemRespondentAnswer> answers, ResultCallback<ProblemRespondent> resultCallback, CompletionCallback completionCallback);



    /**
     * Takes no input and yields a RequestSignature that holds one signature string.
     */
    public void fetchSignature(ResultCallback<RequestSignature> resultCallback, CompletionCallback completionCallback);

    /**
     * ApiClient sends the four strings as email, first name, last name and password, in that order,
     * to devices/create_account.
     */
    public void createAccount(String sessionToken, String currentPassword, String newPassword, String passwordConfirmation, ResultCallback<User> resultCallback, CompletionCallback completionCallback);

    /**
     * Takes four strings and yields a User, the same result type as signIn and the account
     * methods.
     */
    public void upgradeUser(String accessToken, String firstName, String lastName, String preferredContactMethod, ResultCallback<User> resultCallback, CompletionCallback completionCallback);

    /**
     * The string is posted to flashcards as the new stack's name.
     */
    public void createFlashcardStack(String shareCode, ResultCallback<ProblemSet> resultCallback, CompletionCallback completionCallback);

    /**
     * ApiClient sends the four strings as first name, last name, email and password, in that order,
     * to users/me; a blank password is left out.
     */
    public void updateUser(String sessionToken, String verificationCode, String newPassword,
            String passwordConfirmation, ResultCallback<User> resultCallback, CompletionCallback completionCallback);

}
