/*
 * Serializes a SubjectNodeList as {"notifications": "..."}, where the value is a JSON string
 * mapping each setting id to its boolean, e.g. "{\"12\":true}".
 */
package unnamed;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class NotificationsSerializer implements Serializer<SubjectNodeList>
{
	@Override
	public JsonElement serialize(SubjectNodeList arg)
	{
		JsonObject json = new JsonObject();
		JsonObject notifications = new JsonObject();
		for (Setting i : arg.getSubjectNodes())
		{
			notifications.addProperty(Long.toString(i.getId()), i.isValue());
		}
		json.addProperty("notifications", notifications.toString());
		return json;
	}
}
