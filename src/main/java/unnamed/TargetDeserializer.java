/*
 * Deserializes an IdentifiedSelection by reading the element as an Identified and storing it, with
 * its id, as the selection.
 */
package unnamed;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import java.lang.reflect.Type;

/** A custom deserializer that composes an Identified into an IdentifiedSelection object */
public class TargetDeserializer implements JsonDeserializer<IdentifiedSelection>
{
	@Override
	public IdentifiedSelection deserialize(
			JsonElement jsonElement,
			Type type,
			JsonDeserializationContext jsonDeserializationContext)
	{
		return parseTarget(jsonElement, type, jsonDeserializationContext);
	}

	public IdentifiedSelection parseTarget(JsonElement json, Type type, JsonDeserializationContext context)
	{
		final IdentifiedSelection wrapper = new IdentifiedSelection();
		// Here the element is passed on as it is, without first requiring an object; asking for
		// Identified rather than IdentifiedSelection avoids recursing into this deserializer.
		final Identified heldAction = context.deserialize(json, Identified.class);
		wrapper.setSelected(heldAction);

		if (heldAction != null)
			wrapper.setSelectedId(heldAction.getId());

		return wrapper;
	}
}
