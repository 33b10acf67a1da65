/*
 * Decodes a drawable resource, downsampled and rescaled to the device width, and sets it as a view
 * group's background. A bounds-only decode reads the image size, a power-of-two sample size is
 * chosen from it, and a density ratio scales the sampled bitmap so its width lands on the device
 * width.
 */
package ca.braretec.mob.androidfx.helpers;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.support.annotation.DrawableRes;
import android.view.ViewGroup;

import ca.braretec.mob.androidfx.device.DeviceResolution;

public class BitmapHelper {
    public static void configureBackgroundBitmap(ViewGroup container, Resources resources, DeviceResolution deviceRes, @DrawableRes int bitmapResId) {
        final BitmapFactory.Options options = new BitmapFactory.Options();

        // Only the image bounds are read here, filling outWidth and outHeight so the sample size
        // and target density can be computed without allocating pixels.
        options.inJustDecodeBounds = true;

        Bitmap bmp = null;
        BitmapFactory.decodeResource(resources, bitmapResId, options);

        options.inSampleSize = calculateInSampleSize(options, deviceRes.getWidth(), deviceRes.getHeight());
        options.inJustDecodeBounds = false;
        options.inInputShareable = true;
        options.inPurgeable = true;
        options.inScaled = true;

        int baseDensity = 2000;
        options.inDensity = baseDensity / options.inSampleSize;
        // Example: a 4000-wide image on a 1080-wide device with sample 2 gives inDensity 1000 and
        // target 540, so the 2000-pixel sampled width is scaled by 0.54 to 1080.
        options.inTargetDensity = (int) ((float) deviceRes.getWidth() / options.outWidth * baseDensity);

        // On OutOfMemoryError, retry with a doubled sample size until the density drops below 1.
        while(options.inDensity >= 1) {
            try {
                bmp = BitmapFactory.decodeResource(resources, bitmapResId, options);
                BitmapDrawable bkBitmap = new BitmapDrawable(resources, bmp);
                container.setBackground(bkBitmap);
                break;
            } catch(OutOfMemoryError err) {
                // Doubling the sample halves inDensity, which doubles the scaling ratio, so the
                // output width stays the same.
                options.inSampleSize *= 2;
                options.inDensity = baseDensity / options.inSampleSize;
            }
        }
    }

    private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {

        int height = options.outHeight;
        int width = options.outWidth;
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {
            // Doubles while both halved sides still exceed the request, so the sampled image never
            // drops below it; 4000x4000 for 1000x1000 gives 2.
            while ((height/2)/inSampleSize > reqHeight && (width/2)/inSampleSize > reqWidth) {
                inSampleSize *= 2;
            }

        }

        return inSampleSize;
    }
}
