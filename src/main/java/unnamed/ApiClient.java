/*
 * Turns app calls into HTTP requests against a JSON API and passes each parsed reply to a
 * ResultCallback or each failure to a CompletionCallback. Most methods build a Gson JsonObject
 * body and a relative path. They then either hand both to JsonRequestBuilder or build a
 * GsonRequest whose listener forwards the parsed object and whose error listener passes the
 * VolleyError to JsonRequestBuilder.handleError. Sync-style endpoints share buildComparisonBody,
 * which turns the caller's SyncMarker list into id/updated_at pairs under a resource key. The
 * asynchronous requests go on the RequestQueueHolder singleton. The two blocking calls use the
 * queue injected in the constructor and wait on a Volley RequestFuture.
 */
package unnamed;

import android.graphics.Bitmap;
import android.net.Uri;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.RequestFuture;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import timber.log.Timber;

/**
 * Builds the JSON bodies and URLs for the problem, flashcard, subject, tutor and account
 * endpoints. Callback methods return at once, and the result or error arrives later through the
 * callbacks. createAnonymousAccount and fetchProblemSet block instead.
 */
public class ApiClient implements ProblemApi {
    /**
     * Upper bound, in seconds, that createAnonymousAccount and fetchProblemSet wait in future.get;
     * once it passes, get throws, the catch logs it and the caller receives null.
     */
    private final long timeoutSeconds = 30;
    /**
     * Converts one ProblemRespondentAnswer into the element that submitRespondentAnswers appends
     * to its problem_respondent_answers array, one call per answer in list order.
     */
    private final Serializer<ProblemRespondentAnswer> respondentAnswerCache = new ProblemAnswerSerializer();
    private final Serializer<SubjectNodeList> questionCache = new NotificationsSerializer();
    private final Serializer<ProblemSetGroup> subjectCache = new AreaScheduleSerializer(new GsonBuilder().create());
    /**
     * Only the two blocking methods enqueue here. Every callback method uses
     * RequestQueueHolder.getInstance() instead, so the queue passed to the constructor has no
     * effect on them.
     */
    private ApiClient2 requestQueue;

    /**
     * The queue is stored without a check and is first used when a blocking call enqueues. That
     * enqueue sits outside the try block, so a failure there is not caught.
     */
    public ApiClient(ApiClient2 requestQueue) {
        this.requestQueue = requestQueue;
    }

    /**
     * A marker qualifies only when it exists and carries a sync time, so buildComparisonArray
     * never passes a null Calendar to DateUtils.calendarToJsonString.
     */
    private boolean hasUpdatedAt(SyncMarker marker) {
        // safe to call even when marker is null
        return marker != null && marker.getSyncedAt() != null;
    }

    /**
     * Returns a new array and never null. A null or empty list gives [], so the body key written
     * by buildComparisonBody is always present. For example, three markers where the second lacks
     * a sync time give a two-element array holding the first and third, in list order. Duplicate
     * ids are not merged.
     */
    private JsonArray buildComparisonArray(List<SyncMarker> markers) {
        JsonArray array = new JsonArray();

        if (markers != null) {
            for (SyncMarker marker : markers) {
                // omit markers that have no time stamp
                if (hasUpdatedAt(marker)) {
                    // A fresh object per marker is needed because JsonArray.add keeps a reference
                    // to the object it is given; reusing one object would make every entry the
                    // same.
                    JsonObject builder = new JsonObject();
                    builder.addProperty("id", marker.getSyncId());
                    // The time goes through DateUtils.calendarToJsonString with its second
                    // argument false; the resulting string format is whatever that helper
                    // produces.
                    builder.addProperty("updated_at", DateUtils.calendarToJsonString(marker.getSyncedAt(), false));
                    array.add(builder);
                }
            }
        }

        return array;
    }

    /**
     * Every compare request in the class builds its body here, and the key must name the resource
     * the endpoint reads. For example, key "problems" with one timed marker gives
     * {"problems":[{"id":…,"updated_at":…}]}, and with no usable markers it gives {"problems":[]}.
     */
    private JsonObject buildComparisonBody(String key, List<SyncMarker> markers) {
        JsonObject builder = new JsonObject();
        builder.add(key, buildComparisonArray(markers));
        return builder;
    }

    /**
     * Nests the four fields under "user" and sends a PUT to users/me/upgrade, parsing the reply as
     * a User. Gson's addProperty turns a null string into a JSON null, so a missing argument is
     * sent as null and not left out.
     */
    @Override
    public void upgradeUser(String email, String firstName, String lastName, String password, ResultCallback<User> onSuccess, CompletionCallback onFailure) {
        JsonObject body = new JsonObject();
        JsonObject user = new JsonObject();
        user.addProperty("email", email);
        user.addProperty("password", password);
        user.addProperty("first_name", firstName);
        user.addProperty("last_name", lastName);
        body.add("user", user);

        // The path is passed relative, while every hand-built GsonRequest in this class receives
        // the output of ApiClient2.buildApiUrl.
        new JsonRequestBuilder<>(User.class).put("users/me/upgrade", body, onSuccess, onFailure);
    }

    /**
     * Unlike the account methods, the body is flat with no "user" wrapper. The three fields are
     * always present, null ones as JSON null, and the reply is parsed as a User.
     */
    @Override
    public void sendFeedback(String topic, String message, String email, ResultCallback<User> onSuccess, CompletionCallback onFailure) {
        JsonObject body = new JsonObject();
        body.addProperty("email", email);
        body.addProperty("message", message);
        body.addProperty("topic", topic);

        new JsonRequestBuilder<>(User.class).post("users/me/feedback", body, onSuccess, onFailure);
    }

