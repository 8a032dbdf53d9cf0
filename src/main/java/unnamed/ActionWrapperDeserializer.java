/*
 * Deserializes a JSON object into a ProblemRef by reading it as a ProblemSetRef and storing both
 * that object and its id on the wrapper; GsonProvider registers it for ProblemRef.
 */
package unnamed;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import java.lang.reflect.Type;

/** A custom deserializer that composes a ProblemSetRef into a ProblemRef object */
public class ActionWrapperDeserializer implements JsonDeserializer<ProblemRef>
{
	@Override
	public ProblemRef deserialize(
			JsonElement jsonElement,
			Type type,
			JsonDeserializationContext jsonDeserializationContext)
	{
		return parseAction(jsonElement, type, jsonDeserializationContext);
	}

	public ProblemRef parseAction(JsonElement json, Type type, JsonDeserializationContext context)
	{
		final ProblemRef wrapper = new ProblemRef();
		// Asking the context for ProblemSetRef rather than ProblemRef keeps Gson from calling back
		// into this deserializer.
		final ProblemSetRef heldAction = context.deserialize(json.getAsJsonObject(), ProblemSetRef.class);
		wrapper.setProblem(heldAction);

		if (heldAction != null)
			wrapper.setProblemId(heldAction.getId());

		return wrapper;
	}
}
