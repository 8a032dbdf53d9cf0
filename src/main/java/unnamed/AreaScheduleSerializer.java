package unnamed;

import com.google.gson.Gson;

/**
 * Writes the area title plus one weekly entry per problem set, in getProblemSets order.
 */
public class AreaScheduleSerializer implements Serializer<ProblemSetGroup>
{
	final private Gson gson;
	public AreaScheduleSerializer(Gson gson)
	{
		this.gson = gson;
	}

	@Override
	public JsonElement serialize(ProblemSetGroup area)
	{
		JsonObject json = new JsonObject();
		json.addProperty("area", area.getTitle());
		JsonArray weekly = new JsonArray();
		for (ProblemSet s : area.getProblemSets())
		{
			JsonObject scheduled = new JsonObject();
			scheduled.addProperty("day_of_week", s.getDayOfWeek());
			scheduled.addProperty("start_time", s.getStartTime());
			scheduled.addProperty("end_time", s.getEndTime());
			weekly.add(scheduled);
		}

		json.a("weekly_schedule", gson.a(weekly));
		return json;
	}
}
