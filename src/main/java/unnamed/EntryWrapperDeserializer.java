/*
 * Deserializes a ProblemSelection by reading the whole JSON object as a ProblemSetRef and
 * recording it, with its id, as the selected problem.
 */
package unnamed;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import java.lang.reflect.Type;

/** A custom deserializer that composes a ProblemSetRef into a ProblemSelection object */
public class EntryWrapperDeserializer implements JsonDeserializer<ProblemSelection>
{
	@Override
	public ProblemSelection deserialize(JsonElement jsonElement, Type type, JsonDeserializationContext jsonDeserializationContext)
	{
		return parseEntry(jsonElement, type, jsonDeserializationContext);
	}

	public ProblemSelection parseEntry(JsonElement json, Type type, JsonDeserializationContext context)
	{
		final ProblemSelection wrapper = new ProblemSelection();
		// Requesting ProblemSetRef instead of ProblemSelection avoids re-entering this
		// deserializer; a non-object element makes getAsJsonObject throw.
		final ProblemSetRef heldAction = context.deserialize(json.getAsJsonObject(), ProblemSetRef.class);
		wrapper.setSelectedProblem(heldAction);

		if (heldAction != null)
			wrapper.setSelectedId(heldAction.getId());

		return wrapper;
	}
}
