/*
 * Converts between rows of the problem_subject table and Topic objects, and supplies the table and
 * column names that generic EntityMapper code needs. A row carries three refresh timestamps, a
 * parent id, several counts, a flag, a status and the subject text. fromCursor reads columns by
 * name through CursorReader and toContentValues writes the same set through ValueHelper, so the
 * two must stay aligned. Unlike the other mappers here, the local row id comes from Topic's
 * getVersion, used both in toContentValues and in getId.
 */
package unnamed;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.Calendar;

public class ProblemSubjectMapper
    implements EntityMapper<Topic>
{
    @Override
    public Topic fromCursor(Cursor cursor)
    {
        // Arguments are positional and must follow the Topic constructor. The three Calendars
        // (RefreshedAt, RefreshedAtNodes, RefreshedAtProblems) are adjacent, as are the five longs
        // from ParentId through DiagnosticCount and the Status and Subject strings, so swaps
        // within any of these groups compile without error.
        return new Topic(
            CursorReader.readLong(cursor, DatabaseSchema.problemSubjectDbRowId),
            CursorReader.readCalendar(cursor, DatabaseSchema.problemSubjectRefreshedAt),
            CursorReader.readCalendar(cursor, DatabaseSchema.problemSubjectRefreshedAtNodes),
            CursorReader.readCalendar(cursor, DatabaseSchema.problemSubjectRefreshedAtProblems),
            CursorReader.readLong(cursor, DatabaseSchema.problemSubjectProblemSubjectId),
            CursorReader.readBoolean(cursor, DatabaseSchema.problemSubjectAllowQuestion),
            CursorReader.readLong(cursor, DatabaseSchema.problemSubjectParentId),
            CursorReader.readLong(cursor, DatabaseSchema.problemSubjectProblemCount),
            CursorReader.readLong(cursor, DatabaseSchema.problemSubjectQuestionCount),
            CursorReader.readLong(cursor, DatabaseSchema.problemSubjectClassifiedQuestionCount),
            CursorReader.readLong(cursor, DatabaseSchema.problemSubjectDiagnosticCount),
            CursorReader.readString(cursor, DatabaseSchema.problemSubjectStatus),
            CursorReader.readString(cursor, DatabaseSchema.problemSubjectSubject),
            CursorReader.readCalendar(cursor, DatabaseSchema.problemSubjectUpdatedAt)
        );
    }

    @Override
    public ContentValues toContentValues(Topic entity, boolean includeId)
    {
        final ContentValues values = new ContentValues();

        if (includeId)
        {
            // Only added when includeId is true. The row-id column is filled from getVersion, the
            // same value getId returns, so the two must keep using the same getter.
            values.put(DatabaseSchema.problemSubjectDbRowId, ValueHelper.asLong(entity.getVersion()));
        }

        // The three refresh columns take getCreatedAt, getStartedAt and getEndedAt in that order,
        // matching the order fromCursor reads RefreshedAt, RefreshedAtNodes and
        // RefreshedAtProblems.
        values.put(DatabaseSchema.problemSubjectRefreshedAt, ValueHelper.asLong(entity.getCreatedAt()));
        values.put(DatabaseSchema.problemSubjectRefreshedAtNodes, ValueHelper.asLong(entity.getStartedAt()));
        values.put(DatabaseSchema.problemSubjectRefreshedAtProblems, ValueHelper.asLong(entity.getEndedAt()));
        values.put(DatabaseSchema.problemSubjectProblemSubjectId, ValueHelper.asLong(entity.getId()));
        // AllowQuestion is stored as a number through boolToLong and read back with readBoolean.
        values.put(DatabaseSchema.problemSubjectAllowQuestion, ValueHelper.boolToLong(entity.isAllowQuestion()));
        // ParentId is a plain long column; nothing in this mapper checks that it refers to an
        // existing row.
        values.put(DatabaseSchema.problemSubjectParentId, ValueHelper.asLong(entity.getParentId()));
        values.put(DatabaseSchema.problemSubjectProblemCount, ValueHelper.asLong(entity.getProblemCount()));
        values.put(DatabaseSchema.problemSubjectQuestionCount, ValueHelper.asLong(entity.getQuestionCount()));
        values.put(DatabaseSchema.problemSubjectClassifiedQuestionCount, ValueHelper.asLong(entity.getClassifiedQuestionCount()));
        values.put(DatabaseSchema.problemSubjectDiagnosticCount, ValueHelper.asLong(entity.getDiagnosticCount()));
        values.put(DatabaseSchema.problemSubjectStatus, ValueHelper.asString(entity.getStatus()));
        values.put(DatabaseSchema.problemSubjectSubject, ValueHelper.asString(entity.getSubject()));
        values.put(DatabaseSchema.problemSubjectUpdatedAt, ValueHelper.asLong(entity.getUpdatedAt()));

        return values;
    }

    @Override
    public long getId(Topic entity)
    {
        // Returns getVersion, the value written to the DbRowId column named by getIdColumn.
        return entity.getVersion();
    }

    @Override
    public String getStatus(Topic entity)
    {
        return entity.getStatus();
    }

    @Override
    public long getKey(Topic entity)
    {
        // Returns getId, the value stored in the key column named by getKeyColumn.
        return entity.getId();
    }

    @Override
    public Calendar getDate(Topic entity)
    {
        // Comes from the RefreshedAt column, not UpdatedAt or either of the other two refresh
        // columns.
        return entity.getCreatedAt();
    }

    @Override
    public String getTableName()
    {
        return "problem_subject";
    }

    @Override
    public String[] getColumns()
    {
        return DatabaseSchema.problemSubjectColumns;
    }

    @Override
    public String getIdColumn()
    {
        return DatabaseSchema.problemSubjectDbRowId;
    }

    @Override
    public String getKeyColumn()
    {
        return DatabaseSchema.problemSubjectProblemSubjectId;
    }

    @Override
    public String[] getSummaryColumns()
    {
        // getLabelColumn returns a constant, so this always yields {key column, UpdatedAt column}.
        return getLabelColumn() == null ? null : new String[] {getLabelColumn(), getValueColumn()};
    }

    @Override
    public String getLabelColumn()
    {
        return DatabaseSchema.problemSubjectProblemSubjectId;
    }

    @Override
    public String getValueColumn()
    {
        return DatabaseSchema.problemSubjectUpdatedAt;
    }
}
