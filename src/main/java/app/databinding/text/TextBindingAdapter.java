/*
 * A static holder that cannot be instantiated and only forwards each call to the data-binding
 * library's TextView text setter, adding no logic of its own.
 */
package app.databinding.text;

import android.widget.TextView;

import androidx.databinding.adapters.TextViewBindingAdapter;

/**
 * The bindings' text setter: the data-binding library's, which leaves the view alone when the
 * text is unchanged so the cursor and spans are not reset.
 */
public class TextBindingAdapter {

    private TextBindingAdapter() {
    }

    public static void setText(TextView view, CharSequence text) {
        TextViewBindingAdapter.setText(view, text);
    }
}
