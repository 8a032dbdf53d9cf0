/*
 * Builds a LabelMap from the object under "screens": each key gets a Label deserialized from its
 * value, with the Label's text set to the key.
 */
package unnamed;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class ScreensDeserializer implements JsonDeserializer<LabelMap>
{
	@Override
	public LabelMap deserialize(
			JsonElement jsonElement,
			Type type,
			JsonDeserializationContext jsonDeserializationContext)
	{
		return parseScreens(jsonElement, type, jsonDeserializationContext);
	}

	private Label parseScreen(JsonElement json, String name, JsonDeserializationContext context)
	{
		Label ret = null;
		JsonObject obj = json.getAsJsonObject();
		if (obj != null)
		{
			ret = context.deserialize(obj, Label.class);
			// The key overwrites any text the JSON value set, e.g. "home": {...} yields a Label
			// whose text is "home".
			if (ret != null)
				ret.setText(name);
		}

		return ret;
	}

	public LabelMap parseScreens(JsonElement json, Type type, JsonDeserializationContext context)
	{
		LabelMap ret = new LabelMap();
		JsonObject obj = json.getAsJsonObject().getAsJsonObject("screens");
		// Without a "screens" member getAsJsonObject returns null, and the labels are left unset
		// rather than set to an empty map.
		if (obj != null)
		{
			Map<String, Label> map = new HashMap<>();
			for (Map.Entry<String, JsonElement> hint : obj.entrySet())
			{
				Label entry = parseScreen(hint.getValue(), hint.getKey(), context);
				map.put(hint.getKey(), entry);
			}

			ret.setLabels(map);
		}

		return ret;
	}
}
