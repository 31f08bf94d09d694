/*
 * Keeps an off-screen ARGB bitmap the size of the view, painted with the drawable or light grey,
 * and draws it over the children. Touches erase round strokes from that bitmap with a CLEAR paint.
 * After each handled event, a 20 by 20 grid of sample pixels estimates the cleared percentage, and
 * the listener hears only when it changes. revealed ends scratching: the layer is no longer drawn
 * and touches go to FrameLayout. onScratchComplete comes only from revealScratch, so scratching to
 * 100 percent by hand does not call it.
 */
package bot.touchkin.utils.layoututils.scratch;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import scratch.ScratchListener;

/**
 * Covers its children with a scratch layer (the scratch drawable, grey until one is set) that
 * the user wipes away with a finger. Progress is the percentage of the layer cleared.
 */
public class ScratchCardLayout extends FrameLayout {
    /**
     * 400 sample points, so progress rises by one percent for every four cleared samples.
     */
    private static final int SAMPLES = 20;

    private final Paint erasePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private Bitmap layer;
    private Canvas layerCanvas;
    private Drawable scratchDrawable;
    private ScratchListener listener;
    /**
     * Set on the first touch and never reset, so onScratchStarted fires once for the life of the
     * view.
     */
    private boolean started;
    private boolean revealed;
    private int lastProgress;

    public ScratchCardLayout(Context context) {
        this(context, null);
    }

    public ScratchCardLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        // CLEAR makes stroke pixels fully transparent, which is exactly what reportProgress counts
        // as cleared.
        erasePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        erasePaint.setStyle(Paint.Style.STROKE);
        erasePaint.setStrokeCap(Paint.Cap.ROUND);
        erasePaint.setStrokeJoin(Paint.Join.ROUND);
        // Default stroke of 30 dp, e.g. 90 pixels wide at density 3.
        setScratchWidthDip(30);
    }

    public void setScratchWidthDip(float widthDip) {
        erasePaint.setStrokeWidth(widthDip * getResources().getDisplayMetrics().density);
    }

    public void setScratchDrawable(Drawable drawable) {
        scratchDrawable = drawable;
        // After a reveal the drawable is only stored, not painted.
        if (!revealed) {
            paintLayer();
            invalidate();
        }
    }

    public void setScratchListener(ScratchListener listener) {
        this.listener = listener;
    }

    /** Clears the whole layer at once and reports the card as scratched. */
    public void revealScratch() {
        if (revealed) {
            return;
        }
        revealed = true;
        // The layer can be null before the first size is known; dispatchDraw stops drawing it
        // either way once revealed is set.
        if (layer != null) {
            layer.eraseColor(Color.TRANSPARENT);
        }
        invalidate();
        if (listener != null) {
            listener.onScratchComplete();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w <= 0 || h <= 0) {
            return;
        }
        // A size change replaces the layer, so earlier scratching is lost and the layer is
        // repainted in full; lastProgress is not reset.
        layer = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        layerCanvas = new Canvas(layer);
        if (!revealed) {
            paintLayer();
        }
    }

    private void paintLayer() {
        if (layer == null) {
            return;
        }
        if (scratchDrawable != null) {
            layer.eraseColor(Color.TRANSPARENT);
            // The drawable is stretched to cover the whole layer.
            scratchDrawable.setBounds(0, 0, layer.getWidth(), layer.getHeight());
            scratchDrawable.draw(layerCanvas);
        } else {
            layer.eraseColor(Color.LTGRAY);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // Drawn after the children so the layer covers them.
        if (layer != null && !revealed) {
            canvas.drawBitmap(layer, 0, 0, null);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (revealed || layer == null) {
            return super.onTouchEvent(event);
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (!started) {
                    started = true;
                    if (listener != null) {
                        listener.onScratchStarted();
                    }
                }
                path.reset();
                path.moveTo(x, y);
                // With a round cap, a point clears a full dot, so a tap without movement still
                // scratches.
                layerCanvas.drawPoint(x, y, erasePaint);
                break;
            case MotionEvent.ACTION_MOVE:
                path.lineTo(x, y);
                // The whole path since the last touch-down is redrawn on each move; clearing
                // pixels again is harmless, but the work grows with the stroke's length.
                layerCanvas.drawPath(path, erasePaint);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                path.reset();
                break;
            default:
                // Other actions, such as a second finger, are consumed but erase nothing and skip
                // the progress check.
                return true;
        }
        invalidate();
        reportProgress();
        return true;
    }

    private void reportProgress() {
        int cleared = 0;
        int w = layer.getWidth();
        int h = layer.getHeight();
        for (int i = 0; i < SAMPLES; i++) {
            for (int j = 0; j < SAMPLES; j++) {
                // Example: a width of 400 samples x = 10, 30, ... 390, the centres of 20-pixel
                // cells.
                int px = (int) ((i + 0.5f) * w / SAMPLES);
                int py = (int) ((j + 0.5f) * h / SAMPLES);
                if (Color.alpha(layer.getPixel(px, py)) == 0) {
                    cleared++;
                }
            }
        }
        // Example: 250 cleared samples give 250 × 100 / 400 = 62 percent, with integer division
        // rounding down.
        int progress = cleared * 100 / (SAMPLES * SAMPLES);
        if (progress != lastProgress) {
            lastProgress = progress;
            if (listener != null) {
                listener.onScratchProgress(this, progress);
            }
        }
    }
}
