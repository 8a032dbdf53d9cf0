/*
 * Maps Subject entities to and from the subject table for the EntityMapper interface. readSubject
 * builds a Subject from the current cursor row through CursorReader, and toContentValues turns one
 * back into ContentValues through ValueHelper, so both must cover the same columns. The remaining
 * methods report the table name, its columns and which column serves as row id, key, label and
 * value. Dates are read as Calendar and written with ValueHelper.calendarSeconds, and booleans are
 * written as longs with boolToLong.
 */
package unnamed;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.Calendar;

public class SubjectCursorMapper implements EntityMapper<Subject> {
  public SubjectCursorMapper() {}

  public Subject readSubject(Cursor cursor) {
    // Arguments are positional, so adding or reordering a column means changing this list to match
    // the Subject constructor's order and mirroring the change in toContentValues.
    return new Subject(
        CursorReader.readLong(cursor, DatabaseSchema.subjectDbRowId),
        CursorReader.readCalendar(cursor, DatabaseSchema.subjectRefreshedAt),
        CursorReader.readLong(cursor, DatabaseSchema.subjectSubjectId),
        CursorReader.readString(cursor, DatabaseSchema.subjectName),
        CursorReader.readString(cursor, DatabaseSchema.subjectDisplayName),
        CursorReader.readLong(cursor, DatabaseSchema.subjectParentId),
        CursorReader.readLong(cursor, DatabaseSchema.subjectSortCol),
        CursorReader.readString(cursor, DatabaseSchema.subjectMobileIconPath),
        CursorReader.readString(cursor, DatabaseSchema.subjectStatus),
        CursorReader.readCalendar(cursor, DatabaseSchema.subjectUpdatedAt),
        CursorReader.readBoolean(cursor, DatabaseSchema.subjectIsInstant),
        CursorReader.readBoolean(cursor, DatabaseSchema.subjectPromoEnabled),
        CursorReader.readBoolean(cursor, DatabaseSchema.subjectPublishTutorGallery)
    );
  }

  @Override
  public ContentValues toContentValues(Subject entry, boolean includeIdInValues) {
    ContentValues values = new ContentValues();

    // When includeIdInValues is false the row id column is left out of the values entirely, so the
    // result carries only the data columns.
    if (includeIdInValues) {
      values.put(DatabaseSchema.subjectDbRowId, ValueHelper.asLong(entry.getLocalId()));
    }

    // getCachedAt is written to subjectRefreshedAt; getDate below returns the same value.
    values.put(DatabaseSchema.subjectRefreshedAt, ValueHelper.calendarSeconds(entry.getCachedAt()));
    values.put(DatabaseSchema.subjectSubjectId, ValueHelper.asLong(entry.getId()));
    values.put(DatabaseSchema.subjectName, ValueHelper.asString(entry.getName()));
    values.put(DatabaseSchema.subjectDisplayName, ValueHelper.asString(entry.getDisplayName()));
    values.put(DatabaseSchema.subjectParentId, ValueHelper.asLong(entry.getParentId()));
    values.put(DatabaseSchema.subjectSortCol, ValueHelper.asLong(entry.getSortCol()));
    values.put(DatabaseSchema.subjectMobileIconPath, ValueHelper.asString(entry.getMobileIconPath()));
    values.put(DatabaseSchema.subjectStatus, ValueHelper.asString(entry.getStatus()));
    values.put(DatabaseSchema.subjectUpdatedAt, ValueHelper.calendarSeconds(entry.getUpdatedAt()));
    values.put(DatabaseSchema.subjectIsInstant, ValueHelper.boolToLong(entry.isInstant()));
    values.put(
        DatabaseSchema.subjectPromoEnabled,
        ValueHelper.boolToLong(entry.isPromoEnabled())
    );
    values.put(
        DatabaseSchema.subjectPublishTutorGallery,
        ValueHelper.boolToLong(entry.isPublishTutorGallery())
    );
    return values;
  }

  @Override
  public long getId(Subject entry) {
    return entry.getLocalId();
  }

  @Override
  public String[] getColumns() {
    return DatabaseSchema.subjectColumns;
  }

  @Override
  public String getIdColumn() {
    return DatabaseSchema.subjectDbRowId;
  }

  @Override
  public String getKeyColumn() {
    return DatabaseSchema.subjectSubjectId;
  }

  @Override
  public String getLabelColumn() {
    // The label column is the same subject id column used as the key.
    return DatabaseSchema.subjectSubjectId;
  }

  @Override
  public String getValueColumn() {
    return DatabaseSchema.subjectUpdatedAt;
  }

  @Override
  public String getStatus(Subject entry) {
    return entry.getStatus();
  }

  @Override
  public long getKey(Subject entry) {
    return entry.getId();
  }

  @Override
  public Calendar getDate(Subject entry) {
    return entry.getCachedAt();
  }

  @Override
  public Subject fromCursor(Cursor cursor) {
    return readSubject(cursor);
  }

  @Override
  public String getTableName() {
    return "subject";
  }

  @Override
  public String[] getSummaryColumns() {
    // getLabelColumn returns a constant here, so this returns null only if that constant is null;
    // otherwise the result is {subjectSubjectId, subjectUpdatedAt}, pairing each subject id with
    // its update time.
    if(getLabelColumn() == null) {
      return null;
    }

    return new String[] {getLabelColumn(), getValueColumn()};
  }
}
