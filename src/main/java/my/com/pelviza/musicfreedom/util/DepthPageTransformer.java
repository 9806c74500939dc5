package my.com.pelviza.musicfreedom.util;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Page transition where the page leaving to the left slides away as usual, while the page
 * underneath fades in and grows from MIN_SCALE as if coming up from below.
 */
public class DepthPageTransformer implements ViewPager.PageTransformer {
    private static final float MIN_SCALE = 0.75f;

    @Override
    public void transformPage(View view, float position) {
        int pageWidth = view.getWidth();

        if (position < -1) {
            // Fully off-screen to the left.
            view.setAlpha(0);
        } else if (position <= 0) {
            // The page moving to the left keeps the default slide.
            view.setAlpha(1);
            view.setTranslationX(0);
            view.setScaleX(1);
            view.setScaleY(1);
        } else if (position <= 1) {
            // The page on the right fades out as it moves towards position 1.
            view.setAlpha(1 - position);
            // Counteracts the default slide, so the page stays in place underneath.
            view.setTranslationX(pageWidth * -position);
            // Scales between MIN_SCALE and 1.
            float scaleFactor = MIN_SCALE + (1 - MIN_SCALE) * (1 - Math.abs(position));
            view.setScaleX(scaleFactor);
            view.setScaleY(scaleFactor);
        } else {
            // Fully off-screen to the right.
            view.setAlpha(0);
        }
    }
}
