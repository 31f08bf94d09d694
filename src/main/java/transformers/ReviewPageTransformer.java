/*
 * Maps each page's distance from the centre, capped at one, to scale, alpha and elevation in one
 * linear step.
 */
package transformers;

import android.content.Context;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * Review carousel: the centred page is full size and raised, the neighbours peeking in at the
 * edges are shrunk and faded.
 */
public class ReviewPageTransformer implements ViewPager.PageTransformer {

    private static final float MIN_SCALE = 0.85f;
    private static final float MIN_ALPHA = 0.6f;

    private final float elevation;

    public ReviewPageTransformer(Context context) {
        this.elevation = 4 * context.getResources().getDisplayMetrics().density;
    }

    @Override
    public void transformPage(View page, float position) {
        // With side padding the centred page sits at a small offset, not exactly 0; the distance
        // from it still gives how far a page is from the middle.
        float distance = Math.min(1f, Math.abs(position));
        float scale = 1f - (1f - MIN_SCALE) * distance;
        page.setScaleX(scale);
        page.setScaleY(scale);
        page.setAlpha(1f - (1f - MIN_ALPHA) * distance);
        // At distance 0.5 the page is scaled 0.925, has alpha 0.8 and is raised 2 dp. The centred
        // page gets the full 4 dp, so it draws over its neighbours.
        page.setElevation(elevation * (1f - distance));
    }
}
