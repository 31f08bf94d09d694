package app.ui.blur;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * Lays a blurred snapshot of a view group over it (the placeholder), so a dialog above reads
 * against a frosted screen. removePlaceholder takes it away again.
 */
public class ViewBlurHelper {
    private static final String PLACEHOLDER_TAG = "blur_placeholder";

    private final Activity activity;
    private int radius = 10;
    private int downsample = 4;

    private ViewBlurHelper(Activity activity) {
        this.activity = activity;
    }

    public static ViewBlurHelper builder(Activity activity) {
        return new ViewBlurHelper(activity);
    }

    public ViewBlurHelper radius(int radius) {
        this.radius = radius;
        return this;
    }

    public ViewBlurHelper downsample(int downsample) {
        this.downsample = Math.max(1, downsample);
        return this;
    }

    // A group not laid out yet has nothing to show, so no placeholder is added.
    public void applyTo(ViewGroup group) {
        if (group == null || group.getWidth() == 0 || group.getHeight() == 0) {
            return;
        }
        removePlaceholder(group);
        Bitmap snapshot = Bitmap.createBitmap(group.getWidth(), group.getHeight(), Bitmap.Config.ARGB_8888);
        group.draw(new Canvas(snapshot));
        Bitmap small = Bitmap.createScaledBitmap(snapshot, Math.max(1, snapshot.getWidth() / downsample),
                Math.max(1, snapshot.getHeight() / downsample), true);
        if (small != snapshot) {
            snapshot.recycle();
        }
        boxBlur(small, radius);

        ImageView placeholder = new ImageView(activity);
        placeholder.setTag(PLACEHOLDER_TAG);
        placeholder.setScaleType(ImageView.ScaleType.FIT_XY);
        placeholder.setImageBitmap(small);
        placeholder.setClickable(true);
        group.addView(placeholder, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public static void removePlaceholder(ViewGroup group) {
        if (group == null) {
            return;
        }
        View placeholder = group.findViewWithTag(PLACEHOLDER_TAG);
        if (placeholder != null) {
            group.removeView(placeholder);
        }
    }

    // Horizontal then vertical running-average pass over the pixels.
    private static void boxBlur(Bitmap bitmap, int radius) {
        if (radius < 1) {
            return;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        int[] out = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        blurPass(pixels, out, w, h, radius, true);
        blurPass(out, pixels, w, h, radius, false);
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
    }

    private static void blurPass(int[] in, int[] out, int w, int h, int radius, boolean horizontal) {
        int lines = horizontal ? h : w;
        int length = horizontal ? w : h;
        for (int line = 0; line < lines; line++) {
            for (int i = 0; i < length; i++) {
                int a = 0, r = 0, g = 0, b = 0, n = 0;
                for (int k = Math.max(0, i - radius); k <= Math.min(length - 1, i + radius); k++) {
                    int p = horizontal ? in[line * w + k] : in[k * w + line];
                    a += p >>> 24;
                    r += (p >> 16) & 0xFF;
                    g += (p >> 8) & 0xFF;
                    b += p & 0xFF;
                    n++;
                }
                int idx = horizontal ? line * w + i : i * w + line;
                out[idx] = ((a / n) << 24) | ((r / n) << 16) | ((g / n) << 8) | (b / n);
            }
        }
    }
}