    /**
     * The score goes in as a JSON number with no range check in this method, and is posted to
     * users/me/net_promoter_score.
     */
    @Override
    public void submitRating(int score, ResultCallback<NetPromoterScoreResponse> onSuccess, CompletionCallback onFailure) {
        JsonObject body = new JsonObject();
        body.addProperty("score", score);

        new JsonRequestBuilder<>(NetPromoterScoreResponse.class).post("users/me/net_promoter_score", body, onSuccess, onFailure);
    }

    /**
     * Builds the GET by hand with the GsonRequest constructor that takes no body. Volley's
     * Request.Method.GET is 0, which is what the literal stands for. The listener forwards the
     * User unchanged, and errors go to handleError with the same false flag every hand-built
     * request here uses.
     */
    @Override
    public void fetchUser(final ResultCallback<User> onSuccess, final CompletionCallback onFailure) {
        GsonRequest<User> request = new GsonRequest<>(
                0, // GET
                ApiClient2.buildApiUrl("users/me"),
                User.class,
                new Response.Listener<User>() {
                    @Override
                    public void onResponse(User response) {
                        onSuccess.onResult(response);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        JsonRequestBuilder.handleError(error, onFailure, false);
                    }
                }
        );

        RequestQueueHolder.getInstance().addToRequestQueue(request);
    }

    /**
     * Names and email are always sent, null ones as JSON null. The password key is added only when
     * TextSpanUtils.isBlank reports it non-blank, so a null or empty password produces a PUT to
     * users/me with no password field at all.
     */
    @Override
    public void updateUser(String firstName, String lastName, String email, String password, ResultCallback<User> onSuccess, CompletionCallback onFailure) {
        JsonObject body = new JsonObject();
        JsonObject builder = new JsonObject();
        builder.addProperty("first_name", firstName);
        builder.addProperty("last_name", lastName);
        builder.addProperty("email", email);
        if (!TextSpanUtils.isBlank(password)) {
            builder.addProperty("password", password);
        }
        body.add("user", builder);

        new JsonRequestBuilder<>(User.class).put("users/me", body, onSuccess, onFailure);
    }

    /**
     * Posts the nested credentials to devices/authenticate through send with an explicit Volley
     * method constant, after flagging the builder as an authentication request.
     */
    @Override
    public void signIn(String email, String password, ResultCallback<User> onSuccess, CompletionCallback onFailure) {
        JsonObject body = new JsonObject();
        JsonObject user = new JsonObject();
        user.addProperty("email", email);
        user.addProperty("password", password);
        body.add("user", user);
        // The static flag is cleared before the request is even queued, so it stays false whether
        // sign-in succeeds or fails. createAnonymousAccount clears it only after a User has
        // arrived.
        RequestQueueHolder.needsReauthentication = false;
        JsonRequestBuilder<User> request = new JsonRequestBuilder<>(User.class);
        request.setAuthenticationRequest(true);
        request.send(Request.Method.POST, "devices/authenticate", body, onSuccess, onFailure);
    }

    /**
     * A GET on devices/sync_time with null as the third argument; the reply is parsed as a
     * RequestSignature.
     */
    @Override
    public void fetchSignature(ResultCallback<RequestSignature> onSuccess, CompletionCallback onFailure) {
        new JsonRequestBuilder<>(RequestSignature.class).get("devices/sync_time", null, onSuccess, onFailure);
    }

    /**
     * Does not touch RequestQueueHolder.needsReauthentication, unlike signIn and
     * createAnonymousAccount; null arguments are sent as JSON null.
     */
    @Override
    public void createAccount(String email, String firstName, String lastName, String password, ResultCallback<User> onSuccess, CompletionCallback onFailure) {
        JsonObject body = new JsonObject();
        JsonObject builder = new JsonObject();
        builder.addProperty("email", email);
        builder.addProperty("password", password);
        builder.addProperty("first_name", firstName);
        builder.addProperty("last_name", lastName);
        body.add("user", builder);
        // Same nested "user" body as upgradeUser, but posted to devices/create_account.
        new JsonRequestBuilder<>(User.class).post("devices/create_account", body, onSuccess, onFailure);
    }


    // Synchronous methods
    @Override
    public User createAnonymousAccount() {
        // The same future serves as listener and error listener. get therefore either returns the
        // parsed User or throws an ExecutionException wrapping the VolleyError.
        RequestFuture<User> future = RequestFuture.newFuture();
        // This GsonRequest constructor takes no method constant, so the HTTP method used for this
        // URL is decided inside GsonRequest.
        GsonRequest<User> request = new GsonRequest<>(ApiClient2.buildApiUrl("devices/create_anonymous_account"), User.class, future, future);
        // Enqueues on the injected queue, not the RequestQueueHolder singleton that the callback
        // methods use.
        requestQueue.addToRequestQueue(request);
        User response = null;
        try {
            // The calling thread waits here for up to timeoutSeconds. A timeout, an interruption
            // and a request error all throw and skip the logging and flag reset below.
            response = future.get(this.timeoutSeconds, TimeUnit.SECONDS);
            Timber.v("Anonymous user created! %d", Calendar.getInstance().getTimeInMillis());
            Timber.v("user: %s", response.toString());
            // Reached only after get returned and response.toString() did not throw, so the flag
            // is cleared only for a usable User.
            RequestQueueHolder.needsReauthentication = false;
        } catch (Exception e) {
            // The exception is only logged and response stays null. Callers must treat null as
            // failure, because they receive no exception or error object.
            Timber.e(e.getMessage());
        }
        return response;
    }


