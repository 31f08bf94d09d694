/*
 * Rebuilds one reusable Path from the current width and height on every draw and fills it with a
 * white anti-aliased paint.
 */
package bot.touchkin.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/** A filled backdrop whose lower edge is a soft wave instead of a straight line. */
public class IrregularShape extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();

    public IrregularShape(Context context) {
        this(context, null);
    }

    public IrregularShape(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.WHITE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float w = getWidth();
        float h = getHeight();
        path.reset();
        path.moveTo(0, 0);
        path.lineTo(w, 0);
        // For a 400 x 200 view, the right edge drops to y 170, the cubic runs to (100, 180) with
        // control points between y 140 and 200, and the quad ends at (0, 180).
        path.lineTo(w, h * 0.85f);
        path.cubicTo(w * 0.75f, h, w * 0.5f, h * 0.7f, w * 0.25f, h * 0.9f);
        path.quadTo(w * 0.1f, h, 0, h * 0.9f);
        path.close();
        canvas.drawPath(path, paint);
    }
}
