/*
 * Static view helpers. createGradient parses colour strings into a top-to-bottom GradientDrawable,
 * and the other gradient methods return its result unchanged. The tint helpers all funnel into
 * tint(View, int), which picks an image tint or a background tint by view type.
 */
package bot.touchkin.utils;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.core.widget.ImageViewCompat;

import java.util.List;

/**
 * Backgrounds and tints: gradients from the server's colour lists ("#RRGGBB" strings, top to
 * bottom), image tints and background colours.
 */
public class BackgroundDrawables {

    /**
     * Each entry must be a colour string that Color.parseColor accepts; one it cannot parse throws
     * IllegalArgumentException and no drawable is made.
     */
    public static GradientDrawable createGradient(List colors) {
        int[] parsed = new int[colors.size()];
        for (int i = 0; i < colors.size(); i++) {
            parsed[i] = Color.parseColor((String) colors.get(i));
        }
        // A GradientDrawable needs two colours; a single one fills solid.
        if (parsed.length == 1) {
            // For example, ["#FF0000"] becomes {red, red}, drawn as a flat red fill.
            parsed = new int[]{parsed[0], parsed[0]};
        }
        return new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, parsed);
    }

    public static GradientDrawable createGradientDrawable(List colors) {
        return createGradient(colors);
    }

    public static GradientDrawable fromColors(List colors) {
        return createGradient(colors);
    }

    /**
     * Tints an image's drawable; any other view gets its background tinted.
     */
    public static void tint(View view, int color) {
        if (view instanceof ImageView) {
            ImageViewCompat.setImageTintList((ImageView) view, ColorStateList.valueOf(color));
        } else {
            ViewCompat.setBackgroundTintList(view, ColorStateList.valueOf(color));
        }
    }

    /**
     * Same as tint(View, int) with the arguments swapped.
     */
    public static void tint(int color, View view) {
        tint(view, color);
    }

    public static void applyTint(int color, View... views) {
        for (View view : views) {
            tint(view, color);
        }
    }

    /**
     * colorRes is a colour resource id, resolved against the view's context.
     */
    public static void setTintColor(int colorRes, View view) {
        tint(view, ContextCompat.getColor(view.getContext(), colorRes));
    }

    public static void applyBackground(int drawableRes, View view) {
        view.setBackground(ContextCompat.getDrawable(view.getContext(), drawableRes));
    }

    /**
     * Tints the existing background and keeps its shape; setBackgroundColor below replaces the
     * background with a plain colour instead.
     */
    public static void applyBackgroundColor(View view, int color) {
        ViewCompat.setBackgroundTintList(view, ColorStateList.valueOf(color));
    }

    public static void setBackgroundColor(View view, int color) {
        view.setBackgroundColor(color);
    }
}
