/*
 * Receives calls from page script through three @JavascriptInterface methods. Each call is logged
 * and forwarded to one optional listener, which can be swapped or cleared at any time. When no
 * listener is set, the call is dropped.
 */
package unnamed;

import android.webkit.JavascriptInterface;
import timber.log.Timber;

public class ResourceJsBridge
{
    public interface ResourceListener
    {
        void onResourceButtonClicked(String tag);
        void onChallengeFriend();
        void onPageLoaded();
    }

    /**
     * volatile, so that a listener set on one thread is seen by script calls, which WebView runs
     * on its own background thread.
     */
    private volatile ResourceListener listener;

    public void setListener(ResourceListener listener)
    {
        this.listener = listener;
    }

    @JavascriptInterface
    public void resourceButtonClicked(String tag)
    {
        Timber.v("resourceButtonClicked! tag: %s", tag);

        // Read once into a local, so that a setListener(null) between the check and the call
        // cannot cause a NullPointerException.
        ResourceListener current = listener;
        if (current != null)
        {
            current.onResourceButtonClicked(tag);
        }
    }

    @JavascriptInterface
    public void challengeFriend()
    {
        Timber.v("challengeFriend!");

        ResourceListener current = listener;
        if (current != null)
        {
            current.onChallengeFriend();
        }
    }

    @JavascriptInterface
    public void pageLoaded()
    {
        Timber.v("pageLoaded");

        ResourceListener current = listener;
        if (current != null)
        {
            current.onPageLoaded();
        }
    }
}