    /**
     * Posts the problem_subjects markers to problem_subjects/compare. Volley's Request.Method.POST
     * is 1, which is what the literal stands for. The anonymous TypeToken subclass keeps
     * ArrayList<Topic> available at runtime, so Gson builds Topic objects instead of generic maps.
     */
    @Override
    public void fetchSubjectTree(List<SyncMarker> markers, final ResultCallback<List<Topic>> onSuccess, final CompletionCallback onFailure) {
        JsonObject body = buildComparisonBody("problem_subjects", markers);
        Type type = new TypeToken<ArrayList<Topic>>() {
        }.getType();

        GsonRequest<ArrayList<Topic>> request = new GsonRequest<>(
                1, // POST
                ApiClient2.buildApiUrl("problem_subjects/compare"),
                type,
                body,
                new Response.Listener<ArrayList<Topic>>() {
                    @Override
                    public void onResponse(ArrayList<Topic> response) {
                        onSuccess.onResult(response);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        JsonRequestBuilder.handleError(error, onFailure, false);
                    }
                }
        );

        RequestQueueHolder.getInstance().addToRequestQueue(request);
    }

    /**
     * The allow_future=0 query is written into the path string passed to get, and id appears in
     * decimal. For example, id 5 gives problem_subjects/5/question_of_the_day?allow_future=0.
     */
    @Override
    public void fetchQuestionOfTheDay(long id, ResultCallback<ProblemLink> onSuccess, CompletionCallback onFailure) {
        new JsonRequestBuilder<>(ProblemLink.class).get(
                "problem_subjects/" + id + "/question_of_the_day?allow_future=0", null, onSuccess, onFailure);
    }


    /**
     * apiPath must already be a full URL from ApiClient2.buildApiUrl, because it is handed to
     * GsonRequest unchanged. The path-taking fetchSubjects helper differs: it applies
     * buildApiUrl itself, so passing it a built URL would prefix it twice.
     */
    private void compareProblems(List<SyncMarker> markers, String apiPath, final ResultCallback<List<ProblemSet>> onSuccess, final CompletionCallback onFailure) {
        // The body key is always "problems", for both syncProblemSets and compareFlashcardStacks,
        // so only the URL tells the two requests apart.
        JsonObject body = buildComparisonBody("problems", markers);
        Type type = new TypeToken<ArrayList<ProblemSet>>() {
        }.getType();

        GsonRequest<ArrayList<ProblemSet>> request = new GsonRequest<>(
                1, // POST
                apiPath,
                type,
                body,
                new Response.Listener<ArrayList<ProblemSet>>() {
                    @Override
                    public void onResponse(ArrayList<ProblemSet> response) {
                        onSuccess.onResult(response);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        JsonRequestBuilder.handleError(error, onFailure, false);
                    }
                }
        );

        RequestQueueHolder.getInstance().addToRequestQueue(request);
    }

    /**
     * The full URL is built here because compareProblems does not call buildApiUrl itself. For
     * example, id 42 sends a POST to the URL for problems/compare/42.
     */
    @Override
    public void syncProblemSets(List<SyncMarker> markers, long id, final ResultCallback<List<ProblemSet>> onSuccess, final CompletionCallback onFailure) {
        compareProblems(markers, ApiClient2.buildApiUrl("problems/compare/" + id), onSuccess, onFailure);
    }

    /**
     * The inner callback only forwards the ProblemSet, so the caller gets the parsed object
     * unchanged; failures go straight to onFailure.
     */
    @Override
    public void fetchProblem(long id, final ResultCallback<ProblemSet> onSuccess, CompletionCallback onFailure) {
        new JsonRequestBuilder<>(ProblemSet.class).get(
                "problems/" + id, null, new ResultCallback<ProblemSet>() {
                    @Override
                    public void onResult(ProblemSet problemSet) {
                        onSuccess.onResult(problemSet);
                    }
                }, onFailure
        );
    }

    @Override
    public ProblemSet fetchProblemSet(long id) {
        // Same blocking pattern as createAnonymousAccount: waits up to 30 s, and returns null on timeout,
        // HTTP error or parse failure.
        RequestFuture<ProblemSet> future = RequestFuture.newFuture();
        GsonRequest<ProblemSet> request = new GsonRequest<>(
                0, // GET
                ApiClient2.buildApiUrl("problems/" + id),
                ProblemSet.class,
                future,
                future
        );
        // Like createAnonymousAccount, uses the injected queue, and the result is only available
        // once get returns or gives up.
        requestQueue.addToRequestQueue(request);
        ProblemSet response = null;
        try {
            response = future.get(this.timeoutSeconds, TimeUnit.SECONDS);
        } catch (Exception e) {
            Timber.e(e.getMessage());
        }
        return response;
    }

    /**
     * Posts the same "problems" body as syncProblemSets, but to flashcards/compare/mine, which
     * carries no id.
     */
    @Override
    public void compareFlashcardStacks(List<SyncMarker> markers, final ResultCallback<List<ProblemSet>> onSuccess, final CompletionCallback onFailure) {
        compareProblems(markers, ApiClient2.buildApiUrl("flashcards/compare/mine"), onSuccess, onFailure);
    }

