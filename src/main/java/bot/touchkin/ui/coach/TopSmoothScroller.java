/*
 * Makes a LinearSmoothScroller that always aligns its target with the start of the list. The
 * shouldScroll flag is fixed at construction and picks the speed: true keeps the library's
 * default, false uses the fixed fast rate below.
 */
package bot.touchkin.ui.coach;

import android.content.Context;
import android.util.DisplayMetrics;

import androidx.recyclerview.widget.LinearSmoothScroller;

/**
 * Scrolls the coach chat so the target message lines up with the top of the list. New coach
 * messages (shouldScroll) glide in at the normal speed; other jumps (load, send, keyboard) are
 * fast so the list settles at once.
 */
class TopSmoothScroller extends LinearSmoothScroller {
    /**
     * The speed is in milliseconds per inch and is divided by densityDpi. At 420 dpi one pixel
     * takes 1/420 ms, or about 0.0024 ms.
     */
    private static final float FAST_MS_PER_INCH = 1f;

    private final boolean shouldScroll;

    TopSmoothScroller(CoachChatFragment fragment, Context context, boolean shouldScroll) {
        super(context);
        this.shouldScroll = shouldScroll;
    }

    @Override
    protected int getVerticalSnapPreference() {
        return SNAP_TO_START;
    }

    @Override
    protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
        if (shouldScroll) {
            return super.calculateSpeedPerPixel(displayMetrics);
        }
        return FAST_MS_PER_INCH / displayMetrics.densityDpi;
    }
}
