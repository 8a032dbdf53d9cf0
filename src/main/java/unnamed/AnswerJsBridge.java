package unnamed;

import android.content.Context;
import android.webkit.JavascriptInterface;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import timber.log.Timber;

/**
 * Forwards calls from page script to every registered listener, in the order they were added.
 * Listeners may be added or removed from any thread, even while a call is looping over them.
 */
public class AnswerJsBridge
{
    public interface AnswerListener
    {
        void onAnswerSelectedJs(int index);
        void onPageLoaded();
    }

    private final Context context;
    private List<AnswerListener> listeners;

    public AnswerJsBridge(Context context)
    {
        this.context = context;
        listeners = new CopyOnWriteArrayList<>();
    }

    public void addListener(AnswerListener listener)
    {
        listeners.add(listener);
    }

    public void removeListener(AnswerListener listener)
    {
        listeners.remove(listener);
    }

    /**
     * Invoked from page script. WebView runs such methods off the main thread, so listeners must
     * move any UI work to the main thread themselves.
     */
    @JavascriptInterface
    public void selectAnswer(int index)
    {
        Timber.v("selectAnswer");

        for (AnswerListener listener : listeners)
        {
            listener.onAnswerSelectedJs(index);
        }
    }

    @JavascriptInterface
    public void pageLoaded()
    {
        Timber.v("pageLoaded");

        for (AnswerListener listener : listeners)
        {
            listener.onPageLoaded();
        }
    }
}
