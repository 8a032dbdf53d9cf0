/*
 * Converts between rows of the problem_problem_question table and ProblemSetProblem objects in
 * both directions, and supplies the table, column and key names that generic EntityMapper code
 * needs. fromCursor reads each column by name through CursorReader, and toContentValues writes the
 * same columns through ValueHelper, so a row survives a round trip only while the two methods
 * cover matching columns. Two ids are kept apart: getId and getIdColumn give the local row id,
 * while getKey and getKeyColumn give the entity's own id.
 */
package unnamed;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.Calendar;

public class ProblemProblemQuestionMapper
    implements EntityMapper<ProblemSetProblem>
{
    @Override
    public ProblemSetProblem fromCursor(Cursor cursor)
    {
        // Arguments are positional and must follow the ProblemSetProblem constructor. Five of them
        // are longs from different id, order and time columns, so swapping two still compiles. The
        // RefreshedAt column fills the first Calendar argument, and toContentValues fills that
        // column from getCreatedAt.
        return new ProblemSetProblem(
            CursorReader.readLong(cursor, DatabaseSchema.problemProblemQuestionDbRowId),
            CursorReader.readCalendar(cursor, DatabaseSchema.problemProblemQuestionRefreshedAt),
            CursorReader.readLong(cursor, DatabaseSchema.problemProblemQuestionProblemProblemQuestionId),
            CursorReader.readLong(cursor, DatabaseSchema.problemProblemQuestionProblemId),
            CursorReader.readLong(cursor, DatabaseSchema.problemProblemQuestionProblemQuestionId),
            CursorReader.readLong(cursor, DatabaseSchema.problemProblemQuestionDisplayOrder),
            CursorReader.readDouble(cursor, DatabaseSchema.problemProblemQuestionPercentCorrect),
            CursorReader.readLong(cursor, DatabaseSchema.problemProblemQuestionAvgTime),
            CursorReader.readString(cursor, DatabaseSchema.problemProblemQuestionStatus),
            CursorReader.readCalendar(cursor, DatabaseSchema.problemProblemQuestionUpdatedAt)
        );
    }

    @Override
    public ContentValues toContentValues(ProblemSetProblem entity, boolean includeId)
    {
        final ContentValues values = new ContentValues();

        // When includeId is false the row-id column is left out of the values, so the write does
        // not set that column at all.
        if (includeId)
        {
            values.put(DatabaseSchema.problemProblemQuestionDbRowId, ValueHelper.asLong(entity.getLocalId()));
        }

        values.put(DatabaseSchema.problemProblemQuestionRefreshedAt, ValueHelper.asLong(entity.getCreatedAt()));
        values.put(DatabaseSchema.problemProblemQuestionProblemProblemQuestionId, ValueHelper.asLong(entity.getId()));
        values.put(DatabaseSchema.problemProblemQuestionProblemId, ValueHelper.asLong(entity.getProblemId()));
        values.put(DatabaseSchema.problemProblemQuestionProblemQuestionId, ValueHelper.asLong(entity.getProblemQuestionId()));
        values.put(DatabaseSchema.problemProblemQuestionDisplayOrder, ValueHelper.asLong(entity.getDisplayOrder()));
        // PercentCorrect is the only column in this mapper written with asDouble, matching the
        // readDouble call in fromCursor.
        values.put(DatabaseSchema.problemProblemQuestionPercentCorrect, ValueHelper.asDouble(entity.getPercentCorrect()));
        values.put(DatabaseSchema.problemProblemQuestionAvgTime, ValueHelper.asLong(entity.getAvgTime()));
        values.put(DatabaseSchema.problemProblemQuestionStatus, ValueHelper.asString(entity.getStatus()));
        values.put(DatabaseSchema.problemProblemQuestionUpdatedAt, ValueHelper.asLong(entity.getUpdatedAt()));

        return values;
    }

    @Override
    public long getId(ProblemSetProblem entity)
    {
        // Pairs with getIdColumn: the value returned here belongs in the DbRowId column, not the
        // key column.
        return entity.getLocalId();
    }

    @Override
    public String getStatus(ProblemSetProblem entity)
    {
        return entity.getStatus();
    }

    @Override
    public long getKey(ProblemSetProblem entity)
    {
        // Pairs with getKeyColumn; this is the entity id, distinct from the local row id returned
        // by getId.
        return entity.getId();
    }

    @Override
    public Calendar getDate(ProblemSetProblem entity)
    {
        // Returns the value kept in the RefreshedAt column, not the one in UpdatedAt.
        return entity.getCreatedAt();
    }

    @Override
    public String getTableName()
    {
        return "problem_problem_question";
    }

    @Override
    public String[] getColumns()
    {
        return DatabaseSchema.problemProblemQuestionColumns;
    }

    @Override
    public String getIdColumn()
    {
        return DatabaseSchema.problemProblemQuestionDbRowId;
    }

    @Override
    public String getKeyColumn()
    {
        return DatabaseSchema.problemProblemQuestionProblemProblemQuestionId;
    }

    @Override
    public String[] getSummaryColumns()
    {
        // getLabelColumn returns a constant here, so the null branch is never taken and the result
        // is always the two entries {key column, UpdatedAt column}.
        return getLabelColumn() == null ? null : new String[] {getLabelColumn(), getValueColumn()};
    }

    @Override
    public String getLabelColumn()
    {
        return DatabaseSchema.problemProblemQuestionProblemProblemQuestionId;
    }

    @Override
    public String getValueColumn()
    {
        return DatabaseSchema.problemProblemQuestionUpdatedAt;
    }
}
