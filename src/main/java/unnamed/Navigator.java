package unnamed;

import android.content.Intent;

/**
 * Creates, registers and upgrades the user accounts on the server.
 */
public interface Navigator{
	/** Creates an anonymous user, synchronously; the intent carries its account, or is null */
	Intent getIntent();

	/**
	 * Upgrades the guest with the given id to a registered user
	 *
	 * @param userId
	 * @param email
	 * @param firstName
	 * @param lastName
	 * @param password
	 */
	void registerUpgrade(long userId, String email, String firstName, String lastName, String password);

	/**
	 * Sets the callback to use when selecting individual items.
	 *
	 * @param arg The callback to use.
	 */
	void setCallback(ItemCallback arg);

	/**
	 * Registers a new user.
	 *
	 * @param email     The email, which is also the account name.
	 * @param firstName The first name.
	 * @param lastName  The last name.
	 * @param password  The password, sent encrypted.
	 */
	void register(String email, String firstName, String lastName, String password);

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
