/*
 * Converts ProblemSet objects to and from rows of the problem table. The EntityMapper methods
 * report db_row_id as the local id column, problem_id as the key column and the full column array
 * as the projection. fromCursor builds a ProblemSet from the current cursor row by column name,
 * and toContentValues produces the matching keys for an insert or update.
 */
package unnamed;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.Calendar;

/**
 * Maps ProblemSet to and from rows of the problem table, using the names in DatabaseSchema.
 */
public class ProblemMapper implements EntityMapper<ProblemSet> {
    /**
     * The literal must match the name in DatabaseSchema.problemCreateSql, because it isn't taken
     * from that class.
     */
    @Override
    public String getTableName() {
        return "problem";
    }

    @Override
    public String[] getColumns() {
        return DatabaseSchema.problemColumns;
    }

    @Override
    public String getIdColumn() {
        return DatabaseSchema.problemDbRowId;
    }

    @Override
    public String getKeyColumn() {
        return DatabaseSchema.problemProblemId;
    }

    /**
     * getLabelColumn never returns null in this class, so the result is always {problem_id,
     * updated_at}. The null branch only applies to mappers whose label column can be null.
     */
    @Override
    public String[] getSummaryColumns() {
        return getLabelColumn() == null ? null : new String[] { getLabelColumn(), getValueColumn() };
    }

    @Override
    public String getLabelColumn() {
        return DatabaseSchema.problemProblemId;
    }

    @Override
    public String getValueColumn() {
        return DatabaseSchema.problemUpdatedAt;
    }

    /**
     * Returns the local row id stored in db_row_id, while getKey returns the ProblemSet's own id
     * stored in problem_id. A row with db_row_id 3 and problem_id 812 gives getId 3 and getKey
     * 812.
     */
    @Override
    public long getId(ProblemSet entity) {
        return entity.getLocalId();
    }

    @Override
    public String getStatus(ProblemSet entity) {
        return entity.getStatus();
    }

    @Override
    public long getKey(ProblemSet entity) {
        return entity.getId();
    }

    @Override
    public Calendar getDate(ProblemSet entity) {
        return entity.getCreatedAt();
    }

    /**
     * Each value is looked up by column name, so the cursor's column order doesn't matter. Every
     * name read here must be in the cursor's projection, such as one queried with getColumns().
     */
    @Override
    public ProblemSet fromCursor(Cursor cursor) {
        // The arguments are positional and most are longs, so swapping two of them still compiles
        // and silently moves data between fields. This order has to follow the ProblemSet
        // constructor, not the column array.
        return new ProblemSet(
                CursorReader.getLong(cursor, DatabaseSchema.problemDbRowId),
                CursorReader.getCalendar(cursor, DatabaseSchema.problemRefreshedAt),
                CursorReader.getLong(cursor, DatabaseSchema.problemProblemId),
                CursorReader.getLong(cursor, DatabaseSchema.problemProblemSubjectId),
                CursorReader.getString(cursor, DatabaseSchema.problemShortName),
                CursorReader.getString(cursor, DatabaseSchema.problemDisplayName),
                CursorReader.getLong(cursor, DatabaseSchema.problemProblemSetType),
                CursorReader.getLong(cursor, DatabaseSchema.problemSubjectNodeId),
                CursorReader.getLong(cursor, DatabaseSchema.problemSequenceNumber),
                CursorReader.getLong(cursor, DatabaseSchema.problemAvgTime),
                CursorReader.getLong(cursor, DatabaseSchema.problemDifficultyRating),
                CursorReader.getBoolean(cursor, DatabaseSchema.problemIsFlashcardStack),
                CursorReader.getLong(cursor, DatabaseSchema.problemCreatedBy),
                CursorReader.getString(cursor, DatabaseSchema.problemStatus),
                CursorReader.getCalendar(cursor, DatabaseSchema.problemUpdatedAt));
    }

    /**
     * With includeRowId false, db_row_id is left out and an insert lets SQLite assign a new
     * autoincrement value. With true, the entity's local id is written as well.
     */
    @Override
    public ContentValues toContentValues(ProblemSet entity, boolean includeRowId) {
        ContentValues v = new ContentValues();
        if (includeRowId) v.put(DatabaseSchema.problemDbRowId, ValueHelper.asLong(entity.getLocalId()));
        // refreshed_at is written from getCreatedAt, and fromCursor reads it back into the second
        // constructor argument. Those two sides and getDate have to change together or the
        // value stops round-tripping.
        v.put(DatabaseSchema.problemRefreshedAt, ValueHelper.calendarSeconds(entity.getCreatedAt()));
        v.put(DatabaseSchema.problemProblemId, ValueHelper.asLong(entity.getId()));
        v.put(DatabaseSchema.problemProblemSubjectId, ValueHelper.asLong(entity.getProblemSubjectId()));
        v.put(DatabaseSchema.problemShortName, ValueHelper.asString(entity.getShortName()));
        v.put(DatabaseSchema.problemDisplayName, ValueHelper.asString(entity.getDisplayName()));
        v.put(DatabaseSchema.problemProblemSetType, ValueHelper.asLong(entity.getProblemSetType()));
        v.put(DatabaseSchema.problemSubjectNodeId, ValueHelper.asLong(entity.getSubjectNodeId()));
        v.put(DatabaseSchema.problemSequenceNumber, ValueHelper.asLong(entity.getSequenceNumber()));
        v.put(DatabaseSchema.problemAvgTime, ValueHelper.asLong(entity.getAvgTime()));
        v.put(DatabaseSchema.problemDifficultyRating, ValueHelper.asLong(entity.getDifficultyRating()));
        // The flag is written as an integer through boolToLong and read back by
        // CursorReader.getBoolean in fromCursor.
        v.put(DatabaseSchema.problemIsFlashcardStack, ValueHelper.boolToLong(entity.isFlashcardStack()));
        v.put(DatabaseSchema.problemCreatedBy, ValueHelper.asLong(entity.getCreatedBy()));
        v.put(DatabaseSchema.problemStatus, ValueHelper.asString(entity.getStatus()));
        // updated_at follows the same path as refreshed_at: calendarSeconds on the way in and
        // getCalendar on the way out.
        v.put(DatabaseSchema.problemUpdatedAt, ValueHelper.calendarSeconds(entity.getUpdatedAt()));
        return v;
    }
}
