// Stand-in for jp.wasabeef Blurry: draws the target ViewGroup, blurs and tints it, and lays the result over
// the target as a tagged child view; delete removes that view.
package jp.wasabeef.blurry;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import jp.wasabeef.blurry.internal.Blur;

public class Blurry {
    private static final String TAG = Blurry.class.getSimpleName();

    public static Composer with(Context context) {
        return new Composer(context);
    }

    public static void delete(ViewGroup target) {
        View view = target.findViewWithTag(TAG);
        if (view != null) {
            target.removeView(view);
        }
    }

    /**
     * Only radius, sampling, color and animate are offered here; Blurry's own Composer also has
     * options such as async and capture.
     */
    public static class Composer {
        private final Context mContext;
        private int mRadius = 25;
        private int mSampling = 1;
        private int mColor;
        private int mDuration;

        Composer(Context context) {
            mContext = context;
        }

        public Composer radius(int radius) {
            mRadius = radius;
            return this;
        }

        public Composer sampling(int sampling) {
            mSampling = sampling;
            return this;
        }

        public Composer color(int color) {
            mColor = color;
            return this;
        }

        public Composer animate(int duration) {
            mDuration = duration;
            return this;
        }

        public void onto(ViewGroup target) {
            delete(target);
            Bitmap shot = Bitmap.createBitmap(Math.max(1, target.getWidth()), Math.max(1, target.getHeight()),
                    Bitmap.Config.ARGB_8888);
            target.draw(new Canvas(shot));
            Bitmap blurred = Blur.of(shot, mRadius, mSampling);
            new Canvas(blurred).drawColor(mColor);
            ImageView view = new ImageView(mContext);
            view.setTag(TAG);
            view.setScaleType(ImageView.ScaleType.FIT_XY);
            view.setImageDrawable(new BitmapDrawable(mContext.getResources(), blurred));
            target.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            if (mDuration > 0) {
                view.setAlpha(0f);
                view.animate().alpha(1f).setDuration(mDuration).start();
            }
        }
    }
}
