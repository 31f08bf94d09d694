/*
 * Abstract base for text watchers tied to a row: it stores the position, field and input layout
 * given at construction and exposes them, while subclasses supply the TextWatcher callbacks.
 */
package app.watchers;

import android.text.TextWatcher;
import android.widget.EditText;

import com.google.android.material.textfield.TextInputLayout;

/**
 * A TextWatcher that remembers which row's field it watches, so the callbacks can reach the
 * row's item and its input layout.
 */
public abstract class InputWatcher implements TextWatcher {
    /**
     * Fixed at construction and never updated, so it names the row the watcher was created for.
     */
    private final int position;
    private final EditText editText;
    private final TextInputLayout layout;

    public InputWatcher(int position, EditText editText, TextInputLayout layout) {
        this.position = position;
        this.editText = editText;
        this.layout = layout;
    }

    public int getPosition() {
        return position;
    }

    public EditText getEditText() {
        return editText;
    }

    public TextInputLayout getLayout() {
        return layout;
    }
}
