/*
 * Reports progress as a percentage, then signals that the work has completed.
 */
package unnamed;

public interface ProgressCallback {
    void onProgress(int percent);
    void onComplete();
}
