/*
 * Deserializes a Progress from a single JSON value read as an int, so 7 or "7" becomes a count of
 * 7.
 */
package unnamed;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import java.lang.reflect.Type;

public class ValueDeserializer implements JsonDeserializer<Progress>
{
	@Override
	public Progress deserialize(
			JsonElement jsonElement,
			Type type,
			JsonDeserializationContext jsonDeserializationContext)
	{
		return parseValue(jsonElement, type, jsonDeserializationContext);
	}

	public Progress parseValue(JsonElement json, Type type, JsonDeserializationContext context)
	{
		Progress ret = new Progress();
		// An object or non-numeric value makes getAsInt throw.
		ret.setCount(json.getAsInt());

		return ret;
	}
}
