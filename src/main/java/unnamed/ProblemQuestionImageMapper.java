/*
 * The mapper is what generic EntityMapper code relies on for this table: fromCursor and
 * toContentValues must name the same columns so a row read and written back keeps every field.
 * Reads go by column name through CursorReader and writes through ValueHelper. Two ids are
 * tracked: getId and getIdColumn give the local row id, while getKey and getKeyColumn give the
 * image's own id, and the two pairs must stay matched.
 */
package unnamed;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.Calendar;

/**
 * Maps rows of problem_question_image to ProblemImage objects and back.
 */
public class ProblemQuestionImageMapper
    implements EntityMapper<ProblemImage>
{
    @Override
    public ProblemImage fromCursor(Cursor cursor)
    {
        // Positional arguments must follow the ProblemImage constructor. The three id
        // longs and the two path strings can each be swapped without a compile error.
        return new ProblemImage(
            CursorReader.readLong(cursor, DatabaseSchema.problemQuestionImageDbRowId),
            CursorReader.readCalendar(cursor, DatabaseSchema.problemQuestionImageRefreshedAt),
            CursorReader.readLong(cursor, DatabaseSchema.problemQuestionImageProblemQuestionImageId),
            CursorReader.readLong(cursor, DatabaseSchema.problemQuestionImageProblemId),
            CursorReader.readLong(cursor, DatabaseSchema.problemQuestionImageProblemQuestionId),
            CursorReader.readLong(cursor, DatabaseSchema.problemQuestionImageDisplayOrder),
            CursorReader.readString(cursor, DatabaseSchema.problemQuestionImageImagePath),
            CursorReader.readString(cursor, DatabaseSchema.problemQuestionImageThumbnailPath),
            CursorReader.readString(cursor, DatabaseSchema.problemQuestionImageStatus),
            CursorReader.readCalendar(cursor, DatabaseSchema.problemQuestionImageUpdatedAt)
        );
    }

    @Override
    public ContentValues toContentValues(ProblemImage entity, boolean includeId)
    {
        final ContentValues values = new ContentValues();

        if (includeId)
        {
            // Added only when includeId is true; when false the values carry no row-id column and
            // the write leaves it unset.
            values.put(DatabaseSchema.problemQuestionImageDbRowId, ValueHelper.asLong(entity.getLocalId()));
        }

        // RefreshedAt is filled from getCreatedAt and is read back as the first Calendar argument
        // in fromCursor.
        values.put(DatabaseSchema.problemQuestionImageRefreshedAt, ValueHelper.asLong(entity.getCreatedAt()));
        values.put(DatabaseSchema.problemQuestionImageProblemQuestionImageId, ValueHelper.asLong(entity.getId()));
        values.put(DatabaseSchema.problemQuestionImageProblemId, ValueHelper.asLong(entity.getProblemId()));
        values.put(DatabaseSchema.problemQuestionImageProblemQuestionId, ValueHelper.asLong(entity.getProblemQuestionId()));
        values.put(DatabaseSchema.problemQuestionImageDisplayOrder, ValueHelper.asLong(entity.getDisplayOrder()));
        // The image and thumbnail paths go to separate columns; getImagePath feeds ImagePath and
        // getThumbnailPath feeds ThumbnailPath, in the same order fromCursor reads them.
        values.put(DatabaseSchema.problemQuestionImageImagePath, ValueHelper.asString(entity.getImagePath()));
        values.put(DatabaseSchema.problemQuestionImageThumbnailPath, ValueHelper.asString(entity.getThumbnailPath()));
        values.put(DatabaseSchema.problemQuestionImageStatus, ValueHelper.asString(entity.getStatus()));
        values.put(DatabaseSchema.problemQuestionImageUpdatedAt, ValueHelper.asLong(entity.getUpdatedAt()));

        return values;
    }

    @Override
    public long getId(ProblemImage entity)
    {
        // Returns the value stored in the DbRowId column named by getIdColumn.
        return entity.getLocalId();
    }

    @Override
    public String getStatus(ProblemImage entity)
    {
        return entity.getStatus();
    }

    @Override
    public long getKey(ProblemImage entity)
    {
        // Returns the value stored in the key column named by getKeyColumn, distinct from the row
        // id returned by getId.
        return entity.getId();
    }

    @Override
    public Calendar getDate(ProblemImage entity)
    {
        // Returns the RefreshedAt value, not UpdatedAt.
        return entity.getCreatedAt();
    }

    @Override
    public String getTableName()
    {
        return "problem_question_image";
    }

    @Override
    public String[] getColumns()
    {
        return DatabaseSchema.problemQuestionImageColumns;
    }

    @Override
    public String getIdColumn()
    {
        return DatabaseSchema.problemQuestionImageDbRowId;
    }

    @Override
    public String getKeyColumn()
    {
        return DatabaseSchema.problemQuestionImageProblemQuestionImageId;
    }

    @Override
    public String[] getSummaryColumns()
    {
        // Because getLabelColumn returns a constant, the null branch is never taken and the result
        // is always {key column, UpdatedAt column}.
        return getLabelColumn() == null ? null : new String[] {getLabelColumn(), getValueColumn()};
    }

    @Override
    public String getLabelColumn()
    {
        return DatabaseSchema.problemQuestionImageProblemQuestionImageId;
    }

    @Override
    public String getValueColumn()
    {
        return DatabaseSchema.problemQuestionImageUpdatedAt;
    }
}
