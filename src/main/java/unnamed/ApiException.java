package unnamed;

import com.android.volley.NetworkResponse;

/** An exception for when any sort of data loading error occurs, like a server call failing */
public class ApiException extends Exception
{
	/** Any network response associated with this error, which may be null */
	public final NetworkResponse networkResponse;
	private long delayMs;

	public ApiException()
	{
		networkResponse = null;
	}

	/**
	 * The message comes from the cause, so extractErrorMessage uses it when it is not blank.
	 */
	public ApiException(Throwable e)
	{
		super(e);
		networkResponse = null;
	}

	/**
	 * No message is set here, so extractErrorMessage builds text from the response.
	 */
	public ApiException(NetworkResponse networkResponse)
	{
		this.networkResponse = networkResponse;
	}

	void setDelayMs(long delayMs)
	{
		this.delayMs = delayMs;
	}
}
