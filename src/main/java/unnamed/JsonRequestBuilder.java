package unnamed;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.JsonObject;

/**
 * Makes a GsonRequest for an API path, passes the parsed result to the ResultCallback and queues
 * it. A 401 reaches the CompletionCallback's onSuccess (unauthorized); any other failure its
 * onError with the server's message.
 */
public class JsonRequestBuilder<T> {

    private final Class<T> clazz;
    /** True for the call that signs the user in; its 401 means wrong credentials */
    private boolean authenticationRequest = false;

    public JsonRequestBuilder(Class<T> clazz) {
        this.clazz = clazz;
    }

    public void setAuthenticationRequest(boolean authenticationRequest) {
        this.authenticationRequest = authenticationRequest;
    }

    public void get(String path, JsonObject body, ProblemApi.ResultCallback<T> onSuccess, ProblemApi.CompletionCallback onFailure) {
        send(Request.Method.GET, path, body, onSuccess, onFailure);
    }

    public void post(String path, JsonObject body, ProblemApi.ResultCallback<T> onSuccess, ProblemApi.CompletionCallback onFailure) {
        send(Request.Method.POST, path, body, onSuccess, onFailure);
    }

    public void put(String path, JsonObject body, ProblemApi.ResultCallback<T> onSuccess, ProblemApi.CompletionCallback onFailure) {
        send(Request.Method.PUT, path, body, onSuccess, onFailure);
    }

    public void delete(String path, ProblemApi.ResultCallback<T> onSuccess, ProblemApi.CompletionCallback onFailure) {
        send(Request.Method.DELETE, path, null, onSuccess, onFailure);
    }

    /**
     * path is relative to the API root and is prefixed here through buildApiUrl.
     */
    public void send(int method, String path, JsonObject body, final ProblemApi.ResultCallback<T> onSuccess, final ProblemApi.CompletionCallback onFailure) {
        final boolean authentication = authenticationRequest;
        GsonRequest<T> request = new GsonRequest<>(
                null,
                method,
                ApiClient2.buildApiUrl(path),
                clazz,
                body,
                new Response.Listener<T>() {
                    @Override
                    public void onResponse(T response) {
                        onSuccess.onResult(response);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        handleError(error, onFailure, authentication);
                    }
                }
        );

        RequestQueueHolder.getInstance().addToRequestQueue(request);
    }

    /**
     * A 401 calls onSuccess, which the callers treat as "unauthorized"; outside the
     * authentication call it also marks the session for re-authentication. Every other error
     * calls onError with the message built from the response.
     */
    public static void handleError(VolleyError error, ProblemApi.CompletionCallback onFailure, boolean authenticationRequest) {
        if (error.networkResponse != null && error.networkResponse.statusCode == 401) {
            if (!authenticationRequest) {
                RequestQueueHolder.needsReauthentication = true;
            }
            onFailure.onSuccess();
        } else {
            onFailure.onError(ApiClient2.extractErrorMessage(error));
        }
    }
}
