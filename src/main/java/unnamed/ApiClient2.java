/*
 * Holds the process-wide API client: the Volley request queue, an image loader, the auth token and
 * the server base URLs. buildUrl joins a path onto one of three base URLs and also refreshes the
 * connection-type and impersonation headers in GsonRequest's shared default header map, so it
 * belongs just before each request is built. GsonRequest reads isAuthenticated and getAuthToken
 * when deciding on the Authorization header.
 */
package unnamed;

import com.obvono.learningtools.apbiology.R;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;
import com.android.volley.Request;
import com.android.volley.RequestQueue;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;

import java.util.AbstractMap;
import java.util.Map;
import timber.log.Timber;

public class ApiClient2
{
	/**
	 * Static so the static helpers extractErrorMessage and getConnectionTypeHeader can reach it;
	 * only the constructor sets it, so those helpers need getInstance to have run first.
	 */
	private static Context appContext;
	/**
	 * The base URL of the server that this client will talk to.
	 */
	private static String baseUrl = "https://www.service.example/";
	/**
	 * setBaseUrl recomputes this and messengerUrl, while the staging URLs stay fixed.
	 */
	private static String apiUrl = baseUrl + "api/v2/";
	private static String messengerUrl = baseUrl + "messenger/api/v1/";

	/**
	 * Staging variables.
	 */
	private static String stagingBaseUrl = "https://beta.service.example/";
	private static String stagingApiUrl = stagingBaseUrl + "api/v2/";

	/** The volley request queue for network requests */
	private RequestQueue requestQueue;
	/** The singleton instance of the API client */
	private static ApiClient2 instance;
	private String authToken;
	/** True if the user is authenticated */
	private boolean authenticated = false;
	private ImageLoader imageLoader;

	private static String impersonationId = "";

	private ApiClient2(Context context, String platformName)
	{
		// Must be assigned before getRequestQueue, which builds the queue from it; the identifier
		// header then goes into the shared default headers once for all requests.
		appContext = context;
		requestQueue = getRequestQueue();
		GsonRequest.setDefaultHeader("X-VT-Identifier", platformName);
		imageLoader = new ImageLoader(requestQueue, new ImageLoader.ImageCache()
		{
			// LruCache with default sizing counts entries, so at most 100 bitmaps are kept, keyed
			// by URL.
			private final LruCache<String, Bitmap> cache = new LruCache<>(100);

			@Override
			public Bitmap getBitmap(String url)
			{
				return cache.get(url);
			}

			@Override
			public void putBitmap(String url, Bitmap bitmap)
			{
				cache.put(url, bitmap);
			}
		});
		// Zero delay hands each image response over as it arrives instead of batching it.
		imageLoader.setBatchedResponseDelay(0);
	}

	public static String getImpersonationId() {
		return impersonationId;
	}

	public static Map.Entry<String, String> getConnectionTypeHeader() {
		final String headerVal = NetworkUtils.isWifiConnected(appContext) ? "wifi" : "cellular";
		return new AbstractMap.SimpleImmutableEntry<>("X-VT-Connection-Type", headerVal);
	}

	public void setBaseUrl(String url)
	{
		baseUrl = url;

		// Guarantees one separator before the suffixes, e.g. "x" becomes "x/" and apiUrl becomes
		// "x/api/v2/".
		if (!baseUrl.endsWith("/"))
			baseUrl += "/";

		apiUrl = baseUrl + "api/v2/";
		messengerUrl = baseUrl + "messenger/api/v1/";
	}

	public String getBaseUrl()
	{
		return baseUrl;
	}

	public void setAuthToken(String token)
	{
		authToken = token;
		// The flag follows TextSpanUtils.isBlank; when it is false, GsonRequest omits
		// Authorization unless a request carries its own token.
		authenticated = !TextSpanUtils.isBlank(token);
	}

	public String getAuthToken()
	{
		return authToken;
	}

	public void setAuthenticated(boolean authenticated)
	{
		this.authenticated = authenticated;
	}

	public boolean isAuthenticated()
	{
		return authenticated;
	}

	public static String extractErrorMessage(VolleyError arg)
	{
		// Tries the exception message first, then a message built by ServerErrors from the HTTP
		// response, then the exception's own string with the Volley package trimmed, e.g.
		// "com.android.volley.TimeoutError" becomes "TimeoutError".
		String errorString = arg.getMessage();
		if (TextSpanUtils.isBlank(errorString))
		{
			if (arg.networkResponse != null)
			{
				errorString = ServerErrors.buildErrorMessage(arg.networkResponse.statusCode, arg.networkResponse.data, appContext.getString(R.string.network_503));
			}
			else
			{
				errorString = arg.toString();

				if (!TextSpanUtils.isBlank(errorString) && errorString.startsWith("com.android.volley."))
					errorString = errorString.substring("com.android.volley.".length());
			}
		}

		// Log the error for debugging purposes
		Timber.d(errorString);
		return errorString;
	}

	public enum Endpoint
	{
		Vtwa,
		Vtop,
		Messenger;
	}
        
	public static String buildApiUrl(String urlComponent)
	{
		return buildUrl(urlComponent, Endpoint.Vtwa);
	}
        
        public static String buildUrl(String urlComponent, Endpoint url) {
		// Vtop goes to the staging API and Messenger to messengerUrl; Vtwa and any other value,
		// null included, use apiUrl.
		String service = apiUrl;

		if (url == Endpoint.Vtop) {
			service = stagingApiUrl;
		} else if (url == Endpoint.Messenger) {
			service = messengerUrl;
		}

		final String fullUrl = service + urlComponent;
		final Map.Entry<String, String> entry = getConnectionTypeHeader();

		final String headerVal = entry.getValue();
		Timber.v("Will make server call of %s via %s", fullUrl, headerVal);
		// The header map is shared by every GsonRequest, so the connection type and impersonation
		// values set here apply to all requests sent afterwards, not only to this URL.
		GsonRequest.setDefaultHeader(entry.getKey(), headerVal);

		final String impId = getImpersonationId();
		if (TextSpanUtils.isBlank(impId))
			GsonRequest.setDefaultHeader("X-VT-Impersonation", null);
		else
			GsonRequest.setDefaultHeader("X-VT-Impersonation", impId);

		return fullUrl;
	}

    /**
     * Gets the singleton instance of the API client
     *
     *
     * @param context The global application context to use for the factory client.
     * @param platformName The identifier sent with each request of the client.
     * @return The singleton instance of the API client
	 */
    public static synchronized ApiClient2 getInstance(Context context, String platformName)
    {
        // The first caller's context and platform name are kept; arguments of later calls are
        // ignored.
        if (instance == null) {
            instance = new ApiClient2(context, platformName);
        }
        return instance;
    }

    public RequestQueue getRequestQueue()
	{
		if (requestQueue == null)
		{
			HurlStack stack = new HurlStack();
			requestQueue = Volley.newRequestQueue(appContext.getApplicationContext(), stack);
		}
		return requestQueue;
	}

	public <T> void addToRequestQueue(Request<T> req)
	{
		getRequestQueue().add(req);
	}

}
