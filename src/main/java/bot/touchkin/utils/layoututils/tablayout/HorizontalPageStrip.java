/*
 * Builds one tappable tab per item inside a horizontal LinearLayout that the scroll view holds as
 * its only child, and keeps exactly one tab's artwork showing. setItems rebuilds the row and the
 * tabs list together, then reselects the previous index clamped to the new size, so the selection
 * survives a refresh. A tap runs select before the listener, so the artwork has already moved when
 * onItemClick fires.
 */
package bot.touchkin.utils.layoututils.tablayout;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A scrolling row of titled tabs. The selected tab shows its circle and wave artwork behind the
 * title; a tap selects the tab and tells the listener its position.
 */
public class HorizontalPageStrip extends HorizontalScrollView {
    private final LinearLayout strip;
    /**
     * Holds the same tab views as strip's children, in order; select relies on index i here
     * matching item position i.
     */
    private final List<View> tabs = new ArrayList<>();
    private OnItemClickListener itemClickListener;
    /**
     * Index of the tab whose artwork shows; starts at 0 and is kept across setItems calls.
     */
    private int selected;

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public static class PageItem {
        final String title;
        final int circleRes;
        final int waveRes;

        public PageItem(String title, int circleRes, int waveRes) {
            this.title = title;
            this.circleRes = circleRes;
            this.waveRes = waveRes;
        }
    }

    public HorizontalPageStrip(Context context) {
        this(context, null);
    }

    public HorizontalPageStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        strip = new LinearLayout(context);
        strip.setOrientation(LinearLayout.HORIZONTAL);
        // A HorizontalScrollView accepts only one direct child, so every tab goes into this
        // LinearLayout.
        addView(strip, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setItems(List<PageItem> items) {
        strip.removeAllViews();
        tabs.clear();
        // 12dp converted to pixels; at density 2.0 this gives 24px on each side.
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < items.size(); i++) {
            PageItem item = items.get(i);
            FrameLayout tab = new FrameLayout(getContext());
            tab.setPadding(padding, padding, padding, padding);

            // Child order matters: wave is child 0 and circle child 1, which select toggles by
            // index; the title, child 2, is never hidden and is drawn on top.
            ImageView wave = new ImageView(getContext());
            wave.setImageResource(item.waveRes);
            tab.addView(wave, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT));
            ImageView circle = new ImageView(getContext());
            circle.setImageResource(item.circleRes);
            tab.addView(circle, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
            TextView title = new TextView(getContext());
            title.setText(item.title);
            // The strip lies on the screen's own gradient, in either theme.
            title.setTextColor(Color.WHITE);
            title.setGravity(Gravity.CENTER);
            tab.addView(title, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));

            // Copied to a final local so each lambda keeps its own index rather than the loop
            // variable.
            final int position = i;
            tab.setOnClickListener(v -> {
                select(position);
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(v, position);
                }
            });
            strip.addView(tab);
            tabs.add(tab);
        }
        // Clamps the old selection to the new range: with selected 4 and 3 items it picks 2; with
        // an empty list it picks 0, and select then finds no tabs to change.
        select(Math.min(selected, Math.max(0, items.size() - 1)));
    }

    private void select(int position) {
        selected = position;
        for (int i = 0; i < tabs.size(); i++) {
            FrameLayout tab = (FrameLayout) tabs.get(i);
            // INVISIBLE rather than GONE keeps the artwork's space, so tab sizes don't change when
            // the selection moves.
            int artwork = i == position ? View.VISIBLE : View.INVISIBLE;
            tab.getChildAt(0).setVisibility(artwork);
            tab.getChildAt(1).setVisibility(artwork);
        }
    }
}