    /**
     * The question argument is sent as the stack's "name" in a POST to flashcards. The reply is
     * parsed as a ProblemSet and forwarded unchanged through the wrapping callback.
     */
    @Override
    public void createFlashcardStack(String question, final ResultCallback<ProblemSet> onSuccess, CompletionCallback onFailure) {
        JsonObject builder = new JsonObject();
        builder.addProperty("name", question);
        new JsonRequestBuilder<>(ProblemSet.class).post("flashcards", builder, new ResultCallback<ProblemSet>() {
            @Override
            public void onResult(ProblemSet respondent) {
                onSuccess.onResult(respondent);
            }
        }, onFailure);
    }

    /**
     * The slug argument becomes the new "name" value in a PUT to flashcards/{id}. For example, id
     * 7 targets flashcards/7, and a null slug is sent as JSON null.
     */
    @Override
    public void renameFlashcardStack(long id, String slug, final ResultCallback<ProblemSet> onSuccess, CompletionCallback onFailure) {
        JsonObject body = new JsonObject();
        body.addProperty("name", slug);
        new JsonRequestBuilder<>(ProblemSet.class).put(
                "flashcards/" + id, body, new ResultCallback<ProblemSet>() {
                    @Override
                    public void onResult(ProblemSet respondent) {
                        onSuccess.onResult(respondent);
                    }
                }, onFailure
        );
    }

    /**
     * The delete call takes no body argument; the reply is still parsed as a ProblemSet and passed
     * through unchanged.
     */
    @Override
    public void deleteFlashcardStack(long id, final ResultCallback<ProblemSet> onSuccess, CompletionCallback onFailure) {
        new JsonRequestBuilder<>(ProblemSet.class).delete(
                "flashcards/" + id, new ResultCallback<ProblemSet>() {
                    @Override
                    public void onResult(ProblemSet respondent) {
                        onSuccess.onResult(respondent);
                    }
                }, onFailure
        );
    }

    @Override
    public void addFlashcard(long id, String question, String answer, final ResultCallback<ProblemQuestionPair> onSuccess, CompletionCallback onFailure) {
        JsonObject body = new JsonObject();
        // Blank question or answer fields are omitted, so the POST may carry an empty object.
        // updateFlashcard below always sends both keys, even when they are blank or null.
        if (!TextSpanUtils.isBlank(question)) {
            body.addProperty("question", question);
        }
        if (!TextSpanUtils.isBlank(answer)) {
            body.addProperty("answer", answer);
        }

        // The question path hangs under the stack id; for example, id 7 posts to
        // flashcards/7/questions. The reply is parsed as a ProblemQuestionPair.
        new JsonRequestBuilder<>(ProblemQuestionPair.class).post("flashcards/" + id + "/questions", body, new ResultCallback<ProblemQuestionPair>() {
            @Override
            public void onResult(ProblemQuestionPair respondentQuestion) {
                onSuccess.onResult(respondentQuestion);
            }
        }, onFailure);
    }

    @Override
    public void updateFlashcard(long problemId, long answerId, String question, String answer, final ResultCallback<ProblemQuestionPair> onSuccess, CompletionCallback onFailure) {
        JsonObject body = new JsonObject();
        // Both fields are sent as given. Nothing here checks for blank values, unlike
        // addFlashcard.
        body.addProperty("question", question);
        body.addProperty("answer", answer);

        // problemId goes first and answerId second in the path; for example, 7 and 12 give a PUT
        // to flashcards/7/questions/12.
        new JsonRequestBuilder<>(ProblemQuestionPair.class).put(
                "flashcards/" + problemId + "/questions/" + answerId,
                body,
                new ResultCallback<ProblemQuestionPair>() {
                    @Override
                    public void onResult(ProblemQuestionPair respondentQuestion) {
                        onSuccess.onResult(respondentQuestion);
                    }
                },
                onFailure
        );
    }

    /**
     * Sends a DELETE to flashcards/{id}/questions/{questionId}. The reply is parsed as a
     * ProblemQuestion, while addFlashcard and updateFlashcard parse a ProblemQuestionPair.
     */
    @Override
    public void deleteFlashcard(long id, long questionId, final ResultCallback<ProblemQuestion> onSuccess, CompletionCallback onFailure) {
        new JsonRequestBuilder<>(ProblemQuestion.class).delete(
                "flashcards/" + id + "/questions/" + questionId, new ResultCallback<ProblemQuestion>() {
                    @Override
                    public void onResult(ProblemQuestion respondentAnswer) {
                        onSuccess.onResult(respondentAnswer);
                    }
                }, onFailure
        );
    }

    /**
     * Sends a multipart request instead of JSON: display_order as a text field, and the bitmap as
     * the part named image_file with file name image.jpg. How the bitmap is encoded is decided
     * inside MultipartRequest. The URL is built here; for example, 7 and 12 target
     * flashcards/7/questions/12/images.
     */
    @Override
    public void uploadProblemImage(long id, long answerId, int displayOrder, Bitmap bitmap, final ResultCallback<ProblemImage> onSuccess, final CompletionCallback onFailure) {
        String url = ApiClient2.buildApiUrl("flashcards/" + id + "/questions/" + answerId + "/images");
        Map<String, String> params = new HashMap<>(3);
        // Multipart fields are strings, so the order goes as decimal text; for example, 2 becomes
        // "2".
        params.put("display_order", Integer.toString(displayOrder));

        MultipartRequest<ProblemImage> request = new MultipartRequest<>(
                url,
                ProblemImage.class,
                params,
                bitmap,
                "image_file",
                "image.jpg",
                new Response.Listener<ProblemImage>() {
                    @Override
                    public void onResponse(ProblemImage response) {
                        onSuccess.onResult(response);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                JsonRequestBuilder.handleError(error, onFailure, false);
            }
        }
        );
        RequestQueueHolder.getInstance().addToRequestQueue(request);
    }

