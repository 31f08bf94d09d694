/*
 * Auto-sizing is set up once, in the three-argument constructor; the other two constructors chain
 * into it with the standard text view style.
 */
package bot.touchkin.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.widget.TextViewCompat;

/**
 * A TextView whose text shrinks to fit its bounds (titles, option pills, subtitles). Uses the
 * framework's uniform auto-sizing, from the default minimum up to the size set in the layout.
 */
public class AutoResizeTextView extends AppCompatTextView {

    public AutoResizeTextView(Context context) {
        this(context, null);
    }

    public AutoResizeTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public AutoResizeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Read before auto-sizing is switched on, so it is the inflated size in pixels, which
        // becomes the upper bound.
        int maxSize = (int) getTextSize();
        // Turning on the defaults first is what makes the next call return the default minimum.
        TextViewCompat.setAutoSizeTextTypeWithDefaults(this, TextViewCompat.AUTO_SIZE_TEXT_TYPE_UNIFORM);
        int minSize = TextViewCompat.getAutoSizeMinTextSize(this);
        // The uniform configuration needs min below max. When the layout size is at or under the
        // default minimum, auto-sizing is turned off and the text keeps its layout size.
        if (maxSize > minSize) {
            TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(this, minSize, maxSize,
                    TextViewCompat.getAutoSizeStepGranularity(this), TypedValue.COMPLEX_UNIT_PX);
        } else {
            TextViewCompat.setAutoSizeTextTypeWithDefaults(this, TextViewCompat.AUTO_SIZE_TEXT_TYPE_NONE);
        }
    }
}
