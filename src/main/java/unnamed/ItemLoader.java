/*
 * Searches tutors through the API and sends a contact request to one, reporting every outcome as
 * an event on eventBus. Search results are joined to the locally stored subjects and sorted before
 * the EntriesEvent is published. Failures use ErrorEvent codes 1 and 2 for searches and 3 and 4
 * for contact requests, with defaultMessage used when the API reports onSuccess instead of a
 * result.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ItemLoader implements NoteRepository {
    private final ApiService eventBus;
    private final ProblemApi api;
    private final Database database;
    private final String defaultMessage;
    private final SubjectCursorMapper linkHelper;

    public ItemLoader(ApiService eventBus, ProblemApi api, Database database, String defaultMessage) {
        this.eventBus = eventBus;
        this.api = api;
        this.database = database;
        this.defaultMessage = defaultMessage;
        this.linkHelper = new SubjectCursorMapper();
    }

    @Override
    public void setNoteText(final long id, final String text) {
        // id and text go to searchTutors and are echoed in the published event, so listeners can
        // match results to their query.
        api.searchTutors(id, text, new ProblemApi.ResultCallback<List<Tutor>>() {
            @Override
            public void onResult(List<Tutor> tutors) {
                linkEntries(tutors);

                // Sorts ascending by gallery rank: the comparator returns the rank difference cast
                // to int, so a tutor with rank 2 comes before one with rank 5.
                Collections.sort(tutors, new Comparator() {
                    public int compareByGalleryRank(Tutor b1, Tutor b2) {
                        return (int)(b1.getGalleryRank() - b2.getGalleryRank());
                    }

                    @Override
                    public int compare(Object o1, Object o2) {
                        return compareByGalleryRank((Tutor)o1, (Tutor)o2);
                    }
                });
                publishItems(id, text, tutors);
            }
        }, new ProblemApi.CompletionCallback() {
            @Override
            public void onError(String message) {
                publishError(1, message);
            }

            @Override
            public void onSuccess() {
                publishError(2,defaultMessage);
            }
        });

    }

    @Override
    public void saveNote(final long id, final ContactRequest request) {
       api.contactTutor(id, request, new ProblemApi.ResultCallback<ContactRequest>() {
           @Override
           public void onResult(ContactRequest result) {
               // The event carries both the request that was sent and the server's reply.
               eventBus.publish(new ValueEvent(id, request, result));
           }
       }, new ProblemApi.CompletionCallback() {
           @Override
           public void onError(String message) {
               eventBus.publish(new ErrorEvent(3, message));
           }

           @Override
           public void onSuccess() {
               eventBus.publish(new ErrorEvent(4, defaultMessage));
           }
       });
    }

    /**
     * Builds a subject-id map from all stored subjects once, then gives each tutor an Enrollment
     * list for the subject ids it carries. Ids with no stored subject are dropped, and a tutor
     * with none gets an empty list. Each Enrollment holds references to both its subject and its
     * tutor.
     */
    private void linkEntries(List<Tutor> items) {
        List<Subject> subjects = database.findAll(linkHelper);
        Map<Long, Subject> map = new HashMap<Long, Subject>(subjects.size());

        for (Subject s : subjects) {
            map.put(s.getId(), s);
        }

        for (Tutor t : items) {
            List<Enrollment> temp = new ArrayList<Enrollment>();

            for (Long id : t.getSubjectIds()) {
                if (map.containsKey(id)) {
                    Subject s = map.get(id);
                    Enrollment sub2tutor = new Enrollment(0L, t.getId(), s.getId());
                    sub2tutor.setSubject(s);
                    sub2tutor.setTutor(t);
                    temp.add(sub2tutor);
                }
            }

            t.setEnrollments(temp);
        }
    }

    private void publishItems(long id, String text, List<Tutor> items) {
        eventBus.publish(new EntriesEvent(id,text,items));
    }

    private void publishError(int code, String error) {
        eventBus.publish(new ErrorEvent(code,error));
    }
}
