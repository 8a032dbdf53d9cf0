package unnamed;

/**
 * Access to the configured API client for the onboarding screens; the same client that
 * RequestQueueHolder holds.
 */
public class SessionConfig
{
	public static ApiClient2 getInstance()
	{
		return RequestQueueHolder.getInstance();
	}
}
