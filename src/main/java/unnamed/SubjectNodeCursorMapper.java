/*
 * Maps Section entities to and from the subject_node table. readSubjectNode fills a Section from
 * the current cursor row with CursorReader, and toContentValues writes the same columns back with
 * ValueHelper, optionally including the row id. The other methods name the table, its columns and
 * the columns used as row id, key, label and value. Depth is the only int column, read with
 * readInt and written with asInt; leaf is a boolean stored as a long.
 */
package unnamed;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.Calendar;

public class SubjectNodeCursorMapper implements EntityMapper<Section> {
  public SubjectNodeCursorMapper() {}

  public Section readSubjectNode(Cursor cursor) {
    // Constructor arguments are positional, so this order must follow the Section constructor, and
    // any column added here needs a matching put in toContentValues.
    return new Section(
        CursorReader.readLong(cursor, DatabaseSchema.subjectNodeDbRowId),
        CursorReader.readCalendar(cursor, DatabaseSchema.subjectNodeRefreshedAt),
        CursorReader.readLong(cursor, DatabaseSchema.subjectNodeSubjectNodeId),
        CursorReader.readLong(cursor, DatabaseSchema.subjectNodeParentId),
        CursorReader.readString(cursor, DatabaseSchema.subjectNodeName),
        CursorReader.readLong(cursor, DatabaseSchema.subjectNodeQuestionCount),
        CursorReader.readInt(cursor, DatabaseSchema.subjectNodeDepth),
        CursorReader.readBoolean(cursor, DatabaseSchema.subjectNodeLeaf),
        CursorReader.readString(cursor, DatabaseSchema.subjectNodeStatus),
        CursorReader.readCalendar(cursor, DatabaseSchema.subjectNodeUpdatedAt)
    );
  }

  @Override
  public ContentValues toContentValues(Section entry, boolean includeIdInValues) {
    ContentValues values = new ContentValues();

    // With includeIdInValues false the row id is omitted, leaving nine columns in the result.
    if (includeIdInValues) {
      values.put(DatabaseSchema.subjectNodeDbRowId, ValueHelper.asLong(entry.getLocalId()));
    }

    values.put(DatabaseSchema.subjectNodeRefreshedAt, ValueHelper.calendarSeconds(entry.getCachedAt()));
    values.put(DatabaseSchema.subjectNodeSubjectNodeId, ValueHelper.asLong(entry.getId()));
    values.put(DatabaseSchema.subjectNodeParentId, ValueHelper.asLong(entry.getParentId()));
    values.put(DatabaseSchema.subjectNodeName, ValueHelper.asString(entry.getName()));
    values.put(DatabaseSchema.subjectNodeQuestionCount, ValueHelper.asLong(entry.getQuestionCount()));
    values.put(DatabaseSchema.subjectNodeDepth, ValueHelper.asInt(entry.getDepth()));
    values.put(DatabaseSchema.subjectNodeLeaf, ValueHelper.boolToLong(entry.isLeaf()));
    values.put(DatabaseSchema.subjectNodeStatus, ValueHelper.asString(entry.getStatus()));
    values.put(DatabaseSchema.subjectNodeUpdatedAt, ValueHelper.calendarSeconds(entry.getUpdatedAt()));
    return values;
  }

  @Override
  public long getId(Section entry) {
    return entry.getLocalId();
  }

  @Override
  public String[] getColumns() {
    return DatabaseSchema.subjectNodeColumns;
  }

  @Override
  public String getIdColumn() {
    return DatabaseSchema.subjectNodeDbRowId;
  }

  @Override
  public String getKeyColumn() {
    return DatabaseSchema.subjectNodeSubjectNodeId;
  }

  @Override
  public String getLabelColumn() {
    // Label and key share the subject node id column, so getSummaryColumns yields
    // {subjectNodeSubjectNodeId, subjectNodeUpdatedAt}.
    return DatabaseSchema.subjectNodeSubjectNodeId;
  }

  @Override
  public String getValueColumn() {
    return DatabaseSchema.subjectNodeUpdatedAt;
  }

  @Override
  public String getStatus(Section entry) {
    return entry.getStatus();
  }

  @Override
  public long getKey(Section entry) {
    return entry.getId();
  }

  @Override
  public Calendar getDate(Section entry) {
    // The date is the cached time stored in subjectNodeRefreshedAt, not the updated-at value used
    // as the value column.
    return entry.getCachedAt();
  }

  @Override
  public Section fromCursor(Cursor cursor) {
    return readSubjectNode(cursor);
  }

  @Override
  public String getTableName() {
    return "subject_node";
  }

  @Override
  public String[] getSummaryColumns() {
    // Returns null only if the label constant is null.
    if(getLabelColumn() == null) {
      return null;
    }

    return new String[] {getLabelColumn(), getValueColumn()};
  }
}
