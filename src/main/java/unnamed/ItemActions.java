package unnamed;

import android.graphics.Bitmap;

import java.util.List;

/**
 * Operations on the user's flashcard stacks (items) and their cards: load, create, rename and
 * remove stacks; add, edit and remove cards and their images.
 */
public interface ItemActions {

    /**
     * Handed to addCallback and removeCallback. Each method reports one kind of outcome: an id, a
     * message, or records that were added, changed, moved, removed or selected.
     */
    public interface Callback {
        void onFinished();
        void onId(long id);
        void onMessage(String message);
        void onRecord(ProblemSet document);
        void onRecordUpdate(ProblemSet original, ProblemImage image);

        void onRecordPosition(ProblemSet original, long left, long top);

        void onRecordRemoved(ProblemSet problemSet);

        void onRecords(List<ProblemSet> documents);

        void onRecordChanged(ProblemSet document, ProblemImage image);

        void onRecordAdded(ProblemSet problemSet);

        void onRecordMoved(ProblemSet problemSet);

        void onRecordSelected(ProblemSet problemSet);
    }

    public void removeItem(long index);
    public void removeCardImage(long index, long position);
    public void removeCard(long index, long left, long top, long width);
    public void setItemImage(long page, long index, Bitmap source);
    public void setItemText(long page, long index, String template, String description);
    public void renameItem(long position, String name);
    public void addCard(long position, String name, String thumbnail, Bitmap scaled, Bitmap thumbnailBmp);

    public void loadItems(User item);

    public void loadItem(User item, long position);

    public void addCallback(Callback callback);
    public void createStack(String text);
    public void setAnswerImage(long singlePageIndex, long targetPageIndex, Bitmap bitmap);
    void removeCallback(Callback callback);
}
