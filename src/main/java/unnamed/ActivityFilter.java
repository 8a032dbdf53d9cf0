/*
 * Decides whether one activity passes a filter; true accepts it.
 */
package unnamed;

import com.obvono.learningtools.activity.VTActivity;

public interface ActivityFilter {
    boolean accepts(VTActivity activity);
}
