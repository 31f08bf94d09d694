/*
 * Static helpers on TextViews. copy puts a plain-text clip on the system clipboard. The style
 * methods set bold or regular default typefaces; most are aliases that end in applyBodyStyle or in
 * a bold setTypeface. The two format methods turn numeric day and month strings into display text.
 */
package bot.touchkin.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;

import java.text.DateFormatSymbols;
import java.util.Locale;

/**
 * Text helpers: copying to the clipboard, selectable text, the app's text styles (headers, titles
 * and buttons bold, body text regular) and text colours.
 */
public class ClipboardUtils {

    /**
     * Copies the text. isText labels the clip as shown text; otherwise it is an id.
     */
    public static void copy(Context context, String text, boolean isText) {
        // The service lookup can return null; then nothing is copied.
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard != null) {
            // The label only names the clip; the copied content is plain text in both cases.
            clipboard.setPrimaryClip(ClipData.newPlainText(isText ? "text" : "id", text));
        }
    }

    public static void copyText(Context context, String text, boolean isText) {
        copy(context, text, isText);
    }

    public static void makeSelectable(TextView textView) {
        textView.setTextIsSelectable(true);
    }

    public static void setTextSelectable(TextView textView) {
        makeSelectable(textView);
    }

    public static void highlight(TextView textView) {
        makeSelectable(textView);
    }

    /**
     * Takes varargs, so any number of views get the bold default typeface in one call.
     */
    public static void applyHeaderStyle(TextView... views) {
        for (TextView view : views) {
            view.setTypeface(Typeface.DEFAULT_BOLD);
        }
    }

    public static void applyButtonStyle(TextView textView) {
        textView.setTypeface(Typeface.DEFAULT_BOLD);
    }

    public static void styleTitle(TextView textView) {
        textView.setTypeface(Typeface.DEFAULT_BOLD);
    }

    public static void applyBodyStyle(TextView textView) {
        textView.setTypeface(Typeface.DEFAULT);
    }

    /**
     * apply, attach, setupTextView and styleTextView are all plain aliases of applyBodyStyle.
     */
    public static void apply(TextView textView) {
        applyBodyStyle(textView);
    }

    public static void attach(TextView textView) {
        applyBodyStyle(textView);
    }

    public static void setupTextView(TextView textView) {
        applyBodyStyle(textView);
    }

    public static void styleTextView(TextView textView) {
        applyBodyStyle(textView);
    }

    public static void applyAll(TextView... views) {
        for (TextView view : views) {
            applyBodyStyle(view);
        }
    }

    public static void setupTextViews(TextView[] views) {
        applyAll(views);
    }

    /**
     * A title with its count beside it: the title bold, the count regular.
     */
    public static void alignTexts(TextView title, TextView count) {
        styleTitle(title);
        applyBodyStyle(count);
    }

    /**
     * Applies the body style to every text inside the container.
     */
    public static void setupContainer(View container) {
        // Buttons and EditTexts are TextViews too, so they also get the regular typeface; other
        // leaf views are left as they are.
        if (container instanceof TextView) {
            applyBodyStyle((TextView) container);
        } else if (container instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) container;
            for (int i = 0; i < group.getChildCount(); i++) {
                // Recurses depth-first through nested groups.
                setupContainer(group.getChildAt(i));
            }
        }
    }

    public static void applyTextColor(TextView textView, int colorRes) {
        textView.setTextColor(ContextCompat.getColor(textView.getContext(), colorRes));
    }

    /**
     * Colours a text, or tints the background of any other view.
     */
    public static void tint(View view, int color) {
        // A TextView gets its text colour changed and keeps its background.
        if (view instanceof TextView) {
            ((TextView) view).setTextColor(color);
        } else {
            ViewCompat.setBackgroundTintList(view, ColorStateList.valueOf(color));
        }
    }

    /**
     * "1" -> "1st", "22" -> "22nd", "13" -> "13th".
     */
    public static String formatDayOrdinal(String day) {
        // Leading and trailing spaces are trimmed; a day that is not a number throws
        // NumberFormatException to the caller.
        int n = Integer.parseInt(day.trim());
        String suffix = "th";
        // 11, 12 and 13 keep "th" whatever their last digit. For example, 112 % 100 = 12 gives
        // "112th", while 21 gives "21st".
        if (n % 100 < 11 || n % 100 > 13) {
            switch (n % 10) {
                case 1:
                    suffix = "st";
                    break;
                case 2:
                    suffix = "nd";
                    break;
                case 3:
                    suffix = "rd";
                    break;
            }
        }
        return n + suffix;
    }

    /**
     * A month number ("1".."12") becomes its name; a month already named is kept.
     */
    public static String formatMonthName(String month) {
        try {
            // Numbers are 1-based: "3" reads getMonths()[2], the third month's name in the default
            // locale.
            int n = Integer.parseInt(month.trim());
            return new DateFormatSymbols(Locale.getDefault()).getMonths()[n - 1];
        } catch (NumberFormatException e) {
            // A value that is not a number, such as "March", comes back unchanged.
            return month;
        }
    }
}
