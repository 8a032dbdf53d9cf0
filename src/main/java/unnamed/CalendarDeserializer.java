/*
 * Turns a JSON primitive into a Calendar for Gson: deserialize hands off to parseCalendar, which
 * reads the element's text and leaves the parsing to DateUtils.calendarFromJsonString.
 */
package unnamed;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import java.lang.reflect.Type;
import java.util.Calendar;

public class CalendarDeserializer
    implements JsonDeserializer<Calendar>
{
    @Override
    public Calendar deserialize(JsonElement value, Type type, JsonDeserializationContext context)
    {
        return parseCalendar(value, type, context);
    }

    public Calendar parseCalendar(JsonElement value, Type type, JsonDeserializationContext context)
    {
        // getAsJsonPrimitive throws if the element is an object or array, so only a scalar value
        // such as a quoted date string reaches the parser.
        String calString = value.getAsJsonPrimitive().getAsString();
        return DateUtils.calendarFromJsonString(calString);
    }
}
