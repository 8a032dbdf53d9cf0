package unnamed;

import android.content.Context;
import android.webkit.JavascriptInterface;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import timber.log.Timber;

/**
 * Forwards taps on the explanation (answer) page to every registered listener, in the order they
 * were added. The page script calls Android.bodyClicked() for any tap on its body.
 */
public class ExplanationJsBridge
{
    public interface ExplanationListener
    {
        void onFlipRequested();
    }

    private final Context context;
    private List<ExplanationListener> listeners;

    public ExplanationJsBridge(Context context)
    {
        this.context = context;
        listeners = new CopyOnWriteArrayList<>();
    }

    public void addListener(ExplanationListener listener)
    {
        listeners.add(listener);
    }

    public void removeListener(ExplanationListener listener)
    {
        listeners.remove(listener);
    }

    /**
     * Invoked from page script off the main thread; listeners move any UI work to the main thread
     * themselves.
     */
    @JavascriptInterface
    public void bodyClicked()
    {
        Timber.v("bodyClicked");

        for (ExplanationListener listener : listeners)
        {
            listener.onFlipRequested();
        }
    }
}
