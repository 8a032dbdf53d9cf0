/*
 * Binds a fragment's view, either alone or together with a Tutor.
 */
package unnamed;

import android.view.View;

public interface ViewBinder {
	void bind(View fragmentView);
	void bind(View fragmentView, Tutor tutor);
}
