/*
 * Converts between rows of the problem_question_answer table and ProblemQuestionAnswer objects,
 * and supplies the names generic EntityMapper code uses to query and write that table. fromCursor
 * reads columns by name through CursorReader, and toContentValues writes the same columns through
 * ValueHelper, so both must change together when a column is added. getId and getIdColumn refer to
 * the local row id, while getKey and getKeyColumn refer to the entity's own id.
 */
package unnamed;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.Calendar;

public class ProblemQuestionAnswerMapper
    implements EntityMapper<ProblemQuestionAnswer>
{
    @Override
    public ProblemQuestionAnswer fromCursor(Cursor cursor)
    {
        // Arguments are positional and must follow the ProblemQuestionAnswer constructor; the
        // Answer and Status strings can be swapped without a compile error. RefreshedAt fills the
        // first Calendar argument, which toContentValues writes back from getCreatedAt.
        return new ProblemQuestionAnswer(
            CursorReader.readLong(cursor, DatabaseSchema.problemQuestionAnswerDbRowId),
            CursorReader.readCalendar(cursor, DatabaseSchema.problemQuestionAnswerRefreshedAt),
            CursorReader.readLong(cursor, DatabaseSchema.problemQuestionAnswerProblemQuestionAnswerId),
            CursorReader.readLong(cursor, DatabaseSchema.problemQuestionAnswerProblemQuestionId),
            CursorReader.readString(cursor, DatabaseSchema.problemQuestionAnswerAnswer),
            CursorReader.readBoolean(cursor, DatabaseSchema.problemQuestionAnswerCorrectAnswer),
            CursorReader.readString(cursor, DatabaseSchema.problemQuestionAnswerStatus),
            CursorReader.readCalendar(cursor, DatabaseSchema.problemQuestionAnswerUpdatedAt)
        );
    }

    @Override
    public ContentValues toContentValues(ProblemQuestionAnswer entity, boolean includeId)
    {
        final ContentValues values = new ContentValues();

        if (includeId)
        {
            // Only present when includeId is true; otherwise the values carry no row-id column.
            values.put(DatabaseSchema.problemQuestionAnswerDbRowId, ValueHelper.asLong(entity.getLocalId()));
        }

        values.put(DatabaseSchema.problemQuestionAnswerRefreshedAt, ValueHelper.asLong(entity.getCreatedAt()));
        values.put(DatabaseSchema.problemQuestionAnswerProblemQuestionAnswerId, ValueHelper.asLong(entity.getId()));
        values.put(DatabaseSchema.problemQuestionAnswerProblemQuestionId, ValueHelper.asLong(entity.getProblemQuestionId()));
        values.put(DatabaseSchema.problemQuestionAnswerAnswer, ValueHelper.asString(entity.getAnswer()));
        // The boolean is written as a number through boolToLong and read back with readBoolean, so
        // both sides must keep that encoding.
        values.put(DatabaseSchema.problemQuestionAnswerCorrectAnswer, ValueHelper.boolToLong(entity.isCorrectAnswer()));
        values.put(DatabaseSchema.problemQuestionAnswerStatus, ValueHelper.asString(entity.getStatus()));
        values.put(DatabaseSchema.problemQuestionAnswerUpdatedAt, ValueHelper.asLong(entity.getUpdatedAt()));

        return values;
    }

    @Override
    public long getId(ProblemQuestionAnswer entity)
    {
        // Matches getIdColumn, the local row id, not the key returned by getKey.
        return entity.getLocalId();
    }

    @Override
    public String getStatus(ProblemQuestionAnswer entity)
    {
        return entity.getStatus();
    }

    @Override
    public long getKey(ProblemQuestionAnswer entity)
    {
        return entity.getId();
    }

    @Override
    public Calendar getDate(ProblemQuestionAnswer entity)
    {
        // Comes from the RefreshedAt column rather than UpdatedAt.
        return entity.getCreatedAt();
    }

    @Override
    public String getTableName()
    {
        return "problem_question_answer";
    }

    @Override
    public String[] getColumns()
    {
        return DatabaseSchema.problemQuestionAnswerColumns;
    }

    @Override
    public String getIdColumn()
    {
        return DatabaseSchema.problemQuestionAnswerDbRowId;
    }

    @Override
    public String getKeyColumn()
    {
        return DatabaseSchema.problemQuestionAnswerProblemQuestionAnswerId;
    }

    @Override
    public String[] getSummaryColumns()
    {
        // getLabelColumn never returns null here, so this always yields {key column, UpdatedAt
        // column}.
        return getLabelColumn() == null ? null : new String[] {getLabelColumn(), getValueColumn()};
    }

    @Override
    public String getLabelColumn()
    {
        return DatabaseSchema.problemQuestionAnswerProblemQuestionAnswerId;
    }

    @Override
    public String getValueColumn()
    {
        return DatabaseSchema.problemQuestionAnswerUpdatedAt;
    }
}
