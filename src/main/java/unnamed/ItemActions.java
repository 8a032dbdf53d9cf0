package unnamed;

import android.graphics.Bitmap;

import java.util.List;

/**
 * Edit operations on pages and items: remove, move, resize, set image or text, rename, add and
 * insert.
 */
public interface ItemActions {

    /**
     * Handed to applyChange and removeChange. Each method reports one kind of outcome: an id, a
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
    public void moveItem(long index, long position);
    public void resizeItem(long index, long left, long top, long width);
    public void setItemImage(long page, long index, Bitmap source);
    public void setItemText(long page, long index, String template, String description);
    public void renameItem(long position, String name);
    public void updateItemImages(long position, String name, String thumbnail, Bitmap scaled, Bitmap thumbnailBmp);

    public void addItem(User item);

    public void insertItem(User item, long position);

    public void applyChange(Callback callback);
    public void setTitle(String text);
    public void setPreview(long singlePageIndex, long targetPageIndex, Bitmap bitmap);
    void removeChange(Callback callback);
}
