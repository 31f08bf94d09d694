/*
 * Static helpers turn server strings into what views show: every URL passes through normalizeUrl
 * before a Glide load, colour lists become GradientDrawables, and colour resources tint mutated
 * drawables. Loads into ImageView content clear the view on an empty URL, while background loads
 * and colour setters return early and leave the view unchanged. The one-line aliases only forward,
 * so changing a shared body changes every alias at once.
 */
package app.databinding.image;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.target.CustomViewTarget;
import com.bumptech.glide.request.transition.Transition;

import java.util.List;

/**
 * Image, gradient and tint setters used by the bindings and adapters. The code calls them under
 * several names (one per screen that grew its own), so most names below share one body.
 */
public class ImageBindingAdapter {

    /**
     * Private so the class serves only as a holder of static methods.
     */
    private ImageBindingAdapter() {
    }

    /**
     * Server image URLs arrive untrimmed, protocol-relative or with spaces; Glide needs a plain
     * absolute URL.
     */
    public static String normalizeUrl(String url) {
        if (url == null) return null;
        String trimmed = url.trim();
        if (trimmed.startsWith("//")) trimmed = "https:" + trimmed;
        return trimmed.replace(" ", "%20");
    }

    /**
     * These six forward to normalizeUrl unchanged; the Object-returning ones still hand back a
     * String, which Glide's load accepts as a URL.
     */
    public static String toImageUrl(String url) {
        return normalizeUrl(url);
    }

    public static String resolveImageUrl(String url) {
        return normalizeUrl(url);
    }

    public static String buildImageUrl(String url) {
        return normalizeUrl(url);
    }

    public static Object toImageModel(String url) {
        return normalizeUrl(url);
    }

    public static Object toModel(String url) {
        return normalizeUrl(url);
    }

    public static Object toImageSource(String url) {
        return normalizeUrl(url);
    }

    /**
     * An empty URL clears the view, so a recycled row never shows the previous row's image.
     */
    public static void loadImage(ImageView view, String url) {
        // TextUtils.isEmpty is true for null as well as an empty string, so both take the clearing
        // path.
        if (TextUtils.isEmpty(url)) {
            // Clearing cancels any request still running for this view, so a late response for an
            // earlier URL cannot land after the reset.
            Glide.with(view.getContext()).clear(view);
            view.setImageDrawable(null);
            return;
        }
        Glide.with(view.getContext()).load(toImageModel(url)).into(view);
    }

    /**
     * scaleType is "CENTRE_INSIDE" or "CENTRE_CROP"; anything else keeps the view's own scaling.
     */
    public static void loadImage(ImageView view, String url, String scaleType) {
        if (TextUtils.isEmpty(url)) {
            loadImage(view, url);
            return;
        }
        RequestBuilder<Drawable> request = Glide.with(view.getContext()).load(toImageModel(url));
        // Matching is exact and case-sensitive, so "CENTER_CROP" or "centre_crop" get no
        // transform; a null scaleType just falls through because the constant is the receiver.
        if ("CENTRE_INSIDE".equals(scaleType)) {
            request = request.centerInside();
        } else if ("CENTRE_CROP".equals(scaleType)) {
            request = request.centerCrop();
        }
        request.into(view);
    }

    public static void setImageUrl(ImageView view, String url) {
        loadImage(view, url);
    }

    public static void setImage(ImageView view, String url) {
        loadImage(view, url);
    }

    public static void setBackgroundImage(ImageView view, String url) {
        loadImage(view, url);
    }

    /** Warms Glide's cache so a later load of the same URL at this size shows at once. */
    public static void preloadImage(Context context, int width, int height, String url) {
        // With no URL nothing is loaded or cleared, since there is no view to reset.
        if (TextUtils.isEmpty(url)) return;
        Glide.with(context).load(toImageModel(url)).preload(width, height);
    }

