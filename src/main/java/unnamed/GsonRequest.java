package unnamed;

import android.util.Base64;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;

import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.Response;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.HttpHeaderParser;

/** A Volley request for dealing with JSON responses/request bodies */
public class GsonRequest<T> extends Request<T>
{
    /** The Gson library used to generate JSON request/response bodies from object graphs and vice versa */
    private static final Gson gson = GsonProvider.getGson();
    /** The properties of servers requests that we use to tune our request performance */
    private static DefaultRetryPolicy retryPolicy = new DefaultRetryPolicy(30000, 1, 1.0F);

    /** The standard headers to send to our server with each request */
    private static Map<String, String> defaultHeaders;
    static {
        // Built once at class load, so the timezone ID is the one in effect then. A later change
        // to the device zone is not reflected unless setDefaultHeader is called.
        defaultHeaders = new ConcurrentHashMap<>();
        defaultHeaders.put("X-VT-Platform", "android");
        defaultHeaders.put("X-VT-Timezone", TimeZone.getDefault().getID());
        // Add a user agent header for this client
        final String agent = RequestQueueHolder.getUserAgent() != null ? RequestQueueHolder.getUserAgent().getValue() : null;
        // User-Agent is added only when the holder supplies one. Otherwise this map sets no
        // User-Agent key.
        if (agent != null)
            defaultHeaders.put("User-Agent", agent);
    }

    /**
     * Every instance reports the JSON content type, including requests that send no body.
     */
    @Override
    public String getBodyContentType() {
        return contentType;
    }

    /** The explicitly provided authentication token */
    private final String token;
    /** The type that we will deserialize the body matching this response to */
    private final Class<T> clazz;
    /**
     * Each constructor fills exactly one of clazz and type and leaves the other null.
     * parseNetworkResponse uses clazz whenever it is non-null.
     */
    private final Type type;
    /** The callback that tells us when the request has completed */
    private final Listener<T> listener;
    /** The JSON element that tells us what to place in the body of the request */
    private final JsonElement body;
    /** The type of the data we set in the body of this request */
    private static final String contentType = String.format("application/json; charset=%s", "utf-8");

    /**
     * Creates a new GSON request going to a particular endpoint using a
     * provided authentication token.
     *
     * @param token         The token to use with the request
     * @param method        The method to use
     * @param url           The URL to hit
     * @param clazz         The class to use to deserialize the response
     * @param body          The JSON payload to send, may be null
     * @param listener      The callback to use when the request completes
     * @param errorListener The callback for when the request fails
     */
    public GsonRequest(String token, int method, String url, Class<T> clazz, JsonElement body, Listener<T> listener, ErrorListener errorListener) {
        super(method, url, errorListener);
        this.token = token;
        this.clazz = clazz;
        this.type = null;
        this.listener = listener;
        this.body = body;
        // The policy is captured at construction, so a later setTimeoutMs leaves this request
        // unchanged.
        setRetryPolicy(new DefaultRetryPolicy(retryPolicy.getCurrentTimeout(), 1, 1.0F));
    }

    /**
     * An explicitly passed token wins over the client's stored token. While the holder flags the
     * token as invalid, a fixed placeholder string is sent instead of either.
     */
    private String resolveAuthToken()
    {
        final String jsonToken = token != null ? token : RequestQueueHolder.getApiClient().getAuthToken();
        return RequestQueueHolder.invalidAuthToken || RequestQueueHolder.raiseUnauthorized ? "INVALID AUTH TOKEN" : jsonToken;
    }

    /**
     * Creates a POST request without a body
     *
     * @param url The URL to POST to
     * @param clazz The class of the entity to de-serialize the response to
     * @param listener The callback for when the response is ready
     * @param errorListener The callback for when there's an error
     */
    public GsonRequest(String url, Class<T> clazz, Listener<T> listener, ErrorListener errorListener)
    {
        super(Request.Method.POST, url, errorListener);
        this.token = null;
        this.clazz = clazz;
        this.type = null;
        this.listener = listener;
        this.body = null;
        setRetryPolicy(new DefaultRetryPolicy(retryPolicy.getCurrentTimeout(), 1, 1.0F));
    }

    /**
     * Creates a request with the given method and without a body
     *
     * @param method The method of the request
     * @param url The URL to hit
     * @param clazz The class of the entity to de-serialize the response to
     * @param listener The callback for when the response is ready
     * @param errorListener The callback for when there's an error
     */
    public GsonRequest(int method, String url, Class<T> clazz, Listener<T> listener, ErrorListener errorListener)
    {
        super(method, url, errorListener);
        this.token = null;
        this.clazz = clazz;
        this.type = null;
        this.listener = listener;
        this.body = null;
        setRetryPolicy(new DefaultRetryPolicy(retryPolicy.getCurrentTimeout(), 1, 1.0F));
    }

