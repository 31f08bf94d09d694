/*
 * A LinearSnapHelper that turns snapping off while either end of a linear list is fully visible.
 * This lets the first or last item rest in place instead of being pulled to the snap position.
 */
package bot.touchkin.utils;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

public class LastItemAwareSnapHelper extends LinearSnapHelper {


    @Override
    public View findSnapView(RecyclerView.LayoutManager layoutManager) {
        if (layoutManager instanceof LinearLayoutManager) {
            if (shouldSnapTo((LinearLayoutManager) layoutManager)) {
                return super.findSnapView(layoutManager);
            } else {
                return null;
            }
        }
        // Layout managers that are not linear keep the default snapping.
        return super.findSnapView(layoutManager);
    }


    /**
     * True only when lm.findFirstCompletelyVisibleItemPosition() is nonzero and lm.findLastCompletelyVisibleItemPosition() differs from lm.getItemCount() - 1.
     */
    public boolean shouldSnapTo(LinearLayoutManager lm) {
        int firstVisibleItem = lm.findFirstCompletelyVisibleItemPosition();
        if (firstVisibleItem != 0) {
            int lastVisibleItem = lm.findLastCompletelyVisibleItemPosition();
            int itemCount = lm.getItemCount();
            // Example with 10 items: if positions 3 to 5 are fully visible, it snaps; if 9 is
            // fully visible, it does not. With no items, the last position is -1 and itemCount - 1
            // is also -1, so it returns false.
            if (lastVisibleItem != itemCount - 1) {
                return true;
            }
        }
        return false;
    }
}
