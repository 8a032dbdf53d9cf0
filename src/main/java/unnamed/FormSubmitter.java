package unnamed;

/**
 * Used to submit a form and wait for a result
 */
public interface FormSubmitter {
	/**
	 * Async submit a form with the following params:
	 *
	 * @param endpoint The endpoint to use
	 * @param params   The form parameters
	 * @param callback The callback to use when finished.
	 */
	void submitForm(String endpoint, String params, ResultCallback callback);

	/**
	 * Callback used when the form submit finishes.
	 */
	static public interface ResultCallback extends Callback
	{
		/**
		 * Receives the User from a finished submission. Progress and failures arrive through the
		 * inherited Callback methods.
		 */
		void onResult(User answer);
	}
}
