/*
 * Emits entity lists for the given query parts as an Observable.
 */
package unnamed;

import java.util.List;
import rx.Observable;

public interface QuerySource<T> {

	Observable<List<T>> observeQuery(boolean b, String selection, String[] selectionArgs, String groupBy, String having,
			String orderBy, String limit);

}
