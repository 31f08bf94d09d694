/*
 * Passes each key event that reaches onKeyPreIme to the one registered listener, then runs the
 * normal handling, so the listener observes keys but cannot consume them.
 */
package bot.touchkin.utils.layoututils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * An edit text that reports key events seen before the IME handles them, so the chat can tell when
 * Back closes the keyboard.
 */
public class CustomEditTextView extends AppCompatEditText {
    /**
     * One listener at a time; setting another replaces it, and null turns reporting off.
     */
    private KeyImeChange keyImeChangeListener;

    public interface KeyImeChange {
        void onKeyIme(int keyCode, KeyEvent event);
    }

    public CustomEditTextView(Context context) {
        super(context);
    }

    public CustomEditTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomEditTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setKeyImeChangeListener(KeyImeChange listener) {
        this.keyImeChangeListener = listener;
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        if (keyImeChangeListener != null) {
            // Both key-down and key-up events arrive here, so a listener that should act once per
            // key must check the event's action.
            keyImeChangeListener.onKeyIme(keyCode, event);
        }
        return super.onKeyPreIme(keyCode, event);
    }
}
