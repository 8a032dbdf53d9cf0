package unnamed;

import java.lang.reflect.Type;

/** A custom deserializer that composes a ProblemSetRef into a ProblemLink object */
public class ActionWrapperDeserializer implements JsonDeserializer<ProblemLink>
{
	@Override
	public ProblemLink deserialize(
			JsonElement jsonElement,
			Type type,
			JsonDeserializationContext jsonDeserializationContext)
	{
		return parseAction(jsonElement, type, jsonDeserializationContext);
	}

	/**
	 * The input must be a JSON object. The ProblemSetRef goes through the context, and its id is
	 * copied only when the result is non-null.
	 */
	public ProblemLink parseAction(JsonElement json, Type type, JsonDeserializationContext context)
	{
		final ProblemLink wrapper = new ProblemLink();
		final ProblemSetRef heldAction = context.deserialize(json.getAsJsonObject(), ProblemSetRef.class);
		wrapper.setProblem(heldAction);

		if (heldAction != null)
			wrapper.setProblemId(heldAction.getId());

		return wrapper;
	}
}
