/*
 * Converts between rows of the problem_respondent_answer table and ProblemRespondentAnswer
 * objects, and supplies the table and column names generic EntityMapper code needs. Each row
 * refers to a respondent, a question, a chosen answer and a problem by id, and also stores a
 * correctness flag, a completion time and an Updated flag. fromCursor reads by column name through
 * CursorReader and toContentValues writes the same columns through ValueHelper, so the two must
 * change together. getId and getIdColumn give the local row id; getKey and getKeyColumn give the
 * answer's own id.
 */
package unnamed;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.Calendar;

public class ProblemRespondentAnswerMapper
    implements EntityMapper<ProblemRespondentAnswer>
{
    @Override
    public ProblemRespondentAnswer fromCursor(Cursor cursor)
    {
        // Arguments are positional and must follow the ProblemRespondentAnswer constructor. Five
        // long ids appear in a row (answer, respondent, question, question answer, problem), and
        // the CorrectAnswer and Updated booleans share a type, so swaps among them still compile.
        return new ProblemRespondentAnswer(
            CursorReader.readLong(cursor, DatabaseSchema.problemRespondentAnswerDbRowId),
            CursorReader.readCalendar(cursor, DatabaseSchema.problemRespondentAnswerRefreshedAt),
            CursorReader.readLong(cursor, DatabaseSchema.problemRespondentAnswerProblemRespondentAnswerId),
            CursorReader.readLong(cursor, DatabaseSchema.problemRespondentAnswerProblemRespondentId),
            CursorReader.readLong(cursor, DatabaseSchema.problemRespondentAnswerProblemQuestionId),
            CursorReader.readLong(cursor, DatabaseSchema.problemRespondentAnswerProblemQuestionAnswerId),
            CursorReader.readLong(cursor, DatabaseSchema.problemRespondentAnswerProblemId),
            CursorReader.readBoolean(cursor, DatabaseSchema.problemRespondentAnswerCorrectAnswer),
            CursorReader.readLong(cursor, DatabaseSchema.problemRespondentAnswerCompletionTime),
            CursorReader.readString(cursor, DatabaseSchema.problemRespondentAnswerStatus),
            CursorReader.readBoolean(cursor, DatabaseSchema.problemRespondentAnswerUpdated),
            CursorReader.readCalendar(cursor, DatabaseSchema.problemRespondentAnswerUpdatedAt)
        );
    }

    @Override
    public ContentValues toContentValues(ProblemRespondentAnswer entity, boolean includeId)
    {
        final ContentValues values = new ContentValues();

        if (includeId)
        {
            // Added only when includeId is true; otherwise the row-id column is missing from the
            // values.
            values.put(DatabaseSchema.problemRespondentAnswerDbRowId, ValueHelper.asLong(entity.getLocalId()));
        }

        // RefreshedAt is filled from getCreatedAt and read back as the first Calendar argument.
        values.put(DatabaseSchema.problemRespondentAnswerRefreshedAt, ValueHelper.asLong(entity.getCreatedAt()));
        values.put(DatabaseSchema.problemRespondentAnswerProblemRespondentAnswerId, ValueHelper.asLong(entity.getId()));
        values.put(DatabaseSchema.problemRespondentAnswerProblemRespondentId, ValueHelper.asLong(entity.getProblemRespondentId()));
        values.put(DatabaseSchema.problemRespondentAnswerProblemQuestionId, ValueHelper.asLong(entity.getProblemQuestionId()));
        values.put(DatabaseSchema.problemRespondentAnswerProblemQuestionAnswerId, ValueHelper.asLong(entity.getProblemQuestionAnswerId()));
        values.put(DatabaseSchema.problemRespondentAnswerProblemId, ValueHelper.asLong(entity.getProblemId()));
        // Both boolean columns here, CorrectAnswer and Updated, are stored as numbers through
        // boolToLong and read back with readBoolean.
        values.put(DatabaseSchema.problemRespondentAnswerCorrectAnswer, ValueHelper.boolToLong(entity.isCorrectAnswer()));
        // CompletionTime is written and read as a long; no unit conversion happens in this mapper.
        values.put(DatabaseSchema.problemRespondentAnswerCompletionTime, ValueHelper.asLong(entity.getCompletionTime()));
        values.put(DatabaseSchema.problemRespondentAnswerStatus, ValueHelper.asString(entity.getStatus()));
        values.put(DatabaseSchema.problemRespondentAnswerUpdated, ValueHelper.boolToLong(entity.isUpdated()));
        values.put(DatabaseSchema.problemRespondentAnswerUpdatedAt, ValueHelper.asLong(entity.getUpdatedAt()));

        return values;
    }

    @Override
    public long getId(ProblemRespondentAnswer entity)
    {
        // Matches getIdColumn, the local row id, not the key returned by getKey.
        return entity.getLocalId();
    }

    @Override
    public String getStatus(ProblemRespondentAnswer entity)
    {
        return entity.getStatus();
    }

    @Override
    public long getKey(ProblemRespondentAnswer entity)
    {
        return entity.getId();
    }

    @Override
    public Calendar getDate(ProblemRespondentAnswer entity)
    {
        // Gives the RefreshedAt value, not UpdatedAt.
        return entity.getCreatedAt();
    }

    @Override
    public String getTableName()
    {
        return "problem_respondent_answer";
    }

    @Override
    public String[] getColumns()
    {
        return DatabaseSchema.problemRespondentAnswerColumns;
    }

    @Override
    public String getIdColumn()
    {
        return DatabaseSchema.problemRespondentAnswerDbRowId;
    }

    @Override
    public String getKeyColumn()
    {
        return DatabaseSchema.problemRespondentAnswerProblemRespondentAnswerId;
    }

    @Override
    public String[] getSummaryColumns()
    {
        // getLabelColumn returns a constant, so the result is always {key column, UpdatedAt
        // column}.
        return getLabelColumn() == null ? null : new String[] {getLabelColumn(), getValueColumn()};
    }

    @Override
    public String getLabelColumn()
    {
        return DatabaseSchema.problemRespondentAnswerProblemRespondentAnswerId;
    }

    @Override
    public String getValueColumn()
    {
        return DatabaseSchema.problemRespondentAnswerUpdatedAt;
    }
}