    /**
     * A GET on flashcards/{id}/images with the no-body constructor. The path carries only the
     * stack id, so the list is scoped by that one id.
     */
    @Override
    public void fetchFlashcardImages(long id, final ResultCallback<List<ProblemImage>> onSuccess, final CompletionCallback onFailure) {
        Type type = new TypeToken<ArrayList<ProblemImage>>() {
        }.getType();
        GsonRequest<ArrayList<ProblemImage>> request = new GsonRequest<>(
                0, // GET
                ApiClient2.buildApiUrl("flashcards/" + id + "/images"),
                type,
                new Response.Listener<ArrayList<ProblemImage>>() {
                    @Override
                    public void onResponse(ArrayList<ProblemImage> response) {
                        onSuccess.onResult(response);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                JsonRequestBuilder.handleError(error, onFailure, false);
            }
        }
        );

        RequestQueueHolder.getInstance().addToRequestQueue(request);
    }

    /**
     * questionId is inserted after images/ in the path, so it fills that route's id slot. For
     * example, 7 and 30 give a DELETE to flashcards/7/images/30.
     */
    @Override
    public void deleteFlashcardImage(long problemId, long questionId, final ResultCallback<ProblemImage> onSuccess, CompletionCallback onFailure) {
        new JsonRequestBuilder<>(ProblemImage.class).delete(
                "flashcards/" + problemId + "/images/" + questionId, new ResultCallback<ProblemImage>() {
                    @Override
                    public void onResult(ProblemImage response) {
                        onSuccess.onResult(response);
                    }
                }, onFailure
        );
    }

    @Override
    public void fetchProblemQuestions(List<SyncMarker> markers, long id, final ResultCallback<List<ProblemQuestion>> onSuccess, final CompletionCallback onFailure) {
        // Posts to the per-id problem_questions compare path. fetchSubjectNodeQuestions sends the same
        // body key to a subject_nodes path instead.
        JsonObject body = buildComparisonBody("problem_questions", markers);
        Type type = new TypeToken<ArrayList<ProblemQuestion>>() {
        }.getType();
        GsonRequest<ArrayList<ProblemQuestion>> request = new GsonRequest<>(
                1, // POST
                ApiClient2.buildApiUrl("problem_questions/compare/" + id),
                type,
                body,
                new Response.Listener<ArrayList<ProblemQuestion>>() {
                    @Override
                    public void onResponse(ArrayList<ProblemQuestion> response) {
                        onSuccess.onResult(response);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                JsonRequestBuilder.handleError(error, onFailure, false);
            }
        }
        );

        RequestQueueHolder.getInstance().addToRequestQueue(request);
    }

    /**
     * Compares under problem_question_answers against problem_question_answers/compare/{id}.
     * fetchSubjectNodeAnswers sends this same key to a subject_nodes route.
     */
    @Override
    public void fetchAnswers(List<SyncMarker> markers, long id, final ResultCallback<List<ProblemQuestionAnswer>> onSuccess, final CompletionCallback onFailure) {
        JsonObject body = buildComparisonBody("problem_question_answers", markers);
        Type type = new TypeToken<ArrayList<ProblemQuestionAnswer>>() {
        }.getType();

        GsonRequest<ArrayList<ProblemQuestionAnswer>> request = new GsonRequest<>(
                1, // POST
                ApiClient2.buildApiUrl("problem_question_answers/compare/" + id),
                type,
                body,
                new Response.Listener<ArrayList<ProblemQuestionAnswer>>() {
                    @Override
                    public void onResponse(ArrayList<ProblemQuestionAnswer> response) {
                        onSuccess.onResult(response);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                JsonRequestBuilder.handleError(error, onFailure, false);
            }
        }
        );

        RequestQueueHolder.getInstance().addToRequestQueue(request);
    }

    /**
     * The body key problem_problem_questions and the path segment match, and problemId is appended
     * after compare/. The reply is a list of ProblemSetProblem.
     */
    @Override
    public void fetchProblemQuestionLinks(List<SyncMarker> markers, long problemId, final ResultCallback<List<ProblemSetProblem>> onSuccess, final CompletionCallback onFailure) {
        JsonObject body = buildComparisonBody("problem_problem_questions", markers);
        Type type = new TypeToken<ArrayList<ProblemSetProblem>>() {
        }.getType();

        GsonRequest<ArrayList<ProblemSetProblem>> request = new GsonRequest<>(
                1, // POST
                ApiClient2.buildApiUrl("problem_problem_questions/compare/" + problemId),
                type,
                body,
                new Response.Listener<ArrayList<ProblemSetProblem>>() {
                    @Override
                    public void onResponse(ArrayList<ProblemSetProblem> response) {
                        onSuccess.onResult(response);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                JsonRequestBuilder.handleError(error, onFailure, false);
            }
        }
        );

        RequestQueueHolder.getInstance().addToRequestQueue(request);
    }

