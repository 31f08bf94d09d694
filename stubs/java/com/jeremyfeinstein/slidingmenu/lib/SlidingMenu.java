// Stand-in for jfeinstein10's SlidingMenu library (never published to a registry served here).
// Only what MoreMenu calls: a full-width menu behind the activity content, which slides aside
// to reveal it. Swipe gestures are left out since the app sets TOUCHMODE_NONE.
package com.jeremyfeinstein.slidingmenu.lib;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {
    public static final int LEFT = 0;
    public static final int RIGHT = 1;
    public static final int TOUCHMODE_MARGIN = 0;
    public static final int TOUCHMODE_FULLSCREEN = 1;
    public static final int TOUCHMODE_NONE = 2;
    public static final int SLIDING_WINDOW = 0;
    public static final int SLIDING_CONTENT = 1;

    private int mode = LEFT;
    private int touchModeAbove = TOUCHMODE_MARGIN;
    private View menu;
    private View content;
    private boolean menuShowing;

    public SlidingMenu(Context context) {
        super(context);
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    // Kept for the caller; the stand-in has no swipe gesture, which matches TOUCHMODE_NONE.
    public void setTouchModeAbove(int touchModeAbove) {
        this.touchModeAbove = touchModeAbove;
    }

    public void setMenu(int layoutRes) {
        setMenu(LayoutInflater.from(getContext()).inflate(layoutRes, this, false));
    }

    public void setMenu(View view) {
        if (menu != null) removeView(menu);
        menu = view;
        menu.setVisibility(menuShowing ? VISIBLE : INVISIBLE);
        addView(menu, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public View getMenu() {
        return menu;
    }

    public void setContent(View view) {
        if (content != null) removeView(content);
        content = view;
        addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Moves the activity's view tree into this layout and puts this layout in its place. With
     * SLIDING_CONTENT the action bar stays put, with SLIDING_WINDOW it slides too.
     */
    public void attachToActivity(Activity activity, int slideStyle) {
        ViewGroup parent;
        if (slideStyle == SLIDING_WINDOW) {
            parent = (ViewGroup) activity.getWindow().getDecorView();
        } else {
            parent = activity.findViewById(android.R.id.content);
        }
        View above = parent.getChildAt(0);
        parent.removeView(above);
        parent.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setContent(above);
    }

    public boolean isMenuShowing() {
        return menuShowing;
    }

    public void toggle() {
        if (menuShowing) {
            showContent(true);
        } else {
            showMenu(true);
        }
    }

    public void showMenu(boolean animate) {
        menuShowing = true;
        if (menu != null) menu.setVisibility(VISIBLE);
        // RIGHT puts the menu at the right edge, so the content moves left to uncover it.
        slideContent(mode == RIGHT ? -getWidth() : getWidth(), animate, null);
    }

    public void showContent(boolean animate) {
        menuShowing = false;
        slideContent(0, animate, () -> {
            if (!menuShowing && menu != null) menu.setVisibility(INVISIBLE);
        });
    }

    private void slideContent(float x, boolean animate, Runnable endAction) {
        if (content == null) {
            if (endAction != null) endAction.run();
            return;
        }
        content.animate().cancel();
        if (animate) {
            content.animate().translationX(x).setDuration(250).withEndAction(endAction);
        } else {
            content.setTranslationX(x);
            if (endAction != null) endAction.run();
        }
    }

    /**
     * While the menu shows, a touch on any uncovered strip of content closes it.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (menuShowing && content != null && ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            float left = content.getLeft() + content.getTranslationX();
            if (ev.getX() >= left && ev.getX() < left + content.getWidth()) {
                showContent(true);
                return true;
            }
        }
        return super.onInterceptTouchEvent(ev);
    }
}
