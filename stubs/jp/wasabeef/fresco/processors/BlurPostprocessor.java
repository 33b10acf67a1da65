// Stand-in for jp.wasabeef fresco-processors' BlurPostprocessor: a Fresco postprocessor that blurs the
// decoded image (scaled down by sampling, box-blurred by radius) into the output bitmap.
package jp.wasabeef.fresco.processors;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.facebook.imagepipeline.request.BasePostprocessor;

import jp.wasabeef.blurry.internal.Blur;

public class BlurPostprocessor extends BasePostprocessor {
    private final int mRadius;
    private final int mSampling;

    public BlurPostprocessor(Context context, int radius, int sampling) {
        mRadius = radius;
        mSampling = sampling;
    }

    @Override
    public void process(Bitmap dest, Bitmap source) {
        Bitmap blurred = Blur.of(source, mRadius, mSampling);
        new Canvas(dest).drawBitmap(blurred, null, new Rect(0, 0, dest.getWidth(), dest.getHeight()),
                new Paint(Paint.FILTER_BITMAP_FLAG));
    }
}