    /**
     * returnTourId is used only as the trailing path id, for example 3 gives
     * problem_question_problem_subjects/compare/3.
     */
    @Override
    public void fetchQuestionSubjects(List<SyncMarker> markers, long returnTourId, final ResultCallback<List<ProblemQuestionSubject>> onSuccess, final CompletionCallback onFailure) {
        JsonObject body = buildComparisonBody("problem_question_problem_subjects", markers);
        Type type = new TypeToken<ArrayList<ProblemQuestionSubject>>() {
        }.getType();

        GsonRequest<ArrayList<ProblemQuestionSubject>> request = new GsonRequest<>(
                1, // POST
                ApiClient2.buildApiUrl("problem_question_problem_subjects/compare/" + returnTourId),
                type,
                body,
                new Response.Listener<ArrayList<ProblemQuestionSubject>>() {
                    @Override
                    public void onResponse(ArrayList<ProblemQuestionSubject> response) {
                        onSuccess.onResult(response);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                JsonRequestBuilder.handleError(error, onFailure, false);
            }
        }
        );

        RequestQueueHolder.getInstance().addToRequestQueue(request);
    }

    /**
     * A plain GET on problem_questions/{returnTourId}, with null as the third argument.
     */
    @Override
    public void fetchQuestionDetail(long returnTourId, ResultCallback<ProblemQuestion> onSuccess, CompletionCallback onFailure) {
        new JsonRequestBuilder<>(ProblemQuestion.class).get(
                "problem_questions/" + returnTourId, null, onSuccess, onFailure);
    }

    /**
     * Builds {"problem_respondent":{"problem_id":…,"qotd":…,"problem_respondent_answers":[…]}} and
     * posts it to problem_respondents. An empty history list sends an empty array. A null list
     * throws in the for-each loop before any request is built.
     */
    @Override
    public void submitRespondentAnswers(long problemId, boolean isProblem, List<ProblemRespondentAnswer> responseHistories, final ResultCallback<ProblemRespondent> onSuccess, CompletionCallback onFailure) {
        JsonObject body = new JsonObject();
        body.addProperty("problem_id", problemId);
        // The isProblem argument is sent under the key qotd.
        body.addProperty("qotd", isProblem);
        JsonArray answers = new JsonArray();
        for (ProblemRespondentAnswer history : responseHistories) {
            answers.add(respondentAnswerCache.serialize(history));
        }
        body.add("problem_respondent_answers", answers);

        JsonObject container = new JsonObject();
        container.add("problem_respondent", body);
        new JsonRequestBuilder<>(ProblemRespondent.class).post("problem_respondents", container, new ResultCallback<ProblemRespondent>() {
            @Override
            public void onResult(ProblemRespondent respondent) {
                onSuccess.onResult(respondent);
            }
        }, onFailure);
    }

    /**
     * The id fills the problem_respondents/{id}/subject_node_tree path of a GET; the reply is
     * parsed as a list of SubjectNodeTreeItem.
     */
    @Override
    public void fetchSubjectNodeTree(long id, final ResultCallback<List<SubjectNodeTreeItem>> onSuccess, final CompletionCallback onFailure) {
        Type type = new TypeToken<ArrayList<SubjectNodeTreeItem>>() {
        }.getType();
        GsonRequest<ArrayList<SubjectNodeTreeItem>> request = new GsonRequest<>(
                0, // GET
                ApiClient2.buildApiUrl("problem_respondents/" + id + "/subject_node_tree"),
                type,
                new Response.Listener<ArrayList<SubjectNodeTreeItem>>() {
                    @Override
                    public void onResponse(ArrayList<SubjectNodeTreeItem> response) {
                        onSuccess.onResult(response);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                JsonRequestBuilder.handleError(error, onFailure, false);
            }
        }
        );

        RequestQueueHolder.getInstance().addToRequestQueue(request);
    }

    /**
     * Posts the problem_respondents markers to problem_respondents/compare, with no id in the
     * path, so one request covers the whole marker list.
     */
    @Override
    public void fetchRespondents(List<SyncMarker> indices, final ResultCallback<List<ProblemRespondent>> onSuccess, final CompletionCallback onFailure) {
        JsonObject body = buildComparisonBody("problem_respondents", indices);
        Type type = new TypeToken<ArrayList<ProblemRespondent>>() {
        }.getType();

        GsonRequest<ArrayList<ProblemRespondent>> request = new GsonRequest<>(
                1, // POST
                ApiClient2.buildApiUrl("problem_respondents/compare"),
                type,
                body,
                new Response.Listener<ArrayList<ProblemRespondent>>() {
                    @Override
                    public void onResponse(ArrayList<ProblemRespondent> response) {
                        onSuccess.onResult(response);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                JsonRequestBuilder.handleError(error, onFailure, false);
            }
        }
        );

        RequestQueueHolder.getInstance().addToRequestQueue(request);
    }

    /**
     * Same shape as fetchRespondents, with the problem_respondent_answers key and path.
     */
    @Override
    public void fetchRespondentAnswers(List<SyncMarker> indices, final ResultCallback<List<ProblemRespondentAnswer>> onSuccess, final CompletionCallback onFailure) {
        JsonObject body = buildComparisonBody("problem_respondent_answers", indices);
        Type type = new TypeToken<ArrayList<ProblemRespondentAnswer>>() {
        }.getType();

        GsonRequest<ArrayList<ProblemRespondentAnswer>> request = new GsonRequest<>(
                1, // POST
                ApiClient2.buildApiUrl("problem_respondent_answers/compare"),
                type,
                body,
                new Response.Listener<ArrayList<ProblemRespondentAnswer>>() {
                    @Override
                    public void onResponse(ArrayList<ProblemRespondentAnswer> response) {
                        onSuccess.onResult(response);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                JsonRequestBuilder.handleError(error, onFailure, false);
            }
        }
        );

        RequestQueueHolder.getInstance().addToRequestQueue(request);
    }

