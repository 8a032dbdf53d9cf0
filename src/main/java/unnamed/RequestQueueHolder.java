package unnamed;

import android.content.Context;

import java.util.Map;

/**
 * Static holder of the process-wide API client. Set up once from the Application, then looked up
 * everywhere.
 */
public class RequestQueueHolder
{
	/** Debug switch: while set, requests carry an invalid token, so the server answers 401 */
	public static boolean raiseUnauthorized = false;
	/** Set when a request was refused with 401; cleared by a successful authentication */
	public static boolean needsReauthentication = false;
	/** While set, a fixed placeholder string is sent instead of the auth token */
	public static boolean invalidAuthToken = false;

	private static ApiClient2 instance;
	private static Map.Entry<String, String> userAgent;

	/**
	 * Creates the API client for the given server. The identifier is sent with each request; the
	 * user agent, if any, becomes the User-Agent header.
	 */
	public static void initialize(Context context, String baseUrl, String identifier, boolean invalidToken, Map.Entry<String, String> agent)
	{
		invalidAuthToken = invalidToken;
		userAgent = agent;
		instance = ApiClient2.getInstance(context, identifier);
		instance.setBaseUrl(baseUrl);
	}

	public static ApiClient2 getInstance()
	{
		return instance;
	}

	public static ApiClient2 get()
	{
		return instance;
	}

	public static ApiClient2 getApiClient()
	{
		return instance;
	}

	/** Null until initialize has run */
	public static ApiClient2 getRequestQueue()
	{
		return instance;
	}

	public static Map.Entry<String, String> getUserAgent()
	{
		return userAgent;
	}

	public static int getTimeout()
	{
		return GsonRequest.getDefaultTimeoutMs();
	}

	public static void setTimeout(int ms)
	{
		GsonRequest.setTimeoutMs(ms);
	}
}
