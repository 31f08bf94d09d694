package bot.touchkin.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * Soft blob drawn behind the shield screen's animation: a translucent white shape whose edges
 * bulge unevenly, so the card does not look like a plain rectangle.
 */
public class IrregularShape extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();

    public IrregularShape(Context context) {
        super(context);
        paint.setColor(0x33FFFFFF);
    }

    public IrregularShape(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(0x33FFFFFF);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        path.reset();
        path.moveTo(w * 0.10f, h * 0.20f);
        path.cubicTo(w * 0.35f, h * 0.02f, w * 0.70f, h * 0.08f, w * 0.92f, h * 0.22f);
        path.cubicTo(w * 1.02f, h * 0.45f, w * 0.96f, h * 0.78f, w * 0.80f, h * 0.92f);
        path.cubicTo(w * 0.55f, h * 1.00f, w * 0.25f, h * 0.96f, w * 0.08f, h * 0.80f);
        path.cubicTo(w * -0.02f, h * 0.60f, w * 0.00f, h * 0.35f, w * 0.10f, h * 0.20f);
        path.close();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawPath(path, paint);
    }
}
