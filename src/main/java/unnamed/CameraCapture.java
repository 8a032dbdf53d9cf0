/*
 * Runs one camera capture round trip for an Activity. launchCamera creates a temporary image file,
 * exposes it as a FileProvider URI for the camera to write to, and starts the camera for a result.
 * Once the host receives that result, loadImage decodes the same file into a Bitmap. The image
 * file, the host references and the last error message are shared between these calls. release
 * deletes the file and drops every reference, so it belongs after loadImage. Failures during file
 * creation and decoding are caught and reported through getError rather than thrown.
 */
package unnamed;

import com.obvono.learningtools.apbiology.R;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;

import java.io.File;
import java.io.IOException;
import timber.log.Timber;

public class CameraCapture
{
	/**
	 * activity, hostActivity and context all refer to the one Activity passed in; fragment is left
	 * null, so the activity starts the camera.
	 */
	public CameraCapture(Activity activity, String authority, int requestCode, int outputWidth, int outputHeight)
	{
		this.activity = activity;
		hostActivity = this.activity;
		context = this.activity;
        configure(authority, requestCode, outputWidth, outputHeight);
	}

    private void configure(String authority, int requestCode, int outputWidth, int outputHeight)
    {
        this.authority = authority;
        this.requestCode = requestCode;
        this.outputWidth = outputWidth;
        this.outputHeight = outputHeight;
    }

	public String getError()
	{
		return error;
	}

	/**
	 * Returns true once the camera activity has been started. Returns false with error set when no
	 * app handles the capture intent or the image file cannot be created. The captured image
	 * arrives later at the host under requestCode.
	 */
	public boolean launchCamera()
	{
        boolean result;
		Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
		// Checking resolveActivity first avoids launching an intent that nothing can handle, which
		// would throw.
		if (intent.resolveActivity(hostActivity.getPackageManager()) != null)
        {
            try
            {
                imageFile = BitmapUtils.createImageFile(context);
                Uri cameraImageUri = FileProvider.getUriForFile(context, authority, imageFile);
                // "output" is the capture intent's output extra, so the camera writes the full
                // image to this URI instead of returning a thumbnail.
                intent.putExtra("output", cameraImageUri);
                // If a fragment is set, it starts the camera and receives the result; otherwise
                // the activity does.
                if (fragment != null)
                    fragment.startActivityForResult(intent, requestCode);
                else
                    activity.startActivityForResult(intent, requestCode);
                result = true;
            }
            catch (IOException e)
            {
                error = context.getString(R.string.error_bad_camera_image) + "\n" + e.getLocalizedMessage();
                result = false;
            }
        }
		else
        {
            error = context.getString(R.string.error_bad_camera_image);
            result = false;
        }
        return result;
	}

	/**
	 * Call only after the camera has returned, while imageFile still holds the file from
	 * launchCamera. Returns null with error set if decoding throws.
	 */
	public Bitmap loadImage()
	{
        Bitmap bitmap = null;

        try
        {
            // Only outputHeight is passed to the decoder; outputWidth is stored but not used here.
            bitmap = BitmapUtils.decodeFileBitmap(context, imageFile, outputHeight);
        }
        catch (Exception e)
        {
            Timber.e("Error processing camera image: %s", e.getMessage());
            error = e.getLocalizedMessage();
        }
        return bitmap;
	}

	/**
	 * Deletes the temporary capture file and clears every host reference. Afterwards launchCamera
	 * and loadImage would dereference null fields, so the object must not be reused.
	 */
	public void release()
	{
		if (imageFile != null)
        {
            imageFile.delete();
            imageFile = null;
        }
		activity = null;
		fragment = null;
		hostActivity = null;
		context = null;
	}

    private Activity activity;

    private Fragment fragment;

    private Activity hostActivity;

    private Context context;

    /**
     * Replaced on each launchCamera call and deleted by release.
     */
    private File imageFile;

    /**
     * Passed to startActivityForResult so the host can match the returned result to this capture.
     */
    private int requestCode;

    private String authority;

    /**
     * Holds the most recent failure message; successful calls leave it unchanged.
     */
    private String error;

    private int outputWidth;

    private int outputHeight;


}
