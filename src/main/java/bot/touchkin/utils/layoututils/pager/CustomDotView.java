package bot.touchkin.utils.layoututils.pager;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Row of page dots under a pager: one dot per page, the current one filled darker.
 */
public class CustomDotView extends LinearLayout {
    private static final int SELECTED_COLOR = 0xFF5E5E5E;
    private static final int UNSELECTED_COLOR = 0xFFCFCFCF;
    private static final int DOT_SIZE_DP = 8;
    private static final int DOT_MARGIN_DP = 4;

    private int currentPage;

    public CustomDotView(Context context) {
        super(context);
        init();
    }

    public CustomDotView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
    }

    /**
     * Rebuilds the dots; the current page is kept when it still exists, else the first is
     * selected.
     */
    public void setNoOfPages(int pages) {
        removeAllViews();
        float density = getResources().getDisplayMetrics().density;
        int size = Math.round(DOT_SIZE_DP * density);
        int margin = Math.round(DOT_MARGIN_DP * density);
        for (int i = 0; i < pages; i++) {
            View dot = new View(getContext());
            LayoutParams params = new LayoutParams(size, size);
            params.setMargins(margin, 0, margin, 0);
            dot.setLayoutParams(params);
            GradientDrawable shape = new GradientDrawable();
            shape.setShape(GradientDrawable.OVAL);
            dot.setBackground(shape);
            addView(dot);
        }
        setCurrentPage(currentPage < pages ? currentPage : 0);
    }

    public void setCurrentPage(int page) {
        currentPage = page;
        for (int i = 0; i < getChildCount(); i++) {
            ((GradientDrawable) getChildAt(i).getBackground()).setColor(i == page ? SELECTED_COLOR : UNSELECTED_COLOR);
        }
    }
}
