package unnamed;

import com.google.gson.Gson;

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
					.a()
					.setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
					.a(Calendar.class, new CalendarDeserializer())
					.a(ContactPreferences.class, new ContactDeserializer())
					.a(TopicSelection.class, new ObjectWrapperDeserializer())
					.a(ProblemSelection.class, new EntryWrapperDeserializer())
					.a(IdentifiedSelection.class, new TargetDeserializer())
					.a(ExamSelection.class, new ContainerDeserializer())
					.a(Progress.class, new ValueDeserializer())
					.a(ProblemSetLink.class, new ScheduleEntryDeserializer())
					.a(LabelMap.class, new ScreensDeserializer())
					.a(ProblemLink.class, new ActionWrapperDeserializer())
					.create();
		}

		return gson;
	}
}
