package bot.touchkin.utils.layoututils.tablayout;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * Scrolling row of titled tabs. The selected tab shows its item's artwork (a wave behind, a
 * circle in front); the first tab starts selected. A tap selects the tab and tells the listener.
 */
public class HorizontalPageStrip extends HorizontalScrollView {
    private final LinearLayout container;
    private OnItemClickListener listener;
    private int selected = -1;

    public HorizontalPageStrip(Context context) {
        this(context, null);
    }

    public HorizontalPageStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.HORIZONTAL);
        addView(container, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public void setItems(List<PageItem> items) {
        container.removeAllViews();
        selected = -1;
        int padding = dp(12);
        for (int i = 0; i < items.size(); i++) {
            PageItem item = items.get(i);
            FrameLayout tab = new FrameLayout(getContext());
            tab.setPadding(padding, padding, padding, padding);

            ImageView wave = new ImageView(getContext());
            wave.setImageResource(item.wavePath);
            tab.addView(wave, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

            ImageView circle = new ImageView(getContext());
            circle.setImageResource(item.circlePath);
            tab.addView(circle, new FrameLayout.LayoutParams(dp(48), dp(48), Gravity.CENTER));

            TextView title = new TextView(getContext());
            title.setText(item.title);
            title.setGravity(Gravity.CENTER);
            tab.addView(title, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));

            final int position = i;
            tab.setOnClickListener(v -> {
                select(position);
                if (listener != null) {
                    listener.onItemClick(v, position);
                }
            });
            container.addView(tab);
        }
        if (!items.isEmpty()) {
            select(0);
        }
    }

    private void select(int position) {
        selected = position;
        for (int i = 0; i < container.getChildCount(); i++) {
            FrameLayout tab = (FrameLayout) container.getChildAt(i);
            int visibility = i == selected ? View.VISIBLE : View.INVISIBLE;
            tab.getChildAt(0).setVisibility(visibility);
            tab.getChildAt(1).setVisibility(visibility);
        }
    }

    private int dp(int value) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics()));
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public static class PageItem {
        final String title;
        final int circlePath;
        final int wavePath;

        public PageItem(String title, int circlePath, int wavePath) {
            this.title = title;
            this.circlePath = circlePath;
            this.wavePath = wavePath;
        }
    }
}
