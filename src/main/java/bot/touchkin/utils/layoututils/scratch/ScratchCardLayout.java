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
 * Frame whose children are hidden under a scratch layer (the scratch drawable, grey without one)
 * that the finger wipes away.
 */
public class ScratchCardLayout extends FrameLayout {
    private static final int SAMPLE_STEP_PX = 8;

    private final Paint erasePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private Drawable scratchDrawable;
    private Bitmap layer;
    private Canvas layerCanvas;
    private ScratchListener listener;
    private boolean started;
    private boolean revealed;
    private float lastX, lastY;

    public ScratchCardLayout(Context context) {
        super(context);
        init();
    }

    public ScratchCardLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setWillNotDraw(false);
        erasePaint.setStyle(Paint.Style.STROKE);
        erasePaint.setStrokeCap(Paint.Cap.ROUND);
        erasePaint.setStrokeJoin(Paint.Join.ROUND);
        erasePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        setScratchWidthDip(30);
    }

    public void setScratchWidthDip(float width) {
        erasePaint.setStrokeWidth(width * getResources().getDisplayMetrics().density);
    }

    public void setScratchDrawable(Drawable drawable) {
        scratchDrawable = drawable;
        if (layer != null) {
            paintLayer();
            invalidate();
        }
    }

    public void setScratchListener(ScratchListener listener) {
        this.listener = listener;
    }

    /**
     * Removes what is left of the layer at once.
     */
    public void revealScratch() {
        if (revealed) {
            return;
        }
        revealed = true;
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
        if (w > 0 && h > 0) {
            layer = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            layerCanvas = new Canvas(layer);
            paintLayer();
        }
    }

    private void paintLayer() {
        if (revealed) {
            layer.eraseColor(Color.TRANSPARENT);
        } else if (scratchDrawable != null) {
            layer.eraseColor(Color.TRANSPARENT);
            scratchDrawable.setBounds(0, 0, layer.getWidth(), layer.getHeight());
            scratchDrawable.draw(layerCanvas);
        } else {
            layer.eraseColor(Color.LTGRAY);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (layer != null && !revealed) {
            canvas.drawBitmap(layer, 0, 0, null);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return !revealed;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (revealed || layerCanvas == null) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (!started) {
                    started = true;
                    if (listener != null) {
                        listener.onScratchStarted();
                    }
                }
                path.reset();
                path.moveTo(x, y);
                lastX = x;
                lastY = y;
                return true;
            case MotionEvent.ACTION_MOVE:
                path.quadTo(lastX, lastY, (x + lastX) / 2, (y + lastY) / 2);
                lastX = x;
                lastY = y;
                layerCanvas.drawPath(path, erasePaint);
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                path.lineTo(x, y);
                layerCanvas.drawPath(path, erasePaint);
                path.reset();
                invalidate();
                reportProgress();
                return true;
            default:
                return false;
        }
    }

    private void reportProgress() {
        int total = 0;
        int cleared = 0;
        for (int py = 0; py < layer.getHeight(); py += SAMPLE_STEP_PX) {
            for (int px = 0; px < layer.getWidth(); px += SAMPLE_STEP_PX) {
                total++;
                if (Color.alpha(layer.getPixel(px, py)) == 0) {
                    cleared++;
                }
            }
        }
        int percent = total == 0 ? 0 : cleared * 100 / total;
        if (listener != null) {
            listener.onScratchProgress(this, percent);
        }
        if (percent >= 100) {
            revealScratch();
        }
    }
}
