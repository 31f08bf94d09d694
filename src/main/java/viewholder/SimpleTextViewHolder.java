/*
 * Holds a single text view styled for a plain text row: transparent background, 18 sp size,
 * slightly wider letter spacing and bold, with clipboard behaviour set up through ClipboardUtils.
 */
package viewholder;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import bot.touchkin.utils.ClipboardUtils;
import bot.wysa.research.R;

public class SimpleTextViewHolder extends RecyclerView.ViewHolder {
    public TextView textView;

    public SimpleTextViewHolder(View view) {
        super(view);
        textView = view.findViewById(R.id.simple_text_one);
        textView.setBackgroundColor(Color.TRANSPARENT);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18.0f);
        ClipboardUtils.setupTextView(textView);
        // setLetterSpacing exists only from API 21, so older devices keep the default spacing.
        if (Build.VERSION.SDK_INT >= 21) {
            textView.setLetterSpacing(0.03f);
        }
        textView.setTypeface(textView.getTypeface(), Typeface.BOLD);
    }
}
