/*
 * Each row links one question to one subject, so besides the row's own ids it carries just those
 * two references, a status and two timestamps. fromCursor reads columns by name through
 * CursorReader and toContentValues writes the same columns through ValueHelper; the two must stay
 * aligned for a row to round-trip. getId and getIdColumn point at the local row id, while getKey
 * and getKeyColumn point at the link's own id.
 */
package unnamed;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.Calendar;

/**
 * Maps rows of problem_question_problem_subject, which pair a question id with a subject id, to
 * ProblemQuestionSubject objects and back.
 */
public class ProblemQuestionProblemSubjectMapper
    implements EntityMapper<ProblemQuestionSubject>
{
    @Override
    public ProblemQuestionSubject fromCursor(Cursor cursor)
    {
        // Arguments are positional and must follow the ProblemQuestionSubject constructor; the
        // three long ids in a row (link, question, subject) can be swapped without a compile
        // error.
        return new ProblemQuestionSubject(
            CursorReader.readLong(cursor, DatabaseSchema.problemQuestionProblemSubjectDbRowId),
            CursorReader.readCalendar(cursor, DatabaseSchema.problemQuestionProblemSubjectRefreshedAt),
            CursorReader.readLong(cursor, DatabaseSchema.problemQuestionProblemSubjectProblemQuestionProblemSubjectId),
            CursorReader.readLong(cursor, DatabaseSchema.problemQuestionProblemSubjectProblemQuestionId),
            CursorReader.readLong(cursor, DatabaseSchema.problemQuestionProblemSubjectProblemSubjectId),
            CursorReader.readString(cursor, DatabaseSchema.problemQuestionProblemSubjectStatus),
            CursorReader.readCalendar(cursor, DatabaseSchema.problemQuestionProblemSubjectUpdatedAt)
        );
    }

    @Override
    public ContentValues toContentValues(ProblemQuestionSubject entity, boolean includeId)
    {
        final ContentValues values = new ContentValues();

        if (includeId)
        {
            // Written only when includeId is true; when false the values carry no row-id column.
            values.put(DatabaseSchema.problemQuestionProblemSubjectDbRowId, ValueHelper.asLong(entity.getLocalId()));
        }

        // RefreshedAt takes the value of getCreatedAt and is read back as the first Calendar
        // argument in fromCursor.
        values.put(DatabaseSchema.problemQuestionProblemSubjectRefreshedAt, ValueHelper.asLong(entity.getCreatedAt()));
        values.put(DatabaseSchema.problemQuestionProblemSubjectProblemQuestionProblemSubjectId, ValueHelper.asLong(entity.getId()));
        // The question id and subject id go to their own columns in the same order fromCursor
        // reads them; swapping the getters here would reverse the link.
        values.put(DatabaseSchema.problemQuestionProblemSubjectProblemQuestionId, ValueHelper.asLong(entity.getProblemQuestionId()));
        values.put(DatabaseSchema.problemQuestionProblemSubjectProblemSubjectId, ValueHelper.asLong(entity.getProblemSubjectId()));
        values.put(DatabaseSchema.problemQuestionProblemSubjectStatus, ValueHelper.asString(entity.getStatus()));
        values.put(DatabaseSchema.problemQuestionProblemSubjectUpdatedAt, ValueHelper.asLong(entity.getUpdatedAt()));

        return values;
    }

    @Override
    public long getId(ProblemQuestionSubject entity)
    {
        // Pairs with getIdColumn: this is the local row id, not the link id returned by getKey.
        return entity.getLocalId();
    }

    @Override
    public String getStatus(ProblemQuestionSubject entity)
    {
        return entity.getStatus();
    }

    @Override
    public long getKey(ProblemQuestionSubject entity)
    {
        return entity.getId();
    }

    @Override
    public Calendar getDate(ProblemQuestionSubject entity)
    {
        // Returns the RefreshedAt value, not UpdatedAt.
        return entity.getCreatedAt();
    }

    @Override
    public String getTableName()
    {
        return "problem_question_problem_subject";
    }

    @Override
    public String[] getColumns()
    {
        return DatabaseSchema.problemQuestionProblemSubjectColumns;
    }

    @Override
    public String getIdColumn()
    {
        return DatabaseSchema.problemQuestionProblemSubjectDbRowId;
    }

    @Override
    public String getKeyColumn()
    {
        return DatabaseSchema.problemQuestionProblemSubjectProblemQuestionProblemSubjectId;
    }

    @Override
    public String[] getSummaryColumns()
    {
        // Since getLabelColumn returns a constant, this always yields {key column, UpdatedAt
        // column}.
        return getLabelColumn() == null ? null : new String[] {getLabelColumn(), getValueColumn()};
    }

    @Override
    public String getLabelColumn()
    {
        return DatabaseSchema.problemQuestionProblemSubjectProblemQuestionProblemSubjectId;
    }

    @Override
    public String getValueColumn()
    {
        return DatabaseSchema.problemQuestionProblemSubjectUpdatedAt;
    }
}
