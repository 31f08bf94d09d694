/*
 * Tapping the header calls toggle, which routes through expand or collapse into setExpanded.
 * setExpanded alone changes the expanded flag and the content visibility, and it notifies the
 * optional listener, so calling expand or collapse from code behaves like a tap.
 */
package bot.touchkin.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * A header row over a content area that opens and closes when the header is tapped. The first
 * child of the layout is the header, the second the content; the content starts collapsed.
 * A caller that sets its own click listener on {@link #header} takes over the tap.
 */
public class ExpandableLayout extends LinearLayout {
    public View header;
    /**
     * header and headerLayout always point at the same first child.
     */
    public View headerLayout;
    public View contentLayout;
    /**
     * Starts false, matching the content hidden in onFinishInflate.
     */
    private boolean expanded;
    private OnChildToggleListener toggleListener;

    public ExpandableLayout(Context context) {
        this(context, null);
    }

    public ExpandableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Children are read here because they exist only after inflation. With fewer than two
        // children, the missing view is null and is skipped below.
        header = headerLayout = getChildAt(0);
        contentLayout = getChildAt(1);
        if (header != null) {
            header.setOnClickListener(v -> toggle());
        }
        if (contentLayout != null) {
            contentLayout.setVisibility(GONE);
        }
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void toggle() {
        if (expanded) {
            collapse();
        } else {
            expand();
        }
    }

    public void expand() {
        setExpanded(true);
    }

    public void collapse() {
        setExpanded(false);
    }

    private void setExpanded(boolean expand) {
        // Calls with the current state return early, so the listener fires only on a real change.
        if (expanded == expand) return;
        expanded = expand;
        if (contentLayout != null) {
            contentLayout.setVisibility(expand ? VISIBLE : GONE);
        }
        if (toggleListener != null) {
            toggleListener.onToggle(this, expand);
        }
    }

    public void setOnChildToggleListener(OnChildToggleListener listener) {
        toggleListener = listener;
    }

    public interface OnChildToggleListener {
        void onToggle(ExpandableLayout expandableLayout, boolean isExpanded);
    }
}
