package unnamed;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.Calendar;

/** A class to manage our Gson provider */
public class GsonProvider
{
	/** The Gson library used to generate JSON request/response bodies from object graphs and vice versa */
	private static Gson gson = null;

	/** Retrieves the Gson instance to use for JSON serialization/deserialization */
	public static Gson getGson()
	{
		// One instance, created on first call, is shared by all callers including GsonRequest.
		if (gson == null)
		{
			// camelCase fields map to snake_case keys; for example, problemQuestionId pairs with
			// "problem_question_id". Each listed type is parsed by its own deserializer.
			gson = new GsonBuilder()
					.excludeFieldsWithoutExposeAnnotation()
					.setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
					.registerTypeAdapter(Calendar.class, new CalendarDeserializer())
					.registerTypeAdapter(ContactPreferences.class, new ContactDeserializer())
					.registerTypeAdapter(TopicSelection.class, new ObjectWrapperDeserializer())
					.registerTypeAdapter(ProblemSelection.class, new EntryWrapperDeserializer())
					.registerTypeAdapter(IdentifiedSelection.class, new TargetDeserializer())
					.registerTypeAdapter(ExamSelection.class, new ContainerDeserializer())
					.registerTypeAdapter(Progress.class, new ValueDeserializer())
					.registerTypeAdapter(ProblemSetLink.class, new ScheduleEntryDeserializer())
					.registerTypeAdapter(LabelMap.class, new ScreensDeserializer())
					.registerTypeAdapter(ProblemRef.class, new ActionWrapperDeserializer())
					.create();
		}

		return gson;
	}
}
