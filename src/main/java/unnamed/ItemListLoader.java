package unnamed;

import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.schedulers.Schedulers;

/**
 * Subject searches over the local subject table. onEvent looks up the promo-enabled subjects and
 * publishes them, or an error, on the event bus, tagged with the object that asked.
 */
public class ItemListLoader implements SearchApi {
    private final ApiService eventBus;
    private final QuerySource<Subject> subjectQuery;

    public ItemListLoader(ApiService eventBus, QuerySource<Subject> subjectQuery) {
        this.eventBus = eventBus;
        this.subjectQuery = subjectQuery;
    }

    @Override
    public void onEvent(final Object requester) {
        String where = DatabaseSchema.subjectPromoEnabled + "=1";
        subjectQuery.observeQuery(true, where, null, null, null, DatabaseSchema.subjectSortCol + " asc", null)
                .subscribeOn(Schedulers.io())
                .subscribe(new Subscriber<List<Subject>>() {
                    @Override
                    public void onNext(List<Subject> subjects) {
                        eventBus.publish(new DataEvent(requester, subjects));
                    }

                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Code 1 is kept for an unauthorized user, which a local query never is.
                        eventBus.publish(new ErrorEvent(requester, 2, e.getMessage()));
                    }
                });
    }

    /**
     * The arguments are those of Database.observeQuery: distinct, selection, selection args, group
     * by, having, order by and limit.
     */
    @Override
    public Observable<List<Subject>> searchQuestions(boolean distinct, String selection, String[] selectionArgs,
                                                     String groupBy, String having, String orderBy, String limit) {
        return subjectQuery.observeQuery(distinct, selection, selectionArgs, groupBy, having, orderBy, limit);
    }
}
