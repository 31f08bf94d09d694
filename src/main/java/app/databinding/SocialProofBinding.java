/*
 * Declares the card's counter TextView and SeekBar plus an untyped mSocialProof variable; a
 * subclass implements setSocialProof to store the value and schedule a rebind.
 */
package app.databinding;

import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;
import androidx.databinding.ViewDataBinding;

/**
 * Social proof card of the feed.
 */
public abstract class SocialProofBinding extends ViewDataBinding {

    public final TextView counterText;

    public final SeekBar seekBar;

    /**
     * Typed as Object, so any value is accepted without a type check.
     */
    protected Object mSocialProof;

    protected SocialProofBinding(Object _bindingComponent, View _root, int _localFieldCount,
            TextView counterText,
            SeekBar seekBar) {
        super(_bindingComponent, _root, _localFieldCount);
        this.counterText = counterText;
        this.seekBar = seekBar;
    }

    public abstract void setSocialProof(Object socialProof);
}
