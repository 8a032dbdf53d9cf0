/*
 * Maps User entities to and from the user table. readUser builds a User from the current cursor
 * row with CursorReader, and toContentValues writes a User back with ValueHelper, optionally
 * including the local row id. The other methods name the table, its columns and the columns used
 * as row id, key, label and value. The user id column is both key and label, updatedAt is the
 * value column, and getDate instead returns the refreshed-at time; getStatus is unsupported and
 * throws.
 */
package unnamed;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.Calendar;

public class UserCursorMapper implements EntityMapper<User> {
  public UserCursorMapper() {}

  public User readUser(Cursor cursor) {
    // Arguments are positional and must follow the User constructor's order. The last argument is
    // the constant false: it is not read from any column and toContentValues writes nothing for
    // it, so every User read here carries false in that slot.
    return new User(
        CursorReader.readLong(cursor, DatabaseSchema.userDbRowId),
        CursorReader.readCalendar(cursor, DatabaseSchema.userRefreshedAt),
        CursorReader.readCalendar(cursor, DatabaseSchema.userRefreshedAtFlashcards),
        CursorReader.readCalendar(cursor, DatabaseSchema.userRefreshedAtTestResults),
        CursorReader.readLong(cursor, DatabaseSchema.userUserId),
        CursorReader.readString(cursor, DatabaseSchema.userFirstName),
        CursorReader.readString(cursor, DatabaseSchema.userLastName),
        CursorReader.readString(cursor, DatabaseSchema.userDisplayName),
        CursorReader.readString(cursor, DatabaseSchema.userEmail),
        CursorReader.readBoolean(cursor, DatabaseSchema.userIsAnonymous),
        CursorReader.readString(cursor, DatabaseSchema.userRole),
        CursorReader.readString(cursor, DatabaseSchema.userToken),
        CursorReader.readBoolean(cursor, DatabaseSchema.userIsClient),
        CursorReader.readCalendar(cursor, DatabaseSchema.userUpdatedAt),
        CursorReader.readString(cursor, DatabaseSchema.userUid),
        CursorReader.readString(cursor, DatabaseSchema.userAvatarUrl),
        CursorReader.readString(cursor, DatabaseSchema.userRecruitmentLink),
        CursorReader.readString(cursor, DatabaseSchema.userLogin),
        CursorReader.readLong(cursor, DatabaseSchema.userClientId),
        CursorReader.readLong(cursor, DatabaseSchema.userTutorId),
        false
    );
  }

  @Override
  public ContentValues toContentValues(User entry, boolean includeIdInValues) {
    ContentValues values = new ContentValues();

    // When includeIdInValues is false the local row id is omitted and the other nineteen columns
    // are written.
    if (includeIdInValues) {
      values.put(DatabaseSchema.userDbRowId, ValueHelper.asLong(entry.getLocalId()));
    }

    // Three separate refreshed-at times are stored, all converted with calendarSeconds; getDate
    // uses only the first.
    values.put(DatabaseSchema.userRefreshedAt, ValueHelper.calendarSeconds(entry.getRefreshedAt()));
    values.put(DatabaseSchema.userRefreshedAtFlashcards, ValueHelper.calendarSeconds(entry.getRefreshedAtFlashcards()));
    values.put(DatabaseSchema.userRefreshedAtTestResults, ValueHelper.calendarSeconds(entry.getRefreshedAtTestResults()));
    values.put(DatabaseSchema.userUserId, ValueHelper.asLong(entry.getId()));
    values.put(DatabaseSchema.userFirstName, ValueHelper.asString(entry.getFirstName()));
    values.put(DatabaseSchema.userLastName, ValueHelper.asString(entry.getLastName()));
    values.put(DatabaseSchema.userDisplayName, ValueHelper.asString(entry.getDisplayName()));
    values.put(DatabaseSchema.userEmail, ValueHelper.asString(entry.getEmail()));
    values.put(DatabaseSchema.userIsAnonymous, ValueHelper.boolToLong(entry.isAnonymous()));
    values.put(DatabaseSchema.userRole, ValueHelper.asString(entry.getRole()));
    values.put(DatabaseSchema.userToken, ValueHelper.asString(entry.getToken()));
    values.put(DatabaseSchema.userIsClient, ValueHelper.boolToLong(entry.isClient()));
    values.put(DatabaseSchema.userUpdatedAt, ValueHelper.calendarSeconds(entry.getUpdatedAt()));
    values.put(DatabaseSchema.userUid, ValueHelper.asString(entry.getUid()));
    values.put(DatabaseSchema.userAvatarUrl, ValueHelper.asString(entry.getAvatarUrl()));
    values.put(DatabaseSchema.userRecruitmentLink, ValueHelper.asString(entry.getRecruitmentLink()));
    values.put(DatabaseSchema.userLogin, ValueHelper.asString(entry.getLogin()));
    values.put(DatabaseSchema.userClientId, ValueHelper.asLong(entry.getClientId()));
    values.put(DatabaseSchema.userTutorId, ValueHelper.asLong(entry.getTutorId()));
    return values;
  }

  @Override
  public long getId(User entry) {
    return entry.getLocalId();
  }

  @Override
  public String[] getColumns() {
    return DatabaseSchema.userColumns;
  }

  @Override
  public String getIdColumn() {
    return DatabaseSchema.userDbRowId;
  }

  @Override
  public String getKeyColumn() {
    return DatabaseSchema.userUserId;
  }

  @Override
  public String getLabelColumn() {
    return DatabaseSchema.userUserId;
  }

  @Override
  public String getValueColumn() {
    return DatabaseSchema.userUpdatedAt;
  }

  /**
   * The user table has no status column, so asking for one throws RuntimeException; callers
   * relying on getStatus must not be given this mapper.
   */
  @Override
  public String getStatus(User entry) {
    throw new RuntimeException("Not supported");
  }

  @Override
  public long getKey(User entry) {
    return entry.getId();
  }

  @Override
  public Calendar getDate(User entry) {
    // The date comes from getRefreshedAt while the value column is userUpdatedAt, so the two can
    // differ for one user.
    return entry.getRefreshedAt();
  }

  @Override
  public User fromCursor(Cursor cursor) {
    return readUser(cursor);
  }

  @Override
  public String getTableName() {
    return "user";
  }

  @Override
  public String[] getSummaryColumns() {
    // getLabelColumn returns the userUserId constant, so the result is {userUserId, userUpdatedAt}
    // unless that constant is null.
    if(getLabelColumn() == null) {
      return null;
    }

    return new String[] {getLabelColumn(), getValueColumn()};
  }
}
