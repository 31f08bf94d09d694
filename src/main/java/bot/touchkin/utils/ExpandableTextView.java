/*
 * toggle measures the height the new text needs at the current width. A ValueAnimator then drives
 * a fixed layout height from the old height to that one, and the end listener restores
 * wrap_content. The expanded flag only records which state the caller asked for; it does not
 * choose the text.
 */
package bot.touchkin.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A TextView that grows or shrinks to its new text with an animation. The caller swaps the text
 * (full or shortened) and then calls toggle(), which flips the state and animates the height
 * from the old text's to the new one's.
 */
public class ExpandableTextView extends AppCompatTextView {

    /**
     * Animation length in milliseconds.
     */
    private static final long DURATION = 300;

    private boolean expanded;
    private TimeInterpolator interpolator;

    public ExpandableTextView(Context context) {
        this(context, null);
    }

    public ExpandableTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public ExpandableTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setInterpolator(TimeInterpolator interpolator) {
        this.interpolator = interpolator;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void toggle() {
        expanded = !expanded;
        // setText has only requested a layout, so getHeight() is still the old text's height.
        int from = getHeight();
        // Before the first layout getWidth() is 0, so the last measured width is used.
        int width = getWidth() > 0 ? getWidth() : getMeasuredWidth();
        // An exact width and an unbounded height give the full height the new text needs.
        measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int to = getMeasuredHeight();
        // If the view is not laid out yet (height 0) or the height does not change, there is no
        // animation, only a normal layout pass.
        if (from <= 0 || from == to) {
            requestLayout();
            return;
        }
        ValueAnimator animator = ValueAnimator.ofInt(from, to);
        if (interpolator != null) {
            animator.setInterpolator(interpolator);
        }
        animator.setDuration(DURATION);
        // Each frame pins the height. For example, going from 120 to 300 px with a linear
        // interpolator, the view is 210 px halfway through the 300 ms.
        animator.addUpdateListener(animation -> {
            ViewGroup.LayoutParams params = getLayoutParams();
            params.height = (int) animation.getAnimatedValue();
            setLayoutParams(params);
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Back to wrap_content, so later text changes size the view as usual.
                ViewGroup.LayoutParams params = getLayoutParams();
                params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                setLayoutParams(params);
            }
        });
        animator.start();
    }
}
