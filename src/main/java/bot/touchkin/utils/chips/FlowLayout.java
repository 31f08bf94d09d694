/*
 * Measures children into rows with the same rule later used to place them: a child starts a new
 * row when the current row width plus the minimum spacing plus the child would exceed the
 * available width. onMeasure reports the widest row and the row heights summed with vertical
 * spacing. onLayout regroups the children and shifts each row by the gravity. GONE children take
 * no space, and both passes must keep the same rule or placed rows will not match the measured
 * size.
 */
package bot.touchkin.utils.chips;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays its children out left to right, wrapping to a new row when a child no longer fits.
 * Spacings are in dp.
 */
public class FlowLayout extends ViewGroup {

    public enum Gravity {
        LEFT, RIGHT, CENTER
    }

    private Gravity gravity = Gravity.LEFT;
    private int minHorizontalSpacing;
    private int verticalSpacing;

    public FlowLayout(Context context) {
        this(context, null);
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Both spacings default to 8 dp and are stored in pixels.
        minHorizontalSpacing = dp(8);
        verticalSpacing = dp(8);
    }

    private int dp(int value) {
        // Rounded to whole pixels, e.g. 8 dp at density 2.625 gives 21.
        return Math.round(value * getResources().getDisplayMetrics().density);
    }

    public void setGravity(Gravity gravity) {
        this.gravity = gravity;
        requestLayout();
    }

    public void setMinimumHorizontalSpacing(int spacingDp) {
        minHorizontalSpacing = dp(spacingDp);
        requestLayout();
    }

    public void setVerticalSpacing(int spacingDp) {
        verticalSpacing = dp(spacingDp);
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        // An unspecified width never wraps, so every child lands on one row.
        int maxWidth = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
                : MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int rowWidth = 0, rowHeight = 0, usedWidth = 0, height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            int w = child.getMeasuredWidth();
            // The rowWidth > 0 check gives a child wider than the line a row of its own. Example:
            // width 300, spacing 20, children 120, 120, 100: the row reaches 260, and 260 + 20 +
            // 100 = 400 > 300, so the third child wraps.
            if (rowWidth > 0 && rowWidth + minHorizontalSpacing + w > maxWidth) {
                usedWidth = Math.max(usedWidth, rowWidth);
                height += rowHeight + verticalSpacing;
                rowWidth = 0;
                rowHeight = 0;
            }
            // Spacing goes only between children, never before the first one in a row.
            rowWidth += (rowWidth > 0 ? minHorizontalSpacing : 0) + w;
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
        }
        usedWidth = Math.max(usedWidth, rowWidth);
        height += rowHeight;
        // resolveSize keeps the content size under an AT_MOST limit and gives way to an EXACTLY
        // size.
        setMeasuredDimension(
                resolveSize(usedWidth + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int maxWidth = r - l - getPaddingLeft() - getPaddingRight();
        int top = getPaddingTop();
        int rowStart = 0;
        while (rowStart < getChildCount()) {
            // Collect one row, then place it according to the gravity.
            int rowEnd = rowStart, rowWidth = 0, rowHeight = 0;
            for (; rowEnd < getChildCount(); rowEnd++) {
                View child = getChildAt(rowEnd);
                if (child.getVisibility() == GONE) continue;
                int w = child.getMeasuredWidth();
                // Must match the wrap test in onMeasure so rows break at the same children.
                if (rowWidth > 0 && rowWidth + minHorizontalSpacing + w > maxWidth) break;
                rowWidth += (rowWidth > 0 ? minHorizontalSpacing : 0) + w;
                rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
            }
            if (rowEnd == rowStart) rowEnd++;
            int left = getPaddingLeft();
            if (gravity == Gravity.CENTER) {
                // Example: width 300 and a 200-pixel row give left padding + 50; Math.max keeps an
                // oversized row at the left edge instead of a negative offset.
                left += Math.max(0, (maxWidth - rowWidth) / 2);
            } else if (gravity == Gravity.RIGHT) {
                left += Math.max(0, maxWidth - rowWidth);
            }
            for (int i = rowStart; i < rowEnd; i++) {
                View child = getChildAt(i);
                if (child.getVisibility() == GONE) continue;
                child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
                left += child.getMeasuredWidth() + minHorizontalSpacing;
            }
            // The spacing after the last row is never used because the loop ends.
            top += rowHeight + verticalSpacing;
            rowStart = rowEnd;
        }
    }
}
