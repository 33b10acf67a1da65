// Stand-in for the blur inside jp.wasabeef Blurry (also used by the fresco-processors stand-in):
// the bitmap is scaled down by the sampling factor, then box-blurred across and down.
package jp.wasabeef.blurry.internal;

import android.graphics.Bitmap;

public final class Blur {
    private Blur() {
    }

    /** A mutable, blurred copy of source, 1/sampling of its size. */
    public static Bitmap of(Bitmap source, int radius, int sampling) {
        int s = Math.max(1, sampling);
        int w = Math.max(1, source.getWidth() / s);
        int h = Math.max(1, source.getHeight() / s);
        Bitmap small = Bitmap.createScaledBitmap(source, w, h, true);
        int[] pixels = new int[w * h];
        small.getPixels(pixels, 0, w, 0, 0, w, h);
        int[] across = new int[pixels.length];
        pass(pixels, across, w, h, radius, true);
        pass(across, pixels, w, h, radius, false);
        Bitmap blurred = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        blurred.setPixels(pixels, 0, w, 0, 0, w, h);
        return blurred;
    }

    private static void pass(int[] in, int[] out, int w, int h, int radius, boolean horizontal) {
        int len = horizontal ? w : h;
        int lines = horizontal ? h : w;
        for (int line = 0; line < lines; line++) {
            for (int i = 0; i < len; i++) {
                long a = 0, r = 0, g = 0, b = 0;
                int from = Math.max(0, i - radius), to = Math.min(len - 1, i + radius);
                for (int k = from; k <= to; k++) {
                    int p = in[horizontal ? line * w + k : k * w + line];
                    a += p >>> 24;
                    r += (p >> 16) & 0xff;
                    g += (p >> 8) & 0xff;
                    b += p & 0xff;
                }
                int n = to - from + 1;
                out[horizontal ? line * w + i : i * w + line] =
                        (int) (a / n) << 24 | (int) (r / n) << 16 | (int) (g / n) << 8 | (int) (b / n);
            }
        }
    }
}
