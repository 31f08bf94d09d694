/*
 * Draws a face whose mouth curve follows a 0–100 percentage, and changes that percentage from
 * vertical drags. Touches feed onTouchEvent, which clamps the value, redraws and tells the
 * listener. showIntro animates the same field without telling the listener, and onDraw reads it on
 * every frame. stopTracking freezes the face, after which captureImage can render it to a cache
 * file.
 */
package smiley;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import bot.touchkin.utils.Logger;

/**
 * A face the user drags up or down to show how they feel: the mouth bends from a frown (0) to a
 * smile (100). The chat reads the percentage as an energy level and posts the face as an image.
 */
public class SmileyView extends View {
    /**
     * Default side in dp; the constructor turns it into pixels for the layout params that
     * captureImage falls back on before layout.
     */
    private static final int SIZE_DP = 160;

    private final Paint facePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mouth = new Path();
    private float percentage = 50f;
    private float lastY;
    private boolean tracking = true;
    private OnPercentChangedListener percentListener;
    private ValueAnimator intro;

    public interface OnPercentChangedListener {
        void onPercentChanged(float percentage);
    }

    public interface OnImageCapturedListener {
        void onImageCaptured(File file);
    }

    public SmileyView(Context context) {
        this(context, null);
    }

    public SmileyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        facePaint.setColor(Color.parseColor("#FFFFD54F"));
        linePaint.setColor(Color.parseColor("#FF5D4037"));
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeCap(Paint.Cap.ROUND);
        // Stroke width scales with density, e.g. 12 px at density 2; onDraw also subtracts it from
        // the face radius.
        linePaint.setStrokeWidth(6 * getResources().getDisplayMetrics().density);
        int size = (int) (SIZE_DP * getResources().getDisplayMetrics().density);
        setLayoutParams(new android.widget.LinearLayout.LayoutParams(size, size));
    }

    public SmileyView setOnPercentChangedListener(OnPercentChangedListener listener) {
        this.percentListener = listener;
        return this;
    }

    public float getPercentage() {
        return percentage;
    }

    /**
     * Bends the mouth up and back once, so the user sees the face can be moved.
     */
    public void showIntro() {
        // Runs from the current value to 80 and back, so the face ends where it started. A touch
        // that cancels it midway leaves the value wherever the animation was.
        intro = ValueAnimator.ofFloat(percentage, 80f, percentage);
        intro.setDuration(1200L);
        intro.addUpdateListener(a -> {
            percentage = (Float) a.getAnimatedValue();
            invalidate();
        });
        intro.start();
    }

    /**
     * Later touches no longer change the face.
     */
    public void stopTracking() {
        tracking = false;
    }

    /**
     * Draws the face into a PNG in the cache directory and hands the file back; nothing is handed
     * back when it can't be written.
     */
    public void captureImage(OnImageCapturedListener listener) {
        // Before the first layout, width and height are 0, so the layout params size the bitmap
        // instead.
        int width = getWidth() > 0 ? getWidth() : getLayoutParams().width;
        int height = getHeight() > 0 ? getHeight() : getLayoutParams().height;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        draw(new Canvas(bitmap));
        File file = new File(getContext().getCacheDir(), "smiley_" + System.currentTimeMillis() + ".png");
        // The file name carries the current milliseconds, so repeated captures write new files
        // rather than overwrite one.
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            Logger.log("EXCEPTION", e.getMessage());
            return;
        }
        listener.onImageCaptured(file);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false lets the touch go to the views beneath, such as a scrolling parent.
        if (!tracking) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The user's finger takes over from the intro.
                if (intro != null) intro.cancel();
                lastY = event.getY();
                // Consuming the down event is what makes the later MOVE events of the gesture
                // reach this view.
                return true;
            case MotionEvent.ACTION_MOVE:
                // Dragging the full height of the view moves from one end to the other.
                float delta = (lastY - event.getY()) / Math.max(1, getHeight()) * 100f;
                lastY = event.getY();
                // In a 400 px view, a finger moving up from y 300 to 100 gives delta 50, taking 50
                // to 100; further upward drags stay clamped at 100.
                percentage = Math.max(0f, Math.min(100f, percentage + delta));
                invalidate();
                if (percentListener != null) {
                    percentListener.onPercentChanged(percentage);
                }
                return true;
            default:
                return true;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth();
        float h = getHeight();
        // Subtracting the full stroke width keeps the outline, drawn centred on the circle, inside
        // the view: a 320 px view with a 12 px stroke gets r = 148.
        float r = Math.min(w, h) / 2f - linePaint.getStrokeWidth();
        float cx = w / 2f;
        float cy = h / 2f;
        canvas.drawCircle(cx, cy, r, facePaint);
        canvas.drawCircle(cx, cy, r, linePaint);

        float eyeR = r * 0.08f;
        // The paint is shared with the outline and mouth, so it is switched to FILL for the eyes
        // and back to STROKE. Left filled, it would paint the next outline solid.
        linePaint.setStyle(Paint.Style.FILL);
        canvas.drawCircle(cx - r * 0.35f, cy - r * 0.25f, eyeR, linePaint);
        canvas.drawCircle(cx + r * 0.35f, cy - r * 0.25f, eyeR, linePaint);
        linePaint.setStyle(Paint.Style.STROKE);

        // The control point goes below the mouth corners for a smile and above them for a frown.
        float mouthY = cy + r * 0.35f;
        // Bend runs from -0.4 r at 0 to +0.4 r at 100 and is flat at 50. A quadratic curve's
        // midpoint sits half as far as its control point, so the lips move at most 0.2 r.
        float bend = (percentage - 50f) / 50f * r * 0.4f;
        mouth.reset();
        mouth.moveTo(cx - r * 0.45f, mouthY);
        mouth.quadTo(cx, mouthY + bend, cx + r * 0.45f, mouthY);
        canvas.drawPath(mouth, linePaint);
    }
}
