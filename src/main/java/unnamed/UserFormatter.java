/*
 * Builds a one-line debug description of a User from its id and three refresh timestamps. Each
 * timestamp is formatted by DateUtils.formatCalendarMinutes, or printed as null when unset.
 */
package unnamed;

import java.util.Calendar;

public class UserFormatter
{
	private static String formatOrNull(Calendar dateValue)
	{
		return dateValue == null ? "null" : DateUtils.formatCalendarMinutes(dateValue);
	}

	public static String describe(User user)
	{
		// Example: id 42 with no refresh times gives "user: 42 refreshedAt: null
		// refreshedAtFlashcards: null refreshedAtTestResults: null".
		return String.format("user: %d refreshedAt: %s refreshedAtFlashcards: %s refreshedAtTestResults: %s", new Object[] {
			Long.valueOf(user.getId()), formatOrNull(user.getRefreshedAt()), formatOrNull(user.getRefreshedAtFlashcards()), formatOrNull(user.getRefreshedAtTestResults())
		});
	}

}
