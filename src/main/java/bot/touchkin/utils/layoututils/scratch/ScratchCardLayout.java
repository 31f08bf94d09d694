package bot.touchkin.utils.layoututils.scratch;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import scratch.ScratchListener;

/**
 * FrameLayout whose children lie under a cover (the scratch drawable, grey until one is set) that
 * the finger wipes away in strokes of the scratch width.
 */
public class ScratchCardLayout extends FrameLayout {

    // Every SAMPLE_STEP-th pixel in each direction is read to estimate the scratched share.
    private static final int SAMPLE_STEP = 8;

    private final Paint erasePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Drawable scratchDrawable;
    private ScratchListener scratchListener;
    private Bitmap cover;
    private Canvas coverCanvas;
    private float lastX, lastY;
    private boolean started, revealed;
    private int progress;

    public ScratchCardLayout(Context context) {
        this(context, null);
    }

    public ScratchCardLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScratchCardLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setWillNotDraw(false);
        erasePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        erasePaint.setStyle(Paint.Style.STROKE);
        erasePaint.setStrokeCap(Paint.Cap.ROUND);
        erasePaint.setStrokeJoin(Paint.Join.ROUND);
        setScratchWidthDip(30);
    }

    public void setScratchWidthDip(float dip) {
        erasePaint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, getResources().getDisplayMetrics()));
    }

    public void setScratchDrawable(Drawable drawable) {
        scratchDrawable = drawable;
        cover = null;
        invalidate();
    }

    public void setScratchListener(ScratchListener listener) {
        scratchListener = listener;
    }

    /**
     * Removes what is left of the cover at once.
     */
    public void revealScratch() {
        if (revealed) {
            return;
        }
        revealed = true;
        cover = null;
        coverCanvas = null;
        invalidate();
        if (scratchListener != null) {
            scratchListener.onScratchComplete();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        cover = null;
    }

    private void ensureCover() {
        if (cover != null || revealed || getWidth() <= 0 || getHeight() <= 0) {
            return;
        }
        cover = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        coverCanvas = new Canvas(cover);
        if (scratchDrawable != null) {
            scratchDrawable.setBounds(0, 0, getWidth(), getHeight());
            scratchDrawable.draw(coverCanvas);
        } else {
            coverCanvas.drawColor(Color.LTGRAY);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (!revealed) {
            ensureCover();
            if (cover != null) {
                canvas.drawBitmap(cover, 0, 0, null);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (revealed) {
            return super.onTouchEvent(event);
        }
        ensureCover();
        if (coverCanvas == null) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                getParent().requestDisallowInterceptTouchEvent(true);
                if (!started) {
                    started = true;
                    if (scratchListener != null) {
                        scratchListener.onScratchStarted();
                    }
                }
                coverCanvas.drawPoint(x, y, erasePaint);
                break;
            case MotionEvent.ACTION_MOVE:
                coverCanvas.drawLine(lastX, lastY, x, y, erasePaint);
                break;
            default:
                break;
        }
        lastX = x;
        lastY = y;
        invalidate();
        updateProgress();
        return true;
    }

    private void updateProgress() {
        if (cover == null) {
            return;
        }
        int cleared = 0;
        int total = 0;
        for (int py = 0; py < cover.getHeight(); py += SAMPLE_STEP) {
            for (int px = 0; px < cover.getWidth(); px += SAMPLE_STEP) {
                total++;
                if (Color.alpha(cover.getPixel(px, py)) == 0) {
                    cleared++;
                }
            }
        }
        int percent = total == 0 ? 0 : cleared * 100 / total;
        if (percent != progress) {
            progress = percent;
            if (scratchListener != null) {
                scratchListener.onScratchProgress(this, percent);
            }
            if (percent >= 100) {
                revealScratch();
            }
        }
    }
}
