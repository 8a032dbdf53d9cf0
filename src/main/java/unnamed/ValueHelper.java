/*
 * Static pass-through conversions to primitive or string values, where a Calendar becomes Unix
 * seconds through DateUtils.toUnixSeconds, null giving 0, and a boolean becomes 1 or 0.
 */
package unnamed;

import java.util.Calendar;

public class ValueHelper {
    public static long asLong(long value) {
        return value;
    }
    public static int  asInt(int value)   {
        return value;
    }
    public static double asDouble(double value) {
        return value;
    }

    public static long calendarSeconds(Calendar calendar) {
        return DateUtils.toUnixSeconds(calendar);
    }

    public static long asLong(Calendar calendar) {
        return calendarSeconds(calendar);
    }

    public static long boolToLong(boolean value) {
        return (value) ? 1 : 0;
    }
    public static String asString(String value) {
        return value;
    }
}
