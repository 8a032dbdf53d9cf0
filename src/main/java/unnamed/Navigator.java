package unnamed;

import android.content.Intent;

/**
 * Controller for the navigation within the app.
 */
public interface Navigator{
	/** The intent associated with this navigator */
	Intent getIntent();

	/**
	 * Records an event given by this navigator
	 *
	 * @param timestamp
	 * @param category
	 * @param action
	 * @param label
	 * @param value
	 */
	void recordEvent(long timestamp, String category, String action, String label, String value);

	/**
	 * Sets the callback to use when selecting individual items.
	 *
	 * @param arg The callback to use.
	 */
	void setCallback(ItemCallback arg);

	/**
	 * Opens the screen with the specified {@code name}.
	 *
	 * @param name         The name of the screen.
	 * @param args         The arguments to pass to the new screen
	 * @param action       The action to use for the intent.
	 * @param customFields Any additional fields to pass to the intent.
	 */
	void openScreen(String name, String args, String action, String customFields);

	/**
	 * Callback invoked when an item is selected and when its result arrives.
	 */
	static public interface ItemCallback extends Callback
	{
		/** Invoked when the user selects an item */
		void onSelect(User model);

		/**
		 * Invoked with the result of a selection.
		 *
		 * @param result The resulting model
		  */
		void onResult(User result);
	}
}
