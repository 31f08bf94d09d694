package bot.touchkin.utils;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class LastItemAwareSnapHelper extends androidx.recyclerview.widget.h_2 {


    /**
     * For linear layouts, returns null (no snap) unless shouldSnapTo agrees. Other layout managers
     * always use the parent behaviour.
     */
    @Override
    public View h(RecyclerView.LayoutManager layoutManager) {
        if (layoutManager instanceof LinearLayoutManager) {
            if (shouldSnapTo((LinearLayoutManager) layoutManager)) {
                return super.h(layoutManager);
            } else {
                return null;
            }
        }
        return super.h(layoutManager);
    }


    /**
     * True only when lm.Y1() is nonzero and lm.d2() differs from lm.Z() - 1.
     */
    public boolean shouldSnapTo(LinearLayoutManager lm) {
        int firstVisibleItem = lm.Y1();
        if (firstVisibleItem != 0) {
            int lastVisibleItem = lm.d2();
            int itemCount = lm.Z();
            if (lastVisibleItem != itemCount - 1) {
                return true;
            }
        }
        return false;
    }
}
