/*
 * Converts between rows of the problem_respondent table and ProblemRespondent objects, and
 * supplies the table and column names that generic EntityMapper code needs. A row ties a user to a
 * problem and records a uuid, two flags, a score, a completion time and an attempt number.
 * fromCursor reads columns by name through CursorReader and toContentValues writes the same
 * columns through ValueHelper, so adding or renaming a column means changing both. getId and
 * getIdColumn give the local row id; getKey and getKeyColumn give the respondent's own id.
 */
package unnamed;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.Calendar;

public class ProblemRespondentMapper
    implements EntityMapper<ProblemRespondent>
{
    @Override
    public ProblemRespondent fromCursor(Cursor cursor)
    {
        // Arguments are positional and must follow the ProblemRespondent constructor. The
        // respondent, user and problem ids are adjacent longs, and Qotd and Completed are adjacent
        // booleans, so swapping either pair still compiles.
        return new ProblemRespondent(
            CursorReader.readLong(cursor, DatabaseSchema.problemRespondentDbRowId),
            CursorReader.readCalendar(cursor, DatabaseSchema.problemRespondentRefreshedAt),
            CursorReader.readLong(cursor, DatabaseSchema.problemRespondentProblemRespondentId),
            CursorReader.readString(cursor, DatabaseSchema.problemRespondentUuid),
            CursorReader.readLong(cursor, DatabaseSchema.problemRespondentUserId),
            CursorReader.readLong(cursor, DatabaseSchema.problemRespondentProblemId),
            CursorReader.readBoolean(cursor, DatabaseSchema.problemRespondentQotd),
            CursorReader.readBoolean(cursor, DatabaseSchema.problemRespondentCompleted),
            CursorReader.readDouble(cursor, DatabaseSchema.problemRespondentScore),
            CursorReader.readLong(cursor, DatabaseSchema.problemRespondentCompletionTime),
            CursorReader.readLong(cursor, DatabaseSchema.problemRespondentAttemptNumber),
            CursorReader.readString(cursor, DatabaseSchema.problemRespondentStatus),
            CursorReader.readCalendar(cursor, DatabaseSchema.problemRespondentUpdatedAt)
        );
    }

    @Override
    public ContentValues toContentValues(ProblemRespondent entity, boolean includeId)
    {
        final ContentValues values = new ContentValues();

        if (includeId)
        {
            // Only present when includeId is true; with false the values carry no row-id column.
            values.put(DatabaseSchema.problemRespondentDbRowId, ValueHelper.asLong(entity.getLocalId()));
        }

        // RefreshedAt takes getCreatedAt and is read back as the first Calendar argument in
        // fromCursor.
        values.put(DatabaseSchema.problemRespondentRefreshedAt, ValueHelper.asLong(entity.getCreatedAt()));
        values.put(DatabaseSchema.problemRespondentProblemRespondentId, ValueHelper.asLong(entity.getId()));
        values.put(DatabaseSchema.problemRespondentUuid, ValueHelper.asString(entity.getUuid()));
        values.put(DatabaseSchema.problemRespondentUserId, ValueHelper.asLong(entity.getUserId()));
        values.put(DatabaseSchema.problemRespondentProblemId, ValueHelper.asLong(entity.getProblemId()));
        // Qotd and Completed are stored as numbers through boolToLong and read back with
        // readBoolean.
        values.put(DatabaseSchema.problemRespondentQotd, ValueHelper.boolToLong(entity.isQotd()));
        values.put(DatabaseSchema.problemRespondentCompleted, ValueHelper.boolToLong(entity.isCompleted()));
        // Score is the only column in this mapper written with asDouble, matching readDouble in
        // fromCursor.
        values.put(DatabaseSchema.problemRespondentScore, ValueHelper.asDouble(entity.getScore()));
        values.put(DatabaseSchema.problemRespondentCompletionTime, ValueHelper.asLong(entity.getCompletionTime()));
        values.put(DatabaseSchema.problemRespondentAttemptNumber, ValueHelper.asLong(entity.getAttemptNumber()));
        values.put(DatabaseSchema.problemRespondentStatus, ValueHelper.asString(entity.getStatus()));
        values.put(DatabaseSchema.problemRespondentUpdatedAt, ValueHelper.asLong(entity.getUpdatedAt()));

        return values;
    }

    @Override
    public long getId(ProblemRespondent entity)
    {
        // Pairs with getIdColumn: the local row id, not the key returned by getKey.
        return entity.getLocalId();
    }

    @Override
    public String getStatus(ProblemRespondent entity)
    {
        return entity.getStatus();
    }

    @Override
    public long getKey(ProblemRespondent entity)
    {
        return entity.getId();
    }

    @Override
    public Calendar getDate(ProblemRespondent entity)
    {
        // Returns the RefreshedAt value, not UpdatedAt.
        return entity.getCreatedAt();
    }

    @Override
    public String getTableName()
    {
        return "problem_respondent";
    }

    @Override
    public String[] getColumns()
    {
        return DatabaseSchema.problemRespondentColumns;
    }

    @Override
    public String getIdColumn()
    {
        return DatabaseSchema.problemRespondentDbRowId;
    }

    @Override
    public String getKeyColumn()
    {
        return DatabaseSchema.problemRespondentProblemRespondentId;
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
        return DatabaseSchema.problemRespondentProblemRespondentId;
    }

    @Override
    public String getValueColumn()
    {
        return DatabaseSchema.problemRespondentUpdatedAt;
    }
}
