/*
 * Turns a ProblemSetGroup into {"area": title, "weekly_schedule": [...]}, with one day_of_week,
 * start_time and end_time entry per problem set in the order getProblemSets returns them.
 */
package unnamed;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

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

		// A group with no problem sets still yields an empty weekly_schedule array.
		json.add("weekly_schedule", gson.toJsonTree(weekly));
		return json;
	}
}
