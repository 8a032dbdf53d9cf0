package unnamed;

import android.view.View;
import android.widget.Spinner;

/**
 * What the subject spinners (FragmentComponent, SubjectLoader) share: the spinner they fill and
 * the host's listener or callback, which release drops.
 */
public abstract class SubjectSpinner<L, C> {
    protected final Spinner spinner;
    protected L listener;
    protected C callback;

    /**
     * anchor is the spinner itself or a view holding the action bar spinner.
     */
    protected SubjectSpinner(View anchor) {
        spinner = (Spinner) (anchor instanceof Spinner ? anchor
                : anchor.findViewById(android.support.design.R.id.action_bar_spinner));
    }

    /**
     * Detaches from the spinner; the host calls this when it is destroyed.
     */
    public void release() {
        spinner.setOnItemSelectedListener(null);
        listener = null;
        callback = null;
    }

    public void destroy() {
        release();
    }

    public void stop() {
        release();
    }
}
