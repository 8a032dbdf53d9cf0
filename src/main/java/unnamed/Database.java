/*
 * Wraps one writable SQLite database and runs generic inserts, updates, deletes and queries for
 * any entity type whose EntityMapper supplies the table, the columns and the row conversion. The
 * query helpers narrow down to the full query overload. queryList and querySummaries walk the
 * cursor and close it, and observeQuery wraps queryList in an Observable. The nested helper opens
 * the database and builds every table through createAllTables, both on creation and on a version
 * change.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;
import rx.Observable;
import rx.Subscriber;
import timber.log.Timber;

public class Database {

	private SQLiteDatabase sqlDatabase;
	private LearningToolsDbHelper dbHelper;

	/**
	 * getWritableDatabase opens or creates the file and runs onCreate or onUpgrade as needed, so
	 * the schema is ready once the constructor returns.
	 */
	public Database(Context context) {
		dbHelper = new LearningToolsDbHelper(context);
		sqlDatabase = dbHelper.getWritableDatabase();
	}

	/**
	 * Follow with setTransactionSuccessful and then endTransaction. endTransaction commits only if
	 * setTransactionSuccessful was called; otherwise it rolls back.
	 */
	public void beginTransaction() {
		sqlDatabase.beginTransaction();
	}

	public void setTransactionSuccessful() {
		sqlDatabase.setTransactionSuccessful();
	}

	public void endTransaction() {
		sqlDatabase.endTransaction();
	}

	/**
	 * Passes false to toContentValues, unlike update. Returns the new row id, or -1 if the insert
	 * fails.
	 */
	public <T> long insert(EntityMapper<T> mapper, T value) {
		ContentValues initialValues = mapper.toContentValues(value, false);
		return sqlDatabase.insert(mapper.getTableName(), null, initialValues);
	}

	public <T> int delete(EntityMapper<T> mapper, String whereClause, String[] whereArgs) {
		return sqlDatabase.delete(mapper.getTableName(), whereClause, whereArgs);
	}

	/**
	 * A null where clause makes SQLite delete every row of the mapper's table.
	 */
	public <T> int deleteAll(EntityMapper<T> mapper) {
		return delete(mapper, null, null);
	}

	public <T> Cursor query(EntityMapper<T> mapper, boolean distinct, String[] columns, String selection,
			String[] selectionArgs, String groupBy, String having,
			String orderBy, String limit) {
		return sqlDatabase.query(distinct, mapper.getTableName(), columns, selection,
				selectionArgs, groupBy, having, orderBy, limit);
	}

	/**
	 * Fills columns from mapper.getColumns(), so rows carry the mapper's full column set for
	 * fromCursor.
	 */
	public <T> Cursor query(EntityMapper<T> mapper, boolean distinct, String selection,
			String[] selectionArgs, String groupBy, String having,
			String orderBy, String limit) {
		return query(mapper, distinct, mapper.getColumns(), selection, selectionArgs, groupBy, having, orderBy, limit);
	}

	/**
	 * b is the distinct flag. Each row becomes one entity via fromCursor. An empty result gives an
	 * empty list because moveToFirst returns false.
	 */
	public <T> List<T> queryList(EntityMapper<T> mapper, boolean b,
			String selection, String[] selectionArgs, String groupBy,
			String having, String orderBy, String limit) {

		List<T> list = new ArrayList<T>();
		Cursor cursor = query(mapper, b, selection, selectionArgs, groupBy, having, orderBy, limit);
		if (cursor.moveToFirst()) {
			do {
				list.add(mapper.fromCursor(cursor));
			} while (cursor.moveToNext());
		}
		cursor.close();
		return list;
	}

	/**
	 * selection is raw SQL with no bound arguments, and the results are distinct.
	 */
	public <T> List<T> findWhere(EntityMapper<T> mapper, String selection) {
		return queryList(mapper, true, selection, null, null, null, null, null);
	}

	/**
	 * The query runs only when the subscriber's isUnsubscribed() is false. Exceptions are logged by class name
	 * only, without the message, then passed to the subscriber.
	 */
	public <T> Observable<List<T>> observeQuery(final EntityMapper<T> mapper, final boolean b, final String selection,
			final String[] selectionArgs, final String groupBy, final String having, final String orderBy,
			final String limit) {

		// The work runs on each subscription, not when the Observable is created, and on whatever
		// thread subscribes unless a scheduler is applied elsewhere.
		return Observable.create(new Observable.OnSubscribe<List<T>>() {

			@Override
			public void call(Subscriber<? super List<T>> singleSubscriber) {
				try {
					if (!singleSubscriber.isUnsubscribed()) {
						List<T> list = queryList(mapper, b, selection, selectionArgs, groupBy, having, orderBy, limit);
						// One list is emitted, then completion, and first() passes that single
						// list on.
						singleSubscriber.onNext(list);
						singleSubscriber.onCompleted();
					}
				} catch (Exception e) {

					Timber.v("Exception: %s", e.getClass().getName());
					singleSubscriber.onError(e);
				}
			}
		}).first();
	}

	public <T> Observable<List<T>> observeWhere(EntityMapper<T> mapper, String selection) {
		return observeQuery(mapper, true, selection, null, null, null, null, null);
	}
	
	/**
	 * Reads only mapper.getSummaryColumns() and turns each row into a SyncMarker via
	 * CursorReader.readRecord, using the mapper's label and value column names.
	 */
	public <T> List<SyncMarker> querySummaries(EntityMapper<T> mapper, boolean b, String selection, String[] selectionArgs,
			String groupBy, String having, String orderBy, String limit) {
		List<SyncMarker> summaries = new ArrayList<SyncMarker>();
		Cursor cursor = query(mapper, b, mapper.getSummaryColumns(), selection, selectionArgs, groupBy, having, orderBy, limit);
		if (cursor.moveToFirst()) {
			do {
				SyncMarker entry = CursorReader.readRecord(mapper.getLabelColumn(), mapper.getValueColumn(), cursor);
				summaries.add(entry);
			} while (cursor.moveToNext());
		}
		cursor.close();
		return summaries;
	}

	public <T> List<SyncMarker> findSummaries(EntityMapper<T> mapper, String selection) {
		return querySummaries(mapper, true, selection, null, null, null, null, null);
	}

	/**
	 * Builds the selection from the key column and the id, so key column k and id 42 give "k=42".
	 * Returns the first row's entity, or null when no row matches. The finally block closes the
	 * cursor even if fromCursor throws.
	 */
	public <T> T findById(EntityMapper<T> mapper, long id) {
		T output = null;
		Cursor cursor = query(mapper, false, mapper.getKeyColumn()+"=" + id, null, null, null, null, null);
		try {
			if (cursor.moveToFirst()) {
				output = mapper.fromCursor(cursor);
			}
		} finally {
			cursor.close();
		}
		return output;
	}

	public <T> List<T> findAll(EntityMapper<T> mapper) {
		return queryList(mapper, true, null, null, null, null, null, null);
	}

	/**
	 * Unlike findById, this matches on getIdColumn and getId, so id column c and getId 7 give the
	 * clause "c=7". Returns the number of rows changed.
	 */
	public <T> int update(EntityMapper<T> mapper, T value) {
		ContentValues values = mapper.toContentValues(value, true);
		return sqlDatabase.update(mapper.getTableName(), values, mapper.getIdColumn() + "=" + mapper.getId(value), null);
	}

	/**
	 * Opens the database "learning_tools_db" at schema version 7. Raising that number makes the
	 * next open call onUpgrade.
	 */
	static class LearningToolsDbHelper extends SQLiteOpenHelper {

		public LearningToolsDbHelper(Context context) {
			super(context, "learning_tools_db", null, 7);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			Timber.v("onCreate...");
			createAllTables(db);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			Timber.v("onUpgrade... oldVersion: %d newVersion: %d", oldVersion, newVersion);
			createAllTables(db);
		}

		/**
		 * DROP TABLE IF EXISTS lets the same step serve a first install, where the table is
		 * absent, and an upgrade.
		 */
		private static void dropAndCreateTable(SQLiteDatabase db, String tableName, String createSql) {
			db.execSQL("DROP TABLE IF EXISTS " + tableName);
			db.execSQL(createSql);
		}

		// Drops and recreates every table, so upgrades discard existing data
		private void createAllTables(SQLiteDatabase db) {
			Timber.v("fullDbBuild");
			dropAndCreateTable(db, "subject", DatabaseSchema.subjectCreateSql);
			dropAndCreateTable(db, "tutor", DatabaseSchema.tutorCreateSql);
			dropAndCreateTable(db, "tutor_subject", DatabaseSchema.tutorSubjectCreateSql);
			dropAndCreateTable(db, "problem_subject", DatabaseSchema.problemSubjectCreateSql);
			dropAndCreateTable(db, "problem", DatabaseSchema.problemCreateSql);
			dropAndCreateTable(db, "problem_problem_question", DatabaseSchema.problemProblemQuestionCreateSql);
			dropAndCreateTable(db, "problem_question", DatabaseSchema.problemQuestionCreateSql);
			dropAndCreateTable(db, "problem_question_answer", DatabaseSchema.problemQuestionAnswerCreateSql);
			dropAndCreateTable(db, "problem_question_image", DatabaseSchema.problemQuestionImageCreateSql);
			dropAndCreateTable(db, "problem_question_problem_subject", DatabaseSchema.problemQuestionProblemSubjectCreateSql);
			dropAndCreateTable(db, "problem_question_subject_node", DatabaseSchema.problemQuestionSubjectNodeCreateSql);
			dropAndCreateTable(db, "problem_respondent", DatabaseSchema.problemRespondentCreateSql);
			dropAndCreateTable(db, "problem_respondent_answer", DatabaseSchema.problemRespondentAnswerCreateSql);
			dropAndCreateTable(db, "subject_node", DatabaseSchema.subjectNodeCreateSql);
			dropAndCreateTable(db, "subject_node_problem_subject", DatabaseSchema.subjectNodeProblemSubjectCreateSql);
			dropAndCreateTable(db, "degree", DatabaseSchema.degreeCreateSql);
			dropAndCreateTable(db, "score", DatabaseSchema.scoreCreateSql);
			dropAndCreateTable(db, "user", DatabaseSchema.userCreateSql);
			dropAndCreateTable(db, "subject_node_problem_question", DatabaseSchema.subjectNodeProblemQuestionCreateSql);
		}
	}

}
