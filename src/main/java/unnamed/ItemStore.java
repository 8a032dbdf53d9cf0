/*
 * Loads problem sets and questions and reports them to registered listeners; apart from getItem,
 * results come back through Listener callbacks rather than return values.
 */
package unnamed;

import java.util.List;

public interface ItemStore {
    public interface Listener {
        void onItems(List<ProblemSetProblem> items);
        void onLoaded(ProblemQuestion page);
        void onRemoved(List<QuestionScoredItem> items);
        void onChanged(List<QuestionScoredItem> items, List<QuestionScoredItem> listItems);
    }

    void addListener(Listener listener);
    void removeListener(Listener listener);

    ProblemSet getItem(long id);

    void setFlag(long id, boolean status);

    void deleteItem(long id);

    void loadItems(Long userId, Topic problem, String filter);

    void reloadItems(Long userId, Topic problem, String filter);
}
