/*
 * Deserializes an ExamSelection by reading the same JSON object as a SubjectRef and storing it,
 * with its id, as the selected exam.
 */
package unnamed;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.lang.reflect.Type;

/** A custom deserializer that composes a SubjectRef into an ExamSelection object */
public class ContainerDeserializer implements JsonDeserializer<ExamSelection>
{
	@Override
	public ExamSelection deserialize(JsonElement jsonElement, Type type, JsonDeserializationContext jsonDeserializationContext)
	{
		return parseContainer(jsonElement, type, jsonDeserializationContext);
	}

	public ExamSelection parseContainer(JsonElement json, Type type, JsonDeserializationContext context)
	{
		final ExamSelection wrapper = new ExamSelection();
		final JsonObject entry = json.getAsJsonObject();

		if (entry != null)
		{
			// Asking for SubjectRef, a different type, keeps Gson from calling this deserializer
			// again.
			final SubjectRef heldAction = context.deserialize(entry, SubjectRef.class);
			wrapper.setSelectedExam(heldAction);

			// The selected id keeps its default when the context yields null.
			if (heldAction != null)
				wrapper.setSelectedId(heldAction.getId());
		}

		return wrapper;
	}
}
