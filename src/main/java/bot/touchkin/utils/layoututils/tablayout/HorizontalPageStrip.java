package bot.touchkin.utils.layoututils.tablayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A scrolling row of titled tabs. Each tab shows its circle artwork; the selected tab also
 * carries its wave artwork behind it. A tap selects the tab and reports it to the listener.
 */
public class HorizontalPageStrip extends HorizontalScrollView {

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

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    private final LinearLayout strip;
    private final List<PageItem> items = new ArrayList<>();
    private OnItemClickListener listener;
    private int selected;

    public HorizontalPageStrip(Context context) {
        this(context, null);
    }

    public HorizontalPageStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        strip = new LinearLayout(context);
        strip.setOrientation(LinearLayout.HORIZONTAL);
        addView(strip, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setItems(List<PageItem> pageItems) {
        items.clear();
        items.addAll(pageItems);
        strip.removeAllViews();
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < items.size(); i++) {
            PageItem item = items.get(i);
            TextView tab = new TextView(getContext());
            tab.setText(item.title);
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(pad, pad, pad, pad);
            tab.setCompoundDrawablesWithIntrinsicBounds(0, item.circleRes, 0, 0);
            final int position = i;
            tab.setOnClickListener(v -> {
                setSelected(position);
                if (listener != null) {
                    listener.onItemClick(v, position);
                }
            });
            strip.addView(tab);
        }
        setSelected(Math.min(selected, Math.max(0, items.size() - 1)));
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public void setSelected(int position) {
        selected = position;
        for (int i = 0; i < strip.getChildCount(); i++) {
            View tab = strip.getChildAt(i);
            tab.setSelected(i == position);
            if (i == position) {
                tab.setBackgroundResource(items.get(i).waveRes);
            } else {
                tab.setBackground(null);
            }
        }
    }
}