    /**
     * Unlike compareProblems, this takes a relative path and applies buildApiUrl itself. The body
     * key is always "subjects", so any path passed in must accept that key.
     */
    public void fetchSubjects(String path, List<SyncMarker> indices, final ResultCallback<List<Subject>> onSuccess, final CompletionCallback onFailure) {
        JsonObject body = buildComparisonBody("subjects", indices);
        Type type = new TypeToken<ArrayList<Subject>>() {
        }.getType();

        GsonRequest<ArrayList<Subject>> request = new GsonRequest<>(
                1, // POST
                ApiClient2.buildApiUrl(path),
                type,
                body,
                new Response.Listener<ArrayList<Subject>>() {
                    @Override
                    public void onResponse(ArrayList<Subject> response) {
                        onSuccess.onResult(response);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                JsonRequestBuilder.handleError(error, onFailure, false);
            }
        }
        );

        RequestQueueHolder.getInstance().addToRequestQueue(request);
    }

    @Override
    public void fetchAllSubjects(List<SyncMarker> indices, final ResultCallback<List<Subject>> onSuccess, final CompletionCallback onFailure) {
        // The fixed relative path subjects/all goes through fetchSubjects, which adds the API
        // base.
        fetchSubjects("subjects/all", indices, onSuccess, onFailure);
    }

    // Gives every degree and score of a tutor a reference back to that tutor.
    private void linkTutorChildren(ArrayList<Tutor> tutors) {
        for (Tutor tutor : tutors) {
            // Null degree or score lists are skipped, but the tutor list itself is iterated
            // directly and must not be null.
            if (tutor.getDegrees() != null) {
                for (EducationRecord degree : tutor.getDegrees()) {
                    degree.setSchoolInfo(tutor);
                    // Each degree's id is overwritten with the tutor's id, so after this loop all
                    // degrees of one tutor carry the same id value.
                    degree.setId(tutor.getId());
                }
            }
            if (tutor.getScores() != null) {
                for (ScoreEntry score : tutor.getScores()) {
                    score.setTutor(tutor);
                    // Each score's position is set to the tutor's id, not to its place in the
                    // list.
                    score.setPosition(tutor.getId());
                }
            }
        }
    }

    @Override
    public void searchTutors(long returnTourId, String zipCode, final ResultCallback<List<Tutor>> onSuccess, final CompletionCallback onFailure) {
        Type type = new TypeToken<ArrayList<Tutor>>() {
        }.getType();
        String pathname;
        // The zip_code query is added only for a non-blank value, and Uri.encode escapes it for
        // the query string; for example, "AB 12" becomes "AB%2012". A blank or null zip code gives
        // the bare tutors/search/{id} path.
        if (!TextSpanUtils.isBlank(zipCode)) {
            pathname = "tutors/search/" + returnTourId + "?zip_code=" + Uri.encode(zipCode);
        } else {
            pathname = "tutors/search/" + returnTourId;
        }

        // This GET passes an explicit null body to the constructor that also takes a body, unlike
        // the no-body form used by fetchFlashcardImages.
        GsonRequest<ArrayList<Tutor>> request = new GsonRequest<>(
                0, // GET
                ApiClient2.buildApiUrl(pathname),
                type,
                null,
                new Response.Listener<ArrayList<Tutor>>() {
                    @Override
                    public void onResponse(ArrayList<Tutor> response) {
                        // The back-references are set before onSuccess runs, so the caller only
                        // ever sees tutors whose degrees and scores point at them.
                        linkTutorChildren(response);
                        onSuccess.onResult(response);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                JsonRequestBuilder.handleError(error, onFailure, false);
            }
        }
        );
        RequestQueueHolder.getInstance().addToRequestQueue(request);
    }

    /**
     * subject_id, full_name, phone and zip_code are always sent. email and message are added only
     * when isNotBlank holds, so blank ones are left out instead of sent empty. The fields are
     * nested under tutor_contact and posted to tutors/{tutorId}/contact, and the reply is parsed
     * back into a ContactRequest.
     */
    @Override
    public void contactTutor(long tutorId, ContactRequest contactRequest, ResultCallback<ContactRequest> onSuccess, CompletionCallback onFailure) {
        JsonObject body = new JsonObject();
        JsonObject builder = new JsonObject();
        builder.addProperty("subject_id", contactRequest.getSubjectId());
        builder.addProperty("full_name", contactRequest.getFullName());
        if (TextSpanUtils.isNotBlank(contactRequest.getEmail())) {
            builder.addProperty("email", contactRequest.getEmail());
        }
        builder.addProperty("phone", contactRequest.getPhone());
        builder.addProperty("zip_code", contactRequest.getZipCode());
        if (TextSpanUtils.isNotBlank(contactRequest.getMessage())) {
            builder.addProperty("message", contactRequest.getMessage());
        }
        body.add("tutor_contact", builder);

        new JsonRequestBuilder<>(ContactRequest.class).post("tutors/" + tutorId + "/contact", body, onSuccess, onFailure);
    }

    /**
     * Compares under the subject_nodes key at subject_nodes/compare/{problemSubjectId}; the reply
     * is a list of Section.
     */
    @Override
    public void fetchSubjectNodes(List<SyncMarker> markers, long problemSubjectId, final ResultCallback<List<Section>> onSuccess, final CompletionCallback onFailure) {
        JsonObject body = buildComparisonBody("subject_nodes", markers);
        Type type = new TypeToken<ArrayList<Section>>() {
        }.getType();

        GsonRequest<ArrayList<Section>> request = new GsonRequest<>(
                1, // POST
                ApiClient2.buildApiUrl("subject_nodes/compare/" + problemSubjectId),
                type,
                body,
                new Response.Listener<ArrayList<Section>>() {
                    @Override
                    public void onResponse(ArrayList<Section> response) {
                        onSuccess.onResult(response);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                JsonRequestBuilder.handleError(error, onFailure, false);
            }
        }
        );

        RequestQueueHolder.getInstance().addToRequestQueue(request);
    }

