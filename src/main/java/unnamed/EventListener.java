/*
 * Receives events as plain objects; the nested events carry a source plus either an error code and
 * message or a list of subject names.
 */
package unnamed;

import java.util.List;

public interface EventListener {
    void onEvent(Object event);

    public static class ErrorEvent extends BaseError {

        public ErrorEvent(Object source, int code, String message) {
            super(source, code, message);
        }
    }

    class DataEvent extends BaseEvent {
        public List<SubjectName> items;

        public DataEvent(Object source, List<SubjectName> items) {
            super(source);
            this.items = items;
        }
    }
}
