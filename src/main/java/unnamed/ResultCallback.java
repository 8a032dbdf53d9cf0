package unnamed;

/**
 * Completion callback. onSuccess carries a message string, while onFailure carries nothing.
 */
public interface ResultCallback {
  public void onSuccess(String message);
  public void onFailure();
}
