/*
 * Saves a contact request for a user and sets a note's text by id. The nested events report one of
 * three things: an error code and message, a user's text with a list of tutors, or a user's
 * contact request.
 */
package unnamed;

import java.util.List;

public interface NoteRepository {
    void saveNote(long uid, ContactRequest request);

    class ErrorEvent extends BaseError {

        public ErrorEvent(int code, String message) {
            super(code, message);
        }
    }

    void setNoteText(long id, String text);

    class EntriesEvent extends BaseEvent {
        public final long id;
        public final String text;
        public final List<Tutor> entries;

        public EntriesEvent(long userId, String text, List<Tutor> response) {
            this.id = userId;
            this.text = text;
            this.entries = response;
        }
    }

    public class ValueEvent extends BaseEvent {
        public final long id;
        public final ContactRequest value;

        /**
         * Only the user id and value are stored in fields.
         */
        public ValueEvent(long userId, ContactRequest value, ContactRequest response) {
            this.id = userId;
            this.value = value;
        }
    }
}
