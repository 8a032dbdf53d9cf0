/*
 * Turns an HTTP error status and response body into a message for the user, preferring the
 * server's JSON "message" or "error" field and falling back to the status plus the raw body text.
 */
package unnamed;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Iterator;
import java.util.Locale;
import java.util.TimeZone;
import timber.log.Timber;

public class ServerErrors
{
	private static String getJsonField(JsonObject json, String fieldName) {
		// Returns null both when the field is absent and when it is JSON null.
		return json.get(fieldName) != null && !json.get(fieldName).isJsonNull() ? json.get(fieldName).getAsString() : null;
	}

	private static String formatScheduledDate(String dateStr) {
		// Null when dateStr is null or DateUtils gives no Calendar; otherwise formatted in the
		// device's locale and time zone.
		if (dateStr != null) {
			Calendar date = DateUtils.calendarFromJsonString(dateStr);
			if (date != null) {
				DateFormat formatter = new SimpleDateFormat("EEE, dd MMM yyyy h:mm a zzz", Locale.getDefault());
				formatter.setTimeZone(TimeZone.getDefault());
				return formatter.format(date.getTime());
			}
		}
		return null;
	}

	public static String buildErrorMessage(int code, byte[] data, String fallbackMessage)
	{
		String ret;
		// Examples: null data with status 500 gives "Server Error Code:500"; an empty or non-'{'
		// body with 503 gives the code, a blank line and fallbackMessage; other codes append the
		// body decoded in the platform default charset.
		if (data == null)
		{
			ret = "Server Error Code:" + code;
		}
		else if (data.length == 0 || data[0] != '{')
		{
			if (code == 503)
			{
				ret = "Server Error Code:" + code + "\n\n" + fallbackMessage;
			}
			else
			{
				ret = "Server Error Code:" + code + "\n\n" + new String(data);
			}
		}
		else
		{
			JsonObject json = null;
			try
			{
				// Only bodies starting with '{' get here; a parse failure leaves json null and the
				// raw body is reported.
				json = (JsonObject) new JsonParser().parse(new String(data));
			}
			catch (JsonParseException ignored) { }

			if (json != null)
			{
				final String message = getJsonField(json, "message");
				String parseMessage = message;

				if (message != null) {
					// If we have a date String, put it in place of the '{DATE}' marker
					final String date = formatScheduledDate(getJsonField(json, "scheduled_start"));
					// When scheduled_start is present and parses, every "{DATE}" in the message is
					// replaced with the formatted time.
					if (date != null)
						parseMessage = message.replace("{DATE}", date);

					// Log each error the server reported
					final JsonElement errorsEl = json.get("errors");
					// The errors array is only logged, never added to the returned text.
					final JsonArray errors = (errorsEl instanceof JsonArray) ? json.get("errors").getAsJsonArray() : null;
					if (errors != null)
					{
						Iterator<JsonElement> itor = errors.iterator();
						while (itor.hasNext())
						{
							final JsonElement errorEl = itor.next();
							final String errorVal = errorEl.isJsonPrimitive() ? errorEl.getAsString() : errorEl.toString();
							Timber.d("   %s", errorVal);
						}
					}

					ret = "Server reported: " + parseMessage;
				} else if (getJsonField(json, "error") != null) { // Fall back to the generic error message
					ret = "Server reported: " + getJsonField(json, "error");
				} else {
					ret = "Server Error Code:" + code + "\n\n" + new String(data);
				}
			}
			else
			{
				ret = "Server Error Code:" + code + "\n\n" + new String(data);
			}
		}

		return ret;
	}
}
