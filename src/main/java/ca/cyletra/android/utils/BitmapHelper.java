package ca.cyletra.android.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;

import okhttp3.Request;
import okhttp3.Response;

/**
 * Downloads images for the media notification.
 */
public class BitmapHelper {

    /**
     * Blocking: downloads the image and scales it to width x height. Throws IOException when the
     * download fails or the body is not an image.
     */
    public static Bitmap fetchAndRescaleBitmap(String url, int width, int height) throws IOException {
        Response response = NetworkUtils.getResponse(new Request.Builder().url(url).build());
        try {
            Bitmap bitmap = BitmapFactory.decodeStream(response.body().byteStream());
            if (bitmap == null) {
                throw new IOException("cannot decode image " + url);
            }
            return Bitmap.createScaledBitmap(bitmap, width, height, true);
        } finally {
            response.close();
        }
    }
}
