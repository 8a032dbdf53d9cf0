/*
 * Reads typed column values from a Cursor by column name, turning SQL NULL into 0, false or null,
 * and building SyncMarker records from two columns. The read*, getCalendar and readCalendar
 * methods only delegate to the get methods, so all null handling lives in the get methods.
 */
package unnamed;

import android.database.Cursor;

import java.util.Calendar;

public class CursorReader {
	public static int getInt(Cursor c, String columnName) {
		int columnIndex = c.getColumnIndex(columnName);
		// A NULL column reads as 0, the same as a stored 0.
		return c.isNull(columnIndex) ? 0 : c.getInt(columnIndex);
	}

	public static String getString(Cursor c, String columnName) {
		int columnIndex = c.getColumnIndex(columnName);
		return c.isNull(columnIndex) ? null : c.getString(columnIndex);
	}

	public static long getLong(Cursor c, String columnName) {
		int columnIndex = c.getColumnIndex(columnName);
		return c.isNull(columnIndex) ? 0 : c.getLong(columnIndex);
	}

	public static double getDouble(Cursor c, String columnName) {
		int columnIndex = c.getColumnIndex(columnName);
		return c.isNull(columnIndex) ? 0 : c.getDouble(columnIndex);
	}

	public static boolean getBoolean(Cursor c, String columnName) {
		int columnIndex = c.getColumnIndex(columnName);
		// Only a stored 1 is true; NULL, 0 and any other number such as 2 read as false.
		return !c.isNull(columnIndex) && c.getInt(columnIndex) == 1;
	}

	public static Calendar getDate(Cursor c, String columnName) {
		int columnIndex = c.getColumnIndex(columnName);
		// The column is read as epoch milliseconds and turned into a Calendar through DateUtils;
		// NULL gives null.
		return c.isNull(columnIndex) ? null : DateUtils.calendarFromMillis(c.getLong(columnIndex));
	}

	/**
	 * A NULL sync id becomes 0 and a NULL date stays null, so a record from an unsynced row can be
	 * told apart by those values.
	 */
	public static SyncMarker readRecord(String syncIdColumn, String syncedAtColumn, Cursor cursor) {
		SyncMarker record = new SyncMarker();
		record.setSyncId(getLong(cursor, syncIdColumn));
		record.setSyncedAt(getDate(cursor, syncedAtColumn));
		return record;
	}

	public static int readInt(Cursor c, String columnName) {
		return getInt(c, columnName);
	}

	public static String readString(Cursor c, String columnName) {
		return getString(c, columnName);
	}

	public static long readLong(Cursor c, String columnName) {
		return getLong(c, columnName);
	}

	public static double readDouble(Cursor c, String columnName) {
		return getDouble(c, columnName);
	}

	public static boolean readBoolean(Cursor c, String columnName) {
		return getBoolean(c, columnName);
	}

	public static Calendar readCalendar(Cursor c, String columnName) {
		return getDate(c, columnName);
	}

	public static Calendar getCalendar(Cursor c, String columnName) {
		return getDate(c, columnName);
	}
}
