/*
 * Anything that can be told to refresh with one call.
 */
package unnamed;

public interface Refreshable {
    void refresh();
}
