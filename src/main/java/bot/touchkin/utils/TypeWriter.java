/*
 * Reveals text one character at a time by posting a Runnable to a Handler at a fixed delay.
 * animateText resets the index, cancels any pending step and schedules the first one, then appends
 * two styled string resources to spannedText. Each step shows the first index characters of
 * spannedText and schedules the next one while index stays within the length of the text passed
 * in.
 */
package bot.touchkin.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import bot.touchkin.application.ChatApplication;
import bot.wysa.research.R;

public class TypeWriter extends AppCompatTextView {

    private CharSequence text;
    /**
     * Count of characters shown on the next step; it goes up by one after each step.
     */
    private int index;
    private long characterDelay = 100L;
    private Handler handler = new Handler();
    private Runnable typeRunnable = new Runnable() {
        @Override
        public void run() {
            // With a 5-character text the steps show 0, 1, ..., 5 characters, six steps in all;
            // after the last one index is 6 and no step is posted.
            setText(spannedText.subSequence(0, index++), BufferType.SPANNABLE);
            if (index <= text.length()) {
                handler.postDelayed(typeRunnable, characterDelay);
            }
        }
    };
    SpannableStringBuilder spannedText = new SpannableStringBuilder();

    public TypeWriter(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Milliseconds between steps; only steps scheduled after the change use the new value.
     */
    public void setCharacterDelay(long m) {
        characterDelay = m;
    }

    public void animateText(CharSequence txt) {
        text = txt;
        index = 0;

        setText("");
        // Removing the pending step first keeps two step chains from running when animateText is
        // called again.
        handler.removeCallbacks(typeRunnable);
        handler.postDelayed(typeRunnable, characterDelay);
        // The first step runs only after characterDelay, so the spans appended below are in place
        // when it first reads spannedText.
        SpannableString one = new SpannableString(getContext().getString(R.string.wysa_onb_one));
        one.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getContext(), ChatApplication.isHindiEnglish() ? R.color.white :R.color.black_trans)), 0, one.length(), 0);
        spannedText.append(one);

        SpannableString two = new SpannableString(getContext().getString(R.string.wysa_onb_two));
        Typeface tf = ResourcesCompat.getFont(getContext(), R.font.quicksand_bold);
        two.setSpan(new CustomTypefaceSpan("", tf), 0, two.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        two.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.text_light)), 0, two.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        spannedText.append(two);
    }
}
