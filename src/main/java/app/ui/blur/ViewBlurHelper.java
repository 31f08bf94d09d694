/*
 * Captures the target into a bitmap shrunk by the downsample factor, blurs it with two box-filter
 * passes and adds it as a child stretched over the target. The child's tag is how
 * removePlaceholder finds the old overlay, both when called directly and when applyTo runs before
 * each new snapshot.
 */
package app.ui.blur;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * Lays a blurred snapshot of a view group over it (the "placeholder"), for dialogs that want the
 * screen behind them out of focus; removePlaceholder takes it away again.
 */
public final class ViewBlurHelper {

    private static final String PLACEHOLDER_TAG = "ViewBlurHelper.placeholder";

    private ViewBlurHelper() {
    }

    public static Builder builder(Context context) {
        return new Builder(context);
    }

    public static void removePlaceholder(ViewGroup target) {
        android.view.View placeholder = target.findViewWithTag(PLACEHOLDER_TAG);
        if (placeholder != null) {
            target.removeView(placeholder);
        }
    }

    public static final class Builder {
        private final Context context;
        /**
         * In pixels of the shrunk bitmap: with downsample 4, radius 10 spans about 40 view pixels;
         * below 1 nothing is blurred.
         */
        private int radius = 10;
        private int downsample = 4;

        Builder(Context context) {
            this.context = context;
        }

        public Builder radius(int radius) {
            this.radius = radius;
            return this;
        }

        public Builder downsample(int downsample) {
            // Kept at least 1 because applyTo divides by it; 1 means no shrinking.
            this.downsample = Math.max(1, downsample);
            return this;
        }

        public void applyTo(ViewGroup target) {
            // An unlaid-out target has size 0, which Bitmap.createBitmap rejects, so it is left
            // untouched.
            if (target == null || target.getWidth() <= 0 || target.getHeight() <= 0) {
                return;
            }
            // Done before drawing so the old overlay is not captured in the new snapshot and
            // overlays are not stacked.
            removePlaceholder(target);
            // Example: 1080 by 1920 with downsample 4 gives 270 by 480; the max keeps a 3-pixel
            // side from becoming 0.
            int width = Math.max(1, target.getWidth() / downsample);
            int height = Math.max(1, target.getHeight() / downsample);
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            // Scaling by the same factor makes the full-size drawing fit the small bitmap.
            canvas.scale(1f / downsample, 1f / downsample);
            target.draw(canvas);
            boxBlur(bitmap, radius);

            ImageView placeholder = new ImageView(context);
            placeholder.setTag(PLACEHOLDER_TAG);
            placeholder.setScaleType(ImageView.ScaleType.FIT_XY);
            placeholder.setImageBitmap(bitmap);
            target.addView(placeholder, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    // One horizontal and one vertical pass of a box filter, radius pixels each side.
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
        // The vertical pass reads the horizontal result and writes back into pixels, which is what
        // gets stored in the bitmap.
        blurPass(out, pixels, w, h, radius, false);
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
    }

    private static void blurPass(int[] in, int[] out, int w, int h, int radius, boolean horizontal) {
        int lines = horizontal ? h : w;
        int length = horizontal ? w : h;
        for (int line = 0; line < lines; line++) {
            for (int i = 0; i < length; i++) {
                int a = 0, r = 0, g = 0, b = 0, n = 0;
                // The window is clipped at the edges and n counts the real samples: at i 0 with
                // radius 10 it averages 11 pixels, not 21.
                for (int k = Math.max(0, i - radius); k <= Math.min(length - 1, i + radius); k++) {
                    int p = horizontal ? in[line * w + k] : in[k * w + line];
                    // The unsigned shift keeps alpha in 0 to 255 instead of sign-extending high
                    // values.
                    a += p >>> 24;
                    r += (p >> 16) & 0xFF;
                    g += (p >> 8) & 0xFF;
                    b += p & 0xFF;
                    n++;
                }
                int index = horizontal ? line * w + i : i * w + line;
                out[index] = ((a / n) << 24) | ((r / n) << 16) | ((g / n) << 8) | (b / n);
            }
        }
    }
}
