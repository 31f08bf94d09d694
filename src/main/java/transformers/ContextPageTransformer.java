/*
 * Shifts each page toward the centre in proportion to its position and shrinks it in height only.
 */
package transformers;

import android.content.Context;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * Pulls the neighbouring pages in by a fixed distance so their edges peek in beside the current
 * one, which is shown slightly larger.
 */
public class ContextPageTransformer implements ViewPager.PageTransformer {
    private static final float MIN_SCALE = 0.9f;
    private final float peekOffset;

    public ContextPageTransformer(Context context) {
        peekOffset = 40 * context.getResources().getDisplayMetrics().density;
    }

    @Override
    public void transformPage(View page, float position) {
        float offset = Math.min(1f, Math.abs(position));
        // The shift is not capped: position 1 moves 40 dp left, -1 moves 40 dp right, and 2 moves
        // 80 dp; width stays unscaled.
        page.setTranslationX(-position * peekOffset);
        float scale = 1f - (1f - MIN_SCALE) * offset;
        page.setScaleY(scale);
    }
}
