/*
 * Turns images into display-ready bitmaps. Photos from files or content URIs are decoded by
 * decodeScaledUri, sampled down toward a maximum side and rotated upright, with the angle supplied
 * by decodeFileBitmap from EXIF or by decodeUriBitmap from MediaStore. SVG assets and files are
 * rasterized by renderAsset and renderFile, which the tinted and drawable helpers build on,
 * recoloring through an SRC_IN color filter or wrapping the result in a BitmapDrawable.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;
import com.caverock.androidsvg.SVG;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import timber.log.Timber;

public class BitmapUtils {
    /**
     * Multiplies red, green and blue by amount, truncates and clamps each to 0..255, and keeps
     * alpha; red 200 with amount 1.5 gives 300, clamped to 255, and with 0.5 gives 100.
     */
    public static int scaleColor(int color, float amount)  {
        int a = Color.alpha(color);
        int red = Color.red(color);
        int green = Color.green(color);
        int blue = Color.blue(color);
        red  = (int) (red * amount);
        green  = (int) (green * amount);
        blue = (int) (blue * amount);
        red = Math.max(Math.min(red, 255), 0);
        green = Math.max(Math.min(green, 255), 0);
        blue = Math.max(Math.min(blue, 255), 0);
        return Color.argb(a, red, green, blue);
    }

    public static Bitmap decodeFileBitmap(
            Context context, File file, int maxSize)
            throws FileNotFoundException
    {
        Uri uri = Uri.fromFile(file);
        // The angle comes from the file's EXIF tag, read by absolute path, whereas decodeUriBitmap
        // asks MediaStore.
        int rotation = readExifRotation(file.getAbsolutePath());
        return decodeScaledUri(context, uri, maxSize, rotation);

    }

    /**
     * Maps the EXIF orientation tag to 90, 180 or 270 degrees; a missing tag, normal or mirrored
     * orientations and an unreadable file all give 0.
     */
    public static int readExifRotation(String path)  {
        int result;
        try {
            ExifInterface exif = new ExifInterface(path);
            switch (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_270: result = 270; break;
                case ExifInterface.ORIENTATION_ROTATE_180: result = 180; break;
                case ExifInterface.ORIENTATION_ROTATE_90:  result = 90;  break;
                default: result = 0;
            }
        } catch (IOException e) {
            result = 0;
        }
        return result;
    }

    public static Bitmap decodeUriBitmap(
            Context context, Uri uri, int maxSize)
            throws FileNotFoundException
    {
        return decodeScaledUri(context, uri, maxSize, readOrientation(context, uri));
    }

    /**
     * The first pass reads only dimensions; if both sides exceed maxSize the image is sampled,
     * shrunk so its longest side is maxSize and rotated by rotate degrees, otherwise it is decoded
     * at full size without that rotation step.
     */
    public static Bitmap decodeScaledUri(
            Context context, Uri imageUri, int maxSize, int rotate)
            throws FileNotFoundException
    {
        // Decode image size
        BitmapFactory.Options o = new BitmapFactory.Options();
        // With inJustDecodeBounds, decodeStream only fills outWidth and outHeight without
        // allocating pixels; that stream is used up, so each later decode opens a new one.
        o.inJustDecodeBounds = true;
        InputStream stream = context.getContentResolver().openInputStream(imageUri);
        BitmapFactory.decodeStream(stream, null, o);
        // close stream before any exits
        if (stream != null) {
            try { stream.close(); } catch (IOException e) {}
        }
        Bitmap scaledBitmap = null;
        // Both sides must exceed maxSize; a 4000x500 image with maxSize 1024 skips sampling and is
        // decoded whole.
        if (o.outWidth > maxSize && o.outHeight > maxSize) {
            int scale = 1;
            int width = o.outWidth;
            int height = o.outHeight;
            // Halves while both halves stay at least maxSize; for 4000x3000 and maxSize 1024, one
            // halving gives 2000x1500 and scale 2, then the half width 1000 stops the loop.
            while (true) {
                if (width / 2 < maxSize || height / 2 < maxSize) {
                    break;
                }
                width /= 2;
                height /= 2;
                scale *= 2;
            }
            BitmapFactory.Options o2 = new BitmapFactory.Options();
            o2.inSampleSize = scale;
            o2.inJustDecodeBounds = false;
            InputStream stream2 = null;
            try { // just catch exceptions and return the bitmap as far as it got
                stream2 = context.getContentResolver().openInputStream(imageUri);
                if (stream2 == null) {
                    // A null stream returns null; finally still runs but has nothing to close.
                    return null;
                }
                scaledBitmap = BitmapFactory.decodeStream(stream2, null, o2);
                // may have to scale
                if (scaledBitmap.getWidth() > maxSize || scaledBitmap.getHeight() > maxSize) {
                    int largestSide = (scaledBitmap.getWidth() > scaledBitmap.getHeight()) ?
                        scaledBitmap.getWidth() :
                        scaledBitmap.getHeight();
                    float ratio = (float) maxSize / (float) largestSide;
                    Matrix matrix = new Matrix();
                    matrix.postScale(ratio, ratio);
                    Bitmap rotatedBitmap = Bitmap.createBitmap(scaledBitmap, 0, 0, scaledBitmap.getWidth(), scaledBitmap.getHeight(), matrix, false);
                    // The sampled source is recycled once the smaller copy exists, releasing its
                    // pixel memory.
                    scaledBitmap.recycle();
                    scaledBitmap = rotatedBitmap;
                }
                if (rotate != 0) {
                    Matrix matrix = new Matrix();
                    matrix.postRotate(rotate);
                    // Rotating by 90 or 270 swaps width and height; filter true smooths the
                    // resampled pixels.
                    Bitmap rotatedBitmap = Bitmap.createBitmap(scaledBitmap, 0, 0, scaledBitmap.getWidth(), scaledBitmap.getHeight(), matrix, true);
                    scaledBitmap = rotatedBitmap;
                }
            } catch (Exception e) {
                Timber.d("Unable to get image orientation, skipping rotation");
            } finally {
                if (stream2 != null) {
                    try {
                        stream2.close();
                    } catch (IOException e) {
                        Timber.d("Unable to close input stream");
                    }
                }
            }
        } else {
            InputStream stream3 = context.getContentResolver().openInputStream(imageUri);
            scaledBitmap = BitmapFactory.decodeStream(stream3);
            if (stream3 != null) {
                try { stream3.close(); } catch (IOException e) {}
            }
        }
        return scaledBitmap;
    }

    /**
     * A null cursor, or any row count other than exactly one, gives 0; otherwise the single row's
     * value is used, which MediaStore stores in degrees. Every non-null cursor is closed before
     * returning.
     */
    public static int readOrientation(Context context, Uri uri) {
        Cursor cursor =  context.getContentResolver().query(
                uri,
                new String[] { MediaStore.Images.ImageColumns.ORIENTATION },
                null, null, null);
        int result;
        if (cursor == null) {
            result = 0;
        } else if (cursor.getCount() != 1) {
            cursor.close();
            result = 0;
        } else {
            cursor.moveToFirst();
            result = cursor.getInt(0);
            cursor.close();
        }
        return result;
    }

    public static Bitmap renderAssetSquare(Context context, String assetName, int size) {
        return renderAsset(context, assetName, size, size);
    }

    /**
     * Setting the document size to 100% makes the SVG render at the width x height of the canvas
     * rather than its own declared size; any failure, such as a missing asset or a parse error,
     * prints the stack trace and returns null.
     */
    public static Bitmap renderAsset(Context context, String assetName, int width, int height) {
        Bitmap bitmap = null;
        try {
            SVG svg = SVG.getFromAsset(context.getAssets(), assetName);
            svg.setDocumentWidth("100%");
            svg.setDocumentHeight("100%");
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            svg.renderToCanvas(canvas);
        } catch (Exception e) {
            e.printStackTrace();
            bitmap = null;
        }
        return bitmap;
    }

    /**
     * Same rendering as renderAsset but from a filesystem path; the stream is closed in finally
     * whether or not rendering succeeds.
     */
    public static Bitmap renderFile(String path, int width, int height) {
        Bitmap bitmap = null;
        InputStream in = null;
        try {
            in = new FileInputStream(path);
            SVG svg = SVG.getFromInputStream(in);
            svg.setDocumentWidth("100%");
            svg.setDocumentHeight("100%");
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            svg.renderToCanvas(canvas);
        } catch (Exception e) {
            e.printStackTrace();
            bitmap = null;
        } finally {
            if (in != null) {
                try { in.close(); } catch (IOException e) {}
            }
        }
        return bitmap;
    }

    /**
     * SRC_IN keeps each source pixel's alpha and replaces its color with color, so the shape keeps
     * its outline and transparency but takes one flat color; a failed render gives null.
     */
    public static Bitmap renderTinted(String path, int color, int width, int height) {
        Bitmap bitmap = renderFile(path, width, height);
        Bitmap mutable = null;
        if (bitmap != null) {
            Paint p = new Paint();
            p.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
            // The filtered render is drawn onto a same-sized copy of itself, and that copy is
            // returned.
            mutable = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight());
            Canvas c = new Canvas(mutable);
            c.drawBitmap(bitmap, 0, 0, p);
        }
        return mutable;
    }

    public static Bitmap renderTintedAssetSquare(Context context, int color, String assetName, int size) {
        return renderTintedAsset(context, color, assetName, size, size);
    }

    public static Bitmap renderTintedAsset(Context context, int color, String assetName, int width, int height) {
        Bitmap bitmap = renderAsset(context, assetName, width, height);
        Bitmap mutable = null;
        if (bitmap != null) {
            Paint p = new Paint();
            p.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
            mutable = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight());
            Canvas c = new Canvas(mutable);
            c.drawBitmap(bitmap, 0, 0, p);
        }
        return mutable;
    }

    public static Drawable drawableAssetSquare(Context context, String assetName, int size) {
        return drawableAsset(context, assetName, size, size);
    }

    /**
     * Wraps the render in a BitmapDrawable whose bounds are set to its intrinsic size, so it can
     * be drawn without further setup; null when rendering fails.
     */
    public static Drawable drawableAsset(Context context, String assetName, int width, int height) {
        Bitmap bitmap = renderAsset(context, assetName, width, height);
        Drawable result = null;
        if (bitmap != null) {
            result = new BitmapDrawable(context.getResources(), bitmap);
            result.setBounds(0, 0, result.getIntrinsicWidth(), result.getIntrinsicHeight());
        }
        return result;
    }

    public static Drawable tintedDrawableAssetSquare(Context context, int color, String assetName, int size) {
        return tintedDrawableAsset(context, color, assetName, size, size);
    }

    /**
     * Combines the tinting of renderTintedAsset with the wrapping of drawableAsset.
     */
    public static Drawable tintedDrawableAsset(Context context, int color, String assetName, int width, int height) {
        Bitmap bitmap = renderAsset(context, assetName, width, height);
        Drawable result = null;
        if (bitmap != null) {
            Paint p = new Paint();
            p.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
            Bitmap mutable = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight());
            Canvas c = new Canvas(mutable);
            c.drawBitmap(bitmap, 0, 0, p);
            result = new BitmapDrawable(context.getResources(), mutable);
            result.setBounds(0, 0, result.getIntrinsicWidth(), result.getIntrinsicHeight());
        }
        return result;
    }

    /**
     * A BitmapDrawable returns its own bitmap, not a copy. Other drawables are drawn into a new
     * ARGB_8888 bitmap at intrinsic size, or 1x1 when either side is not positive, as with a
     * ColorDrawable reporting -1.
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            BitmapDrawable bd = (BitmapDrawable) drawable;
            if (bd.getBitmap() != null) {
                return bd.getBitmap();
            }
        }

        Bitmap bitmap;
        if (drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0) {
            bitmap = Bitmap.createBitmap(
                    drawable.getIntrinsicWidth(),
                    drawable.getIntrinsicHeight(),
                    Bitmap.Config.ARGB_8888);
        } else {
            bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(bitmap);
        // setBounds changes the passed drawable itself, so its bounds stay at the bitmap size
        // after this call.
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);

        return bitmap;
    }

    /**
     * The prefix is JPEG_, a yyyyMMdd_HHmmss stamp in the device locale and an underscore;
     * createTempFile adds a unique number and .jpg and creates the empty file under getFilesDir.
     */
    public static File createImageFile(Context context) throws IOException {
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File albumF = context.getFilesDir();
        return File.createTempFile(imageFileName, ".jpg", albumF);
    }
}
