/*
 * Lazily creates one shared map from alert id and target size to decoded bitmaps, each held only
 * through a WeakReference so the garbage collector may reclaim it; a missing or reclaimed entry
 * makes getOrCreateBitmap request a collection, decode again through AlertHelper and store a new
 * reference under the same key.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class BitmapCache {
    private static BitmapCache instance = null;
    private Map<String,WeakReference<Bitmap>> cache = new HashMap<String,WeakReference<Bitmap>>();

    private BitmapCache() {
        // private constructor for singleton
    }

    public static BitmapCache getInstance() {
        if (instance == null) {
            instance = new BitmapCache();
        }
        return instance;
    }

    public Bitmap getOrCreateBitmap(Context context, int alertId, int width, int height) {
        // Letters separate the numbers, so id 12 with width 3 (r12w3h...) and id 1 with width 23
        // (r1w23h...) get different keys.
        String key = "r" + alertId + "w" + width + "h" + height;
        WeakReference<Bitmap> ref = cache.get(key);
        Bitmap bitmap = null;
        if (ref != null) {
            bitmap = ref.get();
        }
        if (bitmap == null) {
            System.gc();
            bitmap = AlertHelper.decodeSampledBitmap(context, alertId, width, height);
            ref = new WeakReference<Bitmap>(bitmap);
            cache.put(key, ref);
        }
        return bitmap;
    }
}
