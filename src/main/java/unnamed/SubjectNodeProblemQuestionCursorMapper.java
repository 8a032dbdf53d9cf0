/*
 * Maps ListEntry rows of the subject_node_problem_question table, each holding a local row id, a
 * subject node id and a problem question id. readSubjectNodeProblemQuestion and toContentValues
 * move those ids between a cursor and ContentValues, and the table name, column list and id column
 * are reported for the EntityMapper interface. The key, label, value, status and date accessors
 * all throw, so code that needs them cannot use this mapper.
 */
package unnamed;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.Calendar;

public class SubjectNodeProblemQuestionCursorMapper implements EntityMapper<ListEntry> {
  public SubjectNodeProblemQuestionCursorMapper() {}

  public ListEntry readSubjectNodeProblemQuestion(Cursor cursor) {
    // Three positional arguments in ListEntry constructor order: row id, subject node id, problem
    // question id.
    return new ListEntry(
        CursorReader.readLong(cursor, DatabaseSchema.subjectNodeProblemQuestionDbRowId),
        CursorReader.readLong(cursor, DatabaseSchema.subjectNodeProblemQuestionSubjectNodeId),
        CursorReader.readLong(cursor, DatabaseSchema.subjectNodeProblemQuestionProblemQuestionId)
    );
  }

  @Override
  public ContentValues toContentValues(ListEntry entry, boolean includeIdInValues) {
    ContentValues values = new ContentValues();

    // Without the row id, the values hold just the two id columns.
    if (includeIdInValues) {
      values.put(DatabaseSchema.subjectNodeProblemQuestionDbRowId, ValueHelper.asLong(entry.getLocalId()));
    }

    values.put(DatabaseSchema.subjectNodeProblemQuestionSubjectNodeId, ValueHelper.asLong(entry.getSubjectNodeId()));
    values.put(DatabaseSchema.subjectNodeProblemQuestionProblemQuestionId, ValueHelper.asLong(entry.getProblemQuestionId()));
    return values;
  }

  @Override
  public long getId(ListEntry entry) {
    return entry.getLocalId();
  }

  @Override
  public String[] getColumns() {
    return DatabaseSchema.subjectNodeProblemQuestionColumns;
  }

  @Override
  public String getIdColumn() {
    return DatabaseSchema.subjectNodeProblemQuestionDbRowId;
  }

  /**
   * This mapper has no key, label or value column, and no status, key or date. Every one of
   * those accessors throws RuntimeException, so only reads, writes and id lookups work.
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
  public String getStatus(ListEntry entry) {
    throw new RuntimeException("Not supported");
  }

  @Override
  public long getKey(ListEntry entry) {
    throw new RuntimeException("Not supported");
  }

  @Override
  public Calendar getDate(ListEntry entry) {
    throw new RuntimeException("Not supported");
  }

  @Override
  public ListEntry fromCursor(Cursor cursor) {
    // fromCursor and readSubjectNodeProblemQuestion return the same result, so either can be
    // called.
    return readSubjectNodeProblemQuestion(cursor);
  }

  @Override
  public String getTableName() {
    return "subject_node_problem_question";
  }

  @Override
  public String[] getSummaryColumns() {
    // getLabelColumn always throws here, so this method throws RuntimeException before the null
    // check or the array is reached.
    if(getLabelColumn() == null) {
      return null;
    }

    return new String[] {getLabelColumn(), getValueColumn()};
  }
}