    /**
     * Shares its body key with fetchProblemQuestions, but the route is
     * subject_nodes/{id}/problem_questions, with the id in the middle and no compare segment.
     */
    @Override
    public void fetchSubjectNodeQuestions(List<SyncMarker> markers, long problemSubjectId, final ResultCallback<List<ProblemQuestion>> onSuccess, final CompletionCallback onFailure) {
        JsonObject body = buildComparisonBody("problem_questions", markers);
        Type type = new TypeToken<ArrayList<ProblemQuestion>>() {
        }.getType();

        GsonRequest<ArrayList<ProblemQuestion>> request = new GsonRequest<>(
                1, // POST
                ApiClient2.buildApiUrl("subject_nodes/" + problemSubjectId + "/problem_questions"),
                type,
                body,
                new Response.Listener<ArrayList<ProblemQuestion>>() {
                    @Override
                    public void onResponse(ArrayList<ProblemQuestion> response) {
                        onSuccess.onResult(response);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                JsonRequestBuilder.handleError(error, onFailure, false);
            }
        }
        );

        RequestQueueHolder.getInstance().addToRequestQueue(request);
    }

    /**
     * Posts the problem_question_answers markers to subject_nodes/{id}/problem_question_answers,
     * mirroring fetchSubjectNodeQuestions.
     */
    @Override
    public void fetchSubjectNodeAnswers(List<SyncMarker> markers, long problemSubjectId, final ResultCallback<List<ProblemQuestionAnswer>> onSuccess, final CompletionCallback onFailure) {
        JsonObject body = buildComparisonBody("problem_question_answers", markers);
        Type type = new TypeToken<ArrayList<ProblemQuestionAnswer>>() {
        }.getType();

        GsonRequest<ArrayList<ProblemQuestionAnswer>> request = new GsonRequest<>(
                1, // POST
                ApiClient2.buildApiUrl("subject_nodes/" + problemSubjectId + "/problem_question_answers"),
                type,
                body,
                new Response.Listener<ArrayList<ProblemQuestionAnswer>>() {
                    @Override
                    public void onResponse(ArrayList<ProblemQuestionAnswer> response) {
                        onSuccess.onResult(response);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                JsonRequestBuilder.handleError(error, onFailure, false);
            }
        }
        );

        RequestQueueHolder.getInstance().addToRequestQueue(request);
    }

    /**
     * A fixed GET on config/learning_tools/target_subjects; the reply is parsed into one
     * SubjectMapping.
     */
    @Override
    public void fetchTargetSubjects(ResultCallback<SubjectMapping> onSuccess, CompletionCallback onFailure) {
        new JsonRequestBuilder<>(SubjectMapping.class).get(
                "config/learning_tools/target_subjects", null, onSuccess, onFailure);
    }

    /**
     * A fixed GET on config/learning_tools/app_features, parsed into a LeadGenerationInfo.
     */
    @Override
    public void fetchAppFeatures(ResultCallback<LeadGenerationInfo> onSuccess, CompletionCallback onFailure) {
        new JsonRequestBuilder<>(LeadGenerationInfo.class).get(
                "config/learning_tools/app_features", null, onSuccess, onFailure);
    }

    /**
     * A GET on config/feedback_types with an explicit null body; the reply is parsed as a list of
     * SubjectName.
     */
    @Override
    public void fetchFeedbackTypes(final ResultCallback<List<SubjectName>> onSuccess, final CompletionCallback onFailure) {
        Type type = new TypeToken<ArrayList<SubjectName>>() {
        }.getType();
        GsonRequest<ArrayList<SubjectName>> request = new GsonRequest<>(
                0, // GET
                ApiClient2.buildApiUrl("config/feedback_types"),
                type,
                null,
                new Response.Listener<ArrayList<SubjectName>>() {
                    @Override
                    public void onResponse(ArrayList<SubjectName> response) {
                        onSuccess.onResult(response);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        JsonRequestBuilder.handleError(error, onFailure, false);
                    }
                }
        );
        RequestQueueHolder.getInstance().addToRequestQueue(request);
    }

    /**
     * The body is flat with no wrapper key, and all seven keys are written every time.
     * Object-valued getters that return null are sent as JSON null rather than left out.
     */
    @Override
    public void requestFreeTrial(Payload request, ResultCallback<FreeTrialResponse> onSuccess, CompletionCallback onFailure) {
        JsonObject body = new JsonObject();
        body.addProperty("first_name", request.getFirstName());
        body.addProperty("last_name", request.getLastName());
        body.addProperty("email", request.getEmail());
        body.addProperty("meets_age_requirement", request.meetsAgeRequirement());
        body.addProperty("subject_id", request.getSubjectId());
        body.addProperty("phone_number", request.getPhoneNumber());
        body.addProperty("zip_code", request.getZipCode());

        // Posted to desired_placements/mobile_request_instant_free_trial; the reply is parsed as a
        // FreeTrialResponse.
        new JsonRequestBuilder<>(FreeTrialResponse.class).post("desired_placements/mobile_request_instant_free_trial", body, onSuccess, onFailure);
    }
}
