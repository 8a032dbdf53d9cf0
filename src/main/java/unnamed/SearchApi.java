/*
 * Searches for subjects using the given question options and returns an RxJava Observable of
 * subject lists; it also receives events. The nested events carry a source plus either an error
 * code and message or a list of subjects.
 */
package unnamed;

import java.util.List;
import rx.Observable;

public interface SearchApi {

    public void onEvent(Object event);

    public static class ErrorEvent extends BaseError {

        public ErrorEvent(Object source, int code, String message) {
            super(source, code, message);
        }
    }

    class DataEvent extends BaseEvent {
        public List<Subject> subjects;

        public DataEvent(Object source, List<Subject> subjects) {
            super(source);
            this.subjects = subjects;
        }
    }

    public Observable<List<Subject>> searchQuestions(
            boolean isFreeResponse,
            String subjectName,
            String[] auxiliaryTags,
            String singleTag,
            String limitCount,
            String limitType,
            String requestMode);
}
