/*
 * Sends a bitmap and text fields as a multipart/form-data POST, built on GsonRequest's bodyless
 * POST constructor so the response is still parsed into clazz with Gson. Only the content type and
 * body are replaced; headers, authorization and response delivery come from GsonRequest.
 */
package unnamed;

import android.graphics.Bitmap;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Map;

import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;

public class MultipartRequest<T> extends GsonRequest<T> {

    /**
     * Hex of the creation time in milliseconds; the same value has to appear in the content type
     * and in every part delimiter.
     */
    String boundary = "Boundary+" + Long.toHexString(System.currentTimeMillis());

    private final Bitmap bitmap;
    private final String fileName;
    private final String fieldName;
    private Map<String, String> params;

    public MultipartRequest(String url, Class<T> clazz, Map<String, String> params, Bitmap image, String field, String fileName,
                            Listener<T> listener, ErrorListener errorListener) {
        super(url, clazz, listener, errorListener);
        this.params = params;
        this.fileName = fileName;
        this.fieldName = field;
        bitmap = image;
    }

    @Override
    public String getBodyContentType() {
        return "multipart/form-data; boundary=" + boundary;
    }

    @Override
    public byte[] getBody() {
        ByteArrayOutputStream bin = new ByteArrayOutputStream();
        // The bitmap is re-encoded as JPEG at quality 100 on every getBody call.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bin);
        final byte[] bitmapBytes = bin.toByteArray();

        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(bos);
        try {
            // Each text field becomes its own part, so params must not be null.
            for (Map.Entry<String, String> e : params.entrySet()) {
                dos.writeBytes("--" + boundary + "\r\n");
                dos.writeBytes("Content-Disposition: form-data; name=\"" + e.getKey() + "\"\r\n\r\n");
                dos.writeBytes(e.getValue() + "\r\n");
            }

            dos.writeBytes("--" + boundary + "\r\n");
            dos.writeBytes("Content-Disposition: form-data; name=\"" + fieldName + "\"; " +
                    "filename=\"" + fileName + "\"\r\n");
            dos.writeBytes("Content-Type: " + "image/jpeg" + "\r\n");
            dos.writeBytes("\r\n");

            ByteArrayInputStream fis = new ByteArrayInputStream(bitmapBytes);
            int bytesAvailable = fis.available();
            // Copies in chunks of at most 1 MiB: a 2.5 MiB image goes out as 1 MiB, 1 MiB and 0.5
            // MiB, then available() is 0, a read of length 0 returns 0 and the loop ends.
            int maxBufferSize = 1024 * 1024;
            int bufferSize = Math.min(bytesAvailable, maxBufferSize);
            byte[] buffer = new byte[bufferSize];
            int bytesRead = fis.read(buffer, 0, bufferSize);
            while (bytesRead > 0) {
                dos.write(buffer, 0, bufferSize);
                bytesAvailable = fis.available();
                bufferSize = Math.min(bytesAvailable, maxBufferSize);
                bytesRead = fis.read(buffer, 0, bufferSize);
            }
            dos.writeBytes("\r\n");
            // The "--" after the boundary marks the end of the multipart body.
            dos.writeBytes("--" + boundary + "--" + "\r\n");

            return bos.toByteArray();
        } catch (IOException e) {
            // On an I/O error getBody returns null instead of a partial body.
            e.printStackTrace();
            return null;
        }
    }
}
