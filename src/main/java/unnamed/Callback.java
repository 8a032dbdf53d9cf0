package unnamed;

/**
 * Defines the methods invoked according to the current status of an operation
 */
public interface Callback
{
	/** Invoked when the operation has completed */
	void onComplete();

	/**
	 * Invoked to report progress.
	 *
	 * @param total         The progress value.
	 */
	void onProgress(int total);

	/**
	 * Invoked when a particular operation failed.
	 * @param errorType A status code for the failure.
	 * @param errorMessage A human-readable message describing the failure.
	 */
	void onError(int errorType, String errorMessage);
}
