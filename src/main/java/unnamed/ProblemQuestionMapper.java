/*
 * Converts between rows of the problem_question table and ProblemQuestion objects, and supplies
 * the table and column names that generic EntityMapper code needs. fromCursor reads each column by
 * name through CursorReader, and toContentValues writes the same set through ValueHelper, so both
 * must change together for a round trip to keep every field. getId and getIdColumn refer to the
 * local row id, while getKey and getKeyColumn refer to the question's own id.
 */
package unnamed;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.Calendar;

public class ProblemQuestionMapper
    implements EntityMapper<ProblemQuestion>
{
    @Override
    public ProblemQuestion fromCursor(Cursor cursor)
    {
        // Arguments are positional and must follow the ProblemQuestion constructor. Five strings
        // sit in a row (question, pre-text, post-text, explanation, status), so any two can be
        // swapped without a compile error and would silently land in the wrong field.
        return new ProblemQuestion(
            CursorReader.readLong(cursor, DatabaseSchema.problemQuestionDbRowId),
            CursorReader.readCalendar(cursor, DatabaseSchema.problemQuestionRefreshedAt),
            CursorReader.readLong(cursor, DatabaseSchema.problemQuestionProblemQuestionId),
            CursorReader.readString(cursor, DatabaseSchema.problemQuestionQuestion),
            CursorReader.readString(cursor, DatabaseSchema.problemQuestionPreQuestionText),
            CursorReader.readString(cursor, DatabaseSchema.problemQuestionPostQuestionText),
            CursorReader.readString(cursor, DatabaseSchema.problemQuestionExplanation),
            CursorReader.readString(cursor, DatabaseSchema.problemQuestionStatus),
            CursorReader.readLong(cursor, DatabaseSchema.problemQuestionDifficultyRating),
            CursorReader.readBoolean(cursor, DatabaseSchema.problemQuestionIsFlashcardQuestion),
            CursorReader.readCalendar(cursor, DatabaseSchema.problemQuestionUpdatedAt)
        );
    }

    @Override
    public ContentValues toContentValues(ProblemQuestion entity, boolean includeId)
    {
        final ContentValues values = new ContentValues();

        if (includeId)
        {
            // Only added when includeId is true; otherwise the row-id column is absent from the
            // values.
            values.put(DatabaseSchema.problemQuestionDbRowId, ValueHelper.asLong(entity.getLocalId()));
        }

        // The RefreshedAt column is filled from getCreatedAt and read back as the first Calendar
        // argument.
        values.put(DatabaseSchema.problemQuestionRefreshedAt, ValueHelper.asLong(entity.getCreatedAt()));
        values.put(DatabaseSchema.problemQuestionProblemQuestionId, ValueHelper.asLong(entity.getId()));
        values.put(DatabaseSchema.problemQuestionQuestion, ValueHelper.asString(entity.getQuestion()));
        values.put(DatabaseSchema.problemQuestionPreQuestionText, ValueHelper.asString(entity.getPreQuestionText()));
        values.put(DatabaseSchema.problemQuestionPostQuestionText, ValueHelper.asString(entity.getPostQuestionText()));
        values.put(DatabaseSchema.problemQuestionExplanation, ValueHelper.asString(entity.getExplanation()));
        values.put(DatabaseSchema.problemQuestionStatus, ValueHelper.asString(entity.getStatus()));
        values.put(DatabaseSchema.problemQuestionDifficultyRating, ValueHelper.asLong(entity.getDifficultyRating()));
        // IsFlashcardQuestion is stored as a number through boolToLong and read back with
        // readBoolean in fromCursor.
        values.put(DatabaseSchema.problemQuestionIsFlashcardQuestion, ValueHelper.boolToLong(entity.isFlashcardQuestion()));
        values.put(DatabaseSchema.problemQuestionUpdatedAt, ValueHelper.asLong(entity.getUpdatedAt()));

        return values;
    }

    @Override
    public long getId(ProblemQuestion entity)
    {
        // Matches getIdColumn, the local row id, and not the key column.
        return entity.getLocalId();
    }

    @Override
    public String getStatus(ProblemQuestion entity)
    {
        return entity.getStatus();
    }

    @Override
    public long getKey(ProblemQuestion entity)
    {
        return entity.getId();
    }

    @Override
    public Calendar getDate(ProblemQuestion entity)
    {
        // Gives the RefreshedAt value rather than UpdatedAt.
        return entity.getCreatedAt();
    }

    @Override
    public String getTableName()
    {
        return "problem_question";
    }

    @Override
    public String[] getColumns()
    {
        return DatabaseSchema.problemQuestionColumns;
    }

    @Override
    public String getIdColumn()
    {
        return DatabaseSchema.problemQuestionDbRowId;
    }

    @Override
    public String getKeyColumn()
    {
        return DatabaseSchema.problemQuestionProblemQuestionId;
    }

    @Override
    public String[] getSummaryColumns()
    {
        // getLabelColumn returns a constant, so this always returns {key column, UpdatedAt column}
        // and never null.
        return getLabelColumn() == null ? null : new String[] {getLabelColumn(), getValueColumn()};
    }

    @Override
    public String getLabelColumn()
    {
        return DatabaseSchema.problemQuestionProblemQuestionId;
    }

    @Override
    public String getValueColumn()
    {
        return DatabaseSchema.problemQuestionUpdatedAt;
    }
}
