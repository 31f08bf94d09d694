/*
 * Holds a horizontally scrolling inner list for a slider row and logs an analytics event after
 * enough forward scrolling. The adapter field is not assigned here.
 */
package viewholder;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import bot.touchkin.application.ChatApplication;
import bot.wysa.research.R;

public class NestedSliderViewHolder extends RecyclerView.ViewHolder {

    public RecyclerView.Adapter adapter;

    public RecyclerView nestedView;

    public NestedSliderViewHolder(View view) {
        super(view);
        nestedView = view.findViewById(R.id.nested_view);
        nestedView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // Sums only forward scrolling (positive dx) and ignores backward scrolling. For
            // example, 60 px then 50 px gives 110, so the next state change logs the event and
            // resets the sum to 0.
            int scrolledDistance = 0;

            // Logs the scroll once more than 100px have been scrolled forward, then starts counting again
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (scrolledDistance > 100) {
                    ChatApplication.logEventName("SLIDERS_SCROLLED");
                    scrolledDistance = 0;
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (dx > 0) {
                    scrolledDistance += dx;
                }
            }
        });
        nestedView.setHasFixedSize(true);
        // Nested scrolling is off, so this inner list does not hand its scrolls to a scrolling
        // parent.
        nestedView.setNestedScrollingEnabled(false);
        LinearLayoutManager layoutManager = new LinearLayoutManager(nestedView.getContext(), RecyclerView.HORIZONTAL, false);
        nestedView.setLayoutManager(layoutManager);
        ((androidx.recyclerview.widget.SimpleItemAnimator) nestedView.getItemAnimator()).setSupportsChangeAnimations(false);
    }

}
