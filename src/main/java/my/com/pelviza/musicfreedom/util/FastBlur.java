package my.com.pelviza.musicfreedom.util;

import android.graphics.Bitmap;

/**
 * Box blur: every pixel becomes the average of the (2 * radius + 1) pixels around it, first along
 * its row and then along its column. Pixels beyond the edges repeat the edge pixel. Each pass keeps
 * a running sum, so the cost does not grow with the radius.
 */
public class FastBlur {

    /**
     * @param canReuseInBitmap true to blur the given (mutable) bitmap in place; false to blur a
     *                         copy and leave the given bitmap untouched
     */
    public static Bitmap doBlur(Bitmap sentBitmap, int radius, boolean canReuseInBitmap) {
        Bitmap bitmap;
        if (canReuseInBitmap) {
            bitmap = sentBitmap;
        } else {
            bitmap = sentBitmap.copy(sentBitmap.getConfig(), true);
        }

        if (radius < 1) {
            return bitmap;
        }

        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pix = new int[w * h];
        int[] tmp = new int[w * h];
        bitmap.getPixels(pix, 0, w, 0, 0, w, h);

        // Rows from pix into tmp, then columns from tmp back into pix.
        blurLines(pix, tmp, h, w, w, 1, radius);
        blurLines(tmp, pix, w, h, 1, w, radius);

        bitmap.setPixels(pix, 0, w, 0, 0, w, h);
        return bitmap;
    }

    /**
     * Blurs lineCount lines of length pixels each. Line n starts at n * lineStep and its pixels are
     * step apart.
     */
    private static void blurLines(int[] in, int[] out, int lineCount, int length, int lineStep, int step, int radius) {
        int div = 2 * radius + 1;
        int last = length - 1;
        for (int line = 0; line < lineCount; line++) {
            int start = line * lineStep;
            int sa = 0, sr = 0, sg = 0, sb = 0;
            // The window around the first pixel, edge pixels repeated.
            for (int i = -radius; i <= radius; i++) {
                int p = in[start + clamp(i, last) * step];
                sa += (p >>> 24);
                sr += (p >> 16) & 0xff;
                sg += (p >> 8) & 0xff;
                sb += p & 0xff;
            }
            for (int x = 0; x < length; x++) {
                out[start + x * step] = ((sa / div) << 24) | ((sr / div) << 16) | ((sg / div) << 8) | (sb / div);
                // Slide the window one pixel on: add the pixel entering, drop the one leaving.
                int pIn = in[start + clamp(x + radius + 1, last) * step];
                int pOut = in[start + clamp(x - radius, last) * step];
                sa += (pIn >>> 24) - (pOut >>> 24);
                sr += ((pIn >> 16) & 0xff) - ((pOut >> 16) & 0xff);
                sg += ((pIn >> 8) & 0xff) - ((pOut >> 8) & 0xff);
                sb += (pIn & 0xff) - (pOut & 0xff);
            }
        }
    }

    private static int clamp(int i, int last) {
        return i < 0 ? 0 : (i > last ? last : i);
    }
}
