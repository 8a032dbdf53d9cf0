package unnamed;

/**
 * Implemented by fragments that filter what they show. A searchable activity hands them each
 * submitted query, and tells them when the search is cleared.
 */
public interface ResultCallback {
  public void onSearch(String query);
  public void onClearSearch();
}