    /**
     * Creates a request with the given method and without a body
     *
     * @param method The method of the request
     * @param url The URL to hit
     * @param type The type of the entity to de-serialize the response to
     * @param listener The callback for when the response is ready
     * @param errorListener The callback for when there's an error
     */
    public GsonRequest(int method, String url, Type type, Listener<T> listener, ErrorListener errorListener)
    {
        super(method, url, errorListener);
        this.token = null;
        this.clazz = null;
        this.type = type;
        this.listener = listener;
        this.body = null;
        setRetryPolicy(new DefaultRetryPolicy(retryPolicy.getCurrentTimeout(), 1, 1.0F));
    }

    /**
     * Creates a request with the given method and JSON body
     *
     * @param method The method of the request
     * @param url The URL to hit
     * @param type The type of the entity to de-serialize the response to
     * @param body The JSON payload to send
     * @param listener The callback for when the response is ready
     * @param errorListener The callback for when there's an error
     */
    public GsonRequest(int method, String url, Type type, JsonElement body, Listener<T> listener, ErrorListener errorListener)
    {
        super(method, url, errorListener);
        this.token = null;
        this.clazz = null;
        this.type = type;
        this.listener = listener;
        this.body = body;
        setRetryPolicy(new DefaultRetryPolicy(retryPolicy.getCurrentTimeout(), 1, 1.0F));
    }

    /**
     * Sets the value of a default header. If {@code value} is null, the header
     * with the provided {@code name} will be removed.
     *
     * @param name The name of the header to set
     * @param value The value of the header
     */
    public static void setDefaultHeader(String name, String value)
    {
        // The map is shared and static, and getHeaders reads it when headers are requested. A
        // change therefore also reaches requests already queued but not yet sent.
        if (value == null)
            defaultHeaders.remove(name);
        else
            defaultHeaders.put(name, value);
    }

    /**
     * Sets the number of milliseconds a request waits to be fulfilled
     */
    public static void setTimeoutMs(int ms)
    {
        // Arguments are timeout in ms, one retry and a backoff multiplier of 1.0, so the retry
        // gets the same timeout. Only requests constructed afterwards pick up the new policy.
        retryPolicy = new DefaultRetryPolicy(ms, 1, 1.0F);
    }

    public static int getDefaultTimeoutMs()
    {
        return retryPolicy.getCurrentTimeout();
    }

    @Override
    public Map<String, String> getHeaders()
    {
        // Requests without credentials return the shared map itself. Those with credentials get a
        // fresh map, so Authorization is never written into the shared defaults.
        Map<String, String> headers = defaultHeaders;
        final ApiClient2 apiClient = RequestQueueHolder.getApiClient();
        if (apiClient.isAuthenticated() || token != null)
        {
            headers = new HashMap<>();
            // The user name is "0" and the token is the password. For example, token "abc" gives
            // "0:abc", which encodes to "MDphYmM=". NO_WRAP keeps the value on one line, as a
            // header requires.
            final String authCredentials = "0:" + resolveAuthToken();
            headers.put("Authorization", "Basic " + Base64.encodeToString(authCredentials.getBytes(), Base64.NO_WRAP));
            // Defaults are copied after Authorization, so a default header with that name would
            // replace it.
            headers.putAll(defaultHeaders);
        }

        return headers;
    }

    @Override
    public byte[] getBody()
    {
        // Stays null when no body was given, so nothing is sent.
        byte[] ret = null;
        try
        {
            if (body != null)
                ret = body.toString().getBytes("utf-8");
        }
        catch (UnsupportedEncodingException ignored)
        {
            VolleyLog.d("Unsupported Encoding while trying to get the bytes of %s using %s", body, "utf-8");
        }
        return ret;
    }

    @Override
    protected void deliverResponse(final T response) {
        // The listener runs on a new thread for each response, not on the main thread. Callbacks
        // must post back before touching UI.
        new Thread() {
            @Override
            public void run() {
                listener.onResponse(response);
            }
        }.start();
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        Response<T> ret;
        try {
            String json = new String(response.data, "UTF-8");
            // The server's cache headers are carried into the result. Decoding or JSON failures
            // become a ParseError instead of a success.
            ret = Response.success(clazz != null ? gson.fromJson(json, clazz) : gson.fromJson(json, type), HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException ignored) {
            ret = Response.error(new ParseError(ignored));
        } catch (JsonParseException ignored) {
            ret = Response.error(new ParseError(ignored));
        }
        return ret;
    }
}
