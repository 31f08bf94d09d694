/*
 * A text span that draws and measures text with a given Typeface instead of the family name passed
 * to the superclass. Where the paint's earlier style has bold or italic but the new face lacks it,
 * the span imitates that style on the paint. The typeface must be non-null because getStyle is
 * called on it.
 */
package bot.touchkin.utils;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.TypefaceSpan;

public class CustomTypefaceSpan extends TypefaceSpan {
    private final Typeface typeface;
    public CustomTypefaceSpan(String name, Typeface typeface) {
        super(name);
        this.typeface = typeface;
    }

    private static void applyTypeface(Paint paint, Typeface newTypeface) {

        Typeface old = paint.getTypeface();
        int oldStyle = old == null ? 0 : old.getStyle();

        // Keeps only the style bits the old paint had that the new face lacks. For example, old
        // BOLD_ITALIC (3) with new NORMAL (0) gives 3, so both fakes apply, while old BOLD with
        // new BOLD gives 0.
        int newStyle = oldStyle & ~newTypeface.getStyle();

        if ((newStyle & Typeface.BOLD) != 0) {
            paint.setFakeBoldText(true);
        }

        if ((newStyle & Typeface.ITALIC) != 0) {
            paint.setTextSkewX(-0.25f);
        }

        paint.setTypeface(newTypeface);


        }

    @Override
    public void updateDrawState(TextPaint paint) {
        applyTypeface(paint, typeface);
    }
    @Override
    public void updateMeasureState(TextPaint paint) {
        // Measuring applies the same change as drawing, so measured widths match what is drawn.
        applyTypeface(paint, typeface);
    }

    }
