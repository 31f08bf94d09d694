/*
 * Scales and fades each page linearly with its distance from the centre, capped at one page.
 */
package transformers;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * Cards away from the centre shrink and fade, so the current card stands out while swiping.
 */
public class CardPageTransformer implements ViewPager.PageTransformer {
    private static final float MIN_SCALE = 0.85f;
    private static final float MIN_ALPHA = 0.5f;

    @Override
    public void transformPage(View page, float position) {
        // At position 0.5 a page is scaled to 0.925 with alpha 0.75; from one page away on, it
        // stays at 0.85 and 0.5.
        float offset = Math.min(1f, Math.abs(position));
        float scale = 1f - (1f - MIN_SCALE) * offset;
        page.setScaleX(scale);
        page.setScaleY(scale);
        page.setAlpha(1f - (1f - MIN_ALPHA) * offset);
    }
}
