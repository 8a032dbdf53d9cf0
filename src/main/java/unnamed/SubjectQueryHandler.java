/*
 * Runs reactive queries on the subject table: observeQuery forwards each query argument unchanged
 * to Database.observeQuery, along with one SubjectCursorMapper created in the constructor and
 * reused for every call.
 */
package unnamed;

import java.util.List;
import rx.Observable;

public class SubjectQueryHandler implements QuerySource<Subject> {
  private final Database repository;
  private final SubjectCursorMapper subjectMapper;

  public SubjectQueryHandler(Database repository) {
    this.repository = repository;
    this.subjectMapper = new SubjectCursorMapper();
  }

  @Override
  public Observable<List<Subject>> observeQuery(boolean distinct, String selection, String[] selectionArgs, String groupBy, String having, String orderBy, String limit) {
    return repository.observeQuery(
        subjectMapper,
        distinct,
        selection,
        selectionArgs,
        groupBy,
        having,
        orderBy,
        limit
    );
  }
}
