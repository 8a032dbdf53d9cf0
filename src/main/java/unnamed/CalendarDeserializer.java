package unnamed;

import java.lang.reflect.Type;
import java.util.Calendar;

public class CalendarDeserializer
    implements ValueDeserializer
{
    @Override
    public Object deserialize(JsonValue value, Type type, DeserializeContext context)
    {
        return parseCalendar(value, type, context);
    }

    /**
     * The JSON value must be a primitive. Its string form goes to DateUtils unchanged.
     */
    public Calendar parseCalendar(JsonValue value, Type type, DeserializeContext context)
    {
        String calString = value.getAsPrimitive().getAsString();
        return DateUtils.calendarFromJsonString(calString);
    }
}
