/*
 * Describes how Database maps one entity type: table and column names, cursor-to-entity and
 * entity-to-ContentValues conversion, and the id and key values that its update and findById
 * selections use.
 */
package unnamed;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.Calendar;

public interface EntityMapper<T> {

	String getTableName();

	String[] getColumns();

	String getIdColumn();

	T fromCursor(Cursor cursor);

	ContentValues toContentValues(T value, boolean updateIfExists);

	long getId(T value);

	long getKey(T value);

	String getStatus(T value);

	Calendar getDate(T value);

	String[] getSummaryColumns();

	String getLabelColumn();

	String getValueColumn();

	String getKeyColumn();

}
