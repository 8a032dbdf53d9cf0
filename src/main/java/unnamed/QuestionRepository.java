package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * ChapterRepository over the local database: a chapter is a subject node, its cards are the
 * problem questions linked to it. Loads run on a new thread and reach the listeners on it.
 */
public class QuestionRepository implements ChapterRepository {
    private final Database database;
    private final SubjectNodeCursorMapper nodeStore = new SubjectNodeCursorMapper();
    private final SubjectNodeProblemQuestionCursorMapper nodeLinkStore = new SubjectNodeProblemQuestionCursorMapper();
    private final ProblemQuestionMapper questionStore = new ProblemQuestionMapper();
    private final List<Listener> listeners = new CopyOnWriteArrayList<>();
    /**
     * Loads a card and its answers the way the problem set screens get them; its onLoaded is passed
     * on to this repository's listeners.
     */
    private final DatabaseItemStore itemStore;

    public QuestionRepository(Database database) {
        this.database = database;
        this.itemStore = new DatabaseItemStore(database);
        itemStore.addListener(new ItemStore.Listener() {
            @Override
            public void onLoaded(ProblemQuestion question) {
                if (question != null) {
                    notifyLoaded(question);
                } else {
                    notifyError("No problem question");
                }
            }

            @Override
            public void onItems(List<ProblemSetProblem> items) {
            }

            @Override
            public void onRemoved(List<QuestionScoredItem> items) {
            }

            @Override
            public void onChanged(List<QuestionScoredItem> items, List<QuestionScoredItem> listItems) {
            }
        });
    }

    private void notifyChapter(Section chapter) {
        for (Listener listener : listeners) {
            listener.onChapter(chapter);
        }
    }

    private void notifyLoaded(ProblemQuestion question) {
        for (Listener listener : listeners) {
            listener.onLoaded(question);
        }
    }

    private void notifyError(String message) {
        for (Listener listener : listeners) {
            listener.onMessage(message);
        }
    }

    @Override
    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    @Override
    public void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    /**
     * Returns null when no node has this id.
     */
    @Override
    public Section getChapter(long id) {
        return database.findById(nodeStore, id);
    }

    /**
     * Loads the card with this question id and its answers (shuffled when randomized is true)
     * through DatabaseItemStore.setFlag and sends it to onLoaded.
     */
    @Override
    public void setChapterCompleted(long id, boolean randomized) {
        itemStore.setFlag(id, randomized);
    }

    /**
     * Loads the node with this id together with its cards, in link order, and sends it to
     * onChapter. Links whose question is not stored are left out.
     */
    @Override
    public void removeChapter(final long id) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Section chapter = database.findById(nodeStore, id);
                if (chapter != null) {
                    String where = DatabaseSchema.subjectNodeProblemQuestionSubjectNodeId + "=?";
                    String[] args = new String[] { Long.toString(id) };
                    List<ListEntry> children = new ArrayList<>();
                    for (ListEntry link : database.queryList(nodeLinkStore, true, where, args, null, null, DatabaseSchema.subjectNodeProblemQuestionDbRowId, null)) {
                        link.setProblemQuestion(database.findById(questionStore, link.getProblemQuestionId()));
                        if (link.getProblemQuestion() != null) {
                            children.add(link);
                        }
                    }
                    chapter.setChildren(children);
                    notifyChapter(chapter);
                } else {
                    notifyError("No subject node " + id);
                }
            }
        }).start();
    }
}
