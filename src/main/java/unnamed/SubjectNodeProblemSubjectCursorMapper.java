/*
 * Maps ItemResponse rows of the subject_node_problem_subject table, which hold a local row id, a
 * subject node id and a problem subject id. readSubjectNodeProblemSubject builds an ItemResponse
 * from a cursor row and toContentValues writes it back, with the row id only on request;
 * getTableName, getColumns and getIdColumn describe the table. Key, label, value, status and date
 * are not available, and their accessors throw RuntimeException.
 */
package unnamed;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.Calendar;

public class SubjectNodeProblemSubjectCursorMapper implements EntityMapper<ItemResponse> {
  public SubjectNodeProblemSubjectCursorMapper() {}

  public ItemResponse readSubjectNodeProblemSubject(Cursor cursor) {
    // Positional arguments: row id, subject node id, problem subject id, in that order.
    return new ItemResponse(
        CursorReader.readLong(cursor, DatabaseSchema.subjectNodeProblemSubjectDbRowId),
        CursorReader.readLong(cursor, DatabaseSchema.subjectNodeProblemSubjectSubjectNodeId),
        CursorReader.readLong(cursor, DatabaseSchema.subjectNodeProblemSubjectProblemSubjectId)
    );
  }

  @Override
  public ContentValues toContentValues(ItemResponse entry, boolean includeIdInValues) {
    ContentValues values = new ContentValues();

    // If includeIdInValues is false, only the two id columns are put.
    if (includeIdInValues) {
      values.put(DatabaseSchema.subjectNodeProblemSubjectDbRowId, ValueHelper.asLong(entry.getLocalId()));
    }

    values.put(DatabaseSchema.subjectNodeProblemSubjectSubjectNodeId, ValueHelper.asLong(entry.getSubjectNodeId()));
    values.put(DatabaseSchema.subjectNodeProblemSubjectProblemSubjectId, ValueHelper.asLong(entry.getProblemSubjectId()));
    return values;
  }

  @Override
  public long getId(ItemResponse entry) {
    // Returns the local row id, the value stored under getIdColumn.
    return entry.getLocalId();
  }

  @Override
  public String[] getColumns() {
    return DatabaseSchema.subjectNodeProblemSubjectColumns;
  }

  @Override
  public String getIdColumn() {
    return DatabaseSchema.subjectNodeProblemSubjectDbRowId;
  }

  /**
   * No key, label or value column, status, key or date exists for this table. Each such
   * accessor throws RuntimeException.
   */
  @Override
  public String getKeyColumn() {
    throw new RuntimeException("Not supported");
  }

  @Override
  public String getLabelColumn() {
    throw new RuntimeException("Not supported");
  }

  @Override
  public String getValueColumn() {
    throw new RuntimeException("Not supported");
  }

  @Override
  public String getStatus(ItemResponse entry) {
    throw new RuntimeException("Not supported");
  }

  @Override
  public long getKey(ItemResponse entry) {
    throw new RuntimeException("Not supported");
  }

  @Override
  public Calendar getDate(ItemResponse entry) {
    throw new RuntimeException("Not supported");
  }

  @Override
  public ItemResponse fromCursor(Cursor cursor) {
    return readSubjectNodeProblemSubject(cursor);
  }

  @Override
  public String getTableName() {
    return "subject_node_problem_subject";
  }

  @Override
  public String[] getSummaryColumns() {
    // Because getLabelColumn throws, this call throws RuntimeException too; the null branch and
    // the two-column array are never reached.
    if(getLabelColumn() == null) {
      return null;
    }

    return new String[] {getLabelColumn(), getValueColumn()};
  }
}
