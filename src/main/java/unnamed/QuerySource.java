package unnamed;

import java.util.List;

public interface QuerySource<T> {

	/**
	 * Mirrors Database.observeQuery without the mapper argument.
	 */
	aqt<List<T>> observeQuery(boolean b, String selection, String[] selectionArgs, String groupBy, String having,
			String orderBy, String limit);

}
