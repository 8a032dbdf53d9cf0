/*
 * Looks up, removes and marks completion of chapters by id, and tells registered listeners about
 * chapters, loaded pages and messages.
 */
package unnamed;

public interface ChapterRepository {
    public interface Listener {
        void onChapter(Section part);
        void onLoaded(ProblemQuestion page);
        void onMessage(String message);
    }

    void setChapterCompleted(long id, boolean status);

    Section getChapter(long id);

    void addListener(Listener listener);
    void removeListener(Listener listener);

    void removeChapter(long id);
}
