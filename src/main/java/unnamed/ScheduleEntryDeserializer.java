/*
 * Deserializes a ProblemSetLink by reading the JSON object as a full ProblemSet and keeping both
 * the set and its id on the link.
 */
package unnamed;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import java.lang.reflect.Type;

public class ScheduleEntryDeserializer implements JsonDeserializer<ProblemSetLink>
{
	@Override
	public ProblemSetLink deserialize(
			JsonElement jsonElement,
			Type type,
			JsonDeserializationContext jsonDeserializationContext)
	{
		return parseScheduleEntry(jsonElement, type, jsonDeserializationContext);
	}

	public ProblemSetLink parseScheduleEntry(JsonElement json, Type type, JsonDeserializationContext context)
	{
		final ProblemSetLink wrapper = new ProblemSetLink();
		// Reading as ProblemSet, not ProblemSetLink, keeps Gson from calling back into this
		// deserializer.
		final ProblemSet heldSet = context.deserialize(json.getAsJsonObject(), ProblemSet.class);
		wrapper.setProblemSet(heldSet);

		if (heldSet != null)
			wrapper.setProblemSetId(heldSet.getId());

		return wrapper;
	}
}
