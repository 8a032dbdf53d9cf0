/*
 * Deserializes a TopicSelection by reading the JSON object as a ProblemSetRef and storing it, with
 * its id, as the selected topic.
 */
package unnamed;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import java.lang.reflect.Type;

/** A custom deserializer that composes a ProblemSetRef into a TopicSelection object */
public class ObjectWrapperDeserializer implements JsonDeserializer<TopicSelection>
{
	@Override
	public TopicSelection deserialize(JsonElement jsonElement, Type type, JsonDeserializationContext jsonDeserializationContext)
	{
		return parseObject(jsonElement, type, jsonDeserializationContext);
	}

	public TopicSelection parseObject(JsonElement json, Type type, JsonDeserializationContext context)
	{
		final TopicSelection wrapper = new TopicSelection();
		// Asking for ProblemSetRef rather than TopicSelection keeps Gson from recursing into this
		// deserializer; a non-object element makes getAsJsonObject throw.
		final ProblemSetRef heldAction = context.deserialize(json.getAsJsonObject(), ProblemSetRef.class);
		wrapper.setSelectedTopic(heldAction);

		if (heldAction != null)
			wrapper.setSelectedId(heldAction.getId());

		return wrapper;
	}
}
