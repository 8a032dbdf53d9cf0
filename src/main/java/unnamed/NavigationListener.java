/*
 * Asks for a move to a given screen with its arguments.
 */
package unnamed;

import android.os.Bundle;

public interface NavigationListener {
    void navigate(Navigator2.Screen screen, Bundle args);
}