    public static void setBackgroundImageUrl(View view, String url) {
        // Unlike loadImage, an empty URL leaves the current background in place instead of
        // clearing it.
        if (TextUtils.isEmpty(url)) return;
        Glide.with(view.getContext()).load(toImageModel(url)).into(new CustomViewTarget<View, Drawable>(view) {
            @Override
            public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                view.setBackground(resource);
            }

            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
            }

            @Override
            protected void onResourceCleared(@Nullable Drawable placeholder) {
                // Glide calls this when the request is cleared; swapping in the placeholder,
                // possibly null, stops the view drawing a resource Glide may reuse.
                view.setBackground(placeholder);
            }
        });
    }

    /** Colours are "#RRGGBB" / "#AARRGGBB" strings; null or empty lists leave the view as it is. */
    @Nullable
    private static GradientDrawable gradient(List<String> colors, GradientDrawable.Orientation orientation) {
        if (colors == null || colors.isEmpty()) return null;
        int[] parsed = new int[colors.size()];
        // Each entry is trimmed and then parsed by Color.parseColor, which throws
        // IllegalArgumentException on an unknown colour; nothing is caught here.
        for (int i = 0; i < parsed.length; i++) parsed[i] = Color.parseColor(colors.get(i).trim());
        GradientDrawable drawable = new GradientDrawable();
        drawable.setOrientation(orientation);
        // One colour becomes a solid fill; two or more form a gradient along the orientation, e.g.
        // "#FF0000" then "#0000FF" with TOP_BOTTOM runs from red at the top to blue at the bottom.
        if (parsed.length == 1) {
            drawable.setColor(parsed[0]);
        } else {
            drawable.setColors(parsed);
        }
        return drawable;
    }

    public static void setGradient(View view, List<String> colors, GradientDrawable.Orientation orientation) {
        GradientDrawable drawable = gradient(colors, orientation);
        if (drawable != null) view.setBackground(drawable);
    }

    public static void setGradient(View view, List<String> colors) {
        // The two-argument form and its three aliases always run top to bottom.
        setGradient(view, colors, GradientDrawable.Orientation.TOP_BOTTOM);
    }

    public static void setGradientColors(View view, List<String> colors) {
        setGradient(view, colors);
    }

    public static void setGradientBackground(View view, List<String> colors) {
        setGradient(view, colors);
    }

    public static void setLayoutGradient(View view, List<String> colors) {
        setGradient(view, colors);
    }

    /** Fills the image itself, for image views that sit behind content as a backdrop. */
    public static void setImageGradient(ImageView view, List<String> colors) {
        GradientDrawable drawable = gradient(colors, GradientDrawable.Orientation.TOP_BOTTOM);
        if (drawable != null) view.setImageDrawable(drawable);
    }

    public static void setBackgroundColor(View view, String color) {
        if (TextUtils.isEmpty(color)) return;
        // Besides hex strings, parseColor accepts a small set of colour names; anything else
        // throws.
        view.setBackgroundColor(Color.parseColor(color.trim()));
    }

    public static void setTextColor(TextView view, String color) {
        if (TextUtils.isEmpty(color)) return;
        view.setTextColor(Color.parseColor(color.trim()));
    }

    public static void setImageTitle(ImageView view, String title) {
        view.setContentDescription(title);
    }

    /** The drawable is mutated first, so other users of the same resource keep their colour. */
    private static Drawable tinted(Context context, Drawable drawable, int colorRes) {
        // The wrapped drawable, not the argument, carries the tint, and it is what the callers set
        // on the view.
        Drawable wrapped = DrawableCompat.wrap(drawable.mutate());
        // colorRes must be a colour resource id, resolved against the view's context.
        DrawableCompat.setTint(wrapped, ContextCompat.getColor(context, colorRes));
        return wrapped;
    }

    /**
     * Sets the tinted drawable as the background; setTintedDrawable below sets it as image content
     * instead, and each has its own aliases.
     */
    public static void setTintedBackground(View view, Drawable drawable, int colorRes) {
        view.setBackground(tinted(view.getContext(), drawable, colorRes));
    }

    public static void setBgColor(View view, Drawable drawable, int colorRes) {
        setTintedBackground(view, drawable, colorRes);
    }

    public static void setBackgroundWithColor(View view, Drawable drawable, int colorRes) {
        setTintedBackground(view, drawable, colorRes);
    }

    public static void setBackgroundAndTint(View view, Drawable drawable, int colorRes) {
        setTintedBackground(view, drawable, colorRes);
    }

    public static void setTintedDrawable(ImageView view, Drawable drawable, int colorRes) {
        view.setImageDrawable(tinted(view.getContext(), drawable, colorRes));
    }

    public static void setTint(ImageView view, Drawable drawable, int colorRes) {
        setTintedDrawable(view, drawable, colorRes);
    }
}
