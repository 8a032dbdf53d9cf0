/*
 * Builds ContactPreferences from an object holding "preferred_contact" and a nested
 * "preferred_language" object with "id" and "name"; JSON nulls become null strings or a zero id.
 * GsonProvider registers it for ContactPreferences.
 */
package unnamed;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.lang.reflect.Type;

/** A custom deserializer that turns a JSON element into ContactPreferences */
public class ContactDeserializer implements JsonDeserializer<ContactPreferences>
{
	@Override
	public ContactPreferences deserialize(
			JsonElement jsonElement,
			Type type,
			JsonDeserializationContext jsonDeserializationContext)
	{
		return parseContact(jsonElement, type, jsonDeserializationContext);
	}

	private String getStringOrNull(JsonElement el)
	{
		// JSON null maps to Java null; any other primitive is read as text, so a number 5 becomes
		// "5".
		return !el.isJsonNull() ? el.getAsString() : null;
	}

	private long getLongOrZero(JsonElement el)
	{
		return !el.isJsonNull() ? el.getAsLong() : 0;
	}

	public ContactPreferences parseContact(
			JsonElement json, Type type, JsonDeserializationContext context)
	{
		ContactPreferences ret = new ContactPreferences();

		JsonObject obj = json.getAsJsonObject();
		// preferred_language has to be present as an object, since getAsJsonObject throws for a
		// JSON null or a scalar.
		JsonObject preferredLanguage = obj.get("preferred_language").getAsJsonObject();

		ret.setPreferredContact(getStringOrNull(obj.get("preferred_contact")));
		ret.setPreferredLanguageId(getLongOrZero(preferredLanguage.get("id")));
		ret.setPreferredLanguageName(getStringOrNull(preferredLanguage.get("name")));

		return ret;
	}
}
